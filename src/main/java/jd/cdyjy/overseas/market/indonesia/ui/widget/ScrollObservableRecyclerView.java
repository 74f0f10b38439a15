/*
 * A RecyclerView that adds up every offset its layout manager applies to the children while
 * scrolling, giving a running scroll distance. Content moving up gives negative dy, so
 * mScrollOffsetY falls as the user scrolls down. The totals start at 0 and nothing shown resets
 * them.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ScrollObservableRecyclerView extends RecyclerView {

    public int mScrollOffsetX;

    public int mScrollOffsetY;

    public ScrollObservableRecyclerView(Context context) {
        super(context);
    }

    public ScrollObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void offsetChildrenHorizontal(int dx) {
        super.offsetChildrenHorizontal(dx);
        mScrollOffsetX += dx;
    }

    @Override
    public void offsetChildrenVertical(int dy) {
        super.offsetChildrenVertical(dy);
        mScrollOffsetY += dy;
    }

    public int getScrollOffsetX() {
        return mScrollOffsetX;
    }

    public int getScrollOffsetY() {
        return mScrollOffsetY;
    }
}
