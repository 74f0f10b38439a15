/*
 * Process-wide singleton that holds state shared across screens: the logged-in user, a list of
 * running activities used as a screen stack, the chat Handler, the server time offset and assorted
 * flags. The finish helpers and getActivityName see only what addActivity and removeActivity have
 * put into the list. getInst creates the instance lazily. clear drops it, so the next getInst call
 * builds a fresh instance with no user.
 */
package jd.cdyjy.overseas.market.indonesia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFillOrder;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityProductDetail;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;

/**
 * 全局信息控制类
 */
@SuppressWarnings("static-access")
public class AppConfig {
	public static final String TAG = AppConfig.class.getSimpleName();

	private static AppConfig instance;

	public static boolean Multiprocessing = false;
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	public static final long HOME_PAGE_UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;

	// 价格刷新周期，毫秒
	public static final long PRICE_REFRESH_INTERVAL = 10 * 1000;

	/**
	 * 消息数量超过99时显示[···]
	 */
	public static final String NEW_MSG_COUNT_MORE_99 = "\u00B7\u00B7\u00B7";

	public static final int PAYMENT_PASSWORD_LENGTH = 8; // 支付密码长度

	// ======================全局参数====================

	public ArrayList<Object> mBitmaps;

	public boolean mIsGestureShow = false;

	// 客服电话
	public String mStrCustomerPhone = "5550100";

	public boolean mOpenEmailCheck = true;

	/**
	 * 10*60*1000 = 600,000 ms; TRACKER_TIME below is 30*60*1000 = 1,800,000 ms.
	 */
	public static final int LOCK_TIME = 10 * 60 * 1000; // 锁定时间 10分钟
	public static final long TRACKER_TIME = 30 * 60 * 1000; // 30分钟
	public Context mAppContext;
	/** 界面堆栈 */
	private List<Activity> mRuningActivitys = new ArrayList<Activity>();
	/** 存储聊天界面的activity */
	public Activity mActivityChatRecord;

	static long[] VIBRATOR_PATTERN = new long[] { 100, 400 };

	/** 是否已经切换到了主界面 **/
	public boolean isShowingMainUi = false;
	/** 是否从登录界面登陆进来，默认是false **/
	public boolean isFromLoginAction = false;

	/** 与服务器的时间差 **/
	public long timeDiff = 0;

	/** 默认收货地址 */
	public EntityAdrs.Data default_address;

	public int mTcpPort;

	// 接口域名
	public String mConnectHost;

	private HashMap<Integer, View> mViewPools = new HashMap<Integer, View>();

	/**
	 * Substrings checked by isHasPrompt; with an empty list, no key matches.
	 */
	public ArrayList<String> mFilts = new ArrayList<String>();

	/** 快捷回复外链 */
	public String quickReplyOutLink;

	// Chat Handler
	private Handler mChattingHandler;
	/**
	 * 设置聊天 handler
	 * 
	 * @param handler
	 */
	public void setChatHandler(Handler handler) {
		this.mChattingHandler = handler;
	}

	/** 得到聊天handler */
	public Handler getChatHandler() {
		return this.mChattingHandler;
	}

	/** 释放handler */
	public void releaseChatHandler() {
		this.mChattingHandler = null;
	}

