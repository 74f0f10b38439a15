/*
 * Displays a recommendation block with an auto-advancing ViewPager carousel and page dots on the
 * left and a two-row horizontal image grid on the right. onCreate derives the container height and
 * grid cell width from the screen width, and onViewCreated attaches those values to the views.
 * dispatchData feeds both adapters and then starts the carousel. The fragment is itself the
 * Runnable posted on the root view every INTERVAL ms, and mIsStop decides whether each run
 * reschedules itself; stopCarousel sets it (from onPause and releaseBitmap) and startCarousel
 * clears it.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityTodayRecommends;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.ImageAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.TodayRecommendAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.DividerGridItemDecoration;
import jd.cdyjy.overseas.market.indonesia.ui.widget.LoopViewPager;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.UnBindView;

/**
 * 今日推荐
 * 左边ViewPager轮播，右边RecyclerView网格显示；屏幕宽度小于480px时为窄屏，右边只显示2位
 */

public class FragmentTodayRecommend extends FragmentWithCacheAndRefreshable<EntityTodayRecommends> implements Runnable, ViewPager.OnPageChangeListener {
    // 轮播图间隔
    private static final int INTERVAL = 3000;
    // 窄屏下右边列表的权重
    private static final float IMG_WIDTH_RATIO = 0.26f;
    // 宽高比例
    private static final float IMG_HEIGHT_WIDTH_RATIO = 1.9148936f;
    private ViewPager mPager;
    private TextView mTitle;
    private LinearLayout mPageIndicatorImg;
    private RecyclerView mRecyclerView;
    private View mContainer, mRoot;
    // 轮播图指示点
    private ImageView[] mBottomImages;
    private GridLayoutManager mGridLayoutManager;
    private DividerGridItemDecoration mDividerGridItemDecoration;
    private DividerGridItemDecoration mExtraDividerDecoration;
    // 折叠高度
    private int mHeight = 0, mMargin;
    private ImageAdapter mImageAdapter;
    // 判断是否是窄屏
    private boolean mIsNarrowScreen = false;
    public static final int MIN_SCREEN_WIDTH_PX = 480;

    /**
     * Pager adapter created once per fragment; its count decides how many indicator dots
     * startCarousel builds.
     */
    private TodayRecommendAdapter mAdapter = new TodayRecommendAdapter();

    // 标记是否停止轮播图
    private boolean mIsStop = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five dp converted to pixels; used for the pager padding and subtracted when sizing grid
        // cells.
        mMargin = DensityUtil.dip2px(getActivity(), 5.0f);
        // Two rows laid out horizontally, so the right-hand items fill column by column.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);

        mDividerGridItemDecoration = new DividerGridItemDecoration(getActivity(), 1);

