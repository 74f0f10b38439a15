package jd.cdyjy.overseas.market.indonesia.util.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The UrlImageViewCallback lets the developer hook into the initialization
 * process.
 */
public interface UrlImageViewCallback {

    /**
     * Called when the image has been loaded into the specified {@link ImageView}
     * . {@link UrlImageViewHelper} may return a cached copy of the image.
     * 
     * @param imageView
     *            The ImageView that has been populated.
     * @param loadedBitmap
     *            The Bitmap that was loaded.
     * @param url
     *            The URL that has been loaded.
     * @param loadedFromCache
     *            True if the provided Bitmap was returned as a cache hit.
     */
    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
            boolean loadedFromCache);

}
