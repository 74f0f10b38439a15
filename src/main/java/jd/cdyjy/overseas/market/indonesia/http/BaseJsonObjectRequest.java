/*
 * Wraps a Volley request around a Gson JsonObject. The constructor picks the method and turns off
 * retries: Volley's DefaultRetryPolicy takes the timeout, then the retry count (0), then the
 * backoff multiplier. getBody serialises the body for Volley to send. parseNetworkResponse turns
 * the raw bytes into a JsonObject on Volley's side, and deliverResponse then hands that object to
 * the listener.
 */
package jd.cdyjy.overseas.market.indonesia.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * Volley request answered with a JSON object: GET without a body, POST with the given object as
 * its JSON body.
 */
public class BaseJsonObjectRequest extends Request<JsonObject> {
    /**
     * Null for GET; then getBody sends nothing.
     */
    private final JsonObject mBody;
    private final Response.Listener<JsonObject> mListener;

    public BaseJsonObjectRequest(String url, JsonObject body, Response.Listener<JsonObject> listener,
                                 Response.ErrorListener errorListener) {
        // A null body means GET, any other body means POST, so the caller never chooses the method
        // itself.
        super(body == null ? Method.GET : Method.POST, url, errorListener);
        mBody = body;
        mListener = listener;
        // With 0 retries, a request that times out fails once and goes straight to the error
        // listener.
        setRetryPolicy(new DefaultRetryPolicy(NetUtils.httpRequestTimeout, 0, 1));
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // The object is written as JSON text and encoded as UTF-8, which matches the charset in
        // getBodyContentType.
        return mBody == null ? null : mBody.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the response's Content-Type header, or UTF-8 when the header
            // names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // getAsJsonObject throws when the JSON is an array or a primitive, so that case also
            // becomes a ParseError below.
            return Response.success(JsonParser.parseString(json).getAsJsonObject(),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Malformed JSON and an unsupported charset both end here and reach the error
            // listener, not the success listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JsonObject response) {
        // Receives the object that parseNetworkResponse produced.
        mListener.onResponse(response);
    }
}
