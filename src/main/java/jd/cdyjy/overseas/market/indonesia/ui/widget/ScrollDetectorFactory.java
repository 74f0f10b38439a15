package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.view.View;

/**
 * Creates the scroll detector for a given view.
 */
public interface ScrollDetectorFactory {
    /**
     * Builds the ScrollDetector used for the given view.
     */
    ScrollDetectors.ScrollDetector newScrollDetector(View view);
}
