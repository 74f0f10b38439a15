/*
 * Sets up a product specification screen. Android calls onContentChanged from inside
 * setContentView in onCreate, so all wiring happens during creation. That wiring adds a "more"
 * item to the navigation bar, asks the layout-declared spec fragment to load the product id from
 * the intent, and hands the intent's ShareData to a quick-navigation fragment. Tapping "more" adds
 * that fragment the first time, then toggles it by attach and detach. Network changes show or hide
 * a tip view.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.ShareData;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentProductSpecification;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentQuickNavigation;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

/**
 * product specification
 * 
 */
public class ActivityProductSpecification extends BaseActivity {

	public final static String EXTRA_PRODUCT_ID = "ProductId";
	public final static String EXTRA_SHARE_DATA = "ShareData";

	/**
	 * Assigned in onContentChanged; onNetworkChanged reads it without a null check, so it relies
	 * on the layout having been set first.
	 */
	private View mNoNetworkTip;
	private FragmentQuickNavigation mFragmentQuickNavigation;

	public ActivityProductSpecification() {
		// Created eagerly so the "more" handler always has an instance. It is swapped for the
		// fragment manager's copy in onContentChanged when one was restored under the class-name
		// tag, which avoids a second, duplicate instance after recreation.
		mFragmentQuickNavigation = new FragmentQuickNavigation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_specification);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		NavigationBar navigationBar = getNavigationBar();
		// ORing with 1 sets the lowest display-option bit and keeps every bit already set.
		navigationBar.setDisplayOptions(navigationBar.getDisplayOptions()
				| 1);

		// add more action
		navigationBar.getSecondaryNavigationBarItemGroup()
				.addNavigationBarItem(navigationBar.newNavigationBarItem(
						R.id.more, "", R.drawable.ic_action_more,
						5));

		mNoNetworkTip = findViewById(R.id.noNetwordTip);

		FragmentProductSpecification fragment = (FragmentProductSpecification) getSupportFragmentManager()
				.findFragmentById(R.id.productSpecification);
		// With no product id extra the fragment is asked to load id 0.
		fragment.load(getIntent().getLongExtra(EXTRA_PRODUCT_ID, 0));
		// After recreation the fragment manager may already hold the previously added
		// quick-navigation fragment under its class-name tag.
		FragmentQuickNavigation restored = (FragmentQuickNavigation) getSupportFragmentManager()
				.findFragmentByTag(FragmentQuickNavigation.class.getName());
		if (restored != null) {
			mFragmentQuickNavigation = restored;
		}
		//reset the ShareData
		mFragmentQuickNavigation
		.setShareData((ShareData) getIntent().getSerializableExtra(
				EXTRA_SHARE_DATA));
	}

	@Override
	public void onNavigationItemClick(NavigationBarItem item) {
		switch (item.getId()) {
		case R.id.more:
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// A missing tag means the fragment was never added in this manager, so it is added
			// over the whole content area; otherwise its detached state decides whether to attach
			// or detach.
			if (fm.findFragmentByTag(FragmentQuickNavigation.class.getName()) == null) {
				// display quick navigation fragment

				ft.add(android.R.id.content, mFragmentQuickNavigation,
						FragmentQuickNavigation.class.getName());
			} else {
				// hide or display
				if (mFragmentQuickNavigation.isDetached()) {
					// display on
					ft.attach(mFragmentQuickNavigation);
				} else {
					// hide on
					ft.detach(mFragmentQuickNavigation);
				}
			}

			// Unlike commit, this does not throw when state is already saved, at the cost of the
			// change possibly being lost on restore.
			ft.commitAllowingStateLoss();
			break;

		}
	}

	@Override
	public void onNetworkChanged() {
		mNoNetworkTip
				.setVisibility(NetUtils
						.isNetworkAvailable(getApplicationContext()) ? View.GONE
						: View.VISIBLE);
	}
}
