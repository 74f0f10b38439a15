/*
 * Application subclass that, at process start, stores itself in a static field and initializes the
 * HTTP, preference, analytics, language and database helpers. It then restores the logged-in user
 * into AppConfig from the pin kept in preferences. When the system configuration changes to a
 * different language, it reapplies the saved locale. It also computes and caches an MD5 digest of
 * this package's first signing certificate for callers of getSign.
 */
package jd.cdyjy.overseas.market.indonesia;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.VolleyLog;
import com.squareup.leakcanary.RefWatcher;

import java.util.Iterator;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbUser;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.util.AppUncaughtExceptionHandler;
import jd.cdyjy.overseas.market.indonesia.util.AppsFlyerUtil;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.Md5EncryptUtil;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;

public class App extends Application {
	public static App sInstance;

	private RefWatcher mRefWatcher;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because AppConfig's constructor reads App.getInst(), and InitUserInfo below
		// creates AppConfig on its first call.
		sInstance = this;

		HttpUtils.getInstance().init(getApplicationContext());
		SharePreferenceUtil.getInstance().init(getApplicationContext());
		GoogleAnalyticsUtils.create(getApplicationContext());
		AppsFlyerUtil.init(this, this);
		LanguageUtils language_util = LanguageUtils.getInstance(this);
		language_util.changeLanguege(language_util.getCurrentLocale());
		DbHelper.create(this);
		// Must run after SharePreferenceUtil and DbHelper are set up, since it reads the stored
		// pin and then queries the user table.
		InitUserInfo();
		// Volley log
		VolleyLog.DEBUG = false;
		// log utils
		LogUtils.LOG = false;
		if (LogUtils.LOG) {
			LogUtils.setNeedPrintToFile(true, Environment
					.getExternalStorageDirectory().getAbsolutePath(), false);
		}

		Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtExceptionHandler(
				this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LanguageUtils language_util = LanguageUtils.getInstance(this);
		// If this comparison throws, for example on a null locale, the catch block reapplies the
		// saved locale anyway.
		try {
			if (!newConfig.locale.getLanguage().equals(language_util.getCurrentLocale().getLanguage())) {
				language_util.changeLanguege(language_util.getCurrentLocale());
			}
		}catch (Exception ex) {
			language_util.changeLanguege(language_util.getCurrentLocale());
		}
	}

	/**
	 * Restores the session only when AppConfig holds no user and a non-empty pin is stored; a pin
	 * with no matching row leaves the user unset.
	 */
	private void InitUserInfo() {
		if (AppConfig.getInst().getUserInfo() == null) {
			String pin = SharePreferenceUtil.getInstance().getString("pin");
			if (!TextUtils.isEmpty(pin)) {
				TbUser user = DbHelper.findUserByPin(pin);
				if (user != null)
					AppConfig.getInst().setUserInfo(
							new UserInfo().tbObject2Entity(user));
			}
		}
	}

	public static App getInst() {
		return sInstance;
	}

	public RefWatcher getRefWatcher() {
		return mRefWatcher;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	@SuppressLint("NewApi")
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * 关闭程序
	 */
	public void onQuitSelf() {
		DbHelper.clear();
	}

	private String mSignInfo = "";

	public String getSign() {
		// An empty cache means the digest is not yet computed or hashing failed, so the package
		// scan runs again.
		if (!TextUtils.isEmpty(mSignInfo)) {
			return mSignInfo;
		}
		PackageManager pm = this.getPackageManager();
		if (pm != null) {
			List<PackageInfo> apps = pm
					.getInstalledPackages(PackageManager.GET_SIGNATURES);
			if (apps == null) {
				return "";
			}
			for (Iterator<PackageInfo> iter = apps.iterator(); iter.hasNext();) {
				PackageInfo packageinfo = iter.next();
				if (packageinfo == null) {
					continue;
				}

				// Picks this app's own entry from all installed packages and hashes its first
				// signature.
				if ("jd.cdyjy.overseas.market.indonesia"
						.equals(packageinfo.packageName)) {
					try {
						mSignInfo = Md5EncryptUtil
								.md5(packageinfo.signatures[0]
										.toCharsString());
					} catch (Exception e) {
					}
					// Returns the digest, or an empty string if hashing threw.
					return mSignInfo;
				}
			}
		}
		return "";
	}
}
