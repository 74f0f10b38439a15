/*
 * Downloads a file to a local path and reports start, progress, finish or error through
 * OnApkDownloadLinstener. startDownloadFile records the URL, target path and listener, sets
 * isDownloadMode and calls execute(). The base saveFile then passes the connection and body stream
 * to saveFileToLocal. That method checks free space, rewrites the target file in 4 KB chunks and
 * reports the outcome. isStopDownload is shared state: setting it to true ends the copy at the
 * next chunk. networkError turns non-200 responses into listener errors, using resource strings
 * loaded in the constructor.
 */
package jd.cdyjy.overseas.market.indonesia.http.local.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.util.FileUtils;
import jd.cdyjy.overseas.market.indonesia.util.NotifierUtils;

/**
 * 文件下载
 */
public class TDownloadFile extends TBaseProtocol
{
    /**
     * Read by the copy loop after each chunk; setting it to true closes the partial file, reports
     * an error and returns.
     */
    public boolean isStopDownload = false;
    private String fileName;
    private OnApkDownloadLinstener listener;
    private Activity context;
    private String errorInfo;

    public TDownloadFile(Context context) {
        // The cast means a Context that is not an Activity fails here with ClassCastException.
        this.context = (Activity)context;
        ptype = "download_update_apk";
        // These resource strings become fragments of the error messages built in saveFileToLocal.
        netReadException = context.getString(R.string.download_app_net_read_excep);
        writeFile = context.getString(R.string.download_app_write_file);
        netWriteException = context.getString(R.string.download_app_write_excep);
        createFile = context.getString(R.string.download_app_create_file);
        netCreateException = context.getString(R.string.download_app_create_excep);
    }

    /**
     * 开始下载任务
     * @param fileName 文件名
     * @param url      url
     */
    public void startDownloadFile(String fileName, String url, OnApkDownloadLinstener listener)
    {
        this.mUrl = url;
        this.fileName = fileName;
        this.listener = listener;
        isDownloadMode = true;
        // Clearing the flag keeps an earlier abort from stopping this run.
        isStopDownload = false;
        execute();
        // onStartDownload is called only after execute() has returned, and only when a listener
        // was given.
        if (listener != null)
            listener.onStartDownload();
    }

    @Override
    public void putUrlSubjoins() {
        super.putUrlSubjoins();

    }

