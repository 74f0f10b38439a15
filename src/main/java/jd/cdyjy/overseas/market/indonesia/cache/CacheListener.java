package jd.cdyjy.overseas.market.indonesia.cache;

/**
 * Hears when a cached answer of type Result has been loaded or saved.
 */
public interface CacheListener<Result> {
    void onCacheLoaded(Cache cache, Result result);

    void onCacheSaved(Cache cache, Result result);
}
