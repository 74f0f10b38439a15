/*
 * Adapts the pull-to-refresh library to a vertical ScrollObservableRecyclerView. The library
 * creates that inner view through createRefreshableView and asks the two isReadyFor methods
 * whether the list is at its start or end before it allows a pull there. The header and footer
 * setters only pass labels and a custom view on to the library's loading layouts.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import jd.cdyjy.overseas.market.indonesia.R;

public class ScrollObservablePullToRefreshRecyclerView extends PullToRefreshBase<ScrollObservableRecyclerView> {
    public ScrollObservablePullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public ScrollObservablePullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollObservablePullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public ScrollObservablePullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollObservableRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        final ScrollObservableRecyclerView view = new ScrollObservableRecyclerView(context, attrs);
        view.setId(R.id.recyclerview);
        return view;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Ready only when the last attached child is the adapter's final item and its bottom edge
        // does not pass the list's bottom. For example, with 20 items the last child must be at
        // position 19 or beyond. With no children, a pull from the end is never allowed.
        boolean _result = false;
        ScrollObservableRecyclerView view = getRefreshableView();
        if(view.getChildCount() > 0) {
            int lastPosition = view.getChildPosition(view.getChildAt(view.getChildCount() -1 ));
            if( lastPosition >= (view.getAdapter().getItemCount() -1)) {
                _result = view.getChildAt(view.getChildCount() -1 ).getBottom() <= view.getBottom();
            }
        }
        return _result;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // An empty list counts as being at the start. Otherwise, the first attached child must be
        // adapter position 0 and must sit flush at the top padding.
        boolean _result = true;
        ScrollObservableRecyclerView view = getRefreshableView();
        if(view.getChildCount() > 0) {
            int firstPosition = view.getChildPosition(view.getChildAt(0));
            if(firstPosition == 0) {
                _result = view.getChildAt(0).getTop() == view.getPaddingTop();
            } else {
                _result = false;
            }
        }
        return _result;
    }

    public void setFooterLayout(View view, String startTips, String refreshingTips, String endTips)
    {
        // The custom view is passed to the footer's addCustomerView before the pull, refreshing
        // and release labels are set.
        LoadingLayout layout = getFooterLayout();
        layout.addCustomerView(view);
        layout.setPullLabel(startTips);
        layout.setRefreshingLabel(refreshingTips);
        layout.setReleaseLabel(endTips);
    }

    public void setHeaderLayout(String startTips, String refreshingTips, String endTips)
    {
        LoadingLayout layout = getHeaderLayout();
        layout.setPullLabel(startTips);
        layout.setRefreshingLabel(refreshingTips);
        layout.setReleaseLabel(endTips);
    }
}
