/*
 * Shows the user's display name and gender on an account screen, using a UserInfo taken from the
 * launching intent's extras. Tapping either row opens an editor and passes that same object along,
 * but only while the network is up. The editors report back through onLocalLightweightNotify
 * events keyed "my_profile_gender_modify_result" or "my_profile_nick_modify_result". Each event
 * copies the changed field into the held user and refreshes its label, so a later tap opens the
 * editor with the current value. onNetworkChanged lazily adds a no-network banner below the
 * navigation bar and then toggles its visibility.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityMyAccount extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ActivityMyAccount.class.getSimpleName();
	private TextView mTvUserName,mTvRender;
	private RelativeLayout mRlUserName,mRlRender;
	private UserInfo user;
	private String USER_TAG = "userinfo";
	/**
	 * 无网络时，最上层显示"无网络连接"
	 */
	private RelativeLayout mNoNetworkLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// If the extras are missing, user stays null: both labels keep their layout text, and
			// row taps open nothing.
			user = (UserInfo)bundle.getSerializable(USER_TAG);
		}
		setContentView(R.layout.acty_my_account);
		NavigationBar navigationBar = this.getNavigationBar();
		navigationBar.setTitle(R.string.my_account_acty_title);		
		navigationBar.setDisplayOptions(navigationBar.getDisplayOptions()
					| 1);	
		// initView must run after setContentView so findViewById finds the rows; the label updates
		// below use the fields it sets.
		initView();
		if(user != null && user.data != null){
			// An empty first name falls back to the pin, so the name row is not left blank.
			if(TextUtils.isEmpty(user.data.firstName)){
				mTvUserName.setText(user.pin);
			}else{
				mTvUserName.setText(user.data.firstName);
			}
			
			// The codes match the gender screen's constants: -1 secret, 1 male, 2 female. Any
			// other value, e.g. 0, is shown as secret.
			switch (user.data.gender) {
			case -1:
				mTvRender.setText(getString(R.string.acty_my_gender_modify_secret));
				break;
			case 1:
				mTvRender.setText(getString(R.string.acty_my_gender_modify_male));
				break;
			case 2:
				mTvRender.setText(getString(R.string.acty_my_gender_modify_famale));
				break;
			default:
				mTvRender.setText(getString(R.string.acty_my_gender_modify_secret));
				break;
			}
		}
	}

	private void initView(){
		mTvUserName = (TextView)findViewById(R.id.activity_my_account_user_name);
		mTvRender = (TextView)findViewById(R.id.activity_my_account_render);
		mRlUserName = (RelativeLayout)findViewById(R.id.activity_my_account_user_name_rl);
		mRlRender = (RelativeLayout)findViewById(R.id.activity_my_account_render_rl);
		mRlUserName.setOnClickListener(this);
		mRlRender.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Checked before the switch, so an offline tap only shows a tip and opens nothing.
		if(!NetUtils.isNetworkAvailable(getApplicationContext())){
			showMessage(R.string.no_network_tips);
    		return;
		}
		switch (v.getId()) {
		case R.id.activity_my_account_user_name_rl:
			if(user != null && user.data != null){
				Bundle bundleNick = new Bundle();
				bundleNick.putSerializable(USER_TAG, user);
				this.openActivity(ActivityMyNickModify.class, bundleNick);
			}
			break;
			case R.id.activity_my_account_render_rl:
				if(user != null && user.data != null){
					Bundle bundleGender = new Bundle();
					// The gender screen reads its extra under its own USER_TAG constant rather
					// than this class's "userinfo" key, so the key is taken from that class.
					bundleGender.putSerializable(ActivityMyGenderModifyNew.USER_TAG, user);
					this.openActivity(ActivityMyGenderModifyNew.class, bundleGender);
				}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onNetworkChanged() {
		if(!NetUtils.isNetworkAvailable(getApplicationContext())){
			// The banner is built and added once, on the first loss of network; later changes only
			// toggle its visibility. Its top margin puts it just below the navigation bar.
			if(mNoNetworkLayout == null){
				mNoNetworkLayout = new NonetworkTopTips(this);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = this.getNavigationBarHeight();
				addContentView(mNoNetworkLayout, layoutParams);
			}
			mNoNetworkLayout.setVisibility(View.VISIBLE);
		}else{
			if(mNoNetworkLayout != null){
				mNoNetworkLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onLocalLightweightNotify(Intent intent) {
		String event = intent.getStringExtra("key");
		if((!TextUtils.isEmpty(event)) && (event.equals("my_profile_gender_modify_result")) ){
			LogUtils.d(TAG, "======EVENT_NOTIFY_GENDER_MODIFY_RESULT======");
			// "value2" carries a UserInfo.Data, and only its gender is copied into the held user.
			// Unlike onCreate, an unknown code here leaves the label unchanged.
			Serializable value2 = intent.getSerializableExtra("value2");
			if(null != value2){
				UserInfo.Data user = (UserInfo.Data)value2;
				this.user.data.gender = user.gender;
				switch (user.gender) {
				case -1:
					mTvRender.setText(getString(R.string.acty_my_gender_modify_secret));
					break;
				case 1:
					mTvRender.setText(getString(R.string.acty_my_gender_modify_male));
					break;
				case 2:
					mTvRender.setText(getString(R.string.acty_my_gender_modify_famale));
					break;
				default:
					break;
				}
			}
		}else if((!TextUtils.isEmpty(event)) && (event.equals("my_profile_nick_modify_result")) ){
			LogUtils.d(TAG, "======EVENT_NOTIFY_NICK_MODIFY_RESULT======");
			// Only firstName is copied into the held user; the label uses the same pin fallback as
			// onCreate.
			Serializable value2 = intent.getSerializableExtra("value2");
			if(null != value2){
				UserInfo.Data user = (UserInfo.Data)value2;
				this.user.data.firstName = user.firstName;
				if(TextUtils.isEmpty(user.firstName)){
					mTvUserName.setText(user.pin);
				}else{
					mTvUserName.setText(user.firstName);
				}
			}			
		}
	}
	
}
