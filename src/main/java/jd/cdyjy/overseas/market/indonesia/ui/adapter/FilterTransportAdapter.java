/*
 * Supplies the rows of a single-choice transport filter list. createItemView inflates the shared
 * filter row layout and createViewHolder gives each row a VHSecondLevel. That holder looks up the
 * row's views and then writes one TransportVo into them. The chosen row lives in mCurrentIndex,
 * which setSelIndex changes and getSelIndex reads back.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;

/**
 * Lists TransportVo entries as single-choice rows. Only the row whose position equals
 * mCurrentIndex shows the select mark; -1, as in the other filter rows, marks none.
 */
public class FilterTransportAdapter extends VHAdapter {
    /**
     * Starts at -1 so a new adapter marks no row; any value outside the list's positions has the
     * same effect.
     */
    private int mCurrentIndex = -1;
    private Context mContext;

    public FilterTransportAdapter(Activity activityContext) {
        super(activityContext);
        mContext = activityContext;
    }

    @Override
    protected View createItemView(int viewType, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.item_filter, parent, false);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int viewType) {
        VHAdapter.VH holder = new VHSecondLevel();
        return holder;
    }

    public void updateSecondData(int position, String data) {

    }

    /**
     * Redraws every row, so the mark leaves the old row as it appears on the new one; e.g.
     * setSelIndex(2) after 0 hides row 0's mark and shows row 2's.
     */
    public void setSelIndex(final int index) {
        mCurrentIndex = index;
        notifyDataSetChanged();
    }

    public int getSelIndex() {
        return mCurrentIndex;
    }

    public class VHSecondLevel extends VHAdapter.VH {
        private TextView mName;
        private TextView mClassification;
        private ImageView mImageView;

        @Override
        public void setupViewItem(View itemView, int position) {
            // These cached views are what fillViewItem writes into, so this lookup must run before
            // any fill of the row.
            mName = (TextView) itemView.findViewById(R.id.item_filter_name);
            mClassification = (TextView) itemView.findViewById(R.id.item_filter_classification);
            mImageView = (ImageView) itemView.findViewById(R.id.item_filter_arrow);
        }

        @Override
        public void fillViewItem(Object data, int position) {
            EntitySearchResult.Data.F3.TransportVo secondLevelsItem = (EntitySearchResult.Data.F3.TransportVo) data;
            mName.setText(secondLevelsItem.f2);
            // The shared row layout's classification text is not used for transport entries, so it
            // is hidden on every fill.
            mClassification.setVisibility(View.GONE);
            if (mCurrentIndex == position) {
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.select);
            } else {
                mImageView.setVisibility(View.GONE);
            }
        }
    }
}
