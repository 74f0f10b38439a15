/*
 * Shows one order fetched from the server by the "orderid" intent extra and offers actions chosen
 * by the order's status code. loadData sends the order request; on a "1" response, initData fills
 * the text views and product rows and derives mHasComment and mCanReturn, then initButton uses
 * those flags and the status to pick which action buttons show. Each request stores its tag in
 * mCurOperation, so dialog dismissal, dialog cancellation and onDestroy can cancel it through
 * HttpUtils, and every handler clears the tag. Cancel, confirm and pay-finish paths set
 * mRefreshOrderType before the reload, which changes that reload's failure text and broadcast.
 * Local notifications patch product flags in place and rebuild the buttons.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAddToShoppingCart;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityUpdateOrderStatus;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.AddMutilToShoppingCartRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.AddToShoppingCartRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.CancelPrePaiedOrder;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestOrderInfo;
import jd.cdyjy.overseas.market.indonesia.http.request.UpdateOrderStatus;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.VHAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.MyListView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.LocationUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.StringUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class ActivityOrderDetail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Passed to startActivityForResult when cancelling through the bank-card screen;
	 * onActivityResult matches it and then sends the cancel request with the entered card fields.
	 */
	public static final int REQUEST_CODE_ORDERDETAIL_TO_INPUTCARDINFO = 2; // 进入到输入银行卡信息

	/** 获取订单详情 */
	private static final String GET_ORDER_INFO = "orderinfo";
	/** 取消货到付款订单 */
	private static final String CANCEL_PREPAIED_ORDER = "cancelprepaiedorder";
	/** 将商品加入到购物车 */
	private static final String ADD_GOODS_TO_SHOPPING_CART = "adddoodstoshoppingcart";
	/** 普通商品加入购物车 **/
	private static final String ADD_GOOD_TO_SHOPPING_CART = "addtoshoppingcart";

	/**
	 * Last successful order response. It stays null until the first "1" response with non-null
	 * data, and the button handlers and initButton check it before use. onLocalLightweightNotify
	 * mutates product entries inside it.
	 */
	private EntityOrderInfo mEntityOrderInfo;// 订单信息
	/**
	 * Tag of the request in flight: one of the constants above, or the UpdateOrderStatus class
	 * name. It is set just before each send and reset to empty in every response and error
	 * handler, so an empty value means nothing is pending.
	 */
	private String mCurOperation = "";// 当前请求的操作
	/**
	 * Starts from the "ordertype" extra and is then overwritten by initButton with the response's
	 * data.f3. The click handlers switch on it, so a button acts according to the status the
	 * buttons were last built for.
	 */
	private int mOrderType;// 订单类型
	/**
	 * Set to 1 after a successful cancel, to 2 on a pay-finish notice and to 3 after a successful
	 * confirm. It is read only when the following order request answers, so assigning it just
	 * after loadData starts still reaches that reload. Example: confirm succeeds, the flag becomes
	 * 3, and a failed reload shows the update-fail text rather than the get-detail-fail text.
	 */
	private int mRefreshOrderType = -1;// 刷新订单类型 -1表示初始界面,,1表示订单取消操作,2表示完成付款,3表示完成收货
	/**
	 * The cancel-confirmation dialog currently shown. Any earlier one is dismissed before a new
	 * one is created, and both dialog buttons dismiss it and null it.
	 */
	private Dialog mDialog;
	/**
	 * True when every product's f24 is true. initData recomputes it starting from true, so an
	 * empty list leaves it true. While it is false on status 9, the evaluate image and its divider
	 * show.
	 */
	private boolean mHasComment = true;
	/**
	 * True when any product has canDisputeNums above zero. Together with data.f59 being false, it
	 * enables the exchange button on status 9.
	 */
	private boolean mCanReturn = false;

	/**
	 * Loaded from resource arrays in onCreate. initData picks a payment entry from index 0 to 2 by
	 * data.f36, and picks an invoice entry only when invoceType is between 0 and 2.
	 */
	private String[] mStrPaymentType;// 支付方式
	private String[] mStrInvoiceType;// 发票类型

	private TextView mTvOrderNumber;// 订单号
	private TextView mTvOrderAmount;// 订单金额
	private TextView mTvOrderDate;// 下单时间
	private TextView mTvOrderShipName;// 配送方式
	private TextView mTvOrderShipNum;// 配送单号
	private TextView mTvUserName;// 收货人信息
	private TextView mTvUserPhone;// 电话
	private TextView mTvUserAddress;// 地址
	private TextView mTvPayMethod;// 支付方式
	private TextView mTvDeliveryMethod;// 配送方式
	private TextView mTvInvoice;// 发票信息
	private TextView mTvGoodsAmounts;// 商品金额
	private TextView mTvShippingCost;// 运费
	private TextView mTvDisCount;// 折扣
	private TextView mTvCoupon;// 优惠卷金额
	private TextView mTvBalance;// 余额支付
	private TextView mTvPayable;// 应付金额
	private TextView mTvPeriodization; // 分期手续费

	private MyListView mLvGoodInfo;// 商品信息
	private GoodInfoAdapter mGoodInfoAdapter;

	private View mViewDivider;// 用来分割按钮的分割线
	/**
	 * 50dp converted to pixels for this screen's density; the adapter requests product thumbnails
	 * at this width and height.
	 */
	private int mImageWidth;// 商品图片大小
	/**
	 * The delete button shows the cancel label for statuses 2 and 8. The label and action of the
	 * buy-again button change with status: cancel, pay, confirm, buy again or lock.
	 */
	private Button mBtnDelete, mBtnExchange;
	private Button mBtnBuyAgain;// 再次购买按钮
	private ImageView mBtnEvaluation;// 待评价按钮
	private PullToRefreshScrollView mScrollView;
	private ErrorView mErrorView;
	/**
	 * Created on the first offline network change and added over the content. Later changes only
	 * toggle its visibility.
	 */
	private RelativeLayout mNoNetworkLayout;
    /**
     * Bottom bar holding the action buttons. It is hidden by the error view and by statuses that
     * offer no action.
     */
    private LinearLayout mOperationBar;

	/**
	 * initView must run before loadData because the response handlers touch the views. The
	 * progress dialog shows before the request, so dismissing or cancelling it can abandon the
	 * first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_order_detail);

		mImageWidth = DensityUtil.dip2px(this, 50);// 商品图片大小

		NavigationBar navigationBar = getNavigationBar();
		navigationBar.setTitle(R.string.order_detail_acty_title);
		navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);

		// Default 4 applies only until the first response, because initButton replaces mOrderType
		// with the server's status.
		mOrderType = getIntent().getIntExtra("ordertype", 4);// 订单类型

		mStrPaymentType = getResources().getStringArray(R.array.payment_type);
		mStrInvoiceType = getResources().getStringArray(R.array.invoice_type);

		initView();// 初始化界面信息
		showProgressDialog(true);
		loadData();// 加载数据
	}

	/**
	 * 初始化界面信息
	 */
	private void initView() {
		mTvOrderNumber = (TextView) findViewById(R.id.acty_order_detail_order_number);
		mTvOrderAmount = (TextView) findViewById(R.id.acty_order_detail_order_amount);
		mTvOrderDate = (TextView) findViewById(R.id.acty_order_detail_order_date);
		mTvOrderShipName = (TextView) findViewById(R.id.acty_order_detail_order_ship_name);
		mTvOrderShipNum = (TextView) findViewById(R.id.acty_order_detail_order_ship_num);

		mTvUserName = (TextView) findViewById(R.id.acty_order_detail_user_name);
		mTvUserPhone = (TextView) findViewById(R.id.acty_order_detail_user_phone);
		mTvUserAddress = (TextView) findViewById(R.id.acty_order_detail_user_address);

		mTvPayMethod = (TextView) findViewById(R.id.acty_order_detail_pay_method);
		mTvDeliveryMethod = (TextView) findViewById(R.id.acty_order_detail_delivery_method);
		mTvInvoice = (TextView) findViewById(R.id.acty_order_detail_invoice);

		mTvGoodsAmounts = (TextView) findViewById(R.id.acty_order_detail_amounts_of_goods);
		mTvShippingCost = (TextView) findViewById(R.id.acty_order_detail_shipment);
		mTvDisCount = (TextView) findViewById(R.id.acty_order_detail_discount);
		mTvCoupon = (TextView) findViewById(R.id.acty_order_detail_coupon);
		mTvBalance = (TextView) findViewById(R.id.acty_order_detail_balance);
		mTvPayable = (TextView) findViewById(R.id.acty_order_detail_payable_amounts);
		mTvPeriodization = (TextView) findViewById(R.id.acty_order_detail_periodization);

		mLvGoodInfo = (MyListView) findViewById(R.id.acty_order_detail_goods_info);
		mLvGoodInfo.setOnItemClickListener(this);
		mViewDivider = findViewById(R.id.acty_order_detail_divider);

		mBtnDelete = (Button) findViewById(R.id.acty_order_detail_delete);
		mBtnExchange = (Button) findViewById(R.id.acty_order_detail_exchange);
		mBtnEvaluation = (ImageView) findViewById(R.id.acty_order_detail_evaluate);
		mBtnBuyAgain = (Button) findViewById(R.id.acty_order_detail_buy_again);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.order_detail_scollview);
		mScrollView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_indicator));
		// Pull-down calls loadData again without a progress dialog; the handlers end the refresh
		// animation whatever the outcome.
		mScrollView.setOnRefreshListener(mOnRefreshListener);

		mBtnDelete.setOnClickListener(this);
		mBtnExchange.setOnClickListener(this);
		mBtnEvaluation.setOnClickListener(this);
		mBtnBuyAgain.setOnClickListener(this);

		mGoodInfoAdapter = new GoodInfoAdapter(this);
		mLvGoodInfo.setAdapter(mGoodInfoAdapter);

		mErrorView = (ErrorView) findViewById(R.id.error_view);
		// Tapping the error view retries: onClick restores the content and the bar, then reloads.
		mErrorView.setOnClickListener(this);
		
		mOperationBar = (LinearLayout)findViewById(R.id.acty_order_detail_ll);
	}

	/**
	 * 初始化按钮显示
	 */
	private void initButton(int type, boolean isShowCancel) {
		
		// Leaves the buttons as laid out until an order has loaded, so a notification that arrives
		// before the first response changes nothing.
		if (mEntityOrderInfo == null || mEntityOrderInfo.data == null) {
			return;
		}
		
		// Stores the status so that later clicks switch on the same value these buttons were built
		// for.
		mOrderType = type;
		// Buy-again is re-enabled and the bar reshown on every call, because an earlier call may
		// have locked the button or hidden the bar.
		mBtnBuyAgain.setEnabled(true);
		mOperationBar.setVisibility(View.VISIBLE);
		// 锁定的订单只显示不可点击的锁定按钮
		if(mEntityOrderInfo.data.f5 == 2) {
			mBtnExchange.setVisibility(View.GONE);
			mBtnEvaluation.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mViewDivider.setVisibility(View.GONE);
			mBtnBuyAgain.setEnabled(false);
			mBtnBuyAgain.setVisibility(View.VISIBLE);
			mBtnBuyAgain.setText(R.string.order_detail_acty_lock_order);
			return;
		}
		// Each case sets visibility only for the buttons it uses. Cases that only hide the bar,
		// such as -1, 10 and 98, leave individual buttons as an earlier call set them. Case 99
		// keeps the bar visible from the step above.
		switch (mOrderType) {
		case -1:// 全部订单
			mOperationBar.setVisibility(View.GONE);
			break;
		case 1:// 待审核(作废)
		case 3:// 待配货
		case 4:// 等待付款(作废)
		case 5:// 预约购买
		case 6:// 延迟发货
		case 7:// 延时审核
			mBtnExchange.setVisibility(View.GONE);
			mBtnEvaluation.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mViewDivider.setVisibility(View.GONE);
			mBtnBuyAgain.setVisibility(View.VISIBLE);
			mBtnBuyAgain.setText(getString(R.string.order_detail_acty_cancel_order));
			// isShowCancel is data.f57 && !data.f58 from the response. Example: f57 true and f58
			// false hide the whole bar, so no cancel option is offered; any other pair keeps the
			// bar visible.
			if (isShowCancel) {
				mOperationBar.setVisibility(View.GONE);
			} else {
				mOperationBar.setVisibility(View.VISIBLE);
			}
			break;
		case 2:// 等待付款
			mBtnExchange.setVisibility(View.GONE);
			mBtnEvaluation.setVisibility(View.GONE);
			mViewDivider.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.VISIBLE);
			mBtnBuyAgain.setVisibility(View.VISIBLE);
			mBtnDelete.setText(getString(R.string.order_detail_acty_cancel_order));
			mBtnBuyAgain.setText(getString(R.string.order_detail_acty_pay_online));
			if (isShowCancel) {
				mOperationBar.setVisibility(View.GONE);
			} else {
				mOperationBar.setVisibility(View.VISIBLE);
			}
			break;
		case 8:// 等待确认收货
			// Cancel and confirm are offered only when data.f60 is 3 and data.f61 is 2. Any other
			// combination hides the bar for status 8.
			if (mEntityOrderInfo.data.f60 == 3 && mEntityOrderInfo.data.f61 == 2) {// 货到付款
				mBtnExchange.setVisibility(View.GONE);
				mBtnEvaluation.setVisibility(View.GONE);
				mViewDivider.setVisibility(View.GONE);
				mBtnDelete.setVisibility(View.VISIBLE);
				mBtnBuyAgain.setVisibility(View.VISIBLE);
				mBtnDelete.setText(getString(R.string.order_detail_acty_cancel_order));
				mBtnBuyAgain.setText(getString(R.string.order_list_comfirm));
			} else {
				mOperationBar.setVisibility(View.GONE);
			}
			break;
		case 9:// 已完成
			mBtnDelete.setVisibility(View.GONE);
			mBtnBuyAgain.setVisibility(View.VISIBLE);
			mBtnExchange.setVisibility(View.VISIBLE);
			
			// Exchange stays visible but is disabled and gray unless data.f59 is false and some
			// product can still be disputed. Example: two products with canDisputeNums 0 and 0
			// keep it disabled even when f59 is false.
			if (mEntityOrderInfo.data.f59 == false && mCanReturn) {
				mBtnExchange.setTextColor(getResources().getColorStateList(R.color.button_font_red_to_white_selector));
				mBtnExchange.setEnabled(true);
				mBtnExchange.setBackgroundResource(R.drawable.button_bg_white_to_red_selector);
			} else {
				mBtnExchange.setEnabled(false);
				mBtnExchange.setTextColor(Color.WHITE);
				mBtnExchange.setBackgroundResource(R.drawable.button_bg_white_to_gray_selector);
			}
			
			// The evaluate image and divider appear only while at least one product still has f24
			// false.
			if(!mHasComment) {
				mViewDivider.setVisibility(View.VISIBLE);
				mBtnEvaluation.setVisibility(View.VISIBLE);
			} else {
				mViewDivider.setVisibility(View.GONE);
				mBtnEvaluation.setVisibility(View.GONE);
			}
			mBtnBuyAgain.setText(R.string.order_detail_acty_buy_again);
			break;
		case 10:// 作废
			mOperationBar.setVisibility(View.GONE);
			break;
		case 98:// 支付失败
			mOperationBar.setVisibility(View.GONE);
			break;
		case 99:// 已取消
			mBtnExchange.setVisibility(View.GONE);
			mBtnEvaluation.setVisibility(View.GONE);
			mViewDivider.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mBtnBuyAgain.setVisibility(View.VISIBLE);
			mBtnBuyAgain.setText(getString(R.string.order_detail_acty_buy_again));
			break;
		default:
			break;
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Both handlers clear the tag, dismiss the dialog and end the pull-to-refresh animation
		// before looking at the result, so none of these stays active after any outcome.
		RequestOrderInfo orderInfo = new RequestOrderInfo(new RequestListener<EntityOrderInfo>() {
			@Override
			public void onResponse(EntityOrderInfo response) {
				
				mCurOperation = "";
				dismissProgressDialog();
				if (mErrorView != null) {
					mErrorView.setVisibility(View.GONE);
				}
				mScrollView.onRefreshComplete();
				// A "1" response with null data changes nothing on screen except hiding the error
				// view; only mRefreshOrderType is reset.
				if ("1".equals(response.code)) {// 获取数据成功
					if (response.data != null) {
						// Stored before initButton runs, because initButton returns early while
						// mEntityOrderInfo is null.
						mEntityOrderInfo = response;
						initData(response);// 初始化数据
						initButton(response.data.f3,response.data.f57 && !response.data.f58);// 初始化按钮显示
						
						// Only reloads that follow a cancel, a pay finish or a confirm broadcast
						// the order's new status through BCLocaLightweight. A first load or a
						// pull-to-refresh does not.
						if(mRefreshOrderType == 1 || mRefreshOrderType == 2 || mRefreshOrderType == 3){
							BCLocaLightweight.notifyRefreshOrderLockStatus(getApplicationContext(), response.data.f3, response.data.f1, response.data.f5, response.data.f4);
						}
					}
				}else{
					// The failure text depends on whether this load followed an action.
					if(mRefreshOrderType == 1 || mRefreshOrderType == 2 || mRefreshOrderType == 3) {
						showNodata(R.drawable.no_data, getString(R.string.order_detail_acty_update_fail), true);
					}else{
						showNodata(R.drawable.no_data, getString(R.string.order_detail_acty_get_detail_fail), true);
					}
				}
				// Reset in both handlers, so one action's flag affects exactly one reload.
				mRefreshOrderType = -1;
			}
		}, new ErrorRequestListener<Exception>() {
			@Override
			public void onErrorResponse(Exception error) {
				
				mCurOperation = "";
				dismissProgressDialog();
				mScrollView.onRefreshComplete();
				if(mRefreshOrderType == 1||mRefreshOrderType == 2 || mRefreshOrderType == 3) {
					show403Error(error);
				}else{
					show403Error(error);
				}
				mRefreshOrderType = -1;
			}
		});
		// Without user info, no request is sent and the tag is left unchanged.
		if (AppConfig.getInst().getUserInfo() != null) {
			mCurOperation = GET_ORDER_INFO;
			// The order id falls back to -1 when the intent lacks "orderid".
			orderInfo.putParams(AppConfig.getInst().getUserInfo().systoken, AppConfig.getInst().getUserInfo().token, getIntent().getLongExtra("orderid", -1l),AppConfig.getInst().getUserInfo().pin);
			HttpUtils.getInstance().StringRequestGet(orderInfo, false, mCurOperation);
		}
	}

	/**
	 * Uses the connection-failure text by default. Only a VolleyError whose networkResponse is
	 * present with status 403 switches to the 403 text; any other exception, or a VolleyError
	 * without a response, keeps the default.
	 */
	private void show403Error(Exception error) {
		int strId = R.string.volley_error_connection_fail;
		if (error instanceof VolleyError && error != null) {
			if (((VolleyError) error).networkResponse != null) {
				if (((VolleyError) error).networkResponse.statusCode == 403) {
					strId = R.string.label_other_page_no_data_403;
				}
			}
		}
		showNodata(R.drawable.no_data, getString(strId), true);
	}

	/**
	 * @param icon
	 *            错误图标
	 * @param message
	 *            显示的内容
	 * @param clickable
	 *            网络错误界面是否可点击(后台产生错误如乱码，无法返回时，不可点击)
	 */
	private void showNodata(int icon, String message, boolean clickable) {
		// Hides the scroll content and the operation bar so only the error view remains; tapping
		// the error view restores both.
		mErrorView.setErrorInfo(icon, message);
		mErrorView.setClickable(clickable);
		mErrorView.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.GONE);
        mOperationBar.setVisibility(View.GONE);
	}

	/**
	 * 初始化数据
	 * 
	 * @param entityOrderInfo
	 */
	private void initData(EntityOrderInfo entityOrderInfo) {
		if (entityOrderInfo != null && entityOrderInfo.data != null) {
			// The order number, amount and date pass through Html.fromHtml, so markup in those
			// format strings is rendered rather than shown as text.
			mTvOrderNumber.setText(Html.fromHtml(getString(R.string.order_detail_acty_order_number, entityOrderInfo.data.f1)));
			mTvOrderAmount.setText(Html.fromHtml(getString(R.string.order_detail_acty_order_amount, PriceUtils.formatPrice(entityOrderInfo.data.f15))));
			mTvOrderDate.setText(Html.fromHtml(getString(R.string.order_detail_acty_order_date, entityOrderInfo.data.f54)));

			// The shipping name and number rows are hidden when their value is null or empty.
			if (!TextUtils.isEmpty(entityOrderInfo.data.f9)) {
				mTvOrderShipName.setVisibility(View.VISIBLE);
				mTvOrderShipName.setText(Html.fromHtml(getString(R.string.order_detail_acty_order_ship_name, entityOrderInfo.data.f9)));
			} else {
				mTvOrderShipName.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(entityOrderInfo.data.f10)) {
				mTvOrderShipNum.setVisibility(View.VISIBLE);
				mTvOrderShipNum.setText(Html.fromHtml(getString(R.string.order_detail_acty_order_ship_num, entityOrderInfo.data.f10)));
			} else {
				mTvOrderShipNum.setVisibility(View.GONE);
			}

			mTvUserName.setText(entityOrderInfo.data.f7);
			mTvUserPhone.setText(entityOrderInfo.data.f46);
			
			String address;
			try {
				// Carriage returns and line feeds each become one space, so "A\r\nB" becomes "A
				// B" with two spaces. If f8 is null, replaceAll throws, and the catch passes the
				// null through to the view.
				address = entityOrderInfo.data.f8.replaceAll("[\\r\\n]", " ");
			} catch (Exception e) {
				address = entityOrderInfo.data.f8;
			}

			mTvUserAddress.setText(address);

			if (mStrPaymentType != null) {
				// An f36 of 1 picks the first entry and 2 the second; any other value picks the
				// third, so the array needs at least three entries.
				if (entityOrderInfo.data.f36 == 1) {
					mTvPayMethod.setText(mStrPaymentType[0]);
				} else if (entityOrderInfo.data.f36 == 2) {
					mTvPayMethod.setText(mStrPaymentType[1]);
				} else {
					mTvPayMethod.setText(mStrPaymentType[2]);
				}
			}

			// An invoceType outside 0 to 2 leaves the invoice view's earlier text in place.
			if (entityOrderInfo.data.invoceType >= 0 && entityOrderInfo.data.invoceType < 3 && mStrInvoiceType != null) {
				mTvInvoice.setText(mStrInvoiceType[entityOrderInfo.data.invoceType]);
			}

			mTvDeliveryMethod.setText(R.string.select_pay_method_acty_free);

			mTvGoodsAmounts.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(entityOrderInfo.data.f17)));
			mTvShippingCost.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(entityOrderInfo.data.f19)));
			// Zero uses the plain price format and non-zero the minus format. compareTo is used
			// rather than equals, so 0.00 also counts as zero. The coupon and balance rows follow
			// the same rule.
			if (entityOrderInfo.data.f26.compareTo(BigDecimal.ZERO) == 0) {
				mTvDisCount.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(entityOrderInfo.data.f26)));
			} else {
				mTvDisCount.setText(getString(R.string.fill_order_price_minus, PriceUtils.formatPrice(entityOrderInfo.data.f26)));
			}
			if (entityOrderInfo.data.couponDisSell.compareTo(BigDecimal.ZERO) == 0) {
				mTvCoupon.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(entityOrderInfo.data.couponDisSell)));
			} else {
				mTvCoupon.setText(getString(R.string.fill_order_price_minus, PriceUtils.formatPrice(entityOrderInfo.data.couponDisSell)));
			}
			if (entityOrderInfo.data.usedBalance.compareTo(BigDecimal.ZERO) == 0) {
				mTvBalance.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(entityOrderInfo.data.usedBalance)));
			} else {
				mTvBalance.setText(getString(R.string.fill_order_price_minus, PriceUtils.formatPrice(entityOrderInfo.data.usedBalance)));
			}
			// The payable row shows f15, the same value as the order amount at the top.
			mTvPayable.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(entityOrderInfo.data.f15)));
			mTvPeriodization.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(entityOrderInfo.data.f62)));
			// The adapter is cleared and both flags reset before rebuilding, so a reload reflects
			// only the new product list. A null or empty list leaves mCanReturn false and
			// mHasComment true.
			mGoodInfoAdapter.removeAll();
			mCanReturn = false;
			mHasComment = true;
			if (entityOrderInfo.data.f48 != null) {
				for (int i = 0; i < entityOrderInfo.data.f48.size(); i++) {
					mGoodInfoAdapter.add(entityOrderInfo.data.f48.get(i));
					
					if (entityOrderInfo.data.f48.get(i).canDisputeNums > 0){
						mCanReturn = true;
					}
					if (!entityOrderInfo.data.f48.get(i).f24) {
						mHasComment = false;
					}
				}
			}
			mGoodInfoAdapter.notifyDataSetChanged();
			// Runs after notifyDataSetChanged, because it measures a fresh row for each item now
			// in the adapter.
			setListViewHeightBasedOnChildren(mLvGoodInfo);

			mTvOrderNumber.setFocusable(true);
			mTvOrderNumber.setFocusableInTouchMode(true);
			mTvOrderNumber.requestFocus();
		}

	}

	/**
	 * 根据ListView里面的高度动态设置ListView高度,这样能在scrollview中显示完整
	 * 
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		GoodInfoAdapter listAdapter = (GoodInfoAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built through getView with no recycled view, measured with unspecified specs
		// (0, 0), and its height is added to the total.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			if(listItem != null) {
				listItem.measure(0, 0);
				// 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight();
				// 统计所有子项的总高度
			}

		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null) {
			// Adds one divider per gap between rows. Example: three rows of 100px with a 2px
			// divider give 300 + 2 × 2 = 304. With no rows, the divider term is minus one divider
			// height.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Response handlers clear mCurOperation before dismissing the dialog. So if their dismissal
	 * reaches this callback, it finds no tag and neither shows an error nor cancels. A user
	 * dismissal during the order load shows the error view and cancels the request.
	 */
	@Override
	public void onProgressDialogDismiss() {
		super.onProgressDialogDismiss();

		if (GET_ORDER_INFO.equals(mCurOperation)) {// 获取订单详情
			if(mRefreshOrderType == 1||mRefreshOrderType == 2 || mRefreshOrderType == 3) {
				showNodata(R.drawable.no_data, getString(R.string.order_detail_acty_update_fail), true);
			}else{
				showNodata(R.drawable.no_data, getString(R.string.order_detail_acty_get_detail_fail), true);
			}
		} 
		if(!TextUtils.isEmpty(mCurOperation)){
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
	}

	/**
	 * Cancelling the dialog during a load with mRefreshOrderType at -1 closes the screen. During a
	 * reload that follows an action, it shows the update-fail view instead. In both cases the
	 * pending request is cancelled by tag.
	 */
	@Override
	public void onProgressDialogCancel() {
		super.onProgressDialogCancel();
		if (GET_ORDER_INFO.equals(mCurOperation)) {// 获取订单详情
			if(mRefreshOrderType == 1 || mRefreshOrderType == 2|| mRefreshOrderType == 3) {
				showNodata(R.drawable.no_data, getString(R.string.order_detail_acty_update_fail), true);
			}else{
				finish();
			}
		}
		if(!TextUtils.isEmpty(mCurOperation)){
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
	}

	@Override
	public void onClick(View v) {
		// Every action first checks the network and only shows a message when offline.
		switch (v.getId()) {
		case R.id.error_view:
			// Clears the error view's content but keeps it visible, shows the content and bar
			// again, then reloads with the progress dialog.
			if (checkNetWork()) {
				mErrorView.hideContent();
				mErrorView.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.VISIBLE);
                mOperationBar.setVisibility(View.VISIBLE);
				loadData();
				showProgressDialog(true);
			}
			break;
		case R.id.acty_order_detail_evaluate:// 待评价按钮
			if (checkNetWork()) {
				handleEvaluateBtn();
			}
			break;
		case R.id.acty_order_detail_delete:// 删除正常单或者撤销待付款
			if (checkNetWork()) {
				handleDeleteBtn();
			}
			break;
		case R.id.acty_order_detail_exchange:// 退换货
			if (checkNetWork()) {
				handleExchangeBtn();
			}
			break;
		case R.id.acty_order_detail_buy_again:// 去付款或再次购买或确认收货出错或撤销己配货或预约(出货前需拨打电话确认)
			if (checkNetWork()) {
				handleBuyAgainBtn();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 删除正常单或者撤销待付款单
	 */
	private void handleDeleteBtn() {
		// initButton makes the delete button visible for statuses 2 and 8, the two cases handled
		// here. Status 8 with data.f36 equal to 3 routes the cancel through the bank-card screen;
		// every other case cancels directly.
		switch (mOrderType) {
		case 8:// 待收货 删除按钮
			if (mEntityOrderInfo != null && mEntityOrderInfo.data != null && mEntityOrderInfo.data.f36 == 3) {
				cancelOrder(getString(R.string.order_detail_acty_cancel_prompt), true);// 货到付款
			} else {
				cancelOrder(getString(R.string.order_detail_acty_cancel_prompt), false);
			}
			break;
		case 2:// 待付款 出现删除表示可撤销 购买按钮显示去付款
			cancelOrder(getString(R.string.order_detail_acty_cancel_prompt), false);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理退换货
	 */
	private void handleExchangeBtn() {
		// Sends f1 as "orderid", f3 as "orderStatus", f54 as "orderTime" and f15 as a string under
		// "price". The product list goes under the ProductData class name as key.
		if (mOrderType == 9 && mEntityOrderInfo != null && mEntityOrderInfo.data != null) {
			Intent intent = new Intent(this, ActivityReturnGoodsList.class);
			intent.putExtra("orderid", mEntityOrderInfo.data.f1);
			intent.putExtra("orderStatus", mEntityOrderInfo.data.f3);
			intent.putExtra("orderTime", mEntityOrderInfo.data.f54);
			intent.putExtra("price", String.valueOf(mEntityOrderInfo.data.f15));
			intent.putExtra(EntityOrderInfo.ProductData.class.getName(), mEntityOrderInfo.data.f48);
			startActivity(intent);
		}
	}

	/**
	 * 处理评价按钮
	 */
	private void handleEvaluateBtn() {
		// Acts only on status 9 once an order has loaded, and passes just the order id.
		if (mOrderType == 9 && mEntityOrderInfo != null && mEntityOrderInfo.data != null) {
			Intent intent = new Intent(this, ActivityEvaluationGoodsList.class);
			intent.putExtra("orderid", mEntityOrderInfo.data.f1);
			startActivity(intent);
		}
	}

	/**
	 * 处理按钮事件
	 */
	private void handleBuyAgainBtn() {
		// Follows the labels set by initButton. Statuses 1, 4, 6 and 7 cancel directly, 3 and 5
		// cancel through the bank-card screen, 8 confirms, 9 and 99 add the products to the cart,
		// and 2 opens the payment address.
		switch (mOrderType) {
		case 4:// 待付款

		case 1:// 待审核(做废订单)

		case 7:// 延时审核
		case 6:// 延迟发货
			cancelOrder(getString(R.string.order_detail_acty_cancel_prompt), false);
			break;
		case 5:// 预约购买
		case 3:// 待配货
			cancelOrder(getString(R.string.order_detail_acty_cancel_prompt), true);
			break;
		case 8:// 确认收货
			if (mEntityOrderInfo != null && mEntityOrderInfo.data != null) {
				confirmOrder(mEntityOrderInfo.data.f1);
			}
			break;
		case 9:// 订单完成的情况下
		case 99:// 已取消
			if (mEntityOrderInfo != null && mEntityOrderInfo.data != null&&mEntityOrderInfo.data.f48 != null) {
				// More than one product uses the multi-item request with productJson's array.
				// Exactly one non-null product uses the single-item request with its f1 and f8. An
				// empty list does nothing.
				if (mEntityOrderInfo.data.f48.size() > 1) {
					String skus = productJson(mEntityOrderInfo.data.f48);
					// productJson returns an empty string only when building the JSON throws, and
					// in that case no request or tracking call happens.
					if (!TextUtils.isEmpty(skus)) {
						showProgressDialog(true);
						addGoodsToShoppingCart(skus);
						// 指派追踪----商品加入购物车
						ArrayList<Object> items = new ArrayList<Object>();
						if (items != null) {
							items.addAll(mEntityOrderInfo.data.f48);
							BuriedPointUtils.addToCart(this, items, false);
						}
					}
				} else if(mEntityOrderInfo.data.f48.size() == 1 && mEntityOrderInfo.data.f48.get(0) != null){
					showProgressDialog(true);
					addGoodToShoppingCart(mEntityOrderInfo.data.f48.get(0).f1, mEntityOrderInfo.data.f48.get(0).f8);
					// 指派追踪----商品加入购物车
					BuriedPointUtils.addToCart(this, String.valueOf(mEntityOrderInfo.data.f48.get(0).f2),
							mEntityOrderInfo.data.f48.get(0).f11 == null ? "" : mEntityOrderInfo.data.f48.get(0).f11.toString(),
							mEntityOrderInfo.data.f48.get(0).f8);
				}
			}
			break;
		case 2:// 去付款
			if (mEntityOrderInfo != null && mEntityOrderInfo.data != null) {
				// The order id is written to a static field of ActivityEvaluationOrder before the
				// web page opens. The page opens only when f56 is non-empty, but the id is stored
				// either way.
				ActivityEvaluationOrder.mPayOrderId = mEntityOrderInfo.data.f1;
				if (!TextUtils.isEmpty(mEntityOrderInfo.data.f56)) {
					UIHelper.showWeb(this, mEntityOrderInfo.data.f56, false, true, null);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击商品
		if (checkNetWork()) {
			// Opens the product page with the tapped entry's f2 and f1. Positions outside the
			// adapter's range are ignored.
			if (position >= 0 && position < mGoodInfoAdapter.getCount()) {
				EntityOrderInfo.ProductData productData = (EntityOrderInfo.ProductData) mGoodInfoAdapter.getItem(position);
				if (productData != null) {
					UIHelper.showProductDetail(this, productData.f2, productData.f1);
				}
			}
		}
	}

	/**
	 * 网络改变
	 */
	@Override
	public void onNetworkChanged() {
		// The banner's top margin is the navigation bar height, so it sits just under the bar.
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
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
		// Response handlers update views and may call finish, so any tagged request still pending
		// is cancelled here.
		if(!TextUtils.isEmpty(mCurOperation)){
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
	}

	// 下拉刷新回调
	private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Reuses loadData without touching mRefreshOrderType, which is normally -1 at this
			// point.
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		}
	};

	/**
	 * 取消订单
	 */
	private void cancelOrder(String message, final boolean isOnline) {

		// Only one confirmation dialog exists at a time; any previous one is dismissed first.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.showUpdateTipDialog(ActivityOrderDetail.this, getString(R.string.cancel_order_dialog_title), message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isOnline is true, confirming opens the bank-card screen, and the cancel
				// request is sent later from onActivityResult. Otherwise the request goes out at
				// once with all five bank fields empty.
				if (isOnline) {
					Intent intent = new Intent(ActivityOrderDetail.this, ActivityInputBankCardInfo.class);
					startActivityForResult(intent, REQUEST_CODE_ORDERDETAIL_TO_INPUTCARDINFO);
				} else {
					showProgressDialog(true);
					cancelOrder(mEntityOrderInfo.data.f1, "", "", "", "", "");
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

	/**
	 * 将商品加入到购物车
	 */
	private void addGoodsToShoppingCart(String skuids) {
		// A "1" code opens the cart and finishes this screen. Any other code or an error shows a
		// failure message and keeps the screen open.
		AddMutilToShoppingCartRequest gcs = new AddMutilToShoppingCartRequest(new RequestListener<EntityGcs>() {
			@Override
			public void onResponse(EntityGcs response) {
				mCurOperation = "";
				dismissProgressDialog();
				if ("1".equals(response.code)) {// 添加购物车成功
					UIHelper.showShoppingCart(ActivityOrderDetail.this);
					finish();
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

		if (AppConfig.getInst().getUserInfo() != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("p1", AppConfig.getInst().getUserInfo().token);
			params.put("p2", AppConfig.getInst().getUserInfo().pin);
			params.put("p3", skuids);
			// p3 is the JSON array from productJson, p4 is the pipe-joined location ids from
			// getLocation, and p5 is the device IP address.
			params.put("p4", getLocation());
			params.put("p5", NetUtils.getIPAddress());
			mCurOperation = ADD_GOODS_TO_SHOPPING_CART;
			HttpUtils.getInstance().StringRequestPost(gcs, params, false, mCurOperation);
		}
	}

	/**
	 * Joins the ids with "|" and drops the trailing separator, so {1, 20, 300} gives "1|20|300". A
	 * null or empty array gives an empty string.
	 */
	private String getLocation() {
		int[] locations = LocationUtils.getLocationIds(this);
		StringBuilder locationIdStringBuilder = new StringBuilder();
		if (locations != null) {
			for (int i = 0; i < locations.length; i++) {
				locationIdStringBuilder.append(locations[i]);
				locationIdStringBuilder.append("|");
			}
			if(locationIdStringBuilder.length()>0){
				locationIdStringBuilder.delete(locationIdStringBuilder.length() - 1, locationIdStringBuilder.length());
			}
		}
		return locationIdStringBuilder.toString();
	}
	/**
	 * 
	 * 描述：普通商品直接添加到购物车
	 * 此方法仅只适用于该需求场景
	 * @param skuid
	 * @param number
	 */
	private void addGoodToShoppingCart(long skuid,int number) {
		// Same flow as the multi-item request, except that the success check also accepts a null
		// response and reads the code through getCode().
		AddToShoppingCartRequest gcs = new AddToShoppingCartRequest(
				new RequestListener<EntityAddToShoppingCart>() {
					@Override public void onResponse(EntityAddToShoppingCart response) {
						mCurOperation = "";
						dismissProgressDialog();
						if (response!=null && "1".equals(response.getCode())) {// 添加购物车成功
							UIHelper.showShoppingCart(ActivityOrderDetail.this);
							finish();
						} else {
							showMessage(false, R.string.notification_add_to_shopping_cart_failed);
						}
					}
				}, new ErrorRequestListener<Exception>() {
					@Override public void onErrorResponse(Exception error) {
						mCurOperation = "";
						dismissProgressDialog();
						showMessage(false, getErrorMessage(error, R.string.notification_add_to_shopping_cart_failed));
					}
				});
		
			if (AppConfig.getInst().getUserInfo() != null) {
			Map<String, String> params = new HashMap<String, String>();
			// p1 carries the fixed text "sysToken". p9 is the single-item JSON that
			// StringUtils.productJson builds from the sku id and count.
			params.put("p1", "sysToken");
			params.put("p2", AppConfig.getInst().getUserInfo().token);
			params.put("p8", AppConfig.getInst().getUserInfo().pin);
			params.put("p9", StringUtils.productJson(skuid, number));
			mCurOperation = ADD_GOOD_TO_SHOPPING_CART;
			HttpUtils.getInstance().StringRequestPost(gcs, params, false, mCurOperation);
		}
	}

	/**
	 * Shared by both cancel routes. On success it starts the reload and sets the flag to 1,
	 * leaving the progress dialog for the reload's handlers to dismiss. On failure it dismisses
	 * the dialog here.
	 */
	private class CancelOrderListener implements RequestListener<EntityBase> {
		@Override
		public void onResponse(EntityBase response) {
			mCurOperation = "";
			if ("1".equals(response.code)) {// 取消成功
				loadData();
				mRefreshOrderType = 1;
			} else {
				showMessage(R.string.order_detail_acty_cancel_fail);
				dismissProgressDialog();
			}
		}
	}

	/**
	 * 判断网络连接是否可以
	 * 
	 * @return
	 */
	private boolean checkNetWork() {
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
			showMessage(R.string.no_network_tips);
			return false;
		}
		return true;
	}

	@Override
	public void onLocalLightweightNotify(Intent intent) {
		super.onLocalLightweightNotify(intent);
		// For the product whose f1 equals "value", it subtracts "value2" from canDisputeNums, then
		// recomputes mCanReturn over all products and rebuilds the buttons. Example: 3 minus 2
		// leaves 1, so exchange stays enabled.
		if (intent.getStringExtra("key").equals("notify_return_success") && mEntityOrderInfo != null && mEntityOrderInfo.data != null && mEntityOrderInfo.data.f48 != null) {
			mCanReturn = false;
			for (int i = 0; i < mEntityOrderInfo.data.f48.size(); i++) {
				if (mEntityOrderInfo.data.f48.get(i).f1 == intent.getLongExtra("value", -1)) {
					mEntityOrderInfo.data.f48.get(i).canDisputeNums = mEntityOrderInfo.data.f48.get(i).canDisputeNums - intent.getIntExtra("value2", -1);
				}
				if (mEntityOrderInfo.data.f48.get(i).canDisputeNums > 0) {
					mCanReturn = true;
				}
			}
			initButton(mEntityOrderInfo.data.f3,mEntityOrderInfo.data.f57 && !mEntityOrderInfo.data.f58);
		}
		// Marks the matching product's f24 true and recomputes mHasComment. Once every product is
		// marked, it broadcasts an evaluation finish with the order id, then rebuilds the buttons.
		if (intent.getStringExtra("key").equals("notify_evaluation_success") && mEntityOrderInfo != null && mEntityOrderInfo.data != null && mEntityOrderInfo.data.f48 != null) {
			mHasComment = true;
			for (int i = 0; i < mEntityOrderInfo.data.f48.size(); i++) {
				if (mEntityOrderInfo.data.f48.get(i).f1 == intent.getLongExtra("value", -1)) {
					mEntityOrderInfo.data.f48.get(i).f24 = true;
				}
				if (!mEntityOrderInfo.data.f48.get(i).f24) {
					mHasComment = false;
				}
			}
			if(mHasComment) {
				// 获取评价完成所有商品
				BCLocaLightweight.notifiyEvaluationFinish(getApplicationContext(), mEntityOrderInfo.data.f1);
			}
			initButton(mEntityOrderInfo.data.f3,mEntityOrderInfo.data.f57 && !mEntityOrderInfo.data.f58);
		}
		// A pay-finish notice reloads with flag 2, so a failed reload shows the update-fail text.
		if(intent.getStringExtra("key").equals("notify_order_pay_finish")){
			showProgressDialog(true);
			mRefreshOrderType = 2;
			loadData();
		}
		// A pay-result or submit-order notice closes this screen.
		if(intent.getStringExtra("key").equals("notify_pay_result")||intent.getStringExtra("key").equals("notify_submit_order_success")){
			finish();
		}
	}

	
	/**
	 * 获取错误信息
	 */
	private int getErrorMessage(Exception error, int defaultid) {
		return R.string.volley_error_connection_fail;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying data sends the cancel. Backing out of the bank-card screen
		// leaves the order unchanged, and the confirmation dialog is already closed.
		if (requestCode == REQUEST_CODE_ORDERDETAIL_TO_INPUTCARDINFO && resultCode == Activity.RESULT_OK && data != null && mEntityOrderInfo != null && mEntityOrderInfo.data != null) {
			showProgressDialog(true);
			cancelOrder(mEntityOrderInfo.data.f1, data.getStringExtra("bankname"), data.getStringExtra("accountname"), data.getStringExtra("subbankname"),
					data.getStringExtra("cardnumber"), data.getStringExtra("phonenumber"));
		}
	}

	/**
	 * 货到付款取消订单订单
	 * 
	 * @param orderid
	 * @param bankName
	 * @param accountName
	 * @param accountBankName
	 * @param accountNum
	 * @param phoneNum
	 */
	private void cancelOrder(long orderid, String bankName, String accountName, String accountBankName, String accountNum, String phoneNum) {
		// Both cancel routes end here: direct cancels pass empty strings, and the bank-card route
		// passes the entered details. Success handling lives in CancelOrderListener.
		CancelPrePaiedOrder cpo = new CancelPrePaiedOrder(new CancelOrderListener(), new ErrorRequestListener<Exception>() {
			@Override
			public void onErrorResponse(Exception error) {
				mCurOperation = "";
				dismissProgressDialog();
				showMessage(getErrorMessage(error, R.string.order_detail_acty_cancel_fail));
			}
		});

		if (AppConfig.getInst().getUserInfo() != null) {
			mCurOperation = CANCEL_PREPAIED_ORDER;
			cpo.putParams(AppConfig.getInst().getUserInfo().pin, AppConfig.getInst().getUserInfo().token, orderid, bankName, accountName, accountBankName, accountNum, phoneNum);
			HttpUtils.getInstance().StringRequestGet(cpo, false, mCurOperation);
		}
	}

	/**
	 * Product rows for the order. VHAdapter asks for a row view and a holder; setupViewItem looks
	 * up the child views once, and fillViewItem fills them from mItems.
	 */
	private class GoodInfoAdapter extends VHAdapter {

		private Context mContext;

		public GoodInfoAdapter(Activity context) {
			super(context);
			mContext = context;
		}

		@Override
		protected View createItemView(int position, ViewGroup viewGroup) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(R.layout.layout_good_info_of_order_detail, null);
		}

		@Override
		protected VHAdapter.VH createViewHolder(int position) {
			return new VHGoodInfo();
		}

		public class VHGoodInfo extends VHAdapter.VH {

			private ImageView mImgIcon;// 商品图片
			private TextView mTvDescription;// 商品描述
			private TextView mTvColor;// 商品颜色
			private TextView mTvPrice;// 商品价格
			private TextView mTvAmount;// 商品数量

			@Override
			public void setupViewItem(View v, int position) {
				mImgIcon = (ImageView) v.findViewById(R.id.layout_good_info_icon);
				mTvDescription = (TextView) v.findViewById(R.id.layout_good_info_des);
				mTvColor = (TextView) v.findViewById(R.id.layout_good_info_color);
				mTvPrice = (TextView) v.findViewById(R.id.layout_good_info_price);
				mTvAmount = (TextView) v.findViewById(R.id.layout_good_info_amount);
			}

			@Override
			public void fillViewItem(Object obj, int position) {
				// Reads the item from mItems by position rather than from obj. An out-of-range or
				// null entry leaves the row's previous contents.
				if (position >= 0 && position < mItems.size() && mItems.get(position) != null) {
					EntityOrderInfo.ProductData productData = (EntityOrderInfo.ProductData) mItems.get(position);
					mTvDescription.setText(productData.f3);
					mTvPrice.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(productData.f11)));
					// The thumbnail is requested as an mImageWidth square, with the default image
					// used as placeholder.
					ImageLoaderUtils.displayImage(mContext, productData.f4, mImgIcon, R.drawable.default_image, mImageWidth, mImageWidth);
					mTvColor.setText(productData.f19);
					mTvAmount.setText(mContext.getString(R.string.order_good_list_acty_amount, productData.f8));
				}
			}

		}

	}
	/**
	 * Success needs code "1" and data equal to 1; it then reloads with flag 3 and leaves the
	 * dialog to the reload. Otherwise the server's msg is shown when non-empty, or a generic
	 * confirm-fail message.
	 */
	private void confirmOrder(long orderId) {
		UpdateOrderStatus updateOrderStatus = new UpdateOrderStatus(new RequestListener<EntityUpdateOrderStatus>() {
			
			@Override
			public void onResponse(EntityUpdateOrderStatus response) {
				mCurOperation = "";
				if (response != null && "1".equals(response.code) && response.data == 1) {
					loadData();
					mRefreshOrderType = 3;
				} else {
					dismissProgressDialog();
					if( response != null && !TextUtils.isEmpty(response.msg)){
						showMessage(response.msg);
					}else{
						showMessage(R.string.order_detail_acty_confirm_fail);
					}
				}
			}
		}, new ErrorRequestListener<Exception>() {
			@Override
			public void onErrorResponse(Exception error) {
				mCurOperation = "";
				dismissProgressDialog();
				showMessage(R.string.order_detail_acty_confirm_fail);
			}
		});
	
		if (AppConfig.getInst().getUserInfo() != null) {
			// The progress dialog shows here only when a request will be sent, whereas other
			// actions show it at click time.
			showProgressDialog(true);
			// Tagged with the request class name, so the same cancel-by-tag path covers this
			// request.
			mCurOperation = UpdateOrderStatus.class.getName();
			updateOrderStatus.putParams(AppConfig.getInst().getUserInfo().token, orderId, AppConfig.getInst().getUserInfo().pin);
			HttpUtils.getInstance().StringRequestGet(updateOrderStatus, false, mCurOperation);
		}
	
	}
	/**
	 * Builds one JSON object per product: f2 from product.f1, f3 from product.f8, and f4 fixed at
	 * 2. A product whose f1 is 0 or less still adds an empty object. Example: (101, 1) and (0, 3)
	 * give [{"f2":101,"f3":1,"f4":2},{}]. Any exception, including one from a null list, yields an
	 * empty string.
	 */
	private String productJson(ArrayList<EntityOrderInfo.ProductData> items) {
		String json = "";
		try {
			JSONArray jsonArray = new JSONArray();
			for (EntityOrderInfo.ProductData product : items) {
				JSONObject jsonObject = new JSONObject();
				if (product.f1 > 0) {
					jsonObject.put("f2", product.f1);
					jsonObject.put("f3", product.f8);
					jsonObject.put("f4", 2);
				}
				jsonArray.put(jsonObject);
			}
			json = jsonArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
