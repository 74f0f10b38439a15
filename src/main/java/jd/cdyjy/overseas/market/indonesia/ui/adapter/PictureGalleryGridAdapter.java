/*
 * Shows a grid of album images narrowed to one bucket, where bucket id 0 means every image.
 * setImages stores the full list and reruns the android.widget.Filter with the last bucket, and
 * filteByBucketId changes the bucket and reruns it. The Filter builds a new list on a worker
 * thread, then swaps it into mFilteredData on the UI thread. Checked state lives on each Image, so
 * getSelectedImages and unselectAll work on the full list rather than the visible one.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.ImageView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.album.Image;

public class PictureGalleryGridAdapter extends VHAdapter {

    /**
     * List the grid shows; it is null until the first filter result arrives, and getCount reports
     * 0 until then.
     */
    private ArrayList<Image> mFilteredData;

    private ArrayList<Image> mOriginalData;

    /**
     * Bucket last asked for; it starts at 0 (all images) and is reapplied whenever setImages
     * replaces the data.
     */
    private long mBucketId;

    private Filter mFilter = new Filter() {

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // A null result keeps the previous list, but the grid is still refreshed.
            if (results != null && results.values != null) {
                mFilteredData = (ArrayList<Image>) results.values;
            }
            notifyDataSetChanged();
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // The constraint is the bucket id as a decimal string: "0" copies every image, while
            // "42" keeps only images whose bucketId is 42.
            long bucketId = Long.parseLong(constraint.toString());
            ArrayList<Image> list = new ArrayList<>();
            if (bucketId == 0) {
                list.addAll(mOriginalData);
            } else {
                for (Image image : mOriginalData) {
                    if (image.bucketId == bucketId) {
                        list.add(image);
                    }
                }
            }
            FilterResults results = new Filter.FilterResults();
            results.values = list;
            results.count = list.size();
            return results;
        }
    };

    private ArrayList<Image> mSelectedData = new ArrayList<>();

    public PictureGalleryGridAdapter(Activity activity) {
        super(activity);
    }

    public void setImages(ArrayList<Image> images) {
        mOriginalData = images;
        notifyDataSetChanged();
        // Refilters so new images follow the chosen bucket; until the async result is published,
        // the grid still shows the old filtered list.
        mFilter.filter(String.valueOf(mBucketId));
    }

    public ArrayList<Image> getImages() {
        return mOriginalData;
    }

    @Override
    public int getCount() {
        return mFilteredData != null ? mFilteredData.size() : 0;
    }

    @Override
    public Image getItem(int position) {
        // Positions index the filtered list, so they match grid positions, not positions in
        // getImages().
        return mFilteredData.get(position);
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_picture_gallery_grid_item, parent, false);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        return new ViewHolder();
    }

    public void filteByBucketId(long bucketId) {
        mBucketId = bucketId;
        mFilter.filter(String.valueOf(bucketId));
    }

    public ArrayList<Image> getSelectedImages() {
        // The same list instance is cleared and refilled on each call, so a list returned earlier
        // changes too. The scan covers images hidden by the current bucket as well.
        mSelectedData.clear();
        if (mOriginalData != null) {
            for (Image image : mOriginalData) {
                if (image.isChecked()) {
                    mSelectedData.add(image);
                }
            }
        }
        return mSelectedData;
    }

    public void unselectAll() {
        // Needs setImages to have run first, and it does not notify, so cells keep their old
        // checked look until the next refresh.
        for (Image image : mOriginalData) {
            image.setChecked(false);
        }
    }

    private class ViewHolder extends VHAdapter.VH {

        private View overlay;
        private ImageView image;

        @Override
        public void setupViewItem(View itemView, int position) {
            // The item root view is kept because fillViewItem casts it to Checkable to show the
            // selection.
            overlay = itemView;
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        @Override
        public void fillViewItem(Object data, int position) {
            // Ignores the data argument and reads the filtered list directly by position.
            Image info = PictureGalleryGridAdapter.this.getItem(position);
            ImageLoaderUtils.displayImage(PictureGalleryGridAdapter.this.mContext, info.path, image, 0);
            ((Checkable) overlay).setChecked(info.isChecked());
        }
    }
}
