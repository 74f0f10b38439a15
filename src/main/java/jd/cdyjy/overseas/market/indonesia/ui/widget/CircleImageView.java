/*
 * ImageView that draws its picture only inside a circle, recomputed from the current size and
 * padding on every draw.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to the largest circle centred in its content area.
 */
public class CircleImageView extends ImageView {

    /**
     * One path is reused and reset on each draw, so drawing allocates no new path.
     */
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        mClip.reset();
        // The radius is half the smaller side. For a 100 × 60 content area with no padding, the
        // circle is centred at (50, 30) with radius 30.
        mClip.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving first and restoring after super.onDraw limits the clip to the picture, so it does
        // not stay on the canvas for whatever is drawn afterwards.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
