/*
 * Contract for pluggable URL fetchers: canDownloadUrl says whether this fetcher handles a URL, and
 * download either passes the stream and tag to the callback or runs fail.
 */
package jd.cdyjy.overseas.market.indonesia.util.imageloader;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
    interface UrlDownloaderCallback {
        public void onDownloadComplete(UrlDownloader downloader,
                InputStream in, String tag);
    }

    boolean allowCache();

    boolean canDownloadUrl(String url);

    void download(Context context, String url, String tag,
            UrlDownloaderCallback loader, Runnable fail);
}
