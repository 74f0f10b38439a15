/*
 * Renders one shopping-cart row by inflating the item layout into itself and exposing setters for
 * its name, prices, property, image, check state, limit marker and quantity. One click listener is
 * shared by the quantity control, delete icon, checkbox and limit text. That listener can tell
 * rows apart by the tags written in setItemId, setSellereId and setChecked. Count setting and
 * count-change listeners are passed straight through to the Ontrol child.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;

public class ShoppingCartItem extends RelativeLayout {

    private Ontrol mOntrol;
    public ImageView mImage;
    private TextView mName;
    private TextView mPrice, mLimit, mProperty;
    private ImageView mIvDelete;
    private TextView mOrignalPrice;
    private ImageView mCheckBox;

    public ShoppingCartItem(Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        View view = LayoutInflater.from(context).inflate(R.layout.item_shoppingcart, this, true);
        // Child views are blocked from taking focus, so focus stays on the row as a whole.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        initView(view);
    }

    public ShoppingCartItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        View view = LayoutInflater.from(context).inflate(R.layout.item_shoppingcart, this, true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        initView(view);
    }

    /**
     * Caches the child views of the inflated layout. Both constructors run this, so every setter
     * can assume the fields are set.
     */
    private void initView(View view) {
        mOntrol = (Ontrol) view.findViewById(R.id.ontrol);
        mImage = (ImageView) view.findViewById(R.id.image);
        mName = (TextView) view.findViewById(R.id.name);
        mPrice = (TextView) view.findViewById(R.id.price);
        mLimit = (TextView) view.findViewById(R.id.limit_number);
        mProperty = (TextView) view.findViewById(R.id.property);
        mIvDelete = (ImageView) view.findViewById(R.id.delete_icon);
        mOrignalPrice = (TextView) view.findViewById(R.id.orignal_price);
        mCheckBox = (ImageView) view.findViewById(R.id.item_shopping_cart_checkbox);
    }


    /**
     * Does not call super, so the row background itself gets no listener. Only the four children
     * listed here forward clicks, each passing itself as the clicked view.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOntrol.setOnClickListener(l);
        mIvDelete.setOnClickListener(l);
        mCheckBox.setOnClickListener(l);
        mLimit.setOnClickListener(l);
    }




    /**
     * Stores the sku id as the default tag of three clickable children, so the shared listener can
     * read it with getTag(). The Ontrol receives the sku id, and its item id is fixed at 0.
     */
    public void setItemId(long sku_id) {
        mCheckBox.setTag(sku_id);
        mIvDelete.setTag(sku_id);
        mLimit.setTag(sku_id);
        mOntrol.setSkuId(sku_id);
        mOntrol.setItemId(0L);
    }

    /**
     * Kept under the tag_third key on the checkbox only, separate from the sku id in the default
     * tag.
     */
    public void setSellereId(long seller_id) {
        mCheckBox.setTag(R.id.tag_third, seller_id);
    }

    /**
     * Stores the state under tag_second so the shared listener can read the current check state
     * from the clicked view. It also swaps the checked or unchecked image.
     */
    public void setChecked(boolean b) {
        mCheckBox.setTag(R.id.tag_second, b);
        if (b)
            mCheckBox.setImageResource(R.drawable.ic_checkmark_checked);
        else
            mCheckBox.setImageResource(R.drawable.ic_checkmark);
    }

    public void setCheckBoxVisible(int v) {
        mCheckBox.setVisibility(v);
    }


    /**
     * 设置商品名称
     *
     * @param name
     */
    public void setName(String name) {
        mName.setText(name);
    }

    /**
     * 设置商品名称正常颜色
     */
    public void setNameColorNormal() {
        // Resets the name to the fixed #333333 color.
        mName.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * 设置商品价格
     *
     * @param price
     */
    public void setPrice(String price) {
        mPrice.setText(price);
    }

    /**
     * 设置商品原始价格的可见性
     *
     * @param visibility
     */
    public void setOriginalPriceVisibility(int visibility) {
        mOrignalPrice.setVisibility(visibility);
    }

    public void setDeleteVisibility(int visibility) {
        mIvDelete.setVisibility(visibility);
    }

    /**
     * 换商品是否限购的图标
     */
    public void changeLimitImage(boolean visibility) {
        if (visibility) {

            mLimit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xiangou, 0, 0, 0);
        } else {
            mLimit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xiang_expend, 0, 0, 0);
        }
    }

    /**
     * 设置商品原始价格
     *
     * @param orignal_price
     */
    public void setOriginalPrice(String orignal_price) {
        // Strike-through is added to the paint flags, keeping any other flags the paint had.
        mOrignalPrice.getPaint().setFlags(mOrignalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mOrignalPrice.setText(orignal_price);
    }

    /**
     * 限购文本
     *
     * @param visibility
     */
    public void setLimitVisibility(int visibility) {
        mLimit.setVisibility(visibility);
    }

    public void setPropertyVisibility(int visibility) {
        mProperty.setVisibility(visibility);
    }

    public void setProperty(String property) {
        mProperty.setText(property);
    }

    /**
     * 设置商品价格正常颜色
     */
    public void setPriceColorNormal() {
        // Normal price color is the fixed #DF0414. setPriceColorGray switches to the gray resource
        // instead.
        mPrice.setTextColor(Color.parseColor("#DF0414"));
    }

    /**
     * 设置商品价格灰色
     */
    public void setPriceColorGray() {
        mPrice.setTextColor(getResources().getColor(R.color.gray));
    }



    /**
     * 设置图片
     *
     * @param url
     * @param width
     * @param height
     */
    public void setImage(String url, int width, int height) {
        // Passes the default_image resource along with the requested width and height to the image
        // loader for this row's image view.
        ImageLoaderUtils.displayImage(getContext(), url, mImage, R.drawable.default_image, width, height);
    }


    public void setCount(int amount) {
        mOntrol.setCount(amount);
    }

    /**
     * The listener is held by the Ontrol, not by this row. removeOnCountChangedListener detaches
     * it, for example before the row is bound to another item.
     */
    public void setOnCountChangedListener(Ontrol.OnCountChangedListener listener) {
        mOntrol.setOnCountChangedListener(listener);
    }

    /**
     * 刪除数量控制监听
     */
    public void removeOnCountChangedListener() {
        mOntrol.removeOnCountChangedListener();
    }




}
