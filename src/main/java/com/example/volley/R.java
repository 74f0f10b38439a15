package com.example.volley;

/**
 * 资源ID,包括资源文件引用和生成的view控件ID等
 */
public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165190;
        public static final int activity_vertical_margin = 2131165198;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837783;
    }

    public static final class layout {
        public static final int activity_main = 2130903053;
    }

    public static final class string {
        public static final int action_settings = 2131100786;
        public static final int app_name = 2131099891;
        public static final int hello_world = 2131100793;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230766;
        public static final int AppTheme = 2131230767;
    }
}
