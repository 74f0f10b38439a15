/*
 * Lists country filter options as plain name rows. For every row, both the classification label
 * and the image from the shared item_filter layout are hidden. The index kept by setSelIndex and
 * getSelIndex triggers a redraw when set, but it has no effect on how rows look.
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

public class FilterCountryAdapter extends VHAdapter {
    private Context mContext;

    /**
     * -1 means nothing is selected until setSelIndex runs.
     */
    private int mCurrentIndex = -1;
    public FilterCountryAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    protected View createItemView(int parentWidth, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses item_filter, the same layout as the brand and price lists, which is why
        // fillViewItem hides its extra views.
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
            // Items must be CountryVo, and the displayed text is f2.
            EntitySearchResult.Data.F3.CountryVo vo = (EntitySearchResult.Data.F3.CountryVo)obj;
            mName.setText(vo.f2);
            mClassification.setVisibility(View.GONE);
            // Hidden unconditionally, so no row in this list ever shows a selection mark.
            mImageView.setVisibility(View.GONE);
        }
    }
}
