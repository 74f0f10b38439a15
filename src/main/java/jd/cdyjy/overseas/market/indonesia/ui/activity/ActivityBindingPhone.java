/*
 * Runs one SMS-code screen whose mode comes from the "type" extra: 0 binds a new number, 1 and 3
 * check the bound number before payment-password entry, and 2 checks the old number before binding
 * a new one. Tapping get-code checks the network and the number length, starts a 120-second
 * countdown that locks the button, then sends the SMS request. Submit checks the inputs, then
 * sends a bind or unbind request or just forwards the entered code. mCurOperation holds the tag of
 * the request in flight, so a dialog cancel, a dismiss or onDestroy can cancel it. Every response
 * clears the tag.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.BindingPhoneNumber;
import jd.cdyjy.overseas.market.indonesia.http.request.SendSMSCode;
import jd.cdyjy.overseas.market.indonesia.http.request.UnBindingPhoneNumber;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * 绑定手机号
 */
public class ActivityBindingPhone extends BaseActivity implements View.OnClickListener {

	/**
	 * Countdown length in milliseconds, 120 seconds, taken down by 1000 on each tick.
	 */
	private static final int MAX_TIME = 120000;

	/**
	 * Values of the "type" extra that pick the mode, compared against mType throughout.
	 */
	private static final int CHECKPHONERFROMCHANGEPHONE = 2;
	private static final int CHECKPHONEFROMFORGETPAYMENT = 1;
	private static final int CHECKPHONEFROMSETPAYMENT = 3;
	private static final int BINDINGPHONENUMBER = 0;

	/**
	 * Read once in onCreate; BINDINGPHONENUMBER when the extra is absent.
	 */
	private int mType;
	/**
	 * Created lazily by startTimer, so it is null until the first get-code tap and is null-checked
	 * in onDestroy and cancelTimer.
	 */
	private Handler mHandler;
	/**
	 * Remaining countdown in milliseconds, shown to the user as whole seconds.
	 */
	private int mTotalTime;

	private EditText mEditPhoneNumber;
	private EditText mEditVerificationCode;
	private TextView mTvGetCode;
	private Button mBtnSubmit;

	/**
	 * HttpUtils tag of the pending request, or empty when none is pending.
	 */
	private String mCurOperation;//当前请求

	/**
	 * Built on the first loss of network, then only shown or hidden.
	 */
	private RelativeLayout mNoNetworkLayout;//无网络提示

