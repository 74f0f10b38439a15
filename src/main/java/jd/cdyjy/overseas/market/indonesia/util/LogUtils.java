/*
 * Routes every log call through print, which does nothing while the public LOG flag is false and
 * otherwise writes to the Android log at the call's level. After setNeedPrintToFile turns file
 * output on, each line is also appended, timestamped and tagged, to log.txt in the given folder
 * until file output is turned off again.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log facade: prints only while LOG is true, and then also appends to a file when asked to.
 */
public class LogUtils {
    public static boolean LOG = true;

    private static File sLogFile;

    /** dir holds the file "log.txt"; clear deletes an earlier file first. */
    public static void setNeedPrintToFile(boolean need, String dir, boolean clear) {
        // The file is only named here; FileWriter creates it on the first write, and a missing
        // folder makes those writes fail silently.
        sLogFile = need ? new File(dir, "log.txt") : null;
        if (sLogFile != null && clear) {
            sLogFile.delete();
        }
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String msg) {
        print(Log.DEBUG, "LogUtils", msg, null);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Throwable tr) {
        print(Log.DEBUG, tag, "", tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        print(Log.WARN, tag, msg, tr);
    }

    public static void e(String msg) {
        print(Log.ERROR, "LogUtils", msg, null);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        print(Log.ERROR, tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    private static void print(int level, String tag, String msg, Throwable tr) {
        if (!LOG) {
            return;
        }
        // A null msg prints as "null"; with a throwable, the stack trace follows on the next line.
        String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(level, tag, text);
        // The file is read once into a local so a concurrent setNeedPrintToFile(false) cannot null
        // it between the check and the write.
        File file = sLogFile;
        if (file != null) {
            // Locking on the class keeps lines from different threads from interleaving in the
            // file.
            synchronized (LogUtils.class) {
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date())
                            + ' ' + tag + ": " + text + '\n');
                } catch (Exception ignored) {
                }
            }
        }
    }
}
