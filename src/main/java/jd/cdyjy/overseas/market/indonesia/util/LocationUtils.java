package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * The delivery location that stock and prices are asked for: province, city and district ids
 * (-1 for none) and their names, kept in the preferences.
 */
public class LocationUtils {
    private static final String KEY_TEXT = "LocationText";
    private static final String KEY_IDS = "LocationIds";

    public static void setLocation(Context context, String text, int[] ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            joined.append(joined.length() > 0 ? "," : "").append(id);
        }
        SharePreferenceUtil.getInstance().putString(KEY_TEXT, text);
        SharePreferenceUtil.getInstance().putString(KEY_IDS, joined.toString());
    }

    /** The stored names; empty before any location was set. */
    public static String getLocationText(Context context) {
        return SharePreferenceUtil.getInstance().getString(KEY_TEXT);
    }

    /** The stored ids; {-1, -1, -1} before any location was set. */
    public static int[] getLocationIds(Context context) {
        String joined = SharePreferenceUtil.getInstance().getString(KEY_IDS);
        if (TextUtils.isEmpty(joined)) {
            return new int[]{-1, -1, -1};
        }
        String[] parts = joined.split(",");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Integer.parseInt(parts[i]);
        }
        return ids;
    }
}
