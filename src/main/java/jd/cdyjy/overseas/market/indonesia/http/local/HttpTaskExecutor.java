/*
 * Runs Runnables on a shared fixed pool, reached through a lazily made singleton. The pool is
 * created on the first execute and rebuilt once if it rejects a task. clearInstance shuts the pool
 * down and drops the singleton, so the next getInstance starts fresh.
 */
package jd.cdyjy.overseas.market.indonesia.http.local;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/** 
 * Title: HttpTaskExecutor.java Description: 网络请求执行器
 */
public class HttpTaskExecutor {
	private static HttpTaskExecutor mInstance;
	private ExecutorService mExecThreadTool;
	/**
	 * Read only when a pool is created, so changing it affects later pools, not the current one.
	 */
	public static int FIX_THREAD_POOL_COUNT = 3;

	public static synchronized HttpTaskExecutor getInstance() {
		if(mInstance == null) {
			mInstance = new HttpTaskExecutor();
		}
		return mInstance;
	}

	public synchronized void clearInstance() {

		if(mExecThreadTool != null) {
			// shutdownNow interrupts running tasks and discards queued ones that have not started.
			mExecThreadTool.shutdownNow();
		}
		mExecThreadTool = null;
		mInstance = null;
	}

	/**
	 * @throws RejectedExecutionException
	 *             -- if this task cannot be accepted for execution
	 * 
	 * @throws NullPointerException
	 *             -- if r is null
	 */
	public synchronized void execute(Runnable r) {
		if(r == null) {
			throw new NullPointerException();
		}

		if(mExecThreadTool == null) {
			mExecThreadTool = Executors.newFixedThreadPool(FIX_THREAD_POOL_COUNT);
		}

		try {
			mExecThreadTool.execute(r);
		} catch(RejectedExecutionException e) {
			// On rejection a fresh pool is made and the task is retried once; a second rejection
			// goes to the caller.
			mExecThreadTool = null;
			mExecThreadTool = Executors.newFixedThreadPool(FIX_THREAD_POOL_COUNT);
			try {
				mExecThreadTool.execute(r);
			} catch(RejectedExecutionException ex) {
				throw ex;
			}
		}
	}

}
