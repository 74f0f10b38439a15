/*
 * Renders the mixed rows of an order's goods list: product rows built from two entity kinds,
 * seller headers, promotion headers, a header for the "zhijiang" marker string, seller footers
 * with a grid of shipper icons, and combination-suit headers. getItemViewType, createItemView and
 * createViewHolder each pick a branch by testing the runtime type of an entry in the inherited
 * mItems list with the same instanceof chain, so a new row kind must be added to all three in the
 * same order. The inner holders read mContext and the sizes worked out in the constructor. A
 * footer's expanded state is kept on its ShipperIconData item rather than in the view, so it
 * survives view recycling.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.ShipperIconData;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

/**
 * 提交订单-选购
 */
public class OrderGoodListAdapter extends VHAdapter {

    /**
     * The Activity passed to the constructor, used by every holder for inflating, string lookup
     * and image loading.
     */
    private Context mContext;

    /**
     * The initial values of these three sizes are always overwritten in the constructor with pixel
     * values derived from the screen.
     */
    private int mMargin = 10;
    /**
     * Width of one shipper icon cell in the footer grid, sized so four cells plus the two outer
     * margins fill the screen width.
     */
    private int mBanckIconWidth = 200;
    private int mBackIconHeight = 200;
    /**
     * Decode size for product thumbnails, passed as both width and height to the image loader.
     */
    private int mImageViewWidth;

    public OrderGoodListAdapter(Activity c) {
        super(c);
        mContext = c;
        // Converts 5dp to pixels. Example: at density 3 on a 1080px-wide screen the margin is 15,
        // the icon width is (1080 - 30) / 4 = 262 and the height is (int) 104.8 = 104.
        mMargin = DensityUtil.dip2px(mContext, 5);
        mBanckIconWidth = (DensityUtil.getScreenWidth(mContext) - mMargin * 2) / 4;
        // The icon height is fixed at 40% of the cell width, so logos keep a 5:2 box.
        mBackIconHeight = (int) (mBanckIconWidth * 0.4);
        mImageViewWidth = DensityUtil.dip2px(c, 75);
    }

