/*
 * Moves a Result object between a fragment and a database cache table on background loaders, and
 * passes refresh requests to subclasses. saveCache turns the object into JSON with Gson and writes
 * a row with a four-hour expiry. loadCache reads a row by key and rebuilds the object from the
 * subclass's type argument. Both report back through the CacheListener callbacks from
 * onLoadFinished. Data given to setData is held until onActivityCreated and then handed to
 * dispatchData once, while refresh registers an observer, calls onRefresh, and subclasses later
 * call notifyObserverRefreshComplete to notify the registered observers.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.cache.CacheListener;
import jd.cdyjy.overseas.market.indonesia.cache.DatabaseCache;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCache;
import jd.cdyjy.overseas.market.indonesia.json.JGson;
import jd.cdyjy.overseas.market.indonesia.loader.TaskLoader;

/**
 * Description:Fragment统一管理数据，支持缓存和刷新.
 * <p/>
 * —— 使用loadCache完成缓存的加载，使用saveCache完成缓存的保存
 * <p/>
 * —— 使用refresh方法刷新界面，刷新完成后通过notifyObserverRefreshComplete通知观察者
 */

public abstract class FragmentWithCacheAndRefreshable<Result> extends BaseFragment implements CacheListener<Result> {

    /**
     * Bundle key that saveCache and loadCache use to carry the cache key to onCreateLoader.
     */
    private static final String EXTRA_KEY       = "Key";
    /**
     * Loader ids double as the operation type: onCreateLoader builds a save or load task from
     * them, and onLoadFinished uses them to choose onCacheSaved or onCacheLoaded.
     */
    private static final int SAVE_CACHE_LOADER = 0;
    private static final int LOAD_CACHE_LOADER = 1;
    /**
     * Captured when the save loader is created, so a later saveCache does not change what an
     * earlier, still-running save writes.
     */
    private Result mPendingResult;//待保存到数据库中的临时数据对象
    private Result mData;//接收的初始数据包，在后续执行onActivityCreated方法过程中自动将该数据传递给dispatchData
    /**
     * Set by every cache load and reused by the next save under the same key, so an updated row
     * keeps its first createdAt.
     */
    private TbCache mDatabaseCache;//DBCache对应的数据库实体将会被缓存，以方便更新

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mData is cleared after dispatch, so a later onActivityCreated does not dispatch the same
        // object again unless setData is called again.
        if (mData != null) {
            dispatchData(mData);
            mData = null;
        }
    }

    /**
     * Only takes effect if called before onActivityCreated; a value set afterwards waits for the
     * next onActivityCreated.
     */
    public void setData(Result data) {
        mData = data;
    }

    /**
     * 从缓存中解析数据
     *
     * @param cache 缓存
     * @return 缓存中的数据对象
     */
    @SuppressWarnings("unchecked")
    protected Result parseCache(Cache cache) {
        // Reads the first type argument of the runtime class's direct superclass; for
        // FragmentWorthBuying that is EntityCarousels. A subclass whose direct superclass is not
        // parameterized reaches the exception below.
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type[] p = ((ParameterizedType) t).getActualTypeArguments();
            return JGson.instance().gson().fromJson(cache.getContent(), p[0]);
        }
        throw new IllegalArgumentException("you must specified a type of response object");
    }

    /**
     * 将数据对象转化为String字符串
     *
     * @param result 数据对象
     * @return 转化后生产的String字符串
     */
    protected String parseResult(Result result) {
        return JGson.instance().gson().toJson(result);
    }

    /**
     * 异步保存数据对象到数据库中
     *
     * @param result 将保存到数据库中的数据对象
     */
    public void saveCache(final Result result) {
        // The class name is the default key, so each fragment class has one default row;
        // loadCache() uses the same key to read it back.
        saveCache(getClass().getName(), result);
    }

    /**
     * 异步保存数据对象到数据库中
     *
     * @param key    将被保存到数据库中的数据对象key
     * @param result 将保存到数据库中的数据对象
     */
    @SuppressWarnings("unchecked")
    public void saveCache(String key, Result result) {
        // Kept in a field because onCreateLoader reads it there; each call overwrites the previous
        // value.
        mPendingResult = result;
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY, key);
        // While the fragment is not added, no save loader is started, so the call writes nothing.
        if (isAdded()) {
            getLoaderManager().restartLoader(SAVE_CACHE_LOADER, args, mCacheCallback);
        }
    }

    /**
     * 异步加载保存在数据库中的数据
     */
    public void loadCache() {
        loadCache(getClass().getName());
    }

    /**
     * 异步加载保存在数据库中的数据对象
     */
    public void loadCache(String key) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY, key);
        // Unlike saveCache there is no isAdded check here, so this must be called while the
        // fragment is attached.
        getLoaderManager().restartLoader(LOAD_CACHE_LOADER, args, mCacheCallback);
    }

    /**
     * 执行刷新动作
     *
     * @return true 表明刷新动作已经被接管
     */
    protected boolean onRefresh() {
        // The default returns false, so refresh reports the request as not handled; a subclass
        // returning true is the one that later calls notifyObserverRefreshComplete.
        return false;
    }

    /**
     * 通知界面刷新完成
     *
     * @param success 是否刷新成功
     */
    public final void notifyObserverRefreshComplete(boolean success) {
        mRefreshObservable.notifyObservers(success);
    }

    /**
     * java.util.Observable only notifies after setChanged, so this override sets the flag on every
     * call and each notifyObserverRefreshComplete reaches the observers.
     */
    private Observable mRefreshObservable = new Observable() {
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    /**
     * 通知界面刷新，注册观察者后执行onRefresh
     */
    public final boolean refresh(Observer observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer can not be null");
        }
        // addObserver skips an observer already registered, so calling refresh twice with the same
        // observer still notifies it once per completion; observers stay registered after
        // completion.
        mRefreshObservable.addObserver(observer);
        return onRefresh();
    }

    /**
     * 在onActivityCreated中将setData传入的初始数据传递给该方法
     *
     * @param t 初始数据
     */
    public void dispatchData(Result t) {
    }

    /**
     * Cache相关操作的监听器
     */
    private LoaderManager.LoaderCallbacks<Pair<Cache, Result>> mCacheCallback = new LoaderManager.LoaderCallbacks<Pair<Cache, Result>>() {
        @Override
        public Loader<Pair<Cache, Result>> onCreateLoader(int id, final Bundle data) {
            Loader<Pair<Cache, Result>> loader = null;
            switch (id) {
                case SAVE_CACHE_LOADER:
                    // Snapshot taken when the loader is created, so the background task writes
                    // this value even if saveCache runs again meanwhile.
                    final Result pendingResult = mPendingResult;
                    loader = new TaskLoader<Pair<Cache, Result>>(getActivity(), new Callable<Pair<Cache, Result>>() {
                        @Override
                        public Pair<Cache, Result> call() throws Exception {
                            Pair<Cache, Result> pair = null;
                            if (pendingResult != null) {
                                String content = parseResult(pendingResult);
                                String key = data.getString(EXTRA_KEY);
                                TbCache loaded = mDatabaseCache;
                                // The row from the last load is reused only when its key matches;
                                // otherwise a fresh TbCache is used so a row loaded for another
                                // key is not overwritten.
                                TbCache tbCache = loaded != null && TextUtils.equals(key, loaded.key) ? loaded : new TbCache();
                                tbCache.key = key;
                                tbCache.content = content;
                                // A reused row keeps its createdAt; a new row has 0 there and gets
                                // the current time.
                                tbCache.createdAt = 0 < tbCache.createdAt ? tbCache.createdAt : System.currentTimeMillis();
                                //设置过期时间为4个小时
                                tbCache.expireAt = System.currentTimeMillis() + 4 * 60 * 60 * 1000L;
                                // A failed write leaves pair null, so onLoadFinished skips
                                // onCacheSaved.
                                boolean ok = DbHelper.saveCache(tbCache);
                                if (ok) {
                                    Cache cache = new DatabaseCache(tbCache);
                                    pair = Pair.create(cache, pendingResult);
                                }
                            }
                            return pair;
                        }
                    });
                    break;
                case LOAD_CACHE_LOADER:
                    loader = new TaskLoader<Pair<Cache, Result>>(getActivity(), new Callable<Pair<Cache, Result>>() {
                        @Override
                        public Pair<Cache, Result> call() throws Exception {
                            String key = data.getString(EXTRA_KEY);
                            // mDatabaseCache is replaced even when the query returns null, so a
                            // miss stops the next save from reusing an older row.
                            TbCache tbCache = mDatabaseCache = DbHelper.queryCacheByKey(key);
                            Pair<Cache, Result> pair = null;
                            if (tbCache != null) {
                                Cache cache = new DatabaseCache(tbCache);
                                pair = Pair.create(cache, parseCache(new DatabaseCache(tbCache)));
                            }
                            return pair;
                        }
                    });
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Pair<Cache, Result>> loader, Pair<Cache, Result> data) {
            // The loader is destroyed once its result arrives, so the LoaderManager does not
            // deliver the same result again later.
            getLoaderManager().destroyLoader(loader.getId());
            // A null pair covers a failed save, a null pending result and a missing row; none of
            // them triggers a callback.
            if (data != null) {
                if (loader.getId() == SAVE_CACHE_LOADER) {
                    onCacheSaved(data.first, data.second);
                } else {
                    onCacheLoaded(data.first, data.second);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Pair<Cache, Result>> loader) {
        }
    };

    /**
     * Empty hook that subclasses override to drop loaded images.
     */
    public void releaseBitmap() {

    }
}
