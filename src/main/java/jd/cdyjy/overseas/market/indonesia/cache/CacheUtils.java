package jd.cdyjy.overseas.market.indonesia.cache;

import android.text.TextUtils;

import java.util.Arrays;

import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentHome;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentHomeChild;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;

/**
 * Drops every cached answer at once (e.g. after a language change). The home tabs keep "has
 * cache" and "last update" flags in the preferences; addTag remembers each tab id so that
 * clearCache resets its flags too.
 */
public class CacheUtils {
    private static final String KEY_TAGS = "CacheTags";

    public static void addTag(long tabId) {
        String tags = SharePreferenceUtil.getInstance().getString(KEY_TAGS);
        String tag = String.valueOf(tabId);
        if (!Arrays.asList(tags.split(",")).contains(tag)) {
            SharePreferenceUtil.getInstance().putString(KEY_TAGS, TextUtils.isEmpty(tags) ? tag : tags + "," + tag);
        }
    }

    public static void clearCache() {
        DbHelper.clearCache();
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance();
        for (String tag : prefs.getString(KEY_TAGS).split(",")) {
            if (!TextUtils.isEmpty(tag)) {
                prefs.remove(FragmentHomeChild.KEY_HAS_CACHE + tag);
                prefs.remove(FragmentHomeChild.KEY_LAST_UPDATE_TIME + tag);
            }
        }
        prefs.remove(KEY_TAGS);
        prefs.remove(FragmentHome.KEY_HAS_TAB_CACHE);
    }
}
