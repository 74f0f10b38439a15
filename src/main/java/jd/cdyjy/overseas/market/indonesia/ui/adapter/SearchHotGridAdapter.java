/*
 * Grid adapter that shows each item, which must be a String, as one line of text in
 * item_search_hot.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;

public class SearchHotGridAdapter extends VHAdapter {

    public SearchHotGridAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout params set on the item root in the XML are not applied.
        return inflater.inflate(R.layout.item_search_hot, null);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        VHSearchHot vh = new VHSearchHot();
        return vh;
    }


    public class VHSearchHot extends VHAdapter.VH {
        private TextView mTextView;

        @Override
        public void setupViewItem(View v, int position) {
            mTextView = (TextView) v.findViewById(R.id.item_search_hot_name);
        }

        @Override
        public void fillViewItem(Object obj, int position) {
            // The item comes from the base adapter and is cast straight to String; any other type
            // throws.
            String str = (String) obj;
            mTextView.setText(str);
        }
    }
}
