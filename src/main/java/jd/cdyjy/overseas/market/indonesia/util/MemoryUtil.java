/*
 * Reads memory figures for the app and device: the per-app heap limit in bytes, the system's
 * available memory in kilobytes and its low-memory flag (all three from ActivityManager), and
 * total memory from the first line of /proc/meminfo. Each method is static and stands alone: it
 * queries fresh data on every call and keeps nothing between calls.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {

    private static String                   TAG                    = MemoryUtil.class.getSimpleName();

    public static int getHeapSize(Context context){
        ActivityManager mActivityManager =  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int config = mActivityManager.getMemoryClass();
        // getMemoryClass reports megabytes, so the product converts to bytes; for example, 256
        // becomes 268435456.
        return  config * 1024 * 1024;
    }


    public static long getAvailableMem(Context mContext)
    {

        ActivityManager mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        // availMem is in bytes; integer division by 1024 gives kilobytes and drops the remainder.
        long mAvailMem = mi.availMem / 1024;
        return mAvailMem;
    }

    public static boolean isLowMemory(Context mContext)
    {
        ActivityManager mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        // The system sets this flag once available memory has fallen to its own low-memory
        // threshold.
        return mi.lowMemory;

    }

    public static long getTotalMem()
    {
        String path = "/proc/meminfo";
        String content = null;
        int pos1 = 0, pos2 = 0;
        long totalMem = 0;
        BufferedReader reader = null;

        try
        {
            // Only the first line is read, which on Linux is the MemTotal entry.
            reader = new BufferedReader(new FileReader(path), 8);
            content = reader.readLine();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // the value sits between the ':' and the "kB" unit
        pos1 = content.indexOf(':');
        pos2 = content.indexOf('k');
        // For a first line such as "MemTotal:  3848392 kB", the text between ':' and 'k' trims to
        // "3848392", so the result is in kilobytes.
        content = content.substring(pos1 + 1, pos2).trim();
        totalMem = Integer.parseInt(content);
        return totalMem;

    }
}
