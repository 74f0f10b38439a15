/*
 * Runs each picture upload on a pool of three threads. postPicture submits a task that opens the
 * rewritten URL, upload streams the file as one multipart part and returns the status, read
 * collects the reply, and deliver posts the outcome to the main thread. mTasks, keyed by
 * Image.timeTag, is shared by the workers, deliver and the cancel methods. Entries leave it only
 * through removeTask or cancelTask, and deliver reports a result only while its tag is still
 * present.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.util.album.Image;

/**
 * Uploads pictures as multipart/form-data (one part "file") in the background, one task per
 * Image.timeTag. Results reach the listener on the main thread; a cancelled task reports nothing.
 */
public class HttpUploadUtils {
    private static final String BOUNDARY = "----MarketUploadBoundary7d4a6d158c9";
    private static final HttpUploadUtils sInstance = new HttpUploadUtils();

    /** The server's answer: code "1" on success, data the stored picture's URL. */
    public static class Result {
        public String code;
        public String msg;
        public String data;
    }

    public interface OnUploadJSFListener {
        /** HTTP 200; body is the server's JSON (see Result). */
        void onSuccess(String body, Image image);

        /** Any other HTTP status; body is whatever the server sent. */
        void onResult(String body, Image image);

        void onException(Exception e, Image image);
    }

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Map<String, Future<?>> mTasks = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnUploadJSFListener mListener;

    public static HttpUploadUtils getInstance() {
        return sInstance;
    }

    /** Applies to uploads started after this call. */
    public void setOnUploadListener(OnUploadJSFListener listener) {
        mListener = listener;
    }

    public void postPicture(final String url, final String filePath, final Image image) {
        // The listener is captured when the task is queued, not when it ends.
        final OnUploadJSFListener listener = mListener;
        final String tag = image.timeTag;
        // A second upload with the same timeTag replaces the first one's entry, so cancelTask then
        // reaches only the newer task.
        mTasks.put(tag, mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtils.rewrite(url)).openConnection();
                    int status;
                    String body;
                    try {
                        status = upload(connection, new File(filePath));
                        // For a status of 400 or more getInputStream throws, so the error stream
                        // is read instead. That stream can be null when there is no body, which
                        // becomes "".
                        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                        body = in == null ? "" : read(in);
                    } finally {
                        // Disconnecting in finally releases the connection even when the upload or
                        // the read throws; the exception then reaches the catch below as kind 2.
                        connection.disconnect();
                    }
                    // Only exactly 200 counts as success: 201 and 500 both go to onResult with
                    // their body.
                    deliver(tag, listener, image, status == HttpURLConnection.HTTP_OK ? 0 : 1, body, null);
                } catch (Exception e) {
                    deliver(tag, listener, image, 2, null, e);
                }
            }
        }));
    }

    private static int upload(HttpURLConnection connection, File file) throws Exception {
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(NetUtils.httpRequestTimeout);
        connection.setReadTimeout(NetUtils.httpRequestTimeout);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        try {
            out.writeBytes("--" + BOUNDARY + "\r\n");
            // writeBytes keeps only the low byte of each char, so the file name is encoded to
            // UTF-8 first to keep non-ASCII names whole.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n")
                    .getBytes("UTF-8"));
            out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // The CRLF ends the file's bytes, and the trailing "--" marks the last boundary of the
            // body.
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
        } finally {
            out.close();
        }
        // Blocks until the server's status arrives, bounded by the read timeout.
        return connection.getResponseCode();
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** kind: 0 success, 1 other status, 2 exception. */
    private void deliver(final String tag, final OnUploadJSFListener listener, final Image image, final int kind,
                         final String body, final Exception e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This check runs on the main thread at delivery time, so a removeTask or
                // cancelTask made before it runs still drops the result.
                if (listener == null || !mTasks.containsKey(tag)) {
                    return;
                }
                if (kind == 0) {
                    listener.onSuccess(body, image);
                } else if (kind == 1) {
                    listener.onResult(body, image);
                } else {
                    listener.onException(e, image);
                }
            }
        });
    }

    /** Forgets a finished task. */
    public void removeTask(String tag) {
        if (tag != null) {
            mTasks.remove(tag);
        }
    }

    /** Stops the upload and drops its result. */
    public void cancelTask(String tag) {
        // Removing the entry before cancel(true) makes deliver drop the result even when the
        // worker has already finished and posted it.
        Future<?> task = tag == null ? null : mTasks.remove(tag);
        if (task != null) {
            task.cancel(true);
        }
    }

    public void cancelAll() {
        // The key view of ConcurrentHashMap lets cancelTask remove entries while this loop walks
        // it.
        for (String tag : mTasks.keySet()) {
            cancelTask(tag);
        }
    }
}
