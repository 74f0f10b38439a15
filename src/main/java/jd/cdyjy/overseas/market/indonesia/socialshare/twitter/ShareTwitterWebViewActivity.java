/*
 * Loads the page named by EXTRA_URL into a full-screen WebView and watches every navigation it
 * tries. The first URL that begins with the callback string ends the activity with RESULT_OK. Any
 * other URL loads normally.
 */
package jd.cdyjy.overseas.market.indonesia.socialshare.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jd.cdyjy.overseas.market.indonesia.R;

/**
 * Twitter authorisation page. When Twitter redirects to the callback URL, the OAuth verifier from
 * it is returned as the result, under the extra named by R.string.twitter_oauth_verifier.
 */
public class ShareTwitterWebViewActivity extends Activity {
    /**
     * The caller puts the authorisation page's URL under this key.
     */
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        final String callback = getString(R.string.twitter_callback);
        final String verifier = getString(R.string.twitter_oauth_verifier);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix match, so the callback URL with any query string attached still
                // matches.
                if (url.startsWith(callback)) {
                    Intent result = new Intent();
                    // Uri.getQueryParameter returns null when the parameter is absent, so the
                    // caller can get a null verifier even with RESULT_OK.
                    result.putExtra(verifier, Uri.parse(url).getQueryParameter(verifier));
                    setResult(RESULT_OK, result);
                    finish();
                    // Returning true stops the WebView from loading the callback address itself.
                    return true;
                }
                // False lets the WebView load every other URL, such as the sign-in steps.
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
