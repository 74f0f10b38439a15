/*
 * Hosts an in-app WebView that loads the URL passed in the launching Intent and links the page to
 * native screens. onContentChanged sets up the WebView (JavaScript on, no cache, extended user
 * agent), registers a script bridge whose calls arrive in WebViewCallNativie, writes cookies, then
 * loads the URL. JDWebViewClient handles every navigation itself: it turns certain URLs into
 * native actions (product detail, home, order list, balance and password results), and the chrome
 * client drives the title and the progress bar. mPageUrl, set as each page starts, limits most
 * bridge callbacks to shop-host pages. mFunctionName, chosen by the page, is called each time the
 * activity resumes.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.listener.JsPassportInterface;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category Web页面
 */
public class ActivityWeb extends BaseActivity {
    public String TAG = ActivityWeb.class.getSimpleName();
    private WebView mywebview;
    /**
     * Entry source read from EXTRA_FROM_WHERE, -1 when absent; only ENTRY_FROM_AFTER_SALE changes
     * behaviour, letting the balance-success page close the screen.
     */
    public int from_where = -1;
    /**
     * Exposed to page scripts under JS_PASSPORT_TAG; its callbacks are routed to the
     * WebViewCallNativie set in onContentChanged.
     */
    private JsPassportInterface JSInterface2 = new JsPassportInterface();// 内嵌H5JS接口
    /**
     * Loaded once in onContentChanged; stays null if the Intent carries no EXTRA_URL.
     */
    private String URL = null;
    /**
     * Caller-supplied title; when non-empty it wins over page titles, except on online-payment
     * pages, which show the fixed pay title.
     */
    private String mTitle;
    /**
     * User-agent suffix built lazily and cached by getExpendUa.
     */
    private String mExpendUa;
    private static final String JS_PASSPORT_TAG = "androidpassport";
    /**
     * Compared case-insensitively against page titles in both title handlers.
     */
    private static final String PAY_ONLINE = "pay Online";//快速支付(在线支付、京东钱包支付)都带有该字符串
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "Title";
    public static final String EXTRA_FEATURE = "feature";
    public static final String EXTRA_FROM_WHERE = "from_where";
    public static final String EXTRA_FROM_PAY_ONLINE = "frompayonlie";//为true时，代表从"快速支付"跳转过来
    public static final int ENTRY_FROM_AFTER_SALE = 1;
    //页面回到前台时要调用的JS函数名
    private String mFunctionName;
    private ProgressBar mProgress;
    /**
     * When true, leaving by the back key or either bar item notifies the payment flow that it has
     * finished.
     */
    private boolean mIsFromPayOnline = false;
    //当前加载页面的地址，供JS回调时判断页面来源
    private volatile String mPageUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        BuriedPointUtils.sendDeepLinkData(this);//外部网页唤起来的放在合适位置，收集时机为进入到H5时。
        // Only launches with the boolean "push" extra set to true send the promotion event.
        if (getIntent().getBooleanExtra("push", false)) {
            BuriedPointUtils.homepagePromotion(this, 999);//唤起H5 统一值为999
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onContentChanged() {
        // Called from setContentView in onCreate, so all WebView setup and the first load happen
        // before onCreate's tracking calls.
        super.onContentChanged();
        mIsFromPayOnline = getIntent().getBooleanExtra(EXTRA_FROM_PAY_ONLINE, false);
        InitNavigationBar();
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mywebview = (WebView) findViewById(R.id.activity_webview_web);
        mProgress = (ProgressBar) findViewById(R.id.activity_webview_progress);

        //启用支持javascript
        WebSettings webSettings = mywebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存，重新从服务端更新
        webSettings.setBuiltInZoomControls(true);
        //UA重新设置
        String currentUa = webSettings.getUserAgentString();
        // Appends the suffix from getExpendUa to the platform agent; a null or empty agent becomes
        // "" so the suffix stands alone.
        webSettings.setUserAgentString((TextUtils.isEmpty(currentUa) ? "" : currentUa) + getExpendUa());//在原来的UA基础上修改

        mywebview.addJavascriptInterface(JSInterface2, JS_PASSPORT_TAG);// 在webview中注入javascript对象进行交互
        JSInterface2.setWebViewCallback(new WebViewCallNativie());// 设置回调函数，接收交互事件处理
        mywebview.setWebViewClient(new JDWebViewClient());
        mywebview.setWebChromeClient(mWebChromeClient);

        if (!TextUtils.isEmpty(mTitle)) {
            getNavigationBar().setTitle(mTitle);//显示传过来的标题
        }

        //设置Cookies
        setCookie();

        Intent intent = getIntent();
        if (null != intent) {
            this.URL = getIntent().getStringExtra(EXTRA_URL);
            this.from_where = getIntent().getIntExtra(EXTRA_FROM_WHERE, -1);
        }
        LogUtils.e(TAG, "onContentChanged, URL: " + URL);
        // Cookies were written just above, so the first request already carries the token and
        // language cookies.
        mywebview.loadUrl(URL);
    }

    /**
     * Adds a back item with id 0 to the primary group and a close item with id 1 to the secondary
     * group; onNavigationItemClick switches on exactly these ids.
     */
    private void InitNavigationBar() {
        final NavigationBar navigationBar = getNavigationBar();
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions()
                | 4);
        NavigationBarItem titleItem = navigationBar.newNavigationBarItem(0
                , null, R.drawable.ic_back, 3);
        navigationBar.getPrimaryNavigationBarItemGroup()
                .addNavigationBarItem(titleItem);

        NavigationBarItem titleRight = navigationBar.newNavigationBarItem(1
                , null, R.drawable.webview_close, 5);
        navigationBar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(titleRight);
    }

