/*
 * Shows the user's orders of the type passed in the launching intent as a paged, pull-to-refresh
 * expandable list, with orders as groups and their products as children. loadData picks one of two
 * list requests by mOrderType, and a single shared listener either replaces or appends to mlist
 * and mChildList, depending on mCurPageNum. Each order row's action button is dispatched by order
 * status. It can open a payment page, cancel, confirm receipt, re-add the goods to the cart, or
 * open the evaluation screen. Cancel and confirm end with an order-info request that patches that
 * one row in place. mCurOperation holds the tag of the latest request so that closing the progress
 * dialog or destroying the activity can cancel it, and the response and error callbacks reset it.
 * Local notifications and the static mPayOrderId bring results back from the payment and detail
 * screens.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAddToShoppingCart;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderList;
import jd.cdyjy.overseas.market.indonesia.entity.EntityUpdateOrderStatus;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.AddMutilToShoppingCartRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.AddToShoppingCartRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.CancelPrePaiedOrder;
import jd.cdyjy.overseas.market.indonesia.http.request.GetNoEvaluaionOrderList;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestOrderInfo;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestOrderList;
import jd.cdyjy.overseas.market.indonesia.http.request.UpdateOrderStatus;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.AllOrderAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.LocationUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.StringUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 按订单类型加载的订单列表（含待评价订单）
 */
