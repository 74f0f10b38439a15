/*
 * Runs the first step of password recovery, or of binding an email when the "bind_email" extra is
 * set. onCreate picks a layout from a config flag. The phone-only layout just dials customer
 * service, while the email layout routes its submit button to one of three requests. A logged-out
 * user must type the text of a captcha image that is fetched with the device id, and the check
 * response forwards to the SMS, email or find-password screen. Each request is queued under its
 * class name as a tag, so progress-dialog dismissal and onDestroy can cancel them all, and mDialog
 * holds at most one permission prompt.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityEmailActivate;
import jd.cdyjy.overseas.market.indonesia.entity.EntityEmailSendBase;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGetEmailByCode;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.CheckEmailByCodeRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.PostChangePasswordUrl;
import jd.cdyjy.overseas.market.indonesia.http.request.SendActivateEmailRequest;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.GetCustomerPhoneUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class ActivityForgotPasswordStep1 extends BaseActivity
        implements View.OnClickListener {
    
    @SuppressWarnings("unused")

    private Button mBtnSendEmail;
    private EditText mEmail;
    /** 是否绑定邮箱 */
    private boolean mBindEmail = false;
    private boolean mFindByEmail = true;
    /**
     * Only found in the logged-out, non-binding branch of initView; it stays null otherwise, which
     * CheckEmailByCode checks for.
     */
    private EditText mCodeEdt;
    private ImageView mCodeImg;
    private ProgressBar mImagePb;
    private TextView mTvSubHead;
    private TextView mDail;
    /**
     * The permission prompt currently shown, if any; every path that closes it also nulls it so a
     * new one can replace it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras default when absent: not binding, and by email.
        mBindEmail = getIntent().getBooleanExtra("bind_email", false);
        mFindByEmail = (getIntent().getBooleanExtra("isbyemail", true));
        // With the flag off, initView never runs, so mEmail, mBtnSendEmail and the captcha views
        // stay null and only the contact-customer button is wired to onClick.
        if (AppConfig.getInst().mOpenEmailCheck) {
            setContentView(R.layout.acty_forgot_password_step_1);
            initView();
        } else {
            setContentView(R.layout.layout_find_password_by_phone);
            findViewById(R.id.contact_customer).setOnClickListener(this);
        }
        initNavigation();
        // Starts the customer phone lookup; its request is cancelled together with the others in
        // onProgressDialogDismiss and onDestroy.
        GetCustomerPhoneUtils.getCustomerPhone();

    }

    private void initNavigation() {
        if (mBindEmail) {
            getNavigationBar().setTitle(R.string.set_activate_email_acty_title);
        } else {
            getNavigationBar().setTitle(R.string.find_password_title);
        }
        // ORing 1 into the current options sets the lowest display bit and keeps every bit already
        // set.
        getNavigationBar().setDisplayOptions(getNavigationBar().getDisplayOptions() | 1);
    }

    private void initView() {
        mEmail = (EditText) findViewById(R.id.username);
        mBtnSendEmail = (Button) findViewById(R.id.submit);
        mBtnSendEmail.setOnClickListener(this);
        mDail = (TextView) findViewById(R.id.dial);
        mDail.setOnClickListener(this);

        // The captcha row is only handled for logged-out users; the logged-in path in
        // sendVerificationEmail sends the stored token and pin instead of a code, so mCodeView
        // stays null there.
        if (!AppConfig.getInst().isLogin()) {
            mCodeView = findViewById(R.id.verify_code_line);

            if (mBindEmail) {
                mCodeView.setVisibility(View.GONE);
                mBtnSendEmail.setText(R.string.forgotPassword_submit);
                mEmail.setHint(R.string.forgotPassword_email_hint);


                // Prefills the address passed in, and moves the cursor to the end so the user can
                // keep typing after it.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("email"))) {
                    mEmail.setText(getIntent().getStringExtra("email"));
                    mEmail.setSelection(mEmail.getText().toString().length());
                }
            } else {
                mCodeView.setVisibility(View.VISIBLE);
                mBtnSendEmail.setText(R.string.forgotPassword_confirm);
                mCodeImg = (ImageView) findViewById(R.id.code_img);
                mCodeEdt = (EditText) findViewById(R.id.code_edt);
                mImagePb = (ProgressBar) findViewById(R.id.code_img_pb);
                mCodeImg.setOnClickListener(this);
                ShowImageCode();
            }

        }


    }

    private void ShowImageCode() {
        // The captcha URL needs the device id, so without READ_PHONE_STATE the image is not
        // requested and the settings prompt is shown instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            showPermissionDialog();
        } else {
            mImagePb.setVisibility(View.VISIBLE);
            // The URL is VERIFY_CODE followed by the device id, and the same id goes back with the
            // typed code in CheckEmailByCode. Both callbacks only hide the spinner and return
            // false, so Glide still does its own default handling of the result or the failure.
            ImageLoaderUtils.displayImage(this, HttpUrls.VERIFY_CODE + ManifestUtil.getDeviceId(this), mCodeImg, 0, false, new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception arg0, String arg1, Target<GlideDrawable> arg2, boolean arg3) {
                    mImagePb.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable arg0, String arg1, Target<GlideDrawable> arg2, boolean arg3, boolean arg4) {
                    mImagePb.setVisibility(View.GONE);
                    return false;
                }
            });
        }

    }

    /**
     * The verify-code row; assigned only when the user is not logged in.
     */
    private View mCodeView;

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onClick(View v) {
        // Tapping the captcha image reloads it. The dial and contact buttons share one branch, so
        // both layouts reach the same phone number.
        switch (v.getId()) {
            case R.id.submit:// 提交发送邮箱按钮点击事件
                if (mBindEmail) {
                    SendBindEmail();// 绑定邮箱请求
                } else {
                    SendForgetPwd();// 忘记密码请求
                }
                break;
            case R.id.code_img:
                ShowImageCode();
                break;
            case R.id.dial:
            case R.id.contact_customer:
                // Any failure to start a dialer is swallowed, so the tap then does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + AppConfig.getInst().mStrCustomerPhone));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }

    }

    /**
     * 忘记密码发送验证码
     */
    private void SendForgetPwd() {

        // Only emptiness is checked here, with no format check, before the network check decides
        // whether to send.
        if (TextUtils.isEmpty(mEmail.getText().toString())) {
            showMessage(R.string.forgotPassword_input_prompt);

            return;
        }

        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            showMessage(R.string.no_network_tips);
        } else {
            sendVerificationEmail();
        }

    }

    private void SendBindEmail() {
        // Rejects an empty entry and anything over 50 characters; for example, a 51-character
        // address shows the length message and sends nothing.
        if (TextUtils.isEmpty(mEmail.getText().toString())) {
            showMessage(R.string.bind_mail_input_prompt);
            return;
        } else if (mEmail.getText().toString().length() > 50) {
            showMessage(R.string.forgotPassword_bind_email_lengh);
            return;
        }

        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            showMessage(R.string.no_network_tips);
        } else {
            // The progress dialog stays up until a listener dismisses it; dismissing it by other
            // means runs onProgressDialogDismiss, which cancels this request by its tag.
            showProgressDialog(true);

            SendActivateEmailRequest request = new SendActivateEmailRequest(new RequestListener<EntityEmailActivate>() {

                @Override
                public void onResponse(EntityEmailActivate response) {
                    dismissProgressDialog();
                    // Code "1" is success: the address echoed by the server is shown on the
                    // success screen and this step closes; any other code gives a generic error.
                    if ("1".equals(response.code)) {
                        UIHelper.showEmailSendSucceed(ActivityForgotPasswordStep1.this,
                                response.email);
                        finish();
                    } else {
                        showMessage(R.string.server_response_code_error);
                    }
                }
            }, new ErrorRequestListener<Exception>() {

                @Override
                public void onErrorResponse(Exception error) {
                    dismissProgressDialog();
                    showMessage(R.string.volley_error_connection_fail);
                }
            });
            // Token and pin come from the launching intent rather than the logged-in user info, so
            // a caller must supply them. The class name is the tag that onProgressDialogDismiss
            // and onDestroy cancel.
            request.putParams(this.getIntent().getStringExtra("token"), this.getIntent().getStringExtra("pin"), mEmail.getText().toString());
            HttpUtils.getInstance().StringRequestGet(request, false, SendActivateEmailRequest.class.getName());

        }
    }

    /**
     * 发送验证邮件
     */
    private void sendVerificationEmail() {
        // A logged-in user's request sends the stored token and pin with the "email" extra, not
        // the text typed into mEmail, and its result goes to mRequestListener.
        if (AppConfig.getInst().isLogin()) {
            showProgressDialog(true);
            PostChangePasswordUrl postChangePasswordUrl = new PostChangePasswordUrl(mRequestListener,
                    mErrorRequestListener);
            postChangePasswordUrl.putParams(AppConfig.getInst().getUserInfo().token,
                    AppConfig.getInst().getUserInfo().pin, this.getIntent().getStringExtra("email"));
            HttpUtils.getInstance().StringRequestGet(postChangePasswordUrl, false, PostChangePasswordUrl.class.getName());
        } else {
            // The logged-out check sends the device id, so the permission is checked again here,
            // because it may have been revoked since the captcha loaded.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                showPermissionDialog();
            } else {
                CheckEmailByCode();
            }
        }
    }

    private void CheckEmailByCode() {

        // An empty code, or a layout with no code field, only shows the verifycode_null prompt.
        if (mCodeEdt != null && !TextUtils.isEmpty(mCodeEdt.getText().toString())) {
            showProgressDialog(true);
            CheckEmailByCodeRequest checkEmailByCodeRequest = new CheckEmailByCodeRequest(new RequestListener<EntityGetEmailByCode>() {
                @Override
                public void onResponse(EntityGetEmailByCode response) {
                    dismissProgressDialog();

                    // The two status flags choose the next screen. Both equal to 1 opens
                    // ActivityFindPassword with both contacts; phoneStatus 1 and emailStatus 0
                    // opens ActivityGetSMSCode; emailStatus 1 alone opens the email screen;
                    // neither asks the user to call customer service.
                    if ("1".equals(response.code) && response.data != null) {

                        if (response.data.phoneStatus == 1 && response.data.emailStatus == 1) {
                            // go to find password page
                            Intent intent = new Intent(ActivityForgotPasswordStep1.this, ActivityFindPassword.class);
                            intent.putExtra("username", mEmail.getText().toString());
                            intent.putExtra("verifycode", mCodeEdt.getText().toString());
                            intent.putExtra("bindemail", response.data.email);
                            intent.putExtra("bindphonenum", response.data.phone);
                            startActivity(intent);
                            finish();
                        } else if (response.data.phoneStatus == 1) {
                            //goto SMS Auth
                            Intent intent = new Intent(ActivityForgotPasswordStep1.this, ActivityGetSMSCode.class);
                            intent.putExtra("username", mEmail.getText().toString());
                            intent.putExtra("bindphonenum", response.data.phone);
                            intent.putExtra("verifycode", mCodeEdt.getText().toString());
                            startActivity(intent);
                            finish();
                        } else if (response.data.emailStatus == 1) {
                            // send email
                            // to email Acty
                            UIHelper.showSendForgetPwdEmail(ActivityForgotPasswordStep1.this,
                                    getResources().getString(R.string.forgotpassword_title), mEmail.getText().toString(), response.data.email, mCodeEdt.getText().toString(), true);
                            finish();
                        } else {
                            showMessage(getString(R.string.not_active_account_contact_customer, AppConfig.getInst().mStrCustomerPhone));
                        }
                    } else if ("101".equals(response.code)) {// 验证码过期

                        showMessage(false, R.string.validate_code_expired);
                    } else if ("102".equals(response.code)) {// 验证码错误

                        showMessage(false, R.string.validate_code_err);
                    } else if ("103".equals(response.code) && response != null && !TextUtils.isEmpty(response.msg)) {

                        showMessage(false, response.msg);
                    } else {
                        showMessage(false, R.string.server_response_code_error);
                    }
                }
            }, new ErrorRequestListener<Exception>() {
                @Override
                public void onErrorResponse(Exception error) {
                    dismissProgressDialog();
                    showMessage(R.string.volley_error_connection_fail);
                }
            });
            // The argument order is the typed username, the captcha text, then the device id the
            // captcha image was fetched with.
            checkEmailByCodeRequest.setArgs(mEmail.getText().toString(), mCodeEdt.getText().toString(), ManifestUtil.getDeviceId(this));
            HttpUtils.getInstance().StringRequestGet(checkEmailByCodeRequest, false, CheckEmailByCodeRequest.class.getName());

        } else {
            showMessage(R.string.verifycode_null);
        }
    }

    // 请求返回监听
    private RequestListener<EntityEmailSendBase> mRequestListener = new RequestListener<EntityEmailSendBase>() {

        @Override
        public void onResponse(EntityEmailSendBase response) {
            dismissProgressDialog();

            if ("1".equals(response.code)) {
                UIHelper.showEmailSendSucceed(ActivityForgotPasswordStep1.this,
                        response.data);
                finish();
            } else {
                showMessage(R.string.server_response_code_error);
            }
        }
    };

    /**
     * Network failure for the logged-in request: closes the progress dialog and shows the
     * connection message.
     */
    private ErrorRequestListener<Exception> mErrorRequestListener = new ErrorRequestListener<Exception>() {

        @Override
        public void onErrorResponse(Exception error) {
            dismissProgressDialog();
            showMessage(R.string.volley_error_connection_fail);
        }
    };

    @Override
    public void onProgressDialogCancel() {

        super.onProgressDialogCancel();
    }

    /**
     * Cancels every request this screen can queue, by the same class-name tags used when each was
     * sent, plus the customer phone lookup.
     */
    @Override
    public void onProgressDialogDismiss() {

        super.onProgressDialogDismiss();
        HttpUtils.getInstance().cancelRequest(SendActivateEmailRequest.class.getName());
        HttpUtils.getInstance().cancelRequest(PostChangePasswordUrl.class.getName());
        HttpUtils.getInstance().cancelRequest(CheckEmailByCodeRequest.class.getName());
        GetCustomerPhoneUtils.cancelRequest();
    }

    /**
     * Does the same cancelling as onProgressDialogDismiss, so no listener runs after destruction,
     * and closes any open permission prompt so it does not outlive the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.getInstance().cancelRequest(SendActivateEmailRequest.class.getName());
        HttpUtils.getInstance().cancelRequest(PostChangePasswordUrl.class.getName());
        HttpUtils.getInstance().cancelRequest(CheckEmailByCodeRequest.class.getName());
        GetCustomerPhoneUtils.cancelRequest();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Closes any earlier prompt first so only one exists. The first button opens the app's detail
     * settings through ManifestUtil, and the second only closes the prompt. No runtime permission
     * request is made here, so the user must grant it in settings and then tap the captcha image
     * or submit again.
     */
    private void showPermissionDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.showNormalDialog(this, getString(R.string.dialog_alarm_tip_title), getString(R.string.open_phone_state_permission_tip),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ManifestUtil.getAppDetailSettingIntent(ActivityForgotPasswordStep1.this);
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }, getString(R.string.open_permission), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }, getString(R.string.dialog_item_cancel));
    }
}
