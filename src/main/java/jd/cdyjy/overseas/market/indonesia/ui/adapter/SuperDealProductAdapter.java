/*
 * Shows super-deal SKUs in a RecyclerView, each row with an image, name, current price,
 * struck-through original price and discount badge. Callers fill the adapter through setData or
 * addData, which copy entries into the adapter's own list and refresh the whole view.
 * onCreateViewHolder inflates rows and onBindViewHolder fills them from that list. Each holder
 * remembers the SKU it currently shows, so a row click with the network up logs two analytics
 * events and opens the product detail screen for that SKU.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperDeals;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class SuperDealProductAdapter extends RecyclerView.Adapter<SuperDealProductAdapter.ProductViewHolder> {

    /**
     * Adapter-owned list: setData and addData copy entries into it instead of keeping the caller's
     * list.
     */
    private List<EntitySuperDeals.EntitySuperDeal.EntitySku> mData = new ArrayList<>();
    private Context                                          mContext;

    public SuperDealProductAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        final EntitySuperDeals.EntitySuperDeal.EntitySku item = mData.get(position);
        // A recycled holder shows a different SKU after each bind, so onClick reads this field
        // rather than a position captured at creation.
        holder.item = item;
        ImageLoaderUtils.displayImage(holder.thumbnail.getContext(), item.image, holder.thumbnail, R.drawable.default_image);
        holder.name.setText(item.name);
        // With a null originalPrice the label gets 0.0f, but the visibility rule below hides the
        // view in that case.
        holder.originalPrice.setText(mContext.getString(R.string.label_price, item.originalPrice == null ? 0.0f : PriceUtils.formatPrice(item.originalPrice)));
        // A null price clears the text, so a recycled row does not keep the previous SKU's price.
        holder.price.setText(item.price == null ? null : mContext.getString(R.string.label_price, PriceUtils.formatPrice(item.price)));
        // The old price shows only when both prices exist and differ; for example price 100 and
        // originalPrice 100 hides it.
        holder.originalPrice.setVisibility(item.originalPrice == null || item.price == null || item.price.equals(item.originalPrice) ? View.GONE : View.VISIBLE);
        // The badge shows only for a non-empty discountAmount; the text is still set when it is
        // hidden.
        holder.discountAmount.setVisibility(!TextUtils.isEmpty(item.discountAmount) ? View.VISIBLE : View.GONE);
        // Builds the badge text, for example "20" becomes "-20%".
        holder.discountAmount.setText(String.format("-%s%%", item.discountAmount));
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_super_deals_product, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Returns the live list; changes made through it are not followed by a notify call.
     */
    public List<EntitySuperDeals.EntitySuperDeal.EntitySku> getData() {
        return mData;
    }

    public void setData(List<EntitySuperDeals.EntitySuperDeal.EntitySku> data) {
        // Clears, then addData appends and notifies, so a null argument leaves an empty, refreshed
        // list.
        mData.clear();
        addData(data);
    }

    public void addData(List<EntitySuperDeals.EntitySuperDeal.EntitySku> data) {
        if (data != null) {
            mData.addAll(data);
        }
        // Notifies even when data is null, redrawing every row rather than only the appended
        // range.
        notifyDataSetChanged();
    }

    /**
     * Non-static so the click handler can reach the adapter's mContext.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public  ImageView                                            thumbnail;
        public  TextView                                             name;
        public  TextView                                             price;
        public  TextView                                             originalPrice;
        public  TextView                                             discountAmount;
        public EntitySuperDeals.EntitySuperDeal.EntitySku            item;

        public ProductViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            originalPrice = (TextView) itemView.findViewById(R.id.originalPrice);
            // ORs the strike-through flag into the existing paint flags; done once per holder
            // because holders are reused.
            originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountAmount = (TextView) itemView.findViewById(R.id.discountAmount);
        }

        @Override
        public void onClick(View v) {
            // With no network the click does nothing at all, neither logging nor navigation.
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                GoogleAnalyticsUtils.getInstance().SendEvent("Home", "Click", "SuperDeals", 0L);
                // Second event is per product, with the SKU name as label and productId as value.
                GoogleAnalyticsUtils.getInstance().SendEvent("SuperDeal", "Click", item.name, item.productId);
                UIHelper.showProductDetail(mContext, item.productId, item.skuId);
            }
        }
    }
}
