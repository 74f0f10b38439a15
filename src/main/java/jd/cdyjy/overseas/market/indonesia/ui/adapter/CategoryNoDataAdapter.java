/*
 * Recycler adapter that shows one placeholder page per CategoryPromptItem, each page a
 * NonetworkLayout sized to the RecyclerView's height. The holder hides the reload button, centres
 * the tip text and places the icon above it. onBindViewHolder then applies the item's prompt text
 * and icon. addItem sets the list and getmList returns it, both by reference.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentClassification;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkLayout;

/**
 * Shows a full-height placeholder with a prompt and icon when a category has no data.
 */
public class CategoryNoDataAdapter extends RecyclerView.Adapter<CategoryNoDataAdapter.NoDataHolder> {

    private ArrayList<FragmentClassification.CategoryPromptItem> mList;
    private Context mContext;

    public CategoryNoDataAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(NoDataHolder holder, int position) {

        // Skips binding for a null list or an out-of-range position.
        if (mList != null && position >= 0 && position < mList.size()) {
            // An empty prompt or a non-positive icon id leaves the current text or image as it is;
            // on a recycled holder that is whatever a previous item set.
            if (!TextUtils.isEmpty(mList.get(position).mPrompt)) {
                holder.mNoDataTip.setText(mList.get(position).mPrompt);
            }
            if (mList.get(position).mIconId > 0) {
                holder.mNoDataImg.setImageResource(mList.get(position).mIconId);
            }

        }
    }

    @Override
    public NoDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new NonetworkLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses the parent's current height so each placeholder fills the visible list area; this
        // is 0 if the parent has not been laid out yet.
        params.height = parent.getHeight();
        view.setLayoutParams(params);
        NoDataHolder holder = new NoDataHolder(view);
        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(NoDataHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(NoDataHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void addItem(ArrayList<FragmentClassification.CategoryPromptItem> list) {
        // Does not call notifyDataSetChanged, so rows already shown change only on a later notify
        // or rebind.
        mList = list;
    }

    public ArrayList<FragmentClassification.CategoryPromptItem> getmList() {
        return mList;
    }

    public class NoDataHolder extends RecyclerView.ViewHolder {
        private ImageView mNoDataImg;
        private Button mNoDataReLoadBtn;
        private TextView mNoDataTip;

        public NoDataHolder(View itemView) {
            super(itemView);
            mNoDataImg = (ImageView) itemView.findViewById(R.id.nonetwork_image);
            mNoDataReLoadBtn = (Button) itemView.findViewById(R.id.reload);
            mNoDataTip = (TextView) itemView.findViewById(R.id.nonetwork_text);

            // The reload button is hidden, so an empty category offers no retry control.
            mNoDataReLoadBtn.setVisibility(View.GONE);
            // New params replace the tip's old ones entirely, dropping any earlier rules or
            // margins, and centre it in the parent.
            RelativeLayout.LayoutParams params_text = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_text.addRule(RelativeLayout.CENTER_IN_PARENT);
            mNoDataTip.setLayoutParams(params_text);
            // The cast needs the icon's parent to be a RelativeLayout and throws otherwise; the
            // rule stacks the icon above the tip.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNoDataImg.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.nonetwork_text);
            mNoDataImg.setLayoutParams(params);

        }
    }
}
