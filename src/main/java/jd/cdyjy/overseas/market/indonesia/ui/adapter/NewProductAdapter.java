/*
 * RecyclerView adapter for a row of new-arrival products. setData replaces the list and works out
 * a square image size from the screen width. onCreateViewHolder inflates item_new_arrived_product,
 * and the holder's constructor sizes the thumbnail to the mImageWidth current at that moment, so
 * setData has to run before holders are created for that size to apply. onBindViewHolder fills in
 * the image, name and prices and stores the item on the holder. When the network is available, the
 * holder's click handler passes that item, the context and mTabModuleInfo to
 * HandleHomeClickUtils.launchActivity.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

public class NewProductAdapter extends RecyclerView.Adapter<NewProductAdapter.NewProductViewHolder> {

    private Context mContext;
    private List<EntityCarousels.EntityCarousel> mData = new ArrayList<>();
    private int mPadding;
    private int mScreenWidth;
    private int mImageWidth;
    /**
     * Set by callers; it is read at click time and passed to launchActivity.
     */
    public String mTabModuleInfo;
    public NewProductAdapter(Context context) {
        mContext = context;
        // 10 dp in pixels, e.g. 30 px at density 3; it is subtracted from the image width when
        // more than three items are shown.
        mPadding = DensityUtil.dip2px(mContext,10);
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * No change notification is sent here, so the caller refreshes the list after setting data.
     */
    public void setData(List<EntityCarousels.EntityCarousel> data) {
        mData.clear();
        if(data != null){
            mData.addAll(data);
        }
        // With a 1080 px screen at density 3, four or more items give 1080/3 - 30 = 330 px images,
        // while three or fewer give 360 px.
        if(mData.size() > 3){
            mImageWidth = mScreenWidth / 3 - mPadding;
        }else{
            mImageWidth = mScreenWidth / 3;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public NewProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_arrived_product, parent, false);
        NewProductViewHolder vh = new NewProductViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final NewProductViewHolder holder, int position) {
        EntityCarousels.EntityCarousel item = mData.get(position);
        // Keeping the bound item on the holder lets onClick open the product currently shown in
        // this reused view.
        holder.item = item;
        ImageLoaderUtils.displayImage(holder.thumbnail.getContext(),item.image,holder.thumbnail,R.drawable.default_image,mImageWidth,mImageWidth);
        holder.name.setText(item.name);
        // For a null original price, 0f is passed to the label format instead of a formatted
        // price; that view is made invisible below in this case.
        holder.originalPrice.setText(mContext.getString(R.string.label_price, item.originprice==null?0f:PriceUtils.formatLongPrice(item.originprice)));
        // A null current price shows the label_price_emtpy string instead of a formatted price.
        holder.price.setText(item.price!=null?mContext.getString(R.string.label_price,PriceUtils.formatLongPrice(item.price)):mContext.getString(R.string.label_price_emtpy));
        // The original price is visible only when both prices exist and differ. INVISIBLE keeps
        // the space the view takes in the layout.
        if(item.originprice==null || item.price==null){
            holder.originalPrice.setVisibility(View.INVISIBLE);
        }else {
            holder.originalPrice.setVisibility(item.price.equals(item.originprice)?View.INVISIBLE:View.VISIBLE);
        }
    }

    class NewProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name;
        public TextView price;
        public TextView originalPrice;
        public TextView discountAmount;
        public ImageView thumbnail;
        public EntityCarousels.EntityCarousel item;

        public NewProductViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            originalPrice = (TextView) itemView.findViewById(R.id.origin_price);
            discountAmount = (TextView) itemView.findViewById(R.id.discountAmount);
            Paint paint = originalPrice.getPaint();
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Width and height both take mImageWidth as it stands when the holder is built, which
            // makes the thumbnail square.
            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
            if(params!=null){
                params.width = params.height = mImageWidth;
            }
            thumbnail.setLayoutParams(params);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing while NetUtils reports no network.
            if(NetUtils.isNetworkAvailable(v.getContext())){
                HandleHomeClickUtils.launchActivity(item,mContext,mTabModuleInfo, 4);
            }
        }
    }
}
