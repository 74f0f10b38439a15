/*
 * ViewPager whose touch interception never throws: any exception from the superclass check is
 * printed and treated as not intercepting.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonExceptionViewPager extends ViewPager {

    public NonExceptionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonExceptionViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(arg0);
        } catch (Exception e) {
            // Falling back to false lets the child views keep handling the gesture.
            e.printStackTrace();
        }
        return result;
    }
}
