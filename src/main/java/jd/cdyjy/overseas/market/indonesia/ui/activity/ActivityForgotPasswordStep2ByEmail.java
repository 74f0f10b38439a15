/*
 * Shows the account's username and email and, on a button tap, asks the server to send a
 * verification email. Which request is sent depends on intent extras. The "changeemail" flag
 * selects a change-email request. The "forget" extra selects the forgot-password request, which
 * first needs the phone-state permission because it sends the device id. Otherwise a
 * change-password request is sent. All three requests share a progress dialog and are tagged, so
 * dismissing that dialog or destroying the activity cancels whichever is in flight.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityEmailSendBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.PostChangeEmailUrl;
import jd.cdyjy.overseas.market.indonesia.http.request.PostChangePasswordUrl;
import jd.cdyjy.overseas.market.indonesia.http.request.SendForgetEmailRequest;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 忘记密码，发送验证邮件
 */
public class ActivityForgotPasswordStep2ByEmail extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the "changeemail" extra in initView and checked first in
     * sendVerificationEmail, so it takes priority over the "forget" extra.
     */
    private boolean mChangeEmail = false;
    private boolean mForgetPwd = false;
    /**
     * Permission prompt dialog, kept so it can be dismissed before a new one is shown, by either
     * of its buttons, and in onDestroy.
     */
    private Dialog mDialog;

    /**
     * The returned intent carries no extras; the title, username, email, verify, changeemail and
     * forget extras read by this activity must be added by the caller.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ActivityForgotPasswordStep2ByEmail.class);
        return intent;
    }

    private TextView mUsername;
    private TextView mEmail;
    private Button mSendEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_forgot_password_step_2_by_email);
        // 处理导航条
        initNavigation();
        initView();
    }

    private void initNavigation() {
        getNavigationBar().setTitle(getIntent().getStringExtra("title"));
        // ORs bit 1 into the existing display options so the other flags stay as they were.
        getNavigationBar().setDisplayOptions(getNavigationBar().getDisplayOptions() | 1);
    }

    private void initView() {
        mUsername = (TextView) findViewById(R.id.username);
        mEmail = (TextView) findViewById(R.id.email);
        mSendEmail = (Button) findViewById(R.id.sendVerificationEmail);
        mSendEmail.setOnClickListener(this);
        // The username extra fills the label's format argument.
        mUsername.setText(getString(R.string.label_username, getIntent().getStringExtra("username")));

        // 如果邮箱没有，写入空字符串
        if (!TextUtils.isEmpty(getIntent().getStringExtra("email"))) {
            mEmail.setText(getString(R.string.label_email_address, getIntent().getStringExtra("email")));
        } else {
            mEmail.setText("");
        }

        // Read only here, so changing the extra after onCreate has no effect.
        mChangeEmail = getIntent().getBooleanExtra("changeemail", false);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        NavigationBar navigationBar = getNavigationBar();
        // setContentView in onCreate triggers this before initNavigation runs, so the same bit is
        // applied here and again in initNavigation.
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendVerificationEmail:
                // When offline, only a tip is shown and no request or progress dialog is started.
                if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                    sendVerificationEmail();
                } else {
                    showMessage(R.string.no_network_tips);
                }
                break;
        }
    }

    @Override
    public void onNetworkChanged() {

    }

    /**
     * 发送验证邮件
     */
    private void sendVerificationEmail() {
        if (mChangeEmail) {
            showProgressDialog(true);
            PostChangeEmailUrl postChangeEmailUrl = new PostChangeEmailUrl(mRequestListener, mErrorRequestListener);
            // The change-email request is sent with an empty string as its email argument.
            postChangeEmailUrl.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin, "");
            // The tag must match the one cancelled in onProgressDialogDismiss and onDestroy.
            HttpUtils.getInstance().StringRequestGet(postChangeEmailUrl, false, "changeemail");
        } else if (getIntent() != null && getIntent().getBooleanExtra("forget", false)) {
            //检测获取phone权限
            int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            //没有被授权，弹出提示框
            if (permission == PackageManager.PERMISSION_DENIED) {
                // When the permission is denied, no request is sent; the user has to tap the
                // button again after granting it.
                showPermissionDialog();
            } else {
                RequestForgetPewEmailSend();
            }
        } else {
            showProgressDialog(true);
            PostChangePasswordUrl postChangePasswordUrl = new PostChangePasswordUrl(mRequestListener, mErrorRequestListener);
            // The change-password request carries the email extra, which may be null if the caller
            // did not supply it.
            postChangePasswordUrl.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin, getIntent().getStringExtra("email"));
            HttpUtils.getInstance().StringRequestGet(postChangePasswordUrl, false, "changepassword");
        }
    }

    /**
     * Builds the forgot-password request with inline listeners. Unlike mRequestListener, they map
     * codes 101, 102 and 7001 to specific messages, and on success they also notify the
     * find-password flow to finish.
     */
    private void RequestForgetPewEmailSend() {
        SendForgetEmailRequest request = new SendForgetEmailRequest(new RequestListener<EntityEmailSendBase>() {

            @Override
            public void onResponse(EntityEmailSendBase response) {
                // The dialog is dismissed before the code is examined, so it closes on every
                // outcome.
                dismissProgressDialog();
                if ("1".equals(response.code)) {
                    UIHelper.showEmailSendSucceed(ActivityForgotPasswordStep2ByEmail.this, response.data);
                    // 通知页面finish
                    BCLocaLightweight
                            .notifiyFinishFindPasswordActy(ActivityForgotPasswordStep2ByEmail.this);
                    // Finishing follows the broadcast, so the earlier find-password screens and
                    // this one all close.
                    ActivityForgotPasswordStep2ByEmail.this.finish();
                } else if ("101".equals(response.code)) {
                    showMessage(false, R.string.validate_code_expired);
                } else if ("102".equals(response.code)) {
                    showMessage(false, R.string.validate_code_err);
                } else if ("7001".equals(response.code)
                        && !TextUtils.isEmpty(response.msg)) {
                    // Code 7001 shows the server's own message only when it is non-empty;
                    // otherwise it falls through to the generic error.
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
        Intent intent = getIntent();
        // With no intent, no progress dialog is shown and nothing is sent.
        if (intent != null) {
            request.setArgs(intent.getStringExtra("username"), intent.getStringExtra("email"), intent.getStringExtra("verify"),
                    ManifestUtil.getDeviceId(this));
            showProgressDialog(true);
            // The simple class name serves as the tag, matching the cancel calls below.
            HttpUtils.getInstance().StringRequestGet(request, SendForgetEmailRequest.class.getSimpleName());
        }
    }

    /**
     * 发送邮件的请求成功后执行的UI交互逻辑，成功的时候，直接关闭掉
     */
    private RequestListener<EntityEmailSendBase> mRequestListener = new RequestListener<EntityEmailSendBase>() {

        @Override
        public void onResponse(EntityEmailSendBase response) {
            // Only code "1" counts as success; every other code gets one generic error, with no
            // per-code messages.
            if ("1".equals(response.code)) {
                // 跳转到发送邮件成功页面
                UIHelper.showEmailSendSucceed(ActivityForgotPasswordStep2ByEmail.this, response.data);
                ActivityForgotPasswordStep2ByEmail.this.finish();
            } else {
                showMessage(R.string.server_response_code_error);
            }

            // Runs after both branches, so the progress dialog closes whether or not the code was
            // "1".
            dismissProgressDialog();
        }
    };

    /**
     * 接口请求失败，执行UI交互逻辑，提示失败
     */
    private ErrorRequestListener<Exception> mErrorRequestListener = new ErrorRequestListener<Exception>() {

        @Override
        public void onErrorResponse(Exception error) {
            // Network or parse failures of the change-email and change-password requests end here.
            dismissProgressDialog();
            showMessage(R.string.volley_error_connection_fail);
        }
    };

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // 停止掉请求
        HttpUtils.getInstance().cancelRequest("changeemail");
        HttpUtils.getInstance().cancelRequest("changepassword");
        HttpUtils.getInstance().cancelRequest(SendForgetEmailRequest.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止掉请求
        HttpUtils.getInstance().cancelRequest("changeemail");
        HttpUtils.getInstance().cancelRequest("changepassword");
        HttpUtils.getInstance().cancelRequest(SendForgetEmailRequest.class.getSimpleName());
        // Clears the permission dialog so it is not left attached to a destroyed activity.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 弹出权限提示对话框
     */
    private void showPermissionDialog() {
        // Removes any earlier prompt so at most one permission dialog is shown at a time.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.showNormalDialog(this,
                getString(R.string.dialog_alarm_tip_title),getString(R.string.open_phone_state_permission_tip),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转应该设置页面设置权限
                        ManifestUtil.getAppDetailSettingIntent(ActivityForgotPasswordStep2ByEmail.this);
                        // Opening settings does not resend anything; the user returns and taps the
                        // send button again.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }, getString(R.string.open_permission), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the prompt; no request is sent.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }, getString(R.string.dialog_item_cancel)
        );
    }


}
