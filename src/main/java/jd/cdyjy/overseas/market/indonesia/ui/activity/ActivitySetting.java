/*
 * Settings screen that sends each row tap to another screen, a web page, a share screen, a
 * language dialog, the store page, the login flow or an app-update check. onResume reads the login
 * state from AppConfig each time to label the sign-in/out button. It also consumes a one-shot
 * "setPermission" preference flag, which restarts an update download if write-storage permission
 * is now granted. updataApp fetches update info under the tag "getupdateinfo", so dismissing or
 * cancelling the progress dialog cancels that request. Sign-out is confirmed through a two-button
 * dialog kept in mDialog, which clears the user info, the stored pin and the push registration
 * before leaving.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityUpdateAppInfo;
import jd.cdyjy.overseas.market.indonesia.entity.ShareData;
import jd.cdyjy.overseas.market.indonesia.gcm.RegistrationIntentService;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.local.protocol.TDownloadFile;
import jd.cdyjy.overseas.market.indonesia.http.request.GetUpdateAppInfo;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentLanguageSelect;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.NotifierUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;
import jd.cdyjy.overseas.market.indonesia.util.UpdateUtils;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 设置
 */
public class ActivitySetting extends BaseActivity implements View.OnClickListener {

    private Button mBtnLogout;

    private TextView mTvCopyRight;
    private TextView mTvTermsService;
    private TextView mTvCustomerService;
    private TextView mTvRateApp;
    private TextView mTvFeedback;
    private TextView mTvUpdateApp;
    private TextView mTvShearApp;
    private TextView mChangeLanguage;
    private TextView mTvHelp;

    private RelativeLayout mRlUpdate;

    /**
     * Created the first time the network is lost, then only shown or hidden after that.
     */
    private RelativeLayout mNoNetworkLayout;
    /**
     * The sign-out dialog that is currently open, so that a new one replaces it and either button
     * can dismiss it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_setting);
        final NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.setting_acty_title);
        // OR-ing 1 into the current display options adds that bit and keeps the existing ones.
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        initView();
    }

    private void initView() {

        mBtnLogout = (Button) findViewById(R.id.activity_setting_btn_logout);

        mTvRateApp = (TextView) findViewById(R.id.activity_setting_rate_app);
        mTvFeedback = (TextView) findViewById(R.id.activity_setting_feedback);
        mTvCopyRight = (TextView) findViewById(R.id.activity_setting_copyright);
        mTvTermsService = (TextView) findViewById(R.id.activity_setting_terms_service);
        mTvCustomerService = (TextView) findViewById(R.id.activity_setting_customer_service);
        // Only shows the version; the click listener is set on mRlUpdate, not on this view.
        mTvUpdateApp = (TextView) findViewById(R.id.activity_setting_update_app);
        mTvShearApp = (TextView) findViewById(R.id.activity_setting_shear_app);
        mChangeLanguage = (TextView) findViewById(R.id.activity_setting_change_language);
        mTvHelp = (TextView) findViewById(R.id.activity_setting_help);

        mRlUpdate = (RelativeLayout) findViewById(R.id.activity_setting_update_app_ll);

        mBtnLogout.setOnClickListener(this);
        mTvRateApp.setOnClickListener(this);
        mTvFeedback.setOnClickListener(this);
        mTvCopyRight.setOnClickListener(this);
        mTvTermsService.setOnClickListener(this);
        mTvCustomerService.setOnClickListener(this);
        mRlUpdate.setOnClickListener(this);
        mTvShearApp.setOnClickListener(this);
        mChangeLanguage.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);

        // If the package lookup throws, the version label keeps the text from the layout.
        PackageInfo packInfo;
        try {
            packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mTvUpdateApp.setText(getString(R.string.setting_acty_version, packInfo.versionName));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so the button reflects a login or logout done on another
        // screen.
        if (AppConfig.getInst().isLogin()) {
            mBtnLogout.setText(R.string.setting_acty_sign_out);
        } else {
            mBtnLogout.setText(R.string.setting_acty_login);
        }

        // The flag is removed whether or not the permission was granted, so each time it is set it
        // is acted on at most once. Passing true sends a successful response down the downloadApp
        // branch.
        if (SharePreferenceUtil.getInstance().getBoolean("setPermission")) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                updataApp(true);
            }
            SharePreferenceUtil.getInstance().remove("setPermission");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_feedback:
                startActivity(new Intent(this, ActivityFeedback.class));
                break;
            case R.id.activity_setting_customer_service:
                // checkNetWork shows the no-network message itself and returns false, so this
                // branch does nothing more.
                if (checkNetWork()) {
                    if (AppConfig.getInst().isLogin()) {
                        // The user's token fills the URL's lt parameter; a logged-out user is sent
                        // to login instead.
                        String url = String.format("https://m.dd.market.example/after/category.action?lt=%s&entry=m_me", AppConfig.getInst().getUserInfo().token);
                        UIHelper.showWeb(this, url, true, false, null);
                    } else {
                        UIHelper.showLogin(this, "");
                    }
                }
                break;
            case R.id.activity_setting_copyright:
                startActivity(new Intent(this, ActivityAbout.class));
                break;
            case R.id.activity_setting_rate_app:
                // The app's own page in the store that the device opens market links with.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case R.id.activity_setting_update_app_ll:

                // Passing false makes a successful response call UpdateUtils.download rather than
                // downloadApp.
                if (checkNetWork()) {
                    updataApp(false);
                }
                break;
            case R.id.activity_setting_shear_app:
                if (checkNetWork()) {
                    // The share content is built from string resources and fixed address strings,
                    // and it opens only when the network is available.
                    ShareData data = new ShareData(getString(R.string.share_good_title), getString(R.string.share_app_des), "http://m.market.example/download/app/main", "https://");
                    UIHelper.showShearActivity(this, data, true);
                }
                break;
            case R.id.activity_setting_change_language:
                // A new fragment is created on each tap and shown with the tag "language".
                final FragmentLanguageSelect fragment = new FragmentLanguageSelect();
                fragment.show(getSupportFragmentManager(), "language");
                break;
            case R.id.activity_setting_btn_logout:
                // The same button signs out after a confirmation when the user is logged in, and
                // opens login otherwise, which needs the network.
                if (AppConfig.getInst().isLogin()) {
                    signOut(getString(R.string.setting_acty_sign_out_prompt));
                } else {
                    if (checkNetWork()) {
                        UIHelper.showLogin(this, "");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkChanged() {
        // The banner sits below the navigation bar through its top margin. It is added to the
        // content once and reused after that.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    /**
     * @return true 网络ok
     */
    private boolean checkNetWork() {
        // Shows the message and returns false when the network is unavailable; callers just skip
        // their action.
        if (!NetUtils.isNetworkAvailable(this)) {
            showMessage(R.string.no_network_tips);
            return false;
        }
        return true;
    }

