/*
 * Runs the checkout screen for three purchase modes, chosen by the "type" extra: cart checkout
 * (0), buy-now of one SKU (1) and super buy-now (2). Opening starts a chain of requests. Modes 0
 * and 1 first check whether a balance account exists and may fetch its balance; every mode then
 * loads the address list, picks an address and asks for a price quote, whose reply fills the
 * screen through updateView. Later actions (balance toggle, coupons, a new address, the limit
 * dialog) ask for a new quote with an int type, and GetNewPriceSuccess and GetNewPriceFail use
 * that type to decide which widgets to change. mCurOperation holds the tag of the request in
 * flight so that onDestroy or a dismissed progress dialog can cancel it, and the submit button's
 * listener is removed while an order is being sent.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCheckPayPassword;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGetBalance;
import jd.cdyjy.overseas.market.indonesia.entity.EntityQueryPayAccount;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySubmitOrder;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.BuyNowRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.CheckBalanceAccount;
import jd.cdyjy.overseas.market.indonesia.http.request.CheckPaymentPassword;
import jd.cdyjy.overseas.market.indonesia.http.request.GetAccountBalance;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestAdrManager;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestSubmitOrder;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartCheckoutRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.SubmitBuyNow;
import jd.cdyjy.overseas.market.indonesia.http.request.SubmitSuperBuyNow;
import jd.cdyjy.overseas.market.indonesia.http.request.SuperBuyNowRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FillOrderBankIconListAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentOrderErrorPrompt;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentOrderVerification;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentShippCostDetail;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.MyGridView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.LocationUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用描述：填写订单界面
 */
