/*
 * List adapter for String sort options that marks the row at mSelIndex with a check image.
 * setSelIndex only stores the index, so the mark moves after the caller refreshes the list.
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

public class SortAdapter extends VHAdapter {
    private Context mContext;
    /**
     * Starts at 0, so the first option is marked before any call.
     */
    private int mSelIndex = 0;

    public SortAdapter(Activity activity) {
        super(activity);
        mContext = (Context) activity;
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.item_sort, parent, false);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        VHAdapter.VH vh = new VHClassification();
        return vh;
    }


    public void setSelIndex(int sel) {
        // Does not notify; call notifyDataSetChanged afterwards for the mark to move.
        mSelIndex = sel;
    }

    public class VHClassification extends VHAdapter.VH {
        private TextView mSort;
        private ImageView mSelImg;

        @Override
        public void setupViewItem(View v, int position) {
            mSelImg = (ImageView) v.findViewById(R.id.item_sort_sel_img);
            mSort = (TextView) v.findViewById(R.id.item_sort_txt);
        }

        @Override
        public void fillViewItem(Object obj, int position) {
            String sort = (String) obj;
            mSort.setText(sort);
            // Every bind compares the position; other rows clear their drawable so a recycled row
            // cannot keep an old mark.
            if (position == mSelIndex) {
                mSelImg.setImageResource(R.drawable.select);
            } else {
                mSelImg.setImageDrawable(null);
            }
        }
    }

}
