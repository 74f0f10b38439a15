/*
 * Binds super-deal products to RecyclerView rows that show a thumbnail, name, current price,
 * struck-through original price, discount rate and sold-out badge. The interface language is read
 * once in the constructor to choose between two sold-out images, and thumbnails are requested at a
 * fixed 100dp square. Each holder keeps the product bound to it. A tap then sends two Google
 * Analytics events, one labelled with mTabModuleInfo and one with the product, and opens the
 * product detail page. setData replaces the list and addData appends to it; getData hands out the
 * adapter's own list.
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
import java.util.Locale;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperDealList;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class LimitPromotionListAdapter extends RecyclerView.Adapter<LimitPromotionListAdapter.ProductViewHolder>{
    private Context mContext;
    private List<EntitySuperDealList.SuperDealGoodInfo> mData = new ArrayList<>();
    private boolean mIsChinese = false;
    private int mImageWidth;
    /**
     * Label for the module click event; it is read at tap time, so it can be set any time after
     * construction.
     */
    public String mTabModuleInfo;

    public LimitPromotionListAdapter(Context context){
        mContext = context;
        mImageWidth = DensityUtil.dip2px(mContext, 100);

        // The locale is read only here, so a language change after creation does not switch the
        // sold-out image until a new adapter is made.
        Locale locale = LanguageUtils.getInstance(App.getInst()).getCurrentLocale();
        if(locale != null && "zh".equals(locale.getLanguage())) {
            mIsChinese = true;
        } else {
            mIsChinese = false;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position ) {
        EntitySuperDealList.SuperDealGoodInfo info = mData.get(position);
        // Stored so onClick knows which product this row shows without looking up a position.
        holder.item = info;
        ImageLoaderUtils.displayImage(holder.thumbnail.getContext(),
                info.imgUrl, holder.thumbnail, R.drawable.default_image, mImageWidth, mImageWidth);
        holder.name.setText(info.name);
        // A null jdPrice is formatted as 0.0f, and the view is then hidden below because
        // visibility needs both prices.
        holder.originalPrice.setText(mContext.getString(R.string.label_price, info.jdPrice == null ? 0.0f
                : PriceUtils.formatLongPrice(info.jdPrice)));
        holder.price.setText(info.price != null ?
                mContext.getString(R.string.label_price, PriceUtils.formatLongPrice(info.price)) : null);
        // The original price is shown only when both prices exist and differ: price 80000 with
        // jdPrice 100000 shows both, while equal prices show only the current one.
        holder.originalPrice.setVisibility(info.jdPrice != null && info.price != null
                ? (info.price.equals(info.jdPrice) ? View.GONE : View.VISIBLE) : View.GONE);
        holder.discountAmount
                .setVisibility(TextUtils.isEmpty(info.discountRate) ? View.GONE
                        : View.VISIBLE);
        // The text is set even when the rate is empty, since the view is hidden in that case.
        holder.discountAmount.setText(mContext.getString(R.string.label_discount_amount_without_percent,
                info.discountRate));

        // Zero or negative remain marks the item sold out; both branches set alpha and badge
        // visibility so a recycled row does not keep the previous item's state.
        if(info.remain <= 0) {
            holder.sallOut.setVisibility(View.VISIBLE);
            holder.thumbnail.setAlpha(0.5f);
            if(mIsChinese) {
                holder.sallOut.setImageResource(R.drawable.supper_deal_out_of_stock_china);
            } else {
                holder.sallOut.setImageResource(R.drawable.supper_deal_out_of_stock);
            }
        } else {
            holder.sallOut.setVisibility(View.GONE);
            holder.thumbnail.setAlpha(1.0f);
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_limit_promotion_product, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it reach the screen only
     * after a notify call.
     */
    public List<EntitySuperDealList.SuperDealGoodInfo> getData() {
        return mData;
    }

    public void setData(List<EntitySuperDealList.SuperDealGoodInfo> data) {
        mData.clear();
        addData(data);
    }

    public void addData(List<EntitySuperDealList.SuperDealGoodInfo> data) {
        if(data != null) {
            mData.addAll(data);
        }
        // Refreshes even for null input, so setData(null) clears the list on screen.
        notifyDataSetChanged();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView thumbnail;
        public ImageView sallOut;
        public TextView name;
        public TextView price;
        public TextView originalPrice;
        public TextView discountAmount;

        public EntitySuperDealList.SuperDealGoodInfo item;

        public ProductViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            sallOut = (ImageView) itemView.findViewById(R.id.sell_out);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            originalPrice = (TextView) itemView.findViewById(R.id.originalPrice);
            Paint tp = originalPrice.getPaint();
            // Strike-through is added to the existing paint flags once per holder, so it stays in
            // place across rebinds.
            tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | tp.getFlags());
            discountAmount = (TextView) itemView.findViewById(R.id.discountAmount);
        }

        @Override
        public void onClick(View v) {
            // Without a network the tap is ignored and no analytics event is sent.
            if (!NetUtils.isNetworkAvailable(v.getContext())) {
                return;
            }

            //google"HomeModuleAction" "Click" "[TabName] / [ModuleName]" 0
            GoogleAnalyticsUtils.getInstance().SendEvent("HomeModuleAction",
                    "Click", mTabModuleInfo, 0L);
            //google"SuperDeal" "Click" "[ProductName", "[Product ID]"
            GoogleAnalyticsUtils.getInstance().SendEvent("SuperDeal", "Click", item.name, item.spuId);

            UIHelper.showProductDetail(mContext, item.spuId, item.skuId);
        }

    }
}
