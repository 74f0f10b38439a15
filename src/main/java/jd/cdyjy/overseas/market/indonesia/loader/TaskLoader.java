package jd.cdyjy.overseas.market.indonesia.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.concurrent.Callable;

import jd.cdyjy.overseas.market.indonesia.util.LogUtils;

/**
 * Loader that runs a Callable in the background. A task that throws delivers null.
 */
public class TaskLoader<T> extends AsyncTaskLoader<T> {
    private final Callable<T> mTask;
    private T mResult;
    private boolean mLoaded;

    public TaskLoader(Context context, Callable<T> task) {
        super(context);
        mTask = task;
    }

    @Override
    public T loadInBackground() {
        try {
            return mTask.call();
        } catch (Exception e) {
            LogUtils.e("TaskLoader", e);
            return null;
        }
    }

    @Override
    public void deliverResult(T data) {
        mResult = data;
        mLoaded = true;
        super.deliverResult(data);
    }

    /** Hands back a finished result again instead of running the task twice. */
    @Override
    protected void onStartLoading() {
        if (mLoaded) {
            deliverResult(mResult);
        }
        if (!mLoaded || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mResult = null;
        mLoaded = false;
    }
}
