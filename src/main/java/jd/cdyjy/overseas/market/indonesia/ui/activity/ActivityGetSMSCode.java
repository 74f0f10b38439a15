/*
 * Lets a user reset a password by phone: it shows the bound phone number from the launching
 * intent, requests an SMS code with a 60-second resend countdown, then validates and submits the
 * code with a new password. The countdown is kept in mCount and advanced by one-second messages to
 * mHandler. On back or up, the remaining seconds go back to the caller as "residuetime", and
 * initView reads the same extra so a reopened screen resumes the countdown. The new password is
 * encrypted with a key from JDNDKToolUtil before sending. A "0" response notifies
 * BCLocaLightweight and finishes, and onDestroy cancels every pending request and timer.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.ChangePasswordByPhoneRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.SendPhoneSMSCode;
import jd.cdyjy.overseas.market.indonesia.util.AESUtils;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.GetCustomerPhoneUtils;
import jd.cdyjy.overseas.market.indonesia.util.JDNDKToolUtil;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityGetSMSCode extends BaseActivity implements OnClickListener{
	private EditText mEditSmsCode;
	private EditText mEditPassword;
	private EditText mEditRePassword;
	private TextView mTvPhoneNum;
	private TextView mTvGetCode;
	private Button mBtnSubmit;
	private TextView mTvDial;

	/**
	 * Each message is one countdown tick. It clears any other queued tick so only one chain runs,
	 * then decrements mCount. At zero or below it re-enables the resend label; otherwise it shows
	 * the new value and schedules the next tick one second later. Starting from 60, the label
	 * reads 60, then 59 after one second, and the label is enabled again after 60 ticks.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			mHandler.removeMessages(0);
			mCount--;
			if(mCount <= 0){
				mTvGetCode.setEnabled(true);
				mTvGetCode.setText(R.string.get_sms_code_get_code_again);
			}else{
				mTvGetCode.setText(getString(R.string.get_sms_code_timer,mCount));
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}		
	};
	/**
	 * Seconds left before another SMS code can be requested; zero or less means the request label
	 * is enabled.
	 */
	private int mCount;
	/**
	 * The permission prompt currently open, if any; kept so it can be dismissed before a new one
	 * opens and on destroy.
	 */
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_get_sms_code);
		NavigationBar nb = getNavigationBar();
		nb.setTitle(R.string.find_password_title);
		nb.setDisplayOptions(nb.getDisplayOptions() | 1);
		initView();
		
		// The support phone number is fetched only when AppConfig has none cached, so the dial
		// action has a number to use.
		if (TextUtils.isEmpty(AppConfig.getInst().mStrCustomerPhone)) {
			GetCustomerPhoneUtils.getCustomerPhone();
		}
	}

	@Override
	public boolean onNavigateUp() {
		// Returns the remaining countdown so the caller can pass it back as "residuetime" when it
		// opens this screen again.
		Intent intent = new Intent();
		intent.putExtra("residuetime", mCount);
		setResult(RESULT_OK, intent);
		finish();
		return super.onNavigateUp();
	}
	
	@Override
	public void onBackPressed() {
		// Same result as onNavigateUp, so leaving by either path keeps the countdown.
		Intent intent = new Intent();
		intent.putExtra("residuetime", mCount);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Binds views and listeners, then resumes a countdown handed in as "residuetime". A value of
	 * 25 disables the label, shows 25 and starts ticking; 0 or a missing extra leaves it enabled.
	 */
	private void initView() {
		mEditSmsCode = (EditText) findViewById(R.id.acty_get_sms_code_code);
		mEditPassword = (EditText) findViewById(R.id.acty_get_sms_code_password);
		mEditRePassword = (EditText) findViewById(R.id.acty_get_sms_code_repeat_password);
		mTvPhoneNum = (TextView) findViewById(R.id.acty_get_sms_code_phone_num);
		mTvGetCode = (TextView) findViewById(R.id.acty_get_sms_code_get_code);
		mTvGetCode.setOnClickListener(this);
		mBtnSubmit = (Button) findViewById(R.id.acty_get_sms_code_submit);
		mBtnSubmit.setOnClickListener(this);
		mTvDial = (TextView) findViewById(R.id.acty_get_sms_code_dial);
		mTvDial.setOnClickListener(this);
		mTvPhoneNum.setText(getString(R.string.get_sms_code_user_phone, getIntent().getStringExtra("bindphonenum")));
		mCount = getIntent().getIntExtra("residuetime", 0);
		if(mCount > 0){
			mTvGetCode.setEnabled(false);
			mTvGetCode.setText(getString(R.string.get_sms_code_timer,mCount));
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.acty_get_sms_code_get_code:
			// The permission check comes first, so when READ_PHONE_STATE is denied only the
			// settings prompt opens: no code is requested and no countdown starts, and getSMSCode,
			// which reads the device id, is not called.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
				showPermissionDialog();
				return;
			}
			// The countdown starts right away, before the server answers; the error listener in
			// getSMSCode stops it again.
			mCount = 60;
			getSMSCode();
			mTvGetCode.setEnabled(false);
			mTvGetCode.setText(getString(R.string.get_sms_code_timer,mCount));
			mHandler.sendEmptyMessageDelayed(0, 1000);
			break;
		case R.id.acty_get_sms_code_submit:
			ModifyPwd();
			break;
		case R.id.acty_get_sms_code_dial:
			// Opens the dialer prefilled with whatever support number AppConfig holds at the
			// moment of the click.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + AppConfig.getInst().mStrCustomerPhone));
			startActivity(intent);
			break;	
		}
	}
	
	/**
	 * Validates locally and stops at the first failure, showing its message and focusing the
	 * field. The order is: network, code present, new password between 6 and 20 characters, the
	 * confirmation checked the same way, then both equal. For example, "abc12" passes the
	 * emptiness and upper-bound checks but fails the 6-character minimum.
	 */
	private void ModifyPwd(){
		if(!NetUtils.isNetworkAvailable(getApplicationContext())){
			showMessage(R.string.no_network_tips);
			return;
		}
		
		if (TextUtils.isEmpty(mEditSmsCode.getText().toString())) {
			showMessage(R.string.verifycode_null);
			mEditSmsCode.requestFocus();
			return;
		} 
		if (TextUtils.isEmpty(mEditPassword.getText().toString())) {
			showMessage(R.string.set_password_new_pwd_null);
			mEditPassword.requestFocus();
			return;
		}
		if (mEditPassword.getText().toString().length() > 20) {
			showMessage(R.string.set_password_new_pwd_long);
			mEditPassword.requestFocus();
			return;
		}
		if (mEditPassword.getText().toString().length() < 6) {
			showMessage(R.string.set_password_new_pwd_short);
			mEditPassword.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(mEditRePassword.getText().toString())) {
			showMessage(R.string.set_password_confirm_pwd_null);
			mEditRePassword.requestFocus();
			return;
		}
		if (mEditRePassword.getText().toString().length() > 20) {
			showMessage(R.string.set_password_confirm_pwd_long);
			mEditRePassword.requestFocus();
			return;
		}
		if (mEditRePassword.getText().toString().length() < 6) {
			showMessage(R.string.set_password_confirm_pwd_short);
			mEditRePassword.requestFocus();
			return;
		}
		// Both lengths were already checked, so a mismatch here concerns only the content.
		if (!mEditRePassword.getText().toString().equals(mEditPassword.getText().toString())) {
			showMessage(R.string.set_password_pwd_diff);
			mEditRePassword.requestFocus();
			return;
		}
		changePassword();
	}
	
	/**
	 * Asks the server to send an SMS code, using the username, phone number and verify code from
	 * the launching intent plus the device id. A response message, if present, is shown as is. A
	 * request error stops the countdown and re-enables the label at once.
	 */
	private void getSMSCode(){
		SendPhoneSMSCode request = new SendPhoneSMSCode(
				new RequestListener<EntityBase>() {
					@Override
					public void onResponse(EntityBase response) {
						if(response == null || TextUtils.isEmpty(response.msg)){
							return;
						}
						showMessage(response.msg);
					}
				}, new ErrorRequestListener<Exception>() {
					@Override
					public void onErrorResponse(Exception error) {
						showMessage(R.string.get_sms_code_get_code_fail);
						mHandler.removeMessages(0);
						mTvGetCode.setEnabled(true);
						mTvGetCode.setText(R.string.get_sms_code_get_code_again);
					}
				});
		request.putParams(getIntent().getStringExtra("username"),
				getIntent().getStringExtra("bindphonenum"),
				getIntent().getStringExtra("verifycode"),
				ManifestUtil.getDeviceId(this));		
		// Tagged with the class name so onDestroy can cancel it by that tag.
		HttpUtils.getInstance().StringRequestGet(request, false, SendPhoneSMSCode.class.getName());		
	}	
	
	/**
	 * Builds and sends the password change request; the progress dialog shown before sending is
	 * dismissed in both listeners.
	 */
	private void changePassword(){
		ChangePasswordByPhoneRequest request = new ChangePasswordByPhoneRequest(
				new RequestListener<EntityBase>() {
					@Override
					public void onResponse(EntityBase response) {
						dismissProgressDialog();
						if(response == null || TextUtils.isEmpty(response.code)){
							showMessage(R.string.get_sms_code_change_password_fail);
							return;
						}
						
						// "0" is the only code that completes the flow. Each other listed code
						// maps to its own message string, and "5003" or any unlisted code shows
						// the generic failure text.
						if("0".equals(response.code)){
							BCLocaLightweight.notifiyFinishFindPasswordActy(ActivityGetSMSCode.this);
							finish();
						}else if("1001".equals(response.code)){
							showMessage(getString(R.string.activity_http_request_response_tips_1001));
						}else if("1000".equals(response.code)){
							showMessage(getString(R.string.activity_http_request_response_tips_1000));
						}else if("3".equals(response.code)){
							showMessage(getString(R.string.activity_http_request_response_tips_3));
						}else if("5003".equals(response.code)){
							showMessage(getString(R.string.get_sms_code_change_password_fail));
						}else if("5004".equals(response.code)){
							showMessage(getString(R.string.activity_http_request_response_tips_102));
						}else{
							showMessage(R.string.get_sms_code_change_password_fail);
						}
					}
				}, new ErrorRequestListener<Exception>() {
					@Override
					public void onErrorResponse(Exception error) {
						dismissProgressDialog();
						showMessage(R.string.get_sms_code_change_password_fail);
					}
				});
		
		// These defaults are sent if fetching the key or encrypting throws: an empty password and
		// key version 0.
		String password = "";
		int keyVersion = 0;
		try {
			// The version paired with the key is sent as a separate parameter beside the encrypted
			// password.
			Pair<Integer,String> pair = JDNDKToolUtil.getRelKey();
			keyVersion = pair.first;
			password = AESUtils.encrypt(mEditPassword.getText().toString(), pair.second);
		} catch (Exception e) {
		}
		
		showProgressDialog(true);
		request.putParams(getIntent().getStringExtra("username"),
				mEditSmsCode.getText().toString(), password,
				String.valueOf(keyVersion), "");
		HttpUtils.getInstance().StringRequestGet(request, false, ChangePasswordByPhoneRequest.class.getName());
	}

	@Override
    public void onNetworkChanged() {}

	/**
	 * Cancelling the progress dialog also drops the pending password change and any customer phone
	 * fetch. The SMS code request is left running here.
	 */
	@Override
	public void onProgressDialogCancel() {
		super.onProgressDialogCancel();
		HttpUtils.getInstance().cancelRequest(ChangePasswordByPhoneRequest.class.getName());
		GetCustomerPhoneUtils.cancelRequest();
	}
	
	/**
	 * Dismissal cancels the same two requests as a cancel.
	 */
	@Override
	public void onProgressDialogDismiss() {
		super.onProgressDialogDismiss();
		HttpUtils.getInstance().cancelRequest(ChangePasswordByPhoneRequest.class.getName());
		GetCustomerPhoneUtils.cancelRequest();
	}
	
	/**
	 * Stops the countdown and nulls the handler so no tick touches views after destroy. It then
	 * cancels every request this screen can have pending and closes the permission prompt.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mHandler != null){
			mHandler.removeMessages(0);
			mHandler = null;
		}
		dismissProgressDialog();
		HttpUtils.getInstance().cancelRequest(SendPhoneSMSCode.class.getName());
		HttpUtils.getInstance().cancelRequest(ChangePasswordByPhoneRequest.class.getName());
		GetCustomerPhoneUtils.cancelRequest();
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * Replaces any open prompt. The open-permission button sends the user to the app detail
	 * settings through ManifestUtil and closes the prompt, while cancel only closes it; either way
	 * mDialog is cleared so the next tap can open a fresh one.
	 */
	private void showPermissionDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.showNormalDialog(this, getString(R.string.dialog_alarm_tip_title),
				getString(R.string.open_phone_state_permission_tip), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ManifestUtil.getAppDetailSettingIntent(ActivityGetSMSCode.this);
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				}, getString(R.string.open_permission),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				}, getString(R.string.dialog_item_cancel));
	}
}
