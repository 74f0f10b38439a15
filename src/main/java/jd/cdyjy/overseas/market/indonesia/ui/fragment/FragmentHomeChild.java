/*
 * Shows one home tab's content as a three-column grid. The tab layout comes from GetContentTab and
 * is cached. displayData turns each module into a row in mData, either a child fragment's class
 * name or an entity, and parks the module's payload in mPendingDatas under that row's index.
 * HomeAdapter later calls back onFragmentItemCreated, which hands the payload to the created
 * fragment. A type 7 module turns on pull-up paging: NewDiscoverRequest pages are appended after a
 * title row, and PriceBatchRequest fills prices for those trailing carousels every five minutes
 * through mDelayer. The tab itself is reloaded one day after its last successful update.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.cache.CacheUtils;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBestSellings;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.entity.EntityDiscoversWrapper;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPrice;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPriceBatch;
import jd.cdyjy.overseas.market.indonesia.entity.EntityTodayRecommends;
import jd.cdyjy.overseas.market.indonesia.entity.HomeTabContent;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.GetContentTab;
import jd.cdyjy.overseas.market.indonesia.http.request.NewDiscoverRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.PriceBatchRequest;
import jd.cdyjy.overseas.market.indonesia.json.JGson;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.HomeAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.DividerItemDecoration;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ScrollObservablePullToRefreshRecyclerView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ScrollObservableRecyclerView;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;

/**
 * 主页TAB内容fragment
 */
