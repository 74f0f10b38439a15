/*
 * Shows coupons in two swipeable tabs, one fragment for usable coupons and one for unusable ones.
 * The tabs live in a ViewPager backed by KuponAdapter and linked to CustomTabLayout. Each tab
 * title is formatted with a count taken from the launching intent.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGetHomeTab;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.KuponAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentKuponEnabled;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentKuponUnenabled;
import jd.cdyjy.overseas.market.indonesia.ui.widget.CustomTabLayout;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 优惠券页面
 */
public class ActivityKupon extends BaseActivity {
    private CustomTabLayout mCustomTabLayout;
    private ViewPager mViewPager;
    private KuponAdapter mAdapter;
    private ArrayList<Fragment> mData;
    private ArrayList<EntityGetHomeTab.Data> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kupon);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.mine_frag_kupon);
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        mCustomTabLayout = (CustomTabLayout) findViewById(R.id.activity_kupon_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.activity_kupon_viewpager);
        if(mAdapter == null){
            mAdapter = new KuponAdapter(getSupportFragmentManager());
        }
        // Titles and fragments are built in the same order, usable first, so tab i labels page i.
        // Both lists must exist before they are handed to the adapter and the tab layout below.
        setListData();
        setFragmentData();
        mAdapter.setData(mData);
        mViewPager.setAdapter(mAdapter);
        mCustomTabLayout.setViewPager(mViewPager);
        mCustomTabLayout.setIems(mList);
    }

    private void setFragmentData() {
        mData = new ArrayList<>();
        mData.add(new FragmentKuponEnabled());
        mData.add(new FragmentKuponUnenabled());
    }

    private void setListData() {
        mList = new ArrayList<>();
        // Each count defaults to 0 when the intent carries no "validCoupon_size" or
        // "invalidCoupon_size" extra.
        setmData(getString(R.string.fragment_kupon_enabled,getIntent().getIntExtra("validCoupon_size",0)));
        setmData(getString(R.string.fragment_kupon_unenabled,getIntent().getIntExtra("invalidCoupon_size", 0)));
    }

    /**
     * Wraps a title in an EntityGetHomeTab.Data, the item type the tab layout takes, and appends
     * it to mList.
     */
    private void setmData(String title) {
        EntityGetHomeTab.Data data = new EntityGetHomeTab.Data();
        data.name = title;
        mList.add(data);
    }

    /**
     * Network changes need no handling on this screen.
     */
    @Override
    public void onNetworkChanged() {

    }

}
