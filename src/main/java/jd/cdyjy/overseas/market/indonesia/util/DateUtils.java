package jd.cdyjy.overseas.market.indonesia.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats the app stores and shows.
 */
public class DateUtils {
    private static final String FULL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /** For display on the UI thread only: both are shared and not thread-safe. */
    public static final SimpleDateFormat STANDARD_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final Date TEMP_DATE = new Date();

    /** Now as "yyyy-MM-dd HH:mm:ss", e.g. "2016-05-03 14:07:09". */
    public static String getFullDateTimeEN() {
        return new SimpleDateFormat(FULL_DATE_TIME, Locale.ENGLISH).format(new Date());
    }

    /** True when datetime (as getFullDateTimeEN writes it) is a day or more ago, empty or unreadable. */
    public static boolean isDifferOneDay(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return true;
        }
        try {
            Date then = new SimpleDateFormat(FULL_DATE_TIME, Locale.ENGLISH).parse(datetime);
            return System.currentTimeMillis() - then.getTime() >= ONE_DAY;
        } catch (ParseException e) {
            return true;
        }
    }

    /** Seconds as "HH:mm:ss", e.g. 9000 -> "02:30:00". */
    public static String formatElapsedTime(long seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
