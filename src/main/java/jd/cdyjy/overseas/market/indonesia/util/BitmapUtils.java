/*
 * Loads images from files or streams at reduced size and caches decoded bitmaps in an
 * LruBitmapCache keyed by path. An instance measures the screen once: get derives its target size
 * from it, using a divisor of 3 or 5 depending on MemoryUtil's low-memory check, while
 * getRawBitmap takes the size from the caller. Both fall through on a cache miss to the static
 * loadBitmapFromPath, which reads the bounds, picks a power-of-two sample size and decodes again.
 * Static helpers also save bitmaps, copy streams to files and read image sizes.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.util.imageloader.LruBitmapCache;

public class BitmapUtils {
    /**
     * The static block replaces both defaults with the screen size from DensityUtil when the class
     * loads, so at run time they cap how far loadBitmapFromPath(String, ...) raises a target size.
     */
    public static int DEFAULT_WIDTH = 540;
    public static int DEFAULT_HIGHT = 960;

    static {
        setSize();
    }

    private Context mContext;
    private LruBitmapCache mCache;

    public BitmapUtils(Context context) {
        mContext = context;
        mCache = new LruBitmapCache(MemoryUtil.getHeapSize(mContext) / 16);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mDensity = dm.density;

        // mSampleRatio's field initializer runs before this body, so it is already 3 here.
        // Example: a 1080x1920 screen gives a 360x640 target.
        mTargetWidth = mScreenWidth / mSampleRatio;
        mTargetHeight = mScreenHeight / mSampleRatio;
    }

    private static void setSize() {
        DEFAULT_WIDTH = DensityUtil.getScreenWidth(App.getInst());
        DEFAULT_HIGHT = DensityUtil.getScreenHeight(App.getInst());
    }

    /**
     * Divisor from screen size to target size; it and the target fields change only on cache
     * misses in get.
     */
    int mSampleRatio = 3;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mDensity;
    int mTargetWidth;
    int mTargetHeight;

    public Bitmap get(String path) {
        Bitmap target = mCache.get(path);
        if (target == null) {
            // The ratio is rechecked on every miss, so on the 1080x1920 screen low memory gives
            // 216x384, and recovery goes back to 360x640. Bitmaps already cached keep the size
            // they were decoded at.
            if (MemoryUtil.isLowMemory(mContext)) {
                if (mSampleRatio != 5) {
                    mSampleRatio = 5;
                    mTargetWidth = mScreenWidth / mSampleRatio;
                    mTargetHeight = mScreenHeight / mSampleRatio;
                }
            } else {
                if (mSampleRatio != 3) {
                    mSampleRatio = 3;
                    mTargetWidth = mScreenWidth / mSampleRatio;
                    mTargetHeight = mScreenHeight / mSampleRatio;
                }
            }
            target = loadBitmapFromPath(path, mTargetWidth, mTargetHeight);
        }
        // A hit is put back under the same path as well. A failed load (null) is never cached, so
        // the next call tries the file again.
        if (target != null) {
            put(path, target);
        }

        return target;
    }

    public Bitmap getRawBitmap(String path, int targetWidth, int targetHeight) {
        // The cache is keyed by path only and shared with get, so a cached bitmap is returned
        // whatever size is asked for.
        Bitmap target = mCache.get(path);
        if (target == null) {
            target = loadBitmapFromPath(path, targetWidth, targetHeight);
        }
        if (target != null) {
            put(path, target);
        }
        return target;

    }

    private void put(String path, Bitmap bitmap) {
        mCache.put(path, bitmap);
    }

    public void remove(String path) {
        mCache.remove(path);
    }

    public void clear() {
        mCache.clear();
    }

    public static Bitmap loadBitmapFromPath(String path, int targetWidth,
                                            int targetHeight) {

        Bitmap target = null;
        InputStream inputStream = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();

            // This pass only fills outWidth and outHeight. It consumes the stream, so that stream
            // is closed and a new one is opened for the real decode.
            options.inJustDecodeBounds = true;
            inputStream = new BufferedInputStream(new FileInputStream(path),
                    8 * 1024);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // A target smaller than the image is raised to the image's size while the image is
            // still under the screen size. Example: target height 640, image height 1000 and
            // screen height 1920 give a target of 1000.
            if (options.outHeight > targetHeight
                    && options.outHeight < DEFAULT_HIGHT)
                targetHeight = options.outHeight;
            if (options.outWidth > targetWidth
                    && options.outWidth < DEFAULT_WIDTH)
                targetWidth = options.outWidth;
            if (options.outHeight < options.outWidth) {
                if (options.outHeight > targetHeight
                        && options.outHeight < DEFAULT_HIGHT)
                    targetHeight = options.outHeight;
                if (options.outWidth > targetWidth
                        && options.outWidth < DEFAULT_WIDTH)
                    targetWidth = options.outWidth;
            }

            // Finds the smallest shift at which both sides fit. Example: a 4000x3000 image with a
            // 360x640 target stops at scale 4 (250x187), so inSampleSize is 16.
            int scale = 0;
            while (true) {
                if ((options.outWidth >> scale <= targetWidth)
                        && (options.outHeight >> scale <= targetHeight)) {
                    break;
                }
                scale++;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = (1 << scale);
            inputStream = new BufferedInputStream(new FileInputStream(path),
                    8 * 1024);
            target = BitmapFactory.decodeStream(inputStream, null, options);

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } catch (Exception e) {

        } finally {
            // Closes the second stream, or the first if an exception came before it was closed;
            // every failure above ends with a null result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // If we couldn't close, nothing to do.
                }
            }
        }
        return target;
    }

    /**
     * Same sampling as the path variant, minus the screen-size adjustment; closing the wrapper at
     * the end also closes the caller's stream.
     */
    public static Bitmap loadBitmapFromPath(InputStream inputStream, int targetWidth,
                                            int targetHeight) {

        Bitmap target = null;
        InputStream is = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            is = new BufferedInputStream(inputStream, 8 * 1024);
            // Marking with the largest limit lets reset rewind after the bounds pass, so one
            // stream serves both decodes.
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.decodeStream(is, null, options);
            is.reset();

            int scale = 0;
            while (true) {
                if ((options.outWidth >> scale <= targetWidth)
                        && (options.outHeight >> scale <= targetHeight)) {
                    break;
                }
                scale++;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = (1 << scale);
            target = BitmapFactory.decodeStream(is, null, options);

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // If we couldn't close, nothing to do.
                }
            }
        }
        return target;
    }

    public static boolean saveBitmap(File bitmapFile, Bitmap bitmap) {
        boolean isSuccess = false;
        if (bitmapFile != null && bitmap != null) {
            try {
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(bitmapFile));
                // PNG is lossless, so Bitmap.compress ignores the quality value 0.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                bos.flush();
                bos.close();
                isSuccess = true;
            } catch (IOException e) {
                // A write error deletes the partly written file and returns false; null arguments
                // return false without touching any file.
                if (bitmapFile != null && bitmapFile.exists()) {
                    bitmapFile.delete();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 复制单个文件
     *
     * @param newPath     String 复制后路径
     * @param inputStream InputStream 源文件
     */
    public static boolean saveGifFile(String newPath, InputStream inputStream) {
        boolean isSuccess = false;
        try {
            int bytesum = 0;
            int byteread = 0;
            // Copies in 1444-byte chunks, printing the running byte total after each; any
            // exception returns false.
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            while ((byteread = inputStream.read(buffer)) != -1) {
                bytesum += byteread; //字节数 文件大小
                System.out.println(bytesum);
                fs.write(buffer, 0, byteread);
            }
            fs.close();
            // The caller's stream is closed here only when the copy finishes; after an exception
            // it stays open.
            inputStream.close();
            isSuccess = true;
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 根据本地文件路径获取文件的宽度与高度；只支持本地图片，网络文件不支持
     *
     * @param path 须为本地文件的路径
     * @return 返回为一个数组，数组的第一个元素为一张图片的宽度，第二个元素是高度
     */
    public static int[] getBtimapWidthAndHeight(String path) {
        // Returns null for an empty path, a missing file or one that is no image. The whole image
        // is decoded just to read its size.
        if (!TextUtils.isEmpty(path) && (new File(path).exists())) {
            int result[] = new int[2];
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return null;
            }
            result[0] = bitmap.getWidth();
            result[1] = bitmap.getHeight();
            return result;
        } else {
            return null;
        }
    }

    /**
     * 将bitmap保存到本地图片
     *
     * @param bitmap 要保存的图片
     * @param path   图片名称
     */
    private void saveToLocal(Bitmap bitmap, final String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        } else {
            // The write runs on a new thread, so this returns before the file exists and write
            // errors only reach the stack trace.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String newPath = FileUtils.getImageSaveDir() + "/" + path;

                    File f = new File(newPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(f);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }
}
