/*
 * Supplies carousel images to a ViewPager, one ImageView per carousel entry. instantiateItem
 * reuses the last page view released by destroyItem when that view is still reachable through a
 * weak reference, otherwise it creates a new one, and it attaches the entry through a view tag.
 * The adapter itself is the click listener of every page; a click with the network up reads the
 * tagged entry and passes it, with tabmoduleInfo, to HandleHomeClickUtils.launchActivity.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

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

public class TodayRecommendAdapter extends PagerAdapter implements View.OnClickListener {

    private List<EntityCarousels.EntityCarousel> mData         = new ArrayList<>();
    /**
     * Passed to every launch; replaced through setTabmoduleInfo.
     */
    private String                               tabmoduleInfo = "";

    @Override
    public int getCount() {
        return mData.size();
    }

    // Last destroyed page view, reused by the next instantiateItem
    WeakReference<ImageView> mOldRef;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = null;
        // The reference is cleared after one take so two pages never share a view; if the view was
        // already collected, get returns null and a new one is made.
        if (mOldRef != null) {
            image = mOldRef.get();
            mOldRef = null;
        }
        if (image == null) {
            image = new ImageView(container.getContext());
        }
        EntityCarousels.EntityCarousel item = mData.get(position);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder drawable is the background, so the loaded image draws over it.
        image.setBackgroundResource(R.drawable.default_image);
        // The shared click listener recovers the tapped entry from this tag.
        image.setTag(R.id.tag_second, item);
        image.setOnClickListener(this);
        // Size hints come from the view's last measure pass, so a reused page passes its earlier
        // size.
        ImageLoaderUtils.displayImage(container.getContext(), item.image, image, 0, image.getMeasuredWidth(), image.getMeasuredHeight());
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView image = (ImageView) object;
        container.removeView(image);
        // Clears the drawable, background and pending Glide request so an old load cannot land in
        // the view after it is reused for another page.
        image.setImageDrawable(null);
        image.setBackgroundResource(0);
        Glide.clear(image);
        // Only one slot: a second destroy before the next instantiate replaces the saved view.
        mOldRef = new WeakReference<>(image);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces all pages to be recreated on notifyDataSetChanged
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Clears the list, then appends through addData.
     */
    public void setData(List<EntityCarousels.EntityCarousel> data) {
        mData.clear();
        addData(data);
    }

    public void addData(List<EntityCarousels.EntityCarousel> data) {
        if (data != null) {
            mData.addAll(data);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setTabmoduleInfo(String tabmoduleInfo) {
        this.tabmoduleInfo = tabmoduleInfo;
    }

    @Override
    public void onClick(View v) {
        if (NetUtils.isNetworkAvailable(v.getContext())) {
            // The entry comes from the tag set in instantiateItem, not from a position.
            EntityCarousels.EntityCarousel item = (EntityCarousels.EntityCarousel) v.getTag(R.id.tag_second);
            HandleHomeClickUtils.launchActivity(item, v.getContext(), tabmoduleInfo, 25);
        }
    }
}
