/*
 * A collapsible filter section whose header shows a label and the chosen item's f2 text, with an
 * arrow icon that tracks whether the list is open. Every view creation builds a fresh adapter.
 * Once the activity is created, InitData fills it from the FragmentFilterFirst fragment through
 * data type 0, and UpdateData can later replace the items. Tapping the header toggles the list and
 * the arrow together. Picking a row stores its index, a reset notification clears it, and getParam
 * returns the chosen item or null.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FilterCountryAdapter;

public class FragmentFilterCountry extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{

    private View mRootView;
    private View mClickView;
    private TextView mCountryName;
    private TextView mCountryType;
    private ImageView mArrowImg;
    private ListView mListView;
    private FilterCountryAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mRootView == null)
            mRootView = inflater.inflate(R.layout.layout_filter_first_item,container,false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mClickView = view.findViewById(R.id.layout_filter_first_line);
        mClickView.setOnClickListener(this);
        mCountryName = (TextView)view.findViewById(R.id.item_filter_name);
        mCountryType = (TextView)view.findViewById(R.id.item_filter_classification);
        mCountryName.setText(getResources().getString(R.string.filter_country));
        mCountryType.setText(getResources().getString(R.string.filter_all));
        mArrowImg = (ImageView)view.findViewById(R.id.item_filter_arrow);
        mListView = (ListView)view.findViewById(R.id.fragment_filter_first_list);
        // Unlike the category section, a new adapter is made on every onViewCreated, even though
        // the root view is reused.
        mAdapter = new FilterCountryAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Type 0 opens the list at creation, and the arrow is switched to the up icon so it
        // matches the open list.
        if(getArguments()!=null && getArguments().getInt("type")==0){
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
     * Relies on the parent being registered under its class name as tag, and asks it for data type
     * 0.
     */
    private void InitData(){
        FragmentFilterFirst parent = (FragmentFilterFirst)getActivity().getSupportFragmentManager().findFragmentByTag(FragmentFilterFirst.class.getName());
        ArrayList<Object> data = parent.getDataByType(0);
        mAdapter.setItems(data);
    }

    /**
     * Has no effect before the adapter exists; otherwise it replaces the items and redraws the
     * list.
     */
    public void UpdateData(ArrayList<Object> data){
        if(mAdapter != null){
            mAdapter.setItems(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_filter_first_line:
                // The arrow is changed in the same step as the list, so the up icon always means
                // the list is showing.
                if(mListView.getVisibility() == View.VISIBLE){
                    mListView.setVisibility(View.GONE);
                    mArrowImg.setImageResource(R.drawable.ic_dropdown);
                }else{
                    mListView.setVisibility(View.VISIBLE);
                    mArrowImg.setImageResource(R.drawable.ic_up_indicator);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        String action = intent.getStringExtra("key");
        // A reset restores the "all" label and sets index -1, which getParam treats as no choice.
        if(action.equals("notify_filter_reset")){
            mCountryType.setText(getResources().getString(R.string.filter_all));
            mAdapter.setSelIndex(-1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are assumed to be CountryVo, and f2 is the text shown in the header.
        EntitySearchResult.Data.F3.CountryVo data = (EntitySearchResult.Data.F3.CountryVo)mAdapter.items().get(position);
        mCountryType.setText(data.f2);

        mAdapter.setSelIndex(position);
    }

    /**
     * Returns the item at the stored index, or null when there is no adapter or the index is -1.
     */
    public Object getParam(){
        Object selData = null;
        if(mAdapter != null && -1 != mAdapter.getSelIndex()){
            selData = mAdapter.items().get(mAdapter.getSelIndex());
        }
        return selData;
    }

}
