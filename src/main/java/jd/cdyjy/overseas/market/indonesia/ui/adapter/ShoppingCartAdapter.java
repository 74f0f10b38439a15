/*
 * Binds a mixed list of shopping-cart rows to views: seller headers, promotion groups, combination
 * headers, combination items, combination footers and single items. Each row type gets its own
 * layout, view holder and view type number. Every holder re-reads its entry from the shared mItems
 * list by position and styles it according to mMode, which switches between the submit view and
 * the delete view. Change the mode only through setMode, because it also takes combination footers
 * out of mItems when entering the delete view and puts them back at their former indices when
 * leaving it. Row clicks and count changes from item rows and combination footers go to the
 * FragmentShoppingCart found by tag in the hosting activity.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartCombinationPromotion;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo.CartSkuInfoVo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo.CartSkuPromotionVo;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentShoppingCart;
import jd.cdyjy.overseas.market.indonesia.ui.widget.Ontrol;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ShoppingCartItem;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

/**
 * Acts as the count listener for every ShoppingCartItem and every combination footer counter, so
 * all count changes arrive at OnCountChanged.
 */
public class ShoppingCartAdapter extends VHAdapter implements Ontrol.OnCountChangedListener {

    /**
     * Pixel size of 95 dp, computed once in the constructor and used as both width and height when
     * loading item and combination images.
     */
    private int mImageWidth;
    private boolean mMode = true;// 编辑模式 or 显示模式
    /**
     * Combination footers taken out of mItems while in delete mode, keyed by the index each one
     * held before removal; setMode(true) empties it again.
     */
    private HashMap<Integer, Object> mSuitFooter = new HashMap<Integer, Object>();
    /**
     * Click handler supplied by the cart fragment and shared by item rows, seller checkboxes,
     * combination checkboxes and delete buttons, and footer counters, which pass what was clicked
     * through view tags.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * One listener shared by all promotion group rows; it finds the clicked row's entry through
     * the position saved in that row's holder.
     */
    private GroupClickListener mGroupClickListener;
    /**
     * true 代表能够计算
     */
    private boolean mShouldCaculate = true;

    /**
     * Precondition: the activity must be a FragmentActivity whose fragment manager already holds a
     * FragmentShoppingCart tagged with that class's name, otherwise the casts or the
     * getShoppingCartItemOnClickListener call fail here.
     */
    public ShoppingCartAdapter(Activity c) {
        super(c);
        this.mContext = c;
        this.mImageWidth = DensityUtil.dip2px(mContext, 95.0F);
        FragmentShoppingCart shoppingcart = ((FragmentShoppingCart) ((FragmentActivity) mContext)
                        .getSupportFragmentManager().findFragmentByTag(FragmentShoppingCart.class.getName()));
        this.mGroupClickListener = new GroupClickListener();
        this.mOnClickListener = shoppingcart.getShoppingCartItemOnClickListener();
    }