public class ActivityFillOrder extends BaseActivity implements OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult handles the invoice and coupon
     * codes and ignores the payment one.
     */
    public final static int RQ_CODE_FILL_ORDER_TO_INVOICE = 1;
    public final static int RQ_CODE_FILL_ORDER_TO_PAYMENT = 2;
    public final static int RQ_CODE_FILL_ORDER_TO_COUPON = 3;
    /**
     * Tags handed to HttpUtils with each request and copied into mCurOperation, so the request in
     * flight can be cancelled by tag; the progress-dialog callbacks compare mCurOperation with
     * these to tell whether the opening load was interrupted.
     */
    private final static String GET_ADDRESS = "getaddress";
    private final static String SUBMIT_CART_ORDER = "submitcartorder";
    private final static String SUBMIT_BUY_NOW_ORDER = "submitbuynoworder";
    private final static String GETCARTPRICE = "getcartPrice";
    private final static String GETBUYNOWPRICE = "getbuynowPrice";
    private final static String GETBALANCE = "getbalance";
    private final static String QUERYACCOUNTEXIST = "queryaccountexist";
    private final static String CHECKPAYMENTPASSWORD = "checkpaymentpassword";

    /**
     * Thumbnail size and spacing in pixels; onCreate replaces these placeholders with 50dp, 50dp
     * and 10dp converted for the screen density.
     */
    private int mImageWidth = 100, mImageHeight = 100, mMarginRight = 20;

    // view
    private TextView mTvNoAddress;// 当前无收货地址
    /**
     * These four address views and mLlUserInfo stay null until initAddress inflates the address
     * stub, which happens the first time updateAddress sees a non-null address.
     */
    private TextView mTvUserName;
    private TextView mTvUserPhone;
    private TextView mTvAddressOne;
    private TextView mTvAddressTwo;
    /**
     * mTvGoodTypeAmount, mIvMore, mLlMultipleGoods and mRlRoot come from the multiple-goods stub
     * and are null until initProductView inflates it.
     */
    private TextView mTvGoodTypeAmount;
    private TextView mTvSubTotalLable;
    private ImageView mIvMore;
    private LinearLayout mLlMultipleGoods;
    /**
     * A null mRlRoot also tells updateView that the goods strip has never been built, so it must
     * build it from the next quote.
     */
    private RelativeLayout mRlRoot;
    private LinearLayout mLlUserInfo;
    private RelativeLayout mRlInvoiceInfo;
    private TextView mTvInvoiceInfo; // 当前发票信息
    private RelativeLayout mRlBottom;

    /**
     * The two payment checks are kept mutually exclusive by onClick, updateView and reset; mLlCod
     * is hidden when the quote says cash on delivery is not supported.
     */
    private CheckedTextView mCodCheck;
    private CheckedTextView mOnlinePayCheck;
    private LinearLayout mLlCod;

    private TextView mTvCodDes;// COD银行des
    private TextView mTvOnlineDes;// Online银行des
    /**
     * The bank grids are opened and closed only through changeCodBankShow and
     * changeOnlineBankShow, which also turn the matching arrow.
     */
    private MyGridView mCodGrid;// COD银行
    private MyGridView mOnlineGrid;// Online银行
    private FillOrderBankIconListAdapter mCodGridAdapter;
    private FillOrderBankIconListAdapter mOnlineGridAdapter;
    private ImageView mIvOnlineBankArrow;
    private ImageView mIvCodBankArrow;
    private ImageView mIvCodBankIcon;
    private ImageView mIvOnlineBankIcon;

    private RelativeLayout mRlBalanceInfo;
    private TextView mTvTotalBalance;

    private LinearLayout mRlCouponInfo;
    /**
     * Card mode and code mode of the coupon section; exactly one is checked, and the code EditText
     * is enabled only in code mode.
     */
    private CheckedTextView mCouponCardCheck;
    private CheckedTextView mCouponCodeCheck;
    /**
     * mCouponCardMore's text also serves as state: it equals R.string.fill_order_coupon_card_more
     * while no listed coupon is in use, and onClick reads it to decide whether switching to code
     * mode needs a new quote first.
     */
    private TextView mCouponCardNum;
    private TextView mCouponCardMore;
    private EditText mEditCoupon;
    /**
     * mTvApllyCoupon's text also serves as state: it shows the "apply" string while no code is
     * applied and the cancel string after a code is accepted, and both the click handler and the
     * type-3 reply branch on that text.
     */
    private TextView mTvApllyCoupon;

    private ScrollView mScrollView;
    private TextView mTvSubTotal;
    private TextView mTvDisCount;
    private TextView mTvBalance;
    private TextView mTvCoupon;
    private TextView mTvShippingCost;
    private TextView mTvShippingCostTitle;

    private View mViewDivider;
    private RelativeLayout mNoNetworkLayout;

    private TextView mTvAllTotal;
    private Button mBtnSubmit;

    private ErrorView mErrorView;

    /**
     * Pattern with grouping in threes and at least one integer digit, so 0 formats as "0"; it is
     * used only for the zero placeholders written by initViews.
     */
    private DecimalFormat df;
    private long mBuyNowSkuId;// BuyNow的商品id
    private int mBuyNowCount;// BuyNow的商品数量
    private int mBuyType;// 提交变形：0,购物车购买，1,BuyNow,2,超级BuyNow

    private EntityAdrs.Data mAddress;// 当前使用的收货地址
    private EntityAdrs.Data mNewAddress;// 新修改的收货地址，有效时会替换mAddress
    private EntityAdrs.Data mDeliveryInvoiceAddress; //发票地址

    /**
     * Holds EntityBuyNow.TwoF4 and EntityGcs.Gcs.SuitItem objects mixed together, so readers test
     * instanceof per element; reset sets it to null so that updateView rebuilds it.
     */
    private ArrayList<Object> mProductList;

    /**
     * The ordinal plus one is sent as the payment type on submit: oinline sends 1, cash sends 2
     * and credit would send 3.
     */
    public enum PaymentType {
        oinline, // 在线支付
        cash, // COD
        credit// 刷卡
    }

    /**
     * Cash on delivery until updateView applies the payType from the first quote, or forces online
     * payment when cash on delivery is not supported.
     */
    private PaymentType mPaymentType = PaymentType.cash;

    /**
     * Index into mInvoiceStrId, so it must stay in the range 0 to 2; it starts at 1, and only type
     * 2 sends the id, name, address and invoice address when an order is submitted.
     */
    private int mInvoiceType = 1;
    private String mInvoiceId = "";
    private String mInvoiceName = "";
    private String mInvoiceAddress = "";
    private boolean mSeparateInvoice = false;
    private int[] mInvoiceStrId = {R.string.invoice_info_acty_not_invoiced,
            R.string.invoice_info_acty_type_default,
            R.string.invoice_info_acty_type_business};

    private Button mBtnRetry;
    /**
     * Tag of the request currently in flight, or empty; each request method sets it before
     * sending, and each reply or error handler clears it.
     */
    private String mCurOperation;

    /**
     * Formatted total to pay from the latest quote, passed to the order-result screen after a
     * successful submit.
     */
    private String mActualPayPrice = "";

    /**
     * The one custom dialog slot shared by the password, limit-goods and binding dialogs; each
     * shows a new dialog only after dismissing the old one.
     */
    private Dialog mDialog;

    /**
     * Sent as allowLimit in every quote and submit body; it becomes true once the user answers the
     * limit-goods dialog and returns to false only through reset.
     */
    private boolean mIsLimit = false;// 是否包含限购商品
    /**
     * True until the first quote reply or error; while it is true, cancelling a quote request
     * replaces the screen with the error view instead of keeping the stale one.
     */
    private boolean mIsFirst = true;
    /**
     * Becomes false only when the address list comes back empty; the address row then opens the
     * add-address screen instead of the address manager.
     */
    private boolean mHasAddress = true;
    /**
     * Whether balance payment is in effect; it changes only when a type-1 quote succeeds, so a
     * failed request leaves the checkmark and the flag as they were.
     */
    private boolean mApplyBalance = false;

    /**
     * The adapters hold these same list objects (set in initViews), so updateView and reset clear
     * and refill them in place and then notify the adapters.
     */
    private ArrayList<Object> mCodBankIconUrl = new ArrayList<Object>();
    private ArrayList<Object> mOnlineBankIconUrl = new ArrayList<Object>();
    /**
     * Coupon lists from the latest quote, passed whole to the coupon picker screen.
     */
    private ArrayList<EntityBuyNow.OrderConfirmCoupon> mValidCoupon;
    private ArrayList<EntityBuyNow.OrderConfirmCoupon> mInvalidCoupon;
    private TextView mBalanceFlag;
    private TextView mBalanceTitle;
    private TextView mBalanceDes;

    private boolean mSupportCod = true;// 是否支持货到付款
    private boolean mIsExpend = false;// 是否部分商品扩容
    /**
     * Shipping groups in the order f31, then f32, then f33, shared with the shipping-cost fragment
     * and the goods-list screen.
     */
    private ArrayList<EntityBuyNow.OneF10> mShipCostDetailInfo = new ArrayList<EntityBuyNow.OneF10>();
    private String mStrCouponValue = "";// 优惠券优惠码或优惠券
    private String mStrVerifyCode = "";// 是否需要填写验证码：1：是，0：否
    /**
     * Password confirmed for balance payment; it is stored when the check request is sent, cleared
     * on failure, cancel or unchecking, and added to request bodies only while balance is applied.
     */
    private String mPayPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of setup matters: initViews must bind the views before updateAddress and the
        // request chain use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_fill_order);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.fill_order_title);
        // Keeps the bar's current display options and sets one more bit on top of them.
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        // Clears the reload flag so that the first onResume after creation does not reset the
        // screen and load it a second time.
        SharePreferenceUtil.getInstance().putBoolean("kupon_item_add_on_item", false);

        mImageWidth = DensityUtil.dip2px(this, 50);
        mImageHeight = DensityUtil.dip2px(this, 50);
        mMarginRight = DensityUtil.dip2px(this, 10);

        // Default formatter for the zero placeholders; values from quotes go through
        // PriceUtils.formatPrice instead.
        df = new DecimalFormat("###,###,##0");
        // Missing extras fall back to sku -1, count 1 and mode 0, so a launch with no extras is
        // treated as a cart checkout.
        mBuyNowSkuId = getIntent().getLongExtra("skuId", -1);
        mBuyNowCount = getIntent().getIntExtra("count", 1);
        mBuyType = getIntent().getIntExtra("type", 0);
        initViews();
        updateAddress();

        showProgressDialog(true);

        // Super buy-now supports neither coupons nor balance, so their rows and the parents of
        // their amount lines are hidden and the balance account check is skipped.
        if (mBuyType == 2) {
            mRlCouponInfo.setVisibility(View.GONE);
            mRlBalanceInfo.setVisibility(View.GONE);
            findViewById(R.id.acty_fill_order_coupon_prompt).setVisibility(View.GONE);
            if (mTvCoupon.getParent() != null) {
                View view = (View) mTvCoupon.getParent();
                view.setVisibility(View.GONE);
            }
            if (mTvBalance.getParent() != null) {
                View view = (View) mTvBalance.getParent();
                view.setVisibility(View.GONE);
            }
            // Goes straight to the address step; modes 0 and 1 reach getAddress only after the
            // balance account check and the balance fetch.
            getAddress();
        } else {
            queryBalanceAccountExist();
        }

        // Builds the label "Show_zh-Hans" for a Chinese locale and "Show_id" for any other locale
        // or a null locale.
        StringBuilder str = new StringBuilder("Show").append("_");
        Locale locale = LanguageUtils.getInstance(App.getInst()).getCurrentLocale();
        if(locale != null && "zh".equals(locale.getLanguage())){
            str.append("zh-Hans");
        }else{
            str.append("id");
        }
        GoogleAnalyticsUtils.getInstance().SendEvent("FillOrder", "Show", str.toString(), 0);
    }

    /**
     * Binds the always-present views, attaches this activity as click listener and writes zero
     * placeholders; it leaves the stub-based address and goods views alone.
     */
    private void initViews() {
        mViewDivider = findViewById(R.id.acty_fill_order_divider);
        mScrollView = (ScrollView) findViewById(R.id.acty_fill_order_scrollview);
        mRlBottom = (RelativeLayout) findViewById(R.id.acty_fill_order_bottom_rl);
        mTvNoAddress = (TextView) findViewById(R.id.acty_fill_order_my_address);
        mTvNoAddress.setOnClickListener(this);
        mRlInvoiceInfo = (RelativeLayout) findViewById(R.id.acty_fill_order_invoice_rl);
        mRlCouponInfo = (LinearLayout) findViewById(R.id.acty_fill_order_coupon_rl);
        mRlBalanceInfo = (RelativeLayout) findViewById(R.id.acty_fill_order_balance_rl);

        mTvInvoiceInfo = (TextView) findViewById(R.id.acty_fill_order_invoice);
        mTvTotalBalance = (TextView) findViewById(R.id.acty_fill_order_total_balance);
        mCouponCardCheck = (CheckedTextView) findViewById(R.id.acty_fill_order_coupon_card);
        mCouponCodeCheck = (CheckedTextView) findViewById(R.id.acty_fill_order_coupon);
        mCouponCardCheck.setOnClickListener(this);
        mCouponCodeCheck.setOnClickListener(this);

        mCouponCardNum = (TextView) findViewById(R.id.fill_order_coupon_card_number);
        mCouponCardMore = (TextView) findViewById(R.id.fill_order_coupon_card_more);
        mCouponCardMore.setOnClickListener(this);
        // Starts the coupon count at "0" until a quote reports how many valid coupons there are.
        mCouponCardNum.setText(getString(R.string.fill_order_coupon_card_number, "0"));

        mEditCoupon = (EditText) findViewById(R.id.acty_fill_order_coupon_value);
        mTvApllyCoupon = (TextView) findViewById(R.id.acty_fill_order_apply_coupon);
        mTvApllyCoupon.setOnClickListener(this);
        // The code field starts disabled because card mode is checked first; switching to code
        // mode enables it.
        mEditCoupon.setEnabled(false);

        mCouponCardCheck.setChecked(true);
        mCouponCodeCheck.setChecked(false);

        mTvSubTotal = (TextView) findViewById(R.id.acty_fill_order_subtotal);
        mTvDisCount = (TextView) findViewById(R.id.acty_fill_order_discount);
        mTvBalance = (TextView) findViewById(R.id.acty_fill_order_balance);
        mTvCoupon = (TextView) findViewById(R.id.acty_fill_order_coupon_code);
        mTvShippingCost = (TextView) findViewById(R.id.actyfill_order_ship_cost);
        mTvSubTotalLable = (TextView) findViewById(R.id.acty_fill_order_subtotal_lable);
        mTvAllTotal = (TextView) findViewById(R.id.acty_fill_order_all_total);

        mTvShippingCostTitle = (TextView) findViewById(R.id.actyfill_order_ship_cost_tip);
        mTvShippingCostTitle.setOnClickListener(this);

        mBtnSubmit = (Button) findViewById(R.id.acty_fill_order_submit);
        mBtnSubmit.setOnClickListener(this);

        // 余额
        mBalanceFlag = (TextView) findViewById(R.id.acty_fill_order_balance_flag);
        mBalanceFlag.setOnClickListener(this);
        mBalanceTitle = (TextView) findViewById(R.id.acty_fill_order_balance_title);
        mBalanceDes = (TextView) findViewById(R.id.acty_fill_order_balance_prompt);

        // 初始化默认数据
        mTvInvoiceInfo.setText(getString(mInvoiceStrId[mInvoiceType]));
        // Every amount line starts at a formatted zero so the screen shows a layout before the
        // first quote arrives.
        mTvCoupon.setText(getString(R.string.fill_order_price, df.format(0)));
        mTvSubTotalLable.setText(getString(R.string.fill_order_subtaotal, 0));
        mTvSubTotal.setText(getString(R.string.fill_order_price, df.format(0)));
        mTvDisCount.setText(getString(R.string.fill_order_price, df.format(0)));
        mTvBalance.setText(getString(R.string.fill_order_price, df.format(0)));
        mTvShippingCost.setText(getString(R.string.fill_order_price, df.format(0)));

        // The grand total goes through showContent so its label and amount are drawn with
        // different sizes and colours.
        showContent(getString(R.string.fill_order_all_total),
                getString(R.string.fill_order_price, df.format(0)), mTvAllTotal);

        mTvCodDes = (TextView) findViewById(R.id.acty_fill_order_cod_des);
        mTvOnlineDes = (TextView) findViewById(R.id.acty_fill_order_online_pay_des);

        mIvCodBankArrow = (ImageView) findViewById(R.id.acty_fill_order_cod_bank_arrow);
        mIvOnlineBankArrow = (ImageView) findViewById(R.id.acty_fill_order_online_pay_bank_arrow);
        mIvCodBankArrow.setOnClickListener(this);
        mIvOnlineBankArrow.setOnClickListener(this);

        mIvCodBankIcon = (ImageView) findViewById(R.id.acty_fill_order_cod_bank_icon);
        mIvOnlineBankIcon = (ImageView) findViewById(R.id.acty_fill_order_online_pay_bank_icon);
        mIvCodBankIcon.setOnClickListener(this);
        mIvOnlineBankIcon.setOnClickListener(this);

        mCodCheck = (CheckedTextView) findViewById(R.id.acty_fill_order_pay_cash);
        mOnlinePayCheck = (CheckedTextView) findViewById(R.id.acty_fill_order_pay_online);
        mLlCod = (LinearLayout) findViewById(R.id.acty_fill_order_pay_cod_ll);
        mCodCheck.setOnClickListener(this);
        mOnlinePayCheck.setOnClickListener(this);
        mCodCheck.setChecked(true);
        mOnlinePayCheck.setChecked(false);

        mCodGrid = (MyGridView) findViewById(R.id.acty_fill_order_cod_grid);
        mOnlineGrid = (MyGridView) findViewById(R.id.acty_fill_order_online_grid);
        mCodGridAdapter = new FillOrderBankIconListAdapter(this);
        mOnlineGridAdapter = new FillOrderBankIconListAdapter(this);
        // Each adapter is given the same list object as the field, which is why updates must
        // change that list in place rather than assign a new one.
        mCodGridAdapter.setItems(mCodBankIconUrl);
        mOnlineGridAdapter.setItems(mOnlineBankIconUrl);
        mCodGrid.setAdapter(mCodGridAdapter);
        mOnlineGrid.setAdapter(mOnlineGridAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A true flag on resume triggers a full reset and reloads the screen with the same chain
        // as onCreate; the flag is then cleared so the reload happens once per setting.
        if (SharePreferenceUtil.getInstance().getBoolean("kupon_item_add_on_item")) {
            reset();
            showProgressDialog(true);
            if (mBuyType == 2) {
                getAddress();
            } else {
                queryBalanceAccountExist();
            }
        }

        SharePreferenceUtil.getInstance().putBoolean("kupon_item_add_on_item", false);
    }

    /**
     * Does nothing when multiple is false; the first true call inflates the goods stub and binds
     * its views, and later calls only show mRlRoot again after reset hid it.
     */
    private void initProductView(boolean multiple) {
        if (multiple) {
            if (mRlRoot == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.acty_fill_order_multiple);
                stub.inflate();

                mRlRoot = (RelativeLayout) findViewById(R.id.layout_fill_order_goods_rl);
                mIvMore = (ImageView) findViewById(R.id.layout_fill_order_multiple_goods_more);
                mLlMultipleGoods = (LinearLayout) findViewById(R.id.layout_fill_order_multiple_goods_root);
                mTvGoodTypeAmount = (TextView) findViewById(R.id.layout_fill_order_multiple_goods_amount);

                // Both the strip and its inner list open the goods-list screen through onClick.
                mRlRoot.setOnClickListener(this);
                mLlMultipleGoods.setOnClickListener(this);
            } else {
                mRlRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新地址，需要先判断当前处于哪种显示地址的状态，然后再显示对应的case
     */
    private void updateAddress() {
        // With an address, fills the inflated address views and hides the no-address prompt;
        // without one, shows the prompt and hides the address block if it exists.
        if (mAddress != null) {
            // A null mTvUserName means the stub has not been inflated yet, so this inflates it
            // once; inflating again would find no stub.
            if (mTvUserName == null) {
                initAddress();
            }
            mTvNoAddress.setVisibility(View.GONE);
            if (mLlUserInfo.getParent() != null) {
                View view = (View) mLlUserInfo.getParent();
                view.setVisibility(View.VISIBLE);
            }

            // Joins f4 and f3 with a space; for example "A" and "B" give "A B", while an empty f4
            // gives " B" with a leading space.
            StringBuilder sbName = new StringBuilder();
            if (!TextUtils.isEmpty(mAddress.f4)) {
                sbName.append(mAddress.f4);
            }
            if (!TextUtils.isEmpty(mAddress.f3)) {
                sbName.append(" ");
                sbName.append(mAddress.f3);
            }
            mTvUserName.setText(sbName.toString());

            // The phone here and the first address line below are cleared when empty, so an
            // address lacking them doesn't keep the text left by the previous address.
            if (!TextUtils.isEmpty(mAddress.f12)) {
                mTvUserPhone.setText(mAddress.f12);
            } else {
                mTvUserPhone.setText("");
            }

            // First address line is f17 followed by ", f11"; for example "X" and "Y" give "X, Y",
            // while an empty f17 gives ", Y".
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(mAddress.f17)) {
                sb.append(mAddress.f17);
            }
            if (!TextUtils.isEmpty(mAddress.f11)) {
                sb.append(", ").append(mAddress.f11);
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                mTvAddressOne.setText(sb.toString());
            } else {
                mTvAddressOne.setText("");
            }
            // Second address line is the comma-joined text from builderFullAddress.
            mTvAddressTwo.setText(builderFullAddress(mAddress));
        } else {
            mTvNoAddress.setVisibility(View.VISIBLE);
            // mLlUserInfo is null if no address was ever shown, so the block is hidden only when
            // it exists.
            if (mLlUserInfo != null && mLlUserInfo.getParent() != null) {
                View view = (View) mLlUserInfo.getParent();
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the address stub and binds its views; updateAddress calls it only while mTvUserName
     * is null, which keeps it to a single inflation.
     */
    private void initAddress() {
        ViewStub stub = (ViewStub) findViewById(R.id.acty_fill_order_has_default_address);
        stub.inflate();

        mTvUserName = (TextView) findViewById(R.id.acty_fill_order_user_name);
        mTvUserPhone = (TextView) findViewById(R.id.acty_fill_order_user_phone);
        mTvAddressOne = (TextView) findViewById(R.id.acty_fill_order_address_one);
        mTvAddressTwo = (TextView) findViewById(R.id.acty_fill_order_address_two);
        mLlUserInfo = (LinearLayout) findViewById(R.id.acty_fill_order_user_info);
        mLlUserInfo.setOnClickListener(this);
    }

    /**
     * 相当于TextView.setText()，唯一的区别是显示字的大小颜色
     *
     * @param name 前面的字
     * @param content 需要显示的内容
     * @param view
     */
    public void showContent(String name, String content, TextView view) {
        // The label is drawn at 15sp in dark grey and the value at 15sp, bold and red; with name
        // "Total " (6 characters) and content "Rp 10" (5), the label spans cover 0 to 6 and the
        // value spans cover 6 to 11.
        Spannable WordtoSpan = new SpannableString(name + content);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil
                        .sp2px(getApplicationContext(), 15)), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        WordtoSpan.setSpan(
                new ForegroundColorSpan(Color.rgb(51, 51, 51)),
                0,
                name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil
                        .sp2px(getApplicationContext(), 15)), name.length(),
                name.length() + content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), name.length(), name.length()
                + content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        WordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(223, 4, 20)),
                name.length(),
                name.length() + content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(WordtoSpan);
    }

    /**
     * Adds thumbnails for at most the first three entries but sums the item counts of all entries,
     * then shows the more arrow when there are over three entries; the caller must clear the
     * layout first or thumbnails pile up.
     */
    private void createImageView(LinearLayout linearLayout, ArrayList<Object> productList) {
        LinearLayout.LayoutParams layoutParams;
        ImageView imageView;
        int total = 0;

        for (int i = 0; i < productList.size(); i++) {
            // Entries from index 3 on add no thumbnail but still add to the count below.
            if (i < 3) {
                layoutParams = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
                layoutParams.rightMargin = mMarginRight;
                imageView = new ImageView(this);
                // Every thumbnail starts with the placeholder image, which stays when the entry is
                // null or has no image URL.
                imageView.setImageResource(R.drawable.default_image);

                if (productList.get(i) != null) {
                    String imageUrl = null;
                    // Suit items keep their image in p8; any other entry is cast to
                    // EntityBuyNow.TwoF4 and reads its image from f9.
                    if (productList.get(i) instanceof EntityGcs.Gcs.SuitItem) {
                        imageUrl = ((EntityGcs.Gcs.SuitItem) productList.get(i)).p8;
                    } else {
                        EntityBuyNow.TwoF4 cartProduct = (EntityBuyNow.TwoF4) productList.get(i);
                        if (cartProduct.f9 != null) {
                            imageUrl = cartProduct.f9.imgUrl;
                        }
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ImageLoaderUtils.displayImage(this, imageUrl, imageView,
                                R.drawable.default_image, mImageWidth,
                                mImageHeight);
                    }
                }
                linearLayout.addView(imageView, layoutParams);
            }


            // Suit items add their count and cart products add f3; null entries add nothing. For
            // example, 5 entries with counts 2, 1, 1, 3 and 1 give 3 thumbnails, a visible more
            // arrow and a total of 8.
            if (productList.get(i) != null) {
                if (productList.get(i) instanceof EntityGcs.Gcs.SuitItem) {
                    total += ((EntityGcs.Gcs.SuitItem) productList.get(i)).count;
                } else {
                    total += ((EntityBuyNow.TwoF4) productList.get(i)).f3;
                }
            }
        }

        if (productList.size() > 3) {
            mIvMore.setVisibility(View.VISIBLE);
        } else {
            mIvMore.setVisibility(View.INVISIBLE);
        }
        // The same total fills both the strip label and the subtotal label.
        mTvGoodTypeAmount.setText(getString(R.string.fill_order_good_type_amount, total));
        mTvSubTotalLable.setText(getString(R.string.fill_order_subtaotal, total));
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        // Events arrive as an Intent whose "key" extra names them; an empty key is ignored.
        String event = intent.getStringExtra("key");
        if (TextUtils.isEmpty(event)) {
            return;
        }

        // Once every address has been deleted, the screen drops back to the no-address prompt.
        if (event.equals("adr_edit_notify_delete_adr_all")) {
            mAddress = null;
            updateAddress();
        }

        // 修改默认地址成功
        if (event.equals("adr_manager_add_addr_result")) {
            EntityAdrs.Data adr = (EntityAdrs.Data) intent.getSerializableExtra("value2");
            int result_type = intent.getIntExtra("value", -1);
            if (adr != null) {
                switch (result_type) {
                    case 3:
                        mNewAddress = adr;
                        showProgressDialog(true);
                        if (mBuyType == 0) {
                            getCartPrice(mNewAddress, mStrCouponValue, mApplyBalance, mIsLimit, 2);
                        } else if (mBuyType == 1) {
                            getBuyNowPrice(mNewAddress, mStrCouponValue, mApplyBalance, mIsLimit, 2);
                        } else if (mBuyType == 2) {
                            // Super buy-now quotes carry no coupon or balance, so only the address
                            // is passed.
                            getSuperBuyNowPrice(mNewAddress, 2);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Only shows a notice; the balance state is not changed here.
        if (event.equals("notify_set_pay_password_success")) {
            showMessage(true, getString(R.string.set_payment_password_success));
        }
    }

    @Override
    public void onNetworkChanged() {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            // The offline banner is created on the first loss of network and reused afterwards;
            // its top margin places it just below the navigation bar.
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else if (mNoNetworkLayout != null) {
            mNoNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检查网络 true网络连接OK,false网络有问题
     */
    private boolean checkNetWork() {
        // Returns false and shows the no-network message when offline, so callers just stop.
        boolean bln = true;
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            showMessage(R.string.no_network_tips);
            bln = false;
        }
        return bln;
    }

    /**
     * Joins f17, f18, f19 and f5 with commas, skipping empty parts and including f19 only when f8
     * is not -1; for example "A", "", "C" (with f8 = 5) and "E" give "A,C,E".
     */
    private String builderFullAddress(EntityAdrs.Data result_adr) {
        if (result_adr == null) {
            return "";
        }

        StringBuilder full_address = new StringBuilder();
        if (!TextUtils.isEmpty(result_adr.f17)) {
            full_address.append(result_adr.f17);
        }
        if (!TextUtils.isEmpty(result_adr.f18)) {
            if (!TextUtils.isEmpty(full_address)) {
                full_address.append(",");
            }
            full_address.append(result_adr.f18);
        }
        if (-1 != result_adr.f8
                && !TextUtils.isEmpty(result_adr.f19)) {
            if (!TextUtils.isEmpty(full_address)) {
                full_address.append(",");
            }
            full_address.append(result_adr.f19).toString();
        }
        if (!TextUtils.isEmpty(result_adr.f5)) {
            if (!TextUtils.isEmpty(full_address)) {
                full_address.append(",");
            }
            full_address.append(result_adr.f5);
        }

        String result = "";
        try {
            // Line breaks inside any part become spaces so the address shows as one continuous
            // line.
            result = full_address.toString().replaceAll("[\\n\\r]", " ");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds the quote and submit body from the address ids and the current coupon, balance and
     * limit settings; callers must set body.pin afterwards, and a null address leaves the ids at
     * the body's own defaults.
     */
    private BuyNowRequest.BuyNowRequestBody createBody(EntityAdrs.Data address, String coupon, boolean applyBalance, boolean allowLimit) {
        BuyNowRequest.BuyNowRequestBody body = new BuyNowRequest.BuyNowRequestBody();
        if (address != null) {
            body.stateId = address.f10;
            body.cityId = address.f9;
            body.districtID = address.f8;
        }

        body.coupon = coupon;
        body.allowLimit = allowLimit;
        body.useBalance = applyBalance;
        body.countryId = LanguageUtils.getCurrentCountryId();
        body.currency = LanguageUtils.getCurrentCurrency();
        // The stored password is sent only when balance is being applied, so a quote that turns
        // balance off carries no password.
        if (!TextUtils.isEmpty(mPayPassword) && applyBalance) {
            body.password = mPayPassword;
        }
        return body;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of each view that uses this activity as its click listener,
        // including views inside the dialogs and fragments that are handed this listener.
        switch (v.getId()) {
            case R.id.acty_fill_order_my_address:
            case R.id.acty_fill_order_user_info:
                if(checkNetWork()){
                    // The address manager opens when an address is loaded or the list was not
                    // empty; an empty list (mHasAddress false) opens the add-address screen
                    // instead.
                    if (mAddress != null || mHasAddress) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("adr", mAddress);
                        bundle.putInt("entry_mode", 2);
                        openActivity(ActivityAddressManager.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("entry_mode", 2);
                        openActivity(ActivityAddAddress.class, bundle);
                    }
                }


                break;
            // Selecting a payment method changes only local state; no new quote is requested.
            case R.id.acty_fill_order_pay_cash:
                if (!mCodCheck.isChecked()) {
                    mCodCheck.setChecked(true);
                    mOnlinePayCheck.setChecked(false);
                }
                mPaymentType = PaymentType.cash;
                break;
            case R.id.acty_fill_order_cod_bank_icon:
            case R.id.acty_fill_order_cod_bank_arrow:
                // isShown decides the toggle, so a grid that is visible is closed and a hidden one
                // is opened.
                if (mCodGrid.isShown()) {
                    changeCodBankShow(false);
                } else {
                    changeCodBankShow(true);
                }
                break;
            case R.id.acty_fill_order_pay_online:
                if (!mOnlinePayCheck.isChecked()) {
                    mCodCheck.setChecked(false);
                    mOnlinePayCheck.setChecked(true);
                }
                mPaymentType = PaymentType.oinline;
                break;
            case R.id.acty_fill_order_online_pay_bank_icon:
            case R.id.acty_fill_order_online_pay_bank_arrow:
                if (mOnlineGrid.isShown()) {
                    changeOnlineBankShow(false);
                } else {
                    changeOnlineBankShow(true);
                }
                break;
            case R.id.acty_fill_order_invoice_rl:
                //跳转到发票信息界面
                Intent intent = new Intent(this, ActivityInvoiceInfo.class);
                // Current invoice choices are sent out, and the same extra names are read back in
                // onActivityResult.
                intent.putExtra("invocetype", mInvoiceType);
                intent.putExtra("invoicename", mInvoiceName);
                intent.putExtra("invoiceid", mInvoiceId);
                intent.putExtra("invoiceaddress", mInvoiceAddress);
                intent.putExtra("separateinvoice", mSeparateInvoice);
                if (mDeliveryInvoiceAddress != null) {
                    intent.putExtra(EntityAdrs.class.getName(), mDeliveryInvoiceAddress);
                }
                startActivityForResult(intent, RQ_CODE_FILL_ORDER_TO_INVOICE);
                break;
            // When no code is applied, card mode switches on locally; when a code is applied, a
            // quote without it is requested as type 7, and the reply switches to card mode.
            case R.id.acty_fill_order_coupon_card:
                if (getString(R.string.input_coupon_code_acty_apply).equals(mTvApllyCoupon.getText().toString())) {
                    if (!mCouponCardCheck.isChecked()) {
                        mCouponCardCheck.setChecked(true);
                        mCouponCodeCheck.setChecked(false);
                        mEditCoupon.setEnabled(false);
                        mEditCoupon.setText("");
                        mStrCouponValue = "";
                        mCouponCardMore.setOnClickListener(this);
                    }
                } else {
                    showProgressDialog(true);
                    submitCoupon("", 7);
                }
                break;
            // The coupon picker gets both lists plus their sizes, with 0 for a list that is null.
            case R.id.fill_order_coupon_card_more:
                Intent intent2 = new Intent(this, ActivityKupon.class);
                intent2.putExtra("validCoupon", mValidCoupon);
                intent2.putExtra("validCoupon_size", mValidCoupon == null ? 0 : mValidCoupon.size());
                intent2.putExtra("invalidCoupon", mInvalidCoupon);
                intent2.putExtra("invalidCoupon_size", mInvalidCoupon == null ? 0 : mInvalidCoupon.size());
                startActivityForResult(intent2, RQ_CODE_FILL_ORDER_TO_COUPON);
                break;
            // When no listed coupon is in use, code mode switches on locally; otherwise a quote
            // without a coupon is requested as type 6, and the reply switches only if no coupon is
            // still in use.
            case R.id.acty_fill_order_coupon:
                if (getString(R.string.fill_order_coupon_card_more).equals(mCouponCardMore.getText().toString())) {
                    if (!mCouponCodeCheck.isChecked()) {
                        mCouponCardCheck.setChecked(false);
                        mCouponCodeCheck.setChecked(true);
                        mEditCoupon.setEnabled(true);
                        mStrCouponValue = "";
                        mCouponCardMore.setText(getString(R.string.fill_order_coupon_card_more));
                        mCouponCardMore.setOnClickListener(null);
                    }
                } else {
                    showProgressDialog(true);
                    submitCoupon("", 6);
                }
                break;
            case R.id.acty_fill_order_apply_coupon:// 优惠码或重新输入。
                // In apply state, an empty field shows a prompt and an offline device shows the
                // no-network message; otherwise the typed code is quoted as type 3. In cancel
                // state, a quote with no code is requested as type 3 instead.
                if (getString(R.string.input_coupon_code_acty_apply).equals(mTvApllyCoupon.getText().toString())) {
                    if (mEditCoupon.getText() == null || TextUtils.isEmpty(mEditCoupon.getText().toString())) {
                        showMessage(R.string.input_coupon_code_acty_input_prompt);
                    } else {
                        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                            showMessage(R.string.no_network_tips);
                        } else {
                            showProgressDialog(true);
                            // The stored coupon value is cleared before the check and is set again
                            // only by the type-3 reply once it confirms the code.
                            mStrCouponValue = "";
                            submitCoupon(mEditCoupon.getText().toString(), 3);
                        }
                    }
                } else {
                    showProgressDialog(true);
                    submitCoupon("", 3);
                }
                break;
            case R.id.acty_fill_order_balance_flag:
                if (checkNetWork()) {
                    // Turning balance on needs the payment password first; turning it off drops
                    // the password and asks for a type-1 quote without balance, whose reply flips
                    // mApplyBalance.
                    if (!mApplyBalance) {
                        showInputPayPaaswordDialog();
                    } else {
                        mPayPassword = "";
                        showProgressDialog(true);
                        if (mBuyType == 0) {
                            getCartPrice(mAddress, mStrCouponValue, false, mIsLimit, 1);
                        } else if (mBuyType == 1) {
                            getBuyNowPrice(mAddress, mStrCouponValue, false, mIsLimit, 1);
                        } else if (mBuyType == 2) {

                        }
                    }
                }
                break;
            case R.id.actyfill_order_ship_cost_tip:
                // The fragment receives the shared shipping list itself, as filled by the latest
                // rebuild in updateView.
                FragmentShippCostDetail shippCostDetail = new FragmentShippCostDetail();
                shippCostDetail.setDataList(mShipCostDetailInfo);
                shippCostDetail.show(getSupportFragmentManager(), FragmentShippCostDetail.class.getName());
                break;
            case R.id.acty_fill_order_submit://提交
                // The listener is removed to block repeated taps while an order is sent; it is put
                // back when checkData fails, by the reply and error handlers, and when the
                // progress dialog is dismissed or cancelled.
                if (mBtnSubmit != null) {
                    mBtnSubmit.setOnClickListener(null);
                }
                if (checkData()) {
                    submitOrder("");
                } else {
                    if (mBtnSubmit != null) {
                        mBtnSubmit.setOnClickListener(this);
                    }
                }
                break;
            case R.id.order_error_prompt_ok:
                finish();
                break;
            // The verification fragment passes the entered code in the button tag, and the order
            // is submitted with it without running checkData again.
            case R.id.order_verification_prompt_ok:
                if (v.getTag() != null) {
                    if (mBtnSubmit != null) {
                        mBtnSubmit.setOnClickListener(null);
                    }
                    String verifyCode = v.getTag().toString();
                    submitOrder(verifyCode);
                }
                break;
            case R.id.layout_fill_order_goods_rl:
            case R.id.layout_fill_order_multiple_goods_root:
                // The goods-list screen opens only once a quote has produced at least one product.
                if (mProductList != null && mProductList.size() > 0) {
                    //跳转到商品列表界面
                    Intent goodsIntent = new Intent(this, ActivityOrderGoodsList.class);
                    goodsIntent.putExtra(EntityBuyNow.class.getName(), mShipCostDetailInfo);
                    goodsIntent.putExtra("isexpend", mIsExpend);
                    startActivity(goodsIntent);
                }
                break;
            // Retry from the limit page hides that page, shows the content again and restarts the
            // full load with mIsFirst set.
            case R.id.acty_product_detail_retry:
                showLimitPage(View.GONE);

                mViewDivider.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.VISIBLE);
                mRlBottom.setVisibility(View.VISIBLE);
                mIsFirst = true;
                showProgressDialog(true);
                if (mBuyType == 2) {
                    getAddress();
                } else {
                    queryBalanceAccountExist();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a coupon quote for the current mode, reusing the current address, balance and limit
     * settings; mode 2 sends nothing.
     */
    private void submitCoupon(String couponcode, int type) {
        if (mBuyType == 0) {
            getCartPrice(mAddress, couponcode, mApplyBalance, mIsLimit, type);
        } else if (mBuyType == 1) {
            getBuyNowPrice(mAddress, couponcode, mApplyBalance, mIsLimit, type);
        } else if (mBuyType == 2) {

        }
    }

    @Override
    protected void onActivityResult(int reqestCode, int resultCode, Intent intent) {
        // A confirmed invoice result replaces all invoice fields; the type falls back to the
        // current value when the extra is missing.
        if (reqestCode == RQ_CODE_FILL_ORDER_TO_INVOICE && resultCode == Activity.RESULT_OK && intent != null) {
            //将填写的发票信息显示出来
            mInvoiceType = intent.getIntExtra("invocetype", mInvoiceType);
            mInvoiceName = intent.getStringExtra("invoicename");
            mInvoiceId = intent.getStringExtra("invoiceid");
            mInvoiceAddress = intent.getStringExtra("invoiceaddress");
            mSeparateInvoice = intent.getBooleanExtra("separateinvoice", false);
            // The returned type must be 0, 1 or 2, because it indexes mInvoiceStrId.
            mTvInvoiceInfo.setText(getString(mInvoiceStrId[mInvoiceType]));
            mDeliveryInvoiceAddress = (EntityAdrs.Data) intent.getSerializableExtra(EntityAdrs.class.getName());
        }

        // A confirmed coupon pick is quoted as type 5, with an empty id when nothing was picked,
        // and the reply works out which coupon is in use.
        if (reqestCode == RQ_CODE_FILL_ORDER_TO_COUPON && resultCode == Activity.RESULT_OK) {
            if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                showMessage(R.string.no_network_tips);
            } else {
                showProgressDialog(true);
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("couponid"))) {
                    submitCoupon(intent.getStringExtra("couponid"), 5);
                } else {
                    submitCoupon("", 5);
                }
            }
        }
        super.onActivityResult(reqestCode, resultCode, intent);
    }

    /**
     * Shows or hides the online bank grid and turns its arrow from its current angle to 180 or 0
     * degrees over 250 ms.
     */
    public void changeOnlineBankShow(boolean show) {
        if (show) {
            mOnlineGrid.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(mIvOnlineBankArrow, "rotation", mIvOnlineBankArrow.getRotation(), 180).setDuration(250).start();
        } else {
            mOnlineGrid.setVisibility(View.GONE);
            ObjectAnimator.ofFloat(mIvOnlineBankArrow, "rotation", mIvOnlineBankArrow.getRotation(), 0).setDuration(250).start();
        }
    }

    /**
     * The cash-on-delivery counterpart of changeOnlineBankShow, with the same arrow animation.
     */
    public void changeCodBankShow(boolean show) {
        if (show) {
            mCodGrid.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(mIvCodBankArrow, "rotation", mIvCodBankArrow.getRotation(), 180).setDuration(250).start();
        } else {
            mCodGrid.setVisibility(View.GONE);
            ObjectAnimator.ofFloat(mIvCodBankArrow, "rotation", mIvCodBankArrow.getRotation(), 0).setDuration(250).start();
        }
    }

    /**
     * Checks in order: an address, then the network, then whether a verification code is needed,
     * then a typed but unapplied coupon code; only when all pass does it return true.
     */
    private boolean checkData() {
        boolean bln = false;
        if (mAddress == null) {
            showMessage(false, R.string.fill_order_set_address_prompt);
        } else if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            showMessage(R.string.no_network_tips);
        } else if ("1".equals(mStrVerifyCode)) {
            FragmentOrderVerification verificationPrompt = new FragmentOrderVerification();
            verificationPrompt.setClickListener(this);
            verificationPrompt.show(getSupportFragmentManager(), "verificationdialog");
        } else if (getString(R.string.input_coupon_code_acty_apply).equals(mTvApllyCoupon.getText().toString()) &&
                mEditCoupon.getText() != null && !TextUtils.isEmpty(mEditCoupon.getText().toString())) {
            showMessage(false, R.string.apply_coupon_code_prompt);
        } else {
            bln = true;
        }
        return bln;
    }

    /**
     * Shows the progress dialog, sends the checkout analytics event for the locale, then sends the
     * submit request that matches the purchase mode.
     */
    private void submitOrder(String verifyCode) {
        showProgressDialog();

        Locale locale = LanguageUtils.getInstance(App.getInst()).getCurrentLocale();
        if(locale != null && "zh".equals(locale.getLanguage())){
            GoogleAnalyticsUtils.getInstance().SendEvent("FillOrder", "Click", "Checkout_zh-Hans", 0);
        }else{
            GoogleAnalyticsUtils.getInstance().SendEvent("FillOrder", "Click", "Checkout_id", 0);
        }

        if (mBuyType == 0) {
            submitCart(verifyCode);
        } else if (mBuyType == 1) {
            submitBuyNow(verifyCode);
        } else if (mBuyType == 2) {
            submitSuperBuyNow(verifyCode);
        }
    }

    private void changeTextviewIcon(int id) {
        // setCompoundDrawables needs bounds, so the drawable is sized to its minimum width and
        // height first.
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBalanceFlag.setCompoundDrawables(drawable, null, null, null);
    }

    private void submitCart(String verifyCode) {
        // Any error clears the tag, closes progress, shows the failure message and puts the submit
        // listener back.
        RequestSubmitOrder requestSubmitOrder = new RequestSubmitOrder(new submitOrderSuccess(), new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(false, R.string.fill_order_submit_fail);
                if (mBtnSubmit != null) {
                    mBtnSubmit.setOnClickListener(ActivityFillOrder.this);
                }
            }
        });
        Gson gson = new Gson();
        BuyNowRequest.BuyNowRequestBody body = createBody(mAddress, mStrCouponValue, mApplyBalance, mIsLimit);
        if (AppConfig.getInst().getUserInfo() != null && body != null && gson != null) {
            mCurOperation = SUBMIT_CART_ORDER;
            // The delivery address stands in as the invoice address when none was picked, but it
            // is dropped again unless separate invoicing is on, so an invoice address is sent only
            // with mSeparateInvoice.
            if (mDeliveryInvoiceAddress == null && mAddress != null) {
                mDeliveryInvoiceAddress = mAddress;
            }
            if (!mSeparateInvoice) {
                mDeliveryInvoiceAddress = null;
            }

            String strInvoice;
            // Only invoice type 2 sends the id, name, address and invoice address; other types
            // send empty strings and no address.
            if (mInvoiceType == 2) {
                strInvoice = invoiceJson(mInvoiceId, mInvoiceName, mInvoiceAddress, mInvoiceType, mDeliveryInvoiceAddress);
            } else {
                strInvoice = invoiceJson("", "", "", mInvoiceType, null);
            }

            body.pin = AppConfig.getInst().getUserInfo().pin;
            // The payment type sent is ordinal plus one, so cash sends 2 and online sends 1;
            // mAddress.f1 requires an address, which checkData ensures before this is reached.
            requestSubmitOrder.putParams(AppConfig.getInst().getUserInfo().systoken, AppConfig.getInst().getUserInfo().token,
                    gson.toJson(body), strInvoice, mAddress.f1, mPaymentType.ordinal() + 1, "008", 3, NetUtils.getIPAddress(), verifyCode);
            HttpUtils.getInstance().StringRequestGet(requestSubmitOrder,
                    false, mCurOperation);
        }
    }

    /**
     * Same flow as submitCart, but the request also carries the buy-now sku id and count.
     */
    private void submitBuyNow(String verifyCode) {
        SubmitBuyNow submitBuyNow = new SubmitBuyNow(new submitOrderSuccess(), new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(false, R.string.fill_order_submit_fail);
                if (mBtnSubmit != null) {
                    mBtnSubmit.setOnClickListener(ActivityFillOrder.this);
                }
            }
        });

        Gson gson = new Gson();
        BuyNowRequest.BuyNowRequestBody body = createBody(mAddress, mStrCouponValue, mApplyBalance, mIsLimit);

        if (AppConfig.getInst().getUserInfo() != null && body != null && gson != null) {
            mCurOperation = SUBMIT_BUY_NOW_ORDER;
            if (mDeliveryInvoiceAddress == null && mAddress != null) {
                mDeliveryInvoiceAddress = mAddress;
            }
            if (!mSeparateInvoice) {
                mDeliveryInvoiceAddress = null;
            }

            String strInvoice;
            if (mInvoiceType == 2) {
                strInvoice = invoiceJson(mInvoiceId, mInvoiceName, mInvoiceAddress, mInvoiceType, mDeliveryInvoiceAddress);
            } else {
                strInvoice = invoiceJson("", "", "", mInvoiceType, null);
            }

            body.pin = AppConfig.getInst().getUserInfo().pin;
            submitBuyNow.putParams(AppConfig.getInst().getUserInfo().systoken, AppConfig.getInst().getUserInfo().token,
                    gson.toJson(body), strInvoice, mBuyNowSkuId,
                    mBuyNowCount, mAddress.f1, mPaymentType.ordinal() + 1, "008", 3, verifyCode);
            HttpUtils.getInstance().StringRequestGet(submitBuyNow, false, mCurOperation);
        }
    }

    private void submitSuperBuyNow(String verifyCode) {
        // Errors put the submit listener back, then open the super result screen with code 4 for
        // an HTTP 403 or code 2 in mode 2, and otherwise show the failure message.
        SubmitSuperBuyNow submitSuperBuyNow = new SubmitSuperBuyNow(new submitOrderSuccess(), new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                if (mBtnSubmit != null) {
                    mBtnSubmit.setOnClickListener(ActivityFillOrder.this);
                }

                if (error != null && error instanceof VolleyError) {
                    VolleyError volleyError = (VolleyError) error;
                    if (volleyError.networkResponse != null) {
                        NetworkResponse networkResponse = ((VolleyError) error).networkResponse;
                        if (networkResponse.statusCode == 403) {
                            UIHelper.showSuperResultActy(ActivityFillOrder.this,
                                    4, getString(R.string.super_result_wait_prompt));
                        } else if (mBuyType == 2) {
                            UIHelper.showSuperResultActy(ActivityFillOrder.this,
                                    2, getString(R.string.super_result_wait_prompt));
                        } else {
                            showMessage(false, R.string.fill_order_submit_fail);
                        }
                    } else {
                        if (mBuyType == 2) {
                            UIHelper.showSuperResultActy(ActivityFillOrder.this,
                                    2, getString(R.string.super_result_wait_prompt));
                        } else {
                            showMessage(false, R.string.fill_order_submit_fail);
                        }
                    }
                } else {
                    if (mBuyType == 2) {
                        UIHelper.showSuperResultActy(ActivityFillOrder.this,
                                2, getString(R.string.super_result_wait_prompt));
                    } else {
                        showMessage(false, R.string.fill_order_submit_fail);
                    }
                }
            }
        });

        Gson gson = new Gson();
        // The body carries no coupon, no balance and no limit permission, whatever is set on the
        // screen.
        BuyNowRequest.BuyNowRequestBody body = createBody(mAddress, "", false, false);

        if (AppConfig.getInst().getUserInfo() != null && body != null && gson != null) {
            mCurOperation = SubmitSuperBuyNow.class.getName();
            if (mDeliveryInvoiceAddress == null && mAddress != null) {
                mDeliveryInvoiceAddress = mAddress;
            }
            if (!mSeparateInvoice) {
                mDeliveryInvoiceAddress = null;
            }

            String strInvoice;
            if (mInvoiceType == 2) {
                strInvoice = invoiceJson(mInvoiceId, mInvoiceName, mInvoiceAddress, mInvoiceType, mDeliveryInvoiceAddress);
            } else {
                strInvoice = invoiceJson("", "", "", mInvoiceType, null);
            }

            body.pin = AppConfig.getInst().getUserInfo().pin;

            // The request uses the "buytoken" extra from the launching intent instead of the
            // user's token pair.
            submitSuperBuyNow.putParams(getIntent().getStringExtra("buytoken"), gson.toJson(body),
                    strInvoice, mAddress.f1, mPaymentType.ordinal() + 1, 3, verifyCode, mBuyNowSkuId, mBuyNowCount);
            HttpUtils.getInstance().StringRequestGet(submitSuperBuyNow, false, mCurOperation);
        }
    }

    private void getBalance() {
        // The second step of the opening chain: on success it shows the balance and moves on to
        // getAddress; on a failure code or error the chain stops with the error view.
        GetAccountBalance getAccountBalance = new GetAccountBalance(new RequestListener<EntityGetBalance>() {
            @Override
            public void onResponse(EntityGetBalance response) {
                mCurOperation = "";

                if (response != null && "1".equals(response.code) && response.data != null) {
                    // A zero balance makes the flag unclickable and drops its checkmark, while a
                    // positive balance enables it with an unchecked mark; mApplyBalance is not
                    // changed here.
                    if (response.data.amount.compareTo(BigDecimal.ZERO) == 0) {
                        mBalanceFlag.setClickable(false);
                        mBalanceFlag.setCompoundDrawables(null, null, null, null);
                        mBalanceTitle.setTextColor(Color.rgb(187, 187, 187));
                        mTvTotalBalance.setText(PriceUtils.formatPrice(new BigDecimal(0)));
                    } else {
                        mBalanceFlag.setClickable(true);
                        changeTextviewIcon(R.drawable.ic_checkmark);
                        mBalanceTitle.setTextColor(Color.rgb(51, 51, 51));
                        mTvTotalBalance.setText(PriceUtils.formatPrice(response.data.amount));
                    }

                    // Server text f5 is shown under the balance row when present and hidden
                    // otherwise.
                    if (!TextUtils.isEmpty(response.data.f5)) {
                        mBalanceDes.setText(response.data.f5);
                        mBalanceDes.setVisibility(View.VISIBLE);
                    } else {
                        mBalanceDes.setVisibility(View.GONE);
                    }

                    getAddress();
                } else {
                    dismissProgressDialog();
                    showErrorView(R.drawable.no_data, getString(R.string.fill_order_init_data_fail), true);
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                show403Error(error);
            }
        });

        if (AppConfig.getInst().getUserInfo() != null) {
            mCurOperation = GETBALANCE;

            Map<String, String> params = new HashMap<String, String>();
            params.put("p2", AppConfig.getInst().getUserInfo().pin);
            params.put("p1", AppConfig.getInst().getUserInfo().token);
            HttpUtils.getInstance().StringRequestPost(getAccountBalance, params, false, mCurOperation);
        }
    }

    private void queryBalanceAccountExist() {
        // The first step for modes 0 and 1: an existing account shows the balance row and fetches
        // the balance, otherwise the row is hidden and the chain goes straight to addresses.
        CheckBalanceAccount checkBalanceAccount = new CheckBalanceAccount(new RequestListener<EntityQueryPayAccount>() {
            @Override
            public void onResponse(EntityQueryPayAccount response) {
                mCurOperation = "";

                if ("1".equals(response.code)) {
                    if (response.data) {
                        mRlBalanceInfo.setVisibility(View.VISIBLE);
                        getBalance();
                    } else {
                        mRlBalanceInfo.setVisibility(View.GONE);
                        getAddress();
                    }
                } else {
                    dismissProgressDialog();
                    showErrorView(R.drawable.no_data, getString(R.string.fill_order_init_data_fail), true);
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                show403Error(error);
            }
        });

        if (AppConfig.getInst().getUserInfo() != null) {
            mCurOperation = QUERYACCOUNTEXIST;

            Map<String, String> params = new HashMap<String, String>();
            params.put("p2", AppConfig.getInst().getUserInfo().pin);
            params.put("p1", AppConfig.getInst().getUserInfo().token);
            HttpUtils.getInstance().StringRequestPost(checkBalanceAccount, params, false, mCurOperation);
        }
    }

    /**
     * 请求地址列表，获取默认地址
     */
    private void getAddress() {
        // Loads the address list, keeps an address for checkout and then requests the first quote
        // as type 0 with balance off, so every path through the opening chain ends in a quote.
        RequestAdrManager requestAdrManager = new RequestAdrManager(new RequestListener<EntityAdrs>() {

            @Override
            public void onResponse(EntityAdrs response) {
                mCurOperation = "";
                if ("1".equals(response.code)) {
                    int i;
                    // The first entry with f13 set wins; when none has it, the loop ends with i
                    // equal to the list size and the first entry is used. For example, with f13 =
                    // false, true, true, index 1 is chosen.
                    if (response.data != null && response.data.size() > 0) {// 正常填写订单
                        for (i = 0; i < response.data.size(); i++) {
                            if (response.data.get(i).f13) {
                                mAddress = response.data.get(i);
                                break;
                            }
                        }
                        if (i == response.data.size()) {
                            mAddress = response.data.get(0);
                        }

                        updateAddress();
                    } else {// 提示还用添加地址
                        mHasAddress = false;
                    }
                } else {
                    // A failure code still falls through to the quote request, which then uses
                    // whatever address is already held.
                    showMessage(R.string.fill_order_get_addr_fail);
                }

                if (mBuyType == 0) {
                    getCartPrice(mAddress, mStrCouponValue, false, mIsLimit, 0);
                } else if (mBuyType == 1) {
                    getBuyNowPrice(mAddress, mStrCouponValue, false, mIsLimit, 0);
                } else if (mBuyType == 2) {
                    getSuperBuyNowPrice(mAddress, 0);
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                show403Error(error);
            }
        });

        if (AppConfig.getInst().getUserInfo() != null) {
            mCurOperation = GET_ADDRESS;
            requestAdrManager.setArgs(
                    AppConfig.getInst().getUserInfo().systoken,
                    AppConfig.getInst().getUserInfo().token,
                    AppConfig.getInst().getUserInfo().pin);
            HttpUtils.getInstance().StringRequestGet(requestAdrManager, false, mCurOperation);
        }
    }

    /**
     * 获取购物车购买，初始化 货运费、商品展示
     */
    private void getCartPrice(EntityAdrs.Data address, String coupon, boolean useBalance, boolean allowLimit, int type) {
        // Quote for a cart checkout; the reply goes to GetNewPriceSuccess or GetNewPriceFail with
        // the given type, which decides what the reply changes on screen.
        ShoppingCartCheckoutRequest shoppingCartCheckoutRequest = new ShoppingCartCheckoutRequest(new GetNewPriceSuccess(type), new GetNewPriceFail(type));
        Gson gson = new Gson();
        BuyNowRequest.BuyNowRequestBody body = createBody(address, coupon, useBalance, allowLimit);

        if (AppConfig.getInst().getUserInfo() != null && body != null && gson != null) {
            mCurOperation = GETCARTPRICE;
            body.pin = AppConfig.getInst().getUserInfo().pin;
            shoppingCartCheckoutRequest.setArgs(
                    AppConfig.getInst().getUserInfo().systoken,
                    AppConfig.getInst().getUserInfo().token,
                    gson.toJson(body), "003");
            HttpUtils.getInstance().StringRequestGet(shoppingCartCheckoutRequest, false, mCurOperation);
        }
    }

    /**
     * 获取Buy now ,初始化 货运费、商品展示
     */
    private void getBuyNowPrice(EntityAdrs.Data address, String coupon, boolean useBalance, boolean allowLimit, int type) {
        // Quote for buy-now; the sku, count and user credentials are set as fields on the request
        // instead of going through createBody.
        BuyNowRequest buyNowRequest = new BuyNowRequest(new GetNewPriceSuccess(type), new GetNewPriceFail(type));
        BuyNowRequest.BuyNowRequestBody body = createBody(address, coupon, useBalance, allowLimit);

        if (AppConfig.getInst().getUserInfo() != null && body != null) {
            mCurOperation = GETBUYNOWPRICE;
            body.pin = AppConfig.getInst().getUserInfo().pin;
            buyNowRequest.count = mBuyNowCount;
            buyNowRequest.skuId = mBuyNowSkuId;
            buyNowRequest.token = AppConfig.getInst().getUserInfo().token;
            buyNowRequest.pin = AppConfig.getInst().getUserInfo().pin;
            buyNowRequest.body = body;
            HttpUtils.getInstance().StringRequestGet(buyNowRequest, false, mCurOperation);
        }
    }

    /**
     * 获取Super Buy now ,初始化 货运费、商品展示
     */
    private void getSuperBuyNowPrice(EntityAdrs.Data address, int type) {
        // Quote for super buy-now; without an address, all three address ids are sent as -1.
        SuperBuyNowRequest superBuyNowRequest = new SuperBuyNowRequest(new GetNewPriceSuccess(type), new GetNewPriceFail(type));

        if (AppConfig.getInst().getUserInfo() != null) {
            mCurOperation = SuperBuyNowRequest.class.getName();
            if (address != null) {
                superBuyNowRequest.putParams(getIntent().getStringExtra("buytoken"),
                        AppConfig.getInst().getUserInfo().pin, mBuyNowSkuId, mBuyNowCount,
                        LanguageUtils.getCurrentCurrency(), LanguageUtils.getCurrentCountryId(),
                        address.f10, address.f9, address.f8);
            } else {
                superBuyNowRequest.putParams(getIntent().getStringExtra("buytoken"),
                        AppConfig.getInst().getUserInfo().pin, mBuyNowSkuId, mBuyNowCount,
                        LanguageUtils.getCurrentCurrency(), LanguageUtils.getCurrentCountryId(), -1, -1, -1);
            }
            HttpUtils.getInstance().StringRequestGet(superBuyNowRequest, false, mCurOperation);
        }
    }

    /**
     * An HTTP 403 from Volley shows the limit page; any other status, a missing response or a
     * non-Volley error shows the error view with the connection-failure message.
     */
    private void show403Error(Exception error) {
        if (error != null && error instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) error;
            if (volleyError.networkResponse != null) {
                NetworkResponse networkResponse = ((VolleyError) error).networkResponse;
                if (networkResponse.statusCode == 403) {
                    showLimitPage(View.VISIBLE);
                } else {
                    showErrorView(R.drawable.no_data, getString(R.string.volley_error_connection_fail), true);
                }
            } else {
                showErrorView(R.drawable.no_data, getString(R.string.volley_error_connection_fail), true);
            }
        } else {
            showErrorView(R.drawable.no_data, getString(R.string.volley_error_connection_fail), true);
        }
    }

    /**
     * The error view is created once, attached to the parent of the content container and then
     * reused; each call updates its icon and text and hides the normal content.
     */
    private void showErrorView(int icon, String message, boolean clickable) {
        if (mErrorView == null) {
            mErrorView = new ErrorView(this);
            // Tapping the error view restarts the full opening chain with mIsFirst set, as the
            // retry button does.
            mErrorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mErrorView.setVisibility(View.GONE);
                    mViewDivider.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.VISIBLE);
                    mRlBottom.setVisibility(View.VISIBLE);

                    mIsFirst = true;
                    showProgressDialog(true);
                    if (mBuyType == 2) {
                        getAddress();
                    } else {
                        queryBalanceAccountExist();
                    }
                }
            });
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) findViewById(android.R.id.content).getParent()).addView(mErrorView, params);
        }
        mErrorView.setErrorInfo(icon, message);
        mErrorView.setClickable(clickable);
        mErrorView.setVisibility(View.VISIBLE);

        mViewDivider.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mRlBottom.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request in flight by its tag, and drops the stored password if that request
        // was the password check, so it is not kept for a later body.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            if (mCurOperation.equals(CHECKPAYMENTPASSWORD)) {
                mPayPassword = "";
            }
            mCurOperation = "";
        }

        if (mDialog != null) {
            // Dismissing the custom dialog here avoids leaving it attached to a destroyed
            // activity.
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // When the progress dialog is dismissed while the opening chain is running, meaning the
        // account, balance or address step or the first quote, the screen is replaced by the error
        // view because no usable data has loaded.
        if (QUERYACCOUNTEXIST.equals(mCurOperation) || GETBALANCE.equals(mCurOperation) ||
                GET_ADDRESS.equals(mCurOperation) || (GETBUYNOWPRICE.equals(mCurOperation) && mIsFirst) ||
                (GETCARTPRICE.equals(mCurOperation) && mIsFirst) || (SuperBuyNowRequest.class.getName().equals(mCurOperation) && mIsFirst)) {
            showErrorView(R.drawable.no_data, getString(R.string.fill_order_init_data_fail), true);
        }

        // The request is then cancelled and the submit listener put back, so a dismissed submit
        // can be tapped again.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            if (mCurOperation.equals(CHECKPAYMENTPASSWORD)) {
                mPayPassword = "";
            }
            mCurOperation = "";
        }
        if (mBtnSubmit != null) {
            mBtnSubmit.setOnClickListener(this);
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Same handling as onProgressDialogDismiss, for when the dialog is cancelled.
        if (QUERYACCOUNTEXIST.equals(mCurOperation) || GETBALANCE.equals(mCurOperation) ||
                GET_ADDRESS.equals(mCurOperation) || (GETBUYNOWPRICE.equals(mCurOperation) && mIsFirst) ||
                (GETCARTPRICE.equals(mCurOperation) && mIsFirst) || (SuperBuyNowRequest.class.getName().equals(mCurOperation) && mIsFirst)) {
            showErrorView(R.drawable.no_data, getString(R.string.fill_order_init_data_fail), true);
        }
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            if (mCurOperation.equals(CHECKPAYMENTPASSWORD)) {
                mPayPassword = "";
            }
            mCurOperation = "";
        }
        if (mBtnSubmit != null) {
            mBtnSubmit.setOnClickListener(this);
        }
    }

    /**
     * Handles every quote reply; mType tells what started the request: 0 opening load, 1 balance
     * toggle, 2 new address, 3 coupon code apply or cancel, 4 re-quote after the limit dialog, 5
     * coupon picker, 6 leaving a listed coupon, 7 leaving an applied code.
     */
    private class GetNewPriceSuccess implements RequestListener<EntityBuyNow> {
        private int mType = 0;

        public GetNewPriceSuccess(int type) {
            mType = type;
        }

        @Override
        public void onResponse(EntityBuyNow response) {
            // Any reply ends the first-load phase, so later cancellations keep the screen instead
            // of showing the error view.
            mIsFirst = false;
            mCurOperation = "";
            dismissProgressDialog();
            if (response != null && "1".equals(response.code)) {
                // The balance flag flips only on a successful type-1 reply; for example, false
                // becomes true and the checkmark switches to the checked icon.
                if (mType == 1) {
                    mApplyBalance = !mApplyBalance;
                    if (mApplyBalance) {
                        changeTextviewIcon(R.drawable.ic_checkmark_checked);
                    } else {
                        changeTextviewIcon(R.drawable.ic_checkmark);
                    }
                } else if (mType == 2) {
                    mAddress = mNewAddress;
                    updateAddress();
                    changeStockAddress();
                } else if (mType == 3) {
                    // In apply state, a missing data or f9 rejects the code, and an f9.f2 of false
                    // marks it invalid; otherwise the field is locked, the code is stored and the
                    // button switches to cancel. In cancel state, the code is cleared and the
                    // field is enabled again.
                    if (getString(R.string.input_coupon_code_acty_apply).equals(mTvApllyCoupon.getText().toString())) {
                        if (response.data == null) {
                            mEditCoupon.setText("");
                            showMessage(R.string.input_coupon_code_apply_fail);
                        } else {
                            if (response.data.f9 == null) {
                                mEditCoupon.setText("");
                                showMessage(R.string.input_coupon_code_apply_fail);
                            } else if (response.data.f9 != null && response.data.f9.f2 == false) {
                                mEditCoupon.setText("");
                                showMessage(R.string.input_coupon_code_acty_invalid);
                            } else {
                                mEditCoupon.setEnabled(false);
                                mStrCouponValue = mEditCoupon.getText().toString();
                                mTvApllyCoupon.setText(R.string.fill_order_cancel_coupon);
                            }
                        }
                    } else {
                        mEditCoupon.setText("");
                        mStrCouponValue = "";
                        mEditCoupon.setEnabled(true);
                        mTvApllyCoupon.setText(R.string.input_coupon_code_acty_apply);
                    }
                } else if (mType == 5) {
                    // Scans the returned valid coupons for the first marked used; its amount is
                    // shown and its idUsedInFillOrder becomes the coupon sent on submit, and when
                    // none is marked the selection is cleared.
                    boolean isUseCoupon = false;
                    if (response != null && response.data != null && response.data.validCoupon != null) {
                        for(EntityBuyNow.OrderConfirmCoupon item : response.data.validCoupon){
                            if(item != null && item.used){
                                mCouponCardMore.setText(getString(R.string.fill_order_price_minus, PriceUtils.formatPrice(response.data.couponAmount)));
                                mStrCouponValue = item.idUsedInFillOrder;
                                isUseCoupon = true;
                                break;
                            }
                        }
                    }
                    if(!isUseCoupon){
                        mCouponCardMore.setText(getString(R.string.fill_order_coupon_card_more));
                        mStrCouponValue = "";
                    }
                } else if (mType == 6) {
                    // When a coupon is still marked used, its name stays shown and card mode stays
                    // on; otherwise the section switches to code mode and the picker link stops
                    // responding.
                    boolean isUseCoupon = false;
                    if (response != null && response.data != null && response.data.validCoupon != null) {
                        for(EntityBuyNow.OrderConfirmCoupon item : response.data.validCoupon){
                            if(item != null && item.used){
                                mCouponCardMore.setText(item.couponName);
                                isUseCoupon = true;
                                break;
                            }
                        }
                    }
                    if(!isUseCoupon){
                        mCouponCardCheck.setChecked(false);
                        mCouponCodeCheck.setChecked(true);
                        mEditCoupon.setEnabled(true);
                        mStrCouponValue = "";
                        mCouponCardMore.setText(getString(R.string.fill_order_coupon_card_more));
                        mCouponCardMore.setOnClickListener(null);
                    }
                } else if (mType == 7) {
                    // Confirms the return to card mode: the code is cleared, the apply text comes
                    // back and the picker link responds again.
                    mCouponCardCheck.setChecked(true);
                    mCouponCodeCheck.setChecked(false);
                    mEditCoupon.setEnabled(false);
                    mEditCoupon.setText("");
                    mStrCouponValue = "";
                    mTvApllyCoupon.setText(R.string.input_coupon_code_acty_apply);
                    mCouponCardMore.setOnClickListener(ActivityFillOrder.this);
                }
                // updateView runs after the mode-specific state changes for every successful
                // reply.
                updateView(response.data, mType);
            } else if (response != null && !TextUtils.isEmpty(response.msg)) {
                // A server message during the opening load or the type-4 re-quote replaces the
                // screen with the error view, while for other types it is only a toast; a reply
                // with no message changes nothing beyond closing progress.
                if (mType != 0 && mType != 4) {
                    showMessage(response.msg);
                } else {
                    showErrorView(R.drawable.no_data, response.msg, true);
                }

                // A rejected code is cleared from the field so it does not block checkData later.
                if (mType == 3 && getString(R.string.input_coupon_code_acty_apply).equals(mTvApllyCoupon.getText().toString())) {
                    mEditCoupon.setText("");
                    mStrCouponValue = "";
                }
            }
        }
    }



    /**
     * Network failure of a quote: types 1, 2, 3, 5, 6 and 7 only show a message and keep the
     * screen, while types 0 and 4 go through show403Error and may replace the screen.
     */
    private class GetNewPriceFail implements ErrorRequestListener<Exception> {
        private int mType = 0;

        public GetNewPriceFail(int type) {
            mType = type;
        }

        @Override
        public void onErrorResponse(Exception error) {
            mIsFirst = false;
            mCurOperation = "";
            dismissProgressDialog();
            if (mType == 1) {
                showMessage(R.string.volley_error_connection_fail);
            } else if (mType == 2) {
                showMessage(R.string.volley_error_connection_fail);
            } else if (mType == 3) {
                // A failed apply clears the typed code; a failed cancel keeps the applied code as
                // it was.
                if(getString(R.string.input_coupon_code_acty_apply).equals(mTvApllyCoupon.getText().toString())){
                    mEditCoupon.setText("");
                    mStrCouponValue = "";
                }
                showMessage(R.string.volley_error_connection_fail);
            } else if (mType == 5) {
                showMessage(R.string.volley_error_connection_fail);
            } else if (mType == 6) {
                showMessage(R.string.volley_error_connection_fail);
            } else if (mType == 7) {
                showMessage(R.string.volley_error_connection_fail);
            } else {
                show403Error(error);
            }
        }
    }

    /**
     * Applies a quote to the screen: payment options, invoice row, amounts and bank icons on every
     * call, and the goods strip and shipping detail only when they need building.
     */
    private void updateView(EntityBuyNow.Data data, int type) {
        // The verification flag is reset first so a null data cannot leave an old "1" in place.
        mStrVerifyCode = "";
        if (data != null) {
            mValidCoupon = data.validCoupon;
            mInvalidCoupon = data.invalidCoupon;
            mCouponCardNum.setText(getString(R.string.fill_order_coupon_card_number, data.validCoupon == null ? 0 : data.validCoupon.size()));
            mSupportCod = data.f17;
            mStrVerifyCode = data.verifyCode;

            if ("1".equals(data.deliverySwitch)) {
                mIsExpend = true;
            } else {
                mIsExpend = false;
            }

            // Without cash on delivery, online payment is forced and both the cash block and the
            // online checkbox are hidden, since there is nothing left to choose.
            if (mSupportCod == false) {
                mPaymentType = PaymentType.oinline;
                mCodCheck.setChecked(false);
                mOnlinePayCheck.setChecked(true);
                mLlCod.setVisibility(View.GONE);
                mOnlinePayCheck.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(data.onlineDes)) {
                    mTvOnlineDes.setText(data.onlineDes);
                    mTvOnlineDes.setVisibility(View.VISIBLE);
                } else {
                    mTvOnlineDes.setVisibility(View.GONE);
                }

                if ("1".equals(data.onLinkBankSwitch)) {
                    changeOnlineBankShow(true);
                } else {
                    changeOnlineBankShow(false);
                }
            } else {
                mLlCod.setVisibility(View.VISIBLE);
                mOnlinePayCheck.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(data.codDes)) {
                    mTvCodDes.setText(data.codDes);
                    mTvCodDes.setVisibility(View.VISIBLE);
                } else {
                    mTvCodDes.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.onlineDes)) {
                    mTvOnlineDes.setText(data.onlineDes);
                    mTvOnlineDes.setVisibility(View.VISIBLE);
                } else {
                    mTvOnlineDes.setVisibility(View.GONE);
                }

                // Only the opening quote applies the server's payType, with 1 meaning online;
                // later quotes keep the method the user chose.
                if (type == 0) {
                    if (data.payType == 1) {
                        mPaymentType = PaymentType.oinline;
                        mCodCheck.setChecked(false);
                        mOnlinePayCheck.setChecked(true);
                    } else {
                        mPaymentType = PaymentType.cash;
                        mCodCheck.setChecked(true);
                        mOnlinePayCheck.setChecked(false);
                    }
                }

                if ("1".equals(data.onLinkBankSwitch)) {
                    changeOnlineBankShow(true);
                } else {
                    changeOnlineBankShow(false);
                }

                if ("1".equals(data.codBankSwitch)) {
                    changeCodBankShow(true);
                } else {
                    changeCodBankShow(false);
                }
            }

            // Cart item types 2 and 4, and super buy-now, lock the invoice row by removing its
            // arrow and click listener.
            if((data.cartItemType == 2 || data.cartItemType == 4) || mBuyType == 2){
                mTvInvoiceInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRlInvoiceInfo.setOnClickListener(null);
            }else{
                mTvInvoiceInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_next_indicator, 0);
                mRlInvoiceInfo.setOnClickListener(this);
            }
        }

        if (data != null && data.f4 != null) {
            mTvSubTotal.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(data.f4.f1)));
            mTvShippingCost.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(data.freight)));
            // Zero amounts use the plain price format and non-zero ones the minus format; the same
            // rule applies to discount, balance and coupon.
            if (data.f4.f6.compareTo(BigDecimal.ZERO) == 0) {
                mTvDisCount.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(data.f4.f6)));
            } else {
                mTvDisCount.setText(getString(R.string.fill_order_price_minus, PriceUtils.formatPrice(data.f4.f6)));
            }
            if (data.balancePay.compareTo(BigDecimal.ZERO) == 0) {
                mTvBalance.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(data.balancePay)));
            } else {
                mTvBalance.setText(getString(R.string.fill_order_price_minus, PriceUtils.formatPrice(data.balancePay)));
            }
            if (data.couponAmount.compareTo(BigDecimal.ZERO) == 0) {
                mTvCoupon.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(data.couponAmount)));
            } else {
                mTvCoupon.setText(getString(R.string.fill_order_price_minus, PriceUtils.formatPrice(data.couponAmount)));
            }

            showContent(getString(R.string.fill_order_all_total),
                    getString(R.string.fill_order_price, PriceUtils.formatPrice(data.actualPay)), mTvAllTotal);

            // The same formatted total is kept for the result screen shown after a successful
            // submit.
            mActualPayPrice = getString(R.string.fill_order_price, PriceUtils.formatPrice(data.actualPay));
        }

        // New bank icon lists replace the old ones in place; when a list is missing or empty, the
        // icon and arrow are hidden but the old entries are kept.
        if (data != null && data.f34 != null && data.f34.size() > 0) {
            mOnlineBankIconUrl.clear();
            mOnlineBankIconUrl.addAll(data.f34);
            mOnlineGridAdapter.notifyDataSetChanged();

            mIvOnlineBankIcon.setVisibility(View.VISIBLE);
            mIvOnlineBankArrow.setVisibility(View.VISIBLE);
        } else {
            mIvOnlineBankIcon.setVisibility(View.GONE);
            mIvOnlineBankArrow.setVisibility(View.GONE);
        }

        if (data != null && data.f35 != null && data.f35.size() > 0) {
            mCodBankIconUrl.clear();
            mCodBankIconUrl.addAll(data.f35);
            mCodGridAdapter.notifyDataSetChanged();

            mIvCodBankIcon.setVisibility(View.VISIBLE);
            mIvCodBankArrow.setVisibility(View.VISIBLE);
        } else {
            mIvCodBankIcon.setVisibility(View.GONE);
            mIvCodBankArrow.setVisibility(View.GONE);
        }

        // The goods list and shipping detail are built while the goods stub has not been
        // inflated, or after reset has cleared mProductList. Otherwise later price replies leave
        // them as they were.
        // mShipCostDetailInfo is ordered f31, then the f32 entries, then the f33 entries.
        if (mRlRoot == null || mProductList == null) {
            // The shipping list gets f31 first, then every f32 group, then every f33 group.
            mShipCostDetailInfo.clear();
            if (data != null && data.f31 != null) {
                mShipCostDetailInfo.add(data.f31);
            }

            if (data != null && data.f32 != null) {
                mShipCostDetailInfo.addAll(data.f32);
            }

            if (data != null && data.f33 != null) {
                mShipCostDetailInfo.addAll(data.f33);
            }

            // Within each group, products are added in the order f2, the f3.f1 items, then the
            // f4.p3 suit items; each suit item's count is overwritten with f4.p7, so a suit with
            // p7 = 2 and three items adds three entries that each count 2.
            mProductList = new ArrayList<Object>();
            if (data != null && data.f31 != null && data.f31.f16 != null) {
                for (EntityBuyNow.CartProductGroup cartProductGroup : data.f31.f16) {
                    if (cartProductGroup.f2 != null) {
                        mProductList.add(cartProductGroup.f2);
                    }
                    if (cartProductGroup.f3 != null && cartProductGroup.f3.f1 != null) {
                        mProductList.addAll(cartProductGroup.f3.f1);
                    }
                    if (cartProductGroup.f4 != null && cartProductGroup.f4.p3 != null) {
                        for(EntityGcs.Gcs.SuitItem item : cartProductGroup.f4.p3){
                            item.count = cartProductGroup.f4.p7;
                        }
                        mProductList.addAll(cartProductGroup.f4.p3);
                    }
                }
            }

            if (data != null && data.f32 != null && data.f32.size() > 0) {
                for (EntityBuyNow.OneF10 deliveryGroup : data.f32) {
                    if (deliveryGroup != null && deliveryGroup.f16 != null) {
                        for (EntityBuyNow.CartProductGroup cartProductGroup : deliveryGroup.f16) {
                            if (cartProductGroup.f2 != null) {
                                mProductList.add(cartProductGroup.f2);
                            }
                            if (cartProductGroup.f3 != null && cartProductGroup.f3.f1 != null) {
                                mProductList.addAll(cartProductGroup.f3.f1);
                            }
                            if (cartProductGroup.f4 != null && cartProductGroup.f4.p3 != null) {
                                for(EntityGcs.Gcs.SuitItem item : cartProductGroup.f4.p3){
                                    item.count = cartProductGroup.f4.p7;
                                }
                                mProductList.addAll(cartProductGroup.f4.p3);
                            }
                        }
                    }
                }
            }

            if (data != null && data.f33 != null && data.f33.size() > 0) {
                for (EntityBuyNow.OneF10 deliveryGroup : data.f33) {
                    if (deliveryGroup != null && deliveryGroup.f16 != null) {
                        for (EntityBuyNow.CartProductGroup cartProductGroup : deliveryGroup.f16) {
                            if (cartProductGroup.f2 != null) {
                                mProductList.add(cartProductGroup.f2);
                            }
                            if (cartProductGroup.f3 != null && cartProductGroup.f3.f1 != null) {
                                mProductList.addAll(cartProductGroup.f3.f1);
                            }
                            if (cartProductGroup.f4 != null && cartProductGroup.f4.p3 != null) {
                                for(EntityGcs.Gcs.SuitItem item : cartProductGroup.f4.p3){
                                    item.count = cartProductGroup.f4.p7;
                                }
                                mProductList.addAll(cartProductGroup.f4.p3);
                            }
                        }
                    }
                }
            }

            // The strip is built only when there is at least one product, so an empty result
            // leaves mRlRoot null and the next quote tries again.
            if (mProductList.size() > 0) {
                initProductView(true);
                mLlMultipleGoods.removeAllViews();
                createImageView(mLlMultipleGoods, mProductList);
            }

            // The checkout-started event gets the mode and the rebuilt product list, even when
            // that list is empty.
            BuriedPointUtils.initiatedCheckout(this, mBuyType, mProductList);
        }
    }

    /**
     * Handles the submit reply; the submit listener is put back first so any outcome allows
     * another tap.
     */
    private class submitOrderSuccess implements RequestListener<EntitySubmitOrder> {
        @Override
        public void onResponse(EntitySubmitOrder response) {
            mCurOperation = "";
            dismissProgressDialog();
            if (mBtnSubmit != null) {
                mBtnSubmit.setOnClickListener(ActivityFillOrder.this);
            }
            // Success needs code "1" with data.f2 set; the order id is the first element of f3, or
            // empty when f3 is missing or empty.
            if ("1".equals(response.code) && response.getData() != null && response.getData().f2) {
                String strOrderId = "";
                if (response.getData().f3 != null && response.getData().f3.size() >= 1) {
                    try {
                        strOrderId = String.valueOf(response.getData().f3.get(0));
                    } catch (Exception e) {
                    }
                }

                BuriedPointUtils.orderConfirmation(ActivityFillOrder.this, strOrderId, mProductList, mPaymentType);

                // Cash orders open the result screen (the super result screen with code 1 in mode
                // 2) and finish this activity.
                if (mPaymentType == PaymentType.cash) {
                    if (mBuyType == 2) {
                        UIHelper.showSuperResultActy(ActivityFillOrder.this,
                                1, response.msg == null ? "" : response.msg);
                    } else {
                        UIHelper.showSubmitOrderResult(ActivityFillOrder.this, true,
                                getString(R.string.fill_order_submit_success), strOrderId, mActualPayPrice);
                    }
                    finish();
                } else if (mPaymentType == PaymentType.oinline) {
                    // Online orders with f7 set open the web page from f5, and finish with a
                    // message when f5 is empty; without f7 they go to the result screen as cash
                    // orders do.
                    if (response.getData().f7) {
                        if (!TextUtils.isEmpty(response.getData().f5)) {
                            UIHelper.showWeb(ActivityFillOrder.this, response.getData().f5, false, true, null);
                            finish();
                        } else {
                            showMessage(false, R.string.fill_order_get_pay_url_fail);
                            finish();
                        }
                    } else {
                        if (mBuyType == 2) {
                            UIHelper.showSuperResultActy(ActivityFillOrder.this,
                                    1, response.msg == null ? "" : response.msg);
                        } else {
                            UIHelper.showSubmitOrderResult(ActivityFillOrder.this, true,
                                    getString(R.string.fill_order_submit_success), strOrderId, mActualPayPrice);
                        }
                        finish();
                    }
                }

                Locale locale = LanguageUtils.getInstance(App.getInst()).getCurrentLocale();
                if(locale != null && "zh".equals(locale.getLanguage())){
                    GoogleAnalyticsUtils.getInstance().SendEvent("FillOrder", "Result", "NewOrder_zh-Hans", 0);
                }else{
                    GoogleAnalyticsUtils.getInstance().SendEvent("FillOrder", "Result", "NewOrder_id", 0);
                }
            } else if ("-1".equals(response.code) && response.getData() != null) {
                // Code "-1" with data is handled by f8: most values only show the server message,
                // some open an item prompt, and 31030 asks about the limit-goods rule.
                switch (response.getData().f8) {
                    case 31001:
                        showMessage(false, response.msg);
                        break;
                    case 31002:
                    case 31100:
                        // The prompt lists f4.f28 when present, and its OK button finishes this
                        // activity through onClick.
                        FragmentOrderErrorPrompt errorPrompt = new FragmentOrderErrorPrompt();
                        if (response.data.f4 != null && response.data.f4.f28 != null) {
                            errorPrompt.setItems(response.data.f4.f28, response.msg);
                        }
                        errorPrompt.setClickListener(ActivityFillOrder.this);
                        errorPrompt.show(getSupportFragmentManager(), "dialog");
                        break;
                    case 31003:
                        showMessage(false, response.msg);
                        break;
                    case 31004:
                        showMessage(false, response.msg);
                        break;
                    case 31011:
                        showMessage(false, response.msg);
                        break;
                    case 31012:
                        showMessage(false, response.msg);
                        break;
                    case 31015:
                        showMessage(false, response.msg);
                        break;
                    case 31024:
                        showMessage(false, response.msg);
                        break;
                    case 31029:
                        showMessage(false, response.msg);
                        break;
                    case 31030:
                        // Both buttons set mIsLimit and close the dialog; one submits again in
                        // mode 0 or 1, and the other requests a type-4 quote, whose error handling
                        // can replace the screen.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        mDialog = DialogFactory.showUpdateTipDialog(
                                ActivityFillOrder.this,
                                getString(R.string.mine_frag_my_order),
                                getString(R.string.submit_order_limit_good),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mIsLimit = true;
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        showProgressDialog();
                                        if (mBuyType == 0) {
                                            submitCart("");
                                        } else if (mBuyType == 1) {
                                            submitBuyNow("");
                                        } else if (mBuyType == 2) {

                                        }
                                    }
                                },
                                getString(R.string.dialog_ok),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mIsLimit = true;
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        showProgressDialog(true);
                                        if (mBuyType == 0) {
                                            getCartPrice(mAddress, mStrCouponValue, mApplyBalance, mIsLimit, 4);
                                        } else if (mBuyType == 1) {
                                            getBuyNowPrice(mAddress, mStrCouponValue, mApplyBalance, mIsLimit, 4);
                                        } else if (mBuyType == 2) {

                                        }
                                    }
                                }, getString(R.string.dialog_cancel));
                        break;
                    case 31034:
                        showMessage(false, response.msg);
                        break;
                    case 31035:
                        // Same prompt as above but listing f4.f29; the next case lists f4.f37.
                        FragmentOrderErrorPrompt errorPrompt2 = new FragmentOrderErrorPrompt();
                        if (response.data.f4 != null && response.data.f4.f29 != null) {
                            errorPrompt2.setItems(response.data.f4.f29, response.msg);
                        }
                        errorPrompt2.setClickListener(ActivityFillOrder.this);
                        errorPrompt2.show(getSupportFragmentManager(), "dialog");
                        break;
                    case 31038:
                        FragmentOrderErrorPrompt errorPrompt3 = new FragmentOrderErrorPrompt();
                        if (response.data.f4 != null && response.data.f4.f37 != null) {
                            errorPrompt3.setItems(response.data.f4.f37, response.msg);
                        }
                        errorPrompt3.setClickListener(ActivityFillOrder.this);
                        errorPrompt3.show(getSupportFragmentManager(), "dialog");
                        break;
                    case 31044:
                        // This value opens the super result screen with code 3 in mode 2 and does
                        // nothing in other modes.
                        if (mBuyType == 2) {
                            UIHelper.showSuperResultActy(ActivityFillOrder.this,
                                    3, response.msg == null ? "" : response.msg);
                        }
                        break;
                    case 98765:
                        showMessage(false, response.msg);
                        break;
                    default:
                        showMessage(false, response.msg);
                        break;
                }
            } else {
                showMessage(false, R.string.fill_order_submit_fail);
            }
        }
    }

    /**
     * 重置数据
     */
    private void reset() {
        // Returns the screen and every selection to its opening state before a reload; a null
        // mProductList together with the hidden strip makes the next quote rebuild the goods.
        mIsLimit = false;
        mIsFirst = true;
        mAddress = null;
        mNewAddress = null;
        mHasAddress = true;
        mTvNoAddress.setVisibility(View.VISIBLE);
        if (mLlUserInfo != null && mLlUserInfo.getParent() != null) {
            View view = (View) mLlUserInfo.getParent();
            view.setVisibility(View.GONE);
        }

        if (mRlRoot != null) {
            mRlRoot.setVisibility(View.GONE);
            mIvMore.setVisibility(View.GONE);
            mLlMultipleGoods.removeAllViews();
            mTvGoodTypeAmount.setText(getString(R.string.fill_order_good_type_amount, 0));
            mTvSubTotalLable.setText(getString(R.string.fill_order_subtaotal, 0));
        }

        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }

        mInvoiceType = 1;
        mInvoiceId = "";
        mInvoiceName = "";
        mInvoiceAddress = "";
        mSeparateInvoice = false;
        mDeliveryInvoiceAddress = null;
        // The invoice row stays locked until the next quote's updateView enables it again.
        mTvInvoiceInfo.setText(getString(mInvoiceStrId[mInvoiceType]));
        mTvInvoiceInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRlInvoiceInfo.setOnClickListener(null);

        mValidCoupon = null;
        mInvalidCoupon = null;
        mCouponCardCheck.setChecked(true);
        mCouponCodeCheck.setChecked(false);
        mCouponCardMore.setText(getString(R.string.fill_order_coupon_card_more));
        mCouponCardMore.setOnClickListener(this);
        mCouponCardNum.setText(getString(R.string.fill_order_coupon_card_number, 0));
        mStrCouponValue = "";
        mEditCoupon.setText("");
        mEditCoupon.setEnabled(false);
        mTvApllyCoupon.setText(R.string.input_coupon_code_acty_apply);

        mPayPassword = "";
        mApplyBalance = false;
        // The balance row stays hidden until the account check shows it again.
        mRlBalanceInfo.setVisibility(View.GONE);
        mBalanceDes.setVisibility(View.GONE);
        mBalanceFlag.setClickable(false);
        mBalanceFlag.setCompoundDrawables(null, null, null, null);
        mBalanceTitle.setTextColor(Color.rgb(187, 187, 187));
        mTvTotalBalance.setText(PriceUtils.formatPrice(new BigDecimal(0)));

        // These zeroes use PriceUtils.formatPrice, while initViews used the local DecimalFormat.
        mTvSubTotal.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(0L)));
        mTvShippingCost.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(0L)));
        mTvDisCount.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(0L)));
        mTvBalance.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(0L)));
        mTvCoupon.setText(getString(R.string.fill_order_price, PriceUtils.formatPrice(0L)));

        showContent(getString(R.string.fill_order_all_total),
                getString(R.string.fill_order_price, PriceUtils.formatPrice(0L)), mTvAllTotal);

        mActualPayPrice = getString(R.string.fill_order_price, PriceUtils.formatPrice(0L));

        mSupportCod = true;
        mIsExpend = false;
        mStrVerifyCode = "";
        mPaymentType = PaymentType.cash;
        mCodCheck.setChecked(true);
        mOnlinePayCheck.setChecked(false);

        mTvOnlineDes.setVisibility(View.GONE);// Online银行des
        mTvCodDes.setVisibility(View.GONE);// COD银行des

        mCodBankIconUrl.clear();
        mCodGridAdapter.notifyDataSetChanged();
        mIvCodBankIcon.setVisibility(View.GONE);
        mIvCodBankArrow.setVisibility(View.GONE);

        mOnlineBankIconUrl.clear();
        mOnlineGridAdapter.notifyDataSetChanged();
        mIvOnlineBankIcon.setVisibility(View.GONE);
        mIvOnlineBankArrow.setVisibility(View.GONE);

        mLlCod.setVisibility(View.VISIBLE);
        mOnlinePayCheck.setVisibility(View.VISIBLE);

        mShipCostDetailInfo.clear();
    }

    /**
     * Any previous dialog is dismissed first; OK sends the entered text for checking, with
     * progress shown, and both buttons close the dialog.
     */
    private void showInputPayPaaswordDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = DialogFactory.showInputPasswordDialog(this, getString(R.string.enter_new_password_tip),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            EditText editText = (EditText) mDialog.findViewById(R.id.dialog_edit_password);
                            if (editText != null && editText.getText() != null) {
                                showProgressDialog(true);
                                checkPaymentPassword(editText.getText().toString());
                            }
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }, getString(R.string.dialog_ok_btn), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }, getString(R.string.dialog_cancel_btn));
    }

    /**
     * Checks the payment password; on success it requests a type-1 quote with balance on, and on
     * any failure it clears the stored password.
     */
    private void checkPaymentPassword(String password) {
        CheckPaymentPassword checkPaymentPassword = new CheckPaymentPassword(new RequestListener<EntityCheckPayPassword>() {

            @Override
            public void onResponse(EntityCheckPayPassword response) {
                mCurOperation = "";

                if ("1".equals(response.code)) {
                    if (mBuyType == 0) {
                        getCartPrice(mAddress, mStrCouponValue, true, mIsLimit, 1);
                    } else if (mBuyType == 1) {
                        getBuyNowPrice(mAddress, mStrCouponValue, true, mIsLimit, 1);
                    } else if (mBuyType == 2) {

                    }
                } else {
                    // S0044 opens the binding dialog, S0040 adds a tip formatted with data.f2 to
                    // the message, any other code shows the server message, and a code without a
                    // message shows a generic failure.
                    mPayPassword = "";
                    dismissProgressDialog();
                    if ("S0044".equals(response.code)) {
                        showErrorDialog(getString(R.string.binding_payment_password_prompt));
                    } else if ("S0040".equals(response.code)) {
                        if (response.data != null) {
                            showMessage(response.msg + getString(R.string.check_pay_password_error_tip, response.data.f2));
                        } else {
                            showMessage(response.msg);
                        }
                    } else if (!TextUtils.isEmpty(response.msg)) {
                        showMessage(response.msg);
                    } else {
                        showMessage(R.string.fill_order_check_password_fail);
                    }
                }
            }
        }, new ErrorRequestListener<Exception>() {

            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                mPayPassword = "";
                dismissProgressDialog();
                showMessage(R.string.volley_error_connection_fail);
            }
        });

        if (AppConfig.getInst().getUserInfo() != null) {
            mCurOperation = CHECKPAYMENTPASSWORD;
            Map<String, String> params = new HashMap<String, String>();
            params.put("p2", AppConfig.getInst().getUserInfo().pin);
            params.put("p1", AppConfig.getInst().getUserInfo().token);
            params.put("p3", password);
            // The password is stored before sending so that the success path's createBody can
            // include it in the balance quote.
            mPayPassword = password;
            HttpUtils.getInstance().StringRequestPost(checkPaymentPassword, params, false, mCurOperation);
        }
    }

    /**
     * OK opens the payment-password web page; cancel only closes the dialog.
     */
    private void showErrorDialog(String message) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.showUpdateTipDialog(this, getString(R.string.binding_phone_number_tip_title), message,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        UIHelper.showWeb(ActivityFillOrder.this, "https://shop.example/password/index_h5.html", false, false, "");
                    }
                }, getString(R.string.dialog_ok), new OnClickListener() {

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
     * Builds the invoice JSON with keys f1 to f4 and f11 every time and f5 to f14 only when an
     * address is given; type 1 with no address gives f1, f2 and f3 empty, f4 = 1 and f11 set to
     * the country id. Returns an empty string on a JSONException.
     */
    private String invoiceJson(String invoceNo, String invoceCompanyName, String invoceCompanyAddr,
                               int invoceType, EntityAdrs.Data address) {
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("f1", invoceNo);
            jsonObj.put("f2", invoceCompanyName);
            jsonObj.put("f3", invoceCompanyAddr);
            jsonObj.put("f4", invoceType);
            jsonObj.put("f11", LanguageUtils.getCurrentCountryId());

            if (address != null) {
                jsonObj.put("f5", address.f16);
                jsonObj.put("f6", address.f4);
                jsonObj.put("f7", address.f3);
                jsonObj.put("f8", address.f12);
                jsonObj.put("f9", address.f11);
                jsonObj.put("f10", address.f5);
                jsonObj.put("f12", address.f10);
                jsonObj.put("f13", address.f9);
                jsonObj.put("f14", address.f8);
            }

            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * Stores the checkout address as the stock location and notifies listeners; the text joins
     * f17, f18 and f19 with spaces.
     */
    private void changeStockAddress() {
        if (mAddress != null) {
            StringBuilder locationText = new StringBuilder();
            if (!TextUtils.isEmpty(mAddress.f17)) {
                locationText.append(mAddress.f17);
            }
            if (!TextUtils.isEmpty(mAddress.f18)) {
                locationText.append(" ");
                locationText.append(mAddress.f18);
            }
            if (!TextUtils.isEmpty(mAddress.f19)) {
                locationText.append(" ");
                locationText.append(mAddress.f19);
            }

            // A zero id is stored as -1; for example f10 = 0, f9 = 12 and f8 = 0 give {-1, 12,
            // -1}.
            int[] addressIds = new int[3];
            if (mAddress.f10 == 0) {
                addressIds[0] = -1;
            } else {
                addressIds[0] = mAddress.f10;
            }

            if (mAddress.f9 == 0) {
                addressIds[1] = -1;
            } else {
                addressIds[1] = mAddress.f9;
            }

            if (mAddress.f8 == 0) {
                addressIds[2] = -1;
            } else {
                addressIds[2] = mAddress.f8;
            }

            LocationUtils.setLocation(this, locationText.toString(), addressIds);
            BCLocaLightweight.notifiyStockAddressChanged(this);
        }
    }

    private void showLimitPage(int visibility) {
        // The limit stub is inflated only the first time the page is shown; hiding before that
        // does nothing.
        if (visibility == View.VISIBLE && mBtnRetry == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.limit_page);
            stub.inflate();
            mBtnRetry = (Button) findViewById(R.id.acty_product_detail_retry);
            mBtnRetry.setOnClickListener(this);
        }
        if (mBtnRetry != null) {
            View parent = (View) mBtnRetry.getParent();
            if (parent != null) {
                parent.setVisibility(visibility);
            }
        }

        // Showing the page hides the normal content, but hiding it does not bring the content
        // back, which is why the retry handler shows that content again itself.
        if (visibility == View.VISIBLE) {
            mViewDivider.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            mRlBottom.setVisibility(View.GONE);
        }
    }
}
