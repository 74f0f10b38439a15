/*
 * Shows the home screen's tab strip and a pager of tab pages, filled by a GetHomeTab request.
 * onCreate removes restored child fragments, asks the inherited cache to load, and sends the
 * request. Cached tabs arrive in onCacheLoaded and fresh ones in onResponse, and both paths end in
 * displayData, which fills the tab layout and the pager adapter. Every response or error
 * reschedules the request through mDelayer, which calls run a day later. The stored
 * KEY_HAS_TAB_CACHE flag decides whether a failure swaps the content for the no-data view or
 * leaves the earlier tabs on screen, and a guide overlay appears on display until a tap hides it
 * for good.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGetHomeTab;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.GetHomeTab;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.HomeFragmentAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.CustomTabLayout;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

/**
 * HomeFragment
 */

public class FragmentHome extends FragmentWithCacheAndRefreshable<EntityGetHomeTab> implements View.OnClickListener,
        RequestListener<EntityGetHomeTab>, ErrorRequestListener<Exception>, Runnable, ViewPager.OnPageChangeListener {

    /**
     * Preference key set to true after the first successful tab load. While it is true, errors,
     * empty responses and a cancelled dialog leave the tabs already shown in place instead of
     * switching to the no-data view.
     */
    public static final String KEY_HAS_TAB_CACHE = "HasTabCache";

    private View mRoot;
    /**
     * One request object, with this fragment as both its success and its error listener, reused
     * for every tab fetch. Each send is tagged with the request class name, so onDestroy and
     * onProgressDialogCancel can cancel it by that tag.
     */
    private GetHomeTab mGetHomeTab = new GetHomeTab(this, this);

    private View mSearch;

    private View mNoData;
    private TextView mNodataDes;
    private ViewPager mViewPager;
    private HomeFragmentAdapter mFragmentAdapter;
    private CustomTabLayout mCustomTabLayout;
    private Handler mDelayer;

    private RelativeLayout mRlHeader;
    private RelativeLayout mRlContent;

    private View mHeaderMask;
    private View mViewPagerMask;
    private ImageView mIvGuide;
    /**
     * Wall-clock time of the last onResume, which onPause uses to report how long the screen
     * stayed visible.
     */
    private long mRunningBeginTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Child fragments restored from saved state are removed and the removal is applied at
        // once, so the pager adapter created later starts without stale pages.
        removeFragment();
        loadCache();
        // A handler used only to post the daily refresh (a view never attached would hold it
        // forever). It is created before the first request is sent because both response
        // callbacks use it without a null check.
        mDelayer = new Handler();
        HttpUtils.getInstance().StringRequestGet(mGetHomeTab, false, GetHomeTab.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept for the fragment's whole lifetime and handed back when the
        // view is recreated, so views and state built on it survive.
        if (mRoot != null) {
            return mRoot;
        }

        mRoot = inflater.inflate(R.layout.fragment_home, container, false);

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearch = view.findViewById(R.id.search);
        mSearch.setOnClickListener(this);

        mNoData = view.findViewById(R.id.layout_home_no_data_root);
        mNoData.setOnClickListener(this);
        mNodataDes = (TextView) view.findViewById(R.id.layout_home_no_data_des);

        mViewPager = (ViewPager) view.findViewById(R.id.layout_home_viewpager);

        mRlHeader = (RelativeLayout) view.findViewById(R.id.layout_home_header_rl);
        mRlContent = (RelativeLayout) view.findViewById(R.id.layout_home_content_rl);

        mCustomTabLayout = (CustomTabLayout) view.findViewById(R.id.layout_home_tablayout);
        // The adapter is created only once, so tabs already loaded survive view recreation and are
        // attached to the new ViewPager.
        if (mFragmentAdapter == null) {
            mFragmentAdapter = new HomeFragmentAdapter(getChildFragmentManager());
        }
        mViewPager.setAdapter(mFragmentAdapter);
        mCustomTabLayout.setViewPager(mViewPager);
        // The tab layout is bound to the pager and forwards page changes here, so onPageSelected
        // reports each tab the user views.
        mCustomTabLayout.setOnPageChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) mRoot.getParent()).removeView(mRoot);
    }

    @Override
    public void onDestroy() {
        if (mDelayer != null) {
            // Drops the pending daily refresh and cancels any tagged tab request still running, so
            // neither reaches a destroyed fragment.
            mDelayer.removeCallbacks(this);
        }
        HttpUtils.getInstance().cancelRequest(GetHomeTab.class.getName());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search) {
            // Search opens only when a network is available; otherwise the tap does nothing.
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                UIHelper.showSearch(mHostActivity, null, false);
                GoogleAnalyticsUtils.getInstance().SendEvent("Home", "Click", "Search", 0L);
            }
        }

        // A tap on any of the three guide views removes the whole overlay, and the stored flag
        // stops displayData from adding it again.
        if (v.getId() == R.id.layout_home_guide || v.getId() == R.id.layout_home_header_mask
                || v.getId() == R.id.layout_home_viewpager_mask) {
            showGuide(false);
            SharePreferenceUtil.getInstance().putBoolean("hide_sample_picture", true);
        }

        // Retry from the no-data view: it shows the progress dialog, brings the content area back
        // and resends the same tagged request.
        if (v.getId() == R.id.layout_home_no_data_root) {
            showProgressDialog(true);
            mNoData.setVisibility(View.GONE);
            mRlContent.setVisibility(View.VISIBLE);
            HttpUtils.getInstance().StringRequestGet(mGetHomeTab, false, GetHomeTab.class.getName());
        }

    }

    @Override
    public void run() {
        updateTab();
    }

    /**
     * Public entry for a fresh tab fetch; the handler reaches it through run once a day.
     */
    public void updateTab() {
        HttpUtils.getInstance().StringRequestGet(mGetHomeTab, false, GetHomeTab.class.getName());
    };

    @Override
    public void onErrorResponse(Exception error) {
        dismissProgressDialog();
        // Removing before posting keeps at most one refresh pending, however many responses
        // arrive. The delay is 24 × 3600 × 1000 = 86,400,000 ms.
        mDelayer.removeCallbacks(this);
        // refresh the tabs again after one day
        mDelayer.postDelayed(this, 24 * 3600 * 1000);

        // The error is shown only when no tabs were ever cached. A Volley error with status 403
        // selects the limit page, while any other status, a missing response or a non-Volley
        // exception selects the plain no-data page.
        if (!SharePreferenceUtil.getInstance().getBoolean(KEY_HAS_TAB_CACHE)) {
            if (error != null && error instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) error;
                NetworkResponse response = volleyError.networkResponse;

                if (response != null && response.statusCode == 403) {
                    showError(true);
                } else {
                    showError(false);
                }
            } else {
                showError(false);
            }
        }
    }

    @Override
    public void onResponse(EntityGetHomeTab response) {
        dismissProgressDialog();
        // Same single pending refresh as in onErrorResponse, whatever the response contains.
        mDelayer.removeCallbacks(this);
        // refresh the tabs again after one day
        mDelayer.postDelayed(this, 24 * 3600 * 1000);

        // A response counts as success only with code "1" and at least one tab. Success sets the
        // cache flag, stores the response and displays it. Any other result shows the no-data view
        // only when no tabs were ever cached.
        if (response != null && "1".equals(response.getCode()) && response.data != null && response.data.size() > 0) {
            SharePreferenceUtil.getInstance().putBoolean(KEY_HAS_TAB_CACHE, true);
            saveCache(response);
            displayData(response.data);
        } else if (!SharePreferenceUtil.getInstance().getBoolean(KEY_HAS_TAB_CACHE)) {
            showError(false);
        }
    }

    /**
     * With isLimit true, the limit background is shown and the description is hidden; with false,
     * the description is shown on white. Both cases hide the content area.
     */
    private void showError(boolean isLimit) {
        mNoData.setVisibility(View.VISIBLE);
        mRlContent.setVisibility(View.GONE);
        if (isLimit) {
            mNodataDes.setVisibility(View.GONE);
            mNoData.setBackgroundResource(R.drawable.main_page_limit_bg);
        } else {
            mNodataDes.setVisibility(View.VISIBLE);
            mNoData.setBackgroundResource(R.color.white);
        }
    }

    private void displayData(ArrayList<EntityGetHomeTab.Data> data) {
        mNoData.setVisibility(View.GONE);
        mRlContent.setVisibility(View.VISIBLE);

        int size = data.size();
        // Null entries are removed in place, walking from the end so a removal never shifts
        // indexes not yet visited. For example, [A, null, B] keeps B at i=2, drops index 1 and
        // keeps A at i=0, leaving [A, B]. The caller's list itself is changed.
        for (int i = size - 1; i >= 0; i--) {
            if (data.get(i) == null) {
                data.remove(i);
            }
        }

        mCustomTabLayout.setIems(data);
        mFragmentAdapter.setIems(data);

        // The guide is added on every display until a tap on it stores "hide_sample_picture".
        if (!SharePreferenceUtil.getInstance().getBoolean("hide_sample_picture")) {
            showGuide(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mRunningBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Time visible, in whole seconds with the remainder dropped: a resume at 10,000 ms and a
        // pause at 75,400 ms report 65.
        GoogleAnalyticsUtils.getInstance().SendEvent("Home", "Click", "Leave",
                (System.currentTimeMillis() - mRunningBeginTime) / 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GoogleAnalyticsUtils.getInstance().SendScreen("Home");
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityGetHomeTab entityGetHomeTab) {
        // Cached tabs are shown only when the list is non-empty and the views are already bound. A
        // cache result that arrives while mViewPager is still null is not displayed.
        if (entityGetHomeTab != null && entityGetHomeTab.data != null && entityGetHomeTab.data.size() > 0
                && mViewPager != null) {
            displayData(entityGetHomeTab.data);
        }
    }

    @Override
    public void onCacheSaved(Cache cache, EntityGetHomeTab entityGetHomeTab) {

    }

    private void removeFragment() {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        // A null list means there is nothing to remove. commitAllowingStateLoss lets the commit go
        // through even after state was saved, and executePendingTransactions applies it now rather
        // than on a later pass.
        if (fragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    private void showGuide(boolean isShow) {
        // With false, each overlay view that exists is removed and its field cleared. With true,
        // only missing views are added, so repeated calls never stack duplicates, and nothing is
        // added while the fragment has no activity.
        if (!isShow) {
            if (mHeaderMask != null) {
                mRlHeader.removeView(mHeaderMask);
                mHeaderMask = null;
            }

            if (mViewPagerMask != null) {
                mRlContent.removeView(mViewPagerMask);
                mViewPagerMask = null;
            }

            if (mIvGuide != null) {
                mRlContent.removeView(mIvGuide);
                mIvGuide = null;
            }
        } else {
            if (getActivity() == null) {
                return;
            }
            if (mHeaderMask == null) {
                mHeaderMask = new View(getActivity());
                // Setting the ids lets onClick recognise taps on the overlay. The masks are black
                // at alpha 200 of 255.
                mHeaderMask.setId(R.id.layout_home_header_mask);
                mHeaderMask.setOnClickListener(this);
                mHeaderMask.setBackgroundColor(Color.argb(200, 0, 0, 0));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                mRlHeader.addView(mHeaderMask, lp);
            }

            if (mViewPagerMask == null) {
                mViewPagerMask = new View(getActivity());
                mViewPagerMask.setId(R.id.layout_home_viewpager_mask);
                mViewPagerMask.setOnClickListener(this);
                mViewPagerMask.setBackgroundColor(Color.argb(200, 0, 0, 0));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                // The pager mask sits below the tab layout, so it leaves the tabs uncovered; the
                // header has its own mask.
                lp.addRule(RelativeLayout.BELOW, R.id.layout_home_tablayout);
                mRlContent.addView(mViewPagerMask, lp);
            }

            if (mIvGuide == null) {
                mIvGuide = new ImageView(getActivity());
                mIvGuide.setId(R.id.layout_home_guide);
                mIvGuide.setOnClickListener(this);
                mIvGuide.setImageResource(R.drawable.home_guide);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The guide image is centred horizontally, 10 dp from the top, converted to pixels
                // by DensityUtil.
                lp.setMargins(0, DensityUtil.dip2px(mIvGuide.getContext(), 10), 0, 0);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mRlContent.addView(mIvGuide, lp);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The bounds check guards the read from the adapter's list. The event label joins the
        // tab's id and name.
        if (mFragmentAdapter != null && mFragmentAdapter.getDatas() != null && position >= 0
                && position < mFragmentAdapter.getDatas().size()) {
            EntityGetHomeTab.Data data = (EntityGetHomeTab.Data) mFragmentAdapter.getDatas().get(position);
            if (data != null) {
                GoogleAnalyticsUtils.getInstance().SendEvent("HomeNew", "Show", data.id + data.name, 0L);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Cancelling the dialog also cancels the tagged request. Without cached tabs, the no-data
        // view is shown so the user has something to tap to retry.
        HttpUtils.getInstance().cancelRequest(GetHomeTab.class.getName());
        if (!SharePreferenceUtil.getInstance().getBoolean(KEY_HAS_TAB_CACHE)) {
            showError(false);
        }
    }

}
