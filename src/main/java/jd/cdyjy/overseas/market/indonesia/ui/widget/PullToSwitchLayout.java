/*
 * Stacks up to three children vertically (a primary view at the top, an indicator just below the
 * visible area, then a secondary view) and switches between the primary and secondary by scrolling
 * this layout's own scrollY. A child's role comes from its LayoutParams, and addView keeps at most
 * one child for each role. A vertical drag that no child under the finger can consume is
 * intercepted, moves the content at half the finger speed, and on release fling picks a target
 * child by velocity. The settle scroll is deferred: smoothScrollTo records the target and requests
 * a layout, onLayout starts the Scroller toward that child's top, and computeScroll advances it
 * frame by frame.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import jd.cdyjy.overseas.market.indonesia.R;

/**
 * A view group that switches between a "primary" and a "secondary" child by pulling,
 * with an "indicator" child laid out between them.
 * Use app:layout_role to set the role of each child.
 */
public class PullToSwitchLayout extends ViewGroup {

    /**
     * Values held in mCurrentPosition and saved in SavedState; onInterceptTouchEvent compares
     * against the raw numbers 0 and 1.
     */
    public static final int POSITION_PRIMARY = 0;
    public static final int POSITION_SECONDARY = 1;

    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private View mPrimary;
    private View mIndicator;
    private View mSecondary;
    private int mTouchSlop;

