/*
 * Shows an image captcha for a super deal purchase and submits the typed code to the server.
 * initView builds the captcha URL from the logged-in user's token and pin, and ShowImageCode loads
 * it with a spinner that is hidden whether loading succeeds or fails. A valid code opens the
 * order-filling screen with the sku, count and returned buy token, then closes this screen. An
 * HTTP 403 reloads the captcha, clears the input and hands off to the wait result; other errors
 * show a connection failure message. Pending verify requests are cancelled by their class-name tag
 * on destroy or when the progress dialog is cancelled.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityVerifyCode;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.request.VerifyCodeRequest;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class ActivityVerification extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mNoNetworkLayout;

    private TextView mTvGetCode;
    private Button mBtnCheckCode;
    private EditText mEditText;
    private ImageView mImageView;
    private ProgressBar mImagePb;

    /**
     * Built once in initView and reused for every reload, so each refresh requests the same URL.
     */
    private StringBuilder mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_order_verification);
        initView();
        getNavigationBar().setTitle(R.string.verification_code_title);
        getNavigationBar().setDisplayOptions(getNavigationBar().getDisplayOptions() | 1);
    }


    private void initView() {
        mImageView = (ImageView) findViewById(R.id.acty_verification_code);
        mImagePb = (ProgressBar) findViewById(R.id.acty_verification_img_pb);

        mTvGetCode = (TextView) findViewById(R.id.acty_verification_get_code);
        mBtnCheckCode = (Button) findViewById(R.id.acty_verification_check);
        mEditText = (EditText) findViewById(R.id.acty_verification_input_code);

        mTvGetCode.setOnClickListener(this);
        mBtnCheckCode.setOnClickListener(this);

        UserInfo userInfo = AppConfig.getInst().getUserInfo();
        mImageUrl = new StringBuilder(HttpUrls.GET_SUPER_VERIFICATION);
        // With no logged-in user, the base URL is used on its own, without token or pin.
        if (userInfo != null)
            mImageUrl.append(userInfo.token).append("&p2=").append(userInfo.pin);

        // Loads the first captcha immediately; the refresh link reloads it through the same
        // method.
        ShowImageCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_verification_get_code://重新获取验证码
                ShowImageCode();
                break;
            case R.id.acty_verification_check:
                // Connectivity and a non-empty input are checked first, so an offline device or an
                // empty field never starts a request or a progress dialog.
                if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                    showMessage(R.string.no_network_tips);
                    return;
                }
                if (mEditText.getText() == null || TextUtils.isEmpty(mEditText.getText().toString())) {
                    showMessage(R.string.verification_code_input_prompt);
                    return;
                }
                checkVerification(mEditText.getText().toString());//请求服务器验证
                break;
        }
    }

    @Override
    public void onNetworkChanged() {
        // Same lazy banner as the result screen: created and attached under the navigation bar
        // once, then only shown or hidden.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(ActivityVerification.this);
                // add layout not use xml
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNoNetworkLayout != null)
                mNoNetworkLayout.setVisibility(View.GONE);
        }
    }

    private void ShowImageCode() {
        // The spinner is shown before every load and hidden by either Glide callback. Both
        // callbacks return false, so Glide still applies its default handling of the image or the
        // error.
        mImagePb.setVisibility(View.VISIBLE);
        ImageLoaderUtils.displayImage(ActivityVerification.this, mImageUrl.toString(),
                mImageView, 0, false, new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        if (mImagePb != null)
                            mImagePb.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        if (mImagePb != null)
                            mImagePb.setVisibility(View.GONE);
                        return false;
                    }
                });
    }

    //请求服务器验证
    private void checkVerification(String strCode) {
        UserInfo userinfo = AppConfig.getInst().getUserInfo();
        // With no logged-in user, nothing is sent and no dialog appears, so the tap has no effect.
        if (userinfo != null) {
            VerifyCodeRequest soloRequest = new VerifyCodeRequest(new jd.cdyjy.overseas.market.indonesia.http.RequestListener<EntityVerifyCode>() {
                @Override
                public void onResponse(EntityVerifyCode response) {
                    dismissProgressDialog();
                    if (response != null) {
                        // Only the code string "1" counts as success. Any other code shows the
                        // server's msg, or a generic connection failure if msg is empty; a null
                        // response only closes the dialog.
                        if ("1".equals(response.code)) { //验证成功，直接下单
                            Intent intent = new Intent(ActivityVerification.this, ActivityFillOrder.class);
                            // skuId and count come from this screen's own intent, with defaults -1
                            // and 1. They are passed on with the buy token from the response and
                            // type 2.
                            intent.putExtra("skuId", ActivityVerification.this.getIntent().getLongExtra("skuId", -1L));
                            intent.putExtra("count", ActivityVerification.this.getIntent().getIntExtra("count", 1));
                            intent.putExtra("buytoken", response.tokne);
                            intent.putExtra("type", 2);
                            ActivityVerification.this.startActivity(intent);
                            ActivityVerification.this.finish();
                        } else {
                            if (!TextUtils.isEmpty(response.msg))
                                showMessage(false, response.msg);
                            else
                                showMessage(false, R.string.volley_error_connection_fail);
                        }
                    }
                }
            }, new ErrorRequestListener<Exception>() {
                @Override
                public void onErrorResponse(Exception error) {
                    dismissProgressDialog();
                    //403:受限,请等待;
                    if (error != null && error instanceof VolleyError) {
                        NetworkResponse networkResponse = ((VolleyError) error).networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == 403) {
                            ShowImageCode();
                            mEditText.setText("");
                            UIHelper.showSuperResultActy(ActivityVerification.this, 4, getString(R.string.super_result_wait_prompt));
                        } else {
                            showMessage(false, R.string.volley_error_connection_fail);
                        }
                    } else {
                        showMessage(false, R.string.volley_error_connection_fail);
                    }
                }
            });
            // The dialog is shown before the request is queued, and both the response and error
            // callbacks dismiss it first.
            showProgressDialog(true);
            // Sends the same skuId extra that is forwarded on success, or -1 if it is absent.
            soloRequest.putParams(userinfo.token, userinfo.pin,
                    strCode, String.valueOf(getIntent().getLongExtra("skuId", -1L)));
            // Tagged with the request class name so that onDestroy and onProgressDialogCancel can
            // cancel it.
            HttpUtils.getInstance().StringRequestGet(soloRequest, false, VerifyCodeRequest.class.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending verification so its callbacks do not act on a destroyed screen.
        HttpUtils.getInstance().cancelRequest(VerifyCodeRequest.class.getName());
        dismissProgressDialog();
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Cancelling the dialog abandons the in-flight check, and the user can submit again.
        HttpUtils.getInstance().cancelRequest(VerifyCodeRequest.class.getName());
    }
}
