/*
 * Shows a canceled-order list, hiding the navigation bar and filling the adapter with five fixed
 * strings. Tapping a row opens the fill-order screen, while clicks the adapter passes to this
 * fragment open evaluation or search by view id.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseNavigationFragment;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityEvaluation;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFillOrder;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySearch;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.CanceledOrderAdapter;

public class FragmentCanceledOrder extends BaseNavigationFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private CanceledOrderAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ViewGroup navigationBar, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_canceled_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This screen runs without the base fragment's navigation bar.
        getNavigationBar().hide();
        mListView = (ListView) view.findViewById(R.id.fragment_classification_list);
        mAdapter = new CanceledOrderAdapter(getActivity());
        // Registers this fragment with the adapter as its click listener, which is how onClick
        // receives the evaluation and search ids.
        mAdapter.setClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        InitData();
    }

    /**
     * Adds five fixed strings; each onViewCreated builds a fresh adapter first, so they are not
     * added twice.
     */
    private void InitData() {
        if (mAdapter != null) {
            mAdapter.add("car");
            mAdapter.add("phone");
            mAdapter.add("food");
            mAdapter.add("shooes");
            mAdapter.add("clothing");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row opens the same screen; position and id are not used.
        openActivity(ActivityFillOrder.class);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two handled here do nothing.
        switch (v.getId()) {
            case R.id.tem_all_order_evaluation:
                openActivity(ActivityEvaluation.class);
                break;
            case R.id.layout_search:
                openActivity(ActivitySearch.class);
                break;
        }
    }
}
