/*
 * Runs an auto-advancing image banner: a ViewPager fed by a carousel adapter moves one page every
 * three seconds, and a text indicator shows the current page as n/total. The fragment itself is
 * the Runnable posted on the root view, and mIsStop decides whether run posts itself again;
 * startCarousel and stopCarousel set that flag and clear pending posts. A drag pauses the timer
 * through onPageScrollStateChanged and returning to idle restarts it. Ticks only turn the page
 * while the parent fragment's user-visible hint is set, but keep rescheduling. Destroying the view
 * stops the loop and clears images.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.CarouselPagerAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.LoopViewPager;

public class FragmentCarousel extends FragmentWithCacheAndRefreshable<EntityCarousels> implements Runnable, ViewPager.OnPageChangeListener {
    /**
     * Width divided by this gives the pager height: at 1080 px, (int) (1080 / 2.34375) = 460 px.
     */
    public static float sRatioOfImageSize = 2.34375F;
    /**
     * Milliseconds between page advances.
     */
    private static long INTERVAL = 3000;

    private View mContainer;
    private View mNoData;
    private ViewPager mPager;

    private CarouselPagerAdapter mAdapter = new CarouselPagerAdapter();

    private View mRoot;
    private TextView mPageIndicator;

    private int mImageWidth;
    private int mImageHeight;

    //是否停止轮播
    private boolean mIsStop = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageWidth = getResources().getDisplayMetrics().widthPixels;
        mImageHeight = (int) (mImageWidth / sRatioOfImageSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot != null) return mRoot;
        mRoot = inflater.inflate(R.layout.fragment_carousel, container, false);
        // Height wraps its content, so the pager height set in onViewCreated decides the section
        // height.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRoot.setLayoutParams(lp);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.addOnPageChangeListener(this);
        mPageIndicator = (TextView) view.findViewById(R.id.pageIndicator);
        mNoData = view.findViewById(R.id.noData);
        // Sets the pager height from the ratio computed in onCreate.
        ViewGroup.LayoutParams lp = mPager.getLayoutParams();
        lp.height = mImageHeight;
        mPager.setLayoutParams(lp);
    }

    @Override
    public void dispatchData(EntityCarousels result) {
        // Data that is null or arrives before onViewCreated is dropped, not queued.
        if (mContainer != null && result != null) {
            displayData(result);
        }
    }

    @Override
    public void onDestroy() {
        // Removes any posted tick so run is not called after the fragment is destroyed.
        if (mRoot != null) {
            mRoot.removeCallbacks(this);
        }
        super.onDestroy();
    }

    private void displayData(EntityCarousels result) {
        if (mContainer != null) {
            // Code "2" hides the whole section; any other code shows it.
            mContainer.setVisibility(!"2".equals(result.code) ? View.VISIBLE : View.GONE);
            boolean noData = (result.carousels == null || result.carousels.size() == 0);
            // With no entries the pager keeps its previous adapter and data, and the no-data view
            // is shown in place of the indicator.
            if (!noData) {
                mAdapter.setData(result.carousels);
                mPager.setAdapter(mAdapter);
            }
            mAdapter.mTabModuleInfo = result.tabmoduleInfo;
            mNoData.setVisibility(noData ? View.VISIBLE : View.INVISIBLE);
            mPageIndicator.setVisibility(noData ? View.INVISIBLE : View.VISIBLE);
            // The timer starts even with no entries; run only turns pages once the pager has an
            // adapter.
            startCarousel();
        }
    }

    public void startCarousel() {
        if (mRoot != null) {
            mIsStop = false;
            // Removing first keeps repeated calls from stacking several pending ticks.
            mRoot.removeCallbacks(this);
            mRoot.postDelayed(this, INTERVAL);
        }
    }

    public void stopCarousel() {
        if (mRoot != null) {
            mIsStop = true;
            mRoot.removeCallbacks(this);
        }
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityCarousels entityCarousel) {

    }

    @Override
    public void onCacheSaved(Cache cache, EntityCarousels entityCarousel) {

    }

    @Override
    public void run() {
        if (!mIsStop) {//当前fragment不停止轮播
            // Visibility is checked on every tick, so a hidden or missing parent only skips the
            // page turn while the loop keeps running.
            if (getParentFragment() != null && getParentFragment().getUserVisibleHint()) {//父fragment可见
                PagerAdapter adapter = mPager.getAdapter();
                if (adapter != null) {
                    int item = mPager.getCurrentItem();
                    int count = adapter.getCount();
                    // Advances and wraps: with count 4, items 0 to 2 step forward and item 3 goes
                    // back to 0.
                    if ((count - 1) > item) {
                        item++;
                    } else {
                        item = 0;
                    }
                    mPager.setCurrentItem(item);
                }
            }
            // Reposts only while not stopped, which is what makes run repeat.
            mRoot.postDelayed(this, INTERVAL);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Every scroll state change cancels the pending tick and only idle reschedules, so after a
        // drag the next turn comes a full interval after release.
        mRoot.removeCallbacks(this);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (!mIsStop) {
                mRoot.postDelayed(this, INTERVAL);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Converts the pager position to the real entry index for the n/total text; index 0 with a
        // count of 5 shows 1/5.
        int index = LoopViewPager.toRealPosition(position, mAdapter.getCount());
        mPageIndicator.setText(String.format("%d/%d", index + 1, mAdapter.getCount()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here stops the loop and clears images whenever the view goes away.
        releaseBitmap();
    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        // Stops the loop first, so no tick turns the pager while its images are being cleared.
        stopCarousel();
        if (mPager != null) {
            int count = mPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = mPager.getChildAt(i);
                if (childView instanceof ImageView) {
                    ((ImageView) childView).setImageDrawable(null);
                    Glide.clear(childView);
                }
            }
        }
    }
}
