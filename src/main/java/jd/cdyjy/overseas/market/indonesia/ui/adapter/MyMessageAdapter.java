/*
 * Supplies rows for a message list. createItemView inflates an item_my_message row,
 * createViewHolder hands back a VHClassification, and that holder looks up its description and
 * time text views when a row is set up. setEditMode stores an edit flag.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;

/**
 * Comment : 我的消息
 */
public class MyMessageAdapter extends VHAdapter {
    private Context mContext;
    private boolean mIsEdit = false;

    public MyMessageAdapter(Activity activity) {
        super(activity);
        // The activity is kept as the context because createItemView fetches the layout inflater
        // service from it.
        mContext = activity;
    }

    @Override
    protected View createItemView(int viewType, ViewGroup parent) {
        // Passing false for attachToRoot applies the parent's layout params to the row without
        // adding the row to the parent here.
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_my_message, parent, false);
    }

    @Override
    protected VH createViewHolder(int viewType) {
        VH vh = new VHClassification();
        return vh;
    }

    /**
     * Only stores the flag; nothing here refreshes the rows after it changes.
     */
    public void setEditMode(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public class VHClassification extends VH {
        private TextView mTvDes;
        private TextView mTvDetail;
        private TextView mTvTime;

        @Override
        public void setupViewItem(View view, int position) {
            mTvDes = (TextView) view.findViewById(R.id.item_wish_list_des);
            mTvTime = (TextView) view.findViewById(R.id.item_wish_list_price);
        }

        @Override
        public void fillViewItem(Object data, int position) {
        }
    }
}