    /**
     * Builds the suffix on first use and returns the cached mExpendUa afterwards; if the package
     * lookup throws, the version name is left out and ";" follows the prefix directly.
     */
    private String getExpendUa() {
        String rst = "";

        if (!TextUtils.isEmpty(mExpendUa)) {
            rst = mExpendUa;
        } else {
            StringBuilder ua = new StringBuilder(" [JDIDAN/ANDROID; JDIDAV/");
            try {
                PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                ua.append(packInfo.versionName);
            } catch (Exception e) {
                // Ignore this exception. This is exceptional case.
            }
            ua.append(";");
            mExpendUa = ua.toString();
            rst = mExpendUa;
        }

        return rst;
    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        super.onNavigationItemClick(item);
        switch (item.getId()) {
            // Back item. From payment it notifies and closes. On the withdrawal-success,
            // withdrawal-index or balance-history pages it loads the wallet index. Otherwise it
            // walks WebView history and leaves only when there is none.
            case 0:
                //从在线支付进入时，通知支付流程结束并关闭此界面
                if (mIsFromPayOnline) {
                    BCLocaLightweight.notifiyOrderPayFinish(getApplicationContext());
                    finish();

                } else if (!"https://sc.shop.example/withdrawal/withdrawal_success_h5.html".equals(mywebview.getUrl())
                        && !"https://sc.shop.example/withdrawal/index_h5.html".equals(mywebview.getUrl())
                        && !"https://sc.shop.example/balance/balance_history_h5.html".equals(mywebview.getUrl())) {
                    if (mywebview.canGoBack()) {
                        mywebview.goBack();
                    } else {
                        // Opens the main screen first when none is running, so finishing lands on
                        // it.
                        if (!AppConfig.getInst().hasMainActivity()) {
                            UIHelper.showMain(this);
                        }
                        finish();
                    }
                } else {
                    // onPageFinished clears history once the wallet index loads, so the next back
                    // from there leaves the screen.
                    mywebview.loadUrl("https://sc.shop.example/balance/index_h5.html");
                }

                break;
            // Close item ignores WebView history; it notifies the payment flow when entered from
            // payment, then leaves the same way as back with no history.
            case 1:
                if (mIsFromPayOnline) {
                    BCLocaLightweight.notifiyOrderPayFinish(getApplicationContext());
                }
                if (!AppConfig.getInst().hasMainActivity()) {
                    UIHelper.showMain(this);
                }

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkChanged() {

    }

    /**
     * Tears the WebView down before super.onDestroy: detaches it, stops loading, removes the
     * bridge and disables script, then destroys it. Anything destroy throws is swallowed and the
     * field is cleared.
     */
    @Override
    protected void onDestroy() {
        if (mywebview != null) {
            ViewParent parent = mywebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mywebview);
            }
            mywebview.stopLoading();
            mywebview.removeJavascriptInterface(JS_PASSPORT_TAG);
            mywebview.getSettings().setJavaScriptEnabled(false);
            mywebview.clearHistory();
            mywebview.removeAllViews();
            try {
                mywebview.destroy();
            } catch (Throwable ex) {
            }
            mywebview = null;
        }

        super.onDestroy();
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation only when the requesting origin passes isShopPage; the false
            // third argument keeps the decision from being remembered, so each request is decided
            // again.
            callback.invoke(origin, isShopPage(origin), false);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title != null) {
                // A "pay Online" title or a cashier payment URL forces the fixed pay title;
                // otherwise the page title is shown only when no caller title was given.
                // onPageFinished repeats this rule when loading ends.
                if (PAY_ONLINE.equalsIgnoreCase(title) ||
                        (!TextUtils.isEmpty(view.getUrl()) && view.getUrl().startsWith("https://cashier.shop.example/h5_payment.htm")))
                    getNavigationBar().setTitle(R.string.online_pay_title);//在线支付的时候，应屏蔽掉Navigation的Title信息
                else if (TextUtils.isEmpty(mTitle))
                    getNavigationBar().setTitle(view.getTitle());
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value updates it and shows it again, so a new
            // navigation after a finished one brings the bar back.
            if (newProgress == 100) {
                mProgress.setVisibility(View.GONE);
            } else {

                mProgress.setProgress(newProgress);
                if (mProgress.getVisibility() == View.GONE) {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }


    };

    /**
     * shouldOverrideUrlLoading always returns true: ordinary URLs are reloaded in this WebView,
     * and the special ones below become native actions instead of loads.
     */
    private class JDWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtils.e(TAG, "shouldOverrideUrlLoading, url: " + url);
            //应用内跳转链接，打开商品详情
            if (url.contains("openapp.overseas.jdmobile")) {
                //是否存在参数"params="
                if (url.indexOf("params=") != -1) {
                    // Everything after the first "params=" is taken as JSON, so later query
                    // parameters stay inside it; e.g. "...?params=%7B%22sourceType%22%3A1%7D"
                    // decodes to {"sourceType":1}. A link without "params=" is neither loaded nor
                    // acted on.
                    String jsonData = url.substring(url.indexOf("params=") + "params=".length());

                    // Decodes percent-escapes and turns "+" into spaces before parsing.
                    String decodJson = URLDecoder.decode(jsonData);
                    launchProductDetail(decodJson);
                }
            } else if (isGotoMainPage(url)) {
                // Home-page URLs open the main screen on its home tab and close this screen.
                UIHelper.showMain(ActivityWeb.this, R.id.acyt_fragment_main_home);
                finish();
            } else if ("http://m.shop.example/user/order/list".equals(url) || "http://m.shop.example/user/order".equals(url)) {
                BCLocaLightweight.notifyPayResult(ActivityWeb.this);
                UIHelper.showOrderList(ActivityWeb.this, -1, getString(R.string.my_order_acty_title));
                finish();
            } else if ("https://sc.shop.example/balance/balance_success_h5".equals(url) && from_where == ENTRY_FROM_AFTER_SALE) {
                BCLocaLightweight.notifySetBalanceSuccess(ActivityWeb.this);
                finish();
            } else if ("https://sc.shop.example/password/password_success_h5".equals(url)) {
                BCLocaLightweight.notifiySetPayPasswordSuccess(ActivityWeb.this);
                finish();
            } else {
                // Loading through view.loadUrl keeps ordinary links inside this WebView instead of
                // passing them to another app.
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded before the page runs script, so bridge callbacks are checked against the
            // page now loading.
            mPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Applies the onReceivedTitle rule again once loading ends.
            if (view != null && !TextUtils.isEmpty(view.getTitle())) {
                if (PAY_ONLINE.equalsIgnoreCase(view.getTitle()) || view.getUrl().startsWith("https://cashier.shop.example/h5_payment.htm"))
                    getNavigationBar().setTitle(R.string.online_pay_title);//在线支付时应屏蔽掉Title
                else if (TextUtils.isEmpty(mTitle))
                    getNavigationBar().setTitle(view.getTitle());
            }
            //如果是进入钱包的首页，则清除掉栈，避免按返回的时候，又进入了一个html
            if ("https://sc.shop.example/balance/index_h5.html".equals(url) && view != null) {
                view.clearHistory();
            }
        }
    }

