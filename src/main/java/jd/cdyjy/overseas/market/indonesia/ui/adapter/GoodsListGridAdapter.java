/*
 * Fills each cell of a search result grid from an EntitySearchResult F7 entry: an optional
 * superscript badge, the product image, an HTML name and a price line. Each cell inflates
 * item_good_grid and gets a VHClassification. setupViewItem caches the cell's views, and
 * fillViewItem later writes into those cached fields, so setup must come first. The price comes
 * from the sale value when there is one, otherwise from the f4 text. Badge and image pixel sizes
 * are computed once from dp in the constructor.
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
public class GoodsListGridAdapter extends VHAdapter {
    private Context mContext;
    private int mIconWidth;
    private int mImageWidth;

    public GoodsListGridAdapter(Activity activityContext) {
        super(activityContext);
        mContext = activityContext;
        // The badge is 35dp square and the product image 96dp square; e.g. at a density of 3.0
        // these come to about 105 and 288 pixels, and they are handed to the image loader as both
        // width and height.
        mIconWidth = DensityUtil.dip2px(activityContext, 35);
        mImageWidth = DensityUtil.dip2px(activityContext, 96);
    }

    @Override
    protected View createItemView(int viewType, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_good_grid, parent, false);
        return view;
    }

    @Override
    protected VHAdapter.VH createViewHolder(int viewType) {
        VHAdapter.VH holder = new VHClassification();
        return holder;
    }

    public class VHClassification extends VHAdapter.VH {
        private ImageView mProductImg;
        private ImageView mSaleImg;
        private TextView mName;
        private TextView mPrice;
        private TextView mOriginalPrice;
        private TextView mCoupon;
        private ImageView mIconImg;

        @Override
        public void setupViewItem(View itemView, int position) {
            mProductImg = (ImageView) itemView.findViewById(R.id.item_good_grid_img);
            mSaleImg = (ImageView) itemView.findViewById(R.id.item_good_grid_sale_img);
            mName = (TextView) itemView.findViewById(R.id.item_good_grid_name);
            mCoupon = (TextView) itemView.findViewById(R.id.item_good_grid_coupon);
            mPrice = (TextView) itemView.findViewById(R.id.item_good_grid_price);
            mOriginalPrice = (TextView) itemView.findViewById(R.id.item_good_grid_original_price);
            mIconImg = (ImageView) itemView.findViewById(R.id.item_good_grid_icon_img);
        }

        @Override
        public void fillViewItem(Object data, int position) {
            EntitySearchResult.Data.F2.F7 searchData = (EntitySearchResult.Data.F2.F7) data;
            if (!TextUtils.isEmpty(searchData.superscript)) {
                mIconImg.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(mContext, searchData.superscript, mIconImg, 0,
                        mIconWidth, mIconWidth);
            } else {
                // Hiding the badge explicitly matters because a reused cell may still show the
                // badge of its previous entry.
                mIconImg.setVisibility(View.GONE);
            }
            ImageLoaderUtils.displayImage(mContext, searchData.f3, mProductImg, R.drawable.default_image, mImageWidth, mImageWidth);
            // f2 is parsed as HTML, so tags in the name render as styling, not as literal text.
            mName.setText(Html.fromHtml(searchData.f2));
            // Null and zero both count as no sale; e.g. a sale of 0 hides the sale badge and falls
            // through to the f4 price text.
            if (searchData.sale == null || 0L == searchData.sale.longValue()) {
                mSaleImg.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(searchData.f4)) {
                    String result;
                    try {
                        // f4 may hold thousands separators, which BigDecimal cannot parse, so
                        // "25,000" is reduced to "25000" first. Text that still will not parse
                        // throws, and the catch leaves the price blank for that cell only.
                        result = PriceUtils.formatPrice(new BigDecimal(searchData.f4.replace(",", "")));
                        mPrice.setText(mContext.getResources().getString(R.string.search_price, result));
                    } catch (Exception e) {
                        mPrice.setText("");
                    }
                } else {
                    mPrice.setText("");
                }
            } else {
                // With a non-zero sale the badge is shown and the sale value itself is formatted
                // into the price string.
                mSaleImg.setVisibility(View.VISIBLE);
                mPrice.setText(mContext.getResources().getString(R.string.search_price, PriceUtils.formatPrice(searchData.sale)));
            }
        }
    }
}
