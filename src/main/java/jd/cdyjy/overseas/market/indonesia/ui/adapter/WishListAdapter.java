/*
 * Lists wish-list entries through VHAdapter, with an optional checkbox per row for edit mode. Each
 * row holder finds its views once and, on every bind, fills text, image and price from an
 * EntityWishList.WishData and attaches a fresh checkbox listener for that position. A checkbox
 * change writes ischeck back to the row object in the shared list and reports it to the hosting
 * ActivityWishList. setEditMode only flips a flag, so rows change after the next bind.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityWishList;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityWishList;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

public class WishListAdapter extends VHAdapter {

    /**
     * Pixel size of 80dp, used as both width and height for icon loads.
     */
    private int                    mImageWidth;
    /**
     * Hides VHAdapter's mContext; both hold the same activity.
     */
    private Context                mContext;
    private boolean                mIsEdit = false;

    public WishListAdapter(Activity c) {
        super(c);
        mContext = c;
        mImageWidth = DensityUtil.dip2px(c, 80);
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Parent is passed with attachToRoot false so the layout's own parameters apply without
        // adding the view.
        View wl = inflater.inflate(R.layout.item_wish_list, parent, false);
        return wl;
    }

    @Override
    protected VH createViewHolder(int position) {
        VH ge = new VHClassification();
        return ge;
    }

    /**
     * Does not notify; visible rows keep the old checkbox state until the caller refreshes the
     * adapter.
     */
    public void setEditMode(boolean editMode) {
        mIsEdit = editMode;
    }

    public class VHClassification extends VH {
        private ImageView mIvIcon;
        private TextView  mTvDes, mTvPrice, mTvStock;
        private CheckBox  mCheck;

        public VHClassification() {
            super();
        }

        @Override
        public void setupViewItem(View v, int position) {
            mIvIcon = (ImageView) v.findViewById(R.id.item_wish_list_img);
            mTvDes = (TextView) v.findViewById(R.id.item_wish_list_des);
            mTvPrice = (TextView) v.findViewById(R.id.item_wish_list_price);
            mCheck = (CheckBox) v.findViewById(R.id.item_wish_list_checkbox);
            mTvStock = (TextView) v.findViewById(R.id.item_wish_list_stock);
        }

        @Override
        public void fillViewItem(Object obj, int position) {
            EntityWishList.WishData data = (EntityWishList.WishData) obj;

            mCheck.setOnCheckedChangeListener(null);
            // The new listener is attached before setChecked, so a state change during binding
            // calls onCheckedChanged for this position, writing the same ischeck back and
            // reporting it to the activity.
            mCheck.setOnCheckedChangeListener(new checkedChange(position));
            if(mIsEdit)
            {
                mCheck.setVisibility(View.VISIBLE);
                if(data.ischeck)
                {
                    mCheck.setChecked(true);
                }
                else
                {
                    mCheck.setChecked(false);
                }
            }
            else
            {
                // Outside edit mode the checkbox is only hidden; its checked state is left as it
                // was.
                mCheck.setVisibility(View.GONE);
            }

            // When f2 is null the description, icon, stock label and colors keep whatever the
            // recycled row showed before.
            if(data.f2 != null)
            {
                mTvDes.setText(data.f2.f8);
                ImageLoaderUtils.displayImage(mContext, data.f2.f17, mIvIcon, R.drawable.default_image, mImageWidth, mImageWidth);
                mTvStock.setVisibility(View.GONE);
                mTvPrice.setTextColor(Color.rgb(223, 4, 20));
                mTvDes.setTextColor(Color.rgb(51, 51, 51));
            }


             if(data.f3 != null)
            {
                // Equal f3.f2 and f3.f3 give one price, for example both 50000; otherwise
                // label_price_range shows both values, and f3.f2 must be non-null for compareTo.
                if(data.f3.f2.compareTo(data.f3.f3) == 0)
                {
                    mTvPrice.setText(mContext.getString(R.string.label_price, PriceUtils.formatPrice(data.f3.f2)));
                }
                else
                {
                    mTvPrice.setText(mContext.getString(R.string.label_price_range,PriceUtils.formatPrice(data.f3.f2),PriceUtils.formatPrice(data.f3.f3)));
                }
            }

        }
    }

    /**
     * Inner class so it can reach mItems and mContext; mIndex is always set by the constructor.
     */
    private class checkedChange implements CompoundButton.OnCheckedChangeListener {
        private int mIndex = 1;

        public checkedChange(int index) {
            this.mIndex = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Guards against the list shrinking after the row was bound.
            if (mIndex < 0 || mIndex >= mItems.size()) return;
            EntityWishList.WishData data = (EntityWishList.WishData) mItems.get(mIndex);
            // The host must be an ActivityWishList, since mContext is cast to it on the next step.
            data.ischeck = isChecked;
            ((ActivityWishList) mContext).checkedBoxChange(data.ischeck);
        }
    }
}
