/*
 * List decoration that reserves a one-sided gap after each item and paints the given divider into
 * it. The constructor fixes the orientation and the gap size. getItemOffsets leaves the space, and
 * onDraw paints the divider at each child's current edge.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider after each item: to its right when horizontal (lists scrolling sideways),
 * below it otherwise. The divider's intrinsic width or height is the gap, at least 1 px.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mHorizontal;
    private final int mSize;

    public DividerItemDecoration(Drawable divider, boolean horizontal) {
        mDivider = divider;
        mHorizontal = horizontal;
        // A divider 2 px tall in vertical mode gives a gap of 2; one reporting -1 for no intrinsic
        // height gives 1.
        mSize = Math.max(1, horizontal ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the trailing side gets space: the right side when horizontal, the bottom otherwise.
        outRect.set(0, 0, mHorizontal ? mSize : 0, mHorizontal ? 0 : mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the translation keeps the divider attached to an item while it is being moved
            // by an animation.
            int x = child.getRight() + Math.round(child.getTranslationX());
            int y = child.getBottom() + Math.round(child.getTranslationY());
            if (mHorizontal) {
                // The vertical strip spans the item's height without its translation; in the other
                // branch the strip spans the item's width.
                mDivider.setBounds(x, child.getTop(), x + mSize, child.getBottom());
            } else {
                mDivider.setBounds(child.getLeft(), y, child.getRight(), y + mSize);
            }
            mDivider.draw(c);
        }
    }
}
