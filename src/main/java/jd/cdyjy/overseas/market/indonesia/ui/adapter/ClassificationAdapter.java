/*
 * Renders the first-level category list, one row per EntityCategoryFirst.Data, with a single
 * highlighted row. The row whose position equals the stored selection index gets white text and
 * the selected background color. Every other row gets gray text and the normal background.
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
import jd.cdyjy.overseas.market.indonesia.entity.EntityCategoryFirst;

public class ClassificationAdapter extends VHAdapter {
    private Context mContext;

    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until
     * setSelIndex is called.
     */
    private int mIndex;

    private boolean mSecondShow = false;

    public ClassificationAdapter(Activity c) {
        super(c);
        mContext = c;
    }

    @Override
    protected View createItemView(int i, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(R.layout.item_classification, viewGroup, false);
    }

    @Override
    protected VH createViewHolder(int i) {
        VH vh = new VHClassification();
        return vh;
    }

    public void setSenondShow(boolean senondShow) {
        mSecondShow = senondShow;
    }

    /**
     * This only stores the index; rows change color when they are next bound, for example after
     * the list is refreshed.
     */
    public void setSelIndex(int index) {
        mIndex = index;
    }

    public int getSelIndex() {
        return mIndex;
    }

    public class VHClassification extends VH {
        private View mView;
        private TextView mTextView;
        private ImageView mArrow;

        public VHClassification() {
            super();
        }

        @Override
        public void setupViewItem(View v, int i) {
            // The background color is applied to the item_classification_line view, not to the
            // whole row.
            mView = v.findViewById(R.id.item_classification_line);
            mTextView = (TextView)v.findViewById(R.id.item_classification_text);
        }

        @Override
        public void fillViewItem(Object data, int i) {
            EntityCategoryFirst.Data d = (EntityCategoryFirst.Data)data;
            mTextView.setText(d.f4);

            // Both branches set the text color and the background, so a recycled row never keeps
            // the previous row's highlight.
            if(i == mIndex){
                mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                mView.setBackgroundColor(mContext.getResources().getColor(R.color.classification_item_select_bg_color));
            } else {
                mTextView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                mView.setBackgroundColor(mContext.getResources().getColor(R.color.classification_item_normal_bg_color));
            }
        }
    }
}
