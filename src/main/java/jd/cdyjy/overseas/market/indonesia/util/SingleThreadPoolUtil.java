/*
 * Runs submitted tasks one after another on a single-thread executor that is created lazily. Only
 * the most recently submitted task's Future is kept in feature, and isThreadEnd and cancelTask act
 * on that one task. cancelTask also shuts the executor down and clears it, so the next execute
 * call creates a new executor.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SingleThreadPoolUtil {

	public static final int THREAD_SLEEP_TIME = 1000;

	public static Future<?> feature = null;
	private static ExecutorService executor = null;

	public static void execute(Runnable runnable) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		if (runnable != null) {
			// Each submission overwrites feature, so tasks submitted earlier are no longer tracked
			// by isThreadEnd or cancelTask.
			feature = executor.submit(runnable);
		}
	}

	public static boolean isThreadEnd() {
		return feature == null ? true : feature.isDone();
	}

	public static void waitThreadEnd() {
		try {
			// This only sleeps for one second; it does not check feature or wait for the task to
			// finish.
			Thread.sleep(THREAD_SLEEP_TIME);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void cancelTask(boolean mayInterruptIfRunning) {
		if (feature != null) {
			feature.cancel(mayInterruptIfRunning);
		}
		if (executor != null) {
			executor.shutdown();
			if (!executor.isTerminated()) {
				executor.shutdownNow();
			}
		}
		// Clearing the field makes the next execute call build a new executor instead of
		// submitting to the shut-down one.
		executor = null;
	}
}
