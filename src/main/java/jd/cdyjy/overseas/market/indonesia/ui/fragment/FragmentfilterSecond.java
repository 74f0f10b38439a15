/*
 * Second-level filter panel of the goods-list screen: it lists brand or category entries, marks
 * the one matching a given id and forwards choices to the hosting ActivityGoodsList. The owner
 * calls setFilterData first; onViewCreated then binds the views and pushes the type, the selected
 * position, the items and the title into FilterSecondAdapter. List taps, the "all" entry and the
 * back button each call a method on the activity, so the host must be an ActivityGoodsList or the
 * cast fails.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityGoodsList;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FilterSecondAdapter;

public class FragmentfilterSecond extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView mName;
    private View mBack;
    private ListView mListView;
    private TextView mAllTextView;
    private ArrayList<Object> mData;
    private FilterSecondAdapter mAdapter;

    /**
     * -1 means no row is marked as selected.
     */
    private int mSelIndex = -1;
    private String mNameStr;
    private int mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_second, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // InitData reads the fields set by setFilterData, so that call must come before the view
        // is created; later calls do not reach the adapter.
        InitView(view);
        InitData();
    }

    private void InitView(View view) {
        mListView = (ListView) view.findViewById(R.id.fragment_filter_second_list);
        mAdapter = new FilterSecondAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mAllTextView = (TextView) view.findViewById(R.id.fragment_filter_second_all);
        mAllTextView.setOnClickListener(this);

        mName = (TextView) view.findViewById(R.id.fragment_filter_second_name);
        mBack = view.findViewById(R.id.fragment_filter_second_back);
        mBack.setOnClickListener(this);
    }

    private void InitData() {
        mAdapter.setType(mType);
        mAdapter.setSel(mSelIndex);
        mAdapter.setItems(mData);
        mName.setText(mNameStr);
    }


    public void setFilterData(long selIndex, int type, String Name, ArrayList<Object> datas) {
        mData = datas;
        mType = type;
        mNameStr = Name;
        // Reset first so a selection from earlier data does not carry over when no entry matches.
        mSelIndex = -1;

        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                Object data = datas.get(i);
                // only brand entries carry a selectable id in f3
                if (data instanceof EntitySearchResult.Data.F3.BrandVo) {
                    EntitySearchResult.Data.F3.BrandVo T = (EntitySearchResult.Data.F3.BrandVo) data;
                    if (!TextUtils.isEmpty(T.f3)) {
                        // Long.parseLong throws NumberFormatException if f3 is not a number. For
                        // example, selIndex 12 and an entry whose f3 is "12" at position 3 give
                        // mSelIndex 3; the first match wins.
                        if (Long.parseLong(T.f3) == selIndex) {
                            mSelIndex = i;
                            break;
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With type 4 the entries are cast to BrandVo and f3 and f2 are passed; any other type
        // casts them to CategoryVo and passes f2 as a string together with f1.
        if (4 == mType) {
            EntitySearchResult.Data.F3.BrandVo T = (EntitySearchResult.Data.F3.BrandVo) mData.get(position);
            ((ActivityGoodsList) getActivity()).SecondFilterItemClick(T.f3, T.f2);
        } else {
            EntitySearchResult.Data.F3.CategoryVo T = (EntitySearchResult.Data.F3.CategoryVo) mData.get(position);
            ((ActivityGoodsList) getActivity()).SecondFilterItemClick(String.valueOf(T.f2), T.f1);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_filter_second_back:
                ((ActivityGoodsList) getActivity()).CloseSecondFilterItem();
                break;
            // The "all" entry passes "-1" as the id together with the localized "all" label.
            case R.id.fragment_filter_second_all:
                ((ActivityGoodsList) getActivity()).
                        SecondFilterItemClick(String.valueOf(-1), getResources().getString(R.string.filter_all));
                break;
            default:
                break;
        }
    }
}
