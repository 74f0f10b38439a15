/*
 * Process-wide crash handler that turns an uncaught throwable into a compact text trace, reports
 * it and then ends the app. resolve and resolveCause build the text from a few leading frames plus
 * the innermost cause's frames from the app package onward, capped at MAX_LOG_LENGTH.
 * handleException sends a shortened copy through GoogleAnalyticsUtils and posts the full text with
 * TCrashLog when LogUtils.LOG is off. It then calls exit, which finishes activities and kills the
 * process.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.TCrashLogRequest;

public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Upper bound on the built trace; each appended chunk is cut so the buffer stays below this
     * length.
     */
    private static final int MAX_LOG_LENGTH = 3500;

    private static String TAG = AppUncaughtExceptionHandler.class.getSimpleName();
    /**
     * Its contents are placed in front of every trace that resolve builds.
     */
    private static StringBuffer errorDataBuffer = new StringBuffer();
    /**
     * Set from the package name in the constructor; a frame whose class name contains it counts as
     * app code. It is static, so the last handler constructed sets it for all of them.
     */
    private static String KEYWORD = null;
    /**
     * Number of leading frames of the reported throwable that are always kept.
     */
    private static int FRIST_LINE = 3;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context context = null;

    public AppUncaughtExceptionHandler(Context c) {
        this.context = c;
        // Captures whichever default handler is installed at construction time, so this object
        // must be created before it replaces that handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        KEYWORD = c.getPackageName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e(TAG, "uncaughtException() ------>");
        // handleException returns true for any non-null throwable and has already ended the
        // process by then, so the fallback branches run only for a null throwable.
        if (!handleException(ex)) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            } else {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    LogUtils.e(TAG, "uncaughtException->Error : ", e);
                }
                exit();
            }
        }

    }

    /**
     * The one-second pause comes before finishActivitys closes the screens; killProcess and
     * System.exit then end the process.
     */
    private void exit() {
        LogUtils.e(TAG, "exit()  ----->");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {

        }

        AppConfig.getInst().finishActivitys();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private boolean handleException(Throwable ex) {
        boolean handled = false;
        LogUtils.e(TAG, "handleException  -----> ex: ", ex);
        if (ex != null) {
            String error = resolve(ex);
            LogUtils.e(TAG, error);
            // Only the first 119 characters are sent there; Math.min keeps substring in range for
            // shorter traces.
            GoogleAnalyticsUtils.getInstance().SendCrash(error.substring(0, Math.min(error.length(), 119)), true);
            TCrashLog(error);
            exit();
            handled = true;
        }
        return handled;
    }

    private void TCrashLog(String exception) {
        // The server report is sent only when LogUtils.LOG is false; with logging enabled the
        // trace goes only to the local log.
        if (!LogUtils.LOG) {
            TCrashLogRequest mRequest = new TCrashLogRequest(new RequestListener<EntityBase>() {
                @Override
                public void onResponse(EntityBase response) {
                }
            }, new ErrorRequestListener<Exception>() {
                @Override
                public void onErrorResponse(Exception error) {
                }
            });
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "jdid_crash_log");
            params.put("code", "1");
            params.put("os", "android " + Build.BRAND + ":" + Build.MODEL);
            params.put("mac", ManifestUtil.getDeviceId(App.getInst()));

            params.put("sid", App.getInst().getSign());
            if (null != AppConfig.getInst().getUserInfo()) {
                // pin holds the user's pin, a space and the current activity name, or only the
                // activity name when no user info is loaded.
                params.put("pin", AppConfig.getInst().getUserInfo().pin + " " + AppConfig.getInst().getActivityName());
            } else {
                params.put("pin", AppConfig.getInst().getActivityName());
            }
            params.put("clienttype", "jd_id_android");
            params.put("version", ManifestUtil.getVersionName(App.getInst()));
            params.put("reason", exception);
            // Any earlier request under the same tag is cancelled before this one is queued under
            // that tag.
            HttpUtils.getInstance().cancelRequest(this.getClass().getSimpleName());
            Request<?> sent = HttpUtils.getInstance().StringRequestPost(mRequest, params, false, this.getClass().getSimpleName());
            // The process ends right after this returns, so wait (at most the request timeout) until
            // the server has answered; the answer is marked on the network thread, not the main one.
            try {
                for (long end = System.currentTimeMillis() + NetUtils.httpRequestTimeout; !sent.hasHadResponseDelivered() && System.currentTimeMillis() < end; ) {
                    Thread.sleep(50);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Builds the trace in a new buffer; if building it throws, the result is the printed stack
     * trace of that secondary exception instead.
     */
    private static String resolve(Throwable e) {
        LogUtils.e(TAG, "JdUncaughtExceptionHandler->The original Exception: " + e.toString());
        String s;
        try {
            StringBuffer exceptionString = new StringBuffer();
            exceptionString.append(errorDataBuffer.toString());
            resolveCause(e, exceptionString, true);
            LogUtils.e(TAG, "JdUncaughtExceptionHandler->size = " + exceptionString.length());
            LogUtils.e(TAG, exceptionString.toString());
            s = exceptionString.toString();
        } catch (Exception ex) {
            Writer w = new StringWriter();
            ex.printStackTrace(new PrintWriter(w));
            s = w.toString();
        }
        return s;
    }

    /**
     * Appends the text for cause and its chain to sb. The outermost throwable (isFirst) adds its
     * toString, "-" and its first three frames. Intermediate causes add nothing and only recurse,
     * and the innermost cause gets the full treatment. Example: A caused by B caused by C gives
     * A's header and three frames followed by C's text, with B left out.
     */
    private static void resolveCause(Throwable cause, StringBuffer sb, boolean isFirst) {
        if (cause != null) {
            StringBuffer temp = new StringBuffer();
            if (isFirst || cause.getCause() == null) {
                temp.append(cause.toString());
                temp.append("-");

                StackTraceElement[] stack = cause.getStackTrace();
                int recordLine = -1;
                for (int i = 0; i < stack.length; i++) {
                    if (i < FRIST_LINE) {
                        addExceptionString(i, stack, temp);
                        if (stack[i].getClassName().contains(KEYWORD)) {
                            // When app code shows in the first three frames, recordLine 3 keeps
                            // every frame from index three on.
                            recordLine = FRIST_LINE;
                        }
                        continue;
                    }

                    // Past the first lines, only the innermost cause gets more stack lines
                    if (cause.getCause() != null) {
                        break;
                    }
                    // The first app-code frame at index three or later starts the kept range, and
                    // every later frame is kept too. Example: ten frames with no app code in the
                    // first three and app code first at index 6 give frames 0, 1, 2 and 6 to 9.
                    if (recordLine == -1) {
                        if (stack[i].getClassName().contains(KEYWORD)) {
                            recordLine = i;
                            addExceptionString(i, stack, temp);
                        }
                    } else if (i >= recordLine) {
                        addExceptionString(i, stack, temp);
                    }
                }

                if (cause.getCause() != null) {
                    resolveCause(cause.getCause(), temp, false);
                } else if (recordLine == -1) {
                    LogUtils.v(TAG, "JdUncaughtExceptionHandler->recordLine == -1" + "recordLine == -1");
                    for (int i = FRIST_LINE; i < stack.length; i++) {
                        addExceptionString(i, stack, temp);
                    }
                }
            } else {
                resolveCause(cause.getCause(), temp, false);
            }

            // Room left below MAX_LOG_LENGTH in the destination; temp is cut to fit, and with no
            // room left this cause's text is dropped. Example: with sb at 3400 characters, at most
            // 99 more are appended.
            int maxLenth = MAX_LOG_LENGTH - sb.length() - 1;
            if (maxLenth >= 1) {
                if (temp.length() > maxLenth) {
                    sb.append(temp.substring(0, maxLenth));
                } else {
                    sb.append(temp);
                }
            }
        }
    }

    private static void addExceptionString(int i, StackTraceElement[] stack, StringBuffer sb) {
        sb.append(stack[i].getClassName() + "." + stack[i].getMethodName() + "(" + stack[i].getLineNumber() + ")" + "\n");
    }

}
