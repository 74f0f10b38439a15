package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ViewTarget;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;

/**
 * Loads images with Glide. Web URLs go through HttpUtils.rewrite first; local paths pass as they
 * are. A placeholder of 0 means none; it also stands for failed loads.
 */
public class ImageLoaderUtils {
    static {
        // Glide keeps its request under this key, as VHAdapter keeps its holder in the plain tag of
        // rows that may be the ImageView itself (item_brand).
        ViewTarget.setTagId(R.id.glide_tag);
    }

    private static DrawableRequestBuilder<String> request(Context context, String url, int placeholder) {
        return Glide.with(context).load(HttpUtils.rewrite(url)).placeholder(placeholder).error(placeholder);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder) {
        request(context, url, placeholder).into(view);
    }

    /** Decodes at width x height when both are known (> 0). */
    public static void displayImage(Context context, String url, ImageView view, int placeholder, int width, int height) {
        DrawableRequestBuilder<String> builder = request(context, url, placeholder);
        if (width > 0 && height > 0) {
            builder.override(width, height);
        }
        builder.into(view);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder,
                                    RequestListener<String, GlideDrawable> listener) {
        request(context, url, placeholder).listener(listener).into(view);
    }

    /** cache false loads fresh every time (e.g. verification-code images) and keeps nothing. */
    public static void displayImage(Context context, String url, ImageView view, int placeholder, boolean cache,
                                    RequestListener<String, GlideDrawable> listener) {
        DrawableRequestBuilder<String> builder = request(context, url, placeholder).listener(listener);
        if (!cache) {
            builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        builder.into(view);
    }
}
