/*
 * Verifies the user's bound phone with an SMS code before opening ActivityChangePaymentPassword.
 * The intent extra "type" picks set mode (0, the default, which first shows a prompt dialog) or
 * forget mode (1). Tapping the phone number reveals the code field and the next button, sends a
 * code for the "bindingphone" extra, and starts a 120-second countdown that blocks resending; a
 * failed send stops the countdown early. Next forwards the typed code and a mapped type, then
 * finishes.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.SendSMSCode;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityBindingPaymentPassword extends BaseActivity implements View.OnClickListener {
    //最大时间
    private static final int MAX_TIME = 120000;
    //当前操作
    private String mCurOperation;
    //倒计时时间
    private int mTotalTime;
    private static final int CHECKPHONEFROMSETPAYMENT = 0;//设置支付密码
    private static final int CHECKPHONEFROMFORGETPAYMENT = 1;//忘记支付密码
    //1为忘记支付密码 0为设置支付密码
    private int mType;
    private TextView mTvGetCode,mTvPhoneNumber;
    private Button mBtnNext;
    private EditText mEditCode;
    private RelativeLayout mLlCode;
    /**
     * The set-mode prompt, which onDestroy dismisses if it is still held.
     */
    private Dialog mDialog;
    /**
     * Created on the first startTimer call. It stays null until then, which cancelTimer and
     * onDestroy check.
     */
    private Handler mHandler;
    private RelativeLayout mNoNetworkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_binding_payment_password);
        mType = getIntent().getIntExtra("type", CHECKPHONEFROMSETPAYMENT);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.payment_password_title);
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        initView();
        // Only set mode shows the prompt, and touching outside it closes it.
        if (mType == CHECKPHONEFROMSETPAYMENT) {
            mDialog = DialogFactory.creatRequestDialog(this, R.layout.layout_setup_payment_password_prompt);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }
    }

    private void initView() {
        mTvGetCode = (TextView) findViewById(R.id.binding_payment_password_get_code);
        mTvGetCode.setOnClickListener(this);
        mTvPhoneNumber = (TextView) findViewById(R.id.binding_payment_password_number);
        mTvPhoneNumber.setOnClickListener(this);
        mBtnNext = (Button) findViewById(R.id.binding_payment_password_next);
        mBtnNext.setOnClickListener(this);
        mEditCode = (EditText) findViewById(R.id.binding_payment_sms_code);
        mLlCode = (RelativeLayout) findViewById(R.id.binding_payment_password_code_ll);
        mTvPhoneNumber.setText(getIntent().getStringExtra("bindingphone"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_payment_password_number:
                if (checkNetWork()) {
                    // The phone number is hidden after the first tap, so this branch runs once.
                    // Later codes are requested from the get-code view.
                    mTvPhoneNumber.setVisibility(View.GONE);
                    mBtnNext.setVisibility(View.VISIBLE);
                    mLlCode.setVisibility(View.VISIBLE);
                    showProgressDialog(true);
                    sendSmsCode();
                    startTimer();
                }
                break;
            case R.id.binding_payment_password_get_code:
                if (checkNetWork()) {
                    showProgressDialog(true);
                    sendSmsCode();
                    startTimer();
                }
                break;
            case R.id.binding_payment_password_next:
                if(checkNetWork()){
                    // Only emptiness is checked here, and the code itself is passed on to the next
                    // screen.
                    if (TextUtils.isEmpty(mEditCode.getText().toString())) {
                        showMessage(R.string.binding_phone_acty_input_code);
                        mEditCode.requestFocus();
                    } else {
                        Intent intent = new Intent(this, ActivityChangePaymentPassword.class);
                        intent.putExtra("smscode", mEditCode.getText().toString());
                        // Forget mode (1) is passed on as type 0 and set mode (0) as type 2. Any
                        // other mType adds no type extra.
                        if(mType==CHECKPHONEFROMFORGETPAYMENT){
                            intent.putExtra("type", 0);
                        }else if (mType==CHECKPHONEFROMSETPAYMENT){
                            intent.putExtra("type", 2);
                        }
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the next screen skips
                        // it.
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the no-network toast and returns false when no network is available, and callers then
     * do nothing else.
     */
    private boolean checkNetWork() {
        boolean isNetWorkAvailable = true;
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            showMessage(R.string.no_network_tips);
            isNetWorkAvailable = false;
        }
        return isNetWorkAvailable;
    }

    @Override
    public void onNetworkChanged() {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            }
            mNoNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            if (mNoNetworkLayout != null) {
                mNoNetworkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Cancelling the dialog drops the pending SMS request by its tag, while the countdown
        // keeps running.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
        // The dialog is dismissed and the timer callbacks are removed, so neither outlives the
        // activity.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Sends an SMS code request tagged "sendsmscode" with the token, pin, bound phone and 0.
     * Nothing is sent without user info.
     */
    private void sendSmsCode() {
        SendSMSCode request = new SendSMSCode(new RequestListener<EntityBase>() {
            @Override
            public void onResponse(EntityBase response) {
                // Cleared before dismissProgressDialog, so the dismiss hook finds no request to
                // cancel.
                mCurOperation = "";
                dismissProgressDialog();
                if ("1".equals(response.code)) {
                    showMessage(R.string.binding_phone_acty_send_sms_code_success);
                } else {
                    showMessage(R.string.binding_phone_acty_send_sms_code_fail);
                    // A rejected send stops the countdown, so a new code can be requested at once.
                    cancelTimer();
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(R.string.volley_error_connection_fail);
                cancelTimer();
            }
        });
        if (AppConfig.getInst().getUserInfo() != null) {
            mCurOperation = "sendsmscode";
            request.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin, getIntent().getStringExtra("bindingphone"), 0);
            HttpUtils.getInstance().StringRequestGet(request, false, mCurOperation);
        }
    }

    /**
     * Each start resets the countdown to 120000 and shows 120, and the first tick, one second
     * later, shows 119. Disabling the get-code view stops it from firing clicks, so a second tick
     * chain cannot start while one runs.
     */
    private void startTimer() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mTotalTime = MAX_TIME;
        mTvGetCode.setEnabled(false);
        mTvGetCode.setText(getString(R.string.binding_phone_acty_timer, mTotalTime / 1000));
        mHandler.postDelayed(mRunnable, 1000);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mTotalTime = mTotalTime - 1000;
            // After 120 ticks the time reaches 0, the view is enabled again with its original
            // label, and no further tick is posted.
            if (mTotalTime <= 0) {
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText(R.string.binding_phone_acty_get_code);
            } else {
                mTvGetCode.setText(getString(R.string.binding_phone_acty_timer, mTotalTime / 1000));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Removes any pending tick and restores the get-code view right away, whatever time was left.
     */
    private void cancelTimer() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mTvGetCode.setEnabled(true);
        mTvGetCode.setText(R.string.binding_phone_acty_get_code);
    }
}
