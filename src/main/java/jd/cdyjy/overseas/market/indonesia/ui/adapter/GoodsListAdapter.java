/*
 * Fills each product row of a search result list from an EntitySearchResult F7 entry: an optional
 * superscript badge, the product image, an HTML name and a price line. The adapter inflates
 * item_goods and creates a VHClassification per row. The holder caches the row's views in
 * setupViewItem, and fillViewItem later writes an entry into those cached fields, so the calls
 * must come in that order. Badge and image sizes are converted from dp to pixels once, in the
 * constructor.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

/**
 * 商品列表adapter
 */
public class GoodsListAdapter extends VHAdapter {
    private Context mContext;
    private int mIconWidth;
    private int mImageWidth;

    public GoodsListAdapter(Activity activityContext) {
        super(activityContext);
        mContext = activityContext;
        // These are 35dp for the badge and 96dp for the product image, each passed as both width
        // and height; e.g. at a density of 2.0 they come to about 70 and 192 pixels.
        mIconWidth = DensityUtil.dip2px(activityContext, 35);
        mImageWidth = DensityUtil.dip2px(activityContext, 96);
    }

    @Override
    protected View createItemView(int viewType, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.item_goods, parent, false);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int viewType) {
        VHAdapter.VH holder = new VHClassification();
        return holder;
    }

    public class VHClassification extends VHAdapter.VH {
        private ImageView mLeftImg;
        private ImageView mSaleImg;
        private TextView mName;
        private TextView mPrice;
        private TextView mOriginalPrice;
        private TextView mCoupon;
        private ImageView mIconImg;

        @Override
        public void setupViewItem(View itemView, int position) {
            mLeftImg = (ImageView) itemView.findViewById(R.id.item_goods_img);
            mSaleImg = (ImageView) itemView.findViewById(R.id.item_goods_sale_img);
            mName = (TextView) itemView.findViewById(R.id.item_goods_name);
            mPrice = (TextView) itemView.findViewById(R.id.item_goods_price);
            mOriginalPrice = (TextView) itemView.findViewById(R.id.item_goods_original_price);
            mCoupon = (TextView) itemView.findViewById(R.id.item_goods_coupon);
            mIconImg = (ImageView) itemView.findViewById(R.id.item_goods_icon_img);
        }

        @Override
        public void fillViewItem(Object data, int position) {
            EntitySearchResult.Data.F2.F7 searchData = (EntitySearchResult.Data.F2.F7) data;
            //displaying superscript
            if (!TextUtils.isEmpty(searchData.superscript)) {
                mIconImg.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(mContext, searchData.superscript, mIconImg, 0,
                        mIconWidth, mIconWidth);
            } else {
                // Each branch sets visibility both ways, because a reused row may still show the
                // badge of the entry it held before.
                mIconImg.setVisibility(View.GONE);
            }
            ImageLoaderUtils.displayImage(mContext, searchData.f3, mLeftImg, R.drawable.default_image, mImageWidth, mImageWidth);
            // f2 is read as HTML, so markup in it shows as styling rather than as raw tags.
            mName.setText(Html.fromHtml(searchData.f2));
            // A null or zero sale means there is no sale price: the sale badge is hidden and the
            // price is taken from f4 instead.
            if (searchData.sale == null || 0L == searchData.sale.longValue()) {
                mSaleImg.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(searchData.f4)) {
                    String result;
                    try {
                        // Commas are stripped because BigDecimal rejects them; e.g. "1,250,000"
                        // becomes 1250000 before formatting. Text that still fails to parse leaves
                        // the price empty instead of failing the row.
                        result = PriceUtils.formatPrice(new BigDecimal(searchData.f4.replace(",", "")));
                        mPrice.setText(mContext.getResources().getString(R.string.search_price, result));
                    } catch (Exception e) {
                        mPrice.setText("");
                    }
                } else {
                    mPrice.setText("");
                }
            } else {
                // A non-zero sale shows the badge and is itself formatted into the same price
                // string.
                mSaleImg.setVisibility(View.VISIBLE);
                mPrice.setText(mContext.getResources().getString(R.string.search_price, PriceUtils.formatPrice(searchData.sale)));
            }
        }
    }
}
