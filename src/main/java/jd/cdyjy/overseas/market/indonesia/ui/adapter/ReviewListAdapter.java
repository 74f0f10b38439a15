/*
 * Lists product reviews split into good or bad by the rating of each entry's first review. setData
 * and addData change the full list mData, which is locked on itself because the Filter copies it
 * on a worker thread. The rows come only from mFilterData, which changes only when
 * getFilter().filter(FILTER_GOOD or FILTER_BAD) publishes a result. So new data shows up only
 * after the caller filters again.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityReviews;
import jd.cdyjy.overseas.market.indonesia.util.DateUtils;

public class ReviewListAdapter extends VHAdapter implements Filterable {
    /**
     * Filter constraints; any constraint other than FILTER_GOOD, null included, selects the bad
     * reviews.
     */
    public static final String FILTER_BAD = "bad";
    public static final String FILTER_GOOD = "good";

    private List<EntityReviews.EntityReviewsInfo.EntitySkuReview> mData;
    private Filter mFilter = new Filter() {

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and refills the shown list in place, replacing it entirely.
            mFilterData.clear();
            mFilterData.addAll((List<EntityReviews.EntityReviewsInfo.EntitySkuReview>) results.values);
            notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // String.equals only matches another String, so the constraint must be a String "good"
            // to select good reviews.
            boolean isGood = FILTER_GOOD.equals(constraint);
            List<EntityReviews.EntityReviewsInfo.EntitySkuReview> filteredData = new ArrayList<>();
            results.values = filteredData;
            List<EntityReviews.EntityReviewsInfo.EntitySkuReview> source;
            // Takes a snapshot under the lock so setData or addData on another thread cannot
            // change the list during the loop.
            synchronized (mData) {
                source = new ArrayList<>(mData);
            }
            for (EntityReviews.EntityReviewsInfo.EntitySkuReview skuReview : source) {
                // Entries with no reviews are dropped from both good and bad results.
                if (skuReview.reviews != null && skuReview.reviews.size() > 0) {
                    EntityReviews.EntityReviewsInfo.EntitySkuReview.EntityReview review = skuReview.reviews.get(0);
                    if (isGood) {
                        // A commentType of 3 or higher counts as good: 3 and 5 are good, while 2
                        // and 1 are bad.
                        if (3 <= review.commentType) {
                            filteredData.add(skuReview);
                        }
                    } else {
                        if (3 > review.commentType) {
                            filteredData.add(skuReview);
                        }
                    }
                }
            }
            results.count = filteredData.size();
            return results;
        }
    };

    /**
     * Rows actually displayed; empty until the first filter result is published.
     */
    private List<EntityReviews.EntityReviewsInfo.EntitySkuReview> mFilterData = new ArrayList<>();

    public ReviewListAdapter(Activity activity) {
        super(activity);
        mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mFilterData.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterData.get(position);
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_review, parent, false);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        return new ReviewViewHolder();
    }

    public void setData(List<EntityReviews.EntityReviewsInfo.EntitySkuReview> reviews) {
        // addData takes the same monitor again, which Java allows because monitors are reentrant,
        // so the clear and refill happen under one lock.
        synchronized (mData) {
            mData.clear();
            addData(reviews);
        }
    }

    public void addData(List<EntityReviews.EntityReviewsInfo.EntitySkuReview> reviews) {
        // A null list is ignored and nothing is notified.
        if (reviews != null) {
            synchronized (mData) {
                mData.addAll(reviews);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class ReviewViewHolder extends VHAdapter.VH {

        public TextView mAuthor;
        public TextView mDate;
        public TextView mContent;
        public RatingBar mRating;

        @Override
        public void setupViewItem(View itemView, int position) {
            mAuthor = (TextView) itemView.findViewById(R.id.author);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mRating = (RatingBar) itemView.findViewById(R.id.rating);
            mContent = (TextView) itemView.findViewById(R.id.content);
        }

        @Override
        public void fillViewItem(Object data, int position) {
            // Reads the filtered list by position; the data argument is not used.
            EntityReviews.EntityReviewsInfo.EntitySkuReview skuReview = (EntityReviews.EntityReviewsInfo.EntitySkuReview) ReviewListAdapter.this.getItem(position);
            // An empty userPin clears the author text.
            if (!TextUtils.isEmpty(skuReview.userPin)) {
                mAuthor.setText(skuReview.userPin);
            } else {
                // Clears the text explicitly because row views are recycled.
                mAuthor.setText("");
            }
            // When there is no first review, the date, rating and content views keep whatever they
            // last showed.
            if (skuReview.reviews != null && skuReview.reviews.size() > 0) {
                EntityReviews.EntityReviewsInfo.EntitySkuReview.EntityReview review = skuReview.reviews.get(0);
                // DateUtils.TEMP_DATE is one shared Date that is reset before each format call.
                DateUtils.TEMP_DATE.setTime(review.commentDate);
                mDate.setText(DateUtils.STANDARD_DATE_FORMATTER.format(DateUtils.TEMP_DATE));
                // The star count is the same commentType that decides good or bad.
                mRating.setRating(review.commentType);
                mContent.setText(review.content);
            }
        }
    }
}
