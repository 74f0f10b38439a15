/*
 * Runs the transport section of a filter panel as a collapsible list with a single selection kept
 * in the adapter's index, where -1 means none. The list items come from the FragmentFilterFirst
 * registered under its class-name tag (type 1). A tap stores the position and shows the item's f2
 * in the header, getParam returns that item or null, and a reset broadcast clears the choice.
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
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FilterTransportAdapter;

public class FragmentFilterTransport extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View mRootView;
    private View mClickView;
    private TextView mTransportName;
    private TextView mTransportType;
    private ListView mListView;
    private FilterTransportAdapter mAdapter;
    private ImageView mArrowImg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and returned on later calls, so the list and its selection
        // carry over when the view is recreated.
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
        mTransportName = (TextView) view.findViewById(R.id.item_filter_name);
        mTransportType = (TextView) view.findViewById(R.id.item_filter_classification);
        mTransportName.setText(getResources().getString(R.string.filter_tansport));
        mArrowImg = (ImageView) view.findViewById(R.id.item_filter_arrow);

        mListView = (ListView) view.findViewById(R.id.fragment_filter_first_list);
        // The adapter is built once, and its listener and the "all" header text are set only on
        // that first pass.
        if (mAdapter == null) {
            mAdapter = new FilterTransportAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            mTransportType.setText(getResources().getString(R.string.filter_all));
        }

        // Type 1 matches the key InitData uses, so when the panel opens on transport the list
        // starts expanded with the up arrow.
        if (getArguments() != null && getArguments().getInt("type") == 1) {
            mListView.setVisibility(View.VISIBLE);
            mArrowImg.setImageResource(R.drawable.ic_up_indicator);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InitData();
    }

    /**
     * The FragmentFilterFirst found by tag is cast and used without a null check, so it must
     * already be added before onActivityCreated.
     */
    private void InitData() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(FragmentFilterFirst.class.getName());
        ArrayList<Object> objects = ((FragmentFilterFirst) fragment).getDataByType(1);
        mAdapter.setItems(objects);
    }

    /**
     * Does nothing until onViewCreated has created the adapter.
     */
    public void UpdateData(ArrayList<Object> objects) {
        if (mAdapter != null) {
            mAdapter.setItems(objects);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_filter_first_line:
                // The list visibility and arrow icon always change together, so the arrow matches
                // the list state.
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
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        // Setting the index to -1 makes getParam return null until another item is tapped.
        if (intent.getStringExtra("key").equals("notify_filter_reset")) {
            mTransportType.setText(getResources().getString(R.string.filter_all));
            mAdapter.setSelIndex(-1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items must be TransportVo, since the cast fails for any other type the data source
        // supplies.
        EntitySearchResult.Data.F3.TransportVo transportVo = (EntitySearchResult.Data.F3.TransportVo) mAdapter.items().get(position);
        mTransportType.setText(transportVo.f2);
        mAdapter.setSelIndex(position);
    }

    public Object getParam() {
        // -1 is the only value treated as "no choice"; any other index is used as a position in
        // the adapter's items.
        if (null != mAdapter && (-1 != mAdapter.getSelIndex())) {
            return mAdapter.items().get(mAdapter.getSelIndex());
        }
        return null;
    }
}
