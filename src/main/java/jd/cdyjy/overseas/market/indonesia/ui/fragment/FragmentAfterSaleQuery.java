/*
 * Shows the signed-in user's after-sale disputes as a paged list with pull-to-refresh and
 * load-more, and lets the user open a dispute, cancel it after a confirmation dialog, or fill in
 * consignee information. initData and onRefresh set the page on one reused query request and call
 * load. The response listener then replaces or appends the adapter rows, depending on mIsRefresh,
 * and sets which pull directions remain. mCurOperation holds the tag of the request in flight, so
 * that cancelling the progress dialog cancels that request. Every listener clears it when its
 * request ends.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleQueryList;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleQueryList.Data.Dispute;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.AfterSaleReturnQueryListRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.CancelDisputeRequest;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAfterSaleResult;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFillInConsigneeInformation;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.AfterSaleQueryAdapter;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;

/**
 * 售后列表
 */
public class FragmentAfterSaleQuery extends BaseFragment implements OnRefreshListener<ListView> {

    /**
     * Set once the first load has started, so a recreated view reuses the cached root and adapter
     * instead of querying again.
     */
    private boolean mIsCreated = false;

    /**
     * Inflated once and returned by every later onCreateView, so the list and its rows survive the
     * view being torn down and rebuilt.
     */
    private View mRoot;

    /** 返回顶部 **/
    private View mBackTopBtn;

    /** 没有数据提示 **/
    private TextView mEmptyView;

    /** 列表并支持上下拉控件 **/
    private PullToRefreshListView mListView;

    /** 列表滑动监听器 **/
    private ListViewOnScrollListener mScrollListener;

    /** 取消售后确认dialog **/
    private Dialog mDialog;

    /** 售后列表适配器 **/
    private AfterSaleQueryAdapter mAdapter;

    /**
     * Tag of the request in flight, either "AfterSaleQueryList" or "CancelAfterSale", or empty
     * when there is none; onProgressDialogCancel uses it to cancel the matching request.
     */
    private String mCurOperation = "";

    /**
     * 是否为刷新（否则为加载更多）
     */
    private boolean mIsRefresh;

    /**
     * On code 1 with data, the page replaces the adapter rows (refresh) or is appended to them
     * (load more). Otherwise an error toast shows, and a load-more page number is rolled back so
     * the next pull asks for the same page again.
     */
    private RequestListener<EntityAfterSaleQueryList> mQueryListRequestRequestListener = new RequestListener<EntityAfterSaleQueryList>() {
        @Override
        public void onResponse(EntityAfterSaleQueryList response) {
            mCurOperation = "";
            dismissProgressDialog();
            mListView.onRefreshComplete();
            mListView.setEmptyView(mEmptyView);
            if (Integer.valueOf(response.code) == 1 && response.data != null) {
                if (mIsRefresh) {
                    mAdapter.setData(response.data.list);
                } else {
                    mAdapter.addData(response.data.list);
                }
                // With a total of zero the empty view shows the non-clickable no-order prompt; any
                // other total sets it back to the clickable load-failure text.
                showNodata(response.data.total == 0);
                // Load-more stays enabled only while rows remain. With total 25 and 20 rows loaded
                // the mode is BOTH. Once 25 rows are loaded, or whenever total is 10 or less, only
                // pull-from-start refresh remains.
                mListView.setMode(mAdapter.getCount() == response.data.total || response.data.total<=10 ? Mode.PULL_FROM_START : Mode.BOTH);
            } else {
                showMessage(false, R.string.server_response_code_error);
                if (!mIsRefresh) {
                    mQueryListRequest.page--;
                }
            }
            // The back-to-top button appears once the last visible row is past position 11, the
            // same rule the scroll listener applies.
            mBackTopBtn.setVisibility(mListView.getRefreshableView().getLastVisiblePosition() <= 11 ? View.GONE : View.VISIBLE);
        }

    };

