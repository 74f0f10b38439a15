/*
 * Base for typed API requests: a subclass supplies a base URL and its query parameters, and this
 * class builds a BaseStringRequest whose response is parsed into the subclass's type argument. The
 * constructor calls setUrl and, for a Chinese locale, rewrites a "/id/" segment to "/zh-Hans/". It
 * then keeps the result in mUrlCopy. When getBaseStringRequest runs, putUrlSubjoins refills
 * mUrlSubjoin from the subclass's current fields. The pairs are form-encoded in UTF-8 and appended
 * to mUrlCopy, and params from addParams are attached only for method 1.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.http.BaseStringRequest;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class AbstractStringRequest<T> {

    /**
     * URL的参数编码方式为utf-8
     */
    private static final String ENCODE = "UTF-8";
    /**
     * 接口返回数据的字节解码格式
     */
    private static final String RECV_ENCODE = "UTF-8";

    /**
     * 请求方法，默认是GET
     */
    int mMethod = 0;

    /**
     * 请求的URL，在子类的setUrl中确定
     */
    String mUrl;

    /**
     * Base URL after the language rewrite; URL building starts from it, so repeated builds don't
     * stack query strings.
     */
    private String mUrlCopy;

    /**
     * POST请求的参数
     */
    private Map<String, String> mParams;

    /**
     * API请求使用的监听器
     */
    RequestListener<T> mListener;

    /**
     * API请求出错监听器
     */
    ErrorRequestListener<Exception> mErrorListener;

    /**
     * URL参数，用于拼接请求地址
     */
    protected ArrayList<BasicNameValuePair> mUrlSubjoin;

    public AbstractStringRequest(RequestListener<T> listener, ErrorRequestListener<Exception> errorListener) {
        // setUrl runs before the subclass's own field initializers, so it can only rely on
        // constants, not on subclass fields.
        setUrl();
        // Example: a base ending in "/id/cart" becomes "/zh-Hans/cart" when the current locale's
        // language is "zh"; other locales keep "/id/".
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("/id/")) {
            if (App.getInst() != null) {
                Locale locale = LanguageUtils.getInstance(App.getInst()).getCurrentLocale();
                if (locale != null && "zh".equals(locale.getLanguage())) {
                    mUrl = mUrl.replace("/id/", "/zh-Hans/");
                }
            }
        }
        mUrlCopy = mUrl;
        mListener = listener;
        mErrorListener = errorListener;
    }

    public void setArgs(Object... args) {
        // The arguments are ignored here; this only restores the base URL.
        mUrl = mUrlCopy;
    }


    /**
     * 设置请求的URL
     */
    abstract void setUrl();

    /**
     * 让子类添加需要的UrlSubjoin属性
     */
    abstract void putUrlSubjoins();

    /**
     * 获取响应参数对象的具体类型
     *
     * @return
     */
    private Type getTypeArgument() {
        // Reads the type argument of the direct generic superclass, e.g. EntityBase for
        // AddToWishlistRequest. A class that does not directly extend a parameterized
        // AbstractStringRequest throws IllegalArgumentException.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException("you must specified a type of response object");
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * 获取对应的BaseStringRequest对象
     *
     * @param method GET或者POST
     * @return
     */
    public BaseStringRequest<T> getBaseStringRequest(int method) {

        // Must run first, because it sets the mUrl the request below is built with.
        makeRequestUrl();

        BaseStringRequest<T> request = new BaseStringRequest<>(method, mUrl, mListener, mErrorListener, getTypeArgument());

        // Params from addParams are attached only when method is 1; for any other method they are
        // not sent.
        if (method == 1 && mParams != null) {
            request.setParams(mParams);
        }
        return request;
    }

    public void addParams(Map<String, String> params) {
        this.mParams = params;
    }

    public void clearUrlSubjion() {
        if (mUrlSubjoin != null) {
            mUrlSubjoin.clear();
        }
    }

    public String urlSubjoin() {
        // Clearing first lets the list be rebuilt from current field values on each call instead
        // of collecting duplicates.
        clearUrlSubjion();

        putUrlSubjoins();

        String str = null;
        UrlEncodedFormEntity entity = null;
        try {
            // Pairs are form-encoded; for example, p3 "a b" and p4 5 give "p3=a+b&p4=5". Any
            // exception is swallowed and null is returned, which makeRequestUrl treats as no query
            // string.
            entity = new UrlEncodedFormEntity(mUrlSubjoin, ENCODE);
            str = stream2String(entity.getContent());
        } catch (Exception e) {
        }
        return str;
    }

    public void putUrlSubjoin(String name, boolean value) {
        String boolString = String.valueOf(value);
        putUrlSubjoin(name, boolString);
    }

    public void putUrlSubjoin(String name, double value) {
        String doubleString = String.valueOf(value);
        putUrlSubjoin(name, doubleString);
    }

    public void putUrlSubjoin(String name, long value) {
        String valueString = String.valueOf(value);
        putUrlSubjoin(name, valueString);
    }

    public void putUrlSubjoin(String name, int value) {
        String valueString = String.valueOf(value);
        putUrlSubjoin(name, valueString);
    }

    public void putUrlSubjoin(String name, String value) {
        // Pairs with an empty name or a null value are skipped, while an empty-string value is
        // kept; a repeated name is appended, not replaced.
        if (!TextUtils.isEmpty(name) && value != null) {
            if (mUrlSubjoin == null) {
                mUrlSubjoin = new ArrayList<BasicNameValuePair>();
            }
            mUrlSubjoin.add(new BasicNameValuePair(name, value));
        }
    }

    private String stream2String(InputStream stream) throws IOException, NullPointerException {
        if (stream == null) {
            throw new NullPointerException();
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(stream, RECV_ENCODE));
        StringBuffer buf = new StringBuffer();
        String line = br.readLine();
        // Lines are rejoined with "\n" between them, so no trailing newline is added.
        while (line != null) {
            buf.append(line);
            line = br.readLine();

            if (line != null) {
                buf.append("\n");
            }
        }
        String strBuf = buf.toString();
        return strBuf;
    }

    /**
     * 完整URL的拼接
     */
    private void makeRequestUrl() {
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(mUrlCopy);
        String params = urlSubjoin();
        if (!TextUtils.isEmpty(params)) {
            // Example: a base ending in "/wall" plus "p=1&m=1" gives "/wall?p=1&m=1", while a base
            // already ending in "?" gets the params directly. With no params, the base URL is used
            // unchanged.
            if (sbUrl.toString().endsWith("?")) {
                sbUrl.append(params);
            } else {
                sbUrl.append("?").append(params);
            }
        }

        mUrl = sbUrl.toString();
    }
}
