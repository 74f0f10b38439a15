/*
 * Pager adapter that shows one ImageView per image URL and opens the full gallery at the tapped
 * page. setData replaces the URL list, addData appends to it, and each notifies the pager.
 * getItemPosition returns POSITION_NONE, so every notify rebuilds all pages from the current list.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

/**
 * 商品缩略图Adapter
 */
public class ProductThumbnailAdapter extends PagerAdapter implements View.OnClickListener {
    private ArrayList<String> mData = new ArrayList<String>();
    private Context mContext;

    public ProductThumbnailAdapter(Context ctx){
        mContext = ctx;
    }
    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position past the list adds no view and returns null.
        if(position >= mData.size()) {
            return null;
        }

        String imgUrl = mData.get(position);

        ImageView imageView = new ImageView(container.getContext());

        // The page index is stored on the view so onClick knows which image was tapped.
        imageView.setTag(R.id.tag_second, position);
        // The default image stays visible until the loader replaces it.
        imageView.setImageResource(R.drawable.default_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(this);

        ImageLoaderUtils.displayImage(mContext, imgUrl, imageView, R.drawable.default_image);

        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Clears, then lets addData notify; a null list leaves the pager empty.
     */
    public void setData(List<String> images){
        mData.clear();
        addData(images);
    }


    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to destroy and recreate every page on notify, so replaced URLs appear
        // even at unchanged positions.
        return POSITION_NONE;
    }

    public void addData(List<String> images) {
        if(images == null) {
            notifyDataSetChanged();
        } else {
            mData.addAll(images);
            notifyDataSetChanged();
        }
    }

    /**
     * Varargs form; the passed URLs fully replace the list.
     */
    public void setData(String... images) {
        mData.clear();
        mData.addAll(Arrays.asList(images));
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Passes the whole URL list and the tapped index, read from the tag set in
        // instantiateItem.
        UIHelper.showGallery(mContext, mData, (Integer) v.getTag(R.id.tag_second));
    }
}
