/*
 * Login screen that checks the typed credentials, encrypts the password and sends a login request,
 * then turns the server's result code into either a stored session or a message. A click on the
 * login button goes through checkAccount to login. login builds the request with its success and
 * error listeners and sends it tagged with the LoginRequest class name. onDestroy and
 * progress-dialog dismissal cancel that tag and set mIsCanceled, so late callbacks are ignored. On
 * code "0" the user record is saved or updated in the database, kept in AppConfig and broadcast as
 * logged in; the username field is prefilled from an intent extra or the last used pin.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbUser;
import jd.cdyjy.overseas.market.indonesia.entity.EntityLogin;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.gcm.RegistrationIntentService;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.LoginRequest;
import jd.cdyjy.overseas.market.indonesia.util.AESUtils;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.JDNDKToolUtil;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBarItem;

public class ActivityLogin extends BaseActivity implements View.OnClickListener {
    public final static String TAG = ActivityLogin.class.getSimpleName();

    public final static int SHOPPINGCART_RESULT = 0x1001;
    /**
     * Server result codes compared against response.code in the login listener; each recognised
     * code selects its own message, with 1001 and 2001 sharing one and 2002 opening the email
     * binding screen instead.
     */
    private static final String HTTP_RESPONSE_CODE_1000 = "1000";
    private static final String HTTP_RESPONSE_CODE_1001 = "1001";
    private static final String HTTP_RESPONSE_CODE_2001 = "2001";
    private static final String HTTP_RESPONSE_CODE_1002 = "1002";
    private static final String HTTP_RESPONSE_CODE_1003 = "1003";
    private static final String HTTP_RESPONSE_CODE_2000 = "2000";
    private static final String HTTP_RESPONSE_CODE_20001 = "20001";
    private static final String HTTP_RESPONSE_CODE_2002 = "2002";
    private static final String HTTP_RESPONSE_CODE_2003 = "2003";
    private static final String HTTP_RESPONSE_CODE_3000 = "3000";
    private static final String HTTP_RESPONSE_CODE_4000 = "4000";
    private static final String HTTP_RESPONSE_CODE_4001 = "4001";
    private static final String HTTP_RESPONSE_CODE_0 = "0";
    private static final String HTTP_RESPONSE_CODE_1 = "1";
    private static final String HTTP_RESPONSE_CODE_2 = "2";
    private static final String HTTP_RESPONSE_CODE_3 = "3";
    private static final String HTTP_RESPONSE_CODE_4 = "4";
    /**
     * Intent extra key for a username to prefill; read by initView and onNewIntent.
     */
    public static final String USERNAME_TAG = "pin";
    /** The sign-up page that the register link opens, here and on the account guide. */
    public static final String REGISTER_URL = "https://passport.shop.example/register?p_source=app";
    private static final String HTTP_RESPONSE_CODE_NEGATIVE_1 = "-1";
    private EditText mUsername;
    private EditText mPassword;
    private Button   mLogin;
    private TextView mRegister;
    private TextView mForgotPassword;
    private ImageView mLine;
    private ImageView mFacebook;
    private ImageView mTwitter;
    /**
     * Fixed value placed in mUserInfo.systoken before each login request.
     */
    private static final String SYSTEM_TOKEN = "sysToken";
    /**
     * Session built by login: its pin comes from the typed name, and on success it may be replaced
     * by the database record for that pin before being stored in AppConfig.
     */
    private UserInfo mUserInfo = new UserInfo();
    /**
     * Last non-empty code received; it starts at "-9", so a response with no code on a first
     * attempt still clears the user info in AppConfig.
     */
    private String return_code = "-9";
    /**
     * Set when the screen is destroyed or the progress dialog is dismissed; both login listeners
     * return immediately while it is true, and checkAccount clears it before each new attempt.
     */
    private boolean mIsCanceled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_login);

        getNavigationBar().setTitle(R.string.login_title);

        getNavigationBar().setDisplayOptions(4);
        // Adds the back item with id 0, which onNavigationItemClick matches.
        getNavigationBar().getPrimaryNavigationBarItemGroup().addNavigationBarItem(getNavigationBar().newNavigationBarItem(0, null, R.drawable.ic_back, 3));

        initView();
    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        super.onNavigationItemClick(item);
        switch (item.getId()) {
            case 0:
                // Back from the toolbar sends the same login-back notification as the hardware
                // back key in onKeyDown, then closes the screen.
                BCLocaLightweight.notifiyLoginBack(this);
                finish();
                break;
            default:
                break;
        }
    }




    private TextWatcher mUsernameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mPasswordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that delivers a non-empty pin replaces the username field; an absent or empty
        // extra leaves the current text alone.
        if(intent != null && !TextUtils.isEmpty(intent.getStringExtra(USERNAME_TAG) )){
            mUsername.setText(intent.getStringExtra(USERNAME_TAG));
        }
    }

    private void initView() {
        mUsername = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        mLogin = (Button) findViewById(R.id.login);
        mRegister = (TextView) findViewById(R.id.register);
        mForgotPassword = (TextView) findViewById(R.id.forgot_password);
        mLine = (ImageView) findViewById(R.id.line);
        mFacebook = (ImageView) findViewById(R.id.facebook);
        mTwitter = (ImageView) findViewById(R.id.google);

        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
        mLine.setOnClickListener(this);
        mFacebook.setOnClickListener(this);
        mTwitter.setOnClickListener(this);

        mUsername.addTextChangedListener(mUsernameWatcher);
        mPassword.addTextChangedListener(mPasswordWatcher);


        // A missing extra falls back to the pin saved under logout_pin by the last successful
        // login. An extra that is present wins even when it is empty, which leaves the field
        // empty.
        if(getIntent().getStringExtra(USERNAME_TAG) == null){
            String pin = SharePreferenceUtil.getInstance().getString("logout_pin");
            if(!TextUtils.isEmpty(pin)){
                mUsername.setText(pin);
            }
        }else {
            mUsername.setText(getIntent().getStringExtra(USERNAME_TAG));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The network check runs before validation, so with no connection the empty-field
                // messages are never shown.
                if(!checkNetwork()){
                    showMessage(R.string.login_network_not_connected);
                }else {
                    checkAccount();
                }
                break;
            case R.id.register:
                UIHelper.showWeb(this, REGISTER_URL, true, false, null);
                break;
            case R.id.forgot_password:
                Intent intent = new Intent(this,ActivityForgotPasswordStep1.class);
                startActivity(intent);

                break;
            case R.id.facebook:
                UIHelper.showWeb(this, "https://passport.shop.example/login/thirdparty?provider=fb&p_source=app", true, false, null);
                break;
            case R.id.google:
                UIHelper.showWeb(this, "https://passport.shop.example/login/thirdparty?provider=g&p_source=app", true, false, null);
                break;
            case R.id.line:
                UIHelper.showWeb(this, "https://passport.shop.example/login/thirdparty?provider=line&p_source=app", true, false, null);
                break;
        }
    }

    private boolean checkNetwork(){
        return NetUtils.isNetworkAvailable(getApplicationContext());
    }

    @SuppressLint("DefaultLocale")
    private void checkAccount() {
        // The username is lowercased with the default locale and then trimmed, so "  Alice "
        // becomes "alice"; the password is used exactly as typed.
        String username = mUsername.getEditableText().toString().toLowerCase().trim();
        String password = mPassword.getEditableText().toString();
        if (TextUtils.isEmpty(username)) {
            showMessage(R.string.login_empty_username);
        } else if (TextUtils.isEmpty(password)) {
            showMessage(R.string.login_empty_password);
        } else {
            // Cleared before sending because an earlier dismissal of the progress dialog leaves it
            // true, which would make the new response be ignored.
            mIsCanceled = false;
            login(username.toLowerCase(), password);
            // The dialog is shown after login has handed the request to HttpUtils; dismissing it
            // is what onProgressDialogDismiss treats as cancelling the request.
            showProgressDialog(true);
        }

    }

    private void login(String username, String password) {
        // The typed name becomes the session pin; a successful response may replace it with the
        // server's pin.
        mUserInfo.pin = username.toLowerCase();
        mUserInfo.systoken = SYSTEM_TOKEN;
        LoginRequest loginRequest = new LoginRequest(

                new RequestListener<EntityLogin>() {
                    @Override
                    public void onResponse(EntityLogin response) {
                        // Responses that arrive after the dialog was dismissed or the screen
                        // destroyed are dropped without touching the UI.
                        if (mIsCanceled) {
                            return;
                        }

                        // A null body ends the attempt with the generic failure message.
                        if (response == null) {
                            dismissProgressDialog();
                            showMessage(getString(R.string.login_fail));
                        } else {

                            // An empty code skips every branch, and only the return_code check and
                            // the dialog dismissal below still run.
                            if (!TextUtils.isEmpty(response.code)) {
                                try {
                                    return_code = response.code;
                                    if (HTTP_RESPONSE_CODE_NEGATIVE_1.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_negative_1));
                                    } else if (HTTP_RESPONSE_CODE_0.equals(response.code)) {  //Sucess

                                        // Saved before the pin may be replaced by the server's
                                        // value, so the next login screen prefills the name the
                                        // user typed.
                                        SharePreferenceUtil.getInstance().putString("logout_pin", mUserInfo.pin);

                                        // The server's pin replaces the typed one only when both
                                        // data and its pin are present.
                                        if (response.data != null && !TextUtils.isEmpty(response.data.pin)) {
                                            mUserInfo.pin = response.data.pin;
                                        }

                                        // An existing row for this pin is reloaded and only its
                                        // token is refreshed, so its other stored fields are kept;
                                        // a new pin is inserted with the token from response.t.
                                        TbUser user = DbHelper.findUserByPin(mUserInfo.pin);
                                        if (user == null) {
                                            mUserInfo.t = response.t;
                                            mUserInfo.token = response.t;

                                            TbUser tbUser = UserInfo.entity2TbObject(mUserInfo);
                                            DbHelper.saveTbUser(tbUser);
                                        } else {
                                            mUserInfo = UserInfo.tbObject2Entity(user);
                                            mUserInfo.t = response.t;
                                            mUserInfo.token = response.t;

                                            TbUser tbUser = UserInfo.entity2TbObject(mUserInfo);
                                            // Copying the row id makes the update apply to the row
                                            // that was found.
                                            tbUser.id = user.id;

                                            DbHelper.updateTbUser(tbUser);
                                        }
                                        //存储User
                                        AppConfig.getInst().setUserInfo(mUserInfo);
                                        // The final pin, possibly the server's, is stored under
                                        // "pin", separately from logout_pin above.
                                        SharePreferenceUtil.getInstance().putString("pin", mUserInfo.pin);
                                        //通知登录成功
                                        BCLocaLightweight.notifyLoginSuccess(App.getInst(), mUserInfo);
                                        //统计登陆
                                        BuriedPointUtils.Login(getApplicationContext(), mUserInfo.pin);
                                        // Nothing in this branch closes the screen; it finishes
                                        // when onLocalLightweightNotify receives a notification
                                        // keyed notify_login_success.
                                        Intent intent= new Intent(ActivityLogin.this, RegistrationIntentService.class);
                                        startService(intent);
                                    } else if (HTTP_RESPONSE_CODE_1.equals(response.code)) {
                                        // Code "1" reuses the message resource whose name ends in
                                        // 201.
                                        showMessage(getString(R.string.activity_http_request_response_tips_201));
                                    } else if (HTTP_RESPONSE_CODE_2.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_2));
                                    } else if (HTTP_RESPONSE_CODE_3.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_3));
                                    } else if (HTTP_RESPONSE_CODE_4.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_4));
                                    } else if (HTTP_RESPONSE_CODE_1000.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_1000));
                                    } else if (HTTP_RESPONSE_CODE_1001.equals(response.code) || HTTP_RESPONSE_CODE_2001.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_1001));
                                    } else if (HTTP_RESPONSE_CODE_1002.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_1002));
                                    } else if (HTTP_RESPONSE_CODE_1003.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_1003));
                                    } else if (HTTP_RESPONSE_CODE_2000.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_2000));
                                    } else if (HTTP_RESPONSE_CODE_2003.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_2003));
                                    } else if (HTTP_RESPONSE_CODE_4000.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_4000));
                                    } else if (HTTP_RESPONSE_CODE_4001.equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_4001));
                                    }
                                    //跳转到邮箱绑定页面
                                    else if (HTTP_RESPONSE_CODE_2002.equals(response.code)) {
                                        if(response.data != null && !TextUtils.isEmpty(response.data.email)){
                                            // Code 2002 opens the email binding screen with the
                                            // server's email, or an empty string when none came
                                            // back, plus the response token and the raw typed
                                            // username, which is not lowercased here; the password
                                            // field is cleared afterwards.
                                            UIHelper.showBindEmailActivity(ActivityLogin.this, response.data.email, response.t, mUsername.getText().toString());
                                        }else {
                                            UIHelper.showBindEmailActivity(ActivityLogin.this, "", response.t, mUsername.getText().toString());
                                        }
                                        mPassword.setText("");
                                    }
                                    else if ("6001".equals(response.code)) {
                                        showMessage(getString(R.string.activity_http_request_response_tips_6001));
                                    } else {
                                        // Unrecognised codes show the server's own message, or a
                                        // generic one when it is empty.
                                        if (!TextUtils.isEmpty(response.msg)) {
                                            showMessage(response.msg);
                                        } else {
                                            showMessage(getString(R.string.login_return_code_exception));
                                        }
                                    }
                                } catch (Exception e) {
                                    // An exception thrown inside any branch gets the same message
                                    // fallback and is logged; the return_code check and the
                                    // dismissal below still run.
                                    if (!TextUtils.isEmpty(response.msg)) {
                                        showMessage(response.msg);
                                    } else {
                                        showMessage(getString(R.string.login_return_code_exception));
                                    }
                                    LogUtils.e(TAG, e);
                                }
                            }

                            // Every outcome except code 0 clears the stored user info; for
                            // example, code "1" shows its message and leaves AppConfig with no
                            // user.
                            if (!HTTP_RESPONSE_CODE_0.equals(return_code)) {
                                AppConfig.getInst().setUserInfo(null);
                            }
                            dismissProgressDialog();
                        }
                    }
                }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                // Transport errors are ignored after cancellation; otherwise they clear the user
                // info, close the dialog and show the no-network tip.
                if (mIsCanceled) {
                    return;
                }
                AppConfig.getInst().setUserInfo(null);
                dismissProgressDialog();
                showMessage(R.string.no_network_short_tips);
            }
        });
        // If fetching the key or encrypting throws, the request still goes out with these initial
        // values: an empty password and key version 0.
        String encry_password = "";
        int key_version = 0;
        try {
            // The pair's first value is sent as the key version, and its second is the AES key for
            // the password.
            Pair<Integer, String> pair = JDNDKToolUtil.getRelKey();

            key_version = pair.first;

            encry_password = AESUtils.encrypt(password, pair.second);
        } catch (Exception e1) {
        }

        // Parameters in order: the lowercased username, the encrypted password, the key version as
        // text, an empty value and the device id.
        loginRequest.putParams(username, encry_password, String.valueOf(key_version), "", ManifestUtil.getDeviceId(this) );

        // The class simple name is the tag that onDestroy and onProgressDialogDismiss cancel.
        HttpUtils.getInstance().StringRequestGet(loginRequest, LoginRequest.class.getSimpleName());
    }

    /**
     * Error listener that holds the activity weakly, so a pending request does not keep a finished
     * screen reachable. While the activity still exists, it shows the failure, with the error's
     * message appended when there is an error, and closes the screen.
     */
    public static class ErrorRequestUserListener implements ErrorRequestListener<Exception> {

        private WeakReference<ActivityLogin> activity;

        public ErrorRequestUserListener(ActivityLogin activity) {
            this.activity = new WeakReference<ActivityLogin>(activity);
        }

        @Override
        public void onErrorResponse(Exception error) {

            // The reference itself is only set in the constructor; the get() check covers an
            // activity that has already been collected.
            if (activity == null || activity.get() == null) {
                return;
            }

            if (error != null) {
                activity.get().showMessage(activity.get().getString(R.string.login_fail_error) + error.getMessage());
            } else {
                activity.get().showMessage(activity.get().getString(R.string.login_fail));
            }
            activity.get().finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog, cancelling by tag and setting mIsCanceled together stop a
        // response already in flight from touching this destroyed screen.
        dismissProgressDialog();
        HttpUtils.getInstance().cancelRequest(LoginRequest.class.getSimpleName());
        mIsCanceled = true;
    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        String key = intent.getStringExtra("key");
        // A login-success notification closes this screen; other keys get only the base class
        // handling.
        if (!TextUtils.isEmpty(key) && key.equals("notify_login_success")) {
            finish();
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // Any dismissal of the progress dialog cancels the pending login request and makes late
        // callbacks return early.
        HttpUtils.getInstance().cancelRequest(LoginRequest.class.getSimpleName());
        mIsCanceled = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back sends the login-back notification first, then falls through to the default
        // key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BCLocaLightweight.notifiyLoginBack(this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
