/*
 * Shows a list of carousel goods held in the public mData list. setData clears the list and
 * refills it, addData appends and calls notifyDataSetChanged, and getCount and getItem read
 * straight from the list. Each row is inflated from item_goods and handled by
 * NewArrivedViewHolder. That holder finds its views once in setupViewItem, where it also strikes
 * through the original price, and fills them for each item in fillViewItem. Thumbnails are
 * requested as a fixed 96 dp square, converted to pixels once in the constructor.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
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
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

/**
 * 新上架底部适配器
 */
public class NewArrivedAdapter extends VHAdapter {
    public List<EntityCarousels.EntityCarousel> mData = new ArrayList<>();
    private int mImageWidth;

    public NewArrivedAdapter(Activity activity) {
        super(activity);

        // 96 dp is converted to pixels for the screen density, e.g. 288 px at density 3, and used
        // as both width and height when loading thumbnails.
        mImageWidth = DensityUtil.dip2px(activity, 96);
    }

    @Override
    protected View createItemView(int viewType, ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_goods, viewGroup, false);
    }

    @Override
    protected VH createViewHolder(int viewType) {
        return new NewArrivedViewHolder();
    }


    @Override
    public Object getItem(int position) {
        // There is no bounds check, so the position must be below getCount(), which is
        // mData.size().
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void addData(List<EntityCarousels.EntityCarousel> data) {
        // A null list leaves the data untouched and sends no refresh; an empty list still sends
        // notifyDataSetChanged.
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setData(List<EntityCarousels.EntityCarousel> data) {
        // Clearing first makes this a replace. With null data the list is emptied, but no change
        // notification is sent, because addData returns early on null.
        mData.clear();
        addData(data);
    }

    private class NewArrivedViewHolder extends VH {
        private ImageView sale;// 特卖
        private ImageView thumbnail;// 图片
        private TextView name;// 名称
        private TextView price;// 现价
        private TextView originalPrice;// 原价
        private TextView discountAmount;// 折扣金额

        private NewArrivedViewHolder() {
        }

        @Override
        public void setupViewItem(View view, int position) {
            sale = (ImageView) view.findViewById(R.id.item_goods_sale_img);
            thumbnail = (ImageView) view.findViewById(R.id.item_goods_img);
            name = (TextView) view.findViewById(R.id.item_goods_name);
            price = (TextView) view.findViewById(R.id.item_goods_price);
            originalPrice = (TextView) view.findViewById(R.id.item_goods_original_price);
            // OR-ing the strike-through bit into the current flags keeps whatever flags the paint
            // already had.
            originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountAmount = (TextView) view.findViewById(R.id.item_goods_coupon);
        }

        @Override
        public void fillViewItem(Object data, int position) {
            EntityCarousels.EntityCarousel newArrived = (EntityCarousels.EntityCarousel) data;
            // Setting the placeholder first means a reused row stops showing the earlier item's
            // picture until the loader sets the new one.
            thumbnail.setImageResource(R.drawable.default_image);
            ImageLoaderUtils.displayImage(mContext, newArrived.image, thumbnail, R.drawable.default_image, mImageWidth, mImageWidth);
            name.setText(newArrived.name);
            price.setText(mContext.getString(R.string.label_price, PriceUtils.formatPrice(newArrived.price)));

            // The sale badge and the struck-through original price appear only when an original
            // price exists and differs from the current price. For example, when originprice
            // equals price, both are hidden.
            if (newArrived.originprice == null || newArrived.originprice.equals(newArrived.price)) {
                sale.setVisibility(View.GONE);
                originalPrice.setVisibility(View.GONE);
            } else {
                sale.setVisibility(View.VISIBLE);
                originalPrice.setVisibility(View.VISIBLE);
                originalPrice.setText(mContext.getString(R.string.label_price, PriceUtils.formatPrice(newArrived.originprice)));
            }
            // The discount text is still formatted, e.g. 15 becomes "-15%", while the view stays
            // hidden.
            discountAmount.setVisibility(View.GONE);
            discountAmount.setText(String.format("-%s%%", newArrived.discountAmount));
        }
    }
}