    /**
     * On a failed query the empty view becomes the tappable retry prompt. The toast shows only
     * when rows are already listed, because with an empty list the empty view itself reports the
     * failure.
     */
    private ErrorRequestListener<Exception> mQueryListRequestErrorHandler = new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {
            mCurOperation = "";
            dismissProgressDialog();
            mListView.onRefreshComplete();
            showNodata(false);
            mListView.setEmptyView(mEmptyView);
            if (mAdapter != null && mAdapter.getCount() > 0) {
                showMessage(false, R.string.volley_error_connection_fail);
            }
            // A failed load-more is detected here from the pull mode rather than from mIsRefresh,
            // and its page increment is undone so a retry asks for the same page.
            if (Mode.PULL_FROM_END == mListView.getCurrentMode()) {
                mQueryListRequest.page--;
            }
            mBackTopBtn.setVisibility(mListView.getRefreshableView().getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * One request object serves every page; initData fills in the user token and pin, and
     * onRefresh changes only its page before each load.
     */
    private AfterSaleReturnQueryListRequest mQueryListRequest = new AfterSaleReturnQueryListRequest(mQueryListRequestRequestListener, mQueryListRequestErrorHandler);

    private RequestListener<EntityBase> mCancelDisputeRequestListener = new RequestListener<EntityBase>() {

        @Override
        public void onResponse(EntityBase response) {
            mCurOperation = "";
            dismissProgressDialog();
            if (Integer.valueOf(response.code) == 1) {
                // The id read back from the shared request is the one the confirm-dialog handler
                // set, so the adapter marks that same dispute as cancelled.
                long disputeId = mCancelDisputeRequest.id;
                mAdapter.cancelItemByDisputeId(disputeId);
            } else {
                showMessage(false, R.string.server_response_code_error);
            }
        }
    };

    /**
     * Clears the operation tag and maps the failure to a toast by its Volley error type.
     */
    private ErrorRequestListener<Exception> mCancelDisputeRequestErrorListener = new ErrorRequestListener<Exception>() {

        @Override
        public void onErrorResponse(Exception error) {
            mCurOperation = "";
            dismissProgressDialog();
            ErrorMessage((VolleyError) error);
        }
    };

    /**
     * initData fills in its token and pin alongside the query request's; only its id changes for
     * each cancel.
     */
    private CancelDisputeRequest mCancelDisputeRequest = new CancelDisputeRequest(mCancelDisputeRequestListener, mCancelDisputeRequestErrorListener);

    /**
     * Shared by the back-to-top button, the empty view and every adapter row; the row cases read
     * the Dispute that the adapter stored as the clicked view's tag.
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 返回顶部
            case R.id.after_sale_query_list_back_top:
                BackToTop();
                break;
            // 加载
            case R.id.no_data_empty_layout:
                // Reloads from page 1; the empty view takes clicks only in the failure state that
                // showNodata(false) sets.
                initData();
                break;
            // 服务卡片点击
            case R.id.order_query_service_layout:
                Dispute d = (Dispute) v.getTag();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityAfterSaleResult.class);
                // The detail screen receives the dispute's afsServiceId under the key "disputeid".
                intent.putExtra("disputeid", d.afsServiceId);
                startActivity(intent);
                break;
            // 取消售后
            case R.id.query_item_action_cancel:
                Dispute dispute = (Dispute) v.getTag();
                // Only opens the confirmation dialog; the cancel request is sent from that
                // dialog's OK button.
                cancelDispute(dispute.afsServiceId);
                break;
            // 去填写
            case R.id.query_item_action_fillinfo:
                Dispute d2 = (Dispute) v.getTag();
                fillInfo(d2);
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so the loaded rows outlive view recreation and
        // initView reattaches the same adapter.
        mAdapter = new AfterSaleQueryAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_after_sale_query, container, false);
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View references and listeners are rebound on every view creation, but data is fetched
        // only the first time.
        initView(view);
        if (!mIsCreated) {
            initData();
            mIsCreated = true;
        }
    }

    private void initView(View view) {
        // 返回顶部
        mBackTopBtn = view.findViewById(R.id.after_sale_query_list_back_top);
        mBackTopBtn.setOnClickListener(mClickListener);

        // 失败显示
        mEmptyView = (TextView) view.findViewById(R.id.no_data_empty_layout);

        mEmptyView.setOnClickListener(mClickListener);
        // Created once and reused across view recreations.
        if (mScrollListener == null) {
            mScrollListener = new ListViewOnScrollListener();
        }

        // 服务列表
        mListView = (PullToRefreshListView) view.findViewById(R.id.after_sale_query_list);
        // Starts with both pull directions; the response handler narrows this to pull-from-start
        // once all rows are loaded.
        mListView.setMode(Mode.BOTH);
        mListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_indicator));
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mAdapter.setOnClickListener(mClickListener);
        mListView.setOnScrollListener(mScrollListener);
    }

    /**
     * Does nothing without a signed-in user. Otherwise it copies the token and pin into both
     * requests, clears the list, and fetches page 1 as a refresh behind a progress dialog.
     */
    private void initData() {

        UserInfo userInfo = AppConfig.getInst().getUserInfo();
        if (userInfo != null) {
            mQueryListRequest.userToken = mCancelDisputeRequest.token = userInfo.token;
            mQueryListRequest.userPin = mCancelDisputeRequest.pin = userInfo.pin;
            mQueryListRequest.page = 1;
            // Detaching the empty view while the adapter is cleared keeps the failure or no-data
            // prompt hidden during loading; both query handlers attach it again.
            mListView.setEmptyView(null);
            mAdapter.setData(null);
            mIsRefresh = true;
            mBackTopBtn.setVisibility(mListView.getRefreshableView().getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
            showProgressDialog(true);
            load();
        }

    }

    private void load() {
        mCurOperation = "AfterSaleQueryList";
        // The tag matches mCurOperation, so the same string can later cancel this request.
        HttpUtils.getInstance().StringRequestGet(mQueryListRequest, false, "AfterSaleQueryList");
    }

    @Override
    public void onProgressDialogCancel() {
        // If the user dismisses the progress dialog during a list load with nothing listed, the
        // retry prompt is shown now, because the request is cancelled below and its handlers will
        // not run to show it.
        if ("AfterSaleQueryList".equals(mCurOperation) && mAdapter != null && mAdapter.getCount() == 0 && mListView != null) {
            showNodata(false);
            mListView.setEmptyView(mEmptyView);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Both request tags are cancelled so no pending listener touches this fragment's views
        // after it is destroyed.
        HttpUtils.getInstance().cancelRequest("CancelAfterSale");
        HttpUtils.getInstance().cancelRequest("AfterSaleQueryList");

    }

    /**
     * OK stores the id on the shared cancel request, sends it under the "CancelAfterSale" tag,
     * shows progress and dismisses the dialog; Cancel only dismisses it.
     */
    private void cancelDispute(final long disputeId) {
        mDialog = DialogFactory.showUpdateTipDialog(getActivity(), getString(R.string.dialog_title), getString(R.string.order_detail_acty_cancel_prompt), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCancelDisputeRequest.id = disputeId;
                mCurOperation = "CancelAfterSale";
                HttpUtils.getInstance().StringRequestGet(mCancelDisputeRequest, false, "CancelAfterSale");
                showProgressDialog(true);
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }

        }, getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, getString(R.string.dialog_cancel));
    }

    /**
     * Server, parse and auth failures share the system-error text; any other VolleyError subtype
     * shows no message.
     */
    private void ErrorMessage(VolleyError error) {
        if (error instanceof ServerError) {
            showMessage(false, R.string.volley_error_system_error);
        } else if (error instanceof NetworkError) {
            showMessage(false, R.string.volley_error_connection_fail);
        } else if (error instanceof ParseError) {
            showMessage(false, R.string.volley_error_system_error);
        } else if (error instanceof TimeoutError) {
            showMessage(false, R.string.volley_error_timeout);
        } else if (error instanceof AuthFailureError) {
            showMessage(false, R.string.volley_error_system_error);
        }
    }

    private void fillInfo(Dispute dispute) {
        Intent intent = new Intent(getActivity(), ActivityFillInConsigneeInformation.class);
        intent.putExtra("disputeId", dispute.afsServiceId);
        // onActivityResult checks the same request code and reloads the list whatever result code
        // comes back.
        startActivityForResult(intent, 9898);
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Pulling from the top resets to page 1 and replaces the rows. Pulling from the bottom
        // requests the next page and appends it, and the handlers undo the increment if it fails.
        if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
            mIsRefresh = true;
            mQueryListRequest.page = 1;
            load();

        } else {
            mBackTopBtn.setVisibility(View.GONE);
            mIsRefresh = false;
            mQueryListRequest.page++;
            load();
        }
    }

    /**
     * 返回顶部
     */
    private void BackToTop() {
        // setSelection jumps straight to the first row without a scroll animation.
        mListView.getRefreshableView().setSelection(0);
        mListView.getRefreshableView().setSelected(true);
        mBackTopBtn.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==9898) {
            //更新售后列表
            initData();
        }
    }


    /**
     * Only changes the empty view's text, icon and clickability; whether it is visible depends on
     * its being attached as the list's empty view.
     */
    private void showNodata(boolean isNoData) {
        if (isNoData) {
            mEmptyView.setClickable(false);// 无数据的时候不可以点击
            mEmptyView.setText(R.string.error_prompt_no_order);
            mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_list_no_data, 0, 0);
        } else {
            mEmptyView.setClickable(true);// 错误的时候可以点击再试一次
            mEmptyView.setText(R.string.error_prompt_load_fail);
            mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_data, 0, 0);
        }
    }

    /**
     * Updates the back-to-top button only when the scroll state changes, using the same
     * position-11 threshold as the query handlers.
     */
    public class ListViewOnScrollListener implements OnScrollListener {


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mBackTopBtn.setVisibility(view.getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
        }
    }

}
