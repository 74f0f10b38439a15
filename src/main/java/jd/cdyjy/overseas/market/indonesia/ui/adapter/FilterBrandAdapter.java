/*
 * Lists brand filter options from a search result, showing each brand's name and marking at most
 * one selected row with a check drawable. The selection lives in mCurrentIndex, which setSelIndex
 * writes and the holder's fillViewItem reads. A value of -1 matches no position, so nothing is
 * marked until an index is set.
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

public class FilterBrandAdapter extends VHAdapter {
    private Context mContext;

    private int mCurrentIndex = -1;
    public FilterBrandAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    protected View createItemView(int parentWidth, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_filter, parent, false);
        return view;
    }

    @Override
    protected VH createViewHolder(int type) {
        VHSecondLevel holder = new VHSecondLevel();
        return holder;
    }

    public void setSelIndex(int index){
        mCurrentIndex = index;
        // Every visible row is refilled, so the old mark clears and the new one appears in a
        // single pass.
        notifyDataSetChanged();
    }

    public int getSelIndex(){
        return mCurrentIndex;
    }

    public void updateSecondData(int position, String result) {
    }

    public class VHSecondLevel extends VH {
        private TextView mName;
        private TextView mClassification;
        private ImageView mImageView;

        @Override
        public void setupViewItem(View view, int position) {
            mName = (TextView)view.findViewById(R.id.item_filter_name);
            mClassification = (TextView)view.findViewById(R.id.item_filter_classification);
            mImageView = (ImageView) view.findViewById(R.id.item_filter_arrow);
        }

        @Override
        public void fillViewItem(Object obj, int position) {
            // Items must be BrandVo, and any other type throws ClassCastException here. The
            // displayed name comes from f2.
            EntitySearchResult.Data.F3.BrandVo vo = (EntitySearchResult.Data.F3.BrandVo)obj;
            mName.setText(vo.f2);
            // The classification label from the shared item_filter layout is always hidden in this
            // list.
            mClassification.setVisibility(View.GONE);
            // The else branch hides the mark again, so a row view that is refilled for another
            // position drops an earlier selection.
            if (mCurrentIndex == position){
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.select);
            }else {
                mImageView.setVisibility(View.GONE);
            }
        }
    }
}
