package me.evvedor.navigationbar;

public final class R {
    public static final class anim {
        public static final int slide_left_in = 2130968589;
        public static final int slide_right_out = 2130968592;
        public static final int stay = 2130968594;
    }
    public static final class attr {
        /**  Style for button in ActionBar.
 <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int autoStateButtonStyle = 2130771969;
        /**  As part of containing Theme this, this is the color that will be used by default for ActionBar items
 <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         */
        public static final int colorPrimary = 2130771971;
        public static final int displayOptions = 2130771972;
        /** 
 <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         */
        public static final int isNavigationBarTheme = 2130771973;
        /** 
 <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int navigationBarItemBackground = 2130771974;
        /** 
 <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         */
        public static final int navigationBarOverlay = 2130771975;
        /** 
 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>normal</code></td><td>0</td><td></td></tr>
</table>
         */
        public static final int navigationBarSize = 2130771976;
        /**  Style for navigation bar.
         */
        public static final int navigationBarStyle = 2130771977;
        /**  Style for navigation bar text.
 <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int navigationTextStyle = 2130771978;
        public static final int pressedAplha = 2130771987;
        /**  Style for title text.
 <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int titleTextStyle = 2130771982;
        public static final int upIndicator = 2130771984;
        public static final int upIndicatorText = 2130771985;
        /** 
 <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         */
        public static final int windowNavigationBar = 2130771986;
    }
    public static final class color {
        public static final int black = 2131427347;
        public static final int color_primary = 2131427366;
        public static final int gray = 2131427492;
        public static final int navigation_background = 2131427544;
        public static final int navigation_list_item_text_selector = 2131427629;
        public static final int white = 2131427612;
    }
    public static final class dimen {
        public static final int default_navigation_bar_size = 2131165228;
    }
    public static final class drawable {
        public static final int ic_up = 2130837823;
        public static final int list_navigation_indicator = 2130837863;
        public static final int navigation_list_dropdown_background = 2130837895;
        public static final int navigation_list_selector = 2130837896;
    }
    public static final class id {
        public static final int displayPrimaryNavigationAsUp = 2131492895;
        public static final int displayShowCustom = 2131492896;
        public static final int displayShowLogo = 2131492897;
        public static final int displayShowTitle = 2131492898;
        public static final int listNavigation = 2131492876;
        public static final int navigationBar = 2131492878;
        public static final int navigationBarContainer = 2131492879;
        public static final int navigationBarContentContainer = 2131492880;
        public static final int navigationCustomContainer = 2131494013;
        public static final int navigationTitle = 2131492881;
        public static final int primaryNavigationItemContainer = 2131492882;
        public static final int secondaryNavigationItemContainer = 2131492886;
        public static final int upNavigationItem = 2131492891;
    }
    public static final class layout {
        public static final int layout_navigation_bar = 2130903307;
        public static final int layout_navigation_bar_content = 2130903308;
        public static final int layout_navigation_bar_item = 2130903309;
        public static final int layout_navigation_bar_overlay = 2130903310;
    }
    public static final class menu {
        public static final int menu = 2131623936;
    }
    public static final class string {
        public static final int navigation_back = 2131100439;
        public static final int navigation_finish = 2131100440;
    }
    public static final class style {
        /**  Default theme override 
 <p>Must reference a style resource. 
         */
        public static final int Theme_Base_NavigationBar = 2131230763;
        /**  Navigation bar theme. 
 <p>Must reference a style resource. 
         */
        public static final int Theme_NavigationBar = 2131230846;
        /**  TextAppearance.NavigationBar.Navigation
 <p>Must reference a style resource. 
         */
        public static final int TextAppearance_NavigationBar_Navigation = 2131230838;
        /**  TextAppearance.NavigationBar.Title
 <p>Must reference a style resource. 
         */
        public static final int TextAppearance_NavigationBar_Title = 2131230839;
        public static final int Widget_NavigationBar = 2131230870;
    }
    public static final class styleable {
        public static final int[] AutoStateButton = { 2130771987 };
        /**           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AutoStateButton_pressedAplha me.evvedor.navigationbar:pressedAplha}</code></td><td></td></tr>
           </table>
           @see #AutoStateButton_pressedAplha
         */
        public static final int AutoStateButton_pressedAplha = 0;
        public static final int[] NavigationBar = { 16842964, 2130771972, 2130771978, 2130771982 };
        /**          <p>Includes the following attributes:</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #NavigationBar_android_background android:background}</code></td><td>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".</td></tr>
          <tr><td><code>{@link #NavigationBar_displayOptions me.evvedor.navigationbar:displayOptions}</code></td><td></td></tr>
          <tr><td><code>{@link #NavigationBar_navigationTextStyle me.evvedor.navigationbar:navigationTextStyle}</code></td><td></td></tr>
          <tr><td><code>{@link #NavigationBar_titleTextStyle me.evvedor.navigationbar:titleTextStyle}</code></td><td></td></tr>
          </table>
          @see #NavigationBar_android_background
          @see #NavigationBar_displayOptions
          @see #NavigationBar_navigationTextStyle
          @see #NavigationBar_titleTextStyle
         */
        public static final int NavigationBar_android_background = 0;
        /**  Indicate options for display in the navigation bar. See ActionBarDisplayOptions for flag value descriptions.
<p>Must be one or more (separated by '|') of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>displayShowTitle</code></td><td>0x00000001</td><td></td></tr>
<tr><td><code>displayShowLogo</code></td><td>0x00000002</td><td></td></tr>
<tr><td><code>displayPrimaryNavigationAsUp</code></td><td>0x00000004</td><td></td></tr>
<tr><td><code>displayShowCustom</code></td><td>0x00000010</td><td></td></tr>
</table>
         */
        public static final int NavigationBar_displayOptions = 1;
        public static final int NavigationBar_navigationTextStyle = 2;
        public static final int NavigationBar_titleTextStyle = 3;
    }
}
