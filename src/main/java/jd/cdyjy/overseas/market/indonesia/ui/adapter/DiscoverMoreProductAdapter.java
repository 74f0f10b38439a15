/*
 * Lists discover products from its own mData instead of VHAdapter's items, which is why getItem
 * and getCount are overridden. setData replaces the list and addData appends to it. Each row shows
 * a thumbnail, the name, the formatted price and, when it differs from the price, a struck-through
 * original price.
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
import jd.cdyjy.overseas.market.indonesia.entity.EntityDiscovers;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

public class DiscoverMoreProductAdapter extends VHAdapter {

    /**
     * This field is static, so every instance shares it. Each constructor sets it to a third of
     * the screen width, for example 360 px on a 1080 px screen, and the value is used as the
     * thumbnail height.
     */
    private static int sImageWidth;
    private List<EntityDiscovers.EntityDiscover> mData = new ArrayList<>();
    public DiscoverMoreProductAdapter(Activity c) {
        super(c);
        sImageWidth = c.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    protected View createItemView(int i, ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_discover_more_product,viewGroup,false);
    }

    @Override
    protected VH createViewHolder(int i) {
        return new DiscoverMoreProductViewHolder();
    }

    public void setData(List<EntityDiscovers.EntityDiscover> data){
        // setData is a clear followed by addData, which notifies only when the list passed in is
        // not null.
        mData.clear();
        addData(data);
    }

    public void addData(List<EntityDiscovers.EntityDiscover> data){
        if (data != null){
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
    public class DiscoverMoreProductViewHolder extends  VH{
        public ImageView thumbnail;
        public TextView name;
        public TextView price;
        public TextView originprice;

        @Override
        public void setupViewItem(View v, int position) {
           thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
           name = (TextView)v.findViewById(R.id.name);
           price = (TextView)v.findViewById(R.id.price);
           originprice = (TextView)v.findViewById(R.id.origin_price);
           ViewGroup.LayoutParams imgParams = thumbnail.getLayoutParams();
           imgParams.height = sImageWidth;
            Paint paint = originprice.getPaint();
            // The strike-through flag is added to the existing paint flags once per view, so every
            // later bind keeps it.
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void fillViewItem(Object data, int index) {
            EntityDiscovers.EntityDiscover item = (EntityDiscovers.EntityDiscover) data;
            ImageLoaderUtils.displayImage(thumbnail.getContext(),item.image,thumbnail,R.drawable.default_image);
            // A null price clears the text; otherwise the formatted price is placed into the
            // label_price string.
            price.setText(item.price != null ? mContext.getString(R.string.label_price,PriceUtils.formatPrice(item.price)) : null);
            name.setText(item.name);
            // The original price is hidden when it is missing or equal to the price, and INVISIBLE
            // keeps its space in the row.
            if (item.originprice == null || item.originprice.equals(item.price)){
                originprice.setVisibility(View.INVISIBLE);
            }else{
                originprice.setText(item.originprice != null ? mContext.getString(R.string.label_price,PriceUtils.formatPrice(item.originprice)) : null);
                originprice.setVisibility(View.VISIBLE);
            }
        }
    }
}
