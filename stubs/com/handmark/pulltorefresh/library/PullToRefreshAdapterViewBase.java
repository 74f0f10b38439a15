// Stand-in for the pull-to-refresh library (the app's modified fork), which no registry here serves.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/** The list variants: the list's own setters, reachable on the pull-to-refresh view. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
    private View mEmptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** The empty view is moved into the list's frame, where the list shows it while it has no items; null removes it. */
    public void setEmptyView(View view) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (mEmptyView != null && mEmptyView != view) wrapper.removeView(mEmptyView);
        if (view != null && view.getParent() != wrapper) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            wrapper.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(view);
        mEmptyView = view;
    }
}
