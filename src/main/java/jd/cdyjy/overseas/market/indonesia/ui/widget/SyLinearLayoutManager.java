package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Self-sizing linear layout manager for lists nested in a scrolling page: with auto-measure (on by
 * default since RecyclerView 23) a wrap_content RecyclerView takes the size of its items.
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
