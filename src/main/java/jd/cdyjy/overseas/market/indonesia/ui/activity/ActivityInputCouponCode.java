/*
 * Lets the user enter a coupon code, or choose to remove the coupon, and asks the server to
 * reprice the order, returning the new price to the calling screen. The Apply handler checks the
 * radio choice, the input and the network, shows a progress dialog and calls submitCoupon.
 * submitCoupon picks the cart or buy-now request from the "type" extra, and both requests use a
 * body built by createBody. Each request is tagged "checkcoupon", so closing the dialog or
 * destroying the activity cancels it. On success the activity finishes with RESULT_OK and an
 * intent carrying the coupon code and the EntityBuyNow data.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.BuyNowRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartCheckoutRequest;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityInputCouponCode extends BaseActivity implements View.OnClickListener {

    private Button mBtnApply;
    private Button mBtnCancel;
    private EditText mEditCouponCode;
    //无网络时的顶部提示布局
    private RelativeLayout mNoNetworkLayout;
    private RadioButton mCbUseCoupon;
    private RadioButton mCbRemoveCoupon;
    //是否使用余额
    private boolean mUseBalance;
    /**
     * Taken from the serializable extra keyed by the EntityAdrs class name; may be null, in which
     * case createBody leaves the region ids unset.
     */
    private EntityAdrs.Data mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_input_coupon_code);

        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.input_coupon_code_acty_title);
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        initView();
        mUseBalance = getIntent().getBooleanExtra("usebalance",false);
        mAddress = (EntityAdrs.Data)getIntent().getSerializableExtra(EntityAdrs.class.getName());
    }

    private void initView() {
        mEditCouponCode = (EditText) findViewById(R.id.acty_input_code_value);
        // A prefilled code is skipped when the caller passes the prompt text itself, so the
        // placeholder never becomes real input; a missing extra gives null, which setText shows as
        // empty.
        if (!getString(R.string.fill_order_input_coupon_prompt).equals(getIntent().getStringExtra("couponcode")))
            mEditCouponCode.setText(getIntent().getStringExtra("couponcode"));
        mBtnCancel = (Button) findViewById(R.id.acty_input_code_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnApply = (Button) findViewById(R.id.acty_input_code_apply);
        mBtnApply.setOnClickListener(this);

        mCbUseCoupon = (RadioButton)findViewById(R.id.acty_input_code_use_coupon);
        mCbRemoveCoupon = (RadioButton)findViewById(R.id.acty_input_code_remove_coupon);

        // These two listeners keep the choices exclusive: checking one clears the other, while
        // unchecking does nothing to the other.
        mCbUseCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)mCbRemoveCoupon.setChecked(false);
            }
        });
        mCbRemoveCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)mCbUseCoupon.setChecked(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_input_code_cancel:
                finish();
                break;
            // Both checks run, but the listeners leave at most one option checked, so at most one
            // request is sent; with neither checked, Apply does nothing.
            case R.id.acty_input_code_apply:
                //优惠券处理
                //选择使用优惠券
                if (mCbUseCoupon.isChecked()){
                    //检查输入是否为空
                    if (mEditCouponCode.getText() != null && !TextUtils.isEmpty(mEditCouponCode.getText().toString())){
                        //请求接口
                        if (NetUtils.isNetworkAvailable(this.getApplicationContext())) {
                            showProgressDialog(true);
                            submitCoupon(mEditCouponCode.getText().toString());
                        } else showMessage(R.string.no_network_tips);

                    }
                    else showMessage(R.string.input_coupon_code_acty_input_prompt);
                }
                //选择移除优惠券
                if (mCbRemoveCoupon.isChecked()){
                    //请求接口,移除优惠券
                    if (NetUtils.isNetworkAvailable(this.getApplicationContext())) {
                        showProgressDialog();
                        // An empty coupon string asks the server to price the order with no
                        // coupon.
                        submitCoupon("");
                    } else showMessage(R.string.no_network_tips);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request so its callbacks cannot dismiss dialogs or finish an
        // activity that is already gone.
        HttpUtils.getInstance().cancelRequest("checkcoupon");
        super.onDestroy();
    }
    /**
     * Cart repricing sends the body as a JSON string argument along with the user's systoken and
     * token; nothing is sent when no user info is stored.
     */
    private void getCartPrice(EntityAdrs.Data data,String coupon,boolean usebalance){
        //购物车结算，获取新的订单价格
        ShoppingCartCheckoutRequest request = new ShoppingCartCheckoutRequest(new GetNewPriceSuccess(),new GetNewPriceFail());
        Gson gson = new Gson();
        BuyNowRequest.BuyNowRequestBody body = createBody(data,coupon,usebalance,getIntent().getBooleanExtra("islimit",false));
        if (AppConfig.getInst().getUserInfo() != null && body != null && gson != null){
            body.pin = AppConfig.getInst().getUserInfo().pin;
            request.setArgs(AppConfig.getInst().getUserInfo().systoken,AppConfig.getInst().getUserInfo().token,gson.toJson(body),"003");
            HttpUtils.getInstance().StringRequestGet(request,false,"checkcoupon");
        }
    }

    /**
     * Buy-now repricing passes the body object directly, with count (0 when absent) and skuId (-1
     * when absent) taken from the launching intent.
     */
    private void getBuyNowPrice(EntityAdrs.Data data,String coupon,boolean usebalance){
        BuyNowRequest request = new BuyNowRequest(new GetNewPriceSuccess(),new GetNewPriceFail());
        BuyNowRequest.BuyNowRequestBody body = createBody(data,coupon,usebalance,getIntent().getBooleanExtra("islimit",false));
        if (AppConfig.getInst().getUserInfo() != null && body != null){
            body.pin = AppConfig.getInst().getUserInfo().pin;
            request.pin = AppConfig.getInst().getUserInfo().pin;
            request.count = getIntent().getIntExtra("count",0);
            request.skuId = getIntent().getLongExtra("skuId",-1L);
            request.token = AppConfig.getInst().getUserInfo().token;
            request.body = body;
            HttpUtils.getInstance().StringRequestGet(request,false,"checkcoupon");
        }
    }

    //提交优惠券
    private void submitCoupon(String couponcode){
        // A "type" of 0, which is also the default when the extra is missing, means the cart flow;
        // any other value means buy now.
        if (getIntent().getIntExtra("type",0) == 0){
            //购物车
            getCartPrice(mAddress,couponcode,mUseBalance);

        }else{
            //直接购买
            getBuyNowPrice(mAddress,couponcode,mUseBalance);
        }
    }

    /**
     * The same body serves both flows: region ids come from the address fields f10, f9 and f8, and
     * currency and country come from the current language settings.
     */
    private BuyNowRequest.BuyNowRequestBody createBody(EntityAdrs.Data data,String coupon,boolean usebalance,boolean islimit){
        BuyNowRequest.BuyNowRequestBody body = new BuyNowRequest.BuyNowRequestBody();
        if (data != null){
            body.stateId = data.f10;
            body.cityId = data.f9;
            body.districtID = data.f8;
        }
        body.coupon = coupon;
        // Comes from the "islimit" extra, false when absent.
        body.allowLimit = islimit;
        body.useBalance = usebalance;
        body.currency = LanguageUtils.getCurrentCurrency();
        body.countryId = LanguageUtils.getCurrentCountryId();
        return body;
    }

    @Override
    public void onNetworkChanged() {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, lp);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else if (mNoNetworkLayout != null) {
            mNoNetworkLayout.setVisibility(View.GONE);
        }

    }

    //加载框关闭事件
    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        //取消网络请求
        HttpUtils.getInstance().cancelRequest("checkcoupon");
    }

    //加载框点击取消事件
    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        //取消网络请求
        HttpUtils.getInstance().cancelRequest("checkcoupon");
    }
    /**
     * 获取新的订单价格失败
     */
    private class GetNewPriceFail implements ErrorRequestListener<Exception> {

        /**
         * Shows only a generic connection message and keeps the screen open so the user can retry.
         */
        @Override
        public void onErrorResponse(Exception error) {
            dismissProgressDialog();
            showMessage(R.string.volley_error_connection_fail);

        }
    }
    /**
     * 获取新的订单价格成功
     */
    private class GetNewPriceSuccess implements RequestListener<EntityBuyNow> {
        @Override
        public void onResponse(EntityBuyNow response) {
            dismissProgressDialog();
            // Only code "1" with data counts as success; any other response shows the
            // apply-failure message and keeps the screen open.
            if ("1".equals(response.code) && response.data != null) {
                //使用优惠券时检查优惠券结果
                if (!mCbRemoveCoupon.isChecked()&&mCbUseCoupon.isChecked() ){
                    if (response.data.f9 == null) {
                        showMessage(R.string.input_coupon_code_apply_fail);
                        return;
                    }
                    else if (response.data.f9 != null && !response.data.f9.f2){
                        showMessage(R.string.input_coupon_code_acty_invalid);
                        return;
                    }
                }
                Intent intent = new Intent();
                // The typed code is returned only in use mode; removal returns an empty string so
                // the caller can clear its coupon.
                if (mEditCouponCode.getText() != null&&mCbUseCoupon.isChecked())
                    intent.putExtra("couponcode",mEditCouponCode.getText().toString());
                else intent.putExtra("couponcode","");
                intent.putExtra(EntityBuyNow.class.getName(),response.data);
                //返回结果
                setResult(RESULT_OK,intent);
                finish();
            } else showMessage(R.string.input_coupon_code_apply_fail);
        }
    }

}
