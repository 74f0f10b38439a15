/*
 * Shows the signed-in user's balance bill as a paged pull-to-refresh list with a balance header on
 * top. loadData sends a request for page mCurPageNum, and its callbacks fill BalanceBillAdapter,
 * replace the header on page 1, pick the pull modes from the total count, and show ErrorView when
 * nothing can be listed. onCreate, pull-down and the error view all reset to page 1, while pull-up
 * moves to the next page. mCurOperation holds the tag of the request in flight, so dialog
 * dismissal, dialog cancel and onDestroy can cancel it through HttpUtils.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBalanceBillList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestBalanceBill;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.BalanceBillAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityBalanceBill extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    //获取账单列表
    private static final String GET_BILL_LIST = "billlist";
    //默认起始页为1
    private int mCurPageNum = 1;
    //总条数
    private int mItemCount;
    //当前操作
    private String mCurOperation;
    //账单头
    private LinearLayout mLlHeader;
    //显示账单余额
    private TextView mTvBalance ;
    //显示无网络信息
    private RelativeLayout mNoNetworkLayout;

    /**
     * Its modes decide whether pull-up paging is offered, and loadData switches them after every
     * response.
     */
    private PullToRefreshListView mListView;

    /**
     * Holds the rows of every loaded page in order: page 1 replaces them and later pages append.
     */
    private BalanceBillAdapter mAdapter;

    /**
     * Created once in initView and reused as the list's empty view, both for the empty-bill state
     * and for the clickable retry state.
     */
    private ErrorView mErrorView;

    //返回顶部
    private View mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_balance_bill);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.balance_bill_acty_title);
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        initView();
        // The dialog is shown before loadData, which only sends the request when AppConfig holds
        // user info.
        showProgressDialog(true);
        loadData();
    }

    private void loadData(){
        RequestBalanceBill request = new RequestBalanceBill(new RequestListener<EntityBalanceBillList>() {
            @Override
            public void onResponse(EntityBalanceBillList response) {
                if(null != response){
                    // The total count is read only from page 1, so later pages compare their
                    // running adapter count against that first value.
                    if(mCurPageNum == 1&&null != response.data){
                        mItemCount = response.data.f3;
                    }
                    if("1".equals(response.code)){
                        // A successful page 1 with no rows clears the old rows and the header,
                        // then shows a non-clickable empty view, so the empty state cannot be
                        // tapped to reload.
                        if((null == response.data||null==response.data.f2||response.data.f2.size()==0)&& mCurPageNum == 1){
                            mAdapter.removeAll();
                            if(null!=mLlHeader){
                                mListView.getRefreshableView().removeHeaderView(mLlHeader);
                            }
                            showNoData(R.drawable.order_list_no_data, getString(R.string.balance_bill_acty_no_data), false);
                        }
                        // The header is removed before it is added again because mLlHeader is one
                        // reused instance. The balance shown comes from f1.
                        if(null!=response.data&&mCurPageNum==1){
                            if(null!=mLlHeader){
                                mListView.getRefreshableView().removeHeaderView(mLlHeader);
                            }
                            mListView.getRefreshableView().addHeaderView(getBalanceView(response.data.f1));
                        }
                    }else{
                        // A failed code shows a tappable retry view only when nothing is listed.
                        // When rows are already shown, a toast appears and the rows stay visible.
                        if(mAdapter.getCount()==0){
                            showNoData(R.drawable.no_data, getString(R.string.error_prompt_load_fail), true);
                        }else{
                            showMessage(R.string.error_prompt_load_fail);
                        }
                    }
                    // Rows are appended whatever the code was. Page 1 clears the adapter first, so
                    // a pull-down refresh does not duplicate rows.
                    if(null!=response.data&&null!=response.data.f2&&response.data.f2.size()>0){
                        if(mCurPageNum == 1){
                            mAdapter.removeAll();
                        }
                        for(int i=0;i<response.data.f2.size();i++){
                            mAdapter.add(response.data.f2.get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                mListView.onRefreshComplete();
                // Pull-up stays on only while rows remain. With a total of 25, the 10 rows after
                // page 1 give BOTH, and 25 rows after the last page give PULL_FROM_START. A total
                // of 10 or less never offers pull-up.
                if(mAdapter.getCount()== mItemCount||mItemCount<=10){
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Cleared before the dialog is dismissed, so onProgressDialogDismiss and
                // onProgressDialogCancel find no pending request to cancel or report.
                mCurOperation = "";
                dismissProgressDialog();
                // The back-to-top button shows only once the last visible position passes 11.
                mBack.setVisibility(mListView.getRefreshableView().getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);

            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                // A next page that failed is asked for again by the next pull.
                if(mCurPageNum > 1){
                    mCurPageNum--;
                }
                mListView.onRefreshComplete();
                dismissProgressDialog();
                // Same split as for a failed code: a retry view when the list is empty, a toast
                // otherwise.
                if(mAdapter.getCount()==0){
                    showNoData(R.drawable.no_data,getString(getErrorMessage(error, R.string.error_prompt_load_fail)), true);
                }else{
                    showMessage(getErrorMessage(error, R.string.error_prompt_load_fail));
                }
                mBack.setVisibility(mListView.getRefreshableView().getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
            }
        });
        // Without user info nothing is sent, and mCurOperation keeps its previous value.
        if(AppConfig.getInst().getUserInfo()!=null){
            mCurOperation = GET_BILL_LIST;
            request.putParams(AppConfig.getInst().getUserInfo().token,AppConfig.getInst().getUserInfo().pin,mCurPageNum);
            HttpUtils.getInstance().StringRequestGet(request,false,mCurOperation);
        }

    }

    private void initView(){
        mListView = (PullToRefreshListView)findViewById(R.id.acty_balance_list);
        mListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_indicator));
        // Both directions start enabled, and the first response narrows this to pull-down only
        // when no further page exists.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new BalanceBillAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The guard keeps a single error view, so its id and click listener are set once.
        if(null==mErrorView){
            mErrorView = new ErrorView(this);
            mErrorView.setId(R.id.error_view);
            mErrorView.setOnClickListener(this);
        }
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, whose response replaces the rows, the
                // header and the total.
                mCurPageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request is sent, and the error callback
                // lowers it again.
                mCurPageNum++;
                mBack.setVisibility(View.GONE);
                loadData();
            }
        });
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Visibility is updated only when the scroll state changes, using the same
                // threshold of 11 as the load callbacks.
                mBack.setVisibility(view.getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Builds the header on the first call: a centered balance text with 15 dp of vertical padding
     * above a 10 dp divider. Later calls only update the text and return the same view.
     */
    private View getBalanceView(int balance){
        if(null == mLlHeader){
            mLlHeader = new LinearLayout(this);
            mLlHeader.setOrientation(LinearLayout.VERTICAL);
            mTvBalance = new TextView(this);
            mTvBalance.setTextColor(Color.rgb(51, 51, 51));
            mTvBalance.setTextSize(14);
            mTvBalance.setGravity(Gravity.CENTER);
            mTvBalance.setBackgroundColor(Color.WHITE);
            mTvBalance.setPadding(0,DensityUtil.dip2px(getApplicationContext(),15),0,DensityUtil.dip2px(getApplicationContext(),15));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mLlHeader.addView(mTvBalance,lp);
            View view = new View(this);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getApplicationContext(),10));
            view.setBackgroundResource(R.drawable.divider);
            mLlHeader.addView(view,lp2);
        }
        mTvBalance.setText(String.valueOf(balance));
        return mLlHeader;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.error_view:
                // Retry hides the error view and reloads from page 1 behind the progress dialog.
                mErrorView.setVisibility(View.GONE);
                mCurPageNum = 1;
                loadData();
                showProgressDialog(true);
                break;
            case R.id.back:
                // Jumps to the first row and hides the button until the list is scrolled past the
                // threshold again.
                mListView.getRefreshableView().setSelection(0);
                mListView.getRefreshableView().setSelected(true);
                mBack.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // If the dialog goes away while the bill request is still pending and no rows exist, a
        // tappable retry view appears and the request is cancelled.
        if(GET_BILL_LIST.equals(mCurOperation)){
            if(mAdapter.getCount()==0){
                showNoData(R.drawable.no_data,getString(R.string.error_prompt_load_fail), true);
            }
        }
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        if(GET_BILL_LIST.equals(mCurOperation)){
            // Cancelling the dialog while the bill request is pending and nothing is listed closes
            // the screen instead of leaving it empty.
            if(mAdapter.getCount()==0){
                finish();
            }
        }
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
        }
    }

    private void showNoData(int iconResId, String message, boolean isClick){
        // Only the clickable error states drop the header here. The successful-empty case removes
        // the header itself before calling this method.
        if(isClick){
            if(null!=mLlHeader){
                mListView.getRefreshableView().removeHeaderView(mLlHeader);
            }
        }
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setClickable(isClick);
        mErrorView.setErrorInfo(iconResId,message);
        mListView.setEmptyView(mErrorView);
    }

    @Override
    public void onNetworkChanged() {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            // The no-network banner is created once, placed below the navigation bar, and
            // afterwards only shown or hidden.
            if(mNoNetworkLayout == null){
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout,layoutParams);
            }
            mNoNetworkLayout.setVisibility(View.VISIBLE);
        }else{
            if(mNoNetworkLayout != null){
                mNoNetworkLayout.setVisibility(View.GONE);
            }
        }
    }

    private int getErrorMessage(Exception exception, int defaultMsgId) {
        return R.string.volley_error_connection_fail;
    }

}
