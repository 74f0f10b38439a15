/*
 * Shows a product's reviews in a pull-to-refresh list, ten per page, filtered by good or bad tabs.
 * onContentChanged reads the product id, sets up the views and sends two requests: one for a
 * review page and one for the counts that label the tabs. onRefresh sets mIsRefresh and the page
 * number before each request. onResponse then replaces or appends rows and chooses whether loading
 * more stays possible, and onErrorResponse undoes a page increment. Both requests share the
 * "Reviews" tag, so onDestroy cancels them together. The more item shows or hides a
 * quick-navigation fragment over the content.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityReviewCounts;
import jd.cdyjy.overseas.market.indonesia.entity.EntityReviews;
import jd.cdyjy.overseas.market.indonesia.entity.ShareData;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.ReviewCountRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ReviewsRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.ReviewListAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentQuickNavigation;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkLayout;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

public class ActivityProductReviews extends BaseActivity implements RequestListener<EntityReviews>,
        ErrorRequestListener<Exception>, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>
        , RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_SHARE_DATA = "ShareData";

    private PullToRefreshListView mReviews;
    private ReviewListAdapter mAdapter;
    private View mNoReviews;
    private View mNoNetworkTip;
    private NonetworkLayout mNonetworkLayout;

    private RadioGroup mTabs;
    private RadioButton mGood;
    private RadioButton mBad;

    private RequestListener<EntityReviewCounts> mReviewCountsRequestListener = new RequestListener<EntityReviewCounts>() {
        @Override
        public void onResponse(EntityReviewCounts response) {
            // A code of "1" marks a successful response. Otherwise the tabs keep their plain
            // labels.
            if (response != null && "1".equals(response.getCode())) {
                if (response.reviewCount != null) {
                    mGood.setText(getString(R.string.tab_good_with_count, response.reviewCount.goodCount));
                    mBad.setText(getString(R.string.tab_bad_with_count, response.reviewCount.badCount));
                }
            }
        }
    };

    private ErrorRequestListener<Exception> mReviewCountsErrorListener = new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {

        }
    };

    /**
     * Both requests are built while the activity is constructed and reused for every send, so the
     * product id and page number set on them later carry into each resend.
     */
    private ReviewCountRequest mReviewCountsRequest = new ReviewCountRequest(mReviewCountsRequestListener, mReviewCountsErrorListener);
    private ReviewsRequest mReviewsRequest = new ReviewsRequest(this, this);
    private boolean mIsRefresh = true;

    private FragmentQuickNavigation mFragmentQuickNavigation = new FragmentQuickNavigation();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_reviews);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment still registered under this tag does not belong to the new
        // mFragmentQuickNavigation field, so it is removed to keep the two from appearing
        // together.
        Fragment fragment = manager.findFragmentByTag(FragmentQuickNavigation.class.getName());
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onNetworkChanged() {
        mNoNetworkTip.setVisibility(NetUtils.isNetworkAvailable(getApplicationContext()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        /**
         * 获取传递过来的参数值
         */
        mReviewsRequest.productId = mReviewCountsRequest.productId = getIntent().getLongExtra(EXTRA_ID, 0);
        mReviewsRequest.count = 10;

        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        navigationBar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(navigationBar.newNavigationBarItem(R.id.more, "",
                R.drawable.ic_action_more, 5));

        mAdapter = new ReviewListAdapter(this);
        mReviews = (PullToRefreshListView) findViewById(R.id.reviews);
        mReviews.setMode(PullToRefreshBase.Mode.BOTH);
        mReviews.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        mReviews.setOnRefreshListener(this);
        mReviews.setOnItemClickListener(this);
        mReviews.setAdapter(mAdapter);
        mNoReviews = findViewById(R.id.noReviews);
        mNoNetworkTip = findViewById(R.id.noNetwordTip);
        mNonetworkLayout = (NonetworkLayout) findViewById(R.id.noNetwork);
        mNonetworkLayout.findViewById(R.id.reload).setVisibility(View.GONE);
        mNonetworkLayout.setOnClickListener(this);
        if (!NetUtils.isNetworkAvailable(this)) {
            mNonetworkLayout.setVisibility(View.VISIBLE);
        }
        mTabs = (RadioGroup) findViewById(R.id.tabs);
        mTabs.setOnCheckedChangeListener(this);
        mGood = (RadioButton) findViewById(R.id.good);
        mBad = (RadioButton) findViewById(R.id.bad);
        // This applies the initially checked tab's filter to the still empty adapter.
        onCheckedChanged(mTabs, mTabs.getCheckedRadioButtonId());

        showProgressDialog(true);
        HttpUtils.getInstance().StringRequestGet(mReviewsRequest, false, "Reviews");
        HttpUtils.getInstance().StringRequestGet(mReviewCountsRequest, false, "Reviews");

        mFragmentQuickNavigation.setShareData((ShareData) getIntent().getSerializableExtra(EXTRA_SHARE_DATA));
    }

    @Override
    public void onResponse(EntityReviews response) {
        // A first load, a refresh, load-more and a retry all end here, so the spinner and the
        // no-network layout are cleared in every case.
        mReviews.onRefreshComplete();
        mNonetworkLayout.setVisibility(View.GONE);
        dismissProgressDialog();
        if (response != null && "1".equals(response.getCode())) {
            if (response.reviewsInfo != null) {
                displayData(response.reviewsInfo);
                // Loading more stays enabled while fewer rows are loaded than the server total (the
                // tabs show only part of them). For example, 20 of 35 keeps BOTH, while 35 of 35
                // allows only pulling from the start.
                mReviews.setMode(mReviewsRequest.page * mReviewsRequest.count < response.reviewsInfo.total ? PullToRefreshBase.Mode.BOTH :
                        PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            showMessage(false, R.string.server_response_code_error);
        }
        // The empty view is attached only after a response, so the "no reviews" placeholder does
        // not appear while the first page is loading.
        mReviews.getRefreshableView().setEmptyView(mNoReviews);
    }


    private void displayData(EntityReviews.EntityReviewsInfo response) {
        if (mIsRefresh) {
            // A pull from the start replaces the rows, and a pull from the end appends the next
            // page.
            mAdapter.setData(response.skuReviews);
        } else {
            mAdapter.addData(response.skuReviews);
        }
        // The shown rows follow the checked tab.
        onCheckedChanged(mTabs, mTabs.getCheckedRadioButtonId());
    }

    @Override
    public void onProgressDialogCancel() {
        // Cancelling the progress dialog shown for the first load closes the screen.
        finish();
    }

    @Override
    public void onErrorResponse(Exception error) {
        if (!mIsRefresh) {
            // This undoes onRefresh's increment, so the next load-more asks for the same page
            // again. For example, if page 3 fails the counter goes back to 2, and the next pull
            // requests 3 again.
            mReviewsRequest.page--;
        }
        mReviews.onRefreshComplete();
        dismissProgressDialog();
        showMessage(false, R.string.volley_error_connection_fail);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mAdapter.getFilter().filter(checkedId == R.id.bad ? ReviewListAdapter.FILTER_BAD : ReviewListAdapter.FILTER_GOOD);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page resets to 1 when pulling from the start and advances by one when pulling from
        // the end. The response handler reads mIsRefresh to decide between replacing and
        // appending.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            mIsRefresh = true;
            mReviewsRequest.page = 1;
        } else {
            mIsRefresh = false;
            mReviewsRequest.page++;
        }
        HttpUtils.getInstance().StringRequestGet(mReviewsRequest, false, "Reviews");
    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        switch (item.getId()) {
            case R.id.more:
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment fragment = manager.findFragmentByTag(FragmentQuickNavigation.class.getName());
                // The first tap adds the fragment over the activity content. Later taps detach it
                // if it is shown and reattach it if it was detached, so the same instance toggles.
                if (fragment == null) {
                    transaction.add(android.R.id.content, mFragmentQuickNavigation, FragmentQuickNavigation.class.getName());
                } else {
                    if (mFragmentQuickNavigation.isDetached()) {
                        transaction.attach(mFragmentQuickNavigation);
                    } else {
                        transaction.detach(mFragmentQuickNavigation);
                    }
                }
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.getInstance().cancelRequest("Reviews");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noNetwork:
                // The retry resends the request with its current page, and mIsRefresh is not
                // changed.
                HttpUtils.getInstance().StringRequestGet(mReviewsRequest, false, "Reviews");
                break;
        }
    }

}