    /**
     * 2次确认
     */
    private void signOut(String tips) {
        // Any open dialog is dismissed first, so at most one sign-out dialog is tracked.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.showUpdateTipDialog(this, getString(R.string.dialog_title), tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                //clear userinfo
                AppConfig.getInst().setUserInfo(null);

                //open email check
                AppConfig.getInst().mOpenEmailCheck = true;
                //clear pin
                String logoutPin = SharePreferenceUtil.getInstance().getString("pin");
                // The pin is read just before it is removed so it can still be passed to the push
                // service below as "logoutpin".
                SharePreferenceUtil.getInstance().remove("pin");

                // call global sign-out
                BCLocaLightweight.notifySignOut(ActivitySetting.this);

                // show home
                UIHelper.showMain(ActivitySetting.this, R.id.acyt_fragment_main_home);
                // The home tab is launched first and login second, so login is the most recently
                // started screen.
                UIHelper.showLogin(ActivitySetting.this, "");

                // reset push
                final Intent intent = new Intent(ActivitySetting.this, RegistrationIntentService.class);
                intent.putExtra("logoutpin", logoutPin);
                startService(intent);

                // Closes the settings screen so going back does not return to it after sign-out.
                finish();
            }
        }, getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and changes no state.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, getString(R.string.dialog_cancel));
    }

    /**
     * When "download_apk_status_tag" is 1 and NotifierUtils reports no background download, a
     * downloading message is shown and no request is sent. With status 1 and isDownloadBackground
     * true, the check goes ahead.
     */
    private void updataApp(final boolean isDownload) {
        if (1 == SharePreferenceUtil.getInstance().getInt("download_apk_status_tag") && !NotifierUtils.getInst(this).isDownloadBackground) {
            showMessage(getString(R.string.dialog_alarm_tip_msg_downloading));
            return;
        }
        final GetUpdateAppInfo request = new GetUpdateAppInfo(new RequestListener<EntityUpdateAppInfo>() {
            @Override
            public void onResponse(EntityUpdateAppInfo response) {
                dismissProgressDialog();
                // Here only code "1" is success. When the code is "1" but data is null,
                // showMessage(true, ...) is shown with the alarm tip instead of any download.
                if (response == null || !"1".equals(response.code)) {
                    showMessage(R.string.download_app_network_error_tips_network_exception);
                } else if (response != null) {
                    if (response.data != null) {
                        TDownloadFile tdownloadFile = new TDownloadFile(ActivitySetting.this);
                        tdownloadFile.isStopDownload = true;
                        // isDownload true calls downloadApp, whose fourth argument is true only
                        // when data.type is 1; false calls download.
                        if (isDownload)
                            UpdateUtils.getInst().downloadApp(ActivitySetting.this, response, tdownloadFile, response.data.type == 1, false);
                        else
                            UpdateUtils.getInst().download(ActivitySetting.this, tdownloadFile, response);
                    } else {
                        showMessage(true, R.string.dialog_alarm_tip_msg);
                    }
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                dismissProgressDialog();
                showMessage(R.string.download_app_network_error_tips_network_exception);
            }
        });
        // The installed versionName is the request argument; an empty string is sent if the
        // package lookup throws.
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            request.setArgs(packInfo.versionName);
        } catch (Exception ignored) {
            request.setArgs("");
        }
        // Closing this dialog triggers the two overrides at the end, which cancel the request by
        // its tag.
        showProgressDialog(true);
        // The tag must match the one passed to cancelRequest below.
        HttpUtils.getInstance().StringRequestGet(request, false, "getupdateinfo");
    }

    /**
     * Dismissing the progress dialog asks HttpUtils to cancel the request tagged "getupdateinfo".
     */
    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        HttpUtils.getInstance().cancelRequest("getupdateinfo");
    }

    /**
     * A user cancel is handled the same way as a dismiss: the tagged update request is cancelled.
     */
    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        HttpUtils.getInstance().cancelRequest("getupdateinfo");
    }
}
