package jd.cdyjy.overseas.market.indonesia.cache;

import android.content.Context;

import jd.cdyjy.dbutils.db.exception.DbException;
import jd.cdyjy.dbutils.db.sqlite.WhereBuilder;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCache;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;

/**
 * Server answers by key in the database cache table, each good for four hours after it was
 * stored, as the screens' caches are.
 */
public class StringCacheHelper {
    private static final String TAG = "StringCacheHelper";
    private static final long LIFETIME = 4 * 60 * 60 * 1000L;

    /** The stored answer, or null when there is none or it has expired. */
    public static String getString(Context context, String key) {
        TbCache cache = DbHelper.queryCacheByKey(key);
        if (cache == null || cache.expireAt < System.currentTimeMillis()) {
            return null;
        }
        return cache.content;
    }

    public static void putString(Context context, String key, String value) {
        TbCache cache = DbHelper.queryCacheByKey(key);
        if (cache == null) {
            cache = new TbCache();
            cache.key = key;
        }
        long now = System.currentTimeMillis();
        cache.content = value;
        cache.createdAt = now;
        cache.expireAt = now + LIFETIME;
        DbHelper.saveCache(cache);
    }

    public static void remove(Context context, String key) {
        try {
            DbHelper.db().delete(TbCache.class, WhereBuilder.b("key", "=", key));
        } catch (DbException e) {
            LogUtils.e(TAG, e);
        }
    }
}