	/**
	 * Subtracts before checking. From 120000, the first tick shows 119 and the 120th tick reaches
	 * 0, so the button is re-enabled and the runnable is not posted again.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mTotalTime = mTotalTime - 1000;
			if (mTotalTime <= 0) {
				mTvGetCode.setEnabled(true);
				mTvGetCode.setText(R.string.binding_phone_acty_get_code);
			} else {
				mTvGetCode.setText(getString(R.string.binding_phone_acty_timer, mTotalTime / 1000));
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_binding_phone);
		// A type matching none of the branches below keeps the title and button text from the
		// layout.
		mType = getIntent().getIntExtra("type", BINDINGPHONENUMBER);
		getNavigationBar().setDisplayOptions(getNavigationBar().getDisplayOptions() | 1);
		initView();
		if (mType == BINDINGPHONENUMBER) {
			getNavigationBar().setTitle(R.string.binding_phone_acty_title);
			mBtnSubmit.setText(R.string.binding_phone_acty_submit);
		} else if (mType == CHECKPHONEFROMFORGETPAYMENT || mType == CHECKPHONEFROMSETPAYMENT) {
			getNavigationBar().setTitle(R.string.payment_password_title);
			mBtnSubmit.setText(R.string.binding_phone_acty_next);
			// In these modes the number comes from the "bindingphone" extra and is locked, so only
			// the code is typed.
			mEditPhoneNumber.setText(getIntent().getStringExtra("bindingphone"));
			mEditPhoneNumber.setEnabled(false);
			mEditVerificationCode.requestFocus();
		} else if (mType == CHECKPHONERFROMCHANGEPHONE) {
			getNavigationBar().setTitle(R.string.binding_phone_acty_title);
			mBtnSubmit.setText(R.string.binding_phone_acty_next);
			mEditPhoneNumber.setText(getIntent().getStringExtra("bindingphone"));
			mEditPhoneNumber.setEnabled(false);
			mEditVerificationCode.requestFocus();
		}
	}

	private void initView() {
		mEditPhoneNumber = (EditText) findViewById(R.id.binding_mobile_number);
		mEditVerificationCode = (EditText) findViewById(R.id.binding_mobile_verification_code);
		mTvGetCode = (TextView) findViewById(R.id.binding_phone_get_code);
		mTvGetCode.setOnClickListener(this);
		mBtnSubmit = (Button) findViewById(R.id.binding_phone_submit);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void onNetworkChanged() {
		// Adds the banner below the navigation bar on the first offline event, then toggles its
		// visibility on later events.
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
			if (mNoNetworkLayout == null) {
				mNoNetworkLayout = new NonetworkTopTips(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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

	@Override
	public void onProgressDialogCancel() {
		super.onProgressDialogCancel();
		// Cancel and dismiss can both fire for one dialog. Clearing the tag makes the second call
		// a no-op.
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
		if (mHandler != null) {
			// Drops pending ticks so the runnable does not update views after the activity is
			// destroyed.
			mHandler.removeCallbacks(mRunnable);
		}
		if (!TextUtils.isEmpty(mCurOperation)) {
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
	}

	/**
	 * 检查网络
	 *
	 * @return true 有网络
	 */
	private boolean checkNetWork() {
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
			showMessage(R.string.no_network_tips);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.binding_phone_get_code:
				// The timer starts before the request is sent, so repeat taps are blocked at once.
				// Both failure callbacks undo it with cancelTimer.
				if (checkNetWork()&&checkPhoneNumber(mEditPhoneNumber.getText().toString())) {
					startTimer();
					mEditVerificationCode.requestFocus();
					showProgressDialog(true);
					sendSmsCode();
				}
				break;
			case R.id.binding_phone_submit:
				if (checkNetWork()&&checkSubmitInfo()) {
					if (mType == BINDINGPHONENUMBER) {
						showProgressDialog(true);
						bindingPhoneNumber();
					} else if (mType == CHECKPHONEFROMFORGETPAYMENT || mType == CHECKPHONEFROMSETPAYMENT) {
						// The payment modes send no request here. The code is passed to
						// ActivityChangePaymentPassword with type 0 for forget mode or 2 for set
						// mode, and this screen closes.
						Intent intent = new Intent(this, ActivityChangePaymentPassword.class);
						intent.putExtra("smscode", mEditVerificationCode.getText().toString());
						if (mType == CHECKPHONEFROMFORGETPAYMENT) {
							intent.putExtra("type", 0);
						} else if (mType == CHECKPHONEFROMSETPAYMENT) {
							intent.putExtra("type", 2);
						}
						startActivity(intent);
						finish();
					} else if (mType == CHECKPHONERFROMCHANGEPHONE) {
						showProgressDialog(true);
						// Change-phone mode first verifies the old number with the server, and
						// only then opens bind mode.
						unBindingPhoneNumber();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 检查手机号码
	 */
	private boolean checkPhoneNumber(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			mEditPhoneNumber.requestFocus();
			showMessage(R.string.acty_add_address_phone_number_lenght_tips);
			return false;
		} else {
			// Accepts lengths 9 to 16 inclusive, so 8 characters fail and 12 pass. Only the length
			// is checked, and an empty field gets the same message.
			if (phoneNum.length() < 9 || phoneNum.length() > 16) {
				mEditPhoneNumber.requestFocus();
				showMessage(R.string.acty_add_address_phone_number_lenght_tips);
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 提交前检查相关信息
	 */
	private boolean checkSubmitInfo() {
		// The phone check runs first, so an empty code is only reported once the number is valid.
		if (checkPhoneNumber(mEditPhoneNumber.getText().toString())) {
			if (TextUtils.isEmpty(mEditVerificationCode.getText().toString())) {
				showMessage(R.string.binding_phone_acty_input_code);
				mEditVerificationCode.requestFocus();
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * 获取验证码
	 */
	private void sendSmsCode() {
		SendSMSCode request = new SendSMSCode(new RequestListener<EntityBase>() {
			@Override
			public void onResponse(EntityBase response) {
				mCurOperation = "";
				dismissProgressDialog();
				// Only code "1" counts as sent. Any other code, or the error callback, stops the
				// countdown so the user can request again.
				if ("1".equals(response.code)) {
					showMessage(R.string.binding_phone_acty_send_sms_code_success);
				} else {
					showMessage(R.string.binding_phone_acty_send_sms_code_fail);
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
		// The request is sent only while user info exists; it supplies the token and pin.
		if (AppConfig.getInst().getUserInfo() != null) {
			mCurOperation = "sendsmscode";
			// The last argument is 1 for the bind and change modes and 0 for the payment modes.
			if (mType == CHECKPHONERFROMCHANGEPHONE || mType == BINDINGPHONENUMBER) {
				request.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin, mEditPhoneNumber.getText().toString(), 1);
			} else if (mType == CHECKPHONEFROMFORGETPAYMENT || mType == CHECKPHONEFROMSETPAYMENT) {
				request.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin, mEditPhoneNumber.getText().toString(), 0);
			}
			HttpUtils.getInstance().StringRequestGet(request, false, mCurOperation);
		}
	}

	/**
	 * 验证原手机号
	 */
	private void unBindingPhoneNumber() {
		UnBindingPhoneNumber request = new UnBindingPhoneNumber(new RequestListener<EntityBase>() {
			@Override
			public void onResponse(EntityBase response) {
				mCurOperation = "";
				dismissProgressDialog();
				// On success a fresh instance of this activity opens in bind mode (type 0) for the
				// new number, and this one finishes.
				if ("1".equals(response.code)) {
					Intent intent = new Intent(ActivityBindingPhone.this, ActivityBindingPhone.class);
					intent.putExtra("type", 0);//绑定手机号
					startActivity(intent);
					finish();
				} else {
					showMessage(R.string.binding_phone_acty_check_sms_code_fail);
				}
			}
		}, new ErrorRequestListener<Exception>() {
			@Override
			public void onErrorResponse(Exception error) {
				mCurOperation = "";
				dismissProgressDialog();
				showMessage(R.string.volley_error_connection_fail);
			}
		});
		if (AppConfig.getInst().getUserInfo() != null) {
			mCurOperation = "unbindingphonenumber";
			request.putParams(AppConfig.getInst().getUserInfo().token,
					AppConfig.getInst().getUserInfo().pin,
					mEditVerificationCode.getText().toString(),
					mEditPhoneNumber.getText().toString());
			HttpUtils.getInstance().StringRequestGet(request, false, mCurOperation);
		}
	}

	/**
	 * request binding phone number
	 */
	private void bindingPhoneNumber() {
		BindingPhoneNumber reqeust = new BindingPhoneNumber(new RequestListener<EntityBase>() {
			@Override
			public void onResponse(EntityBase response) {
				mCurOperation = "";
				dismissProgressDialog();
				if ("1".equals(response.code)) {//返回成功
					showMessage(R.string.binding_phone_acty_binding_success);
					//发送通知
					BCLocaLightweight.notifiyBindingPhoneNumber(ActivityBindingPhone.this, mEditPhoneNumber.getText().toString());
					// The ActivityBindingPaymentPassword step opens only when the caller set
					// "continuebindingpassword". The screen finishes in either case.
					if (getIntent().getBooleanExtra("continuebindingpassword", false)) {
						Intent intent = new Intent(ActivityBindingPhone.this, ActivityBindingPaymentPassword.class);
						intent.putExtra("bindingphone", mEditPhoneNumber.getText().toString());
						intent.putExtra("type", 0);
						startActivity(intent);
					}
					finish();
				} else {
					showMessage(R.string.binding_phone_acty_binding_fail);
				}
			}
		}, new ErrorRequestListener<Exception>() {
			@Override
			public void onErrorResponse(Exception error) {
				mCurOperation = "";
				dismissProgressDialog();
				showMessage(R.string.volley_error_connection_fail);
			}
		});
		if (AppConfig.getInst().getUserInfo() != null) {
			mCurOperation = "bindingphonenumber";
			reqeust.putParams(AppConfig.getInst().getUserInfo().token,
					AppConfig.getInst().getUserInfo().pin,
					mEditVerificationCode.getText().toString(),
					mEditPhoneNumber.getText().toString());
			HttpUtils.getInstance().StringRequestGet(reqeust, false, mCurOperation);
		}
	}

	/**
	 * start timer
	 */
	private void startTimer() {
		// Each call restarts from MAX_TIME and shows the full count at once, and the first tick
		// comes one second later.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		mTotalTime = MAX_TIME;
		mTvGetCode.setEnabled(false);
		mTvGetCode.setText(getString(R.string.binding_phone_acty_timer, mTotalTime / 1000));
		mHandler.postDelayed(mRunnable, 1000);
	}

	/**
	 * cancel timer
	 */
	private void cancelTimer() {
		// mRunnable is set by its field initializer, so in practice the guard is on mHandler,
		// which is null if the timer never started.
		if (mHandler != null && mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		mTvGetCode.setEnabled(true);
		mTvGetCode.setText(R.string.binding_phone_acty_get_code);
	}
}
