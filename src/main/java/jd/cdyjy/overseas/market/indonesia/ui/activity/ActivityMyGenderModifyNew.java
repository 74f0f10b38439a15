/*
 * Lets the user choose male, female or secret and submits the choice to the server. A tap on a
 * different radio button writes the new code into user.data and sends a RequestUpmif. The
 * request's success and error listeners post messages to MyHandler. On success the handler
 * persists the gender to AppConfig and the database and closes the screen. On failure it restores
 * the gender loaded at start. gender_saved holds the value taken from the intent, and
 * gender_selected holds the current choice. Dismissing or cancelling the dialog, and destroying
 * the screen, cancel the request by its tag and purge queued messages. Cancel and destroy also
 * null the handler, so later listener callbacks post nothing.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbUser;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestUpmif;
import jd.cdyjy.overseas.market.indonesia.util.HttpResponseUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

public class ActivityMyGenderModifyNew extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ActivityMyGenderModifyNew.class.getSimpleName();
	/**
	 * Callers must store the UserInfo extra under this key; with any other key, user stays null
	 * and taps never send a request.
	 */
	public static final String USER_TAG = "jd.cdyjy.overseas.market.indonesia.userinfo";
	/**
	 * 男
	 */
	private RadioButton radioButtonMale;
	/**
	 * 女
	 */
	private RadioButton radioButtonFamale;
	/**
	 * 保密
	 */
	private RadioButton radioButtonSecret;
	//选中的性别
	private int gender_selected = GENDER_SECRET;
	//服务器上已保存的性别
	private int gender_saved = GENDER_SECRET;

	/**
	 * The same codes are stored in UserInfo.Data.gender and sent to the server.
	 */
	private static final int GENDER_MALE=1;
	private static final int GENDER_FAMALE=2;
	private static final int GENDER_SECRET=-1;
	
	/**
	 * handler 发送消息
	 * 修改性别成功
	 */
	public static final int HANDLER_MSG_EDIT_GENDER_OK = 1;
	/**
	 * handler 发送消息
	 * 修改性别失败
	 */
	public static final int HANDLER_MSG_EDIT_GENDER_FAIL = 2;
	/**
	 * handler发送消息
	 * VolleyError
	 */
	public static final int HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL = 12;
	
	private RelativeLayout mNoNetworkLayout;
	private UserInfo user;
	private NavigationBarItem leftTitleItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_my_modify_gender_new);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			user = (UserInfo) bundle.getSerializable(USER_TAG);
		}
		NavigationBar navigationBar = this.getNavigationBar();
		leftTitleItem = navigationBar.newNavigationBarItem(0, "", 
							R.drawable.ic_back, 3);
		leftTitleItem.getView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back sends nothing, so the server value is unchanged.
				finish();
			}
		});
		navigationBar.getPrimaryNavigationBarItemGroup().addNavigationBarItem(leftTitleItem);
		navigationBar.setTitle(R.string.acty_my_gender_modify_title);
		mNoNetworkLayout = (RelativeLayout)findViewById(R.id.no_network);
		initView();
		// initData needs the radio buttons that initView looks up.
		initData();
	}
	private void initView(){
		radioButtonMale =  (RadioButton)findViewById(R.id.acty_my_modify_gender_male_rb);
		radioButtonMale.setOnClickListener(this);
		radioButtonFamale =  (RadioButton)findViewById(R.id.acty_my_modify_gender_famale_rb);
		radioButtonFamale.setOnClickListener(this);
		radioButtonSecret =  (RadioButton)findViewById(R.id.acty_my_modify_gender_secret_rb);
		radioButtonSecret.setOnClickListener(this);
	}

	private void initData() {
		if (user != null && user.data != null) {
			// Both values start from the intent, and restoreGender later returns to gender_saved.
			gender_saved = user.data.gender;
			gender_selected = user.data.gender;
		}
		switch (gender_selected) {
		case GENDER_MALE:				
			radioButtonMale.setChecked(true);
			radioButtonFamale.setChecked(false);
			radioButtonSecret.setChecked(false);
			break;
		case GENDER_FAMALE:
			radioButtonMale.setChecked(false);
			radioButtonFamale.setChecked(true);
			radioButtonSecret.setChecked(false);
			break;
		default:
			// Values other than 1 or 2 are normalized only in gender_selected. Example: a stored 0
			// selects secret (-1) while gender_saved stays 0.
			gender_selected = GENDER_SECRET;
			radioButtonMale.setChecked(false);
			radioButtonFamale.setChecked(false);
			radioButtonSecret.setChecked(true);
			break;
		}
		
	}
	private void restoreGender() {
		if (user != null && user.data != null) {
			// Undoes the optimistic write made in onClick. Example: saved 1, tap female, then
			// user.data.gender becomes 2; on failure it is set back to 1, and initData re-checks
			// male with gender_selected 1.
			user.data.gender = gender_saved;
		}
		initData();
	}

	@Override
	public void onProgressDialogDismiss() {
		//取消提交性别更改
		HttpUtils.getInstance().cancelRequest(RequestUpmif.class.getSimpleName());
		if(handler != null){  
			handler.removeMessages(HANDLER_MSG_EDIT_GENDER_OK);
			handler.removeMessages(HANDLER_MSG_EDIT_GENDER_FAIL);
			
			handler.removeMessages(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
		}
	}
	
	@Override
	public void onProgressDialogCancel() {
		//取消提交性别更改
		HttpUtils.getInstance().cancelRequest(RequestUpmif.class.getSimpleName());
		if(handler != null){  
			handler.removeMessages(HANDLER_MSG_EDIT_GENDER_OK);
			handler.removeMessages(HANDLER_MSG_EDIT_GENDER_FAIL);
			
			handler.removeMessages(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
			// With handler null, listener callbacks that arrive later skip posting, and MyHandler
			// never runs.
			handler = null;
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		//取消提交性别更改
		HttpUtils.getInstance().cancelRequest(RequestUpmif.class.getSimpleName());
		if(handler != null){
			handler.removeMessages(HANDLER_MSG_EDIT_GENDER_OK);
			handler.removeMessages(HANDLER_MSG_EDIT_GENDER_FAIL);
			
			handler.removeMessages(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
			handler = null;
		}
		super.onDestroy();
	}
	
	
	
	@Override
	public void onClick(View v) {
		// While offline, a tap only shows a tip. The selection and user.data are left unchanged.
		if(!NetUtils.isNetworkAvailable(getApplicationContext())&& v!=mNoNetworkLayout){
			showMessage(R.string.no_network_tips);
    		return;
		}
		switch (v.getId()) {
		case R.id.acty_my_modify_gender_male_rb:
			// Tapping the gender that is already selected closes the screen without a request. The
			// same holds for each case below.
			if (GENDER_MALE == gender_selected) {
				this.finish();
			} else {
				radioButtonMale.setChecked(true);
				radioButtonFamale.setChecked(false);
				radioButtonSecret.setChecked(false);
				gender_selected = GENDER_MALE;
				if (user != null) {
					// user.data is changed before the request so the request carries the new code;
					// the failure paths undo this through restoreGender.
					user.data.gender = gender_selected;
					requestUpdateUser(user);
				}
			}
			break;
		case R.id.acty_my_modify_gender_famale_rb:
			if (GENDER_FAMALE == gender_selected) {
				this.finish();
			} else {
				radioButtonMale.setChecked(false);
				radioButtonFamale.setChecked(true);
				radioButtonSecret.setChecked(false);
				gender_selected = GENDER_FAMALE;
				if (user != null) {
					user.data.gender = gender_selected;
					requestUpdateUser(user);
				}
			}
			break;
		case R.id.acty_my_modify_gender_secret_rb:
			if (GENDER_SECRET == gender_selected) {
				this.finish();
			} else {
				radioButtonMale.setChecked(false);
				radioButtonFamale.setChecked(false);
				radioButtonSecret.setChecked(true);
				gender_selected = GENDER_SECRET;
				if (user != null) {
					user.data.gender = gender_selected;
					requestUpdateUser(user);
				}
			}
			
			break;
		}
	}
	
	@Override
	public void onNetworkChanged() {
		if(NetUtils.isNetworkAvailable(getApplicationContext())){
			mNoNetworkLayout.setVisibility(View.GONE);
		}else{
			mNoNetworkLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void requestUpdateUser(UserInfo usr){
		this.showProgressDialog(true);
		RequestUpmif requestUpmif = new RequestUpmif(upmifSuccessRequestListener, upmifErrorRequestListener);
		requestUpmif.setArgs(usr);
		// The tag is the class's simple name, the same one every cleanup path passes to
		// cancelRequest.
		HttpUtils.getInstance().StringRequestGet(requestUpmif, RequestUpmif.class.getSimpleName());
	}
	
	/**
	 * 性别更改请求成功监听
	 */
	private UpmifSuccessRequestListener upmifSuccessRequestListener = new UpmifSuccessRequestListener(this);
	public static class UpmifSuccessRequestListener implements RequestListener<EntityBase> {
		private WeakReference<ActivityMyGenderModifyNew> activity ;
		public UpmifSuccessRequestListener(ActivityMyGenderModifyNew activity){
			// Held weakly; once the activity is collected, get() returns null and the response is
			// dropped.
			this.activity = new WeakReference<ActivityMyGenderModifyNew>(activity);
		}
		@Override
		public void onResponse(EntityBase response) {
			LogUtils.d(TAG, "UpmifSuccessRequestListener.onResponse: " + response);
			if(null != activity ){
				if(null != activity.get()){
					// Only the code "1" counts as success. Any other code posts EDIT_GENDER_FAIL
					// with the response as obj, so its message can be shown.
					if("1".equals(response.code)){
						//性别修改成功
						if(activity.get().handler != null){
							activity.get().handler.sendEmptyMessage(HANDLER_MSG_EDIT_GENDER_OK);
						}
						//发送本地广播通知
						BCLocaLightweight.notifyModifyGenderResult(activity.get().getApplicationContext(), activity.get().user.data);
					}else{
						if(activity.get().handler != null){
							Message msg = activity.get().handler.obtainMessage();
							msg.what = HANDLER_MSG_EDIT_GENDER_FAIL;
							msg.obj = response;
							activity.get().handler.sendMessage(msg);
						}
					}
				
				}
			}
		}
	}



	/**
	 * 性别更改请求失败监听
	 */
	private UpmifErrorRequestListener upmifErrorRequestListener = new UpmifErrorRequestListener(this);
	public static class UpmifErrorRequestListener implements ErrorRequestListener<Exception> {
		private WeakReference<ActivityMyGenderModifyNew> activity;
		public UpmifErrorRequestListener(ActivityMyGenderModifyNew activity){
			this.activity = new WeakReference<ActivityMyGenderModifyNew>(activity);
		}
		
		@Override
		public void onErrorResponse(Exception error) {
			LogUtils.e(TAG, error);
			if(null != activity && null != activity.get()){
				if(activity.get().handler != null){
					// No payload is attached, so the handler shows a generic connection-error
					// toast.
					activity.get().handler.sendEmptyMessage(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
				}
			}
		}
		
	}

	public MyHandler handler = new MyHandler(this);
	/**
	 * Created while the activity is being built, so its messages run on that thread's looper,
	 * where the UI calls below are made.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<ActivityMyGenderModifyNew> activity;
		public MyHandler(ActivityMyGenderModifyNew activity){
			this.activity = new WeakReference<ActivityMyGenderModifyNew>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_EDIT_GENDER_OK: {
				if(null != activity && null != activity.get()){
					//设置数据落地
					AppConfig.getInst().getUserInfo().data.gender = activity.get().user.data.gender;
					TbUser tbUser = UserInfo.entity2TbObject(activity.get().user);
					//修改数据库资料
					DbHelper.updateTbUser(tbUser);
					activity.get().dismissProgressDialog();
					activity.get().showMessage(R.string.acty_my_gender_modify_ok);
					activity.get().finish();
				}
				
			}
				break;


			case HANDLER_MSG_EDIT_GENDER_FAIL: {
				// obj is the server response attached by the success listener when the code is not
				// "1".
				EntityBase response = (EntityBase)msg.obj;
				if(null != activity && null != activity.get()){
					activity.get().dismissProgressDialog();
					activity.get().restoreGender();
					
					// The toast is skipped when no response was attached.
					if(response != null)
						HttpResponseUtils.showHttpResponseToast(activity.get(), response);
				}
			}
				break;
			// Dismisses the progress dialog and shows a toast; the screen stays open.
			case HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL:
				if(null != activity && null != activity.get()){
					activity.get().dismissProgressDialog();
					// A connection failure also reverts the radio selection to the saved gender,
					// the same as a server-side failure.
					activity.get().restoreGender();
					HttpResponseUtils.showVolleyExceptionToast(activity.get());
				}
				break;
			default:
				break;
			}

		}
	}

}
