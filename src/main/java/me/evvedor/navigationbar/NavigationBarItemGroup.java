package me.evvedor.navigationbar;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** The items on one side of the navigation bar, after an optional icon. */
public class NavigationBarItemGroup {
    private final NavigationBarActivityImpl mBar;
    private final LinearLayout mContainer;
    private ImageView mIcon;

    NavigationBarItemGroup(NavigationBarActivityImpl bar, LinearLayout container) {
        mBar = bar;
        mContainer = container;
    }

    /** Adds the item at the end; an item already in the group stays where it is. */
    public void addNavigationBarItem(NavigationBarItem item) {
        if (item.getView().getParent() != mContainer) {
            if (item.getView().getParent() != null) {
                ((ViewGroup) item.getView().getParent()).removeView(item.getView());
            }
            mContainer.addView(item.getView());
            mBar.updateViews();
        }
    }

    public void removeNavigationBarItem(NavigationBarItem item) {
        mContainer.removeView(item.getView());
        mBar.updateViews();
    }

    /** Shows the drawable before the group's items. */
    public void setIcon(int resId) {
        if (mIcon == null) {
            mIcon = new ImageView(mContainer.getContext());
            mIcon.setAdjustViewBounds(true);
            mContainer.addView(mIcon, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mIcon.setImageResource(resId);
    }

    boolean hasItems() {
        return mContainer.getChildCount() > (mIcon == null ? 0 : 1);
    }
}
