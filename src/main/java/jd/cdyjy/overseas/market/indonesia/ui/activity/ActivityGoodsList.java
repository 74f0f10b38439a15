/*
 * Shows product search results for either a keyword search or a category search, chosen by the
 * intent's "type" extra, in a pull-to-refresh grid and list that are filled from the same
 * responses. Search() picks the request; SearchResultProgress or SearchResultErrProgress then
 * updates both adapters, the footers, the back-to-top button and an error view that is swapped
 * into the content area. The shared FilterContent, mCurrentPage and mIsFilterSearch decide what
 * the next request sends and whether its items replace the list or are appended. A right-hand
 * drawer hosts two filter fragments switched by ChangeFragment; they report back through public
 * callbacks and local notices that end in FilterApply. onCreate must run InitView before InitData,
 * because the first search uses the views and the fragment manager.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.base.BaseErrInterface;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.SearchCategoryRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.SearchKeyWordRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.GoodsListAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.GoodsListGridAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.SortAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentFilterFirst;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentfilterSecond;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkLayout;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.StringUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

/**
 * 商品列表
 *
 * @see BaseActivity
 * @see View.OnClickListener
 */
public class ActivityGoodsList extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

    /**
     * Both constants are compared with the intent's "type" extra, read with a default of 0; a
     * value that matches neither makes Search() send no request at all.
     */
    public static int SEARCH_TYPE_KEYWORD = 1;
    public static int SEARCH_TYPE_CATEGORY = 2;

    //HTTP_MAP KEY 关键字搜索
    private final String HTTP_KEYWORD_TAG = "search_key";
    //HTTP_MAP KEY 分类搜索
    private final String HTTP_CATEGORY_TAG = "search_cagetory";
    //每页请求条数
    private final int PAGE_SIZE = 10;
    /**
     * Ids given to the navigation bar items and matched in onNavigationItemClick; the search item
     * exists only on the plain title bar.
     */
    private final int NAVIGATIONBAR_SEARCH_ID = 0;
    private final int NAVIGATIONBAR_BACK_ID = 1;
    //商品列表控件
    private PullToRefreshListView mListView;

    /**
     * Counterpart of mListView. Both views are filled from every response and only one is visible
     * at a time; onClick switches between them.
     */
    private PullToRefreshGridView mGridView;
    //筛选区域View
    private View mFilterRootView;
    //导航条 搜索
    private NavigationBarItem mSearchBar;
    //导航条 返回
    private NavigationBarItem mBackBar;
    //在输入栏的搜索View
    private View mSearchView;
    //排序
    private View mSortBy;
    //筛选 列表切换
    private ImageView mGrid;
    //筛选顾虑
    private View mFilter;
    //商品列表Adapter
    private GoodsListAdapter mAdapter;

    /**
     * Gets exactly the same items as mAdapter in SearchResultProgress, so switching between grid
     * and list keeps the same content and item order.
     */
    private GoodsListGridAdapter mGridAdapter;
    //Drawlayout，加载右边的过滤抽屉
    private DrawerLayout mDrawerLayout;
    //商品排序选择框
    private PopupWindow mPopupWindow;
    //商品排序列表view
    private ListView mSortList;
    //商品排序适配器
    private SortAdapter mSortAdapter;
    //排序ids
    private String[] mSortIds;
    //存储第一级筛选 选中的index
    private int mFirstFilterSelIndex = 0;
    //存储第一级筛选 选中的类型。
    private int mFirstFilterSelType = -1;

    //当前页
    private int mCurrentPage = 1;
    //当前加载的Fragment.用于Fragment切换处理
    private Fragment mFragment;
    //Fragment管理
    private FragmentManager mFragmentManager;
    //筛选Content
    private FilterContent mFilterContent = new FilterContent();
    //筛选搜索
    private boolean mIsFilterSearch = false;
    //是否显示筛选数据为空页面
    private boolean mIsShowFilterNoData = false;
    //搜索返回的对象
    private EntitySearchResult mSearchResult;
    //搜索无数据或者错误View
    private View mErrView;
    //搜索无数据或者错误View图标
    private ImageView mErrImageView;
    //搜索无数据或者错误View文字
    private TextView mErrTipText;
    //搜索无数据或者错误View点击事件
    private OnErrViewClickListener mErrLister;

    //是否是第一次网络状态回调，第一次不重新搜索
    private boolean mIsFirst = true;
    //无网络Tip View
    private View mNoNetWorkTips;
    //内容区域View
    private View mContentView;
    //列表区域View，错误View移除后重新加入内容区域
    private View mFirstView;
    //是否正在网络请求中，请求过程中不再加载更多
    private boolean mIsRequesting = false;
    //返回头部按钮
    private View mBackTopBtn;
    //搜索结束尾部
    private View mFootView;

    /**
     * Footer of the grid, kept in step with mFootView: both are hidden or shown together once the
     * last page is reached.
     */
    private View mGridFootView;
    //是否是第一次加载筛选数据View
    private boolean mFistLoadFilter = true;
    //标题当前是否为筛选标题
    private boolean mIsFilterTitle = false;

    /**
     * The search-box bar is used only for a keyword search that is neither brand_wall nor
     * new_arrived; every other start, including a missing intent, gets the plain title bar with
     * back and search items. InitView must come before InitData, whose Search() call touches
     * mBackTopBtn and both refreshable views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_goods_list);
        if (getIntent() != null && SEARCH_TYPE_KEYWORD == getIntent().getIntExtra("type", 0) && !getIntent().getBooleanExtra("brand_wall", false) && !getIntent().getBooleanExtra("new_arrived", false)) {
            InitSearchNavagationBar();
        } else {
            InitNavigationbar();
        }
        BuriedPointUtils.sendDeepLinkData(this);
        InitView();
        InitData();
    }

    /**
     * desc: 初始化NavigationBar
     * </p>
     */
    private void InitNavigationbar() {
        // Display option 4 shows a text title. Back goes in the primary group and search in the
        // secondary group, so ChangTitleToFilter and ChangeTitleToList can remove and re-add
        // mSearchBar alone.
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(StringUtils.FormatTitleString(getResources().getString(R.string.classification_title)));
        navigationBar.setDisplayOptions(4);
        mBackBar = navigationBar.newNavigationBarItem(NAVIGATIONBAR_BACK_ID, null, R.drawable.ic_back, 3);
        mSearchBar = navigationBar.newNavigationBarItem(NAVIGATIONBAR_SEARCH_ID, null, R.drawable
                .ic_action_search, 5);
        navigationBar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(mSearchBar);
        navigationBar.getPrimaryNavigationBarItemGroup().addNavigationBarItem(mBackBar);
    }

    /**
     * desc: 初始化带输入框的NavigationBar
     * </p>
     */
    private void InitSearchNavagationBar() {
        // mSearchBar stays null on this path; ChangTitleToFilter and ChangeTitleToList rely on
        // that null to tell the search-box bar from the plain title bar.
        mBackBar = getNavigationBar().newNavigationBarItem(NAVIGATIONBAR_BACK_ID, null, R.drawable.ic_back, 3);
        getNavigationBar().setDisplayOptions(2);
        getNavigationBar().setCustomView(R.layout.layout_search_title);
        getNavigationBar().getPrimaryNavigationBarItemGroup().addNavigationBarItem(mBackBar);
        // The custom title shows the intent's "key" text, and a click on it reaches onClick, which
        // opens the search screen again.
        mSearchView = findViewById(R.id.layout_search_title);
        mSearchView.setOnClickListener(this);
        ((TextView) findViewById(R.id.layout_search_text)).setText(getIntent().getStringExtra("key"));
    }

    /**
     * desc: 改变TITLE为筛选TItle
     * </p>
     */
    private void ChangTitleToFilter() {
        // With a search item present, only that item is removed. On the search-box bar, switching
        // to display option 4 shows the text title in place of the custom view.
        if (mSearchBar != null) {
            getNavigationBar().getSecondaryNavigationBarItemGroup().removeNavigationBarItem(mSearchBar);
        } else {
            getNavigationBar().setDisplayOptions(4);
        }
        getNavigationBar().setTitle(getResources().getString(R.string.filter_narrow_by));
        // Marks that ChangeTitleToList has something to undo.
        mIsFilterTitle = true;
    }

    /**
     * desc: 改变TITLE为列表TItle
     * </p>
     */
    private void ChangeTitleToList() {
        // The guard lets several close paths (back item, back key, close notice and
        // onDrawerClosed) all call this for one close, while mSearchBar is re-added only once.
        if (!mIsFilterTitle) {
            return;
        }
        mIsFilterTitle = false;
        if (mSearchBar == null) {
            // Display option 2 brings back the custom search view set in InitSearchNavagationBar.
            getNavigationBar().setDisplayOptions(2);
        } else {
            getNavigationBar().getSecondaryNavigationBarItemGroup().addNavigationBarItem(mSearchBar);
            // The restored title is read from mFilterContent, filled in InitData, rather than
            // straight from the intent.
            if (SEARCH_TYPE_KEYWORD == getIntent().getIntExtra("type", 0)) {
                getNavigationBar().setTitle(StringUtils.FormatTitleString(mFilterContent.keyword));
            } else if (SEARCH_TYPE_CATEGORY == getIntent().getIntExtra("type", 0)) {
                getNavigationBar().setTitle(StringUtils.FormatTitleString(mFilterContent.categoryName));
            }
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        // Back closes an open filter drawer and restores the list title first; the activity
        // finishes only when the drawer is already closed.
        super.onNavigationItemClick(item);
        switch (item.getId()) {
            case NAVIGATIONBAR_SEARCH_ID:
                openActivity(ActivitySearch.class);
                break;
            case NAVIGATIONBAR_BACK_ID:
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    ChangeTitleToList();
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * desc: 初始化布局
     * </p>
     */
    private void InitView() {
        // Child index 1 of mContentView is the slot that addErrView and dismissErrView swap
        // between mFirstView and the error layout.
        mContentView = findViewById(R.id.acty_goods_list_content_line);
        mFirstView = findViewById(R.id.acty_goods_list_content_rl);
        mBackTopBtn = findViewById(R.id.acty_goods_list_back_top);
        mBackTopBtn.setOnClickListener(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.acty_goods_list_drawerlayout);
        // The drawer starts locked closed, so it can't be swiped open; MyDrawerLayoutListener
        // unlocks it while it is open and locks it again after it closes.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerListener(new MyDrawerLayoutListener());
        InitListView();
        InitGridView();
        mSortBy = findViewById(R.id.layout_goods_filter_sort);
        mGrid = (ImageView) findViewById(R.id.layout_goods_filter_grid);
        mFilter = findViewById(R.id.layout_goods_filter_filter);
        mFilter.setOnClickListener(this);
        mGrid.setOnClickListener(this);
        mSortBy.setOnClickListener(this);
        mFilterRootView = findViewById(R.id.acty_goods_list_filter);
        // For new_arrived the filter bar is taken out of its parent. mFilterRootView still refers
        // to it, so later visibility changes act on a view that is no longer in the layout.
        if (getIntent().getBooleanExtra("new_arrived", false)) {
            ((ViewGroup) mFilterRootView.getParent()).removeView(mFilterRootView);
        }
        // The grid is the view shown at start; the list stays hidden until the toggle in onClick.
        mListView.setVisibility(View.GONE);
    }


    private void InitListView() {
        // The footer is inflated without a parent and added to the loading layout below. It starts
        // hidden, and SearchResultProgress shows it once the last page is loaded.
        mFootView = LayoutInflater.from(this).inflate(R.layout.item_no_more, null);
        mListView = (PullToRefreshListView) findViewById(R.id.acty_goods_list);
        // Only the pull from the end is enabled, which is why the pull-down callback is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is fetched only when no request is in flight, a result exists and
                // mCurrentPage*PAGE_SIZE is below f2.f1. For example, on page 2 with PAGE_SIZE 10
                // the product is 20, so page 3 is requested only if f2.f1 is above 20. Otherwise
                // the indicator is stopped at once so it doesn't keep spinning.
                if (!mIsRequesting && mSearchResult != null && mSearchResult.data.f2 != null && mCurrentPage * PAGE_SIZE < mSearchResult.data.f2.f1) {
                    // The page is raised before the request is sent. Both failure handlers lower
                    // it again, so a failed page can be pulled for once more.
                    mCurrentPage++;
                    Search();
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
        mFootView.setVisibility(View.GONE);
        mAdapter = new GoodsListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new GoodsItemClickListener());
        mListView.setOnScrollListener(new ListViewOnScrollListener());
        // The labels are set through the proxy so they apply to the pull-from-end loading view
        // that holds the footer.
        ILoadingLayout loadingLayout = mListView.getLoadingLayoutProxy();
        loadingLayout.setPullLabel(getString(R.string.label_pull_up));
        loadingLayout.addCustomerView(mFootView);
        loadingLayout.setRefreshingLabel(getString(R.string.label_pull_up_loading));
        loadingLayout.setReleaseLabel(getString(R.string.label_pull_up));
    }

    private void InitGridView() {
        // Same setup as the list, except that the activity itself is the refresh listener, so grid
        // paging runs through onPullUpToRefresh at the end of the class.
        mGridFootView = LayoutInflater.from(this).inflate(R.layout.item_no_more, null);
        mGridView = (PullToRefreshGridView) findViewById(R.id.acty_goods_list_gridview);
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mGridView.setOnRefreshListener(this);
        mGridFootView.setVisibility(View.GONE);
        mGridAdapter = new GoodsListGridAdapter(this);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new GridItemClickListener());
        mGridView.setOnScrollListener(new GridViewOnScrollListener());
        ILoadingLayout loadingLayout = mGridView.getLoadingLayoutProxy();
        loadingLayout.setPullLabel(getString(R.string.label_pull_up));
        loadingLayout.addCustomerView(mGridFootView);
        loadingLayout.setRefreshingLabel(getString(R.string.label_pull_up_loading));
        loadingLayout.setReleaseLabel(getString(R.string.label_pull_up));
    }

    /**
     * desc: 显示排序弹框
     * </p>
     */
    private void ShowPopWindow() {
        // The popup is built once, sized to the drawer layout's current width and height, and then
        // reused; each later call toggles it between shown and dismissed.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_sort_by, null, false);
            // Clicks on the inflated root view are sent to the activity's onClick.
            view.setOnClickListener(this);
            mPopupWindow = new PopupWindow(view, mDrawerLayout.getWidth(), mDrawerLayout.getHeight());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mSortList = (ListView) view.findViewById(R.id.layout_sort_by_list);
            mSortAdapter = new SortAdapter(this);
            mSortList.setAdapter(mSortAdapter);
            mSortList.setOnItemClickListener(new SortItemClickListener());
            // Labels come from search_result_sortby and ids from search_result_sortby_id, which
            // InitData loads. SortItemClickListener pairs them by position, so both arrays need
            // the same order and length.
            String[] sortBy = getResources().getStringArray(R.array.search_result_sortby);
            for (String sort : sortBy) {
                mSortAdapter.add(sort);
            }
            // The first entry is marked when the popup is created; setSortIndex later moves the
            // mark to match sortType.
            mSortAdapter.setSelIndex(0);
            // A background drawable is set together with outside-touchable, so a touch outside the
            // popup dismisses it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // The popup is top-aligned at the drawer layout's vertical offset in the window.
            int[] location = new int[2];
            mDrawerLayout.getLocationInWindow(location);
            // Any failure from showAtLocation is rethrown as an IllegalStateException with a fixed
            // message, and the original exception is not attached.
            try {
                mPopupWindow.showAtLocation(mDrawerLayout, Gravity.TOP, 0, location[1]);
            } catch (Exception e) {
                throw new IllegalStateException("bad token of activitygoodlist");
            }

        }
    }

    private void InitData() {
        // These ids are what setSortIndex and SortItemClickListener compare with and store in
        // sortType.
        mSortIds = getResources().getStringArray(R.array.search_result_sortby_id);
        mFragmentManager = getSupportFragmentManager();
        // The first-level filter fragment is attached before the first search, so setFilterData
        // finds it current when the response arrives.
        ChangeFragment(FragmentFilterFirst.class.getName());
        if (SEARCH_TYPE_KEYWORD == getIntent().getIntExtra("type", 0)) {
            mFilterContent.keyword = getIntent().getStringExtra("key");
            // A brandId extra of 0 or less, or none at all, leaves brandId empty, so the keyword
            // request leaves out its brand parameter.
            if (getIntent().getLongExtra("brandId", 0) > 0) {
                mFilterContent.brandId = String.valueOf(getIntent().getLongExtra("brandId", 0));
            }
            // Keyword searches take the category from the "categoryId" extra and category searches
            // from "category"; FilterReSet restores from the same extras.
            mFilterContent.category = getIntent().getStringExtra("categoryId");
        } else if (SEARCH_TYPE_CATEGORY == getIntent().getIntExtra("type", 0)) {
            if (getIntent().getLongExtra("brandId", 0) > 0) {
                mFilterContent.brandId = String.valueOf(getIntent().getLongExtra("brandId", 0));
            }
            mFilterContent.category = getIntent().getStringExtra("category");
            mFilterContent.categoryName = getIntent().getStringExtra("categoryName");
        }
        // The dialog covers the first load. Any dismissal of it cancels both request tags in
        // onProgressDialogDismiss.
        showProgressDialog(true);
        Search();
    }

    /**
     * desc: 搜索请求
     * </p>
     */
    private void RequestKeyWordSearch() {
        // Cancelling by tag first means only the latest keyword request can deliver a response to
        // the shared handlers.
        HttpUtils.getInstance().cancelRequest(HTTP_KEYWORD_TAG);
        getNavigationBar().setTitle(StringUtils.FormatTitleString(mFilterContent.keyword));
        SearchKeyWordRequest request = new SearchKeyWordRequest(new RequestListener<EntitySearchResult>() {
            @Override
            public void onResponse(EntitySearchResult response) {
                SearchResultProgress(response);
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                SearchResultErrProgress();
                if (mFilterContent != null && mFilterContent.keyword != null) {
                    // Failure is logged for analytics only when keyword is non-null; logging for
                    // coded responses happens in SearchResultProgress.
                    BuriedPointUtils.search(getApplicationContext(), "KeyWord", mFilterContent.keyword, false);
                }
            }
        });
        // Every field of mFilterContent except brandId and category is always put, even when
        // empty. Page size and page number go as strings, for example "10" and "2" for the second
        // page.
        Map<String, String> params = new HashMap<>();
        params.put("p1", "sysToken");
        params.put("p3", mFilterContent.keyword);
        params.put("p4", mFilterContent.priceType);
        params.put("p5", mFilterContent.price);
        params.put("p6", mFilterContent.sortType);
        params.put("p7", mFilterContent.currency);
        params.put("p8", String.valueOf(PAGE_SIZE));
        params.put("p9", String.valueOf(mCurrentPage));
        params.put("p10", mFilterContent.categoryName);
        // The brand and category-id parameters are sent only when set: by the intent (InitData)
        // or by the filter drawer.
        if (!TextUtils.isEmpty(mFilterContent.brandId)) {
            params.put("p11", mFilterContent.brandId);
        }
        if (!TextUtils.isEmpty(mFilterContent.category)) {
            params.put("p12", mFilterContent.category);
        }
        params.put("p13", mFilterContent.expand);
        params.put("p14", mFilterContent.country);
        params.put("p15", mFilterContent.transport);
        // Set just before sending. Both response handlers clear it, and neither pull-up handler
        // pages while it is true.
        mIsRequesting = true;
        HttpUtils.getInstance().StringRequestPost(request, params, HTTP_KEYWORD_TAG);
    }

    /**
     * desc: 分类搜索
     * </p>
     */
    private void RequestCategorySearch() {
        // Same cancel-then-send pattern as the keyword request, but under its own tag.
        HttpUtils.getInstance().cancelRequest(HTTP_CATEGORY_TAG);
        getNavigationBar().setTitle(StringUtils.FormatTitleString(mFilterContent.categoryName));
        SearchCategoryRequest request = new SearchCategoryRequest(new RequestListener<EntitySearchResult>() {
            @Override
            public void onResponse(EntitySearchResult response) {
                SearchResultProgress(response);
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                SearchResultErrProgress();
                if (mFilterContent != null && mFilterContent.keyword != null) {
                    // For category searches keyword keeps its default value, which is not null, so
                    // this logging still runs.
                    BuriedPointUtils.search(getApplicationContext(), "Category", mFilterContent.keyword, false);
                }
            }
        });
        // Unlike the keyword request, brandId and category are passed even when empty, and the
        // request is sent with GET instead of POST.
        request.setArgs("", mFilterContent.category, mFilterContent.sortType, mFilterContent.expand, mFilterContent.brandId, mFilterContent.currency, PAGE_SIZE, mCurrentPage, mFilterContent.price);
        request.mP11 = mFilterContent.country;
        request.mP12 = mFilterContent.transport;
        mIsRequesting = true;
        HttpUtils.getInstance().StringRequestGet(request, HTTP_CATEGORY_TAG);
    }

    /**
     * desc: 搜索请求返回后进行的处理
     * </p>
     */
    private void SearchResultProgress(EntitySearchResult response) {
        // Clears the busy flag and stops both refresh indicators, whichever view is visible, so
        // the hidden view never keeps refreshing.
        mIsRequesting = false;
        dismissProgressDialog();
        mListView.onRefreshComplete();
        mGridView.onRefreshComplete();
        // mBackTopBtn, hidden by Search(), comes back only if the visible view's first visible
        // position is past 10.
        if (mListView.getVisibility() == View.VISIBLE)
            mBackTopBtn.setVisibility(mListView.getRefreshableView().getFirstVisiblePosition() > 10 ? View.VISIBLE : View.GONE);
        else
            mBackTopBtn.setVisibility(mGridView.getRefreshableView().getFirstVisiblePosition() > 10 ? View.VISIBLE : View.GONE);
        // Any response whose code is not exactly "1", including a null response or an empty code,
        // takes the failure branch.
        if (response == null || TextUtils.isEmpty(response.code) || !"1".equals(response.code)) {
            // Undoes the pull-up increment. Page 1 is never lowered, so a failed first load stays
            // on page 1.
            if (mCurrentPage != 1) {
                mCurrentPage--;
            }
            // If paging fails while items are already listed and this was not a filter or sort
            // search, the list is left as it was and no error view appears. A failed filter search
            // falls through to the no-data view even when old items exist.
            if (!mIsFilterSearch && mAdapter != null && !mAdapter.items().isEmpty()) {
                if (mFilterContent != null && mFilterContent.keyword != null) {
                    BuriedPointUtils.search(getApplicationContext(), SEARCH_TYPE_CATEGORY == getIntent().getIntExtra("type", 0) ? "Category" : "KeyWord", mFilterContent.keyword, false);
                }
                return;
            }
            // The argument true selects the no-data look, not the network one.
            showErrView(true);
            if (mFilterContent != null && mFilterContent.keyword != null) {
                BuriedPointUtils.search(getApplicationContext(), SEARCH_TYPE_CATEGORY == getIntent().getIntExtra("type", 0) ? "Category" : "KeyWord", mFilterContent.keyword, false);
            }
        } else {
            if (mFilterContent != null && mFilterContent.keyword != null) {
                BuriedPointUtils.search(getApplicationContext(), SEARCH_TYPE_CATEGORY == getIntent().getIntExtra("type", 0) ? "Category" : "KeyWord", mFilterContent.keyword, true);
            }
            // The f3 section of the first successful response is copied onto every later response.
            // Values that SecondFilterItemClick wrote into its entries therefore survive paging
            // and filtering.
            EntitySearchResult.Data.F3 oldFilter = null;
            if (mSearchResult != null && mSearchResult.data != null) {
                oldFilter = mSearchResult.data.f3;
            }
            mSearchResult = response;
            if (oldFilter != null) {
                mSearchResult.data.f3 = oldFilter;
            }
            // The drawer is filled only once; see mFistLoadFilter in setFilterData.
            setFilterData();
            // Filter and sort searches replace the items, while a pull-up appends to them.
            if (mIsFilterSearch) {
                mAdapter.items().clear();
                mGridAdapter.items().clear();
            }
            // A success with no f2 or no f7 clears both adapters and shows the no-data view.
            if (response.data.f2 != null && response.data.f2.f7 != null) {
                dismissErrView();
                mAdapter.items().addAll(response.data.f2.f7);
                mGridAdapter.items().addAll(response.data.f2.f7);
                // notifyDataSetInvalidated follows a replace, and notifyDataSetChanged follows an
                // append.
                if (mIsFilterSearch) {
                    mAdapter.notifyDataSetInvalidated();
                    mGridAdapter.notifyDataSetInvalidated();
                } else {
                    mAdapter.notifyDataSetChanged();
                    mGridAdapter.notifyDataSetChanged();
                }
                BuriedPointUtils.viewList(this, response.data.f2.f7);
                // Both footers appear once mCurrentPage*PAGE_SIZE reaches f2.f1. With 23 as f2.f1,
                // page 2 gives 20, so they stay hidden, and page 3 gives 30, so they show.
                if ((mCurrentPage * PAGE_SIZE >= mSearchResult.data.f2.f1)) {
                    mFootView.setVisibility(View.VISIBLE);
                    mGridFootView.setVisibility(View.VISIBLE);
                } else {
                    mFootView.setVisibility(View.GONE);
                    mGridFootView.setVisibility(View.GONE);
                }
            } else {
                mAdapter.items().clear();
                mGridAdapter.items().clear();
                mAdapter.notifyDataSetChanged();
                mGridAdapter.notifyDataSetChanged();
                showErrView(true);
            }
        }
        // Cleared after every coded response, success or failure; the exception path in
        // SearchResultErrProgress leaves it as it is.
        if (mIsFilterSearch) {
            mIsFilterSearch = false;
        }

    }

    /**
     * desc: 搜索错误， 请求结束进行的处理
     * </p>
     */
    private void SearchResultErrProgress() {
        // Exception path: the same busy-flag, dialog, indicator and back-to-top cleanup as
        // SearchResultProgress.
        mIsRequesting = false;
        dismissProgressDialog();
        mListView.onRefreshComplete();
        mGridView.onRefreshComplete();
        if (mListView.getVisibility() == View.VISIBLE)
            mBackTopBtn.setVisibility(mListView.getRefreshableView().getFirstVisiblePosition() > 10 ? View.VISIBLE : View.GONE);
        else
            mBackTopBtn.setVisibility(mGridView.getRefreshableView().getFirstVisiblePosition() > 10 ? View.VISIBLE : View.GONE);
        // Undoes the pull-up increment, as in SearchResultProgress; page 1 stays 1.
        if (mCurrentPage != 1) {
            mCurrentPage--;
        }
        // With items already shown, only a connection-failure message appears; with none, the
        // network error view, which retries on click, replaces the list.
        if (mAdapter != null && !mAdapter.items().isEmpty()) {
            showMessage(false, R.string.volley_error_connection_fail);
        } else {
            showErrView(false);
        }
    }

    /**
     * desc: 切换Fragment
     * </p>
     */
    private void ChangeFragment(String fragmentName) {
        // Fragments are tagged with their class name. The current one is detached rather than
        // removed. The target is reattached if the manager already has it, or otherwise created
        // and added to layout_filter_classification_fram. Asking for the fragment that is already
        // current does nothing.
        Fragment saveFragment = mFragmentManager.findFragmentByTag(fragmentName);
        if (mFragment == null || mFragment != saveFragment) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (mFragment != null) {
                transaction.detach(mFragment);
            }
            if (saveFragment == null) {
                saveFragment = Fragment.instantiate(this, fragmentName);
                transaction.add(R.id.layout_filter_classification_fram, saveFragment, fragmentName);
            } else {
                transaction.attach(saveFragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved.
            transaction.commitAllowingStateLoss();
            // mFragment changes at once, although the commit itself runs later, so instanceof
            // checks made right after a switch see the new fragment.
            mFragment = saveFragment;
        }
    }

    /**
     * desc: Fragment FragmentFilterFirst 第一级item点击事件
     * </p>
     */
    public void FirstFilterItemClick(int type, int index) {
        // The index and type are stored for SecondFilterItemClick. The switch has to come before
        // setChildFilterData, which acts only when FragmentfilterSecond is current.
        mFirstFilterSelIndex = index;
        mFirstFilterSelType = type;
        ChangeFragment(FragmentfilterSecond.class.getName());
        setChildFilterData(type, index);
    }

    /**
     * desc:第二级 item点击 事件
     * </p>
     */
    public void SecondFilterItemClick(String id, String name) {
        // Switching back to the first level first makes the setFilterSecondData call at the end
        // reach FragmentFilterFirst.
        ChangeFragment(FragmentFilterFirst.class.getName());
        if (mSearchResult != null) {
            // 4: 扩展属性筛选
            if (4 == mFirstFilterSelType) {
                // Type 4 updates the f5 entry at the stored index; every other type updates the f3
                // entry at that index. Either branch requires f3 from an earlier response.
                EntitySearchResult.Data.F3.ExpandParameterVo expandParam = mSearchResult.data.f3.f5.get(mFirstFilterSelIndex);
                expandParam.childName = name;
                expandParam.childId = String.valueOf(expandParam.f1);
                // childId takes f1 as a string, and then id is overwritten with the parsed choice.
                // A non-numeric id throws NumberFormatException here or at Integer.parseInt below.
                expandParam.id = Long.parseLong(id);
            } else {
                EntitySearchResult.Data.F3.CategoryVo cv = mSearchResult.data.f3.f3.get(mFirstFilterSelIndex);
                cv.childName = name;
                cv.childId = Integer.parseInt(id);
            }
        }
        // The first-level fragment receives the chosen id, name and type to display.
        if (mFragment instanceof FragmentFilterFirst) {
            ((FragmentFilterFirst) mFragment).setFilterSecondData(id, name, mFirstFilterSelType);
        }
    }

    /**
     * desc:关闭第二级筛选级
     * </p>
     */
    public void CloseSecondFilterItem() {
        // Goes back from the second level without changing any stored choice.
        ChangeFragment(FragmentFilterFirst.class.getName());
    }

    /**
     * desc:初始化Filter数据
     * </p>
     */
    private void setFilterData() {
        // The body runs only once per activity: on the first successful response that arrives
        // while the first-level fragment is current. If that response has no f3, the flag is still
        // cleared and the drawer never gets data.
        if (mFragment instanceof FragmentFilterFirst && mSearchResult != null && mFistLoadFilter) {
            mFistLoadFilter = false;
            EntitySearchResult.Data.F3 s = mSearchResult.data.f3;
            if (s != null)
                ((FragmentFilterFirst) mFragment).setFilterData(s.f1, s.f2, s.f3, s.f4, s.f5, s.f6);
        }
    }

    /**
     * desc:初始化二级筛选界面
     * </p>
     */
    private void setChildFilterData(int type, int index) {
        // Type 2 lists every f3 entry and passes the selected entry's childId and f1. Type 4 lists
        // the f3 of the selected f5 entry with that entry's id and f2. Any other type leaves the
        // fragment untouched.
        if (mFragment instanceof FragmentfilterSecond && mSearchResult != null) {
            ArrayList<Object> list = new ArrayList<>();
            switch (type) {
                // 分类筛选
                case 2:
                    list.addAll(mSearchResult.data.f3.f3);
                    ((FragmentfilterSecond) mFragment).setFilterData(mSearchResult.data.f3.f3.get(index).childId, type, mSearchResult.data.f3.f3.get(index).f1, list);
                    break;
                // 扩展属性筛选
                case 4:
                    list.addAll(mSearchResult.data.f3.f5.get(index).f3);
                    ((FragmentfilterSecond) mFragment).setFilterData(mSearchResult.data.f3.f5.get(index).id, type, mSearchResult.data.f3.f5.get(index).f2, list);
                    break;
            }
        }
    }

    /**
     * desc: Filter应用按钮事件处理
     * </p>
     */
    public void FilterApply() {
        // A filter search resets paging to 1 and sets mIsFilterSearch, so the response replaces
        // the list. mIsShowFilterNoData keeps the filter bar visible if the result is empty.
        mIsFilterSearch = true;
        mIsShowFilterNoData = true;
        mCurrentPage = 1;
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
        showProgressDialog(true);
        // Moves the sort popup's mark to match a sortType that may have arrived with the drawer's
        // FilterContent.
        setSortIndex();
        Search();
    }

    /**
     * desc: 根据当前sortType设置当前Choice
     * </p>
     */
    private void setSortIndex() {
        // Marks the first id equal to sortType. No match, an empty sortType or a popup that has
        // not been built yet leaves the mark as it is.
        if (mSortIds != null && mFilterContent != null) {
            String currentId = mFilterContent.sortType;
            for (int i = 0; i < mSortIds.length; i++) {
                if (!TextUtils.isEmpty(currentId) && currentId.equals(mSortIds[i]) && mSortAdapter != null) {
                    mSortAdapter.setSelIndex(i);
                    return;
                }
            }
        }

    }

    private void Search() {
        // Dispatches on the intent type, and each request cancels its own earlier tag first; any
        // other type sends nothing.
        if (SEARCH_TYPE_KEYWORD == getIntent().getIntExtra("type", 0)) {
            RequestKeyWordSearch();
        } else if (SEARCH_TYPE_CATEGORY == getIntent().getIntExtra("type", 0)) {
            RequestCategorySearch();
        }
        // Hidden for the new load; the response handlers decide whether it shows again.
        mBackTopBtn.setVisibility(View.GONE);
    }

    public void FilterReSet() {
        // reset() clears only the drawer fields, so keyword and sortType survive. No search runs
        // here; the next apply notice sends one.
        mIsShowFilterNoData = false;
        mFilterContent.reset();
        // A category chosen in the drawer goes too: back to the one the screen was opened with.
        boolean keyword = SEARCH_TYPE_KEYWORD == getIntent().getIntExtra("type", 0);
        mFilterContent.category = getIntent().getStringExtra(keyword ? "categoryId" : "category");
        mFilterContent.categoryName = keyword ? "" : getIntent().getStringExtra("categoryName");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.acty_goods_list_back_top:
                BackToTop();
                break;
            case R.id.layout_goods_filter_filter:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                ChangTitleToFilter();
                break;
            case R.id.layout_goods_filter_sort:
                ShowPopWindow();
                break;
            case R.id.layout_goods_filter_grid:
                // The toggle icon always shows the other mode: the grid icon while the list is
                // visible, and the list icon while the grid is visible.
                if (mGridView.getVisibility() == View.VISIBLE) {
                    mGrid.setImageResource(R.drawable.acty_good_list_grid);
                    mGridView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mGrid.setImageResource(R.drawable.acty_good_list);
                    mGridView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_search_title:
                // For keyword searches the search screen opens with the current key already filled
                // in; otherwise it opens with null.
                if (SEARCH_TYPE_KEYWORD == getIntent().getIntExtra("type", 0)) {
                    UIHelper.showSearch(this, getIntent().getStringExtra("key"), false);
                } else {
                    UIHelper.showSearch(this, null, false);
                }
                break;
            case R.id.layout_sort_by_view:
                // Reached only after ShowPopWindow has created mPopupWindow, since the view with
                // this id lives in its layout.
                mPopupWindow.dismiss();
                break;
        }
    }

    private void BackToTop() {
        // Jumps the visible view to position 0 and hides the button; the scroll listeners may show
        // it again.
        mBackTopBtn.setVisibility(View.GONE);
        if (mListView.getVisibility() == View.VISIBLE) {
            mListView.getRefreshableView().setSelection(0);
            mListView.getRefreshableView().setSelected(true);
        } else {
            mGridView.getRefreshableView().setSelection(0);
            mGridView.getRefreshableView().setSelected(true);
        }
    }

    private void initErrView() {
        // Built lazily and only once. Its reload and refresh buttons are hidden, so a click on the
        // whole view, set in showErrView, is the only way to retry.
        mErrView = new NonetworkLayout(this);
        mErrImageView = (ImageView) mErrView.findViewById(R.id.nonetwork_image);
        mErrTipText = (TextView) mErrView.findViewById(R.id.nonetwork_text);
        mErrView.findViewById(R.id.reload).setVisibility(View.GONE);
        mErrView.findViewById(R.id.refresh).setVisibility(View.GONE);
    }

    /**
     * No-data mode clears the click action, while network mode retries through
     * OnErrViewClickListener. On no-data the filter bar stays visible only after a filter apply
     * has set mIsShowFilterNoData.
     */
    private void showErrView(boolean isNoData) {
        if (mErrView == null) {
            initErrView();
        }
        addErrView();
        if (isNoData) {
            mErrImageView.setImageResource(R.drawable.seach_result_null);
            mErrTipText.setText(getResources().getString(R.string.no_data));
            mErrView.setOnClickListener(null);
            if (mIsShowFilterNoData) {
                mFilterRootView.setVisibility(View.VISIBLE);
            } else {
                mFilterRootView.setVisibility(View.GONE);
            }
        } else {
            mErrImageView.setImageResource(R.drawable.no_network_layotu_tips);
            mErrTipText.setText(getResources().getString(R.string.no_network_short_tips));
            if (mErrLister == null) {
                mErrLister = new OnErrViewClickListener();
            }
            mErrView.setOnClickListener(mErrLister);
            mFilterRootView.setVisibility(View.GONE);
        }
    }

    private void addErrView() {
        // Swaps whatever sits at index 1 of mContentView for mErrView unless the error layout is
        // already there, so repeated calls never add it twice; dismissErrView puts mFirstView
        // back.
        View dataview = ((ViewGroup) mContentView).getChildAt(1);
        if (!(dataview instanceof NonetworkLayout)) {
            // Params kept from an earlier insertion are reused; the first time, the view gets
            // match-parent in both directions.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mErrView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            ((ViewGroup) mContentView).removeView(dataview);
            ((ViewGroup) mContentView).addView(mErrView, params);
        }
    }

    /**
     * desc: 取消错误、加载View，显示列表数据
     * </p>
     */
    public void dismissErrView() {
        // After the error layout is removed, mFirstView is appended at the end, which puts it back
        // at index 1 when mContentView has two children. The filter bar is shown in both cases.
        View view = ((ViewGroup) mContentView).getChildAt(1);
        if (view instanceof NonetworkLayout) {
            if (mFirstView != null) {
                ((ViewGroup) mContentView).removeViewAt(1);
                ((ViewGroup) mContentView).addView(mFirstView);
            }
        }
        mFilterRootView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the drawer open, Back steps back one level: from the second filter level to the
        // first, or else it closes the drawer. The key is consumed either way.
        boolean isProceed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                if (mFragment instanceof FragmentfilterSecond) {
                    ChangeFragment(FragmentFilterFirst.class.getName());
                } else {
                    ChangeTitleToList();
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                }
                isProceed = true;
            } else {
                isProceed = super.onKeyDown(keyCode, event);
            }
        } else {
            isProceed = super.onKeyDown(keyCode, event);
        }
        return isProceed;
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed and cleared, and both request tags are cancelled, before the base
        // class tears down.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        HttpUtils.getInstance().cancelRequest(HTTP_KEYWORD_TAG);
        HttpUtils.getInstance().cancelRequest(HTTP_CATEGORY_TAG);
        super.onDestroy();
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        String event = intent.getStringExtra("key");
        if ("notify_filter_reset".equals(event)) {
            FilterReSet();
        } else if ("notify_filter_apply".equals(event)) {
            // The drawer's FilterContent arrives as a Serializable under "value2" and fillSelf
            // copies it in. A positive brandId extra on the intent then overrides any brand chosen
            // in the drawer.
            FilterContent content = (FilterContent) intent.getSerializableExtra("value2");
            mFilterContent.fillSelf(content);
            if (getIntent().getLongExtra("brandId", 0) > 0) {
                mFilterContent.brandId = String.valueOf(getIntent().getLongExtra("brandId", 0));
            }
            FilterApply();
        } else if ("notify_filter_close".equals(event)) {
            ChangeTitleToList();
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Returns the live object, not a copy, so callers read and change the activity's own filter
     * state.
     */
    public FilterContent getFilterContent() {
        return mFilterContent;
    }

    @Override
    public void onNetworkChanged() {
        // mIsFirst skips the re-search on the first callback. After that, getting the network back
        // with an empty list starts a new search. Losing the network adds the top tip once through
        // addContentView, and shows the error view only when nothing is listed.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetWorkTips != null) {
                mNoNetWorkTips.setVisibility(View.GONE);
            }
            dismissErrView();
            if (mAdapter.items().isEmpty() && !mIsFirst) {
                showProgressDialog(true);
                Search();
            }
        } else {
            if (mNoNetWorkTips == null) {
                mNoNetWorkTips = new NonetworkTopTips(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                addContentView(mNoNetWorkTips, params);
            }
            mNoNetWorkTips.setVisibility(View.VISIBLE);
            if (mAdapter.items().isEmpty()) {
                showErrView(false);
            } else {
                dismissErrView();
            }
        }
        mIsFirst = false;
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Cancelling the dialog finishes the activity if either adapter is empty.
        if (mAdapter == null || mAdapter.isEmpty() || mGridAdapter == null || mGridAdapter.isEmpty()) {
            finish();
        }
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // Every dismissal cancels both tags, including the dismissProgressDialog calls that the
        // handlers make after a response has already arrived.
        HttpUtils.getInstance().cancelRequest(HTTP_KEYWORD_TAG);
        HttpUtils.getInstance().cancelRequest(HTTP_CATEGORY_TAG);
    }

    /**
     * Retries only when the network is available; otherwise it shows a message and leaves the
     * error view in place.
     */
    class OnErrViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                dismissErrView();
                showProgressDialog(true);
                Search();
            } else {
                showMessage(false, R.string.no_network_tips);
            }
        }
    }

    /**
     * Holds every search parameter and travels as a Serializable in the apply notice. Defaults:
     * sortType is sort_default_desc, currency comes from LanguageUtils and every other field is an
     * empty string.
     */
    public static class FilterContent implements Serializable {

        private static final long serialVersionUID = 1L;

        public String keyword = "";

        public String category = "";

        public String sortType = "sort_default_desc";

        public String priceType = "";

        public String price = "";

        public String currency = LanguageUtils.getCurrentCurrency();

        public String expand = "";

        public String brandId = "";

        public String categoryName = "";

        public String country = "";

        public String transport = "";

        /**
         * keyword, category, categoryName and sortType are left unchanged, and currency is read
         * again from LanguageUtils.
         */
        public void reset() {
            price = "";
            priceType = "";
            currency = LanguageUtils.getCurrentCurrency();
            expand = "";
            brandId = "";
            country = "";
            transport = "";
        }

        /**
         * keyword and currency are not copied. category and categoryName are replaced only when
         * the incoming name is non-empty. A null argument throws NullPointerException.
         */
        public void fillSelf(FilterContent filterContent) {
            sortType = filterContent.sortType;
            price = filterContent.price;
            priceType = filterContent.priceType;
            expand = filterContent.expand;
            brandId = filterContent.brandId;
            country = filterContent.country;
            transport = filterContent.transport;
            if (!TextUtils.isEmpty(filterContent.categoryName)) {
                categoryName = filterContent.categoryName;
                category = filterContent.category;
            }
        }
    }

    /**
     * List positions are shifted by one: position 1 opens item 0, and position 0 or any position
     * past the item count opens nothing.
     */
    private class GoodsItemClickListener implements AdapterView.OnItemClickListener, BaseErrInterface {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0 && position <= mAdapter.items().size()) {
                UIHelper.showProductDetail(ActivityGoodsList.this, ((EntitySearchResult.Data.F2.F7) mAdapter.items().get(position - 1)).f1, 0);
            }
        }

        @Override
        public void onErrViewClick() {
            dismissErrView();
        }
    }

    /**
     * Grid positions map straight to item indexes in mAdapter, which holds the same items as
     * mGridAdapter because SearchResultProgress fills them together.
     */
    private class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UIHelper.showProductDetail(ActivityGoodsList.this, ((EntitySearchResult.Data.F2.F7) mAdapter.items().get(position)).f1, 0);
        }

    }


    /**
     * Unlocks the drawer while it is open and locks it closed again afterwards. On every close it
     * returns to the first filter level and restores the list title, whatever caused the close.
     */
    private class MyDrawerLayoutListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (!(mFragment instanceof FragmentFilterFirst)) {
                ChangeFragment(FragmentFilterFirst.class.getName());
            }
            ChangeTitleToList();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    /**
     * A sort choice runs like a filter search: page 1, with the results replacing the list. The
     * position indexes mSortIds, so the id array must be at least as long as the label list.
     */
    private class SortItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPopupWindow.dismiss();
            mSortAdapter.setSelIndex(position);
            mFilterContent.sortType = mSortIds[position];
            showProgressDialog(true);
            mCurrentPage = 1;
            mIsFilterSearch = true;
            Search();
        }

    }

    private class ListViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The button follows the index just past the last visible row. For example, first 4
            // with 7 visible gives 11, so it shows; first 3 with 7 visible gives 10, so it hides.
            if (firstVisibleItem + visibleItemCount > 10 && View.GONE == mBackTopBtn.getVisibility()) {
                mBackTopBtn.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem + visibleItemCount <= 10 && mBackTopBtn.getVisibility() == View.VISIBLE) {
                mBackTopBtn.setVisibility(View.GONE);
            }
        }

    }

    private class GridViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only firstVisibleItem is used. At exactly 10 neither branch runs, so the button
            // keeps whatever state it had.
            if (firstVisibleItem > 10 && View.GONE == mBackTopBtn.getVisibility()) {
                mBackTopBtn.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem < 10 && mBackTopBtn.getVisibility() == View.VISIBLE) {
                mBackTopBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Grid paging uses the same rule as the list's pull-up in InitListView: the next page only
        // when not busy and mCurrentPage*PAGE_SIZE is below f2.f1.
        if (!mIsRequesting && mSearchResult != null && mSearchResult.data.f2 != null && mCurrentPage * PAGE_SIZE < mSearchResult.data.f2.f1) {
            mCurrentPage++;
            Search();
        } else {
            refreshView.onRefreshComplete();
        }
    }
}
