/*
 * Fragment pager whose page at each index is the fragment at that index of the list it is given.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 优惠券页面: the coupon list pages, in the order given.
 */
public class KuponAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mData = new ArrayList<>();

    public KuponAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(ArrayList<Fragment> data) {
        // The caller's list is kept as it is rather than copied, so edits made to it later take
        // effect only after another notifyDataSetChanged.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
