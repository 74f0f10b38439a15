/*
 * Lists category filter entries. Each row shows the category name from f1 and, in the
 * classification label, the chosen sub-category or a localized "all" label when none is chosen.
 * setSelIndex stores an index and redraws the list, and getSelIndex returns it. Row rendering
 * itself never reads that index.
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
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;

public class FilterCategoryAdapter extends VHAdapter {
    private Context mContext;

    /**
     * Stays -1 until setSelIndex is called, so getSelIndex reports no selection by default.
     */
    private int mCurrentIndex = -1;
    public FilterCategoryAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    protected View createItemView(int parentWidth, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_filter_child, parent, false);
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

        @Override
        public void setupViewItem(View view, int position) {
            mName = (TextView)view.findViewById(R.id.item_filter_name);
            mClassification = (TextView)view.findViewById(R.id.item_filter_classification);
        }

        @Override
        public void fillViewItem(Object obj, int position) {
            // Items must be CategoryVo, and other types throw ClassCastException.
            EntitySearchResult.Data.F3.CategoryVo vo = (EntitySearchResult.Data.F3.CategoryVo)obj;
            mName.setText(vo.f1);
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the filter_all
            // string.
            if (TextUtils.isEmpty(vo.childName)){
                mClassification.setText(mContext.getResources().getString(R.string.filter_all));
            }else {
                mClassification.setText(vo.childName);
            }
        }
    }
}
