/*
 * Horizontally scrolling tab strip kept in step with a ViewPager. setViewPager registers the strip
 * as the pager's page-change listener, and setIems builds one CheckedTextView per item inside an
 * inner horizontal LinearLayout. setCurrentItem checks the chosen tab, gives it the underline
 * drawable and scrolls it to the centre through a posted Runnable. Tab clicks move the pager,
 * whose onPageSelected callback comes back into setCurrentItem, and page events are also passed on
 * to an optional external listener. setViewPager has to be called before setIems or
 * setCurrentItem, which throws while no pager is bound.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGetHomeTab;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;

public class CustomTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private LinearLayout mRoot;
    private ViewPager mViewPager;
    /**
     * Pending centre-scroll; non-null only between being created and running, so it can be
     * cancelled on detach or re-posted on attach.
     */
    private Runnable mTabSelector;
    private OnTabReselectedListener mTabReselectedListener;
    private ViewPager.OnPageChangeListener mListener;

    /**
     * Minimum tab width in pixels, recomputed by setIems from the screen width and the item count.
     */
    private int mItemWidth;
    private int mItemPadding;
    private int mScreenWidth;
    /**
     * Kept across setIems calls and clamped there to the new item count.
     */
    private int mSelectedTabIndex = 0;
    private Drawable mDefaultDrawable;
    private Drawable mSelectDrawable;
    private float mTextSize;
    private ColorStateList mTextColor;
    private ArrayList<EntityGetHomeTab.Data> mItems;

    public CustomTabLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {

        mContext = context;
        mTextSize = DensityUtil.sp2px(context, 15.0f);
        // The 5dp padding also sets the strip's minimum height, eight times the padding, which is
        // 40dp.
        mItemPadding = DensityUtil.dip2px(mContext, 5);
        mScreenWidth = DensityUtil.getScreenWidth(mContext);

        if (null == mRoot) {

            // The single child of this scroll view; every tab is added to it, and tab index equals
            // child index.
            mRoot = new LinearLayout(mContext);
            mRoot.setBackgroundColor(Color.WHITE);
            mRoot.setOrientation(LinearLayout.HORIZONTAL);
            mRoot.setPadding(mItemPadding, mItemPadding, mItemPadding, 0);
            mRoot.setMinimumHeight(mItemPadding * 8);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mRoot, params);
        } else {

            mRoot.removeAllViews();
        }

        // A failed resource lookup is swallowed and leaves the colour or drawables null; addTab
        // skips a null colour, and setCurrentItem skips resizing a null underline.
        try {

            mTextColor = getResources().getColorStateList(R.color.tab_layout_text_color);
            mDefaultDrawable = new ColorDrawable(Color.WHITE);
            mSelectDrawable = getResources().getDrawable(R.drawable.home_tab_line);
            // A 1-pixel-wide white strip as tall as the selected underline, so a tab keeps the
            // same height whether or not it is selected.
            mDefaultDrawable.setBounds(0, 0, 1, mSelectDrawable.getIntrinsicHeight());
        } catch (Exception e) {
        }
    }

    public interface OnTabReselectedListener {
        void onTabReselected(final int position);
    }

    public void setIems(ArrayList<EntityGetHomeTab.Data> items) {

        // A null or empty list, or a missing root, leaves the current tabs as they are.
        if (null != items && items.size() > 0 && null != mRoot) {

            final int len = items.size();

            mItems = items;
            mRoot.removeAllViews();

            // A pending scroll refers to an old tab view, so it is cancelled before the tabs are
            // rebuilt.
            if (null != mTabSelector) {
                removeCallbacks(mTabSelector);
            }

            // At most three tabs share the screen width, and more than three scroll. With a 1080px
            // screen, 15px padding and 5 items this gives (1080 - 45) / 3 = 345px; with 2 items it
            // gives (1080 - 45) / 2 = 517px.
            mItemWidth = (mScreenWidth - mItemPadding * 3) / (len <= 3 ? len : 3);

            for (int i = 0; i < len; ++i) {

                addTab(mItems.get(i).name, i);
            }

            // Keeps the selection valid when the list shrinks: selected index 4 with 3 new items
            // becomes 2.
            if (mSelectedTabIndex >= len) mSelectedTabIndex = len - 1;
            // Throws IllegalStateException unless setViewPager was called earlier.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (null != mTabSelector) {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != mTabSelector) {
            removeCallbacks(mTabSelector);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (null != mListener) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (null != mListener) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the strip in step whether the page changed by swipe or by a tab click.
        setCurrentItem(position);
        if (null != mListener) {
            mListener.onPageSelected(position);
        }
    }

    /**
     * Tab项点击事件
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            CheckedTextView tmp_tab = (CheckedTextView) v;
            // The tab's view id is its index, set in addTab, so it maps directly to a page.
            int old_index = mViewPager.getCurrentItem();
            int new_index = tmp_tab.getId();

            mViewPager.setCurrentItem(new_index);
            // A click on the tab that is already current is reported as a reselect; the pager call
            // above makes no change in that case.
            if (old_index == new_index) {

                if (null != mTabReselectedListener) {

                    mTabReselectedListener.onTabReselected(new_index);
                }
            }
        }
    };

    /**
     * 增加TabItem
     *
     * @param title
     * @param id
     */
    private void addTab(String title, int id) {

        final CheckedTextView tv = new CheckedTextView(mContext);
        // The id doubles as the tab's position, which the click listener relies on.
        tv.setId(id);
        tv.setText(title);
        tv.setSingleLine();
        tv.setChecked(false);
        tv.setClickable(true);
        tv.setMinWidth(mItemWidth - mItemPadding);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(mClickListener);
        tv.setCompoundDrawablePadding(mItemPadding);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(mItemPadding, 0, mItemPadding, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // Every tab starts with the blank bottom drawable; setCurrentItem swaps in the underline
        // for the selected one.
        tv.setCompoundDrawables(null, null, null, mDefaultDrawable);

        if (null != mTextColor) tv.setTextColor(mTextColor);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (null != params) mRoot.addView(tv, params);
    }

    /**
     * Tab根据ViewPager滑动
     *
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * 监听ViewPager滑动
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager != view) {

            if (null != mViewPager) {
                // Detaches from the previous pager so its page events no longer reach this strip.
                mViewPager.setOnPageChangeListener(null);
            }

            mViewPager = view;
            // This replaces any page-change listener already set on the pager, so other code has
            // to listen through this strip's setOnPageChangeListener.
            view.setOnPageChangeListener(this);
        }
    }

    /**
     * 设置选中TabItem
     *
     * @param item
     */
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        int width;
        mSelectedTabIndex = item;
        // Also moves the pager; when called from onPageSelected, the pager is already on that
        // page.
        mViewPager.setCurrentItem(item);

        // An index outside 0 to tabCount - 1 leaves every tab unchecked and starts no scroll.
        final int tabCount = mRoot.getChildCount();

        for (int i = 0; i < tabCount; ++i) {

            final CheckedTextView child = (CheckedTextView) mRoot.getChildAt(i);
            final boolean item_selected = (i == item);

            child.setChecked(item_selected);
           if (item_selected) {

               animateToTab(item);

               if (null != mSelectDrawable) {

                   // Before the first layout the tab's width is 0, so the measured width of its
                   // text is used instead.
                   if (child.getWidth() == 0) {
                       if (null == child.getPaint() || null == child.getText()) {
                          width = 0;
                       } else {
                           width = (int) child.getPaint().measureText(child.getText().toString());
                       }
                   } else {
                       width = child.getWidth();
                   }

                   // The underline is at least mItemWidth wide: a 200px text with a 345px item
                   // width gets a 345px line.
                   mSelectDrawable.setBounds(0, 0,
                           width > mItemWidth ? width : mItemWidth,
                           mSelectDrawable.getIntrinsicHeight());
               }

               // One shared underline drawable moves to whichever tab is selected; its bounds were
               // set just above.
               child.setCompoundDrawables(null, null, null, mSelectDrawable);
            } else {

               child.setCompoundDrawables(null, null, null, mDefaultDrawable);
           }
        }
    }


    /**
     * 将选中的Tab滚动到可见区域中间
     */
    private void animateToTab(int position) {

        final View tabView = mRoot.getChildAt(position);

        if (null != mTabSelector) {
            removeCallbacks(mTabSelector);
        }

        mTabSelector = new Runnable() {
            @Override
            public void run() {
                // Centres the tab: left 700, tab width 300 and strip width 1080 give 700 - (1080 -
                // 300) / 2 = 310.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running so onAttachedToWindow does not repeat a finished scroll.
                mTabSelector = null;
            }
        };

        // Posting reads the tab's position when the message runs rather than now.
        post(mTabSelector);
    }

}
