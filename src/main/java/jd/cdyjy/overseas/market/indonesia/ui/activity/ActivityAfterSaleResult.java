/*
 * Shows the details of one after-sale service order, fetched by the id passed in the "disputeid"
 * intent extra. onCreate builds the views and starts loadData, which sends a
 * GetApplicationOrderDetail request while a progress dialog is shown. Its success listener fills
 * the labels, the refund rows, the status timeline, the product rows and the customer's images,
 * while any failure swaps the scroll view for the error view. mCurOperation holds the request tag
 * while a request is pending and is empty otherwise; the destroy, dialog-dismiss and dialog-cancel
 * handlers cancel only when it is non-empty. Tapping the error view hides it and repeats the load.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleDetail;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.GetApplicationOrderDetail;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 售后结果页面
 */
public class ActivityAfterSaleResult extends BaseActivity {

    /**
     * 服务单号
     */
    private TextView mServiceNo;
    /**
     * 服务状态
     */
    private TextView mServiceStatus;
    /**
     * 顾客预期
     */
    private TextView mCustomerExpect;
    /**
     * 处理结果
     */
    private TextView mDealResult;
    /**
     * 银行卡余额
     */
    private TextView mBankBalance;
    /**
     * 退货余额
     */
    private TextView mReturnBalance;
    /**
     * 账户余额
     */
    private TextView mAccountBalance;
    /**
     * 顾客姓名
     */
    private TextView mCustomerName;
    /**
     * 收货地址
     */
    private TextView mCustomerAddress;
    /**
     * 顾客电话
     */
    private TextView mCustomerPhone;
    /**
     * 投诉图片列表
     */
    private FlowLayout mImages;
    /**
     * 服务单提交后各个节点状态列表
     */
    private LinearLayout mLlStatus;
    /**
     * 货品列表
     */
    private ViewGroup mProductContainer;
    /**
     * 问题描述
     */
    private TextView mProblemDescription;
    /**
     * 无网络提示条
     */
    private RelativeLayout mNoNetworkLayout;
    /**
     * 加载失败
     */
    private ErrorView mErrorView;

    /**
     * Holds the whole detail content; it is hidden when the error view is shown and shown again on
     * retry.
     */
    private ScrollView mScrollView;

    /**
     * Read in onCreate from a string array resource; a code's index in mStatus is reused here, so
     * this array needs at least as many names as mStatus has codes, e.g. code -1 at index 10 needs
     * 11 names.
     */
    private String[] mStatusNames;

