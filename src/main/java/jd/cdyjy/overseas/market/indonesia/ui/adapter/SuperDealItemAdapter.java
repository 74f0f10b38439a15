/*
 * Shows super-deal goods in half-screen-wide cells with a square thumbnail, prices, sale and
 * discount text, and a sold-out badge. The constructor works out the cell width from the screen
 * once and stores it in a static field. setupViewItem uses that width to size the thumbnail, and
 * fillViewItem binds each item. setData clears and notifies before addData appends, so a null list
 * leaves the grid empty.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.TypedValue;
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
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

/**
 * Desc 超值得每一个item
 */
public class SuperDealItemAdapter extends VHAdapter {


    /**
     * Static, so all instances share it and each new adapter overwrites it. Example: 1080 px wide
     * at density 3 gives 1080 / 2 − 45 × 2 = 450.
     */
    private static int sImageWidth;
    private List<EntitySuperDealList.SuperDealGoodInfo> mData;
    /**
     * Set once in the constructor from the locale current at that time; a later language change is
     * not picked up by this adapter.
     */
    private boolean mIsChinese = false;

    public SuperDealItemAdapter(Activity activity) {
        super(activity);
        mData = new ArrayList();
        Locale locale = LanguageUtils.getInstance(App.getInst()).getCurrentLocale();
        // Only the language code is compared, so any Chinese locale variant uses the Chinese
        // sold-out image.
        if (locale != null && "zh".equals(locale.getLanguage())) {
            mIsChinese = true;
        } else {
            mIsChinese = false;
        }

        /**
         * 半屏宽度减去两侧15dp的Margin
         */
        sImageWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / 2 - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics()) * 2);
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_super_deal_list, parent, false);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        return new DiscoverMoreProductViewHolder();
    }

    public void setData(List<EntitySuperDealList.SuperDealGoodInfo> data) {
        // The list is emptied and notified first, so the grid clears even when data is null.
        mData.clear();
        notifyDataSetChanged();
        addData(data);
    }

    public void addData(List<EntitySuperDealList.SuperDealGoodInfo> data) {
        // A null list changes nothing and triggers no notify.
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }


    public class DiscoverMoreProductViewHolder extends VHAdapter.VH {
        public ImageView thumbnail;
        public ImageView sallOut;
        public TextView name;
        public TextView price;
        public TextView originPrice;
        public TextView quantitySale;
        public TextView discountRate;

        @Override
        public void setupViewItem(View v, int position) {
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            sallOut = (ImageView) v.findViewById(R.id.sell_out);
            name = (TextView) v.findViewById(R.id.name);
            price = (TextView) v.findViewById(R.id.price);
            originPrice = (TextView) v.findViewById(R.id.origin_price);
            quantitySale = (TextView) v.findViewById(R.id.quantity_of_sale);
            discountRate = (TextView) v.findViewById(R.id.discount_Amount);
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            // Subtracts the item's own horizontal padding from the cell width. Example: 450 px
            // with 15 px padding on each side gives a 420 × 420 thumbnail.
            int imgSize = sImageWidth - v.getPaddingLeft() - v.getPaddingRight();
            layoutParams.width = layoutParams.height = imgSize;

            /**
             * 给原价加上横线
             */
            originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | originPrice.getPaint().getFlags());
        }

        @Override
        public void fillViewItem(Object item, int position) {
            // A null item is skipped, so the recycled row keeps its previous content.
            if (item != null) {
                EntitySuperDealList.SuperDealGoodInfo info = (EntitySuperDealList.SuperDealGoodInfo) item;
                ImageLoaderUtils.displayImage(mContext, info.imgUrl, thumbnail, R.drawable.default_image);

                String string = null;
                // A missing price passes null, which a TextView shows as empty text.
                price.setText(info.price != null ? mContext.getString(R.string.label_price, PriceUtils.formatPrice(info.price)) : string);
                originPrice.setText(info.jdPrice != null ? mContext.getString(R.string.label_price, PriceUtils.formatPrice(info.jdPrice)) : string);

                name.setText(info.name);

                quantitySale.setText(mContext.getString(R.string.acty_super_deal_sale_rate, info.saledRate));
                discountRate.setText(mContext.getString(R.string.label_discount_amount_without_percent, info.discountRate));

                // A remain of zero or below shows the badge and dims the thumbnail. Otherwise both
                // are reset, because recycled rows may carry a sold-out state.
                if (info.remain <= 0) {
                    sallOut.setVisibility(View.VISIBLE);
                    thumbnail.setAlpha(0.5f);
                    //图片国际化。
                    if (mIsChinese) {
                        // Picks the Chinese badge image when the constructor found a Chinese
                        // locale.
                        sallOut.setImageResource(R.drawable.supper_deal_out_of_stock_china);
                    } else {
                        sallOut.setImageResource(R.drawable.supper_deal_out_of_stock);
                    }
                } else {
                    sallOut.setVisibility(View.GONE);
                    thumbnail.setAlpha(1f);
                }
            }
        }
    }

}
