/*
 * Wraps a TextView that the bar supplies. Clicks on it go to the bar's onNavigationItemClick with
 * this item. mShowTitle, fixed when the item is built, decides whether a title becomes text or
 * content description.
 */
package me.evvedor.navigationbar;

import android.view.View;
import android.widget.TextView;

/** One item of the navigation bar, shown by a TextView. */
public class NavigationBarItem {
    private final int mId;
    private final TextView mView;
    private final boolean mShowTitle;

    /**
     * Package-private, so only the bar's own classes create items, and each item's clicks reach a
     * bar.
     */
    NavigationBarItem(final NavigationBarActivityImpl bar, int id, TextView view, boolean showTitle) {
        mId = id;
        mView = view;
        mShowTitle = showTitle;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar.onNavigationItemClick(NavigationBarItem.this);
            }
        });
    }

    public int getId() {
        return mId;
    }

    public View getView() {
        return mView;
    }

    public void setTitle(int titleRes) {
        setTitle(mView.getContext().getText(titleRes));
    }

    /** Shows the title as text, or, for an icon-only item, as its content description. */
    public void setTitle(CharSequence title) {
        if (mShowTitle) {
            mView.setText(title);
        } else {
            mView.setContentDescription(title);
        }
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden item frees its room in the bar.
        mView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEnabled(boolean enabled) {
        mView.setEnabled(enabled);
    }
}
