/*
 * Shows the all-orders screen: it inflates fragment_all_order, hides the navigation bar once the
 * view exists, and looks up the list view, which the shown code gives no adapter.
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
import jd.cdyjy.overseas.market.indonesia.ui.adapter.AllOrderAdapter;

public class FragmentAllOrder extends BaseNavigationFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private AllOrderAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ViewGroup navigationBar, Bundle savedInstanceState) {
        // Inflates a new view on each call, unlike the repair form, which reuses its root; the
        // container adds the view itself.
        return inflater.inflate(R.layout.fragment_all_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNavigationBar().hide();
        mListView = (ListView) view.findViewById(R.id.fragment_all_order_list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

    }
}
