/*
 * List adapter that shows String search entries using the item_search_recent row, with its
 * classification and arrow views hidden. It also records a selected index that callers can set and
 * read back.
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

public class SearchLinkAdapter extends VHAdapter {
    private Context mContext;
    /**
     * -1 before any selection; getSelIndex returns it unchanged.
     */
    private int mCurrentIndex = -1;

    public SearchLinkAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the parent but not attaching it keeps the row's XML layout params.
        return inflater.inflate(R.layout.item_search_recent, parent, false);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        VHAdapter.VH vh = new VHSecondLevel();
        return vh;
    }


    public void setSelIndex(int sel) {
        // Stores the index, then notifies so the list redraws.
        mCurrentIndex = sel;
        notifyDataSetChanged();
    }

    public int getSelIndex() {
        return mCurrentIndex;
    }

    public void updateSecondData(int pos, String data) {
    }

    public class VHSecondLevel extends VHAdapter.VH {

        private TextView mName;
        private TextView mClassification;
        private ImageView mImageView;

        @Override
        public void setupViewItem(View v, int pos) {
            mName = (TextView) v.findViewById(R.id.item_filter_name);
            mClassification = (TextView) v.findViewById(R.id.item_filter_classification);
            mImageView = (ImageView) v.findViewById(R.id.item_filter_arrow);
        }

        @Override
        public void fillViewItem(Object obj, int position) {
            String key = (String) obj;
            // Each item must be a String; the classification and arrow views are hidden on every
            // bind.
            mName.setText(key);
            mClassification.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
        }
    }

}
