/*
 * Draws one string centred inside the drawable's bounds with a single anti-aliased TextPaint. The
 * size, colour, alpha, colour-filter, typeface and text setters each update the paint or text and
 * then call invalidateSelf() so the host redraws. Intrinsic width and height come from measuring
 * the current text, and are zero while the text is null or empty. Measuring and drawing share one
 * scratch Rect.
 */
package jd.cdyjy.overseas.market.indonesia.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextDrawable extends Drawable {
    private TextPaint mPaint;
    private float mTextSize;
    private int mTextColor;
    private CharSequence mCharSequence;
    /**
     * Scratch rect that every measurement overwrites, so its contents reflect only the most recent
     * measuring call.
     */
    private Rect mTextBounds = new Rect();

    public TextDrawable(float textSize, int textColor) {
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // With centre alignment, the x passed to drawText is the horizontal middle of the text,
        // which is why draw() uses the bounds' centerX.
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(textSize);
        setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        mPaint.setTextSize(textSize);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setText(CharSequence text) {
        mCharSequence = text;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        int w = 0;
        if (!TextUtils.isEmpty(mCharSequence)) {
            mPaint.getTextBounds(mCharSequence.toString(), 0, mCharSequence.length(), mTextBounds);
            w = mTextBounds.width();
        }
        return w;
    }

    @Override
    public int getIntrinsicHeight() {
        int h = 0;
        if (!TextUtils.isEmpty(mCharSequence)) {
            mPaint.getTextBounds(mCharSequence.toString(), 0, mCharSequence.length(), mTextBounds);
            h = mTextBounds.height();
        }
        return h;
    }

    @Override
    public void draw(Canvas canvas) {
        // Null or empty text, or a hidden drawable, draws nothing.
        if (!TextUtils.isEmpty(mCharSequence) && isVisible()) {
            Rect rect = getBounds();
            Rect textBounds = mTextBounds;
            mPaint.getTextBounds(mCharSequence.toString(), 0, mCharSequence.length(), textBounds);
            float x = rect.centerX();
            // drawText takes a baseline, so half the measured text height is added to the vertical
            // centre: with centerY 50 and height 21, round(10.5) = 11 and the baseline is 61.
            float y = rect.centerY() + Math.round(textBounds.height() * 1.0f / 2.0f);
            canvas.drawText(mCharSequence.toString(), x, y, mPaint);
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        invalidateSelf();
    }

    public void setBold(boolean isBold) {
        mPaint.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        invalidateSelf();
    }
}
