// Stand-in for the pull-to-refresh library (the app's modified fork), which no registry here serves.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;
import android.view.View;

/** What the app sets on a header/footer loading layout. */
public interface ILoadingLayout {
    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    /** The fork's addition: an app view (e.g. "no more") laid over the loading layout. */
    void addCustomerView(View view);
}
