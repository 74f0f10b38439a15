/*
 * Wraps one app-wide Volley RequestQueue behind a lazily made singleton. It builds string, JSON
 * and wrapper-based requests, sets an optional cache flag and tag on each, and enqueues them. init
 * must run before any request, cache or cancel method, because each of those uses the queue that
 * init creates. If the market.server system property is set when init runs, every URL goes through
 * rewrite, and tags let cancelRequest drop groups of requests.
 */
package jd.cdyjy.overseas.market.indonesia.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;

import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.http.request.AbstractStringRequest;

public class HttpUtils {
    private static HttpUtils sInstance;
    /**
     * Default disk cache cap used by init(Context): 1024 * 1024 * 10 = 10,485,760 bytes.
     */
    private static int DEFAULT_DISK_USAGE_BYTES = 1024 * 1024 * 10;
    private Context mContext;
    private RequestQueue mQueue;

    private HttpUtils() {
    }

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each making one.
     */
    public static HttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (HttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new HttpUtils();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        init(context, DEFAULT_DISK_USAGE_BYTES);
    }

    /**
     * Calling this again replaces mQueue, so later requests, cache reads and cancels go only to
     * the new queue.
     */
    public void init(Context context, int maxDiskCacheBytes) {
        mContext = context;
        // The property is checked only here: if it is set now, a HurlStack rewrites each URL; if
        // it is set only after init, nothing is rewritten; if it is unset, Volley picks its
        // default stack.
        mQueue = System.getProperty(SERVER) == null ? Volley.newRequestQueue(context, maxDiskCacheBytes)
                : Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        return rewrite(originalUrl);
                    }
                }), maxDiskCacheBytes);
    }

    /** The setting that points every request at another server, e.g. http://127.0.0.1:8080. */
    public static final String SERVER = "market.server";

    /** Swaps scheme and host of an http(s) URL for the setting's, when it is set. */
    public static String rewrite(String url) {
        // The property is read again on each call, so clearing it after init makes this return
        // URLs unchanged.
        String server = System.getProperty(SERVER);
        if (server == null || url == null || !url.startsWith("http")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public RequestQueue getRequestQueue() {
        return mQueue;
    }

    public static final int HTTP_STATUS_CODE_403 = 403;

    public void StringRequestGet(final AbstractStringRequest<?> request) {
        StringRequestGet(request, false);
    }

    public void StringRequestGet(final AbstractStringRequest<?> request, Object tag) {
        StringRequestGet(request, false, tag);
    }

    public void StringRequestGet(final AbstractStringRequest<?> request, boolean shouldCache) {
        StringRequestGet(request, shouldCache, null);
    }

    public void StringRequestGet(final AbstractStringRequest<?> request, boolean shouldCache, Object tag) {
        // The wrapper builds the Volley request for GET; caching stays off unless asked for, and a
        // null tag leaves the request untagged, out of reach of cancelRequest.
        BaseStringRequest<?> baseStringRequest = request.getBaseStringRequest(Request.Method.GET);
        baseStringRequest.setShouldCache(shouldCache);
        if (tag != null) {
            baseStringRequest.setTag(tag);
        }
        mQueue.add(baseStringRequest);
    }

    public void StringRequestPost(final AbstractStringRequest<?> request, final Map<String, String> params) {
        StringRequestPost(request, params, false);
    }

    public void StringRequestPost(final AbstractStringRequest<?> request, final Map<String, String> params, boolean shouldCache) {
        StringRequestPost(request, params, shouldCache, null);
    }

    public void StringRequestPost(final AbstractStringRequest<?> request, final Map<String, String> params, Object tag) {
        StringRequestPost(request, params, false, tag);
    }

    /**
     * Params are handed to the wrapper before the POST request is built from it, and the enqueued
     * request is returned so the caller keeps a handle to it.
     */
    public BaseStringRequest<?> StringRequestPost(final AbstractStringRequest<?> request, final Map<String, String> params, boolean shouldCache, Object tag) {
        request.addParams(params);
        BaseStringRequest<?> baseStringRequest = request.getBaseStringRequest(Request.Method.POST);
        baseStringRequest.setShouldCache(shouldCache);
        if (tag != null) {
            baseStringRequest.setTag(tag);
        }
        mQueue.add(baseStringRequest);
        return baseStringRequest;
    }

    //////////////////////////////////////////////////////////////////////
    // JsonRequestGet
    //////////////////////////////////////////////////////////////////////
    public void JsonRequestGet(final String url, Response.Listener<JsonObject> response, Response.ErrorListener err) {
        JsonRequestGet(url, response, err, false);
    }

    public void JsonRequestGet(final String url, Response.Listener<JsonObject> response, Response.ErrorListener err, boolean shouldCache) {
        JsonRequestGet(url, response, err, shouldCache, null);
    }

    public void JsonRequestGet(final String url, Response.Listener<JsonObject> response, Response.ErrorListener err, Object tag) {
        JsonRequestGet(url, response, err, false, tag);
    }

    public void JsonRequestGet(final String url, Response.Listener<JsonObject> response, Response.ErrorListener err, boolean shouldCache, Object tag) {
        BaseJsonObjectRequest request = new BaseJsonObjectRequest(url, null, response, err);
        request.setShouldCache(shouldCache);
        if (tag != null) {
            request.setTag(tag);
        }
        mQueue.add(request);
    }

    //////////////////////////////////////////////////////////////////////
    // JsonRequestPost
    //////////////////////////////////////////////////////////////////////
    public void JsonRequestPost(final String url, JsonObject jsonObject, Response.Listener<JsonObject> response, Response.ErrorListener err, Object tag) {
        // There is no setShouldCache call here, so the request keeps its type's default caching.
        BaseJsonObjectRequest request = new BaseJsonObjectRequest(url, jsonObject, response, err);
        if (tag != null) {
            request.setTag(tag);
        }
        mQueue.add(request);
    }

    //////////////////////////////////////////////////////////////////////
    // StringRequest
    //////////////////////////////////////////////////////////////////////
    public void StringRequestGet(final String url, Response.Listener<String> response, Response.ErrorListener err, boolean shouldCache, Object tag) {
        // Volley's StringRequest constructor without a method argument issues a GET and delivers
        // the body as a string.
        StringRequest request = new StringRequest(url, response, err);
        if (tag != null) {
            request.setTag(tag);
        }
        request.setShouldCache(shouldCache);
        mQueue.add(request);
    }

    //////////////////////////////////////////////////////////////////////
    // GetCache
    //////////////////////////////////////////////////////////////////////
    public String getRequestFromCache(final String url) {
        // Uses the URL as the cache key and decodes the stored bytes with the platform default
        // charset; gives null when no entry exists under that key.
        return mQueue.getCache().get(url) != null ? new String(mQueue.getCache().get(url).data) : null;
    }

    public void cancelRequest(Object tag) {
        if (tag != null) {
            mQueue.cancelAll(new CustomFilter(tag));
        }
    }

    /**
     * Matches by the string form of tags: only a String filter tag can match, and only against
     * requests whose tag is non-null and whose toString equals it. A non-String tag therefore
     * cancels nothing, and the tag "home" cancels requests tagged "home" or tagged with any object
     * that prints as "home".
     */
    private class CustomFilter implements RequestQueue.RequestFilter {
        Object mTag;

        public CustomFilter(Object tag) {
            this.mTag = tag;
        }

        @Override
        public boolean apply(Request<?> request) {
            if (mTag != null && mTag instanceof String) {
                if (request.getTag() != null) {
                    return (mTag.toString().equals(request.getTag().toString()));
                }
            }
            return false;
        }
    }

}
