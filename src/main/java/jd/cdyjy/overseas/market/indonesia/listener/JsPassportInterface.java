/*
 * Bridges page JavaScript to native code. Each @JavascriptInterface method forwards its argument
 * to the matching method of a single registered WebViewCallbackListener. Until setWebViewCallback
 * is given a non-null listener, every call is silently dropped. WebView runs these methods on its
 * JavaScript bridge thread rather than the main thread, so listener code that touches views has to
 * post to the UI thread.
 */
package jd.cdyjy.overseas.market.indonesia.listener;

import android.webkit.JavascriptInterface;

import jd.cdyjy.overseas.market.indonesia.util.LogUtils;

/**
 * javascript接口
 */
public class JsPassportInterface {

    /**
     * Only one listener is held; a later setWebViewCallback replaces it, and passing null turns
     * every bridge method into a no-op.
     */
    private WebViewCallbackListener callback = null;

    private String TAG = JsPassportInterface.class.getSimpleName();

    public void setWebViewCallback(WebViewCallbackListener callback) {
        this.callback = callback;
    }

    public interface WebViewCallbackListener {
        public void jointLoginCallback(String params);

        public void registerCallback(String params);

        public void openInAppCallback(String params);

        public void doLoginCallback(String params);

        public void openSpecialCallback(int specialId);

        public void webViewFocusCallback(String params);
    }

    @JavascriptInterface
    public void passportJointLogin(String params) {// 联合登陆

        LogUtils.d(TAG, "======passportJointLogin: " + params);
        if (this.callback != null)
            this.callback.jointLoginCallback(params);
    }

    @JavascriptInterface
    public void passportRegister(String params) {// 注册

        LogUtils.d(TAG, "======passportRegister: " + params);
        if (this.callback != null)
            this.callback.registerCallback(params);
    }

    @JavascriptInterface
    public void passportOpenURL(String params) {// 在应用内打开URL

        LogUtils.d(TAG, "======passportOpenURL: " + params);
        if (this.callback != null)
            this.callback.openInAppCallback(params);

    }

    @JavascriptInterface
    public void passportDoLogin(String params) {// 登陆

        LogUtils.d(TAG, "======passportDoLogin: " + params);
        if (this.callback != null)
            this.callback.doLoginCallback(params);
    }

    @JavascriptInterface
    public void testInvoke() {

        // Reuses the login path with a null argument, so doLoginCallback implementations must cope
        // with null params.
        LogUtils.d(TAG, "======testInvoke: ");
        if (this.callback != null)
            this.callback.doLoginCallback(null);
    }

    /**
     * Unlike the passport methods, this method and openSpecial forward their argument without
     * logging it.
     */
    @JavascriptInterface
    public void webViewFocus(String params) {
        if (this.callback != null)
            this.callback.webViewFocusCallback(params);
    }

    @JavascriptInterface
    public void openSpecial(int specialId) {
        if (this.callback != null)
            this.callback.openSpecialCallback(specialId);
    }
}