    /**
     * Inflates a layout chosen by the item's class with attachToRoot false, so the view comes back
     * unattached but still gets layout params from parent.
     */
    @Override
    protected View createItemView(int position, ViewGroup parent) {
        View view = null;
        Object item = mItems.get(position);
        if (item instanceof EntityBuyNow.TwoF4 || item instanceof EntityGcs.Gcs.SuitItem) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fill_order_good_list, parent, false);
        } else if (item instanceof String && "zhijiang".equals(item.toString())) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_depreciate_group, parent, false);
        } else if (item instanceof EntityBuyNow.TwoF5) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_promotion_group, parent, false);
        } else if (item instanceof EntityBuyNow.OneF10) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_seller_group, parent, false);
        } else if (item instanceof ShipperIconData) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_seller_group_footer, parent, false);
        } else if (item instanceof EntityGcs.Gcs.SuitPromotion) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_combination_goods, parent, false);
        }
        return view;
    }

    @Override
    protected VHAdapter.VH createViewHolder(int type) {
        // The holder class is chosen by testing mItems.get(type) against the same chain of types
        // as createItemView.
        VHAdapter.VH vh = null;
        Object item = mItems.get(type);
        if (item instanceof EntityBuyNow.TwoF4 || item instanceof EntityGcs.Gcs.SuitItem) {
            vh = new VHClassification();
        } else if (item instanceof String && "zhijiang".equals(item.toString())) {
            vh = new VHDepreciateGroup();
        } else if (item instanceof EntityBuyNow.TwoF5) {
            vh = new VHPromotionGroup();
        } else if (item instanceof EntityBuyNow.OneF10) {
            vh = new VHShopGroup();
        } else if (item instanceof ShipperIconData) {
            vh = new VHSellerGroupFooter();
        } else if (item instanceof EntityGcs.Gcs.SuitPromotion) {
            vh = new VHCombinatonHeader();
        }
        return vh;
    }

    /**
     * Must be at least one more than the highest value getItemViewType returns, which is 6.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    /**
     * The numbers are just distinct ids per row kind; 1 is returned for any item matching none of
     * the listed classes.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = mItems.get(position);
        if (item instanceof EntityBuyNow.TwoF4 || item instanceof EntityGcs.Gcs.SuitItem) {
            return 0;
        } else if (item instanceof String && "zhijiang".equals(item.toString())) {
            return 2;
        } else if (item instanceof EntityBuyNow.TwoF5) {
            return 3;
        } else if (item instanceof EntityBuyNow.OneF10) {
            return 4;
        } else if (item instanceof ShipperIconData) {
            return 5;
        } else if (item instanceof EntityGcs.Gcs.SuitPromotion) {
            return 6;
        } else {
            return 1;
        }
    }

    public class VHCombinatonHeader extends VHAdapter.VH {
        private ImageView mDelete;
        private ImageView mCheckBox;
        private TextView mTitle;

        /**
         * Runs once per inflated view; the delete icon and the checkbox container are hidden on
         * every fill, not here.
         */
        @Override
        public void setupViewItem(View v, int type) {
            mDelete = (ImageView) v.findViewById(R.id.item_combination_delete);
            mCheckBox = (ImageView) v.findViewById(R.id.item_combination_checkbox);
            mTitle = (TextView) v.findViewById(R.id.item_combination_description);
            v.findViewById(R.id.item_combination_below_line).setVisibility(View.VISIBLE);
        }

        @Override
        public void fillViewItem(Object o, int position) {
            // Reads the item from mItems at this position instead of using the o argument.
            Object item = mItems.get(position);
            mDelete.setVisibility(View.GONE);
            ((View) mCheckBox.getParent()).setVisibility(View.GONE);
            if (item != null && item instanceof EntityGcs.Gcs.SuitPromotion) {
                EntityGcs.Gcs.SuitPromotion suitPromotion = (EntityGcs.Gcs.SuitPromotion) item;
                // When p5 is 1 the second format argument is an empty string; any other p5 fills
                // it with the "invalid" label, so the same suit_status template serves both
                // states.
                if (suitPromotion.p5 == 1) {
                    mTitle.setText(Html.fromHtml(mContext.getString(R.string.suit_status, suitPromotion.p2, "")));
                } else {
                    mTitle.setText(Html.fromHtml(mContext.getString(R.string.suit_status, suitPromotion.p2, mContext.getString(R.string.suit_status_invalid))));
                }
            }
        }
    }


    public class VHClassification extends VHAdapter.VH {

        private ImageView mImgIcon;
        private TextView mTvDescription;
        private TextView mTvPrice;
        private TextView mTvColor;
        private TextView mTvAmount;
        private TextView mTvSaleInfo;
        private TextView mTvStock;
        private TextView mTvOrignalPrice;
        private ImageView mImgDot;
        private ImageView mImgAboveLine;
        private ImageView mImgBelowLine;
        private TextView mTvOutOfStock;


        /**
         * Looks up every child view once per inflated row so fillViewItem can reuse them across
         * recycled items.
         */
        @Override
        public void setupViewItem(View v, int type) {
            mImgIcon = (ImageView) v.findViewById(R.id.item_fill_order_good_list_icon);
            mTvDescription = (TextView) v.findViewById(R.id.item_fill_order_good_list_des);
            mTvPrice = (TextView) v.findViewById(R.id.item_fill_order_good_list_price);
            mTvColor = (TextView) v.findViewById(R.id.item_fill_order_good_list_color);
            mTvAmount = (TextView) v.findViewById(R.id.item_fill_order_good_list_amount);
            mTvSaleInfo = (TextView) v.findViewById(R.id.item_fill_order_good_list_sale_info);
            mTvStock = (TextView) v.findViewById(R.id.item_fill_order_good_list_stock);
            mTvOutOfStock = (TextView) v.findViewById(R.id.item_no_goods_prompt);
            mTvOrignalPrice = (TextView) v.findViewById(R.id.item_fill_order_good_list_origin_price);
            // ORs the strike-through flag into the existing paint flags so other flags are kept;
            // the paint persists with the view, so setting it here once covers every later fill.
            mTvOrignalPrice.getPaint().setFlags(mTvOrignalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mImgDot = (ImageView) v.findViewById(R.id.item_fill_order_good_list_dot);
            mImgAboveLine = (ImageView) v.findViewById(R.id.item_fill_order_good_list_above_line);
            mImgBelowLine = (ImageView) v.findViewById(R.id.item_fill_order_good_list__below_line);
        }

        @Override
        public void fillViewItem(Object o, int position) {
            // Two entity kinds share this row: TwoF4 reads most fields from its f9 child, while
            // SuitItem carries them directly in p-fields.
            if (o != null && o instanceof EntityBuyNow.TwoF4) {
                EntityBuyNow.TwoF4 goodInfo = (EntityBuyNow.TwoF4) o;

                if (goodInfo.f9 != null) {

                    if (!TextUtils.isEmpty(goodInfo.f9.wareName)) {
                        mTvDescription.setText(goodInfo.f9.wareName);
                    } else {
                        mTvDescription.setText("");
                    }
                    if (!TextUtils.isEmpty(goodInfo.f9.zjPriceStr)) {
                        mTvPrice.setText(goodInfo.f9.zjPriceStr);
                    } else {
                        mTvPrice.setText("");
                    }

                    if (!TextUtils.isEmpty(goodInfo.f9.jdPriceStr)) {
                        mTvOrignalPrice.setText(goodInfo.f9.jdPriceStr);
                    } else {
                        mTvOrignalPrice.setText("");
                    }

                    // The struck-through price appears only when both strings are non-null and
                    // differ. Example: zjPriceStr "Rp 90" and jdPriceStr "Rp 120" show it; equal
                    // strings, or a null on either side, hide it.
                    mTvOrignalPrice.setVisibility(goodInfo.f9.zjPriceStr != null && goodInfo.f9.jdPriceStr != null ? (goodInfo.f9.zjPriceStr.equals(goodInfo.f9.jdPriceStr) ? View.GONE : View.VISIBLE) : View.GONE);


                    // Falls back to the default drawable when there is no URL, so a recycled view
                    // never keeps another product's picture.
                    if (!TextUtils.isEmpty(goodInfo.f9.imgUrl)) {
                        ImageLoaderUtils.displayImage(mContext, goodInfo.f9.imgUrl, mImgIcon, R.drawable.default_image, mImageViewWidth, mImageViewWidth);
                    } else {
                        mImgIcon.setImageResource(R.drawable.default_image);
                    }
                    if (!TextUtils.isEmpty(goodInfo.f9.sales)) {
                        mTvColor.setText(goodInfo.f9.sales);
                        mTvColor.setVisibility(View.VISIBLE);
                    } else {
                        mTvColor.setText("");
                        mTvColor.setVisibility(View.GONE);
                    }
                    if (goodInfo.f9.hasStock) {
                        mTvStock.setText(R.string.fill_order_good_list_has_stok);
                        mTvStock.setTextColor(Color.rgb(102, 102, 102));
                        mTvStock.setVisibility(View.VISIBLE);
                        mTvOutOfStock.setVisibility(View.GONE);
                        // Alpha is reset to 1.0 here because a recycled view may still carry the
                        // 0.2 set for an out-of-stock item.
                        mImgIcon.setAlpha(1.0f);
                    } else {
                        // Out-of-stock items dim the picture and swap the stock label for the
                        // out-of-stock prompt.
                        mImgIcon.setAlpha(0.2f);
                        mTvStock.setVisibility(View.GONE);
                        mTvOutOfStock.setVisibility(View.VISIBLE);
                    }

                    // f3 is formatted into the amount string resource.
                    mTvAmount.setText(mContext.getString(R.string.order_good_list_acty_amount, goodInfo.f3));

                }

                // Joins f11.f17 and f18.f18, adding a newline only when both are non-empty.
                // Example: "A" and "B" give "A\nB"; an empty f11 text and "B" give just "B".
                String str = "";
                if (goodInfo.f11 != null && !TextUtils.isEmpty(goodInfo.f11.f17)) {
                    str = goodInfo.f11.f17;
                }

                if (goodInfo.f18 != null && !TextUtils.isEmpty(goodInfo.f18.f18)) {
                    if (!TextUtils.isEmpty(str)) {
                        str += "\n";
                    }
                    str += goodInfo.f18.f18;
                }

                // The whole sale-info view is hidden when neither text exists, so it takes no
                // space.
                if (!TextUtils.isEmpty(str)) {
                    mTvSaleInfo.setText(str);
                    mTvSaleInfo.setVisibility(View.VISIBLE);
                } else {
                    mTvSaleInfo.setVisibility(View.GONE);
                }
                // TwoF4 rows always use the plain dot, whereas SuitItem rows may switch to the
                // lock icon below.
                mImgDot.setImageResource(R.drawable.dot_icon);
                showLine(goodInfo.showLine);
            } else if (o != null && o instanceof EntityGcs.Gcs.SuitItem) {
                EntityGcs.Gcs.SuitItem goodInfo = (EntityGcs.Gcs.SuitItem) o;
                if (!TextUtils.isEmpty(goodInfo.p3)) {
                    mTvDescription.setText(goodInfo.p3);
                } else {
                    mTvDescription.setText("");
                }
                // Both prices go through PriceUtils.formatPrice and the label_price template; p6
                // is the current price and p5 the struck-through one.
                mTvPrice.setText(mContext.getString(R.string.label_price, PriceUtils.formatPrice(goodInfo.p6)));

                mTvOrignalPrice.setText(mContext.getString(R.string.label_price, PriceUtils.formatPrice(goodInfo.p5)));
                // The struck-through price shows only when p5 is non-zero and differs
                // from p6, and neither is null.
                mTvOrignalPrice.setVisibility(goodInfo.p5 != null && goodInfo.p5 != 0 && goodInfo.p6 != null && !goodInfo.p5.equals(goodInfo.p6) ? View.VISIBLE : View.GONE);

                if (!TextUtils.isEmpty(goodInfo.p8)) {
                    ImageLoaderUtils.displayImage(mContext, goodInfo.p8, mImgIcon, R.drawable.default_image, mImageViewWidth, mImageViewWidth);
                } else {
                    mImgIcon.setImageResource(R.drawable.default_image);
                }
                if (!TextUtils.isEmpty(goodInfo.p12)) {
                    mTvColor.setText(goodInfo.p12);
                    mTvColor.setVisibility(View.VISIBLE);
                } else {
                    mTvColor.setText("");
                    mTvColor.setVisibility(View.GONE);
                }
                // Stock is a count here: any p9 above zero counts as in stock, while zero or
                // negative shows the out-of-stock state.
                if (goodInfo.p9 > 0) {
                    mTvStock.setText(R.string.fill_order_good_list_has_stok);
                    mTvStock.setTextColor(Color.rgb(102, 102, 102));
                    mTvStock.setVisibility(View.VISIBLE);
                    mTvOutOfStock.setVisibility(View.GONE);
                    mImgIcon.setAlpha(1.0f);
                } else {
                    mImgIcon.setAlpha(0.2f);
                    mTvStock.setVisibility(View.GONE);
                    mTvOutOfStock.setVisibility(View.VISIBLE);
                }

                // p7 true swaps the timeline dot for the lock icon.
                if (goodInfo.p7) {
                    mImgDot.setImageResource(R.drawable.shopping_cart_lock);
                } else {
                    mImgDot.setImageResource(R.drawable.dot_icon);
                }

                mTvAmount.setText(mContext.getString(R.string.order_good_list_acty_amount, goodInfo.count));

                showLine(goodInfo.showLine);
            }
        }

        // 0: no line, 1: upper half, 2: lower half, 3: full line
        private void showLine(int type) {
            switch (type) {
                case 0:
                    mImgDot.setVisibility(View.GONE);
                    mImgAboveLine.setVisibility(View.GONE);
                    mImgBelowLine.setVisibility(View.GONE);
                    break;
                case 1:
                    mImgDot.setVisibility(View.VISIBLE);
                    mImgBelowLine.setVisibility(View.GONE);
                    mImgAboveLine.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mImgDot.setVisibility(View.VISIBLE);
                    mImgAboveLine.setVisibility(View.GONE);
                    mImgBelowLine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mImgDot.setVisibility(View.VISIBLE);
                    mImgAboveLine.setVisibility(View.VISIBLE);
                    mImgBelowLine.setVisibility(View.VISIBLE);
                    break;
                // Any value outside 0 to 3 hides all three images, the same as 0.
                default:
                    mImgDot.setVisibility(View.GONE);
                    mImgAboveLine.setVisibility(View.GONE);
                    mImgBelowLine.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public class VHShopGroup extends VHAdapter.VH {
        private ImageView mCheckBox;
        private TextView mTitle;

        /**
         * The checkbox is looked up only so fillViewItem can hide it.
         */
        @Override
        public void setupViewItem(View v, int type) {
            mTitle = (TextView) v.findViewById(R.id.seller_description);
            mCheckBox = (ImageView) v.findViewById(R.id.seller_checkbox);
        }

        @Override
        public void fillViewItem(Object o, int position) {
            // Reads the item from mItems at this position rather than using the o argument.
            final Object item = mItems.get(position);
            mCheckBox.setVisibility(View.GONE);
            if (item != null && item instanceof EntityBuyNow.OneF10) {
                EntityBuyNow.OneF10 shoppingCartItemCategoryVo = (EntityBuyNow.OneF10) item;
                // The highlighted style needs f14 equal to 1 and a title other than "BEST COMBO";
                // that exact title always gets the plain style.
                if (shoppingCartItemCategoryVo.f14 == 1 && !"BEST COMBO".equals(shoppingCartItemCategoryVo.f7)) {
                    mTitle.setTextColor(Color.WHITE);
                    mTitle.setBackgroundResource(R.drawable.jingdong);
                } else {
                    mTitle.setTextColor(Color.rgb(51, 51, 51));
                    // Resource id 0 clears any background left over from a recycled highlighted
                    // row.
                    mTitle.setBackgroundResource(0);
                }

                if (!TextUtils.isEmpty(shoppingCartItemCategoryVo.f7)) {
                    mTitle.setText(shoppingCartItemCategoryVo.f7);
                } else {
                    mTitle.setText("");
                }
            }
        }
    }

    /**
     * Each footer toggles its icon grid open or closed when its row is tapped, with the arrow
     * rotating to match.
     */
    public class VHSellerGroupFooter extends VHAdapter.VH implements View.OnClickListener {

        private ImageView mIvArrow;
        private GridLayout mGrid;
        private LinearLayout mLinearLayout;

        @Override
        public void setupViewItem(View v, int type) {
            mIvArrow = (ImageView) v.findViewById(R.id.seller_group_footer_arrow);
            mGrid = (GridLayout) v.findViewById(R.id.seller_group_footer_grid);
            mLinearLayout = (LinearLayout) v.findViewById(R.id.seller_group_footer_ll);
            // The holder itself handles clicks, using the position tag set in fillViewItem to find
            // its item.
            mLinearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A missing or non-numeric tag leaves -1, so the bounds check below returns without
            // effect.
            int tag = -1;
            try {
                tag = Integer.valueOf(v.getTag().toString());
            } catch (Exception e) {
            }

            // Bounds and null checks guard the cast below, which relies on the tagged position
            // holding a ShipperIconData.
            if (mItems == null || tag < 0 || tag >= mItems.size() || mItems.get(tag) == null) {
                return;
            }

            ShipperIconData shipperIconData = (ShipperIconData) mItems.get(tag);
            // Animates from the arrow's current rotation, so a tap during a running animation
            // continues smoothly: 0 degrees means collapsed and 180 means expanded.
            if (shipperIconData.mIsExpend) {
                mGrid.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(mIvArrow, "rotation",
                        mIvArrow.getRotation(), 0).setDuration(250).start();
            } else {
                mGrid.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mIvArrow, "rotation",
                        mIvArrow.getRotation(), 180).setDuration(250).start();
            }
            // The flag is flipped on the data item so the next fillViewItem rebuilds the same
            // state after scrolling.
            shipperIconData.mIsExpend = !shipperIconData.mIsExpend;
        }

        @Override
        public void fillViewItem(Object o, int position) {
            if (o == null) {
                return;
            }
            // Views are recycled, so icons from the previous item are cleared before the new ones
            // are added.
            mGrid.removeAllViews();
            // Stores the adapter position on the clickable row for onClick to read back.
            mLinearLayout.setTag(position);
            ShipperIconData shipperIconData = (ShipperIconData) o;
            // Restores the stored expand state; the arrow still animates to the matching angle
            // over 250ms.
            if (shipperIconData.mIsExpend) {
                mGrid.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mIvArrow, "rotation",
                        mIvArrow.getRotation(), 180).setDuration(250).start();
            } else {
                mGrid.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(mIvArrow, "rotation",
                        mIvArrow.getRotation(), 0).setDuration(250).start();
            }

            if (shipperIconData.f17 != null) {
                for (int i = 0; i < shipperIconData.f17.size(); i++) {
                    Object url = shipperIconData.f17.get(i);
                    // Only non-empty String entries get an icon, and each keeps its original index
                    // i, so skipped entries leave empty cells in the grid.
                    if (null != url && url instanceof String && !TextUtils.isEmpty(url.toString())) {
                        createImageView(i, url.toString());
                    }
                }
            }
        }

        /**
         * Places the icon at row position / 4 and column position % 4. Example: index 5 goes to
         * row 1, column 1, giving four icons per row.
         */
        private void createImageView(int position, String path) {
            ImageView iv = new ImageView(mContext);
            // Horizontal padding and vertical margins both use mMargin, so neighbouring icons are
            // spaced by the same 5dp.
            iv.setPadding(mMargin, 0, mMargin, 0);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(position / 4), GridLayout.spec(position % 4));
            params.setGravity(Gravity.CENTER);
            params.width = mBanckIconWidth;
            params.height = mBackIconHeight;
            params.setMargins(0, mMargin, 0, mMargin);
            mGrid.addView(iv, params);
            // Loads at the cell size so the decoded bitmap matches the grid cell.
            ImageLoaderUtils.displayImage(mContext, path, iv, R.drawable.default_image, mBanckIconWidth, mBackIconHeight);
        }
    }

    public class VHDepreciateGroup extends VHAdapter.VH {

        private ImageView mPromotionIcon;
        private TextView mDepreciateDescription;

        @Override
        public void setupViewItem(View v, int type) {
            // Tags the root view with the view type passed at setup.
            v.setTag(type);
            mPromotionIcon = (ImageView) v.findViewById(R.id.depreciate_image);
            mDepreciateDescription = (TextView) v.findViewById(R.id.depreciate_description);
        }

        @Override
        public void fillViewItem(Object o, int position) {
            Object item = mItems.get(position);
            // The icon is the same for every depreciation header; only the "zhijiang" marker also
            // sets the title text.
            mPromotionIcon.setImageResource(R.drawable.ic_zj);
            if (item instanceof String) {
                if (item.equals("zhijiang")) {
                    mDepreciateDescription.setText(R.string.fragment_shop_cart_depreciate_title);
                }
            }
        }
    }

    public class VHPromotionGroup extends VHAdapter.VH {
        private ImageView mPromotionIcon;
        private TextView mPromotionDescription;

        @Override
        public void setupViewItem(View v, int type) {
            mPromotionIcon = (ImageView) v.findViewById(R.id.promotion_image);
            mPromotionDescription = (TextView) v.findViewById(R.id.promotion_description);
        }

        @Override
        public void fillViewItem(Object o, int position) {
            Object item = mItems.get(position);
            if (item instanceof EntityBuyNow.TwoF5) {
                // With no f3 child the row is left as last filled, icon included.
                if (((EntityBuyNow.TwoF5) item).f3 == null) {
                    return;
                }
                // f2 picks the highlighted sale icon or the normal one.
                if (((EntityBuyNow.TwoF5) item).f2) {
                    mPromotionIcon.setImageResource(R.drawable.cart_sale_icon);
                } else {
                    mPromotionIcon.setImageResource(R.drawable.cart_sale_normal_icon);
                }

                // f3.f2 picks the description: 1 uses f17, while 2 and 3 both use f18. Other
                // values or an empty text leave the previous description in place.
                if (((EntityBuyNow.TwoF5) item).f3.f2 == 1) {
                    if (!TextUtils.isEmpty(((EntityBuyNow.TwoF5) item).f3.f17)) {
                        mPromotionDescription.setText(((EntityBuyNow.TwoF5) item).f3.f17);
                    }
                } else if (((EntityBuyNow.TwoF5) item).f3.f2 == 2) {
                    if (!TextUtils.isEmpty(((EntityBuyNow.TwoF5) item).f3.f18)) {
                        mPromotionDescription.setText(((EntityBuyNow.TwoF5) item).f3.f18);
                    }
                } else if (((EntityBuyNow.TwoF5) item).f3.f2 == 3) {
                    if (!TextUtils.isEmpty(((EntityBuyNow.TwoF5) item).f3.f18)) {
                        mPromotionDescription.setText(((EntityBuyNow.TwoF5) item).f3.f18);
                    }
                }
            }
        }
    }
}