    /**
     * 保存文件到本地
     *
     * @param urlConnection
     * @param inputStream
     */
    @Override
    public String saveFileToLocal(HttpURLConnection urlConnection, InputStream inputStream) {
        // 1. 更新进度计算
        long lastMillis = System.currentTimeMillis();

        // getContentLength gives -1 when the length is unknown; such a size fails the totalSize >
        // 0 test below and lands in the error branch.
        long totalSize = urlConnection.getContentLength();
        // 如果sdcard空间不够
        if(!FileUtils.sdcardAvailable(totalSize) && listener != null)
        {
            isStopDownload = true;
            isDownloadMode = false;

            String errorInfo = context.getResources().getString(R.string.download_app_not_space);
            Exception exception = new Exception(errorInfo);
            listener.onErrorDownload(fileName, exception);
            // 取消下载任务
            cancel();
            // 判断是否是后台下载，是的话，发送一个notification提醒空间不够无法下载安装包了。
            if (listener instanceof NotifierUtils && ((NotifierUtils)listener).isDownloadBackground)
            {
                BCLocaLightweight.notifyNoMoreSpaceToDownloadApk(context, errorInfo);
            }
            // Every return in this method yields fileName, whether or not the file was fully
            // written; the outcome reaches the caller only through the listener.
            return fileName;
        }

        // 2. 打开文件，并输出文件
        BufferedInputStream bufInputStream = new BufferedInputStream(inputStream);
        if (bufInputStream != null && totalSize > 0)
        {
            // 创建文件，覆盖安装模式，创建文件时，若发现文件存在则删除之，创建一个新文件
            File file = new File(fileName);
            // An existing file at fileName is deleted first, so each download writes the file from
            // scratch instead of appending.
            if (file.exists())
                file.delete();
            try
            {
                file.createNewFile();
                FileOutputStream fileOutputStream = null;
                try
                {
                    fileOutputStream = new FileOutputStream(file);
                    if (fileOutputStream != null)
                    {
                        try
                        {
                            byte[] buffer = new byte[1024 * 4];
                            long downloadSum = 0;
                            int mReadBytes;
                            while ((mReadBytes = bufInputStream.read(buffer)) != -1)
                            {
                                // The flag is only seen between reads, so a stop takes effect
                                // after the current chunk of up to 4096 bytes.
                                if (isStopDownload)
                                {
                                    // 下载被中止，关闭文件并通知出错
                                    if (fileOutputStream != null)
                                    {
                                        fileOutputStream.flush();
                                        fileOutputStream.close();
                                        fileOutputStream = null;
                                        isDownloadMode = false;
                                        String errorInfo = context.getResources().getString(R.string.dialog_update_tip_msg_error);
                                        Exception exception = new Exception(errorInfo);
                                        if (listener != null)
                                            listener.onErrorDownload(fileName, exception);
                                        if (urlConnection != null)
                                            urlConnection.disconnect();
                                    }
                                    return fileName;
                                }
                                // 3. 输出到磁盘
                                fileOutputStream.write(buffer, 0, mReadBytes);
                                downloadSum += mReadBytes;

                                // 4. 更新进度
                                if (listener != null && System.currentTimeMillis() - lastMillis > 1000 / 2)
                                {
                                    int progress = (int) (downloadSum * 100 / totalSize);
                                    listener.onProgressDownload(progress);
                                    lastMillis = System.currentTimeMillis();
                                }
                            }

                            if(!isStopDownload)
                                isDownloadMode = false;
                        }
                        catch (IOException exception)
                        {

                            // The text is the net-read prefix plus the exception, and the
                            // notification goes out even with no listener. With a listener, the
                            // file is closed and the method returns; without one, control falls
                            // through to the close below.
                            this.errorInfo = netReadException + exception.toString();
                            BCLocaLightweight.notifyUpdateDownloadApkFail(context, this.errorInfo);
                            if (listener != null)
                            {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                isDownloadMode = false;
                                listener.onErrorDownload(fileName, exception);
                                return fileName;
                            }
                        }

                        // Reached after a full copy, or after a read error when no listener is
                        // set; onFinishDownload receives the File just written.
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        if (listener != null)
                            listener.onFinishDownload(file);
                        isDownloadMode = false;

                    }
                }
                catch (FileNotFoundException e)
                {
                    // Message order: write-file text, target path, write-exception text, then the
                    // exception string.
                    errorInfo = writeFile + fileName + netWriteException + e.toString();
                    BCLocaLightweight.notifyUpdateDownloadApkFail(context, errorInfo);
                    isDownloadMode = false;
                    if (listener != null)
                        listener.onErrorDownload(fileName, e);
                }
            }
            catch (IOException e)
            {
                // Also receives IOExceptions from flushing or closing the file outside the
                // innermost try, such as the final flush and close above.
                errorInfo = createFile + fileName + netCreateException + e.toString();
                BCLocaLightweight.notifyUpdateDownloadApkFail(context, errorInfo);
                isDownloadMode = false;
                if(listener != null)
                    listener.onErrorDownload(fileName, e);
            }
        }
        else
        {
            // Reached when the content length is zero or unknown. The listener hears the error
            // before the connection is closed and the task cancelled.
            isDownloadMode = false;
            String errorInfo = context.getResources().getString(R.string.dialog_update_tip_msg_error);
            Exception exceptionError = new Exception(errorInfo);
            if (listener != null)
                listener.onErrorDownload(fileName, exceptionError);
            if(urlConnection != null)
                urlConnection.disconnect();
            // 取消下载任务
            cancel();
        }
        return fileName;
    }

    /**
     * 网络结果处理方法
     *
     * @param reture_code 返回码
     */
    @Override
    public void networkError(int reture_code) {
        // Any code other than 200 is reported as an error; the mode flag is cleared whatever the
        // code.
        if(200 != reture_code)
        {
            StringBuilder errorInfo = new StringBuilder();
            if (context != null)
            {
                errorInfo.append(context.getResources().getString(R.string.download_app_network_error_tips_network_exception));
            }

            Exception exception = null;
            // With a null context both branches are skipped and onErrorDownload receives a null
            // exception; the fallback message is used only when the first resource string is
            // empty.
            if(!TextUtils.isEmpty(errorInfo))
            {
                exception = new Exception(errorInfo.toString());
            }
            else if(context != null)
            {
                exception = new Exception(context.getResources().getString(R.string.download_app_network_error_tips_network_error));
            }
            if (listener != null)
                listener.onErrorDownload(fileName, exception);
        }
        isDownloadMode = false;
    }

    /**
     * 下载apk监听器
     */
    public interface OnApkDownloadLinstener {
        /**
         * 开始下载
         */
        void onStartDownload();

        /**
         * 下载apk文件进度
         *
         * @param progress
         */
        void onProgressDownload(int progress);

        /**
         * 下载完毕
         *
         * @param apkFile
         */
        void onFinishDownload(File apkFile);

        /**
         * 下载出错
         *
         * @param fileName
         * @param e
         */
        void onErrorDownload(String fileName, Exception e);

    }

    /**
     * Fragments joined with the file name and exception text to form errorInfo, which is passed to
     * the failure notification.
     */
    String netReadException;
    String writeFile;
    String netWriteException;
    String createFile;
    String netCreateException;

}
