package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Analytics is not rebuilt here: this records in memory what the screens report (screens, events,
 * crashes) and sends nothing anywhere.
 */
public class GoogleAnalyticsUtils {
    private static final String TAG = "Analytics";
    private static GoogleAnalyticsUtils sInstance;

    private final List<String> mRecorded = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized void create(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsUtils();
        }
    }

    public static synchronized GoogleAnalyticsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsUtils();
        }
        return sInstance;
    }

    /** What was reported so far, oldest first, e.g. "event Home/Click/Search/0". */
    public List<String> getRecorded() {
        return mRecorded;
    }

    public void SendScreen(String screenName) {
        record("screen " + screenName);
    }

    public void SendEvent(String category, String action, String label, long value) {
        record("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void SendCrash(String description, boolean fatal) {
        record("crash " + (fatal ? "fatal " : "") + description);
    }

    private void record(String hit) {
        mRecorded.add(hit);
        LogUtils.d(TAG, hit);
    }
}
