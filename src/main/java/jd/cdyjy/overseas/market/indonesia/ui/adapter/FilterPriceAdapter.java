/*
 * Lists price-range filter options. PriceUtils turns each PriceVo's lower bound f1 and upper bound
 * f2 into a readable label, and the selected row is marked with a check drawable. The selection is
 * the mCurrentIndex field set by setSelIndex, which redraws the list; -1 marks nothing.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

public class FilterPriceAdapter extends VHAdapter {
    private Context mContext;

    /**
     * -1 matches no position, so no row is checked until setSelIndex is called.
     */
    private int mCurrentIndex = -1;
    public FilterPriceAdapter(Activity activity) {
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
            // Items must be PriceVo. Non-empty bounds are parsed with new BigDecimal, so a
            // non-numeric string throws NumberFormatException.
            EntitySearchResult.Data.F3.PriceVo vo = (EntitySearchResult.Data.F3.PriceVo)obj;
            if (!TextUtils.isEmpty(vo.f1) && !TextUtils.isEmpty(vo.f2)){
                // Equal bounds show a single formatted price, so f1 "50000" with f2 "50000" gives
                // one price instead of a range.
                if (vo.f1.equals(vo.f2)){
                    mName.setText(PriceUtils.formatPrice(new BigDecimal(vo.f1)));
                }else if("0".equals(PriceUtils.formatPrice(new BigDecimal(vo.f2)))){
                    mName.setText(PriceUtils.formatPrice(new BigDecimal(vo.f1)) + " - "+mContext.getResources().getString(R.string.filter_above));
                }else{
                    mName.setText(PriceUtils.formatPrice(new BigDecimal(vo.f1)) + " - "+ PriceUtils.formatPrice(new BigDecimal(vo.f2)));
                }
            }else if (!TextUtils.isEmpty(vo.f1)){
                mName.setText(PriceUtils.formatPrice(new BigDecimal(vo.f1)));
            }else if (!TextUtils.isEmpty(vo.f2)){
                mName.setText(PriceUtils.formatPrice(new BigDecimal(vo.f2)));
            }else{
                // With no bounds at all the row is the no-limit entry, labelled with filter_all.
                mName.setText(mContext.getResources().getString(R.string.filter_all));
            }
            mClassification.setVisibility(View.GONE);
            // Resetting the image to GONE in the else branch keeps the mark from staying on a
            // reused row.
            if (mCurrentIndex == position){
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.select);
            }else {
                mImageView.setVisibility(View.GONE);
            }
        }
    }
}
