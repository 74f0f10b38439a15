package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Self-sizing grid layout manager for lists nested in a scrolling page: with auto-measure (on by
 * default since RecyclerView 23) a wrap_content RecyclerView takes the size of its items.
 */
public class SyGridLayoutManager extends GridLayoutManager {

    public SyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
