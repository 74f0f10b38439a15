/*
 * Shows the account security screen and routes each entry to its follow-up screen using account
 * data fetched from the server. On creation it shows a progress dialog and requests the
 * safety-center info; a successful reply fills the bank-card count and bound phone, and is cached
 * so the payment-password and phone entries can choose their target. When email checking is
 * enabled, the password and email entries first ask the server whether an email is bound, then
 * branch on the answer. The tag of the request in flight is kept in one field, so closing the
 * progress dialog or the screen can cancel that request.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCheckBindEmail;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySafetyCenterInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.CheckBindEmail;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestSafeCenterInfo;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

public class ActivitySafetyCenter extends BaseActivity implements View.OnClickListener {

    private TextView mTvBankCardNum;
    private TextView mTvMobileNumber;
    private TextView mTvPayMentPassWord;
    private TextView mTvChangePassword;
    private TextView mTvChangeEmail;
    private RelativeLayout mRlBankCard;
    private RelativeLayout mRlBindingPhone;
    /**
     * Stays null until a load succeeds; the payment-password and phone entries ignore clicks while
     * it is null.
     */
    private EntitySafetyCenterInfo.Data mSafetyCenterInfo;
    private Dialog mDialog = null;
    /**
     * Tag of the request in flight ("getinfo" or "checkbindemail"), or empty when none; every
     * response and error handler clears it, and the dismiss, cancel and destroy hooks use it to
     * cancel.
     */
    private String mCurOperation;
    /**
     * Created lazily on the first loss of network, then only shown or hidden.
     */
    private RelativeLayout mNoNetworkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_safety_center);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.mine_frag_safety_center);
        // ORs 1 into the existing display options, so the options already set are kept.
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions()
                | 1);
        initView();
        // The dialog opens before the request is sent, and the load handlers close it.
        showProgressDialog(true);
        loadData();
    }

    private void initView() {
        mTvBankCardNum = (TextView) findViewById(R.id.safety_center_bank_card);
        mTvMobileNumber = (TextView) findViewById(R.id.safety_center_binding_phone);
        mTvPayMentPassWord = (TextView) findViewById(R.id.afety_center_pay_password);
        mTvPayMentPassWord.setOnClickListener(this);
        mTvChangePassword = (TextView) findViewById(R.id.safety_center_change_password);
        mTvChangePassword.setOnClickListener(this);
        mTvChangeEmail = (TextView) findViewById(R.id.safety_center_change_email);
        mTvChangeEmail.setOnClickListener(this);
        mRlBankCard = (RelativeLayout) findViewById(R.id.safety_center_bank_card_ll);
        mRlBankCard.setOnClickListener(this);
        mRlBindingPhone = (RelativeLayout) findViewById(R.id.safety_center_binding_phone_ll);
        mRlBindingPhone.setOnClickListener(this);

        // The change-email entry is shown only when email checking is on; its click handler checks
        // the same flag again.
        if (AppConfig.getInst().mOpenEmailCheck) {
            mTvChangeEmail.setVisibility(View.VISIBLE);
        } else {
            mTvChangeEmail.setVisibility(View.GONE);
        }
    }


    private void loadData() {
        RequestSafeCenterInfo requestSafeCenterInfo = new RequestSafeCenterInfo(new RequestListener<EntitySafetyCenterInfo>() {
            @Override
            public void onResponse(EntitySafetyCenterInfo response) {
                mCurOperation = "";
                dismissProgressDialog();
                // Only code "1" with a data body counts as success; any other reply, even if it
                // carries data, leaves the cached info unchanged and shows the failure message.
                if ("1".equals(response.code) && response.data != null) {
                    mSafetyCenterInfo = response.data;
                    // A count of 3 shows "3"; a count of 0 or less leaves the field blank instead
                    // of showing "0".
                    if (response.data.cardNum > 0) {
                        mTvBankCardNum.setText(String.valueOf(response.data.cardNum));
                    } else {
                        mTvBankCardNum.setText("");
                    }
                    if (!TextUtils.isEmpty(response.data.bindingPhone)) {
                        mTvMobileNumber.setText(response.data.bindingPhone);
                    } else {
                        mTvMobileNumber.setText("");
                    }
                } else {
                    showMessage(R.string.safety_center_acty_get_info_fail);
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(getErrorMessage(error, R.string.safety_center_acty_get_info_fail));
            }
        });
        // With no logged-in user, no request is sent and mCurOperation keeps its old value.
        if (AppConfig.getInst().getUserInfo() != null) {
            // The tag is set before the request is sent, so a cancel from a hook finds it.
            mCurOperation = "getinfo";
            requestSafeCenterInfo.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin);
            HttpUtils.getInstance().StringRequestGet(requestSafeCenterInfo, false, mCurOperation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safety_center_bank_card_ll:
                if (checkNetWork()) {
                    UIHelper.showBlankCardList(ActivitySafetyCenter.this);
                }
                break;
            case R.id.afety_center_pay_password:
                if(checkNetWork()) {
                    // Before the info loads, this click does nothing, not even a message.
                    if (null != mSafetyCenterInfo) {
                        // A user who already has a payment password goes to the manage screen,
                        // with the phone passed only if one is bound. A user without one can only
                        // set it up once a phone is bound.
                        if (mSafetyCenterInfo.hasPaymentPassword) {
                            Intent intent = new Intent(this, ActivityPaymentPassword.class);
                            if (!TextUtils.isEmpty(mSafetyCenterInfo.bindingPhone)) {
                                intent.putExtra("bindingphone", mSafetyCenterInfo.bindingPhone);
                            }
                            startActivity(intent);
                        } else {
                            // 到设置支付密码页. 如果该用户没有绑定手机号, 则弹框提示, 先绑定手机号

                            if (!TextUtils.isEmpty(mSafetyCenterInfo.bindingPhone)) {
                                Intent intent = new Intent(this, ActivityBindingPaymentPassword.class);
                                intent.putExtra("bindingphone", mSafetyCenterInfo.bindingPhone);
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            } else {
                                showDialog(getString(R.string.binding_phone_number_tip_message));
                            }
                        }
                    }
                }
                break;
            case R.id.safety_center_binding_phone_ll:
                // Opens the phone screen in mode 2 with the current number when a phone is bound,
                // and in mode 0 with no number when none is bound.
                if (checkNetWork() && null != mSafetyCenterInfo) {
                    Intent intent = new Intent(ActivitySafetyCenter.this, ActivityBindingPhone.class);
                    if (!TextUtils.isEmpty(mSafetyCenterInfo.bindingPhone)) {
                        intent.putExtra("type", 2);
                        intent.putExtra("bindingphone", mSafetyCenterInfo.bindingPhone);
                    } else {
                        intent.putExtra("type", 0);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.safety_center_change_password:
                if (checkNetWork()) {
                    // With email checking off, the set-password screen opens at once; with it on,
                    // checkBindEmail(1) decides where to go.
                    if (AppConfig.getInst().mOpenEmailCheck) {
                        // 先检查是否有邮箱
                        checkBindEmail(1);
                    } else {
                        startActivity(new Intent(ActivitySafetyCenter.this, ActivitySetPassword.class));
                    }
                }
                break;
            case R.id.safety_center_change_email:
                // 邮箱如果没有绑定过, 则在忘记密码流程里走一遍验证流程, 如果已经绑定, 则从验证邮箱流程走
                if (checkNetWork() && AppConfig.getInst().mOpenEmailCheck) {
                    checkBindEmail(2);
                }
                break;
        }
    }

    @Override
    public void onNetworkChanged() {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The top margin places the banner just below the navigation bar, so it does not
                // cover the title.
                layoutParams.topMargin= getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else if (mNoNetworkLayout != null) {
            mNoNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the bound-email reply for both entries: type 1 comes from the change-password entry
     * and type 2 from the change-email entry. Any other type does nothing after a success.
     */
    private class CheckBindEmailListener implements RequestListener<EntityCheckBindEmail> {

        private int mType = 1;

        public CheckBindEmailListener(int type) {
            mType = type;
        }

        @Override
        public void onResponse(EntityCheckBindEmail response) {
            mCurOperation = "";
            dismissProgressDialog();
            // A non-empty data string means an email is bound. Both types then open the send-email
            // step with that address and differ only in the title and the final flag (false for 1,
            // true for 2). An empty string sends type 1 straight to set-password and type 2 to
            // binding an email.
            if ("1".equals(response.code)) {
                if (!TextUtils.isEmpty(response.data)) {
                    if (mType == 1) {
                        UIHelper.showSendEmail(ActivitySafetyCenter.this, getString(R.string.set_password_acty_title), AppConfig.getInst().getUserInfo().pin, response.data, false);
                    } else if (mType == 2) {
                        UIHelper.showSendEmail(ActivitySafetyCenter.this, getString(R.string.set_email_acty_title), AppConfig.getInst().getUserInfo().pin, response.data, true);
                    }
                } else {
                    if (mType == 1) {
                        startActivity(new Intent(ActivitySafetyCenter.this, ActivitySetPassword.class));
                    } else if (mType == 2) {
                        // With no bound email, one is bound through the bind-email step.
                        UIHelper.showBindEmailActivity(ActivitySafetyCenter.this, "", AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin);
                    }
                }
            } else {
                // Any code other than "1" shows a generic code-error message and navigates
                // nowhere.
                showMessage(R.string.server_response_code_error);
            }
        }
    }

    private void checkBindEmail(int type) {
        // Network errors show a fixed connection-failure message, whatever the exception.
        CheckBindEmail checkBindEmail = new CheckBindEmail(new CheckBindEmailListener(type), new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(false, R.string.volley_error_connection_fail);
            }
        });
        // The progress dialog appears only when the request is actually sent, so it is never left
        // open without a handler to close it.
        if (AppConfig.getInst().getUserInfo() != null) {
            showProgressDialog(true);
            // The user's pin is passed as both the second and the third argument.
            checkBindEmail.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin, AppConfig.getInst().getUserInfo().pin);
            mCurOperation = "checkbindemail";
            HttpUtils.getInstance().StringRequestGet(checkBindEmail, false, mCurOperation);
        }
    }

    /**
     * Every click path calls this first, so offline taps show the no-network message and open
     * nothing.
     */
    private boolean checkNetWork() {
        if (!NetUtils.isNetworkAvailable(ActivitySafetyCenter.this)) {
            showMessage(R.string.no_network_tips);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps at most one dialog: any earlier one is dismissed and dropped before the new one is
     * stored in mDialog.
     */
    private void showDialog(String message) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Each listener is followed by its button label. Confirm clears the dialog and opens the
        // phone-binding screen with no extras; cancel only clears the dialog.
        mDialog = DialogFactory.showUpdateTipDialog(ActivitySafetyCenter.this, getString(R.string.binding_phone_number_tip_title), message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                startActivity(new Intent(ActivitySafetyCenter.this, ActivityBindingPhone.class));
            }
        }, getString(R.string.dialog_ok_btn), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, getString(R.string.dialog_cancel_btn));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still pending when the screen is destroyed is cancelled by its tag, and its
        // tag is cleared.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // The handlers clear mCurOperation before closing the dialog. So if closing the dialog
        // reaches this hook, the finished request is not cancelled again; only a request still
        // pending is.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // A user cancelling the progress dialog also cancels the pending request.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        //绑定手机号更新
        if (intent.getStringExtra("key").equals("notify_binding_phone_number")) {
            if (!TextUtils.isEmpty(intent.getStringExtra("value"))) {
                mTvMobileNumber.setText(intent.getStringExtra("value"));
            } else {
                mTvMobileNumber.setText("");
            }
            if (null != mSafetyCenterInfo) {
                mSafetyCenterInfo.bindingPhone = intent.getStringExtra("value");
            }
        }
    }
    /**
     * Ignores both arguments and always returns the connection-failure string, so the load error
     * text does not depend on the exception.
     */
    private int getErrorMessage(Exception error, int defaultid) {
        return R.string.volley_error_connection_fail;
    }
}