public class ActivityEvaluationOrder extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult handles only the bank-card code,
     * whose result carries the account fields needed to cancel an online-paid order.
     */
    public static final int REQUEST_CODE_ORDERLIST_TO_INPUTCARDINFO = 2;//取消订单请求码
    public static final int REQUEST_CODE_ORDERLIST_TO_ORDERDETAIL = 1;//订单详情请求码

    /**
     * Tags passed to HttpUtils and stored in mCurOperation, so the same string can later cancel
     * the request. The two list tags are also checked when the progress dialog closes, to decide
     * whether the empty-list handling applies.
     */
    private static final String GET_ORDER_LIST = "orderlist";
    private static final String CANCEL_PREPAIED_ORDER = "cancelprepaiedorder";
    private static final String GET_ORDER_INFO = "orderinfo";
    private static final String ADD_GOOD_TO_SHOPPING_CART = "addtoshoppingcart";
    private static final String ADD_GOODS_TO_SHOPPING_CART = "adddoodstoshoppingcart";
    private static final String GET_NO_EVALUATION_ORDER_LIST = "noevaluationorderlist";

    /**
     * Static field. It is set to an order's f2 when the pay button opens that order's f50 page.
     * The "notify_order_pay_finish" notification consumes it and resets it to -1, refreshing just
     * that order.
     */
    public static long mPayOrderId = -1;

    private PullToRefreshExpandableListView mListView;
    private AllOrderAdapter mAdapter;
    private RelativeLayout mNoNetworkLayout;
    private ErrorView mErrorView;
    private View mBack;
    /**
     * Tag of the most recently started request. Every success and error callback resets it to "",
     * so a later dialog dismissal does not try to cancel a request that has already finished.
     */
    private String mCurOperation;


    /**
     * Values received as the "ordertype" extra and sent to the list request. EVALUATE_ORDER
     * switches loadData to the no-evaluation endpoint. ALL_ORDER and TOBEPAID_ORDER decide how a
     * lock-status notification is applied.
     */
    public static class OrderTypeEnum {
        public static final int ALL_ORDER = -1;//全部订单
        public static final int TOBEPAID_ORDER = 1;//待支付
        public static final int CANCEL_ORDER = 2;//已取消
        public static final int EVALUATE_ORDER = 3;//待评论
    }

    /**
     * Status codes compared against OrderData.f3 in onClick to choose what a row's action button
     * does.
     */
    public static class OrderStatusEnum {
        public static final int EXCEPTION = -1;                                //异常订单
        public static final int NEW_ORDER_CASH = 1;//新订单
        public static final int TOBEPAID = 2;//待付款
        public static final int NONDELIVERY_ONLINE = 3;//未发货在线支付
        public static final int NONDELIVERY_ONLINE_PAY_BY_BALANCE = 4;//未发货在线支付(余额支付)
        public static final int HANDLING_ONLINE = 5;//处理中在线支付
        public static final int HANDLING_ONLINE_PAY_BY_BALANCE = 6;//支付中在线支付(余额支付)
        public static final int HANDLING_CASH = 7;//处理中货到付款
        public static final int SEND_OUT = 8;//已发货
        public static final int FINISH = 9;//已完成
        public static final int REJECT = 10;//已驳回
        public static final int SICKORDER = 98;//病态单
        public static final int CANCEL = 99;//已取消
    }

    /**
     * 1-based page number; each page holds 10 orders. Pull-up increments it before loading, and a
     * failed load decrements it again so a retry asks for the same page.
     */
    private int mCurPageNum = 1;
    /**
     * Total order count, taken only from the first page's data.f3. It decides whether pull-up
     * loading stays enabled.
     */
    private int mItemCount;
    private Dialog mDialog;

    private String mTitle = "";
    /**
     * Defaults to 0 when the extra is missing. 0 is not EVALUATE_ORDER, so loadData then uses the
     * general RequestOrderList branch.
     */
    private int mOrderType = 0;
    /**
     * Captured once when the activity is constructed. If it is null, loadData and
     * addGoodToShoppingCart send nothing. The other requests read AppConfig afresh on each call.
     */
    private UserInfo mUserInfo = AppConfig.getInst().getUserInfo();
    /**
     * mlist holds OrderData groups and mChildList the matching product lists, kept index-aligned.
     * Both are handed to the adapter, so changing them and calling notifyDataSetChanged updates
     * the view.
     */
    private ArrayList<Object> mlist = new ArrayList<Object>();
    private ArrayList<ArrayList<Object>> mChildList = new ArrayList<ArrayList<Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_evaluation_order);

        mTitle = this.getIntent().getStringExtra("title");
        mOrderType = this.getIntent().getIntExtra("ordertype", 0);

        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(mTitle);
        // 显示返回按钮
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions()
                | 1);

        // The progress dialog is up before the first load, so cancelling it during that load
        // reaches onProgressDialogCancel and can finish the activity.
        showProgressDialog(true);
        initView();
        // Runs after initView because the response listeners use mListView and mBack.
        loadData();
    }

    private void initView() {
        mListView = (PullToRefreshExpandableListView) findViewById(R.id.acty_evaluation_order_list);
        mListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_indicator));
        // Starts with both pull directions enabled. The list response narrows this to
        // PULL_FROM_START once every order is loaded.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new AllOrderAdapter(this);
        mAdapter.setClickListener(this);
        mAdapter.setGroupList(mlist);
        mAdapter.setChildList(mChildList);
        mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Shows the back-to-top button only once the last visible flat position passes 11.
                // Flat positions count product child rows as well as order rows.
                mBack.setVisibility(view.getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.getRefreshableView().setAdapter(mAdapter);

        mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //点击订单跳转到订单详情
                if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                    showMessage(R.string.no_network_tips);
                    return true;
                }
                // The bounds and null check skip clicks that don't map to a loaded order. The cast
                // relies on mlist holding only entries from response.data.f7.
                if (groupPosition >= 0 && groupPosition < mlist.size() && mlist.get(groupPosition) != null) {
                    Intent intent = new Intent(ActivityEvaluationOrder.this, ActivityOrderDetail.class);
                    // The order's f2 goes out as "orderid" and its f3 as "ordertype"; the
                    // child-click handler below sends the same pair.
                    intent.putExtra("orderid", ((EntityOrderList.OrderData) (mlist.get(groupPosition))).f2);
                    intent.putExtra("ordertype", ((EntityOrderList.OrderData) (mlist.get(groupPosition))).f3);
                    startActivityForResult(intent, REQUEST_CODE_ORDERLIST_TO_ORDERDETAIL);
                }
                // Returning true consumes the click, so tapping an order header never collapses
                // its product rows.
                return true;
            }
        });
        mListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //点击商品跳转到所属订单的详情
                if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                    showMessage(R.string.no_network_tips);
                    return true;
                }
                // childPosition is not used: any product row opens the detail of the order it
                // belongs to.
                if (groupPosition >= 0 && groupPosition < mlist.size() && mlist.get(groupPosition) != null) {
                    Intent intent = new Intent(ActivityEvaluationOrder.this, ActivityOrderDetail.class);
                    intent.putExtra("orderid", ((EntityOrderList.OrderData) (mlist.get(groupPosition))).f2);
                    intent.putExtra("ordertype", ((EntityOrderList.OrderData) (mlist.get(groupPosition))).f3);
                    startActivityForResult(intent, REQUEST_CODE_ORDERLIST_TO_ORDERDETAIL);
                }
                return true;
            }
        });

        mErrorView = (ErrorView) findViewById(R.id.error_view);
        mErrorView.setOnClickListener(this);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-down resets to page 1, which makes the response replace the list instead of
                // appending to it.
                mCurPageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                mCurPageNum++;
                // The button is hidden while more orders load; the response or error listener
                // recomputes its visibility.
                mBack.setVisibility(View.GONE);
                loadData();
            }
        });

        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // Checks the tag before clearing it. If a list load is dismissed with nothing shown yet,
        // the retryable error view is shown instead of a blank list.
        if ((GET_ORDER_LIST.equals(mCurOperation) || GET_NO_EVALUATION_ORDER_LIST.equals(mCurOperation)) && (mlist.size() == 0)) {
            showNodata(R.drawable.no_data, getString(R.string.error_prompt_load_fail), true);
        }
        if (!TextUtils.isEmpty(mCurOperation)) {
            // Cancels whichever request is still tagged, then clears the tag so a second dismissal
            // does nothing.
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Backing out of a list load while no orders are shown closes the activity rather than
        // leaving an empty screen.
        if ((GET_ORDER_LIST.equals(mCurOperation) || GET_NO_EVALUATION_ORDER_LIST.equals(mCurOperation)) && (mlist.size() == 0)) {
            finish();
        }
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    /**
     * 显示无数据的界面
     */
    private void showNodata(int icon, String message, boolean clickable) {
        // Swaps the list for the error view. A clickable view triggers the error_view case in
        // onClick, which reloads page 1. Passing false is used for a genuinely empty result, which
        // offers no retry.
        mErrorView.setErrorInfo(icon, message);
        mErrorView.setClickable(clickable);
        mErrorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private int getErrorMessage(Exception error, int defaultid) {
        // Returns the connection-failure string for any error and any default passed in.
        return R.string.volley_error_connection_fail;
    }

    /**
     * 错误处理
     *
     * @param error
     */
    private void show403Error(Exception error) {
        // For example, a VolleyError whose networkResponse has status 403 shows
        // label_other_page_no_data_403. Any other status, a missing network response or a
        // non-Volley exception shows the generic load failure. The view is always clickable for
        // retry.
        int strId = R.string.error_prompt_load_fail;
        if (error != null && error instanceof VolleyError) {
            NetworkResponse networkResponse = ((VolleyError) error).networkResponse;
            if (networkResponse != null && networkResponse.statusCode == 403) {
                strId = R.string.label_other_page_no_data_403;
            }
        }

        showNodata(R.drawable.no_data, getString(strId), true);
    }

    /**
     * 加载当前项的订单
     */
    private void loadData() {
        // Page size is fixed at 10. Both branches share mRequestOrderListListener and
        // mRequestOrderListErrorListener, so responses take the same path; only the tag and the
        // endpoint differ.
        if (mOrderType == OrderTypeEnum.EVALUATE_ORDER) {
            GetNoEvaluaionOrderList getNoEvaluaionOrderList = new GetNoEvaluaionOrderList(mRequestOrderListListener, mRequestOrderListErrorListener);
            if (mUserInfo != null) {
                mCurOperation = GET_NO_EVALUATION_ORDER_LIST;
                getNoEvaluaionOrderList.putParams(mUserInfo.systoken, mUserInfo.token, mCurPageNum, 10, mUserInfo.pin);
                HttpUtils.getInstance().StringRequestGet(getNoEvaluaionOrderList, false, mCurOperation);
            }
        } else {
            RequestOrderList requestOrderList = new RequestOrderList(mRequestOrderListListener, mRequestOrderListErrorListener);
            if (mUserInfo != null) {
                mCurOperation = GET_ORDER_LIST;
                requestOrderList.putParams(mUserInfo.systoken, mUserInfo.token, mCurPageNum, mOrderType, 10, mUserInfo.pin);
                HttpUtils.getInstance().StringRequestGet(requestOrderList, false, mCurOperation);
            }
        }
    }

    /**
     * 一次添加多个商品到购物车
     */
    private void addGoodsToShoppingCart(String skuids) {
        // skuids is the JSON array built by productJson. A response code of "1" opens the shopping
        // cart; any other code shows the add-failed message.
        AddMutilToShoppingCartRequest addMutilToShoppingCartRequest = new AddMutilToShoppingCartRequest(new RequestListener<EntityGcs>() {

            @Override
            public void onResponse(EntityGcs response) {
                mCurOperation = "";
                dismissProgressDialog();
                if ("1".equals(response.code)) {
                    UIHelper.showShoppingCart(ActivityEvaluationOrder.this);
                } else {
                    showMessage(false, R.string.notification_add_to_shopping_cart_failed);
                }
            }
        }, new ErrorRequestListener<Exception>() {

            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(false, getErrorMessage(error, R.string.notification_add_to_shopping_cart_failed));
            }
        });

        // Reads the user from AppConfig on each call. The params are p1 token, p2 pin, p3 the
        // products JSON, p4 the joined location ids and p5 the device IP.
        if (AppConfig.getInst().getUserInfo() != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("p1", AppConfig.getInst().getUserInfo().token);
            params.put("p2", AppConfig.getInst().getUserInfo().pin);
            params.put("p3", skuids);
            params.put("p4", getLocation());
            params.put("p5", NetUtils.getIPAddress());

            mCurOperation = ADD_GOODS_TO_SHOPPING_CART;
            HttpUtils.getInstance().StringRequestPost(addMutilToShoppingCartRequest, params, false, mCurOperation);
        }
    }

    private String getLocation() {
        // Joins the location ids with "|": {11, 22, 33} becomes "11|22|33" once the trailing
        // separator is deleted. A null or empty array gives "".
        int[] locations = LocationUtils.getLocationIds(this);
        StringBuilder str = new StringBuilder();
        if (locations != null) {
            for (int i = 0; i < locations.length; i++) {
                str.append(locations[i]);
                str.append("|");
            }
            if (str.length() > 0) {
                str.delete(str.length() - 1, str.length());
            }
        }
        return str.toString();
    }

    /**
     * 加入购物车
     */
    private void addGoodToShoppingCart(long skuid, int number) {
        // Adds a single product with its quantity. Unlike the multi-product request, this callback
        // tolerates a null response and reports it as a failure.
        AddToShoppingCartRequest addToShoppingCartRequest = new AddToShoppingCartRequest(new RequestListener<EntityAddToShoppingCart>() {

            @Override
            public void onResponse(EntityAddToShoppingCart response) {
                mCurOperation = "";
                dismissProgressDialog();
                if (response != null && "1".equals(response.getCode())) {
                    UIHelper.showShoppingCart(ActivityEvaluationOrder.this);
                } else {
                    showMessage(false, R.string.notification_add_to_shopping_cart_failed);
                }
            }
        }, new ErrorRequestListener<Exception>() {

            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(false, getErrorMessage(error, R.string.notification_add_to_shopping_cart_failed));
            }
        });
        // Uses the mUserInfo snapshot. The params are p1 systoken, p2 token, p8 pin and p9 the
        // JSON built by StringUtils.productJson from skuid and number.
        if (mUserInfo != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("p1", mUserInfo.systoken);
            params.put("p2", mUserInfo.token);
            params.put("p8", mUserInfo.pin);
            params.put("p9", StringUtils.productJson(skuid, number));

            mCurOperation = ADD_GOOD_TO_SHOPPING_CART;
            HttpUtils.getInstance().StringRequestPost(addToShoppingCartRequest, params, false, mCurOperation);
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(long orderId, String bankName, String accountName, String accountBankName, String accountNum, String phoneNum) {
        // Cash and balance-paid orders pass five empty bank fields; online-paid orders pass the
        // fields returned by the bank-card screen. On success, CancelOrderListener re-fetches the
        // order so its row shows the new status, and the progress dialog stays up across both
        // requests.
        CancelPrePaiedOrder cancelPrePaiedOrder = new CancelPrePaiedOrder(new CancelOrderListener(orderId), new ErrorRequestListener<Exception>() {

            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(getErrorMessage(error, R.string.order_detail_acty_cancel_fail));
            }
        });
        if (AppConfig.getInst().getUserInfo() != null) {
            mCurOperation = CANCEL_PREPAIED_ORDER;
            cancelPrePaiedOrder.putParams(AppConfig.getInst().getUserInfo().pin, AppConfig.getInst().getUserInfo().token, orderId, bankName, accountName, accountBankName, accountNum, phoneNum);
            HttpUtils.getInstance().StringRequestGet(cancelPrePaiedOrder, false, mCurOperation);
        }
    }

    /**
     * 查询订单的接口
     */
    private void getOrderInfo(long orderId) {
        // Fetches one order to patch its row in mlist. This is the last step of the confirm,
        // cancel and pay-finish chains, so both its callbacks dismiss the progress dialog.
        RequestOrderInfo requestOrderInfo = new RequestOrderInfo(new GetOrderInfoListener(orderId), new ErrorRequestListener<Exception>() {

            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(getErrorMessage(error, R.string.order_detail_acty_update_fail));
            }
        });
        if (AppConfig.getInst().getUserInfo() != null) {
            mCurOperation = GET_ORDER_INFO;
            requestOrderInfo.putParams(AppConfig.getInst().getUserInfo().systoken, AppConfig.getInst().getUserInfo().token, orderId, AppConfig.getInst().getUserInfo().pin);
            HttpUtils.getInstance().StringRequestGet(requestOrderInfo, false, mCurOperation);
        }
    }

    /**
     * Set when a lock-status notification reaches the to-be-paid list, and consumed by onResume,
     * which reloads that list from page 1 instead of patching a row.
     */
    private boolean mIsRefresh = false;                                                    //是否需要刷新

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        // Every notification is expected to carry a "key" extra. Only the all-orders list patches
        // the order whose f2 equals "value2": "value", "value3" and "value4" go into f3, locked
        // and f48, each defaulting to -1. Only the first match changes.
        if (intent.getStringExtra("key").equals("refresh_order_lock_status")) {
            if (mOrderType == OrderTypeEnum.ALL_ORDER) {
                mIsRefresh = false;
                for (int i = 0; i < mlist.size(); i++) {
                    if (((EntityOrderList.OrderData) (mlist.get(i))).f2 == intent.getLongExtra("value2", -1)) {
                        ((EntityOrderList.OrderData) (mlist.get(i))).f3 = intent.getIntExtra("value", -1);
                        ((EntityOrderList.OrderData) (mlist.get(i))).locked = intent.getIntExtra("value3", -1);
                        ((EntityOrderList.OrderData) (mlist.get(i))).f48 = intent.getIntExtra("value4", -1);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (mOrderType == OrderTypeEnum.TOBEPAID_ORDER) {
                mIsRefresh = true;
            } else {
                mIsRefresh = false;
            }
        }
        if (intent.getStringExtra("key").equals("notify_order_evaluation_finish")) {
            // Clears hasComment on the matching order. In onClick, a finished order with
            // hasComment 0 re-adds its goods instead of opening the evaluation screen.
            for (int i = 0; i < mlist.size(); i++) {
                if (((EntityOrderList.OrderData) (mlist.get(i))).f2 == intent.getLongExtra("value", -1)) {
                    ((EntityOrderList.OrderData) (mlist.get(i))).hasComment = 0;
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        if (intent.getStringExtra("key").equals("notify_order_pay_finish")) {
            // Refreshes the order that was opened for payment. The id is reset to -1 so a repeated
            // notification triggers no second fetch.
            if (mPayOrderId != -1) {
                showProgressDialog(true);
                getOrderInfo(mPayOrderId);
                mPayOrderId = -1;
            }
        }
        if (intent.getStringExtra("key").equals("notify_pay_result") || intent.getStringExtra("key").equals("notify_submit_order_success")) {
            // After a payment result or an order submission, this list closes.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress dialog is shown before the reload, so dismissing it still cancels the
        // request.
        if (mIsRefresh) {
            showProgressDialog(true);
            mCurPageNum = 1;
            loadData();
            mIsRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles three things: row action buttons, whose view tag holds the group index as text;
        // the back-to-top button; and the error view's retry.
        switch (v.getId()) {
            case R.id.item_all_order_type: {
                if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                    showMessage(R.string.no_network_tips);
                    return;
                }
                //根据订单状态处理操作按钮
                int index = -1;
                try {
                    // Tag "3" yields index 3. A null or non-numeric tag throws here and leaves -1,
                    // so the click does nothing.
                    index = Integer.valueOf(v.getTag().toString());
                } catch (Exception e) {
                }
                if (index >= 0 && index < mlist.size() && mlist.get(index) != null) {
                    EntityOrderList.OrderData data = (EntityOrderList.OrderData) mlist.get(index);
                    switch (data.f3) {
                        case OrderStatusEnum.TOBEPAID:
                            // Only orders with a non-empty f50 open the payment page, and the
                            // order id is recorded for the pay-finish notification.
                            if (!TextUtils.isEmpty(data.f50)) {
                                mPayOrderId = data.f2;
                                UIHelper.showWeb(this, data.f50, false, true, null);
                            }
                            break;
                        case OrderStatusEnum.NEW_ORDER_CASH:
                        case OrderStatusEnum.HANDLING_CASH:
                        case OrderStatusEnum.NONDELIVERY_ONLINE_PAY_BY_BALANCE:
                        case OrderStatusEnum.HANDLING_ONLINE_PAY_BY_BALANCE:
                            // Cash and balance-paid orders are cancelled right after the
                            // confirmation dialog. Online-paid orders, below, first go through the
                            // bank-card screen to collect refund account details.
                            cancelOrder(getString(R.string.order_detail_acty_cancel_prompt), data.f2, false);
                            break;
                        case OrderStatusEnum.HANDLING_ONLINE:
                        case OrderStatusEnum.NONDELIVERY_ONLINE:
                            cancelOrder(getString(R.string.order_detail_acty_cancel_prompt), data.f2, true);
                            break;
                        case OrderStatusEnum.SEND_OUT:
                            // Sent-out orders are confirmed; confirmOrder shows its own progress
                            // dialog.
                            confirmOrder(data.f2);
                            break;
                        case OrderStatusEnum.FINISH: {
                            // With hasComment 0 the goods are added to the cart again; otherwise
                            // the evaluation list opens. More than one product goes through the
                            // multi-product request, with the whole list passed to
                            // BuriedPointUtils. A single product uses its f1 and f8 with the
                            // single-product request.
                            if (data.hasComment == 0) {
                                if (data.f44 != null && data.f44.size() > 1) {
                                    String skus = productJson(data.f44);
                                    if (!TextUtils.isEmpty(skus)) {
                                        showProgressDialog(true);
                                        addGoodsToShoppingCart(skus);
                                        // The products are copied into an Object list before being
                                        // passed to BuriedPointUtils.addToCart.
                                        ArrayList<Object> goods = new ArrayList<Object>();
                                        if (goods != null) {
                                            goods.addAll(data.f44);
                                            BuriedPointUtils.addToCart(this, goods, true);
                                        }
                                    }
                                } else if (data.f44 != null && data.f44.get(0) != null) {
                                    showProgressDialog(true);
                                    addGoodToShoppingCart(data.f44.get(0).f1, data.f44.get(0).f8);
                                    // A null price is passed as an empty string.
                                    BuriedPointUtils.addToCart(this, String.valueOf(data.f44.get(0).f2), data.f44.get(0).jdPriceBuy == null ? "" : data.f44.get(0).jdPriceBuy.toString(), data.f44.get(0).f8);
                                }
                            } else {
                                //跳转到评论界面
                                Intent intent = new Intent(this, ActivityEvaluationGoodsList.class);
                                intent.putExtra("orderid", data.f2);
                                startActivity(intent);
                            }
                        }
                        break;
                        case OrderStatusEnum.CANCEL: {
                            // Cancelled orders use the same add-again logic as finished ones, but
                            // make no BuriedPointUtils call.
                            if (data.f44 != null && data.f44.size() > 1) {
                                String skus = productJson(data.f44);
                                if (!TextUtils.isEmpty(skus)) {
                                    showProgressDialog(true);
                                    addGoodsToShoppingCart(skus);
                                }
                            } else if (data.f44 != null && data.f44.get(0) != null) {
                                showProgressDialog(true);
                                addGoodToShoppingCart(data.f44.get(0).f1, data.f44.get(0).f8);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case R.id.back: {
                // Jumps to the first row and hides the button until scrolling passes the threshold
                // again.
                mListView.getRefreshableView().setSelection(0);
                mListView.getRefreshableView().setSelected(true);
                mBack.setVisibility(View.GONE);
                break;
            }
            case R.id.error_view: {
                // Puts the list back and reloads from page 1.
                mErrorView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mCurPageNum = 1;
                loadData();
                showProgressDialog(true);
            }
            break;
        }
    }

    @Override
    public void onNetworkChanged() {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            // The no-network banner is created once, sized to the screen width and placed below
            // the navigation bar through addContentView. Later changes only toggle its visibility.
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNoNetworkLayout != null) {
                mNoNetworkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged in mCurOperation, if any, as the activity goes away.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    /**
     * 取消订单的确认对话框
     */
    private void cancelOrder(String message, final long orderId, final boolean isOnline) {
        // Only one dialog is kept: an earlier one is dismissed first. Both buttons dismiss it and
        // clear mDialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.showUpdateTipDialog(this, getString(R.string.cancel_order_dialog_title), message, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Online-paid orders go to the bank-card screen, and the cancellation continues in
                // onActivityResult. Other orders are cancelled right away with empty bank fields.
                if (isOnline) {
                    Intent intent = new Intent(ActivityEvaluationOrder.this, ActivityInputBankCardInfo.class);
                    intent.putExtra("orderid", orderId);
                    startActivityForResult(intent, REQUEST_CODE_ORDERLIST_TO_INPUTCARDINFO);
                } else {
                    showProgressDialog(true);
                    cancelOrder(orderId, "", "", "", "", "");
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, getString(R.string.cancel_order_dialog_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, getString(R.string.cancel_order_dialog_cancel));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bank-card result is handled. A missing "orderid" extra becomes -1,
        // which is passed on to the cancel request unchanged.
        if (requestCode == REQUEST_CODE_ORDERLIST_TO_INPUTCARDINFO && resultCode == RESULT_OK && data != null) {
            showProgressDialog(true);
            cancelOrder(data.getLongExtra("orderid", -1), data.getStringExtra("bankname"), data.getStringExtra("accountname"), data.getStringExtra("subbankname"), data.getStringExtra("cardnumber"), data.getStringExtra("phonenumber"));
        }
    }

    /**
     * 确认订单
     */
    private void confirmOrder(long orderId) {
        // On success, which requires code "1" and data equal to 1, ConfirmOrderListener calls
        // getOrderInfo to patch the row. Otherwise the dialog closes with the server message or a
        // generic failure.
        UpdateOrderStatus updateOrderStatus = new UpdateOrderStatus(new ConfirmOrderListener(orderId), new ErrorRequestListener<Exception>() {

            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(R.string.order_detail_acty_confirm_fail);
            }
        });
        if (AppConfig.getInst().getUserInfo() != null) {
            showProgressDialog(true);
            // The tag is the UpdateOrderStatus class name rather than one of the constants, so
            // onProgressDialogDismiss treats it as a non-list request.
            mCurOperation = UpdateOrderStatus.class.getName();
            updateOrderStatus.putParams(AppConfig.getInst().getUserInfo().token, orderId, AppConfig.getInst().getUserInfo().pin);
            HttpUtils.getInstance().StringRequestGet(updateOrderStatus, false, mCurOperation);
        }
    }

    /**
     * 生成加入购物车所需的商品JSON
     *
     * @param items
     * @return
     */
    private String productJson(ArrayList<EntityOrderList.ProductData> items) {
        // A product with f1 100 and f8 2 becomes {"f2":100,"f3":2,"f4":2}. A product with f1 of 0
        // or less still adds an empty object, so the array length equals the product count. If an
        // exception occurs the result is "", and callers then skip the request.
        String jsonResult = "";
        try {
            JSONArray jsonObj = new JSONArray();
            for (EntityOrderList.ProductData productData : items) {
                JSONObject object = new JSONObject();
                if (productData.f1 > 0) {
                    object.put("f2", productData.f1);
                    object.put("f3", productData.f8);
                    object.put("f4", 2);
                }
                jsonObj.put(object);
            }
            jsonResult = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * 实现确认订单的监听
     */
    private class ConfirmOrderListener implements RequestListener<EntityUpdateOrderStatus> {

        /**
         * Captures the order id when the request is built, so the follow-up info request patches
         * the right row.
         */
        private long mOrderId = -1;

        @SuppressWarnings("unused")
        public ConfirmOrderListener(long orderId) {
            mOrderId = orderId;
        }

        @Override
        public void onResponse(EntityUpdateOrderStatus response) {
            mCurOperation = "";
            // The progress dialog stays up on success because getOrderInfo continues the chain and
            // dismisses it.
            if (response != null && "1".equals(response.code) && response.data == 1) {
                getOrderInfo(mOrderId);
            } else {
                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response.msg)) {
                    showMessage(response.msg);
                } else {
                    showMessage(R.string.order_detail_acty_confirm_fail);
                }
            }
        }
    }

    /**
     * 实现查询订单的监听
     */
    private class GetOrderInfoListener implements RequestListener<EntityOrderInfo> {

        /**
         * Captures the order id so the response updates only the row whose f2 matches it.
         */
        private long mOrderId = -1;

        @SuppressWarnings("unused")
        public GetOrderInfoListener(long orderId) {
            mOrderId = orderId;
        }

        @Override
        public void onResponse(EntityOrderInfo response) {
            if ("1".equals(response.code)) {
                if (response.data != null) {
                    for (int i = 0; i < mlist.size(); i++) {
                        // The row takes data.f3 as status, data.f5 as locked and data.f4 as f48.
                        // hasComment becomes 1 if any product has f24 false, otherwise 0. For
                        // example, products with f24 true, true, false give 1, so the button opens
                        // the evaluation screen.
                        if (((EntityOrderList.OrderData) (mlist.get(i))).f2 == mOrderId) {
                            ((EntityOrderList.OrderData) (mlist.get(i))).f3 = response.data.f3;
                            ((EntityOrderList.OrderData) (mlist.get(i))).locked = response.data.f5;
                            ((EntityOrderList.OrderData) (mlist.get(i))).f48 = response.data.f4;
                            ((EntityOrderList.OrderData) (mlist.get(i))).hasComment = 0;
                            if (response.data.f48 != null) {
                                for (EntityOrderInfo.ProductData obj : response.data.f48) {
                                    if (obj.f24 == false) {
                                        ((EntityOrderList.OrderData) (mlist.get(i))).hasComment = 1;
                                        break;
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else {
                showMessage(R.string.order_detail_acty_update_fail);
            }
            // Both branches end the request chain here by clearing the tag and closing the
            // progress dialog.
            mCurOperation = "";
            dismissProgressDialog();
        }
    }

    /**
     * 实现取消订单的监听
     */
    private class CancelOrderListener implements RequestListener<EntityBase> {

        /**
         * Captures the order id so a successful cancellation can re-fetch that order.
         */
        private long mOrderId = -1;

        @SuppressWarnings("unused")
        public CancelOrderListener(long orderId) {
            mOrderId = orderId;
        }

        @Override
        public void onResponse(EntityBase response) {
            mCurOperation = "";
            // On success the progress dialog stays up for the follow-up getOrderInfo. On failure
            // the chain ends here.
            if ("1".equals(response.code)) {
                getOrderInfo(mOrderId);
            } else {
                showMessage(R.string.order_detail_acty_cancel_fail);
                dismissProgressDialog();
            }
        }
    }

    private RequestListener<EntityOrderList> mRequestOrderListListener = new RequestListener<EntityOrderList>() {

        @Override
        public void onResponse(EntityOrderList response) {

            mCurOperation = "";
            dismissProgressDialog();
            if (response != null) {
                // The total is read only from page 1, so later pages cannot change the pull-up
                // decision.
                if ((mCurPageNum == 1) && (response.data != null)) {
                    mItemCount = response.data.f3;
                }

                if ("1".equals(response.code)) {
                    // Code "1" with no orders on page 1 clears both lists and shows a
                    // non-clickable empty view. An empty later page changes nothing.
                    if ((response.data == null || response.data.f7 == null || response.data.f7.size() == 0) && mCurPageNum == 1) {
                        mlist.clear();
                        mChildList.clear();
                        showNodata(R.drawable.order_list_no_data, getString(R.string.error_prompt_no_order), false);
                    }
                } else {
                    // On a failed code, a load-more is rolled back one page. The failure shows
                    // full-screen only when no orders are loaded; otherwise it shows a message.
                    if (mCurPageNum > 1) {
                        mCurPageNum--;
                    }
                    if (mlist.size() == 0) {
                        showNodata(R.drawable.no_data, getString(R.string.error_prompt_load_fail), true);
                    } else {
                        showMessage(R.string.error_prompt_load_fail);
                    }
                }

                // Orders are added whenever the data contains any, independent of the code check
                // above. Page 1 replaces the lists; later pages append.
                if (response.data != null && response.data.f7 != null && response.data.f7.size() > 0) {
                    if (mCurPageNum == 1) {
                        mlist.clear();
                        mChildList.clear();
                    }
                    for (int i = 0; i < response.data.f7.size(); i++) {
                        // Expands the index the new group is about to take, so each order is
                        // listed with its products shown.
                        mListView.getRefreshableView().expandGroup(mlist.size());
                        mlist.add(response.data.f7.get(i));
                        ArrayList<Object> childItem = new ArrayList<Object>();
                        // Each order's f44 is copied into its own child list, keeping mChildList
                        // aligned with mlist.
                        childItem.addAll(response.data.f7.get(i).f44);
                        mChildList.add(childItem);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
            mListView.onRefreshComplete();
            // With mItemCount 25 and 20 orders loaded, pull-up stays on; at 25 loaded it turns
            // off. With a total of 10 or fewer, pull-up is always off.
            if (mlist.size() != mItemCount && mItemCount > 10) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            // Recomputes back-to-top visibility after the list contents change.
            mBack.setVisibility(mListView.getRefreshableView().getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
        }
    };

    private ErrorRequestListener<Exception> mRequestOrderListErrorListener = new ErrorRequestListener<Exception>() {

        @Override
        public void onErrorResponse(Exception error) {
            mCurOperation = "";
            dismissProgressDialog();
            // Ends the pull spinner; the response listener does the same.
            mListView.onRefreshComplete();
            // A failed load-more asks for the same page again next time.
            if (mCurPageNum > 1) {
                mCurPageNum--;
            }
            // With nothing loaded, the full-screen error is shown, including the 403 message;
            // otherwise a message appears over the existing orders.
            if (mlist.size() == 0) {
                show403Error(error);
            } else {
                showMessage(getErrorMessage(error, R.string.error_prompt_load_fail));
            }

            mBack.setVisibility(mListView.getRefreshableView().getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
        }
    };
}
