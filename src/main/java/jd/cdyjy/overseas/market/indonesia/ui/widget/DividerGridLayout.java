/*
 * GridLayout that paints one divider drawable between its cells after the normal drawing; the
 * divider is the first DividerGridLayout styleable attribute. For each child it draws a vertical
 * divider just left of every cell not in the first column, and a full-width horizontal divider
 * just above every cell not in the first row. Nothing is drawn when there is no divider or only a
 * single column.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;

import jd.cdyjy.overseas.market.indonesia.R;

/**
 *
 * 绘制Grid的横向和纵向分割线
 *
 */
public class DividerGridLayout extends GridLayout {

    private Drawable mDivider;

    public DividerGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this, a ViewGroup that draws nothing itself can have its draw pass skipped, and
        // no dividers would appear.
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DividerGridLayout);
        mDivider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    public DividerGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerGridLayout(Context context) {
        this(context, null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the dividers sit on top of them.
        super.draw(canvas);

        if (mDivider == null) return;
        int count = getChildCount(); // 总数
        int columns = getColumnCount(); // 列数

        Drawable dr = mDivider;

        final int drWidth = dr.getIntrinsicWidth();
        final int drHeight = dr.getIntrinsicHeight();

        int width = getWidth();

        // Cell position comes from the child index: with 3 columns, child 4 (row 1, column 1) gets
        // both lines, child 2 only a vertical one and child 3 only a horizontal one.
        for (int i = 0; i < count; ++i) {

            if (1 < columns) {

                View tmp_child = getChildAt(i);

                // 绘制竖向分割线
                if (i % columns > 0) {
                    dr.setBounds(tmp_child.getLeft() - drWidth, tmp_child.getTop(), tmp_child.getLeft(), tmp_child.getBottom());
                    dr.draw(canvas);
                }

                // 绘制横向分割线
                if (0 < Math.floor(i / columns)) {
                    dr.setBounds(0, tmp_child.getTop() - drHeight, width, tmp_child.getTop());
                    dr.draw(canvas);
                }
            }
        }
    }
}
