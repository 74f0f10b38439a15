/*
 * Volley request that uses Gson to turn a response body, gzip-compressed or not, into the type
 * given at construction. parseNetworkResponse unpacks the raw bytes with getRealString and
 * deserializes them. When the result is an EntityBase, it either stores a refreshed session token
 * or raises a re-login prompt for codes 1002 and 1003. Volley then hands the result to
 * deliverResponse, or a failure to deliverError, and each clears both listeners after one
 * delivery. Headers request gzip, and form parameters come from setParams.
 */
package jd.cdyjy.overseas.market.indonesia.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.json.JGson;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

public class BaseStringRequest<T> extends Request<T> {
    private Type mResponseType;
    private Map<String, String> mParams;
    private Map<String, String> mHeader;
    private ErrorRequestListener<Exception> mErrorRequestListener;
    private RequestListener<T> mRequestListener;

    public BaseStringRequest(int method, String url, RequestListener<T> listener, ErrorRequestListener<Exception> errorListener, Type type) {
        // The Volley error listener is null; errors reach mErrorRequestListener through the
        // deliverError override instead.
        super(method, url, null);
        this.mRequestListener = listener;
        this.mErrorRequestListener = errorListener;
        this.mResponseType = type;
        // No retries: a retry count of zero with backoff multiplier 1, timing out after
        // NetUtils.httpRequestTimeout.
        this.setRetryPolicy(new DefaultRetryPolicy(NetUtils.httpRequestTimeout, 0, 1));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String jsonString = getRealString(response.data);
        // null means the body could not be read or unzipped. An empty body yields "" and still
        // goes on to Gson.
        if (jsonString == null) {
            return Response.error(new ParseError(response));
        }
        if (LogUtils.LOG) {
            LogUtils.e(VolleyLog.TAG, getUrl());
            LogUtils.e(VolleyLog.TAG, jsonString);
        }

        T result = JGson.instance().gson().fromJson(jsonString, mResponseType);
        if (result instanceof EntityBase) {
            EntityBase entityBase = (EntityBase) result;
            // A non-empty t takes precedence, so the 1002/1003 check runs only when no new token
            // came back.
            if (entityBase != null && !TextUtils.isEmpty(entityBase.t)) {
                ChangeToke(entityBase.t);
            } else if (entityBase != null && !TextUtils.isEmpty(entityBase.code) && ("1002".equals(entityBase.code) || "1003".equals(entityBase.code))) {
                BCLocaLightweight.notifyReLogin(AppConfig.getInst().mAppContext, entityBase.msg);
            }
        }
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Updates the in-memory token at once and saves it on a background thread, keyed by the pin
     * read when that thread runs. Nothing happens when no user is logged in.
     */
    private void ChangeToke(final String strToke) {
        if (AppConfig.getInst().isLogin()) {
            AppConfig.getInst().getUserInfo().token = strToke;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DbHelper.updateToken(AppConfig.getInst().getUserInfo().pin, strToke);
                }
            }).start();
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mRequestListener != null) {
            mRequestListener.onResponse(response);
        }
        // Both listeners are dropped after the first delivery, so a finished request keeps no
        // references to its callers.
        this.mRequestListener = null;
        this.mErrorRequestListener = null;
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        if (mErrorRequestListener != null) {
            mErrorRequestListener.onErrorResponse(error);
        }
        this.mErrorRequestListener = null;
        this.mRequestListener = null;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getHeader();
    }

    private Map<String, String> getHeader() {
        // Built on the first call and reused for every later header request.
        if (mHeader == null) {
            mHeader = new HashMap<>();
            mHeader.put("Charset", "UTF-8");
            mHeader.put("Accept-Encoding", "gzip");
        }
        return mHeader;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    public void setParams(Map<String, String> m) {
        mParams = m;
    }

    private String getRealString(byte[] data) {
        String jsonString = "";
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);

            // Peeks at the first two bytes, then resets so that the chosen stream still starts at
            // byte 0.
            bis.mark(2);
            // check header
            byte[] header = new byte[2];
            int result = bis.read(header);
            bis.reset();
            int headerData = getShort(header);
            InputStream is;
            // 0x1f8b is the gzip magic number. A one-byte body leaves header[1] at 0 and an empty
            // body makes read return -1, so both are treated as plain text.
            if (result != -1 && headerData == 0x1f8b) {
                // gzip
                is = new GZIPInputStream(bis);
            } else {
                // not gzip
                is = bis;
            }

            InputStreamReader reader = new InputStreamReader(is, "utf-8");
            char[] tmpData = new char[100];
            StringBuffer sb = new StringBuffer();
            // Reads in 100-character chunks until the reader returns no more characters.
            while (true) {
                int read = reader.read(tmpData);
                if (read > 0) {
                    sb.append(tmpData, 0, read);
                } else {
                    break;
                }
            }
            jsonString = sb.toString();
            bis.close();
            reader.close();

        } catch (Exception e) {
            LogUtils.e(e.toString());
            jsonString = null;
        }

        return jsonString;
    }

    private int getShort(byte[] data) {
        // Combines two bytes big-endian, so 0x1f and 0x8b give 0x1f8b. Masking the second byte
        // keeps its sign bit from spreading into the high bits.
        int i = (data[0] << 8) | (data[1] & 0xff);

        return i;
    }
}
