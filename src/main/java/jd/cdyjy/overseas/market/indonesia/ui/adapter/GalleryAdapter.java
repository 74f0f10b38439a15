/*
 * Pager adapter that shows one image per page from a list of image addresses. setData copies the
 * given addresses into the adapter's own list and notifies the pager. instantiateItem builds a new
 * ImageView for each page and hands it to ImageLoaderUtils, and destroyItem removes that same view
 * again.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;

/**
 * 大图浏览: one full-size image per page.
 */
public class GalleryAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Never null: setData clears and refills this list instead of replacing it, so later changes
     * to the caller's list do not reach the pager.
     */
    private ArrayList<String> mData = new ArrayList<>();

    public GalleryAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<String> images) {
        mData.clear();
        // A null list leaves the pager empty, with a count of 0.
        if (images != null) {
            mData.addAll(images);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // the pages show the new addresses even when the count is unchanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        ImageLoaderUtils.displayImage(mContext, mData.get(position), image, R.drawable.default_image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, as instantiateItem returns it.
        return view == object;
    }
}
