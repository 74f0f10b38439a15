/*
 * Lets the user change, set or reset the payment password, with the mode read from the "type"
 * intent extra. In mode 0 (forgot) and mode 2 (set) the old-password row is hidden. In mode 1
 * (change) it is shown and required. A submit click runs checkData, shows a progress dialog, then
 * sends either ChangePaymentPassword or SetPaymentPassword through HttpUtils, tagged with
 * mCurOperation. The response callbacks, onDestroy and the two progress-dialog hooks all share
 * that tag: the callbacks clear it, and the hooks cancel whatever request it still names.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.ChangePaymentPassword;
import jd.cdyjy.overseas.market.indonesia.http.request.SetPaymentPassword;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityChangePaymentPassword extends BaseActivity implements View.OnClickListener{
    /** 忘记支付密码*/
    private static final int FORGETPAYMENTPASSWORD = 0;
    /** 修改支付密码*/
    private static final int CHANGEPAYMENTPASSWORD = 1;
    /** 设置支付密码*/
    private static final int SETTINGPAYMENTPASSWORD = 2;
    private EditText mEditOldPassword;// 支付原密码
    private EditText mEditNewPassword;// 支付新密码
    private EditText mEditConfirmPassword;// 支付新密码确认

    private Button mBtnSubmit;
    /** 输入类型0，忘记支付密码；1,修改支付密码；2,设置支付密码*/
    private int mType;
	private RelativeLayout mNoNetworkLayout;
	/**
	 * Tag of the request in flight, or empty when none is pending; the same string is passed to
	 * StringRequestGet and later to cancelRequest, so both must match.
	 */
	private String mCurOperation;/** 当前进行的操作*/
    private LinearLayout mLlOldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_change_payment_password);
		NavigationBar nav = getNavigationBar();
		nav.setTitle(R.string.payment_password_title);
		nav.setDisplayOptions(nav.getDisplayOptions() | 1);
        Intent intent = getIntent();
        // A missing extra falls back to mode 1, so the screen asks for the old password unless a
        // caller passes 0 or 2.
        mType = intent.getIntExtra("type", CHANGEPAYMENTPASSWORD);
        initView();
    }
    private void initView() {
        mEditOldPassword = (EditText) findViewById(R.id.chang_pay_password_old_password);
        mLlOldPassword = (LinearLayout) findViewById(R.id.chang_pay_password_old_password_ll);
        mEditNewPassword = (EditText) findViewById(R.id.chang_pay_password_new_password);
        mEditConfirmPassword = (EditText) findViewById(R.id.chang_pay_password_confirm_password);
        mBtnSubmit = (Button) findViewById(R.id.chang_pay_password_submit);
        mBtnSubmit.setOnClickListener(this);
        // For example, type 2 hides both the EditText and its row, and checkData then skips the
        // old-password check because that check applies only to mode 1.
        if (mType == FORGETPAYMENTPASSWORD || mType == SETTINGPAYMENTPASSWORD) {//忘记、设置密码时无原密码输入
            mEditOldPassword.setVisibility(View.GONE);
            mLlOldPassword.setVisibility(View.GONE);
        }else {
            mEditOldPassword.setVisibility(View.VISIBLE);
            mLlOldPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chang_pay_password_submit: {
                // The progress dialog and the request happen only after every input check passes;
                // a failed check just shows a message.
                if(checkData()){
                    if (mType == FORGETPAYMENTPASSWORD || mType == SETTINGPAYMENTPASSWORD) {//忘记、设置密码
						showProgressDialog(true);
						setNewPaymentPassword();
                    }else{
						showProgressDialog(true);
						// 修改支付密码
						changePaymentPassword();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

	@Override
	public void onNetworkChanged() {
		// The no-network banner is created once, on the first offline event, and reused after
		// that; later changes only toggle its visibility.
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {// 没有网络
			// 添加没有网络界面
			if (mNoNetworkLayout == null) {
				// 添加无网络图层
				mNoNetworkLayout = new NonetworkTopTips(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The top margin places the banner below the navigation bar instead of under it.
				params.topMargin = getNavigationBarHeight();
				addContentView(mNoNetworkLayout, params);
			}
			mNoNetworkLayout.setVisibility(View.VISIBLE);
		} else {// 有网络
			if (mNoNetworkLayout != null) {
				mNoNetworkLayout.setVisibility(View.GONE);
			}
		}
	}

    /**
     * 验证用户输入信息
     */
    private boolean checkData() {
        // Checks run in a fixed order and stop at the first failure: network, then old password
        // (mode 1 only), new, confirm, and finally equality. Each empty-field case moves focus to
        // that field.
        boolean isdate = true;
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {//无网络
            isdate = false;
            showMessage(R.string.no_network_tips);
        }else if (mType == CHANGEPAYMENTPASSWORD && TextUtils.isEmpty(mEditOldPassword.getText().toString())) {
            isdate = false;
            mEditOldPassword.requestFocus();
            showMessage(R.string.enter_original_password_tip);
        }else if (TextUtils.isEmpty(mEditNewPassword.getText().toString())) {
            isdate = false;
            mEditNewPassword.requestFocus();
            showMessage(R.string.enter_new_password_tip);
        }else if (TextUtils.isEmpty(mEditConfirmPassword.getText().toString())) {
            isdate = false;
            mEditConfirmPassword.requestFocus();
            showMessage(R.string.reenter_new_password_tip);
        }else if(!mEditNewPassword.getText().toString().equals(mEditConfirmPassword.getText().toString())){ //两次密码不一致
            isdate = false;
            showMessage(R.string.payment_password_not_consistent);
        }
        return isdate;
    }
    /**
     * 修改支付密码
     */
    private void changePaymentPassword() {
        ChangePaymentPassword request = new ChangePaymentPassword(new RequestListener<EntityBase>() {
            @Override
            public void onResponse(EntityBase response) {
				// The tag is cleared before the dialog is dismissed. If dismissing reaches
				// onProgressDialogDismiss, that hook then finds no pending tag and cancels
				// nothing.
				mCurOperation = "";
				dismissProgressDialog();
                // Only the code string "1" counts as success and closes the screen; any other code
                // keeps the user here to retry.
                if ("1".equals(response.code)) {
                	showMessage(R.string.change_payment_password_success);
                    finish();
                }else{
                    showMessage(R.string.change_payment_password_fail);
                }
            }
        }, new ErrorRequestListener<Exception>(){

			@Override
			public void onErrorResponse(Exception error) {
			    mCurOperation = "";
				dismissProgressDialog();
				showMessage(R.string.volley_error_connection_fail);
			}

        });
        if(AppConfig.getInst().getUserInfo() != null){
			mCurOperation = "changepaymentpassword";
            // Token and pin come from the stored user info, alongside the old and new passwords
            // typed on screen.
            request.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin,
                    mEditOldPassword.getText().toString(), mEditNewPassword.getText().toString());
			HttpUtils.getInstance().StringRequestGet(request, false, mCurOperation);
        }
    }
    /**
     * 设置支付密码
     */
    private void setNewPaymentPassword() {
        SetPaymentPassword request = new SetPaymentPassword(new RequestListener<EntityBase>() {
            @Override
            public void onResponse(EntityBase response) {
				mCurOperation = "";
				dismissProgressDialog();
                if ("1".equals(response.code)) {
                	showMessage(R.string.set_payment_password_success);
                    finish();
                }else{
                    showMessage(R.string.set_payment_password_fail);
                }

            }
        }, new ErrorRequestListener<Exception>(){
			@Override
			public void onErrorResponse(Exception error) {
			    mCurOperation = "";
				dismissProgressDialog();
				showMessage(R.string.volley_error_connection_fail);
			}
        });
        if(AppConfig.getInst().getUserInfo() != null){
			mCurOperation = "setnewpaymentpassword";
            // Both modes send the "smscode" intent extra and the new password; the last argument
            // is 1 for the forgot flow and 0 for first-time setting.
            if (mType == FORGETPAYMENTPASSWORD) {
                request.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin,
                        getIntent().getStringExtra("smscode"), mEditNewPassword.getText().toString(), 1);
            }else if (mType == SETTINGPAYMENTPASSWORD) {
                request.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin,
                        getIntent().getStringExtra("smscode"), mEditNewPassword.getText().toString(), 0);
            }
            HttpUtils.getInstance().StringRequestGet(request, false, mCurOperation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Leaving the screen cancels a request that is still pending, so its callbacks do not run
		// against a finished activity.
		if(!TextUtils.isEmpty(mCurOperation)){
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
    }
	@Override
	public void onProgressDialogDismiss() {
		super.onProgressDialogDismiss();
		// Closing or cancelling the progress dialog by hand also drops the pending request and
		// clears the tag, so no later callback acts on it.
		if(!TextUtils.isEmpty(mCurOperation)){
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
	}
	@Override
	public void onProgressDialogCancel() {
		super.onProgressDialogCancel();
		if(!TextUtils.isEmpty(mCurOperation)){
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
	}
}