    /**
     * Tag of the pending detail request, or empty when none is pending; it is set just before
     * sending and cleared by either listener or after a cancel.
     */
    private String mCurOperation = "";
    /**
     * 状态码列表，下标与状态名称数组一一对应
     */
    private ArrayList<Integer> mStatus = new ArrayList<>(Arrays.asList(1, 10, 11, 20, 26, 30, 100, 200, 210, 220, -1));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_after_sale_result);
        // ORs bit 1 into the navigation bar's current display options, keeping the other bits set.
        getNavigationBar().setDisplayOptions(getNavigationBar().getDisplayOptions() | 1);
        mStatusNames = getResources().getStringArray(R.array.disputeStatus);
        initView();
        // The dialog opened here is closed by either request listener or by the no-user branch of
        // loadData.
        showProgressDialog(true);
        // Without a "disputeid" extra the id defaults to -1 and is still passed on to loadData.
        loadData(getIntent().getLongExtra("disputeid", -1));
    }

    private void initView() {
        mServiceNo = (TextView) findViewById(R.id.serviceNo);
        mCustomerExpect = (TextView) findViewById(R.id.customerExpect);
        mDealResult = (TextView) findViewById(R.id.dealResult);
        mBankBalance = (TextView) findViewById(R.id.bankBalance);
        mReturnBalance = (TextView) findViewById(R.id.returnBalance);
        mAccountBalance = (TextView) findViewById(R.id.accountBalance);
        mServiceStatus = (TextView) findViewById(R.id.serviceStatus);
        mCustomerAddress = (TextView) findViewById(R.id.customerAddress);
        mCustomerName = (TextView) findViewById(R.id.customerName);
        mCustomerPhone = (TextView) findViewById(R.id.customerPhone);
        mImages = (FlowLayout) findViewById(R.id.images);
        mProblemDescription = (TextView) findViewById(R.id.after_sale_item_progress_problem_description);
        mScrollView = (ScrollView) findViewById(R.id.return_detail_scollview);
        mLlStatus = (LinearLayout) findViewById(R.id.return_detail_status_ll);
        mProductContainer = (ViewGroup) findViewById(R.id.productContainer);
        mErrorView = (ErrorView) findViewById(R.id.error_view);
        // Retry path: taps reach this listener only after showNodata has made the view clickable,
        // and it restores the content view before loading again with the same intent id.
        mErrorView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                showProgressDialog(true);
                loadData(getIntent().getLongExtra("disputeid", -1));
            }
        });

    }

    /**
     * 加载数据
     *
     * @param orderId 订单号
     */
    private void loadData(long orderId) {
        GetApplicationOrderDetail getApplicationOrderDetail = new GetApplicationOrderDetail(
                new RequestListener<EntityAfterSaleDetail>() {
                    @Override
                    public void onResponse(EntityAfterSaleDetail entityAfterSaleDetail) {
                        // Cleared before the dialog is dismissed, so if dismissing runs
                        // onProgressDialogDismiss, that handler sees no pending request and
                        // neither cancels it nor shows the failure view over the loaded data.
                        mCurOperation = "";
                        dismissProgressDialog();
                        EntityAfterSaleDetail.Data data = entityAfterSaleDetail.data;
                        // "1" is the success code; putting the constant first also treats a null
                        // code as failure, which replaces the content with the failure view.
                        if("1".equals(entityAfterSaleDetail.code)){
                            // 服务单号
                            mServiceNo.setText(String.valueOf(data.afsServiceId));
                            // indexOf compares by equals against the boxed codes, so a status of
                            // 26 gives index 4 and the fifth name; an unknown code gives -1 and
                            // the label keeps its layout text.
                            int serviceStatusIndex = mStatus.indexOf(data.status);
                            // 服务状态
                            if (serviceStatusIndex >= 0) {
                                mServiceStatus.setText(mStatusNames[serviceStatusIndex]);
                            }
                            mCustomerAddress.setText(data.shippingInfo.wmsAddr);
                            mCustomerName.setText(data.shippingInfo.wmsContactUser);
                            mCustomerPhone.setText(data.shippingInfo.wmsContactTel);

                            // 处理结果不为null的话，才显示
                            if(data.dealInfo != null){
                                EntityAfterSaleDetail.Data.DealInfo dealInfo = data.dealInfo;

                                // 顾客预期描述
                                String customerExpectDesc = "";
                                // Codes 1, 2 and 3 map to the refund, exchange and repair labels;
                                // any other value leaves the text empty and hides the view below.
                                switch (dealInfo.customerExpect) {
                                    case 1:
                                        customerExpectDesc = getString(R.string.label_after_sale_customer_expect_refund);
                                        break;
                                    case 2:
                                        customerExpectDesc = getString(R.string.label_after_sale_customer_expect_exchange);
                                        break;
                                    case 3:
                                        customerExpectDesc = getString(R.string.label_after_sale_customer_expect_repair);
                                        break;
                                }
                                mCustomerExpect.setText(customerExpectDesc);
                                if (TextUtils.isEmpty(customerExpectDesc)) {
                                    // Looks up the same view as mCustomerExpect and hides only it,
                                    // whereas an empty deal result hides its whole container.
                                    findViewById(R.id.customerExpect).setVisibility(View.GONE);
                                }

                                // 处理结果描述
                                String dealResultDescription = "";
                                // Only results 301 to 304 have labels; any other value empties the
                                // text and hides dealResultContainer.
                                switch (dealInfo.processResult) {
                                    case 301:
                                        dealResultDescription = getString(R.string.label_after_sale_deal_result_refund);
                                        break;
                                    case 302:
                                        dealResultDescription = getString(R.string.label_after_sale_deal_result_exchange);
                                        break;
                                    case 303:
                                        dealResultDescription = getString(R.string.label_after_sale_deal_result_repair);
                                        break;
                                    case 304:
                                        dealResultDescription = getString(R.string.label_after_sale_deal_result_return);
                                        break;
                                }
                                mDealResult.setText(dealResultDescription);
                                if (TextUtils.isEmpty(dealResultDescription)) {
                                    findViewById(R.id.dealResultContainer).setVisibility(View.GONE);
                                }

                                // 问题描述
                                if (!TextUtils.isEmpty(dealInfo.questionDesc)) {
                                    mProblemDescription.setText(dealInfo.questionDesc);
                                }


                                // 退款详情列表, 仅显示特定类型，并格式化账户余额
                                if (dealInfo.refundDetailList != null) {
                                    for (EntityAfterSaleDetail.Data.AfsRefund refund : dealInfo.refundDetailList) {
                                        // Refund type 1 fills the account row, 2 the bank row and
                                        // 9 the return row, each made visible here; other types
                                        // are skipped, and a repeated type overwrites the earlier
                                        // amount, so the last entry wins.
                                        switch (refund.refundType) {
                                            case 1:
                                                findViewById(R.id.accountBalanceContainer).setVisibility(View.VISIBLE);
                                                // label_price is a format string that takes the
                                                // amount as formatted by PriceUtils.
                                                mAccountBalance.setText(getString(R.string.label_price, PriceUtils.formatPrice(refund.suggestAmount)));
                                                break;
                                            case 2:
                                                findViewById(R.id.bankBalanceContainer).setVisibility(View.VISIBLE);
                                                mBankBalance.setText(getString(R.string.label_price, PriceUtils.formatPrice(refund.suggestAmount)));
                                                break;
                                            case 9:
                                                findViewById(R.id.returnBalanceContainer).setVisibility(View.VISIBLE);
                                                mReturnBalance.setText(getString(R.string.label_price, PriceUtils.formatPrice(refund.suggestAmount)));
                                                break;
                                        }
                                    }
                                }
                            }

                            if (data.nodeStatusList != null) {
                                int len = data.nodeStatusList.size();
                                // Walks the list from its end, so the last node is added at the
                                // top of the timeline; for three nodes, index 2 is added first and
                                // highlighted, then 1, then 0 at the bottom.
                                for (int i = len - 1; i >= 0; i--) {
                                    EntityAfterSaleDetail.Data.NodeStatus nodeStatus = data.nodeStatusList.get(i);
                                    int mNodeStatusIndex = mStatus.indexOf(nodeStatus.nodeCode);
                                    // A node code missing from mStatus gets an empty status name
                                    // instead of an out-of-range index.
                                    createStatusItem(len, i, nodeStatus.arriveTime, mNodeStatusIndex >= 0 ? mStatusNames[mNodeStatusIndex] : "");
                                }
                            }

                            LayoutInflater mInflater = getLayoutInflater();
                            if (data.products != null) {
                                int len = data.products.size();
                                for (int i = 0; i < len; i++) {
                                    EntityAfterSaleDetail.Data.Product product = data.products.get(i);
                                    // Inflated with the container as parent only to get its layout
                                    // params; attachToRoot is false because addView below attaches
                                    // it.
                                    View productView = mInflater.inflate(R.layout.item_after_sale_product_item, mProductContainer, false);
                                    ImageLoaderUtils.displayImage(ActivityAfterSaleResult.this, product.img, (ImageView) productView.findViewById(R.id.after_sale_item_image), R.drawable.default_image);
                                    TextView description = (TextView) productView.findViewById(R.id.after_sale_item_description);
                                    description.setText(product.productName);
                                    TextView productCount = (TextView) productView.findViewById(R.id.after_sale_item_quantity);
                                    // The quantity is passed as the format argument of
                                    // label_after_sale_product_count.
                                    productCount.setText(getString(R.string.label_after_sale_product_count, product.num));
                                    mProductContainer.addView(productView);
                                }
                            }

                            // 顾客提供图片列表
                            if (data.images != null) {
                                ImageView image;
                                for (String imgUrl : data.images) {
                                    // Each URL gets its own ImageView from the item layout, loaded
                                    // with 0 rather than the default drawable used for product
                                    // images.
                                    image = (ImageView) mInflater.inflate(R.layout.item_after_sale_detail_image, mImages, false);
                                    ImageLoaderUtils.displayImage(ActivityAfterSaleResult.this, imgUrl, image, 0);
                                    mImages.addView(image);
                                }
                            }
                        }else{
                            // A non-success code reaches the same failure view as a network error,
                            // with the load-failed message and retry enabled.
                            showNodata(R.drawable.no_data, getString(R.string.return_detail_acty_load_data_fail), true);
                        }
                    }
                },
                new ErrorRequestListener<Exception>() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // Cleared before dismissing for the same reason as in onResponse; the
                        // message here is the connection-failure text.
                        mCurOperation = "";
                        dismissProgressDialog();
                        showNodata(R.drawable.no_data, getString(R.string.volley_error_connection_fail), true);
                    }
                }

        );
        // The request is only sent when user info exists. Without it nothing is sent, the tag
        // stays empty and the failure view is shown.
        if (AppConfig.getInst().getUserInfo() != null) {
            // The class name serves as the request tag, so cancelRequest elsewhere finds this
            // request by the same string.
            mCurOperation = GetApplicationOrderDetail.class.getName();
            // Token and pin come from the current user info, which is read again here rather than
            // stored.
            getApplicationOrderDetail.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin, orderId);
            HttpUtils.getInstance().StringRequestGet(getApplicationOrderDetail, false, mCurOperation);
        } else {
            dismissProgressDialog();
            showNodata(R.drawable.no_data, getString(R.string.return_detail_acty_load_data_fail), true);
        }
    }


    /**
     * 加载失败或者没有数据
     */
    private void showNodata(int drawableRes, String tip, boolean enableRefresh) {
        // Shows the error view in place of the content; enableRefresh decides whether taps reach
        // the retry listener set in initView.
        mErrorView.setErrorInfo(drawableRes, tip);
        mErrorView.setClickable(enableRefresh);
        mErrorView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkChanged() {
        // The tips bar is created once, on the first loss of network, and afterwards only shown or
        // hidden.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A top margin equal to the navigation bar height places the bar just below it,
                // since addContentView layers it over the existing content.
                params.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, params);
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
        // Cancels a request still pending when the screen goes away; an empty tag means no request
        // is outstanding.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // A non-empty tag means the dialog closed while the request was still pending, so the
        // request is cancelled and the failure view is offered with retry.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            showNodata(R.drawable.no_data, getString(R.string.return_detail_acty_load_data_fail), true);
            mCurOperation = "";
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Handled like a dismiss: cancelling the dialog aborts a pending load and offers retry.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            showNodata(R.drawable.no_data, getString(R.string.return_detail_acty_load_data_fail), true);
            mCurOperation = "";
        }
    }

    /**
     * create status layout.
     */
    private void createStatusItem(int size, int position, String date, String status) {
        View view = getLayoutInflater().inflate(R.layout.item_after_sale_trace, mLlStatus, false);
        // Only the entry whose position is size - 1 is highlighted, which is the last in the
        // server list and the first one added; its dot, time, status text and label all get the
        // selected state.
        boolean isSelected = (size - 1) == position;
        view.findViewById(R.id.dot).setSelected(isSelected);
        TextView tvTime = ((TextView) view.findViewById(R.id.time));
        tvTime.setSelected(isSelected);
        tvTime.setText(date);
        TextView tvStatus = (TextView) view.findViewById(R.id.status);
        tvStatus.setSelected(isSelected);
        tvStatus.setText(status);
        view.findViewById(R.id.statusLabel).setSelected(isSelected);
        // Position 0, the first list entry, is added last and ends the timeline, so its connecting
        // line is hidden.
        if (position == 0) {
            view.findViewById(R.id.vertical_line).setVisibility(View.GONE);
        }
        mLlStatus.addView(view);
    }
}
