/*
 * Lists second-level filter options in item_filter_second rows, rendering either brands or
 * categories depending on mType. setType and setSel only store values and never trigger a redraw,
 * so callers must refresh the list themselves for a change to show. A check image appears only in
 * brand mode, and only on the row whose position equals mIndex.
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

public class FilterSecondAdapter extends VHAdapter {
    private Context mContext;

    /**
     * -1 until setSel is called, so no row is checked by default.
     */
    private int mIndex = -1;
    /**
     * Defaults to 0, which renders categories. It must match the item class in the data, or the
     * casts in fillViewItem throw ClassCastException.
     */
    private int mType;
    public FilterSecondAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    protected View createItemView(int parentWidth, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_filter_second, parent, false);
        return view;
    }

    @Override
    protected VH createViewHolder(int type) {
        VHClassification holder = new VHClassification();
        return holder;
    }

    public void setType(int type){
        mType = type;
    }

    public void setSel(int sel){
        mIndex = sel;
    }

    public class VHClassification extends VH {
        private TextView mTextView;
        private ImageView mCheckImageView;


        @Override
        public void setupViewItem(View view, int position) {
            mTextView = (TextView) view.findViewById(R.id.item_filter_second_text);
            mCheckImageView = (ImageView) view.findViewById(R.id.item_filter_second_check);
        }

        @Override
        public void fillViewItem(Object object, int position) {
            // type 4 lists brands, anything else lists categories
            if (4 == mType) {
                // Brand rows take their name from f2 and show the check only at the selected
                // position.
                EntitySearchResult.Data.F3.BrandVo vo = (EntitySearchResult.Data.F3.BrandVo)object;
                mTextView.setText(vo.f2);
                if (mIndex == position){
                    mCheckImageView.setVisibility(View.VISIBLE);
                }else {
                    mCheckImageView.setVisibility(View.GONE);
                }
            }else {
                // Category rows take their name from f1.
                EntitySearchResult.Data.F3.CategoryVo vo = (EntitySearchResult.Data.F3.CategoryVo)object;
                mTextView.setText(vo.f1);
                // Category rows never show the check, whatever mIndex holds.
                mCheckImageView.setVisibility(View.GONE);
            }
        }
    }
}
