/*
 * Shows one full-width banner image, a quarter of the screen width tall, taken from the first
 * carousel entry of the data the base class dispatches, and opens that entry when the image is
 * tapped. onCreate fixes the size, onCreateView inflates the root once and reuses it,
 * onViewCreated applies the size and click listener, and dispatchData fills the image. The shown
 * entry is stored as a view tag, and onClick reads it back from there. Leaving the view clears the
 * image and its Glide load.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.util.HandleHomeClickUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * 公告
 */
public class FragmentAnnouncement extends FragmentWithCacheAndRefreshable<EntityCarousels> implements View.OnClickListener {
    /**
     * Height-to-width ratio of the banner: on a 1080 px wide screen the height becomes (int) (1080
     * * 0.25) = 270 px.
     */
    private float mRate = 1F / 4F;
    private int mImageWidth;
    private int mImageHeight;
    private ImageView mImage;
    private String mTabModuleInfo;
    private View mRoot;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageWidth = getResources().getDisplayMetrics().widthPixels;
        mImageHeight = (int) (mImageWidth * mRate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the root inflated the first time, so onViewCreated finds the same image view
        // again when the view is recreated.
        if (mRoot != null) return mRoot;
        mRoot = inflater.inflate(R.layout.fragment_picture, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImage = (ImageView) mRoot.findViewById(R.id.fragment_picture_icon);
        mImage.setOnClickListener(this);
        // The params are changed in place and no setLayoutParams call follows.
        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        params.width = mImageWidth;
        params.height = mImageHeight;
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored while there is no network, so nothing is opened.
        if (!NetUtils.isNetworkAvailable(v.getContext())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fragment_picture_icon) {
            // Stored under tag_second by displayData; this is null if no data has been shown yet.
            EntityCarousels.EntityCarousel carousel = (EntityCarousels.EntityCarousel) v.getTag(R.id.tag_second);
            HandleHomeClickUtils.launchActivity(carousel, v.getContext(), mTabModuleInfo, 27);
        }
    }

    /**
     * Shows only the first entry; an empty or null list, or a view not yet created, leaves the
     * current image and tag as they are. An empty image URL still updates the tag and module info,
     * so the click target changes while the old picture stays.
     */
    private void displayData(EntityCarousels result) {
        if (mImage != null && result.carousels != null && result.carousels.size() > 0) {
            mTabModuleInfo = result.tabmoduleInfo;
            mImage.setTag(R.id.tag_second, result.carousels.get(0));
            String url = result.carousels.get(0).image;
            if (!TextUtils.isEmpty(url)) {
                // Loads at the precomputed banner size, with default_image until the picture
                // arrives.
                ImageLoaderUtils.displayImage(mImage.getContext(), url, mImage, R.drawable.default_image, mImageWidth, mImageHeight);
            }
        }
    }


    @Override
    public void onCacheLoaded(Cache cache, EntityCarousels result) {

    }

    @Override
    public void onCacheSaved(Cache cache, EntityCarousels result) {

    }

    @Override
    public void dispatchData(EntityCarousels entityBanner) {
        // Null data is ignored and the last shown banner stays.
        if (entityBanner != null) {
            displayData(entityBanner);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseBitmap();
    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        if (mImage != null) {
            // Drops the drawable and clears any Glide request on this view, so an unfinished load
            // does not set the image after release.
            mImage.setImageDrawable(null);
            Glide.clear(mImage);
        }
    }
}
