/*
 * Grid decoration that reserves a gap to the right of and below each cell, sized either from a
 * divider drawable or from a fixed dp value. The constructor fixes both gap sizes. getItemOffsets
 * applies them, and onDraw paints the divider into them only when one was loaded.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;

/**
 * Gap to the right of and below every grid cell. Type 0 draws the divider line in it; type 1 is
 * a blank 5 dp gap and type 2 a blank 15 dp gap (the spaced grids).
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * Gap sizes in pixels: mGapX to the right of a cell, mGapY below it.
     */
    private final int mGapX, mGapY;

    public DividerGridItemDecoration(Context context, int type) {
        if (type == 0) {
            mDivider = context.getResources().getDrawable(R.drawable.divider);
            // A drawable with no intrinsic size reports -1; the max keeps the gap at least 1 px.
            mGapX = Math.max(1, mDivider.getIntrinsicWidth());
            mGapY = Math.max(1, mDivider.getIntrinsicHeight());
        } else {
            // Any type other than 0 or 1 falls to 15 dp.
            mGapX = mGapY = DensityUtil.dip2px(context, type == 1 ? 5 : 15);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell reserves its gap, so the last column and the last row also get a trailing
        // gap.
        outRect.set(0, 0, mGapX, mGapY);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The blank types have no drawable and leave their gaps empty.
        if (mDivider == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int right = child.getRight(), bottom = child.getBottom();
            // The right-hand strip runs mGapY past the cell's bottom, so it also fills the corner
            // where the two strips meet.
            mDivider.setBounds(right, child.getTop(), right + mGapX, bottom + mGapY);
            mDivider.draw(c);
            mDivider.setBounds(child.getLeft(), bottom, right, bottom + mGapY);
            mDivider.draw(c);
        }
    }
}
