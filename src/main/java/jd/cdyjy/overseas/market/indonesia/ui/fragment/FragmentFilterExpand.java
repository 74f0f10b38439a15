/*
 * A collapsible filter section for several parameters at once, where each item keeps its own
 * choice in childId, id and childName. Items are loaded through data type 4 from the
 * FragmentFilterFirst fragment once the activity exists, and UpdateData can replace them. Tapping
 * a row shows its f2 text, stores the index and reports (4, position) to the hosting
 * ActivityGoodsList. A reset notification clears the index and every item's choice. getParam joins
 * the chosen pairs into one string.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityGoodsList;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FilterExpandPatameterAdapter;

public class FragmentFilterExpand extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{

    private View mRootView;
    private View mClickView;
    private TextView mExpandName;
    private TextView mExpandType;
    private ImageView mArrowImg;
    private ListView mListView;
    private FilterExpandPatameterAdapter mAdapter;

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
        mExpandName = (TextView)view.findViewById(R.id.item_filter_name);
        mExpandType = (TextView)view.findViewById(R.id.item_filter_classification);
        mArrowImg = (ImageView)view.findViewById(R.id.item_filter_arrow);
        // The header's summary text is hidden for this section. Reset, row taps and updateData
        // still write to it, while the chosen values are kept on the items themselves.
        mExpandType.setVisibility(View.GONE);
        mExpandName.setText(getResources().getString(R.string.filter_expand));
        mExpandType.setText(getResources().getString(R.string.filter_all));
        mListView = (ListView)view.findViewById(R.id.fragment_filter_first_list);
        mAdapter = new FilterExpandPatameterAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Type 4 opens the list at creation and turns the arrow up to match.
        if(getArguments()!=null && getArguments().getInt("type")==4){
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
     * Asks the parent fragment, found by its class-name tag, for data type 4.
     */
    private void InitData(){
        FragmentFilterFirst parent = (FragmentFilterFirst)getActivity().getSupportFragmentManager().findFragmentByTag(FragmentFilterFirst.class.getName());
        ArrayList<Object> data = parent.getDataByType(4);
        mAdapter.setItems(data);
    }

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
                // The list and the arrow icon change together on each header tap.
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
        // A reset clears the row index first, then wipes the per-item choices through ReSetItem.
        if(action.equals("notify_filter_reset")){
            mExpandType.setText(getResources().getString(R.string.filter_all));
            mAdapter.setSelIndex(-1);
            ReSetItem();
        }
    }

    /**
     * Every item gets id -1 and an empty childId, the two markers getParam skips, and childName
     * goes back to the "all" text. Every item must be an ExpandParameterVo or the cast fails. The
     * final notifyDataSetChanged redraws the rows with the cleared values.
     */
    private void ReSetItem(){
        List<Object> lst = mAdapter.items();
        for(Object item:lst){
            EntitySearchResult.Data.F3.ExpandParameterVo data = (EntitySearchResult.Data.F3.ExpandParameterVo)item;
            data.id = -1L;
            data.childId = "";
            data.childName = getResources().getString(R.string.filter_all);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored index and header text are set before the activity is told about the tap. The
        // cast to ActivityGoodsList fails under any other host activity.
        EntitySearchResult.Data.F3.ExpandParameterVo data = (EntitySearchResult.Data.F3.ExpandParameterVo)mAdapter.items().get(position);
        mExpandType.setText(data.f2);
        mAdapter.setSelIndex(position);

        ((ActivityGoodsList)getActivity()).FirstFilterItemClick(4,position);
    }

    // Joins every chosen parameter as "childId|id", separated by '_'
    public Object getParam(){
        // Example: items (childId "12", id 5), (childId "", id 3) and (childId "7", id 9) build
        // "12|5_7|9_", which is then trimmed to "12|5_7|9".
        StringBuffer sb = null;
        if(mAdapter != null){
            sb = new StringBuffer();
            List<Object> lst = mAdapter.items();
            for(Object item:lst){
                EntitySearchResult.Data.F3.ExpandParameterVo data = (EntitySearchResult.Data.F3.ExpandParameterVo)item;
                // An item counts only when both its childId is non-empty and its id is not -1,
                // exactly the two values ReSetItem writes.
                if(!TextUtils.isEmpty(data.childId) && -1!=data.id){
                    sb.append(data.childId).append("|").append(data.id).append("_");
                }
            }
            // Drops the single trailing '_'. When no item qualifies, sb stays empty and the result
            // is an empty string, not null.
            if(sb.length()>0)
                sb = new StringBuffer(sb.substring(0,sb.length()-1));
        }
        // Null comes back only when the adapter was never built.
        return sb != null?sb.toString():null;
    }

    /**
     * Only the hidden header text is set from value; key is unused.
     */
    public void updateData(String key,String value){
        mExpandType.setText(value);
    }

}
