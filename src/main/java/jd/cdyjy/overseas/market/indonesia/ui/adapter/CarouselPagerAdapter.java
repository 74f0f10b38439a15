/*
 * Pager adapter for a carousel in which each page is an ImageView showing one entity's image.
 * Tapping a page opens that entity's target through HandleHomeClickUtils, but only while a network
 * is available. One destroyed page is held weakly in mOldRef and handed to the next
 * instantiateItem, so views get reused. setData and addData both notify, and getItemPosition makes
 * every page rebuild on each change.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.util.HandleHomeClickUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

public class CarouselPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List<EntityCarousels.EntityCarousel> mData = new ArrayList<>();
    public String mTabModuleInfo;
    /**
     * Holds at most one recycled page, weakly, so a page nobody reuses can still be collected.
     */
    WeakReference<ImageView> mOldRef;

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView image = null;
        if (mOldRef != null) {
            image = mOldRef.get();
            // Cleared at once so the same view is never handed to two pages.
            mOldRef = null;
        }
        if (image == null) {
            image = new ImageView(container.getContext());
        }

        final EntityCarousels.EntityCarousel item = mData.get(position);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundResource(R.drawable.default_image);
        // The tag carries the entity for onClick, so one listener serves every page.
        image.setTag(item);
        image.setOnClickListener(this);
        ImageLoaderUtils.displayImage(container.getContext(), item.image, image, 0, container.getWidth(), container.getHeight());
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView image = (ImageView) object;
        container.removeView(image);
        // Drops the image, the background and any pending Glide load before the view is kept for
        // reuse, so it can't show the old picture.
        image.setImageDrawable(null);
        image.setBackgroundResource(0);
        Glide.clear(image);
        mOldRef = new WeakReference<>(image);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager discard and recreate every page after notifyDataSetChanged
        // rather than keep stale pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View parent, Object obj) {
        return parent == obj;
    }

    public void setData(List<EntityCarousels.EntityCarousel> data) {
        mData.clear();
        addData(data);
    }

    public void addData(List<EntityCarousels.EntityCarousel> data) {
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            // Notifies even for null, so setData(null) still shows the cleared list.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while there is no network.
        if (NetUtils.isNetworkAvailable(v.getContext())) {
            EntityCarousels.EntityCarousel item = (EntityCarousels.EntityCarousel) v.getTag();
            Context context = v.getContext();
            HandleHomeClickUtils.launchActivity(item, context, mTabModuleInfo, 1);
        }
    }
}
