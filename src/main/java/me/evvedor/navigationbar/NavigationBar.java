package me.evvedor.navigationbar;

/**
 * The title bar above the content of a NavigationBarActivity or NavigationBarFragment: an up
 * item, primary items, the title or a custom view, and secondary items.
 */
public abstract class NavigationBar {
    /** Shows the title. */
    public static final int DISPLAY_SHOW_TITLE = 0x1;
    /** Shows the custom view in the logo's place (as DISPLAY_SHOW_CUSTOM does). */
    public static final int DISPLAY_SHOW_LOGO = 0x2;
    /** Shows the up item while the primary group has no items; the title shows with it too. */
    public static final int DISPLAY_PRIMARY_NAVIGATION_AS_UP = 0x4;
    /** Shows the custom view in place of the title. */
    public static final int DISPLAY_SHOW_CUSTOM = 0x10;

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract int getDisplayOptions();

    public abstract void setDisplayOptions(int options);

    /** Inflates the layout into the custom view container, replacing an earlier custom view. */
    public abstract void setCustomView(int layoutResId);

    public abstract void hide();

    public abstract void show();

    /**
     * A new item; a click on it goes to onNavigationItemClick. showAsAction takes
     * MenuItem.SHOW_AS_ACTION_* flags: the title shows as text when there is no icon or
     * SHOW_AS_ACTION_WITH_TEXT is set.
     */
    public abstract NavigationBarItem newNavigationBarItem(int id, CharSequence title, int iconResId, int showAsAction);

    public abstract NavigationBarItem newNavigationBarItem(int id, int titleResId, int iconResId, int showAsAction);

    /** The items on the left. */
    public abstract NavigationBarItemGroup getPrimaryNavigationBarItemGroup();

    /** The items on the right. */
    public abstract NavigationBarItemGroup getSecondaryNavigationBarItemGroup();
}
