/*
 * Full-screen guide pager shown on a first launch or after a version change: the navigation bar is
 * hidden and a FlashViewPagerAdapter supplies the pages. onDestroy detaches the adapter from the
 * pager.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FlashViewPagerAdapter;

public class ActivityFlashViewPager extends BaseActivity {
	private ViewPager mViewPager;
	private FlashViewPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_flash_viewpager);
		getNavigationBar().hide();
		mViewPager = (ViewPager) findViewById(R.id.acty_flash_viewpager);
		mAdapter = new FlashViewPagerAdapter(this);
		mViewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNetworkChanged() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewPager.setAdapter(null);
		mAdapter = null;
	}

}
