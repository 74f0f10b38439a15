/*
 * Shows a list of category entries, each an icon over a name, in cells a quarter of the screen
 * wide. setData replaces the entries and addData appends them, and both refresh the whole list.
 * Tapping a cell opens its entry through HandleHomeClickUtils when the network is available.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.HandleHomeClickUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * 分类adapter
 */
public class HomeClassificationAdapter extends RecyclerView.Adapter<HomeClassificationAdapter.HomeClassificationVH> {
    /**
     * Owned by the adapter; getData exposes this same list, so changes made through it need a
     * manual refresh.
     */
    private List<EntityCarousels.EntityCarousel> mData = new ArrayList<>();
    private Context mContext;
    private int mImageWidth;
    private int mItemWidth;
    /**
     * Set directly by the caller and passed with every click.
     */
    public String mTabModuleInfo;

    public HomeClassificationAdapter(Context context) {
        this.mContext = context;
        // A 40 dp icon converted to pixels; used as the square size for image requests.
        mImageWidth = DensityUtil.dip2px(context, 40.0F);
        // Example: on a 1080 px wide screen each cell is 270 px, so four cells span the screen.
        mItemWidth = mContext.getResources().getDisplayMetrics().widthPixels / 4;
    }

    public List<EntityCarousels.EntityCarousel> getData() {
        return this.mData;
    }

    /**
     * Clears, then appends through addData; passing null leaves the list empty, and the list is
     * refreshed either way.
     */
    public void setData(List<EntityCarousels.EntityCarousel> data) {
        this.mData.clear();
        this.addData(data);
    }

    public void addData(List<EntityCarousels.EntityCarousel> data) {
        if (data != null) {
            this.mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public HomeClassificationVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_home_classification, parent, false);
        return new HomeClassificationVH(view);
    }

    @Override
    public void onBindViewHolder(HomeClassificationVH holder, int position) {
        EntityCarousels.EntityCarousel item = mData.get(position);
        // The holder keeps the bound item so onClick opens the entry shown in that cell.
        holder.item = item;

        ImageLoaderUtils.displayImage(holder.icon.getContext(), item.image,
                holder.icon, R.drawable.default_image, mImageWidth, mImageWidth);

        holder.des.setText(item.name);
    }

    class HomeClassificationVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView des;

        public EntityCarousels.EntityCarousel item;

        public HomeClassificationVH(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            des = (TextView) itemView.findViewById(R.id.item_home_classification_des);
            icon = (ImageView) itemView.findViewById(R.id.item_home_classification_icon);

            // The width is fixed to a quarter of the screen; inflating against the parent supplies
            // the layout params read here.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp != null) {
                lp.width = mItemWidth;
            }

            itemView.setLayoutParams(lp);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the network is unavailable.
            if (!NetUtils.isNetworkAvailable(v.getContext())) {
                return;
            }

            HandleHomeClickUtils.launchActivity(item, v.getContext(), mTabModuleInfo, 2);
        }
    }
}