    /**
     * Back key. From payment it notifies the flow and passes the key to super without walking
     * WebView history. Otherwise it goes back in history and consumes the key; with no history it
     * opens the main screen if none is running, then defers to super's default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (mIsFromPayOnline) {
            BCLocaLightweight.notifiyOrderPayFinish(getApplicationContext());
        } else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (mywebview.canGoBack())) {
                mywebview.goBack();

                return true;
            }

            if (!AppConfig.getInst().hasMainActivity()) {
                UIHelper.showMain(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens native product detail only for sourceType 1, which needs both productId and skuId.
     * Other source types do nothing, and a missing key or malformed JSON is printed and ignored.
     */
    private void launchProductDetail(String str) {
        try {
            JSONObject jsobject = new JSONObject(str);
            int sourceType = jsobject.getInt("sourceType");

            if (sourceType == 1) {
                long productId = jsobject.getLong("productId");
                long skuId = jsobject.getLong("skuId");
                UIHelper.showProductDetail(this, productId, skuId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives calls from page script through JSInterface2. jointLoginCallback, openInAppCallback,
     * doLoginCallback and webViewFocusCallback first require mPageUrl to be a shop page and return
     * silently otherwise.
     */
    class WebViewCallNativie implements JsPassportInterface.WebViewCallbackListener {

        /**
         * H5联合登录完成后执行的回调操作。
         */
        @Override
        public void jointLoginCallback(String data) {
            if (!isShopPage(mPageUrl)) {
                return;
            }
            try {
                JSONObject jsObject = new JSONObject(data);
                // On success the page's "pin" and "t" become the stored user, listeners are told
                // of the login, and this screen closes; "success" false changes nothing, and a
                // missing key is printed.
                if (jsObject.getBoolean("success")) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.pin = jsObject.getString("pin");
                    userInfo.token = jsObject.getString("t");
                    userInfo.systoken = "sysToken";
                    AppConfig.getInst().setUserInfo(userInfo);
                    BCLocaLightweight.notifyLoginSuccess(ActivityWeb.this,userInfo);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*注册成功后，调用该函数*/
        @Override
        public void registerCallback(String jdData) {
        }

        @Override
        public void openInAppCallback(String jdData) {
            if (!isShopPage(mPageUrl)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(jdData);
                // Only "openInApp" true starts an ACTION_VIEW intent for the given url, leaving
                // the choice of handler to the system.
                boolean result = object.getBoolean("openInApp");
                if (result) {
                    String decodUrl = object.getString("url");
                    Uri uri = Uri.parse(decodUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*
         * H5前端进入登录界面
         */
        @Override
        public void doLoginCallback(String jsonStr) {
            if (!isShopPage(mPageUrl)) {
                return;
            }
            try {
                // The page's pin is handed to the login screen; any failure, including a missing
                // "pin", is swallowed.
                JSONObject jsObject = new JSONObject(jsonStr);
                Intent intent = new Intent(ActivityWeb.this, ActivityLogin.class);
                intent.putExtra("pin", jsObject.getString("pin"));
                startActivity(intent);
            } catch (Exception e) {

            }
        }

        @Override
        public void webViewFocusCallback(String functionName) {
            if (!isShopPage(mPageUrl)) {
                return;
            }
            // The stored name is called as a no-argument JavaScript function on every later
            // onResume; a newer call replaces it.
            mFunctionName = functionName;
        }

        /**
         * H5 中部分底部按钮点击后，统一调用该方法
         */
        @Override
        public void openSpecialCallback(int constant) {
            // Each case opens a native screen without finishing this one; case 5 opens orders only
            // when logged in, otherwise the login screen.
            switch (constant) {
                //分类
                case 2:
                    UIHelper.showMain(ActivityWeb.this, R.id.acyt_fragment_main_classification);
                    break;
                //购物车
                case 3:
                    UIHelper.showMain(ActivityWeb.this, R.id.acyt_fragment_main_shopcar);
                    break;
                //我的
                case 4:
                    UIHelper.showMain(ActivityWeb.this, R.id.acyt_fragment_main_me);
                    break;
                //我的订单
                case 5:
                    if (AppConfig.getInst().isLogin()) {
                        UIHelper.showOrderList(ActivityWeb.this, -1, getString(R.string.my_order_acty_title));
                    } else {
                        Intent intent = new Intent(ActivityWeb.this, ActivityLogin.class);
                        startActivity(intent);
                    }
                    break;
                default: //不满足条件，则进入首页
                    UIHelper.showMain(ActivityWeb.this);
                    break;
            }
        }
    }

    private static boolean isShopPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("shop.example") || host.endsWith(".shop.example");
    }

    private boolean isGotoMainPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] strList = null;
            if (url.contains("?")) {
                strList = url.split("\\?");//去掉查询参数
            }
            final String mainUrlPattern = "^(https:|http:)?//m.shop.example(|/+|/+index(|/+|[.][^./]{1,}))$";
            Pattern p = Pattern.compile(mainUrlPattern);//首页
            Matcher m = null;
            boolean isMainPage = false;
            // 对输入的内容过滤掉所有的空格
            if (strList != null && strList.length > 0 && !TextUtils.isEmpty(strList[0])) {
                m = p.matcher(strList[0].toLowerCase().replaceAll(" ", ""));
                isMainPage = m.matches();
            } else {
                m = p.matcher(url.toLowerCase().replaceAll(" ", ""));
                isMainPage = m.matches();
            }
            return isMainPage;
        }
        return false;
    }

    /**
     * 设置 Cookies
     */
    @SuppressWarnings("deprecation")
    public void setCookie() {
        try {
            String url = ".shop.example";
            CookieManager cookieManager = CookieManager.getInstance();
            if (AppConfig.getInst().isLogin()) {
                cookieManager.setCookie(url, "lighting-id=" + AppConfig.getInst().getUserInfo().token + ";Domain=" + url + ";Path = /");
            } else {
                cookieManager.setCookie(url, "lighting-id=" + ";Domain=" + url + ";Path = /");
            }
            cookieManager.setCookie(url, "from=app_android_extra" + ";Domain=" + url + ";Path = /");
            Locale locale = LanguageUtils.getInstance(App.getInst()).getCurrentLocale();
            if (locale != null && "zh".equals(locale.getLanguage())) {
                cookieManager.setCookie(url, "jd_id_lang=zh" + ";Domain=" + url + ";Path = /");
            } else {
                cookieManager.setCookie(url, "jd_id_lang=id" + ";Domain=" + url + ";Path = /");
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // Cookies are written again on every resume, before super.onResume, so a login or language
        // change made on another screen reaches the page's next request.
        setCookie();
        if (!TextUtils.isEmpty(mFunctionName) && mywebview != null) {
            // Runs the function named in webViewFocusCallback through a javascript: URL, e.g.
            // "refresh" loads "javascript:refresh()". It is posted so it runs later on the view's
            // message queue.
            mywebview.post(new Runnable() {
                @Override
                public void run() {
                    mywebview.loadUrl("javascript:" + mFunctionName + "()");
                }
            });
        }

        super.onResume();
    }
}
