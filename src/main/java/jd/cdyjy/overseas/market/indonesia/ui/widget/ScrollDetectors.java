package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Tells whether a view's content can still scroll for a vertical finger move of dy.
 */
public final class ScrollDetectors {

    public interface ScrollDetector {
        /** dy is the finger direction: dy > 0 (drag down) asks whether the content can scroll up. */
        boolean canScrollVertical(View view, int dy);
    }

    /** Lists, scroll views, recycler views and web views report their own vertical scroll range. */
    private static final ScrollDetector DEFAULT = new ScrollDetector() {
        @Override
        public boolean canScrollVertical(View view, int dy) {
            return ViewCompat.canScrollVertically(view, -dy);
        }
    };

    private static final ScrollDetectorFactory FACTORY = new ScrollDetectorFactory() {
        @Override
        public ScrollDetector newScrollDetector(View view) {
            return DEFAULT;
        }
    };

    private ScrollDetectors() {
    }

    public static boolean canScrollVertical(View view, int dy) {
        return FACTORY.newScrollDetector(view).canScrollVertical(view, dy);
    }
}
