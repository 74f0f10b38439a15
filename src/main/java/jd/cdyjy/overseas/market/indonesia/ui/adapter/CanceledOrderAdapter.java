/*
 * Builds rows for a canceled-order list where each item is a plain String shown as the row's
 * description. An outside listener, given through setClickListener, is attached to each row's
 * evaluation view. That view carries its row position as a tag, so one shared listener can tell
 * rows apart.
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

public class CanceledOrderAdapter extends VHAdapter {
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public CanceledOrderAdapter(Activity c) {
        super(c);
        this.mContext = c;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    @Override
    protected View createItemView(int position, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with no parent, so the row root's layout attributes are not applied against the
        // list.
        return inflater.inflate(R.layout.item_canceled_order, null);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        return new VHClassification();
    }

    public class VHClassification extends VHAdapter.VH {
        private ImageView mImgIcon;
        private TextView mTvDescription;
        private TextView mTvPrice;
        private TextView mTvEvaluation;

        @Override
        public void setupViewItem(View v, int position) {
            mImgIcon = (ImageView) v.findViewById(R.id.item_all_order_icon);
            mTvDescription = (TextView) v.findViewById(R.id.item_all_order_des);
            mTvPrice = (TextView) v.findViewById(R.id.item_all_order_price);
            mTvEvaluation = (TextView) v.findViewById(R.id.tem_all_order_evaluation);
        }

        @Override
        public void fillViewItem(Object obj, int position) {
            // Items must be Strings; any other type throws ClassCastException here.
            String str = (String) obj;
            mTvDescription.setText(str);
            // Stores the position as an Integer tag for the shared listener to read back on click.
            mTvEvaluation.setTag(position);
            // A listener set after rows were filled reaches only rows filled afterwards.
            if (mOnClickListener != null) {
                mTvEvaluation.setOnClickListener(mOnClickListener);
            }
        }
    }
}
