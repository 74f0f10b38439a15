/*
 * Shows a dialog that lists shipping cost entries, one row per item with its name and cost, and
 * closes when OK is tapped. The caller passes the list with setDataList before the dialog's view
 * is created. initView then hands that same list to ShipCostDetailAdapter, which builds rows with
 * a ViewHolder and highlights certain entries. A list set after the view exists does not reach the
 * adapter.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;

public class FragmentShippCostDetail extends DialogFragment implements View.OnClickListener {

    private TextView mTvOK;
    private ListView mListView;
    private ShipCostDetailAdapter mAdapter;
    private ArrayList<EntityBuyNow.OneF10> mItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootview = inflater.inflate(R.layout.fragment_shipping_cost_detail, container, false);
        initView(rootview);
        return rootview;
    }

    private void initView(View rootView) {
        mTvOK = (TextView) rootView.findViewById(R.id.shipping_cost_detail_ok);
        mTvOK.setOnClickListener(this);
        mListView = (ListView) rootView.findViewById(R.id.shipping_cost_detail_content);
        mAdapter = new ShipCostDetailAdapter(getActivity());
        mAdapter.setItems(mItems);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The list is read only when the view is built, so this must be called before the dialog is
     * shown.
     */
    public void setDataList(ArrayList<EntityBuyNow.OneF10> items) {
        mItems = items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shipping_cost_detail_ok:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Holds a row's two text views, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView tvName;
        public TextView tvCost;
    }

    public class ShipCostDetailAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<EntityBuyNow.OneF10> mItems;

        public ShipCostDetailAdapter(Activity c) {
            this.mContext = c;
        }

        public void setItems(ArrayList<EntityBuyNow.OneF10> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            // A null list gives an empty dialog.
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions out of range, or a missing list, return null instead of throwing.
            return mItems != null && position >= 0 && position < mItems.size() ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since entries have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its holder as its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ship_cost_datail_group, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.item_ship_cost_detail_group_name);
                holder.tvCost = (TextView) convertView.findViewById(R.id.item_ship_cost_detail_group_cost);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Data is bound only for an existing, non-null item at a valid position.
            if (mItems != null && position >= 0 && position < mItems.size() && mItems.get(position) != null) {
                holder.tvCost.setText(mItems.get(position).f10);
                holder.tvName.setText(mItems.get(position).f7);

                // Entries whose f14 equals 1 get white text on the R.drawable.jingdong background,
                // except the entry whose f7 is "BEST COMBO".
                if (mItems.get(position).f14 == 1 && !"BEST COMBO".equals(mItems.get(position).f7)) {//红色打印
                    holder.tvName.setTextColor(Color.WHITE);
                    holder.tvName.setBackgroundResource(R.drawable.jingdong);
                } else { //恢复原样打印
                    // Color and background are both reset because a recycled row may still carry
                    // the highlight of an earlier entry; resource 0 removes the background.
                    holder.tvName.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                    holder.tvName.setBackgroundResource(0);
                }
            }
            return convertView;
        }
    }
}
