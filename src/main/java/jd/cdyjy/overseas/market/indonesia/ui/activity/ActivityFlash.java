/*
 * Splash entry point that decides whether to show the launch image and then move on to the guide
 * pager or the main screen. A launch whose data uses the app's scheme goes straight to the main
 * screen when one already exists; a plain launch with a main screen already present just finishes.
 * Otherwise the launch image fades in, and when the animation ends, or after 1500 ms if it cannot
 * be loaded, mRunnable chooses the guide or the main screen from mIsShowViewPager. onDestroy
 * removes the pending callback and clears mRunnable so no navigation happens after the activity is
 * gone.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class ActivityFlash extends Activity {

	private ImageView mImageView = null;
	private boolean mIsShowViewPager = false;

	public static final String SHOW_VIEW_PAGER = "showViewpager";
	public static final String VIEWPAGER_VERSION = "viewpager_version";

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mIsShowViewPager) {
				gotoGuide();
			} else {
				gotoMainPage();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Decided before any branching, so the runnable reads a fixed value later.
		mIsShowViewPager = showViewPager();
		if(getIntent() != null 
				&& getIntent().getData() != null 
				&& "com.jd.id".equals(getIntent().getData().getScheme())) {
			if (AppConfig.getInst().hasMainActivity()) {
				gotoMainPage();
			} else {
				showFlashView();
			}
		} else {
			if(AppConfig.getInst().hasMainActivity()) {
				finish();
			}
			else {
				showFlashView();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A repeated deep link reaches this activity here; it is forwarded only when a main screen
		// exists, otherwise nothing happens.
		if(intent != null 
				&& intent.getData() != null 
				&& "com.jd.id".equals(intent.getData().getScheme())
				&& AppConfig.getInst().hasMainActivity()) {
			gotoMainPage();;
		}
	}

	/**
	 * Returns true when the shown flag is unset, or when the stored guide version is empty or
	 * differs from the current version name. So the guide shows on a first launch and after a
	 * version change, and is skipped only when the flag is set and the versions match.
	 */
	private boolean showViewPager() {
		boolean ret = true;
		if (!SharePreferenceUtil.getInstance().getBoolean(SHOW_VIEW_PAGER)) {
			ret = true;
		} else {
			ret = false;
		}

		String version = SharePreferenceUtil.getInstance().getString(
				VIEWPAGER_VERSION);
		if (TextUtils.isEmpty(version)) {
			ret = true;
		} else if (!version.equals(ManifestUtil.getVersionName(getApplicationContext()))) {
			ret = true;
		}
		return ret;
	}

	private void showFlashView() {
		mImageView = (ImageView) View.inflate(this, R.layout.activity_flash,
				null);
		setContentView(mImageView);
		Animation anim = null;
		// Any failure to load the animation leaves anim null, which switches to the timed fallback
		// below.
		try {
			anim = AnimationUtils.loadAnimation(this, R.anim.flash_alpha_anim);
		} catch (Exception e) {

		}
		if (anim != null) {
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					if (mRunnable != null) {
						runOnUiThread(mRunnable);
					}
				}
			});
			mImageView.startAnimation(anim);
		} else {
			mImageView.postDelayed(mRunnable, 1500);
		}
	}

	private void gotoMainPage() {
		UIHelper.showMain(this, 0);
		finish();
	}

	private void gotoGuide() {
		// Only the guide path clears the category data; the main-page path leaves it as it is.
		DbHelper.deleteAllCategory();
		UIHelper.showFlashViewPager(this);
		finish();
	}

	private void releaseBitmap() {
		if (mImageView != null) {
			mImageView.clearAnimation();
			// Removes the 1500 ms fallback if it is still pending.
			mImageView.removeCallbacks(mRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseBitmap();
		mRunnable = null;
		mImageView = null;
	}

}
