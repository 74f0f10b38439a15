/*
 * Wraps a single SharedPreferences file behind one eagerly built singleton. Every getter falls
 * back to a fixed default. Every put writes one key with apply(), so readers in this process see
 * the change at once while the disk write happens asynchronously.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. init must run first (App.onCreate does it).
 */
public class SharePreferenceUtil {
    private static final String NAME = "market_preferences";
    private static final SharePreferenceUtil sInstance = new SharePreferenceUtil();

    /**
     * Null until init runs, so any get, put or remove before that throws NullPointerException.
     */
    private SharedPreferences mPrefs;

    public static SharePreferenceUtil getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context keeps the singleton from holding on to the activity that called
        // init; calling init again just reopens the same file.
        mPrefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "" when unset. */
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        // Missing keys read as "", false, 0 or 0L, so a stored zero and an absent key look the
        // same.
        return mPrefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return mPrefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
