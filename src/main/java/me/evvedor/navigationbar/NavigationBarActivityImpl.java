/*
 * Builds the bar's view tree once in the constructor and keeps the display flags in mOptions.
 * Whenever the options, the custom view or a group's items change, updateViews decides again which
 * of the custom view, title and up item show; the groups call it too. Content goes into one
 * content container. The first setContentView installs the whole tree through
 * onReplaceContentView, and later calls only notify the activity. Item clicks go from
 * NavigationBarItem through onNavigationItemClick to the callback that the owner sets.
 */
package me.evvedor.navigationbar;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The navigation bar of an activity. It inflates layout_navigation_bar (layout_navigation_bar_overlay
 * when the theme sets navigationBarOverlay) and, on the first setContentView, makes it the
 * window's content with the content view in its content container.
 */
class NavigationBarActivityImpl extends NavigationBar {
    /** Receives the clicks on the bar's items. */
    interface Callback {
        void onNavigationItemClick(NavigationBarItem item);
    }

    private final Activity mActivity;
    final ViewGroup mContainer;
    final ViewGroup mBar;
    private final ViewGroup mContent;
    private final TextView mTitle;
    private final ViewGroup mCustom;
    private final NavigationBarItem mUpItem;
    private final NavigationBarItemGroup mPrimary;
    private final NavigationBarItemGroup mSecondary;
    private int mOptions;
    private boolean mInstalled;
    Callback mCallback;

    public NavigationBarActivityImpl(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.obtainStyledAttributes(null, R.styleable.NavigationBar, R.attr.navigationBarStyle,
                R.style.Widget_NavigationBar);
        // With no displayOptions attribute the bar starts with the title and up flags, so a fresh
        // bar with an empty primary group shows both.
        mOptions = a.getInt(R.styleable.NavigationBar_displayOptions, DISPLAY_SHOW_TITLE | DISPLAY_PRIMARY_NAVIGATION_AS_UP);
        a.recycle();
        // The overlay flag is read from the activity's theme rather than from the bar style, so
        // the theme picks which layout is inflated.
        a = activity.getTheme().obtainStyledAttributes(new int[] {R.attr.navigationBarOverlay});
        boolean overlay = a.getBoolean(0, false);
        a.recycle();
        mContainer = (ViewGroup) LayoutInflater.from(activity).inflate(
                overlay ? R.layout.layout_navigation_bar_overlay : R.layout.layout_navigation_bar, null);
        mBar = (ViewGroup) mContainer.findViewById(R.id.navigationBar);
        mContent = (ViewGroup) mContainer.findViewById(R.id.navigationBarContentContainer);
        mTitle = (TextView) mBar.findViewById(R.id.navigationTitle);
        mCustom = (ViewGroup) mBar.findViewById(R.id.navigationCustomContainer);
        // showTitle is false, so the up item never shows text and any title becomes its content
        // description; click handlers compare against this id to finish.
        mUpItem = new NavigationBarItem(this, R.id.upNavigationItem, (TextView) mBar.findViewById(R.id.upNavigationItem), false);
        mPrimary = new NavigationBarItemGroup(this, (LinearLayout) mBar.findViewById(R.id.primaryNavigationItemContainer));
        mSecondary = new NavigationBarItemGroup(this, (LinearLayout) mBar.findViewById(R.id.secondaryNavigationItemContainer));
        // Applies the starting options so visibility matches mOptions before any item or custom
        // view is added.
        updateViews();
    }

    /** Puts the navigation bar into place; an activity's becomes the window's content. */
    protected void onReplaceContentView(ViewGroup navigationBarContainer, ViewGroup navigationBarContentContainer) {
        mActivity.getWindow().setContentView(navigationBarContainer);
    }

    void setContentView(View view, ViewGroup.LayoutParams params) {
        // Only one content view is kept; a later call replaces the earlier one.
        mContent.removeAllViews();
        if (params != null) {
            view.setLayoutParams(params);
        }
        mContent.addView(view);
        // mInstalled makes the window swap happen once; later calls change a container already on
        // screen, so the activity is told directly through onContentChanged.
        if (!mInstalled) {
            mInstalled = true;
            // The window reports the change to the activity.
            onReplaceContentView(mContainer, mContent);
        } else {
            mActivity.onContentChanged();
        }
    }

    ViewGroup getNavigationBarContentView() {
        return mContent;
    }

    /**
     * If no callback was set, the click is dropped.
     */
    void onNavigationItemClick(NavigationBarItem item) {
        if (mCallback != null) {
            mCallback.onNavigationItemClick(item);
        }
    }

    void updateViews() {
        // The custom view shows only if something was inflated into it and either the custom or
        // the logo flag is set; with options 0x10 and a custom view it shows and the title hides.
        boolean custom = mCustom.getChildCount() > 0 && (mOptions & (DISPLAY_SHOW_CUSTOM | DISPLAY_SHOW_LOGO)) != 0;
        mCustom.setVisibility(custom ? View.VISIBLE : View.GONE);
        // The title needs the custom view to be hidden plus either the title or the up flag;
        // options 0x4 alone still show the title.
        boolean title = !custom && (mOptions & (DISPLAY_SHOW_TITLE | DISPLAY_PRIMARY_NAVIGATION_AS_UP)) != 0;
        mTitle.setVisibility(title ? View.VISIBLE : View.GONE);
        // The up item ignores the custom view and depends on the up flag and on the primary group
        // having items; a group icon alone does not count as an item.
        mUpItem.setVisible((mOptions & DISPLAY_PRIMARY_NAVIGATION_AS_UP) != 0 && !mPrimary.hasItems());
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(mActivity.getText(resId));
    }

    @Override
    public int getDisplayOptions() {
        return mOptions;
    }

    @Override
    public void setDisplayOptions(int options) {
        // Replaces every flag at once; to change one flag, combine the new value with
        // getDisplayOptions.
        mOptions = options;
        updateViews();
    }

    @Override
    public void setCustomView(int layoutResId) {
        mCustom.removeAllViews();
        // Attaching to mCustom makes its child count non-zero, which updateViews reads to show the
        // custom view.
        LayoutInflater.from(mActivity).inflate(layoutResId, mCustom, true);
        updateViews();
    }

    @Override
    public void hide() {
        // Only the bar hides; the content container stays visible.
        mBar.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        mBar.setVisibility(View.VISIBLE);
    }

    @Override
    public NavigationBarItem newNavigationBarItem(int id, CharSequence title, int iconResId, int showAsAction) {
        // mBar supplies layout params but the view is not attached; a group adds it when the item
        // is added.
        TextView view = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.layout_navigation_bar_item, mBar, false);
        view.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        // Cleared so the item carries no description from the layout; setTitle sets one again for
        // icon-only items.
        view.setContentDescription(null);
        NavigationBarItem item = new NavigationBarItem(this, id, view,
                iconResId == 0 || (showAsAction & MenuItem.SHOW_AS_ACTION_WITH_TEXT) != 0);
        item.setTitle(title);
        return item;
    }

    @Override
    public NavigationBarItem newNavigationBarItem(int id, int titleResId, int iconResId, int showAsAction) {
        return newNavigationBarItem(id, mActivity.getText(titleResId), iconResId, showAsAction);
    }

    @Override
    public NavigationBarItemGroup getPrimaryNavigationBarItemGroup() {
        return mPrimary;
    }

    @Override
    public NavigationBarItemGroup getSecondaryNavigationBarItemGroup() {
        return mSecondary;
    }
}
