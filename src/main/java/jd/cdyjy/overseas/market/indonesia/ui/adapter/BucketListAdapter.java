/*
 * Feeds a list of album buckets into rows whose root view is a single TextView showing each
 * bucket's name. setBucketItems swaps in the list and redraws, and the VHAdapter hooks then
 * inflate and fill each row by position.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.album.Bucket;

public class BucketListAdapter extends VHAdapter {
    private ArrayList<Bucket> mData;

    public BucketListAdapter(Activity c) {
        super(c);
    }

    @Override
    public int getCount() {
        // mData starts null, so the list reports zero rows until setBucketItems supplies one.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Bucket getItem(int position) {
        return mData.get(position);
    }

    @Override
    protected View createItemView(int position, ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_bucket_list_item,
                viewGroup, false);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        return new ViewHolder();
    }

    public void setBucketItems(ArrayList<Bucket> data) {
        // Keeps the caller's list itself, not a copy, so later edits to it show after the next
        // notify.
        mData = data;
        notifyDataSetChanged();
    }

    private class ViewHolder extends VHAdapter.VH {
        public TextView text;


        @Override
        public void setupViewItem(View v, int position) {
            // The inflated row root is cast straight to TextView, so the row layout's root must be
            // a TextView.
            text = (TextView) v;
        }

        @Override
        public void fillViewItem(Object obj, int position) {
            // Ignores obj and reads the bucket from mData by position.
            text.setText(BucketListAdapter.this.getItem(position).name);
        }
    }
}