    /**
     * @param mode true ：提交模式 ；false ：删除模式
     */
    public void setMode(boolean mode) {
        // The mode is stored first so that the rebind triggered at the end already sees it.
        this.mMode = mode;
        if (mItems != null) {
            if (mMode) {
                if (mItems.size() > 0 && mSuitFooter.size() > 0) {
                    // Footers are reinserted in ascending index order, which puts each back at its
                    // old index when the other rows are unchanged: for [A, F1, B, F2] the delete
                    // pass leaves [A, B] with keys 1 and 3; inserting F1 at 1 gives [A, F1, B],
                    // then F2 at 3 gives [A, F1, B, F2].
                    for (Map.Entry<Integer, Object> entry : new TreeMap<Integer, Object>(mSuitFooter).entrySet()) {
                        if (entry != null) {
                            try {
                                mItems.add(entry.getKey(), entry.getValue());
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // Cleared even when mItems is empty, so saved footers are never carried over into
                // a later delete pass.
                mSuitFooter.clear();
            } else {
                mSuitFooter.clear();
                int size = mItems.size();
                // Walks from the end so removing an entry does not shift the indices of entries
                // not yet visited, and each saved key is the index the footer held in the full
                // list.
                for (int i = size - 1; i >= 0; i--) {
                    if (mItems.get(i) != null && mItems.get(i) instanceof EntityGcs.Gcs.SubSuitPromotion) {
                        mSuitFooter.put(i, mItems.get(i));
                        mItems.remove(i);
                    }
                }
            }
        }
        // Rebinds every visible row, so holders pick up the new mode and the changed list.
        this.notifyDataSetChanged();
    }

    /**
     * 设置所有条目的删除选中状态
     */
    public void setItemDeletedCheckedAll(boolean isChecked) {
        if (mItems != null) {
            for (Object object : mItems) {
                if (object != null && object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) object).deleteChecked = isChecked;
                }
                if (object != null && object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo) {
                    ((EntityGcs.Gcs.ShoppingCartItemCategoryVo) object).isDelete = isChecked;
                }
                if (object != null && object instanceof EntityGcs.Gcs.SuitPromotion) {
                    ((EntityGcs.Gcs.SuitPromotion) object).isDelete = isChecked;
                }
                if (object != null && object instanceof EntityGcs.Gcs.SuitItem) {
                    ((EntityGcs.Gcs.SuitItem) object).isDelete = isChecked;
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int position, ViewGroup viewGroup) {
        View view = null;
        Object object = mItems.get(position);
        if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_seller_group,
                            viewGroup, false);
        } else if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartCombinationPromotion) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_promotion_group,
                            viewGroup, false);
            // Only promotion group rows get the group listener when created; their clicks are
            // resolved later through the holder's saved position.
            view.setOnClickListener(mGroupClickListener);
        } else if (object instanceof EntityGcs.Gcs.SuitPromotion) {
            view = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_combination_goods, viewGroup, false);
        } else if (object instanceof EntityGcs.Gcs.SuitItem) {
            view = LayoutInflater.from(mContext).inflate(
                            R.layout.item_suit_shoppingcart, viewGroup, false);
        } else if (object instanceof EntityGcs.Gcs.SubSuitPromotion) {
            view = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_combination_goods_footer, viewGroup, false);
        } else if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
            // Item rows use the ShoppingCartItem widget instead of an inflated layout. It is wired
            // to the fragment's click handler and to this adapter for count changes.
            ShoppingCartItem item = new ShoppingCartItem(mContext);
            item.setOnClickListener(mOnClickListener);
            item.setOnCountChangedListener(this);
            view = item;
        }
        return view;
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        VHAdapter.VH viewHolder = null;
        Object object = mItems.get(position);
        if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo) {
            viewHolder = new VHShopGroup();
        } else if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartCombinationPromotion) {
            viewHolder = new VHPromotionGroup();
        } else if (object instanceof EntityGcs.Gcs.SuitPromotion) {
            viewHolder = new VHCombinatonHeader();
        } else if (object instanceof EntityGcs.Gcs.SuitItem) {
            viewHolder = new VHCombinatonItem();
        } else if (object instanceof EntityGcs.Gcs.SubSuitPromotion) {
            viewHolder = new VHCombinatonFooter();
        } else if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
            viewHolder = new VHShoppingCart();
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = 0;
        Object object = mItems.get(position);
        if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
            itemType = 0;
        } else if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartCombinationPromotion) {
            itemType = 1;
        } else if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo) {
            itemType = 2;
        } else if (object instanceof EntityGcs.Gcs.SuitPromotion) {
            itemType = 3;
        } else if (object instanceof EntityGcs.Gcs.SubSuitPromotion) {
            itemType = 4;
        } else if (object instanceof EntityGcs.Gcs.SuitItem) {
            itemType = 5;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Holder for single item rows. setupViewItem finds child views only when given a
     * ShoppingCartItem, so binding depends on the view having been created by createItemView.
     */
    public class VHShoppingCart extends VHAdapter.VH {

        private ShoppingCartItem mShoppingCartItem;
        private Ontrol mOntrol;
        private TextView mNoGoods;
        private FrameLayout mLimitRl;
        private ImageView mLimitLine;
        private ImageView mLimitArrow;
        private TextView mLimitDes;
        private View mAboveLine;
        private View mBelowLine;

        /**
         * Values copied from the entry on each bind; mItemId falls back to 0 when the entry has no
         * sku info.
         */
        private int mCount;
        private int mStatus;
        private CartSkuInfoVo mCartSkuInfoVo;
        private CartSkuPromotionVo mCartSkuPromotionVo;
        private long mItemId;

        @Override
        public void setupViewItem(View v, int position) {
            if (v instanceof ShoppingCartItem) {
                this.mShoppingCartItem = (ShoppingCartItem) v;
                this.mOntrol = (Ontrol) this.mShoppingCartItem.findViewById(R.id.ontrol);
                this.mNoGoods = (TextView) this.mShoppingCartItem
                                .findViewById(R.id.no_goods_prompt);
                this.mLimitRl = (FrameLayout) this.mShoppingCartItem
                                .findViewById(R.id.limit_info_fl);
                this.mLimitLine = (ImageView) this.mShoppingCartItem
                                .findViewById(R.id.limit_info_line);
                this.mLimitArrow = (ImageView) this.mShoppingCartItem
                                .findViewById(R.id.limit_info_arrow);
                this.mLimitDes = (TextView) this.mShoppingCartItem
                                .findViewById(R.id.limit_info_des);
                this.mAboveLine = this.mShoppingCartItem
                                .findViewById(R.id.item_shopping_cart_above_line);
                this.mBelowLine = this.mShoppingCartItem
                                .findViewById(R.id.item_shopping_cart_below_line);
            }
        }

        @Override
        public void fillViewItem(Object object, int position) {
            if (ShoppingCartAdapter.this.mItems.get(position) instanceof ShoppingCartItemDetailVo) {
                ShoppingCartItemDetailVo detail = (ShoppingCartItemDetailVo) ShoppingCartAdapter.this.mItems
                                .get(position);
                mCount = detail.f3;
                mStatus = detail.f4;
                mCartSkuInfoVo = detail.f9;
                mCartSkuPromotionVo = detail.f11;
                mItemId = (mCartSkuInfoVo != null) ? mCartSkuInfoVo.f2 : 0;
                // Only a status of exactly 2 marks the item checked, and the result is written
                // back to detail.cartChecked so the entry records the state being shown.
                boolean isCheck = (mStatus == 2);
                detail.cartChecked = isCheck;
                mOntrol.setMax(100);
                mShoppingCartItem.setItemId(mItemId);
                // The price is set only when detail.f16 exists; its f4 is formatted by PriceUtils
                // into the label_price string.
                if (detail.f16 != null) {
                    mShoppingCartItem.setPrice(mContext.getString(R.string.label_price,
                                    PriceUtils.formatPrice(detail.f16.f4)));
                }

                mShoppingCartItem.setSellereId(detail.sellerId);
                // 没货
                if (mCartSkuInfoVo == null || mCartSkuInfoVo.f4 <= 0) {
                    // Missing sku info, or an f4 of zero or less, is shown as out of stock: the
                    // counter hides, the prompt shows and the image fades to 20% opacity. Both
                    // branches keep the name color normal and the checkbox visible.
                    mShoppingCartItem.setNameColorNormal();
                    mOntrol.setVisibility(View.GONE);
                    mNoGoods.setVisibility(View.VISIBLE);
                    mShoppingCartItem.setCheckBoxVisible(View.VISIBLE);
                    mShoppingCartItem.mImage.setAlpha(0.2F);
                } else {
                    mShoppingCartItem.setNameColorNormal();
                    mOntrol.setVisibility(View.VISIBLE);
                    mNoGoods.setVisibility(View.GONE);
                    mShoppingCartItem.setCheckBoxVisible(View.VISIBLE);
                    mShoppingCartItem.mImage.setAlpha(1F);
                }
                // Name and image are updated only when sku info exists, and the image is requested
                // as an mImageWidth square.
                if (mCartSkuInfoVo != null) {
                    mShoppingCartItem.setName(mCartSkuInfoVo.f10);
                    mShoppingCartItem.setImage(mCartSkuInfoVo.f3, mImageWidth, mImageWidth);
                }
                if (mCartSkuInfoVo != null && !TextUtils.isEmpty(mCartSkuInfoVo.f11)) {
                    mShoppingCartItem.setProperty(mCartSkuInfoVo.f11);
                    mShoppingCartItem.setPropertyVisibility(View.VISIBLE);
                } else {
                    // 是否显示规格
                    mShoppingCartItem.setPropertyVisibility(View.GONE);
                }
                // 提示限购布局
                mLimitRl.setVisibility(View.GONE);
                // The limit tip, limit badge and original price are hidden first and shown again
                // only by the checks below, so a recycled row never keeps them from an earlier
                // entry.
                mLimitArrow.setVisibility(View.GONE);
                mShoppingCartItem.changeLimitImage(false);
                // 限购标签
                mShoppingCartItem.setLimitVisibility(View.GONE);
                // 原价
                mShoppingCartItem.setOriginalPriceVisibility(View.GONE);
                // All three need a promotion entry. The tip also needs a non-zero f2, a non-empty
                // f17, submit mode and detail.showLimitdes; the badge needs only a non-zero f2 and
                // submit mode; the original price needs detail.f16 and a non-empty formatted f1.
                if (mCartSkuPromotionVo != null) {
                    if (mCartSkuPromotionVo.f2 != 0) {
                        // 提示限购文字
                        if (!TextUtils.isEmpty(mCartSkuPromotionVo.f17) && mMode == true
                                        && detail.showLimitdes == true) {
                            mLimitRl.setVisibility(View.VISIBLE);
                            mLimitArrow.setVisibility(View.VISIBLE);
                            mLimitDes.setText(mCartSkuPromotionVo.f17);
                            mShoppingCartItem.changeLimitImage(true);
                        }
                        // 设置限购图标
                        if (mMode == true)
                            mShoppingCartItem.setLimitVisibility(View.VISIBLE);
                    }
                    if (detail.f16 != null) {
                        // 原价
                        String originalPrice = PriceUtils
                                        .formatPrice(detail.f16.f1);
                        if (!TextUtils.isEmpty(originalPrice)) {
                            mShoppingCartItem.setOriginalPriceVisibility(View.VISIBLE);
                            mShoppingCartItem.setOriginalPrice(mContext.getString(
                                            R.string.label_price, originalPrice));
                        }
                    }
                }
                // Item Count
                mShoppingCartItem.setCount(mCount);
                // In submit mode the checkbox shows the derived isCheck value. In delete mode it
                // shows detail.deleteChecked instead, and the counter and delete control are
                // hidden.
                if (mMode) {
                    if (AppConfig.getInst().isLogin()) {
                        mShoppingCartItem.setChecked(isCheck);
                    } else {
                        // When the user is not logged in, mShouldCaculate is false for the
                        // duration of setChecked, so canCaculate() reports false to anything that
                        // asks during that call; the flag is restored right after.
                        mShouldCaculate = false;
                        mShoppingCartItem.setChecked(isCheck);
                        mShouldCaculate = true;
                    }
                    mShoppingCartItem.setDeleteVisibility(View.VISIBLE);
                } else {
                    mShoppingCartItem.setCheckBoxVisible(View.VISIBLE);
                    mOntrol.setVisibility(View.GONE);
                    mShoppingCartItem.setChecked(detail.deleteChecked);
                    mShoppingCartItem.setDeleteVisibility(View.GONE);
                }

                // detail.showLine selects the separators: 0 hides all three, 1 shows only the top
                // line, 2 shows the limit line and bottom line, 3 shows all three, and any other
                // value hides all.
                switch (detail.showLine) {
                    case 0:
                        mAboveLine.setVisibility(View.GONE);
                        mBelowLine.setVisibility(View.GONE);
                        mLimitLine.setVisibility(View.GONE);
                        break;
                    case 1:
                        mBelowLine.setVisibility(View.GONE);
                        mLimitLine.setVisibility(View.GONE);
                        mAboveLine.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mAboveLine.setVisibility(View.GONE);
                        mLimitLine.setVisibility(View.VISIBLE);
                        mBelowLine.setVisibility(View.VISIBLE);
                        break;
                    // 顶部line和限购line都显示
                    case 3:
                        mAboveLine.setVisibility(View.VISIBLE);
                        mBelowLine.setVisibility(View.VISIBLE);
                        mLimitLine.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mLimitLine.setVisibility(View.GONE);
                        mAboveLine.setVisibility(View.GONE);
                        mBelowLine.setVisibility(View.GONE);
                        break;
                }
            }
        }

    }

    /**
     * Handles clicks on promotion group rows, in submit mode only. It opens a web page from the
     * promotion's f3.f13, passing f3.f18, or an empty string when that is empty.
     */
    public class GroupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.promotion_group:
                    // The holder is read from the row's tag, where a VHPromotionGroup is expected;
                    // a missing tag does nothing.
                    VHPromotionGroup holder = (VHPromotionGroup) v.getTag();
                    if (holder != null && mMode) {
                        int position = holder.mPosition;
                        // Uses the position saved at the last bind, so the entry looked up is the
                        // one the row currently shows.
                        Object object = mItems.get(position);
                        if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartCombinationPromotion) {
                            EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartCombinationPromotion combinationPromotion = (EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartCombinationPromotion) object;
                            if (combinationPromotion != null && combinationPromotion.f3 != null
                                            && combinationPromotion.f3.f13 != null) {
                                UIHelper.showWeb(
                                                mContext,
                                                combinationPromotion.f3.f13,
                                                false, false,
                                                TextUtils.isEmpty(combinationPromotion.f3.f18) ? ""
                                                : combinationPromotion.f3.f18);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Holder for promotion group rows. It remembers its position so the group listener can find
     * the entry on click.
     */
    public class VHPromotionGroup extends VHAdapter.VH {
        private TextView mPromotionDescription;
        private ImageView mPromotionIcon;
        private ImageView mArrow;

        private int mPosition;// save position

        @Override
        public void setupViewItem(View v, int position) {
            mArrow = (ImageView) v.findViewById(R.id.promotion_arrow);
            mPromotionIcon = (ImageView) v.findViewById(R.id.promotion_image);
            mPromotionDescription = (TextView) v.findViewById(R.id.promotion_description);
        }

        @Override
        public void fillViewItem(Object object, int position) {
            mPosition = position;// save position
            Object itemObject = mItems.get(position);
            if (itemObject instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartCombinationPromotion) {
                if (((CartCombinationPromotion) itemObject).f2 == true) {
                    mPromotionIcon.setImageResource(R.drawable.cart_sale_icon);
                } else {
                    mPromotionIcon.setImageResource(R.drawable.cart_sale_normal_icon);
                }
                // Text is cleared first so a recycled row shows nothing when no branch below sets
                // it.
                mPromotionDescription.setText("");
                if (((CartCombinationPromotion) itemObject).f3 != null) {
                    // Type 1 uses description1, types 2 and 3 use description2. For any other
                    // type, or an empty description, the text is left empty.
                    if (((CartCombinationPromotion) itemObject).f3.f2 == 1) {
                        if (!TextUtils.isEmpty(((CartCombinationPromotion) itemObject).f3.f17)) {
                            mPromotionDescription
                                            .setText(((CartCombinationPromotion) itemObject).f3.f17);
                        }
                    } else if (((CartCombinationPromotion) itemObject).f3.f2 == 2) {
                        if (!TextUtils.isEmpty(((CartCombinationPromotion) itemObject).f3.f18)) {
                            mPromotionDescription
                                            .setText(((CartCombinationPromotion) itemObject).f3.f18);
                        }
                    } else if (((CartCombinationPromotion) itemObject).f3.f2 == 3) {
                        if (!TextUtils.isEmpty(((CartCombinationPromotion) itemObject).f3.f18)) {
                            mPromotionDescription
                                            .setText(((CartCombinationPromotion) itemObject).f3.f18);
                        }
                    }
                }
            }

            if (mMode) {
                mArrow.setVisibility(View.VISIBLE);
            } else {
                mArrow.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Holder for seller group rows, whose single checkbox serves both modes.
     */
    public class VHShopGroup extends VHAdapter.VH {
        private TextView mTitle;
        private ImageView mCheckBox;

        @Override
        public void setupViewItem(View v, int position) {
            this.mTitle = (TextView) v.findViewById(R.id.seller_description);
            this.mCheckBox = (ImageView) v.findViewById(R.id.seller_checkbox);
        }

        @Override
        public void fillViewItem(final Object object, final int position) {
            Object itemObject = mItems.get(position);
            if (itemObject != null && itemObject instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo) {
                EntityGcs.Gcs.ShoppingCartItemCategoryVo item = (EntityGcs.Gcs.ShoppingCartItemCategoryVo) itemObject;
                if (item.f14 == 1 && !"BEST COMBO".equals(item.f7)) {
                    this.mTitle.setTextColor(Color.WHITE);
                    this.mTitle.setBackgroundResource(R.drawable.jingdong);
                } else {
                    this.mTitle.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                    this.mTitle.setBackgroundResource(0);
                }
                if (!TextUtils.isEmpty(item.f7))
                    this.mTitle.setText(item.f7);
                else
                    this.mTitle.setText("");
                // The checkbox carries f6 as its main tag and, under tag_second, the state it
                // currently shows: isCheck in submit mode, isDelete in delete mode. The shared
                // click handler can then read both from the clicked view.
                this.mCheckBox.setTag(item.f6);
                this.mCheckBox.setOnClickListener(mOnClickListener);
                if (mMode) {
                    if (item.isCheck) {
                        this.mCheckBox.setImageResource(R.drawable.ic_checkmark_checked);
                    } else {
                        this.mCheckBox.setImageResource(R.drawable.ic_checkmark);
                    }
                    this.mCheckBox.setTag(R.id.tag_second, item.isCheck);
                } else {
                    if (item.isDelete) {
                        this.mCheckBox.setImageResource(R.drawable.ic_checkmark_checked);
                    } else {
                        this.mCheckBox.setImageResource(R.drawable.ic_checkmark);
                    }
                    this.mCheckBox.setTag(R.id.tag_second, item.isDelete);
                }
            }
        }

    }

    /**
     * Holder for combination headers, with a delete button and a checkbox that both use the shared
     * click handler.
     */
    public class VHCombinatonHeader extends VHAdapter.VH {

        private ImageView mDelete;
        private ImageView mCheckBox;
        private TextView mTitle;
        private ImageView mIvLine;

        @Override
        public void setupViewItem(View v, int position) {
            mDelete = (ImageView) v.findViewById(R.id.item_combination_delete);
            mCheckBox = (ImageView) v.findViewById(R.id.item_combination_checkbox);
            mTitle = (TextView) v.findViewById(R.id.item_combination_description);
            mIvLine = (ImageView) v.findViewById(R.id.item_combination_below_line);
            mDelete.setOnClickListener(mOnClickListener);
            mCheckBox.setOnClickListener(mOnClickListener);
        }

        @Override
        public void fillViewItem(Object object, int position) {
            Object itemObject = mItems.get(position);
            if (itemObject != null && itemObject instanceof EntityGcs.Gcs.SuitPromotion) {
                EntityGcs.Gcs.SuitPromotion item = (EntityGcs.Gcs.SuitPromotion) itemObject;
                this.mDelete.setTag(item.p1);
                this.mCheckBox.setTag(item.p1);
                this.mCheckBox.setTag(R.id.tag_third, item.sellerId);
                if (mMode) {
                    if (item.p8) {
                        this.mCheckBox.setImageResource(R.drawable.ic_checkmark_checked);
                    } else {
                        this.mCheckBox.setImageResource(R.drawable.ic_checkmark);
                    }
                    this.mDelete.setVisibility(View.VISIBLE);
                    this.mCheckBox.setTag(R.id.tag_second, item.p8);
                } else {
                    if (item.isDelete) {
                        this.mCheckBox.setImageResource(R.drawable.ic_checkmark_checked);
                    } else {
                        this.mCheckBox.setImageResource(R.drawable.ic_checkmark);
                    }
                    this.mDelete.setVisibility(View.GONE);
                    this.mCheckBox.setTag(R.id.tag_second, item.isDelete);
                }
                // When p5 is 1, the checkbox's parent is always shown and the title gets an empty
                // status part. For any other p5, the title gets the suit_status_invalid text;
                // submit mode then hides the checkbox's parent and shows the line, while delete
                // mode shows the parent without the line.
                if (item.p5 == 1) {
                    mIvLine.setVisibility(View.GONE);
                    ((View) mCheckBox.getParent()).setVisibility(View.VISIBLE);
                    this.mTitle.setText(Html.fromHtml(mContext.getString(R.string.suit_status,
                                    item.p2 == null ? "" : item.p2, "")));
                } else {
                    if (mMode) {
                        mIvLine.setVisibility(View.VISIBLE);
                        ((View) mCheckBox.getParent()).setVisibility(View.GONE);
                    } else {
                        mIvLine.setVisibility(View.GONE);
                        ((View) mCheckBox.getParent()).setVisibility(View.VISIBLE);
                    }
                    this.mTitle.setText(Html.fromHtml(mContext.getString(R.string.suit_status,
                                    item.p2 == null ? "" : item.p2, mContext
                                                    .getString(R.string.suit_status_invalid))));
                }
            }
        }

    }

    /**
     * Holder for one product inside a combination. Its checkbox only shows a lock or dot icon and
     * has no click handler of its own.
     */
    public class VHCombinatonItem extends VHAdapter.VH {

        private ImageView mCheckBox;
        public ImageView mImage;
        private TextView mName;
        private TextView mPrice;
        private TextView mOrignalPrice;
        private TextView mProperty;
        private ImageView mIvDelete;
        private TextView mTvOutOfStock;
        private View mAboveLine;
        private View mBelowLine;

        @Override
        public void setupViewItem(View v, int position) {
            mAboveLine = v.findViewById(R.id.item_shopping_cart_above_line);
            mBelowLine = v.findViewById(R.id.item_shopping_cart_below_line);
            mCheckBox = (ImageView) v.findViewById(R.id.item_shopping_cart_checkbox);
            mImage = (ImageView) v.findViewById(R.id.image);
            mTvOutOfStock = (TextView) v.findViewById(R.id.no_goods_prompt);
            mName = (TextView) v.findViewById(R.id.name);
            mPrice = (TextView) v.findViewById(R.id.price);
            mProperty = (TextView) v.findViewById(R.id.property);
            mIvDelete = (ImageView) v.findViewById(R.id.delete_icon);
            mOrignalPrice = (TextView) v.findViewById(R.id.orignal_price);
            // Strike-through is added to the paint flags, keeping any other flags the paint had.
            mOrignalPrice.getPaint().setFlags(mOrignalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The delete icon uses the shared click handler, which reads p1 and suitId from the
            // tags set in fillViewItem.
            mIvDelete.setOnClickListener(mOnClickListener);
        }

        @Override
        public void fillViewItem(Object object, int position) {
            Object itemObject = mItems.get(position);
            if (itemObject != null && itemObject instanceof EntityGcs.Gcs.SuitItem) {
                EntityGcs.Gcs.SuitItem item = (EntityGcs.Gcs.SuitItem) itemObject;
                mName.setText(item.p3);
                mIvDelete.setTag(item.p1);
                mIvDelete.setTag(R.id.tag_second, item.suitId);

                mPrice.setText(mContext.getString(R.string.label_price,
                                PriceUtils.formatPrice(item.p6)));
                if (!TextUtils.isEmpty(item.p8)) {
                    ImageLoaderUtils.displayImage(mImage.getContext(), item.p8, mImage,
                                    R.drawable.default_image, mImageWidth, mImageWidth);
                }
                // A zero original price hides the original price.
                if (item.p5 != null && item.p5 != 0) {
                    mOrignalPrice.setVisibility(View.VISIBLE);
                    mOrignalPrice.setText(mContext.getString(R.string.label_price,
                                    PriceUtils.formatPrice(item.p5)));
                } else {
                    mOrignalPrice.setVisibility(View.GONE);
                }
                // 是否显示规格
                if (!TextUtils.isEmpty(item.p12)) {
                    mProperty.setText(item.p12);
                    mProperty.setVisibility(View.VISIBLE);
                } else {
                    mProperty.setVisibility(View.GONE);
                }

                // p7 takes precedence over the mode: it shows the lock icon and hides the delete
                // icon in both modes. Otherwise the dot icon shows, and the delete icon is visible
                // only in submit mode.
                if (item.p7) {
                    mIvDelete.setVisibility(View.GONE);
                    mCheckBox.setImageResource(R.drawable.shopping_cart_lock);
                } else if (mMode) {
                    mIvDelete.setVisibility(View.VISIBLE);
                    mCheckBox.setImageResource(R.drawable.dot_icon);
                } else {
                    mIvDelete.setVisibility(View.GONE);
                    mCheckBox.setImageResource(R.drawable.dot_icon);
                }
                // 检查是否有货
                if (item.p9 > 0) {
                    mImage.setAlpha(1F);
                    mTvOutOfStock.setVisibility(View.GONE);
                } else {
                    mImage.setAlpha(0.2F);
                    mTvOutOfStock.setVisibility(View.VISIBLE);
                }
                // Only showLine values 1 and 3 show separators here. A value of 2 falls to the
                // default and hides both, unlike item rows, which also have a limit line.
                switch (item.showLine) {
                    case 1:
                        mBelowLine.setVisibility(View.GONE);
                        mAboveLine.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mAboveLine.setVisibility(View.VISIBLE);
                        mBelowLine.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mAboveLine.setVisibility(View.GONE);
                        mBelowLine.setVisibility(View.GONE);
                        break;
                }
            }
        }

    }

    /**
     * Holder for combination footers, whose counter reports changes to this adapter.
     */
    public class VHCombinatonFooter extends VHAdapter.VH {

        private TextView mPrice;
        private TextView mOrignalPrice;
        private Ontrol mOntrol;

        @Override
        public void setupViewItem(View v, int position) {
            mPrice = (TextView) v.findViewById(R.id.price);
            mOrignalPrice = (TextView) v.findViewById(R.id.origin_price);
            mOrignalPrice.getPaint().setFlags(mOrignalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mOntrol = (Ontrol) v.findViewById(R.id.ontrol);
            // With the adapter as listener, changes from this counter reach OnCountChanged;
            // fillViewItem sets the counter's item id to p1 and its sku id to 0.
            mOntrol.setOnCountChangedListener(ShoppingCartAdapter.this);
            mOntrol.setOnClickListener(mOnClickListener);
        }

        @Override
        public void fillViewItem(Object object, int position) {
            Object itemObject = mItems.get(position);
            if (itemObject != null && itemObject instanceof EntityGcs.Gcs.SubSuitPromotion) {
                EntityGcs.Gcs.SubSuitPromotion item = (EntityGcs.Gcs.SubSuitPromotion) itemObject;
                this.mOntrol.setMax(100);
                this.mOntrol.setCount(item.p7);
                this.mOntrol.setItemId(item.p1);
                this.mOntrol.setSkuId(0L);
                this.mPrice.setText(mContext.getString(R.string.label_price,
                                PriceUtils.formatPrice(item.p6)));
                if (TextUtils.isEmpty(PriceUtils.formatPrice(item.p4))) {
                    mOrignalPrice.setVisibility(View.GONE);
                } else {
                    mOrignalPrice.setVisibility(View.VISIBLE);
                    mOrignalPrice.setText(mContext.getString(R.string.label_price,
                                    PriceUtils.formatPrice(item.p4)));
                }
            }
        }

    }

    /**
     * 返回ShoppingcartAdapter是否能重新盘点价格
     */
    public boolean canCaculate() {
        // Returns the flag that item-row binding turns off only around setChecked for logged-out
        // users.
        return this.mShouldCaculate;
    }

    @Override
    public void OnCountChanged(int count, long item, long sku) {
        FragmentShoppingCart shoppingcart = ((FragmentShoppingCart) ((FragmentActivity) mContext)
                        .getSupportFragmentManager().findFragmentByTag(
                                        FragmentShoppingCart.class.getName()));
        if (item > 0) {
            shoppingcart.changeCount(count, item, sku, true);
        } else {
            shoppingcart.changeCount(count, item, sku, false);
        }
    }

}
