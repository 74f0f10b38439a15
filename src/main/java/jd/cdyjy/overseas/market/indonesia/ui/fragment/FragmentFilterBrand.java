/*
 * Shows the brand part of a search filter: a header row that expands or collapses a list of
 * brands, one of which can be selected. The brand items come from the FragmentFilterFirst found in
 * the activity's fragment manager under its class-name tag, and that fragment also gets a
 * checkIsChange call after each selection. The selection is held as the adapter's index, where -1
 * means none and the header shows "all". A "notify_filter_reset" local notification returns it to
 * that state. The root view and adapter are kept across view recreation, so the selection
 * survives.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FilterBrandAdapter;

/**
 * 品牌Brand
 */
public class FragmentFilterBrand extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Inflated once and returned by later onCreateView calls, so the same list view and adapter
     * stay attached.
     */
    private View mRootView;
    private View mClickView;
    private TextView mBrandName;
    private TextView mBrandType;
    private ListView mListView;
    private FilterBrandAdapter mAdapter;
    private ImageView mArrowImg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_filter_first_item, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mClickView = view.findViewById(R.id.layout_filter_first_line);
        mClickView.setOnClickListener(this);
        mBrandName = (TextView) view.findViewById(R.id.item_filter_name);
        mBrandType = (TextView) view.findViewById(R.id.item_filter_classification);
        mBrandName.setText(getResources().getString(R.string.filter_brand));
        mArrowImg = (ImageView) view.findViewById(R.id.item_filter_arrow);

        mListView = (ListView) view.findViewById(R.id.fragment_filter_first_list);
        // The adapter, the item listener and the "all" label are set only the first time. When the
        // view is created again, the existing adapter and the selected brand label remain.
        if (mAdapter == null) {
            mAdapter = new FilterBrandAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            mBrandType.setText(getResources().getString(R.string.filter_all));
        }


        if (getArguments() != null) {
            int type = getArguments().getInt("type");
            // When the arguments carry type 5, the list opens already expanded. 5 is also the key
            // this fragment passes to getDataByType.
            if (type == 5) {
                mListView.setVisibility(View.VISIBLE);
                mArrowImg.setImageResource(R.drawable.ic_up_indicator);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InitData();
    }

    private void InitData() {
        // Looks up FragmentFilterFirst by its class-name tag, so that fragment must already be
        // registered under that tag when this one's activity is created.
        FragmentFilterFirst fragmentFilterFirst = (FragmentFilterFirst) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentFilterFirst.class.getName());
        ArrayList<Object> items = fragmentFilterFirst.getDataByType(5);
        mAdapter.setItems(items);

    }

    /**
     * Replaces the brand items and redraws the list. Calls made before the view was first created
     * are ignored, because the adapter does not exist yet.
     */
    public void UpdateData(ArrayList<Object> brandDatas) {
        if (mAdapter != null) {
            mAdapter.setItems(brandDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_filter_first_line:
                // Toggles the list, with the arrow pointing up while it is expanded and showing
                // the dropdown icon while it is collapsed.
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                    mArrowImg.setImageResource(R.drawable.ic_dropdown);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mArrowImg.setImageResource(R.drawable.ic_up_indicator);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are treated as BrandVo, and f2 becomes the label shown beside the brand header.
        EntitySearchResult.Data.F3.BrandVo vo = (EntitySearchResult.Data.F3.BrandVo) mAdapter.items().get(position);
        mBrandType.setText(vo.f2);
        mAdapter.setSelIndex(position);

        FragmentFilterFirst fragmentFilterFirst = (FragmentFilterFirst) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentFilterFirst.class.getName());
        if (fragmentFilterFirst != null) {
            //检测是否有改变
            fragmentFilterFirst.checkIsChange();
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        if (intent.getStringExtra("key").equals("notify_filter_reset")) {
            mBrandType.setText(getResources().getString(R.string.filter_all));
            mAdapter.setSelIndex(-1);
        }
    }


    public Object getParam() {
        // Returns the selected BrandVo, or null when nothing is selected or the view was never
        // created.
        if (mAdapter != null && -1 != mAdapter.getSelIndex()) {
            return mAdapter.items().get(mAdapter.getSelIndex());
        }
        return null;
    }
}