public class FragmentHomeChild extends FragmentWithCacheAndRefreshable<HomeTabContent> implements View.OnClickListener, RequestListener<HomeTabContent>, ErrorRequestListener<Exception>, PullToRefreshBase.OnRefreshListener2<ScrollObservableRecyclerView>,
        HomeAdapter.OnFragmentItemChangedListener, Runnable {
    /**
     * Added as the first element of mDiscoverTitle, followed by the module name; that list then
     * sits in mData as the header row above the paged carousels.
     */
    public static final String DISCOVER_TITLE = "discover_title";
    /**
     * The tab id is appended to form the preference key, e.g. "HasCache12". It is set true after a
     * non-empty "1" response and reset to false when the tab id changes.
     */
    public static final String KEY_HAS_CACHE = "HasCache";
    /**
     * With the tab id appended, this key holds the millis of the last successful load; a stored
     * value of 0 means no load yet, which triggers an immediate request.
     */
    public static final String KEY_LAST_UPDATE_TIME = "LastUpdateTime";

    /**
     * Page of the discover list. It starts at 1 because the first items come with the tab content.
     * It rises before each pull-up, falls back when that page fails so the next pull-up retries
     * it, and returns to 1 on pull-down and in reset().
     */
    private int mCurrentPage = 1;
    private HomeAdapter mAdapter;        //adapter

    /**
     * Rows are fragment class names, an EntityCarousels for type 22, the mDiscoverTitle list and
     * EntityCarousel items. The price code casts every row after index mPendingDatas.size() to
     * EntityCarousel, so all module rows must come first, then the title row, then carousels.
     */
    private ArrayList<Object> mData = new ArrayList<>();        //数据

    /**
     * Holds marker/name pairs for type 7 modules; the whole list is one row of mData.
     */
    private ArrayList<String> mDiscoverTitle = new ArrayList<>();

    private ScrollObservablePullToRefreshRecyclerView mRecycler;     //recyclerview
    private DividerItemDecoration mDivider;             //divider
    private GridLayoutManager mGridLayoutManager;       //grid

    //没有数据 reload
    private View mNoData;
    private TextView mNodataDes;
    /**
     * Also used as a suffix for cache keys, preference keys and request tags, so each tab's
     * requests can be cancelled separately.
     */
    private long mTabId;
    /**
     * Keyed by the mData index a module row receives. Each module row is added together with
     * exactly one entry, so keys run 0..n-1 and size() equals the number of module rows.
     * onFragmentItemCreated and the price code rely on this.
     */
    private HashMap<Integer, Object> mPendingDatas = new HashMap<>();
    /**
     * Name of the type 3 module, passed to FragmentLimitPromotion as its title.
     */
    private String mLimitTitle;
    /**
     * This fragment is both listeners; putParams sets the tab id in onCreate and changeTabId.
     */
    private GetContentTab mGetContentTab = new GetContentTab(this, this);

    private Handler mDelayer;            //延迟器

    /**
     * Footer view inflated once and kept across view re-creation until onDestroy; whether it
     * already has a parent tells onViewCreated that the list was set up before.
     */
    private View mNoMore;

    /**
     * Cached so onCreateView can return the same tree; onDestroyView pulls it out of its old
     * container so it can be added again.
     */
    private View mRoot;

    private View mBack;                     //回到顶部

    //当前纵向position
    private int mVerticalPosition;

    /**
     * "(id_name)" prefix for analytics strings; tab 12 named Home gives "(12_Home)".
     */
    private StringBuilder mTabInfo;


    /**
     * Footer visibility saved in onDestroyView and restored in onViewCreated.
     */
    private int mShowNoMore = View.GONE;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Position is the negated offset reported by the scroll-observable view. With a list
            // height of 1200 px, a position of 1500 shows the back-to-top button and 900 hides it.
            mVerticalPosition = -(mRecycler.getRefreshableView()).getScrollOffsetY();
            mBack.setVisibility(mVerticalPosition > recyclerView.getHeight() ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Handles one discover page. An empty or missing list shows the no-more footer and keeps the
     * page number. Items are appended and their prices requested. A code other than "1" rolls the
     * page back.
     */
    private RequestListener<EntityDiscoversWrapper> mDiscoverSuccess = new RequestListener<EntityDiscoversWrapper>() {
        @Override
        public void onResponse(EntityDiscoversWrapper response) {
            mRecycler.onRefreshComplete();

            // Pull-up hid the button; it is recomputed here once loading ends.
            mBack.setVisibility(mVerticalPosition > mRecycler.getRefreshableView().getHeight() ? View.VISIBLE : View.GONE);
            if (response != null && "1".equals(response.code)) {
                if (response.carousels != null && response.carousels.carousels != null) {
                    if (response.carousels.carousels.size() == 0) {
                        mNoMore.setVisibility(View.VISIBLE);
                    } else {
                        // Appended after the existing carousels, so they stay inside the tail
                        // range that refreshPrice and the price listener scan.
                        mData.addAll(response.carousels.carousels);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        refreshPrice();
                    }
                } else {
                    mNoMore.setVisibility(View.VISIBLE);
                }

            } else {
                mCurrentPage--;
                if (!isDetached()) {
                    showMessage(false, R.string.server_response_code_error);
                }
            }
        }
    };

    /**
     * A failed page load rolls the page number back so the next pull-up asks for the same page
     * again.
     */
    private ErrorRequestListener<Exception> mDiscoverError = new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {
            mRecycler.onRefreshComplete();

            mBack.setVisibility(mVerticalPosition > mRecycler.getRefreshableView().getHeight() ? View.VISIBLE : View.GONE);
            mCurrentPage--;
            if (!isDetached()) {
                showMessage(false, R.string.notification_load_discover_error);
            }
        }
    };

    /**
     * moduleId is set in displayData, page in onPullUpToRefresh and pagesize in onCreate.
     */
    private NewDiscoverRequest mDiscoverRequest = new NewDiscoverRequest(mDiscoverSuccess, mDiscoverError);       //新品请求


    /**
     * Prices apply only when the code is "1" and the prices list exists. Each carousel row is
     * matched against every returned price by skuId, and a match overwrites its price, original
     * price and discount.
     */
    private RequestListener<EntityPriceBatch> mPriceRequestListener = new RequestListener<EntityPriceBatch>() {
        @Override
        public void onResponse(EntityPriceBatch response) {
            if (response != null && "1".equals(response.code) && response.data != null && response.data.prices != null) {
                int count = mData.size();
                // Skips the module rows and the title row. With 3 module rows, the title is at
                // index 3 and carousels start at 4.
                int mSize = mPendingDatas.size() + 1;
                for (int i = mSize; i < count; ++i) {
                    EntityCarousels.EntityCarousel carousel = (EntityCarousels.EntityCarousel) mData.get(i);
                    for (EntityPrice price : response.data.prices) {
                        if (carousel.skuId == price.skuId) {
                            carousel.price = price.discountPrice;
                            carousel.originprice = price.price;
                            carousel.discountAmount = price.getDiscountAmount();
                        }
                    }
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    //error request
    private ErrorRequestListener<Exception> mErrorRequestListener = new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {

        }
    };

    private PriceBatchRequest mPriceRequest = new PriceBatchRequest(mPriceRequestListener, mErrorRequestListener);

    /**
     * Posted on mDelayer; each run asks for prices and schedules the next run.
     */
    private Runnable mRefreshPrice = new Runnable() {
        @Override
        public void run() {
            refreshPrice();
        }
    };

    /**
     * Clears stale child fragments, reads the tab id and name from the arguments, configures the
     * requests and starts loading the cached content. The cache key here must match the one used
     * by saveCache in onResponse.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //处理当activity被杀掉后fragmentManager中没有移除fragment的情况
        removeFragment();

        // Used only to post and cancel the delayed tab reload (this) and the price refresh; a view
        // never attached would hold them forever.
        mDelayer = new Handler();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabId = bundle.getLong("id");
            mTabInfo = new StringBuilder();
            // Tab 12 named Home yields "(12_Home)".
            mTabInfo.append("(").append(mTabId).append("_").append(bundle.getString("name")).append(")");
            mGetContentTab.putParams(mTabId);
        }
        //新品每页条数
        mDiscoverRequest.pagesize = 9L;

        CacheUtils.addTag(mTabId);

        loadCache(getClass().getName() + mTabId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != mRoot) {
            return mRoot;
        }

        mRoot = inflater.inflate(R.layout.fragment_home_child, container, false);
        mNoMore = inflater.inflate(R.layout.item_no_more, null);
        // The footer is full width and 1000 px tall.
        mNoMore.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));

        return mRoot;
    }

    @Override
    public void onViewCreated(final View outer, Bundle savedInstanceState) {
        super.onViewCreated(outer, savedInstanceState);

        mBack = outer.findViewById(R.id.back);
        mBack.setOnClickListener(this);

        // reload
        mNodataDes = (TextView) outer.findViewById(R.id.homeNoData_text_des);

        mNoData = outer.findViewById(R.id.homeNoData);
        mNoData.setOnClickListener(this);

        //实例化layoutmanager
        if (mGridLayoutManager == null) {
            // Three columns, so carousel rows lay out three per line unless the adapter widens
            // them.
            mGridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        }

        //divider
        if (mDivider == null) {
            mDivider = new DividerItemDecoration(getResources().getDrawable(R.drawable.divider), false);
        }
        //实例化adapter
        if (mAdapter == null) {
            // Passing this as the listener is what makes onFragmentItemCreated run when a module
            // row's fragment is built.
            mAdapter = new HomeAdapter(getActivity(), getChildFragmentManager(), this);
            //首次加入数据
            mAdapter.setData(mData);
        }

        mRecycler = (ScrollObservablePullToRefreshRecyclerView) outer.findViewById(R.id.recycler);
        mRecycler.getRefreshableView().setLayoutManager(mGridLayoutManager);
        mRecycler.getRefreshableView().setOnScrollListener(mOnScrollListener);
        mRecycler.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRecycler.setOnRefreshListener(this);
        // A view made again (the pager re-attaching this tab) keeps its divider and footer: adding
        // them twice would stack the dividers and throw, the footer having a parent already.
        boolean madeAgain = mNoMore.getParent() != null;
        if (!madeAgain) {
            mRecycler.getRefreshableView().addItemDecoration(mDivider);
        }
        mRecycler.getRefreshableView().setAdapter(mAdapter);
        // Restores the footer state saved by onDestroyView.
        mNoMore.setVisibility(mShowNoMore);

        //设置头部和底部layout
        ((ScrollObservablePullToRefreshRecyclerView) mRecycler).setHeaderLayout(getString(R.string.label_pull_down), getString(R.string.label_pull_up_loading), getString(R.string.label_pull_down));
        if (!madeAgain) ((ScrollObservablePullToRefreshRecyclerView) mRecycler).setFooterLayout(mNoMore, getString(R.string.label_pull_up), getString(R.string.label_pull_up_loading), getString(R.string.label_pull_up));

        // With cached content the list shows at once and the no-data view stays hidden; without it
        // the list is invisible and the no-data view shows until a response arrives.
        boolean hasCache = SharePreferenceUtil.getInstance().getBoolean(KEY_HAS_CACHE + mTabId);
        mRecycler.setVisibility(hasCache ? View.VISIBLE : View.INVISIBLE);
        showError(hasCache, false);
        // Example: a last update 20 hours ago gives dTime = 72,000,000 ms, so run() is posted
        // 14,400,000 ms (4 hours) later. At one day or more, the reload happens now behind a
        // progress dialog. A stored 0 loads at once with no dialog.
        long lastUpdateTime = SharePreferenceUtil.getInstance().getLong(KEY_LAST_UPDATE_TIME + mTabId);
        if (0 != lastUpdateTime) {
            long dTime = System.currentTimeMillis() - lastUpdateTime;
            //距离上次更新时间超过1天后更新缓存
            if (dTime >= 86400000L) {
                showProgressDialog(true);
                HttpUtils.getInstance().StringRequestGet(mGetContentTab, false, GetContentTab.class.getName() + mTabId);
            } else {
                // Removing the pending reload first keeps only one reload queued.
                mDelayer.removeCallbacks(this);
                mDelayer.postDelayed(this, 86400000L - dTime);
            }
        } else {
            HttpUtils.getInstance().StringRequestGet(mGetContentTab, false, GetContentTab.class.getName() + mTabId);
        }
        //启动5分钟定时器，刷新价格
        mDelayer.removeCallbacks(mRefreshPrice);
        mDelayer.postDelayed(mRefreshPrice, 300000L);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mShowNoMore = mNoMore.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE;

        if (mDelayer != null) {
            mDelayer.removeCallbacks(this);
            mDelayer.removeCallbacks(mRefreshPrice);
        }

        if (mAdapter != null) {
            mAdapter.cleaer();
        }

        // Tags are built exactly as when the requests were sent, so they cancel only this tab's
        // requests.
        HttpUtils.getInstance().cancelRequest(GetContentTab.class.getName() + mTabId);
        HttpUtils.getInstance().cancelRequest(PriceBatchRequest.class.getName() + mTabId);
        HttpUtils.getInstance().cancelRequest(NewDiscoverRequest.class.getName() + mTabId);

        ((ViewGroup) mRoot.getParent()).removeView(mRoot);
    }

    @Override
    public void onDestroy() {
        mNoMore = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollObservableRecyclerView> listView) {
        Fragment parent = getParentFragment();
        if (parent != null) {
            ((FragmentHome) parent).updateTab();
        }
        mCurrentPage = 1;
        mNoMore.setVisibility(View.GONE);
        HttpUtils.getInstance().StringRequestGet(mGetContentTab, false, GetContentTab.class.getName() + mTabId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollObservableRecyclerView> listView) {
        //添加页码
        ++mCurrentPage;
        mBack.setVisibility(View.GONE);
        mDiscoverRequest.page = mCurrentPage;
        HttpUtils.getInstance().StringRequestGet(mDiscoverRequest, false, NewDiscoverRequest.class.getName() + mTabId);
    }


    @Override
    public void run() {
        HttpUtils.getInstance().StringRequestGet(mGetContentTab, false, GetContentTab.class.getName() + mTabId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回键
                mRecycler.getRefreshableView().smoothScrollToPosition(0);

                GoogleAnalyticsUtils.getInstance().SendEvent("Home", "Click", "BackToTop", 0L);
                break;

            case R.id.homeNoData://from reload image
                showProgressDialog(true);
                mNoData.setVisibility(View.INVISIBLE);
                HttpUtils.getInstance().StringRequestGet(mGetContentTab, false, GetContentTab.class.getName() + mTabId);
                break;
        }
    }


    /**
     * Callers pass mData.size() before adding the row, so the key equals the row's index.
     */
    private void dispatchFragmentData(int position, Object entity) {
        mPendingDatas.put(position, entity);
    }

    @Override
    public void onFragmentItemCreated(Fragment fragment, int position) {
        if (position < 0 || position >= mPendingDatas.size()) {
            return;
        }
        Object entity = mPendingDatas.get(position);
        if (fragment instanceof FragmentLimitPromotion) {
            mFragmentLimitPromotion = (FragmentLimitPromotion) fragment;
            if (entity instanceof String) {
                mFragmentLimitPromotion.setTabModuleInfo((String) entity);
            }
            mFragmentLimitPromotion.setTitle(mLimitTitle);
            mFragmentLimitPromotion.dispatchData(null);
        } else {
            ((FragmentWithCacheAndRefreshable) fragment).dispatchData(entity);
        }
    }

    private FragmentLimitPromotion mFragmentLimitPromotion;

    /**
     * True means data exists, so the no-data view is hidden. Otherwise it shows; limit=true (a 403
     * error) uses the limit background without description text, and false shows the description
     * on white.
     */
    private void showError(boolean visible, boolean limit) {
        if (visible) {
            mNoData.setVisibility(View.INVISIBLE);
        } else {
            mNoData.setVisibility(View.VISIBLE);
            if (limit) {
                mNodataDes.setVisibility(View.GONE);
                mNoData.setBackgroundResource(R.drawable.main_page_limit_bg);
            } else {
                mNodataDes.setVisibility(View.VISIBLE);
                mNoData.setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * Detaches every attached child fragment and runs the transaction at once, so the rows rebuilt
     * after reset start from detached fragments.
     */
    private void detachFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (!fragment.isDetached()) {
                    transaction.detach(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Removes every child fragment the manager restored, synchronously, before this fragment adds
     * its own.
     */
    private void removeFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onResponse(HomeTabContent response) {
        if (null != mRecycler) {
            if (response != null && "1".equals(response.getCode()) && response.data != null && response.data.size() > 0) {
                //缓存数据
                SharePreferenceUtil.getInstance().putBoolean(KEY_HAS_CACHE + mTabId, true);
                SharePreferenceUtil.getInstance().putLong(KEY_LAST_UPDATE_TIME + mTabId, System.currentTimeMillis());
                saveCache(getClass().getName() + mTabId, response);

                displayData(response.data);
            }

            // Data is counted here even when the code is not "1", matching the visibility rule
            // above.
            boolean hasData = (response != null && response.data != null && response.data.size() > 0) || SharePreferenceUtil.getInstance().getBoolean(KEY_HAS_CACHE + mTabId);
            showError(hasData, false);
            mRecycler.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);

            mDelayer.removeCallbacks(this);
            mDelayer.postDelayed(this, 86400000L);

            mRecycler.onRefreshComplete();
            dismissProgressDialog();
        }
    }

    @Override
    public void onErrorResponse(Exception error) {
        if (null != mRecycler) {
            mRecycler.onRefreshComplete();
            dismissProgressDialog();

            mDelayer.removeCallbacks(this);
            mDelayer.postDelayed(this, 86400000L);

            boolean hasData = SharePreferenceUtil.getInstance().getBoolean(KEY_HAS_CACHE + mTabId);
            mRecycler.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
            if (error != null && error instanceof VolleyError) {
                NetworkResponse response = ((VolleyError) error).networkResponse;
                if (response != null && response.statusCode == 403) {
                    showError(hasData, true);
                } else {
                    showError(hasData, false);
                }
            } else {
                showError(hasData, false);
            }
        }
    }

    /**
     * Builds a comma list of skuIds from the rows after the title row. For example, 7 rows with 3
     * module rows give the title at index 3 and skus from rows 4, 5 and 6 as "a,b,c". It posts
     * only when at least one carousel follows the title. It always reschedules itself five minutes
     * ahead, so each call restarts the timer.
     */
    private void refreshPrice() {
        int count = mData.size();
        int mSize = mPendingDatas.size();
        if (count > mSize + 1) {
            count = mData.size();
            StringBuilder builder = new StringBuilder();
            mSize += 1;
            EntityCarousels.EntityCarousel carousel = (EntityCarousels.EntityCarousel) mData.get(mSize);
            builder.append(carousel.skuId);
            for (int i = mSize + 1; i < count; ++i) {
                carousel = (EntityCarousels.EntityCarousel) mData.get(i);
                builder.append(",").append(carousel.skuId);
            }
            Map<String, String> params = new HashMap<>();
            // p2 carries the sku list and p3 the current currency.
            params.put("p2", builder.toString());
            params.put("p3", LanguageUtils.getCurrentCurrency());
            HttpUtils.getInstance().StringRequestPost(mPriceRequest, params, false, PriceBatchRequest.class.getName() + mTabId);
        }
        //重复拉取
        mDelayer.removeCallbacks(mRefreshPrice);
        mDelayer.postDelayed(mRefreshPrice, 300000L);
    }

    @Override
    public void onCacheLoaded(Cache cache, HomeTabContent entity) {
        if (entity != null && entity.data != null && entity.data.size() > 0) {
            if (!isDetached()) {
                displayData(entity.data);
            }
        }
    }

    @Override
    public void onCacheSaved(Cache cache, HomeTabContent entity) {
    }

    /**
     * Clears rows, payloads, titles and paging, and detaches child fragments before displayData
     * rebuilds. Pull-up is turned off again; a type 7 module turns it back on.
     */
    private void reset() {
        mLimitTitle = null;
        mCurrentPage = 1;
        mData.clear();
        if (mAdapter != null) {
            mAdapter.cleaer();
        }
        mDiscoverTitle.clear();
        mPendingDatas.clear();
        detachFragment();
        mFragmentLimitPromotion = null;
        mRecycler.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Ignored for the same id or after onDestroy. It cancels the old tab's request, switches ids,
     * clears the new tab's cache flag and requests its content. The rows already shown stay until
     * the response replaces them.
     */
    public void changeTabId(long tabId, String name) {
        if (tabId != mTabId && mNoMore != null) {
            HttpUtils.getInstance().cancelRequest(GetContentTab.class.getName() + mTabId);
            mTabId = tabId;
            mTabInfo = new StringBuilder();
            mTabInfo.append("(").append(mTabId).append("_").append(name).append(")");

            mNoMore.setVisibility(View.GONE);

            CacheUtils.addTag(mTabId);
            mGetContentTab.putParams(mTabId);
            SharePreferenceUtil.getInstance().putBoolean(KEY_HAS_CACHE + mTabId, false);
            HttpUtils.getInstance().StringRequestGet(mGetContentTab, false, GetContentTab.class.getName() + mTabId);
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        HttpUtils.getInstance().cancelRequest(GetContentTab.class.getName() + mTabId);
        if (!SharePreferenceUtil.getInstance().getBoolean(KEY_HAS_CACHE + mTabId)) {
            showError(false, false);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (mRecycler != null && mRecycler.isRefreshing()) {
            mRecycler.onRefreshComplete();
        }
    }

    /**
     * Builds mData from the modules in order. Each payload is re-serialized to JSON and parsed
     * into its target type. A parse failure is swallowed and leaves null, so that module adds no
     * row. Discover items go after all module rows, whatever the module's position.
     */
    private void displayData(ArrayList<HomeTabContent.Data> data) {
        reset();
        int size = data.size();
        ArrayList<EntityCarousels.EntityCarousel> discoverMores = null;
        for (int i = 0; i < size; ++i) {
            HomeTabContent.Data carousel = data.get(i);
            if (carousel == null) {
                continue;
            }

            StringBuilder info = new StringBuilder();
            // A module 5 named Flash in tab "(12_Home)" gives "(12_Home)(5_Flash)". With mTabInfo
            // null the prefix becomes the text "null".
            info.append("(").append(carousel.id).append("_").append(carousel.name).append(")");
            String moduleInfo = info != null ? info.toString() : null;
            String tabInfo = mTabInfo != null ? mTabInfo.toString() : null;
            String tabModuleInfo = tabInfo + moduleInfo;

            // Type 3 parses no payload; its pending entry is the info string, and its row is
            // always added.
            if (carousel.type == 3) {
                mLimitTitle = carousel.name;
                dispatchFragmentData(mData.size(), tabModuleInfo);
                mData.add(FragmentLimitPromotion.class.getName());
            } else if (carousel.type == 7) {
                //新品推荐拼接title
                mDiscoverTitle.add(DISCOVER_TITLE);
                mDiscoverTitle.add(carousel.name);
                mDiscoverRequest.moduleId = carousel.id;
                mRecycler.setMode(PullToRefreshBase.Mode.BOTH);
                if (mAdapter != null) {
                    mAdapter.setTabModuleInfo(tabModuleInfo);
                }
                try {
                    discoverMores = JGson.instance().gson().fromJson(JGson.instance().gson().toJson(carousel.data), new TypeToken<ArrayList<EntityCarousels.EntityCarousel>>() {
                    }.getType());
                } catch (Exception e) {
                    //ignore
                }
            } else if (carousel.type == 25) {
                EntityTodayRecommends obj = null;
                try {
                    obj = JGson.instance().gson().fromJson(JGson.instance().gson().toJson(carousel.data), EntityTodayRecommends.class);
                } catch (Exception e) {
                    //ignore
                }

                // && binds tighter than ||, so a row is added if either side list is non-empty.
                if (obj != null && (obj.left != null && obj.left.size() > 0 || obj.right != null && obj.right.size() > 0)) {
                    //设置标题
                    obj.title = carousel.name;
                    obj.tabmoduleInfo = tabModuleInfo;
                    dispatchFragmentData(mData.size(), obj);
                    mData.add(FragmentTodayRecommend.class.getName());
                }
            } else if (carousel.type == 26) {
                EntityBestSellings obj = null;
                try {
                    obj = JGson.instance().gson().fromJson(JGson.instance().gson().toJson(carousel.data), EntityBestSellings.class);
                } catch (Exception e) {
                    //ignore
                }

                if (obj != null && (obj.up != null && obj.up.size() > 0 || obj.down != null && obj.down.size() > 0)) {
                    obj.title = carousel.name;
                    obj.tabmoduleInfo = tabModuleInfo;
                    dispatchFragmentData(mData.size(), obj);
                    mData.add(FragmentBestSelling.class.getName());
                }
            } else {
                // Remaining types share one EntityCarousels wrapper and need a non-empty list. The
                // switch maps each type to a fragment class; type 22 stores the entity itself as
                // the row, and unlisted types add nothing.
                ArrayList<EntityCarousels.EntityCarousel> list = null;
                EntityCarousels entity = new EntityCarousels();

                try {
                    list = JGson.instance().gson().fromJson(JGson.instance().gson().toJson(carousel.data), new TypeToken<ArrayList<EntityCarousels.EntityCarousel>>() {
                    }.getType());
                } catch (Exception e) {
                    list = null;
                }
                entity.title = carousel.name;
                entity.moduleId = carousel.id;
                entity.carousels = list;
                entity.tabmoduleInfo = tabModuleInfo;
                switch (carousel.type) {
                    case 1:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(FragmentCarousel.class.getName());
                        }
                        break;
                    case 2:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(FragmentHomeCategories.class.getName());
                        }
                        break;
                    case 4:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(FragmentNewArrived.class.getName());
                        }
                        break;
                    case 5:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(FragmentWorthBuying.class.getName());
                        }
                        break;
                    case 21:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(FragmentBrandWall.class.getName());
                        }
                        break;
                    case 22:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(entity);
                        }
                        break;
                    case 23:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(FragmentMoreColunmImage.class.getName());
                        }
                        break;
                    case 24:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(FragmentDiscover.class.getName());
                        }
                        break;
                    case 27:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(FragmentAnnouncement.class.getName());
                        }
                        break;
                    case 50:
                        if (list != null && list.size() > 0) {
                            dispatchFragmentData(mData.size(), entity);
                            mData.add(FragmentPicture.class.getName());
                        }
                        break;
                }
            }
        }
        //添加更多新品推荐
        if (discoverMores != null && discoverMores.size() > 0) {
            mData.add(mDiscoverTitle);
            mData.addAll(discoverMores);
            refreshPrice();
        }
        // Resets scrolling, including the view's stored offset, so onScrolled computes positions
        // from zero for the new content.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mVerticalPosition = 0;
            mRecycler.getRefreshableView().scrollToPosition(0);
            mRecycler.getRefreshableView().mScrollOffsetY = 0;
        }
    }
}
