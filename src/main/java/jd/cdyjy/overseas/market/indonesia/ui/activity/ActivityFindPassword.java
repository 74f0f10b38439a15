/*
 * Offers three ways to recover a password: by email, by an SMS code on the bound phone, or by
 * dialling customer service. The bound email, phone and other values arrive as Intent extras and
 * are passed on to the next screen. A Handler counts the SMS resend cooldown down once a second,
 * so the time left survives going back and forth to the SMS screen: the SMS screen returns the
 * remaining seconds, and they are handed to it again on the next visit. The customer phone number
 * is fetched in onCreate only if it is not already cached, and that request is cancelled in
 * onDestroy.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.util.GetCustomerPhoneUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class ActivityFindPassword extends BaseActivity implements View.OnClickListener {

	private String mStrEmail;
	private String mStrPhoneNum;
	/**
	 * Seconds left before another SMS code may be requested; 0 means none is pending.
	 */
	private int mResidueTime = 0;
	
	/**
	 * Each message takes one second off mResidueTime and schedules the next tick until it reaches
	 * 0. Example: 3 gives ticks at 1, 2 and 3 seconds, ending at 0. Pending messages are removed
	 * first so only one countdown ever runs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mHandler.removeMessages(0);
			mResidueTime--;
			if(mResidueTime <= 0){
				mResidueTime = 0;
			} else{
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_find_password);
		
		findViewById(R.id.find_password_by_email).setOnClickListener(this);
		findViewById(R.id.find_password_by_phone).setOnClickListener(this);
		findViewById(R.id.find_password_by_dial).setOnClickListener(this);
		getNavigationBar().setTitle(R.string.find_password_title);
		getNavigationBar().setDisplayOptions(getNavigationBar().getDisplayOptions() | 1);
		
		mStrEmail = getIntent().getStringExtra("bindemail");
		mStrPhoneNum = getIntent().getStringExtra("bindphonenum");
		
		if(TextUtils.isEmpty(AppConfig.getInst().mStrCustomerPhone)){
			// Fetched here so the number is ready when the dial option is tapped.
			GetCustomerPhoneUtils.getCustomerPhone();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.find_password_by_email:{
			// The email and phone options do nothing when the matching extra is missing or empty.
			if(!TextUtils.isEmpty(mStrEmail)){
				UIHelper.showSendForgetPwdEmail(this, getResources().getString(R.string.forgotpassword_title), getIntent().getStringExtra("username"), mStrEmail, getIntent().getStringExtra("verifycode"),true);
			}
		}
			break;
			
		case R.id.find_password_by_phone:{
			if(!TextUtils.isEmpty(mStrPhoneNum)){
				Intent intent = new Intent(ActivityFindPassword.this, ActivityGetSMSCode.class);
				intent.putExtra("bindphonenum", mStrPhoneNum);
				intent.putExtra("verifycode", getIntent().getStringExtra("verifycode"));
				intent.putExtra("username", getIntent().getStringExtra("username"));
				// Passes the time still left so the SMS screen keeps the same cooldown instead of
				// starting a new one.
				intent.putExtra("residuetime", mResidueTime);
				startActivityForResult(intent, 8001);
			}
		}
			break;
			
		case R.id.find_password_by_dial:{
			// If the phone lookup has not finished, the dialer opens with no number after "tel:".
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppConfig.getInst().mStrCustomerPhone));
			startActivity(intent);
		}
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void onNetworkChanged() {
		
	}
	
	@Override
	public void onLocalLightweightNotify(Intent data) {
		super.onLocalLightweightNotify(data);
		// Another screen can close this one by sending the find-password finish event.
		if(data != null && BCLocaLightweight.EVENT_NOTIFY_FINISH_FIND_PASSWORD_ACTY.equals(data.getStringExtra("key"))){
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == 8001 && resultCode == RESULT_OK) {
			mResidueTime = data.getIntExtra("residuetime", 0);
			// Restarts the one-second countdown only when time is still left.
			if(mResidueTime > 0){
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending ticks so the handler stops counting after the activity is gone.
		if(mHandler != null){
			mHandler.removeMessages(0);
			mHandler = null;
		}
		GetCustomerPhoneUtils.cancelRequest();
	}
	
}
