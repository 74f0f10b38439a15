package jd.cdyjy.overseas.market.indonesia.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

import jd.cdyjy.overseas.market.indonesia.App;

/**
 * Storage state and the app's working folders (created on demand under its external files dir).
 */
public class FileUtils {

    private static String dir(String name) {
        File base = App.getInst().getExternalFilesDir(null);
        File dir = new File(base != null ? base : App.getInst().getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A card is present, possibly read-only. */
    public static boolean hasSDCard() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /** External storage is mounted writable. */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** More than size bytes are free where downloads go. */
    public static boolean sdcardAvailable(long size) {
        return new File(getApkDownloadPath()).getUsableSpace() > size;
    }

    public static String getApkDownloadPath() {
        return dir("apk");
    }

    public static String getImageSaveDir() {
        return dir("images");
    }

    public static String getDirTemporary() {
        return dir("temp");
    }

    /** A new file in the temporary folder for the camera to write to. */
    public static Uri makeTempCameraUri() {
        return Uri.fromFile(new File(getDirTemporary(), "camera_" + System.currentTimeMillis() + ".jpg"));
    }

    /** Last modification in ms since the epoch; 0 when the file does not exist. */
    public static long getFileModifyTime(String path) {
        return new File(path).lastModified();
    }
}
