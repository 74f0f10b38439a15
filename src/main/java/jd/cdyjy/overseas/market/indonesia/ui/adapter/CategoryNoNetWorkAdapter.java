/*
 * Recycler adapter that always shows exactly one placeholder page, a NonetworkLayout sized to the
 * RecyclerView's height. Its holder hides the reload button, centres the tip text and places the
 * icon above it. Nothing is bound per position, so the layout's own text and image show unchanged.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkLayout;

/**
 * Shows a single full-height placeholder when there is no network.
 */
public class CategoryNoNetWorkAdapter extends RecyclerView.Adapter<CategoryNoNetWorkAdapter.NoDataHolder> {

    private Context mContext;

    public CategoryNoNetWorkAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getItemCount() {
        // Fixed at one row, because the placeholder stands in for the whole list.
        return 1;
    }

    /**
     * Left empty because the single page carries only the layout's default content.
     */
    @Override
    public void onBindViewHolder(NoDataHolder holder, int position) {

    }

    @Override
    public NoDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new NonetworkLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Matches the parent's current height so the one row fills the list; this is 0 before the
        // parent is laid out.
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

    public class NoDataHolder extends RecyclerView.ViewHolder {
        private ImageView mNoDataImg;
        private Button mNoDataReLoadBtn;
        private TextView mNoDataTip;

        public NoDataHolder(View itemView) {
            super(itemView);
            mNoDataImg = (ImageView) itemView.findViewById(R.id.nonetwork_image);
            mNoDataReLoadBtn = (Button) itemView.findViewById(R.id.reload);
            mNoDataTip = (TextView) itemView.findViewById(R.id.nonetwork_text);

            // The reload button is hidden, so this page offers no retry control.
            mNoDataReLoadBtn.setVisibility(View.GONE);
            // New params replace the tip's old ones, dropping earlier rules and margins, then
            // centre it in the parent.
            RelativeLayout.LayoutParams params_text = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_text.addRule(RelativeLayout.CENTER_IN_PARENT);
            mNoDataTip.setLayoutParams(params_text);
            // Reuses the icon's existing params, so its parent must be a RelativeLayout, and adds
            // a rule stacking the icon above the tip.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNoDataImg.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.nonetwork_text);
            mNoDataImg.setLayoutParams(params);

        }
    }
}
