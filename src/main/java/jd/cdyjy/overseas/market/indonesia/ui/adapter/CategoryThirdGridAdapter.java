/*
 * Grid adapter for third-level category cells, built on VHAdapter's holder pattern: each cell is a
 * text view that shows an EntityCategorySecond.Data label and reports clicks to the adapter
 * itself. The position of a tapped cell is stored as its tag at bind time. That position is used
 * to look up the item and open the goods list screen for it.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCategorySecond;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class CategoryThirdGridAdapter extends VHAdapter implements View.OnClickListener{
    private Context mContext;

    public CategoryThirdGridAdapter(Activity c) {
        super(c);
        mContext = c;
    }

    @Override
    protected View createItemView(int position, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_category_third, viewGroup, false);
    }

    @Override
    protected VH createViewHolder(int position) {
        VH viewHolder = new ThirdGridVh(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The tag was set in fillViewItem; the range check drops clicks whose position no longer
        // fits the current items.
        Integer pos = (Integer)v.getTag();
        if(mItems != null && mItems.size() > 0 && pos >=0 && pos < mItems.size()) {
            EntityCategorySecond.Data data = (EntityCategorySecond.Data)(items().get(pos));
            if(data != null){
                // The list key joins f7 and f1 with an underscore, so f7 = 12 and f1 = 34 give
                // "12_34"; f4 and f12 are passed along unchanged.
                UIHelper.ShowGoodsListActivity(mContext, false, false, null, data.f7 + "_" + data.f1, data.f4, data.f12);
            }
        }
    }

    public class ThirdGridVh extends VHAdapter.VH {
        TextView mTextView;
        public View.OnClickListener mListener;

        public ThirdGridVh(View.OnClickListener listener) {
            super();
            mListener = listener;
        }

        @Override
        public void setupViewItem(View v, int position) {
            mTextView = (TextView)v.findViewById(R.id.item_category_third_txt);
            // Every cell shares the adapter as its click listener, and the adapter tells cells
            // apart only by their tag.
            mTextView.setOnClickListener(mListener);
        }

        @Override
        public void fillViewItem(Object data, int position) {
            EntityCategorySecond.Data d = (EntityCategorySecond.Data) data;
            mTextView.setTag(Integer.valueOf(position));
            // A null or empty label falls back to the search_unknow string.
            if (!TextUtils.isEmpty(d.f4)){
                mTextView.setText(d.f4);
            } else {
                mTextView.setText(mContext.getResources().getString(R.string.search_unknow));
            }
        }
    }
}
