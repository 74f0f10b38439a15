/*
 * A collapsible category filter section. Its header row shows a label and the picked item's text,
 * and a list below holds the items. When the activity is created, the items are loaded from the
 * FragmentFilterFirst fragment, found by its class name used as a tag, through data type 2.
 * UpdateData can later replace them. Tapping the header shows or hides the list, and picking a row
 * stores its index in the adapter. A reset notification clears that index, and getParam returns
 * the picked item or null.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FilterCategoryAdapter;

public class FragmentFilterCategory extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * Inflated only once and then kept, so a later onCreateView hands back the same root view
     * instead of inflating a new one.
     */
    private View mRootView;
    private View mClickView;
    private TextView mCategoryName;
    private TextView mCategoryType;
    private ListView mListView;
    private FilterCategoryAdapter mAdapter;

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
        mCategoryName = (TextView)view.findViewById(R.id.item_filter_name);
        mCategoryType = (TextView)view.findViewById(R.id.item_filter_classification);

        mCategoryName.setText(getResources().getString(R.string.filter_category));
        mCategoryName.setText(getResources().getString(R.string.filter_category));
        mListView = (ListView)view.findViewById(R.id.fragment_filter_first_list);
        // The list is shown at creation only when argument "type" is 2, the same number InitData
        // passes to the parent. Otherwise the list keeps the visibility the layout gives it.
        if(getArguments()!=null && getArguments().getInt("type")==2){
            mListView.setVisibility(View.VISIBLE);
        }
        // Only the first pass builds the adapter, attaches it and the item listener to the list,
        // and sets the header to the "all" text. The adapter and its selection index then live on
        // in the field.
        if(mAdapter == null){
            mAdapter = new FilterCategoryAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            mCategoryType.setText(getResources().getString(R.string.filter_all));
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InitData();
    }

    /**
     * Runs from onActivityCreated, so mAdapter already exists. The parent must already be
     * registered in the activity's fragment manager under its class name as tag.
     */
    private void InitData(){
        FragmentFilterFirst parent = (FragmentFilterFirst)getActivity().getSupportFragmentManager().findFragmentByTag(FragmentFilterFirst.class.getName());
        ArrayList<Object> data = parent.getDataByType(2);
        mAdapter.setItems(data);
    }

    /**
     * Swaps in new items and redraws the list. Nothing happens if onViewCreated has not built the
     * adapter yet.
     */
    public void UpdateData(ArrayList<Object> data){
        if(mAdapter != null){
            mAdapter.setItems(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        String action = intent.getStringExtra("key");
        // A reset puts the header back to "all" and sets index -1, the value that makes getParam
        // return null.
        if(action.equals("notify_filter_reset")){
            mCategoryType.setText(getResources().getString(R.string.filter_all));
            mAdapter.setSelIndex(-1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are cast to CategoryVo, and their f1 field is the text copied into the header.
        EntitySearchResult.Data.F3.CategoryVo data = (EntitySearchResult.Data.F3.CategoryVo)mAdapter.items().get(position);
        mCategoryType.setText(data.f1);
        mAdapter.setSelIndex(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_filter_first_line:
                // Each tap on the header flips the list between visible and gone.
                if(mListView.getVisibility() == View.VISIBLE){
                    mListView.setVisibility(View.GONE);
                }else{
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the item at the stored index; for example, after tapping the fourth row it returns
     * items().get(3). Returns null when there is no adapter or the index is -1.
     */
    public Object getParam(){
        Object selData = null;
        if(mAdapter != null && -1 != mAdapter.getSelIndex()){
            selData = mAdapter.items().get(mAdapter.getSelIndex());
        }
        return selData;
    }

    /**
     * Only the header text changes; key is not read.
     */
    public void updateData(String key,String value){
        mCategoryType.setText(value);
    }

}
