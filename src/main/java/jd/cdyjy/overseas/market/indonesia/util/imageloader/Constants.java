package jd.cdyjy.overseas.market.indonesia.util.imageloader;

public interface Constants {
    /**
     * Tag for log.
     */
    public static final String LOGTAG = "UrlImageViewHelper";

    /**
     * Should we do some logging?
     */
    public static final boolean LOG_ENABLED = false;

    // From API Level 11+
    public static final int HONEYCOMB = 11;
}