        // Example at 720px wide: mHeight = 720 / 1.9148936 ≈ 376. At 400px the screen is narrow,
        // so 400 / 1.9148936 ≈ 208.9, then / 0.71 ≈ 294; narrow screens get a taller container.
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // 小于480px即为窄屏
        if (mScreenWidth < MIN_SCREEN_WIDTH_PX) {
            mIsNarrowScreen = true;
            mHeight = (int) ((mScreenWidth / IMG_HEIGHT_WIDTH_RATIO) / (double) 0.71f);
        } else {
            mHeight = (int) (mScreenWidth / IMG_HEIGHT_WIDTH_RATIO);
        }
        // At 720px with a 10px margin: (720 - 324 - 45) / 2 = 175. At 400px: (400 - 180 - 45) / 2
        // = 87, then 87 / 0.71 ≈ 122, minus 10 = 112.
        int mGridWidth = (int) ((mScreenWidth - mScreenWidth * 0.45 - mMargin * 4.5) / 2);
        if (mIsNarrowScreen) {
            mGridWidth = (int) (mGridWidth / (double) 0.71f) - mMargin;
        }
        mImageAdapter = new ImageAdapter(getActivity(), 25);
        mImageAdapter.setWidth(mGridWidth);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused, so onViewCreated can run again on the same views;
        // that is why the listener and decoration below are removed before being added, which
        // keeps them from stacking.
        return mRoot != null ? mRoot : (mRoot = inflater.inflate(R.layout.fragment_today_recommend, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitle = (TextView) view.findViewById(R.id.recommend_title);
        mContainer = view.findViewById(R.id.container);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.removeOnPageChangeListener(this);
        mPager.addOnPageChangeListener(this);
        // 设置ViewPager的内边距
        mPager.setPadding(mMargin * 2, mMargin * 2, mMargin, mMargin * 2);
        mPageIndicatorImg = (LinearLayout) view.findViewById(R.id.pageIndicatorImg);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.removeItemDecoration(mDividerGridItemDecoration);
        mRecyclerView.addItemDecoration(mDividerGridItemDecoration);
        mRecyclerView.setAdapter(mImageAdapter);
        // 设置容器高度
        mContainer.getLayoutParams().height = mHeight;
        // Narrow screens give the grid a layout weight of 0.26 so the pager keeps most of the
        // width.
        if (mIsNarrowScreen) {
            ((LinearLayout.LayoutParams)mRecyclerView.getLayoutParams()).weight = IMG_WIDTH_RATIO;
        }
    }

    /**
     * 停止轮播图
     */
    public void stopCarousel(){
        // Removing the pending callback and setting the flag means that even an already-dispatched
        // run will not reschedule itself.
        if(mRoot!=null) {
            mIsStop = true;
            mRoot.removeCallbacks(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCarousel();
    }

    @Override
    public void dispatchData(EntityTodayRecommends result) {
        displayData(result);
    }

    /**
     * 创建轮播图
     */
    public void startCarousel() {
        if (mPageIndicatorImg == null) {
            return;
        }
        // Dots are rebuilt only when missing or when their count no longer matches the pager
        // adapter, for example after new data brings a different number of left items.
        if (mBottomImages == null || mBottomImages.length == 0 || mPageIndicatorImg.getChildCount() != mAdapter.getCount()) {
            mPageIndicatorImg.removeAllViews();
            mBottomImages = new ImageView[mAdapter.getCount()];
            int left;
            // Seven or more dots get 3px side margins instead of 5px so the row stays compact;
            // every dot is 10x10px and shares one LayoutParams instance.
            if (mBottomImages.length <= 6) {
                left = 5;
            } else {
                left = 3;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.setMargins(left, 0, left, 0);
            for (int i = 0; i < mBottomImages.length; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(params);
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.red_round_icon);
                } else {
                    imageView.setBackgroundResource(R.drawable.blue_round_icon);
                }
                mBottomImages[i] = imageView;
                mPageIndicatorImg.addView(mBottomImages[i]);
            }
        }
        if (mRoot != null) {
            // 标记为开始轮播图
            mIsStop = false;
            // Clearing first prevents two queued runs, which would advance the pager twice per
            // interval.
            mRoot.removeCallbacks(this);
            mRoot.postDelayed(this, INTERVAL);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mBottomImages != null) {
            // The pager position is mapped to a real item index so the matching dot turns red and
            // all others blue.
            position = LoopViewPager.toRealPosition(position, mAdapter.getCount());
            int len = mBottomImages.length;
            for (int j = 0; j < len; j++) {
                if (j == position) {
                    mBottomImages[j].setBackgroundResource(R.drawable.red_round_icon);
                } else {
                    mBottomImages[j].setBackgroundResource(R.drawable.blue_round_icon);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change cancels the pending advance, so a user drag is not interrupted.
        // State 0 is the idle state, and only then is the next advance scheduled; if stopped, that
        // run does nothing because it checks mIsStop.
        mRoot.removeCallbacks(this);
        // 滑动终止状态
        if (state == 0) {
            mRoot.postDelayed(this, INTERVAL);
        }
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityTodayRecommends result) {
    }

    @Override
    public void onCacheSaved(Cache cache, EntityTodayRecommends entityTodayRecommends) {

    }

    private void displayData(EntityTodayRecommends response) {
        // Nothing happens before the views exist or for a null response.
        if (mContainer != null && response != null) {

            if (mTitle != null) {
                mTitle.setText(response.title);
            }
            mAdapter.setTabmoduleInfo(response.tabmoduleInfo);
            mImageAdapter.setTabmoduleInfo(response.tabmoduleInfo);
            // The carousel starts only when there is at least one left item; the pager adapter is
            // set again on each call.
            if (response.left != null && response.left.size() > 0) {
                mAdapter.setData(response.left);
                mPager.setAdapter(mAdapter);
                startCarousel();

            }
            if (response.right != null && response.right.size() > 0) {
                if (mIsNarrowScreen) {
                    // Removing from the end keeps the earlier indexes valid. Narrow screens keep
                    // only the first two right items, and this changes the response's own list.
                    for (int i = response.right.size() - 1; i >= 2; i--) {
                        response.right.remove(i);
                    }
                } else {
                    if (mExtraDividerDecoration == null) {
                        mExtraDividerDecoration = new DividerGridItemDecoration(getActivity(), 0);
                    }
                    // The extra decoration is removed first so repeated calls add it at most once;
                    // it is added only when the item count is not exactly four.
                    mRecyclerView.removeItemDecoration(mExtraDividerDecoration);
                    if (response.right.size() != 4) {
                        mRecyclerView.addItemDecoration(mExtraDividerDecoration);
                    }
                }
                mImageAdapter.setData(response.right);
            }
        }
    }

    @Override
    public void run() {
        if (!mIsStop) {
            // While the parent fragment is not marked visible, the page stays put but the run
            // still reschedules, so advancing resumes once it becomes visible.
            if (getParentFragment().getUserVisibleHint()) {
                PagerAdapter adapter = mPager.getAdapter();
                if (adapter != null) {
                    int nextIndex;
                    int currentIndex = mPager.getCurrentItem();
                    // Wraps to the first page after the last: with 5 pages and current 4, next is
                    // 0.
                    if ((adapter.getCount() - 1) > currentIndex) {
                        nextIndex = currentIndex + 1;
                    } else {
                        nextIndex = 0;
                    }
                    mPager.setCurrentItem(nextIndex);
                }
            }
            // The run reschedules even when no adapter is set yet, so a later adapter is picked
            // up.
            mRoot.postDelayed(this, INTERVAL);
        }
    }

    @Override
    public void onDestroyView() {
        // Leaving the view also stops the carousel and unbinds the pager and grid through
        // releaseBitmap.
        super.onDestroyView();
        // 释放bitmap资源
        releaseBitmap();
    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        // 停止轮播图
        stopCarousel();
        // Called after the carousel is stopped so no queued run acts on an unbound pager.
        UnBindView.unBindView(mRecyclerView);
        UnBindView.unBindView(mPager);
    }
}
