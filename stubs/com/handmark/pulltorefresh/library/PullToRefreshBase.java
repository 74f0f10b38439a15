// Stand-in for the pull-to-refresh library (the app's modified fork), which no registry here serves.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout: header LoadingLayout, the refreshable view (in a frame), footer LoadingLayout. Header and
 * footer sit just outside the bounds (negative margins); a pull scrolls this layout to reveal one of them. Released
 * past the header's height, the pull starts a refresh that lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
     */
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    /** Only vertical pulls are handled. */
    public enum Orientation { VERTICAL }

    /** The app names no style; the loading layouts are plain. */
    public enum AnimationStyle { }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private T mRefreshableView;
    private FrameLayout mWrapper;
    private LoadingLayout mHeader, mFooter;
    private int mThreshold, mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START, mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing, mDragging;
    private float mStartY;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        // The animation style is ignored here, while the library uses it to choose between its
        // rotating and flipping loading layouts.
        this(context, mode);
    }

    /**
     * Unlike the library, this stub reads none of the pull-to-refresh attributes (such as ptrMode)
     * from attrs; it only passes them on to createRefreshableView.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mThreshold = Math.round(60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        // attrs are this view's: the inner view must not share its id (saved states would mix) or its visibility.
        if (mRefreshableView.getId() == getId()) mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        mWrapper = new FrameLayout(context);
        mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeader = new LoadingLayout(context);
        mFooter = new LoadingLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold);
        lp.topMargin = -mThreshold;
        super.addView(mHeader, -1, lp);
        super.addView(mWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold);
        lp.bottomMargin = -mThreshold;
        super.addView(mFooter, -1, lp);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /** Children given in XML belong to the refreshable view (e.g. a ScrollView's content). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mWrapper;
    }

    protected LoadingLayout getHeaderLayout() {
        return mHeader;
    }

    protected LoadingLayout getFooterLayout() {
        return mFooter;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** The end of the last pull: PULL_FROM_START or PULL_FROM_END. */
    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.reset();
        mFooter.reset();
        // The library scrolls the header or footer back smoothly, but this stub jumps back to 0 at
        // once.
        scrollTo(0, 0);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** Covers the header and/or footer, each only if the current mode pulls from its end. */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = new ArrayList<>();
        if (includeStart && permits(Mode.PULL_FROM_START)) layouts.add(mHeader);
        if (includeEnd && permits(Mode.PULL_FROM_END)) layouts.add(mFooter);
        return new ILoadingLayout() {
            @Override
            public void setLoadingDrawable(Drawable drawable) {
                for (LoadingLayout l : layouts) l.setLoadingDrawable(drawable);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.setReleaseLabel(label);
            }

            @Override
            public void addCustomerView(View view) {
                for (LoadingLayout l : layouts) l.addCustomerView(view);
            }
        };
    }

    private boolean permits(Mode end) {
        return mMode == end || mMode == Mode.BOTH;
    }

    private LoadingLayout current() {
        return mCurrentMode == Mode.PULL_FROM_START ? mHeader : mFooter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getY());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty area): keep it to see a pull.
                mStartY = ev.getY();
                mDragging = false;
                return mMode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY());
                if (mDragging) pull(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return false;
    }

    /** A move past the touch slop, towards an end the mode permits and the view is at, starts a pull. */
    private void startDrag(float y) {
        if (mDragging || mRefreshing) return;
        float dy = y - mStartY;
        if (dy > mTouchSlop && permits(Mode.PULL_FROM_START) && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (dy < -mTouchSlop && permits(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        mDragging = true;
        mStartY = y;
    }

    private void pull(float y) {
        int d = Math.round((mStartY - y) / FRICTION);
        // The library lets a pull go past the header, up to about half the view's height, but this
        // stub stops it at the header's height.
        d = mCurrentMode == Mode.PULL_FROM_START ? Math.max(-mThreshold, Math.min(0, d)) : Math.min(mThreshold, Math.max(0, d));
        scrollTo(0, d);
        if (Math.abs(d) >= mThreshold) current().releaseToRefresh();
        else current().pullToRefresh();
    }

    private void release() {
        if (Math.abs(getScrollY()) < mThreshold) {
            scrollTo(0, 0);
            current().reset();
            return;
        }
        mRefreshing = true;
        current().refreshing();
        if (mListener != null) {
            // The listener is called at once here, while the library first animates the header or
            // footer into its refreshing position.
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) mListener2.onPullDownToRefresh(this);
            else mListener2.onPullUpToRefresh(this);
        }
    }
}