	/** 
	 * 保存用户信息
	 */
	public void setUserInfo(UserInfo useInfo) {
		mUserInfo = useInfo;
		// The BuriedPointUtils user id is set only for a non-null user with a non-empty pin;
		// passing null clears the session but leaves the id set earlier untouched.
		if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.pin)) {
			BuriedPointUtils.setUserId(mUserInfo.pin);
		}
	}
	/**
	 * 获取用户信息
	 */
	public UserInfo getUserInfo() {
		return mUserInfo;
	}
	// 用户登录信息
	private UserInfo mUserInfo;

	/**
	 * 判断用户是否已经登录
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Login state is only whether a UserInfo is held, as set by setUserInfo, including App's
		// startup restore.
		return mUserInfo != null;
	}

	/**
	 * 获取正在使用的界面名称
	 * 
	 * @return
	 */
	public String getActivityName() {
		String activityName = "";
		// Takes the last-added activity as the top of the stack; returns an empty string if the
		// list is empty or that entry is null.
		if (mRuningActivitys != null && mRuningActivitys.size() > 0
				&& mRuningActivitys.get(mRuningActivitys.size() - 1) != null)
			activityName = mRuningActivitys.get(mRuningActivitys.size() - 1)
					.getClass().getSimpleName();
		return activityName;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AppConfig getInst() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public void initApp() {
	}

	public AppConfig() {
		// Takes the context from App's static instance, which App.onCreate sets before its own
		// first getInst call.
		mAppContext = App.getInst();
		initApp();
	}

	public void clear() {
		// Only the static reference and the activity list are reset; the next getInst builds a new
		// object with no user or chat handler.
		instance = null;
		mRuningActivitys.clear();
	}

	public void init() {
	}

	/**
	 * 入口Activity
	 * 
	 * @return
	 */
	public boolean hasMainActivity() {
		int size = mRuningActivitys.size();
		if (size > 0) {
			for (int i = size - 1; i >= 0; i--) {
				Activity ai = mRuningActivitys.get(i);
				if (ai instanceof ActivityFragmentMain) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 结束所有Activity
	 */
	public void finishActivitys() {
		for (Activity activity : mRuningActivitys) {
			activity.finish();
		}

		mRuningActivitys.clear();
	}

	public void finishActyFillOrder() {
		int size = mRuningActivitys.size();
		if (size > 0) {
			// Walks from the top and finishes only the most recent ActivityFillOrder, removing it
			// by index.
			for (int i = size - 1; i >= 0; i--) {
				Activity ai = mRuningActivitys.get(i);
				if (ai instanceof ActivityFillOrder) {
					ai.finish();
					mRuningActivitys.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 结束除了首页以外的activity
	 */
	public void finishActivitysExceptCacheUI() {
		int size = mRuningActivitys.size();
		if (size > 0) {
			// Iterates backwards so that removing index i never shifts entries still to be
			// visited; for example, [Main, A, B] finishes B then A and leaves only Main.
			for (int i = size - 1; i >= 0; i--) {
				Activity ai = mRuningActivitys.get(i);
				if (!(ai instanceof ActivityFragmentMain)) {
					ai.finish();
					mRuningActivitys.remove(i);
				}
			}
		}
	}

	/**
	 * 结束除了首页和商品详情页面以外的activity
	 */
	public void finishActivitysExceptCacheUI2() {
		int size = mRuningActivitys.size();
		if (size > 0) {
			for (int i = size - 1; i >= 0; i--) {
				Activity ai = mRuningActivitys.get(i);
				// Keeps every ActivityFragmentMain and ActivityProductDetail; all other entries
				// are finished and removed, top first.
				if (!(ai instanceof ActivityFragmentMain) && !(ai instanceof ActivityProductDetail)) {
					ai.finish();
					mRuningActivitys.remove(i);
				}
			}
		}
	}
	
	/**
	 * 添加Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		mRuningActivitys.add(activity);
	}

	/**
	 * 移出Activity
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		mRuningActivitys.remove(activity);
	}
	
	public String getSynchronizedTime(){
			// Server-aligned time is the local clock minus timeDiff, so a timeDiff of 5000 shows a
			// time five seconds earlier.
			Date d = new Date(System.currentTimeMillis() - timeDiff);  
	      	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	      	String dateNowStr = sdf.format(d);  
	      	return dateNowStr;
	    }
	
	public String getSynchronizedTimeMoreDay(){
		// Same as getSynchronizedTime, shifted one day ahead.
		Date d = new Date(System.currentTimeMillis() - timeDiff + (24*60*60*1000L));  
      	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
      	String dateNowStr = sdf.format(d);  
      	return dateNowStr;
    }
	
 
	public boolean isHasPrompt(String seachKey) {
		for (String s : mFilts) {
			// An empty filter string matches every key, and a null key throws once mFilts is
			// non-empty.
			if (seachKey.contains(s)) {
				return true;
			}
		}
		return false;
	}
}