    /**
     * SCROLLING is entered in onTouchEvent once the drag passes the touch slop, FLING is set by
     * smoothScrollTo, and only computeScroll sets the state back to IDLE, once the Scroller has
     * finished.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCROLLING = 1;
    private static final int STATE_FLING = 2;

    private int mPressedY;
    private int mPressedX;
    /**
     * Last y seen by either onInterceptTouchEvent or onTouchEvent, so each move in onTouchEvent
     * scrolls by the distance since the previous event rather than since the press.
     */
    private int mLastMotionY;
    private int mLastMotionX;
    private int mCurrentPosition = POSITION_PRIMARY;
    private int mScrollState = STATE_IDLE;
    /**
     * Child whose top the next onLayout animates to; it is cleared once that scroll starts, so a
     * later layout does not restart it.
     */
    private View mPendingView;
    private OnPullListener mListener;

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentPosition = savedState.position;
        // Animated, because that scroll starts in onLayout, once the children's tops are known.
        scrollToPosition(mCurrentPosition, true);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState saveState = new SavedState(superState);
        saveState.position = mCurrentPosition;
        return saveState;
    }

    /**
     * position is written after the superclass state and read back in the same order by the Parcel
     * constructor.
     */
    static class SavedState extends BaseSavedState {

        public int position;

        public SavedState(Parcel source) {
            super(source);
            position = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Quintic ease-out computed as (t-1)^5 + 1: t=0 gives 0, t=1 gives 1, and t=0.5 already gives
     * 0.96875, so most of the distance is covered early.
     */
    public static final Interpolator DEFAULT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            return (t -= 1.0f) * t * t * t * t + 1.0f;
        }
    };

    public PullToSwitchLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // One tracker serves the whole lifetime of the view; onTouchEvent feeds it every event and
        // clears it after each release.
        mVelocityTracker = VelocityTracker.obtain();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context, DEFAULT_INTERPOLATOR);
    }

    public PullToSwitchLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PullToSwitchLayout(Context context) {
        this(context, null);
    }

    /**
     * Measures every child against this layout's own specs and sizes the layout to the largest
     * child plus padding. Because the children are stacked off-screen, the result is one child's
     * size, not the sum of their heights.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
            maxWidth = Math.max(child.getMeasuredWidth(), maxWidth);
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        maxHeight = resolveSize(maxHeight, heightMeasureSpec);
        maxWidth = resolveSize(maxWidth, widthMeasureSpec);
        setMeasuredDimension(maxWidth, maxHeight);
    }

    /**
     * Primary starts at the top padding, the indicator starts exactly one layout height down, and
     * the secondary follows the indicator. For example, with a height of 1000 and an indicator of
     * 120, the tops are 0, 1000 and 1120. Scrolling to 1120 therefore shows the secondary in full.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int height = getHeight();
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            final int childHeight = child.getMeasuredHeight();
            final int childWidth = child.getMeasuredWidth();
            int hb = 0;
            int wr = 0;
            int ht = 0;
            int wl = 0;
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            switch (params.role) {
                case LayoutParams.ROLE_PRIMARY: {
                    wl = left;
                    ht = top;
                    wr = wl + childWidth;
                    hb = ht + childHeight;
                }
                break;

                case LayoutParams.ROLE_INDICATOR: {
                    wl = left;
                    ht = height;
                    wr = wl + childWidth;
                    hb = ht + childHeight;
                }
                break;

                case LayoutParams.ROLE_SECONDARY: {
                    wl = left;
                    // Uses the indicator's measured height, or 0 when there is no indicator, so
                    // the secondary then sits directly below the primary.
                    ht = height + (mIndicator != null ? mIndicator.getMeasuredHeight() : 0);
                    wr = wl + childWidth;
                    hb = ht + childHeight;
                }
                break;
            }
            child.layout(wl, ht, wr, hb);
        }
        // Runs after the children have been placed so that getTop() is current. The 500 ms scroll
        // starts from wherever the user left the content.
        if (mPendingView != null) {
            mScroller.startScroll(0, getScrollY(), 0, mPendingView.getTop() - getScrollY(), 500);
            invalidate();
            mPendingView = null;
        }
    }

    /**
     * Only this class's LayoutParams are accepted. A new child with the same role as an existing
     * one replaces the old child, so each role has at most one view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(params instanceof LayoutParams)) {
            throw new IllegalArgumentException("The parameter params must a instance of " +
                    LayoutParams.class.getName());
        }
        LayoutParams lp = (LayoutParams) params;
        switch (lp.role) {
            case LayoutParams.ROLE_PRIMARY: {
                removeView(mPrimary);
                mPrimary = child;
            }
            break;

            case LayoutParams.ROLE_INDICATOR: {
                removeView(mIndicator);
                mIndicator = child;
            }
            break;

            case LayoutParams.ROLE_SECONDARY: {
                removeView(mSecondary);
                mSecondary = child;
            }
            break;

            // A role other than the three known values is dropped without adding the view.
            default:
                return;
        }
        super.addView(child, index, params);
    }

    /**
     * Takes over the gesture only on a move that passes the vertical slop but not the horizontal
     * slop. The drag must also point toward the other page: finger up (dy<0) while on the primary,
     * or finger down while on the secondary. No child under the finger may be able to scroll that
     * way.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int y = (int) ev.getY();
        final int x = (int) ev.getX();
        boolean _result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressedX = x;
                mPressedY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // A release seen here also ends the gesture, by settling through fling with the
                // velocity the tracker currently reports.
                mVelocityTracker.computeCurrentVelocity(1000);
                fling(mVelocityTracker.getYVelocity());
                break;

            case MotionEvent.ACTION_MOVE: {
                final int dy = y - mPressedY;
                final int dx = x - mPressedX;
                boolean _dx = Math.abs(dx) > mTouchSlop;
                if (!_dx) {
                    if (Math.abs(dy) > mTouchSlop) {
                        if (!canScrollVertically(this, dy, (int) ev.getX(), y)) {
                            _result = (dy < 0 && mCurrentPosition == 0) || (dy > 0 &&
                                    mCurrentPosition == 1);
                        }
                    }
                }
            }
        }
        // Recording y here makes the first move delivered to onTouchEvent after interception
        // measure from the intercept point.
        mLastMotionY = y;
        return _result;
    }

    /**
     * Consumes every event. A move scrolls the content only after it passes the slop measured from
     * the press; after that, the parent is told not to intercept.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mVelocityTracker.addMovement(ev);
        final int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressedY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                getParent().requestDisallowInterceptTouchEvent(true);
                mVelocityTracker.computeCurrentVelocity(1000);
                fling(mVelocityTracker.getYVelocity());
                mVelocityTracker.clear();
                break;

            case MotionEvent.ACTION_MOVE: {
                final float dy = y - mPressedY;
                if (Math.abs(dy) > mTouchSlop) {
                    mScrollState = STATE_SCROLLING;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (STATE_SCROLLING == mScrollState) {
                    // The content moves opposite to the finger at half speed. For example, a
                    // finger moving up 30 px gives value=-30 and scroll(15). Integer division
                    // truncates toward zero, so a 1 px move gives 0.
                    int value = y - mLastMotionY;
                    scroll((-value) / 2);
                    break;
                }
            }
        }
        mLastMotionY = y;
        return true;
    }

    /**
     * The velocity is in pixels per second. Above 400 in magnitude, the direction decides: -900
     * (finger moving up) goes to the secondary and +900 to the primary. At 250, the layout returns
     * to the current position.
     */
    private void fling(float velocity) {
        boolean enough = Math.abs(velocity) > 400;
        View child;
        if (enough) {
            child = (velocity < 0) ? mSecondary : mPrimary;
            mCurrentPosition = (velocity < 0) ? POSITION_SECONDARY : POSITION_PRIMARY;
        } else {
            child = (POSITION_PRIMARY == mCurrentPosition) ? mPrimary : mSecondary;
        }
        if (null != mListener) {
            mListener.onFling(this);
        }
        smoothScrollTo(child);
    }

    /**
     * The Scroller is stopped and the target is only recorded. The animation itself starts in
     * onLayout, after the requested layout has placed the children.
     */
    private void smoothScrollTo(View v) {
        mScrollState = STATE_FLING;
        mScroller.abortAnimation();
        mPendingView = v;
        requestLayout();
    }

    /**
     * Advances the Scroller only while flinging. Each step applies the new y and invalidates
     * again, which keeps this method running until the animation reports it is done.
     */
    @Override
    public void computeScroll() {
        if (STATE_FLING == mScrollState) {
            boolean scrolling = mScroller.computeScrollOffset();
            if (scrolling) {
                scrollTo(0, mScroller.getCurrY());
                invalidate();
            } else {
                mScrollState = STATE_IDLE;
            }
        }
    }

    /**
     * Clamps scrollY between 0 and the layout height plus the indicator height, which is the
     * secondary's top. With a height of 1000 and an indicator of 120, a request for 1200 stops at
     * 1120 and one for -50 stops at 0.
     */
    private void scroll(int delta) {
        int expected = getScrollY() + delta;
        int expectedLimit = getHeight();
        if (null != mIndicator) {
            expectedLimit += mIndicator.getHeight();
        }
        expected = Math.min(expectedLimit, expected);
        expected = Math.max(0, expected);
        scrollTo(0, expected);
        if (null != mListener) {
            mListener.onPull(this);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = new LayoutParams(getContext(), attrs);
        return params;
    }

    /**
     * Walks down the visible children under (x, y), converting the point into each child's
     * coordinates. It returns true as soon as a child, the ScrollDetectors check, or a deeper
     * descendant reports that it can scroll. Otherwise the answer depends on target itself.
     */
    protected final boolean canScrollVertically(View target, int dy, int x, int y) {
        if (target instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) target;
            final int scrollX = target.getScrollX();
            final int scrollY = target.getScrollY();
            final int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = vg.getChildAt(i);
                int left = child.getLeft();
                int top = child.getTop();
                if ((x + scrollX) >= left && (x + scrollX) < child.getRight() &&
                        (y + scrollY) >= top &&
                        (y + scrollY) < child.getBottom() &&
                        child.getVisibility() == VISIBLE) {
                    if (ScrollDetectors.canScrollVertical(child, dy) ||
                            canScrollVertically(child,
                                    dy, x + scrollX - left, y + scrollY - top)) {
                        return true;
                    }
                }
            }
        }
        // The finger direction is negated because a finger moving down (dy>0) needs content that
        // can scroll toward its top, which is direction -1.
        return ViewCompat.canScrollVertically(target, -dy);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setOnPullListener(OnPullListener listener) {
        this.mListener = listener;
    }

    /**
     * scroll the view layout to given {@code position}
     *
     * @param position the position to be scrolled
     * @see #POSITION_PRIMARY
     * @see #POSITION_SECONDARY
     */
    public void scrollToPosition(int position, boolean animate) {
        // Any other position value is ignored and leaves the state unchanged.
        if (position == POSITION_PRIMARY || POSITION_SECONDARY == position) {
            mCurrentPosition = position;
            View child = (position == POSITION_PRIMARY) ? mPrimary : mSecondary;
            if (animate) {
                smoothScrollTo(child);
            } else {
                // Jumps immediately, so the child must already be laid out for getTop() to be
                // meaningful.
                scrollTo(0, child.getTop());
            }
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int ROLE_PRIMARY = 0;
        public static final int ROLE_INDICATOR = 1;
        public static final int ROLE_SECONDARY = 2;

        public int role;

        /**
         * Reads the role from the styleable. When the attribute is absent, role keeps its default
         * 0 (primary), so only values outside 0 to 2 reach the exception. Primary and secondary
         * heights are forced to MATCH_PARENT so that each one fills the viewport, while the
         * indicator keeps its declared height.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            final TypedArray a = c.obtainStyledAttributes(attrs,
                    R.styleable.PullToSwitchLayout_LayoutParams,
                    0, 0);

            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0: {
                        int role = a.getInt(0, -1);
                        this.role = role;
                    }
                    break;

                    default:
                        break;
                }
            }
            a.recycle();

            switch (role) {
                case ROLE_PRIMARY:
                case ROLE_SECONDARY:
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;

                case ROLE_INDICATOR:
                    break;

                default:
                    throw new IllegalArgumentException("You must specified a layout_role for " +
                            "this view");
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * The role is copied only from params of this class; any other source yields role 0.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                this.role = ((LayoutParams) source).role;
            }
        }
    }

    /**
     * callback when the layout was scrolled or fling
     */
    public interface OnPullListener {

        /**
         * callback when the layout content was scrolled
         *
         * @param layout the current layout
         */
        void onPull(PullToSwitchLayout layout);

        /**
         * callback when the layout content was flung
         *
         * @param layout the current layout
         */
        void onFling(PullToSwitchLayout layout);
    }
}
