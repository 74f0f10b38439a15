/*
 * Adapts a TbCache row to the Cache interface, reading its content column on each call.
 */
package jd.cdyjy.overseas.market.indonesia.cache;

import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCache;

/**
 * A cache row of the database.
 */
public class DatabaseCache implements Cache {
    private final TbCache mTbCache;

    public DatabaseCache(TbCache tbCache) {
        mTbCache = tbCache;
    }

    @Override
    public String getContent() {
        return mTbCache.content;
    }
}
