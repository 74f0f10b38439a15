package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGetHomeTab;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentHomeChild;

/**
 * 主页TAB页面: one FragmentHomeChild per home tab, given the tab's "id" and "name".
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<EntityGetHomeTab.Data> mDatas;

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setIems(ArrayList<EntityGetHomeTab.Data> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public ArrayList<EntityGetHomeTab.Data> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putLong("id", mDatas.get(position).id);
        args.putString("name", mDatas.get(position).name);
        Fragment fragment = new FragmentHomeChild();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentHomeChild fragment = (FragmentHomeChild) super.instantiateItem(container, position);
        // The pager keeps pages by position, so a page made for an earlier tab list is moved to
        // this position's tab.
        fragment.changeTabId(mDatas.get(position).id, mDatas.get(position).name);
        return fragment;
    }
}
