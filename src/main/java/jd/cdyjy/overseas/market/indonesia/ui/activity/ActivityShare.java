/*
 * Presents a share panel that posts a link built from ShareData to Facebook or Twitter, and closes
 * itself once a share succeeds or the user backs out. Facebook sharing uses the SDK's ShareDialog
 * when it can show link content, and otherwise uses ShareApi, after a login that asks for publish
 * permission if needed. Those results come back through one CallbackManager, which is fed from
 * onActivityResult. Twitter sharing first runs an OAuth login on worker threads, stores the token
 * and secret in preferences, then posts text and an image from an AsyncTask. Worker threads reach
 * the UI only through MainHandler messages, whose pending entries are removed in onDestroy.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.ShareData;
import jd.cdyjy.overseas.market.indonesia.socialshare.twitter.ShareTwitterWebViewActivity;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class ActivityShare extends Activity implements View.OnClickListener {

  /**
   * Request code used when launching the Twitter web view; onActivityResult forwards every other
   * code to the Facebook CallbackManager.
   */
  public static final int ACTIVITY_RESULT_CODE_SHARE_TWITTER_WEBVIEW_REQUEST_CODE = 100;

  public static final int ACTIVITY_RESULT_CODE_SHARE_FACEBOOK_REQUEST_CODE = 200;

  protected static final String TAG = ActivityShare.class.getSimpleName();

  // facebook
  private ShareDialog mShareDialog;
  /**
   * Facebook permission requested at login and checked in hasPublishPermission before posting
   * through ShareApi without a dialog.
   */
  private static final String PERMISSION = "publish_actions";
  private List<String> mPermissions = new ArrayList<>();
  /**
   * Shared by the share dialog and the login manager; it only delivers their results when
   * onActivityResult passes non-Twitter request codes to it.
   */
  private CallbackManager mCallbackManager;

  /**
   * Message codes MainHandler acts on; worker threads and the posting task send these instead of
   * touching views, because views may only be changed on the UI thread.
   */
  public static final int HANDLER_MSG_TWITTER_GET_AUTH_START = 4;
  public static final int HANDLER_MSG_TWITTER_LOGIN_GET_AUTH_TOKEN = 5;
  public static final int HANDLER_MSG_TWITTER_LOGIN_GET_AUTH_TOKEN_FAIL = 6;
  public static final int HANDLER_MSG_TWITTER_SHARE_START = 7;
  public static final int HANDLER_MSG_TWITTER_SHARE_FAIL = 8;
  public static final int HANDLER_MSG_TWITTER_SHARE_FINISH = 9;
  public static final int HANDLER_MSG_TWITTER_LOGIN_MALFORMEDURLEXCEPTION = 10;
  public static final int HANDLER_MSG_TWITTER_LOGIN_IOEXCEPTION = 11;


  /**
   * Preference keys read and written through SharePreferenceUtil. The login flag decides whether a
   * Twitter tap starts a login or a post, and the token and secret are what the posting task signs
   * its request with.
   */
  private static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
  private static final String PREF_USER_NAME = "twitter_user_name";
  /**
   * Static, so the client and request token made by twitterLogin are still present when a new
   * instance of this activity handles the browser callback in getResultFromOutBrowser;
   * getAccessToken needs both.
   */
  private static Twitter twitter;
  private static RequestToken requestToken;

  // Preference Constants
  private static final String PREF_NAME = "sample_twitter_pref";
  private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
  private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";

  // Toast
  private Toast mToast;

  private ImageView mIvClose;
  private ImageView mIvTwitter;
  private ImageView mIvFacebook;
  private TextView mTvRoot;

  private ShareData mShareData;

  /**
   * Holds the activity weakly; onDestroy removes its pending messages so a queued worker result
   * does not act on a destroyed screen.
   */
  public MainHandler handler = new MainHandler(this);

  private ProgressDialog dialogShare;
  private ProgressDialog dialogAuth;

  /**
   * At most one posting task is referenced: twitterShare cancels the previous one before starting,
   * and the task clears this field itself in onPostExecute.
   */
  private UpdateTwitterStatus updateTwitterStatus;

  /**
   * True when the app itself rather than a product is shared. It suppresses the product-detail
   * click events, enables the share-app result events, and makes share tracking record App instead
   * of the product's mSpuId.
   */
  public boolean mShareApp = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acty_share);

    // One Toast is reused by showMessage; onPause cancels and drops it, so messages sent after the
    // screen pauses are not shown.
    mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
    mToast.setGravity(Gravity.CENTER, 0, 0);
    mTvRoot = (TextView) findViewById(R.id.share_activity_root);
    mIvClose = (ImageView) findViewById(R.id.share_acty_close);
    mIvTwitter = (ImageView) findViewById(R.id.share_acty_twitter);
    mIvFacebook = (ImageView) findViewById(R.id.share_acty_facebooke);

    mTvRoot.setOnClickListener(this);
    mIvClose.setOnClickListener(this);
    mIvTwitter.setOnClickListener(this);
    mIvFacebook.setOnClickListener(this);

    // Both extras come from the launching intent; without ShareData the Twitter and Facebook
    // buttons do nothing beyond the network check.
    mShareApp = getIntent().getBooleanExtra("shareapp", false);

    mShareData = (ShareData) getIntent().getSerializableExtra(ShareData.class.getName());

    // Order matters: the Twitter consumer settings and callback prefix must be loaded before
    // getResultFromOutBrowser compares the intent data against callbackUrl.
    initFacebook();
    initTwitterConfigs();
    getResultFromOutBrowser();
  }

  /**
   * Initialises the SDK before the dialog is built, and registers the share callback on the same
   * CallbackManager that the login flow later uses.
   */
  private void initFacebook() {
    FacebookSdk.sdkInitialize(getApplicationContext());
    mCallbackManager = CallbackManager.Factory.create();
    mShareDialog = new ShareDialog(this);
    mShareDialog.registerCallback(mCallbackManager, mSshareCallback);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Tapping the background or the close icon dismisses the panel.
      case R.id.share_activity_root:
      case R.id.share_acty_close:
        finish();
        break;
      // Twitter
      case R.id.share_acty_twitter:
        if (!mShareApp) {
          GoogleAnalyticsUtils.getInstance().SendEvent("ProductDetails", "Click", "Share_Twitter", 0L);
        }

        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
          showMessage(getString(R.string.no_network_tips));
          break;
        }

        // The stored login flag chooses the path. Without it the OAuth login runs, and the share
        // follows once a token is exchanged; with it the post starts right away through the
        // handler.
        if (mShareData != null) {
          boolean isLoggedIn =
                  SharePreferenceUtil.getInstance().getBoolean(PREF_KEY_TWITTER_LOGIN);
          if (!isLoggedIn) {
            twitterLogin();
          } else {
            handler.sendEmptyMessage(HANDLER_MSG_TWITTER_SHARE_START);
          }
        }

        break;

      // Facebook
      case R.id.share_acty_facebooke:
        if (!mShareApp) {
          GoogleAnalyticsUtils.getInstance().SendEvent("ProductDetails", "Click", "Share_Facebook", 0L);
        }

        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
          showMessage(getString(R.string.no_network_tips));
          break;
        }

        // Facebook needs title, description and url all present; if any is missing the tap does
        // nothing and shows no message.
        if (mShareData == null || TextUtils.isEmpty(mShareData.mDes) || TextUtils.isEmpty(mShareData.mTitle) || TextUtils.isEmpty(mShareData.mUrl)) {
          break;
        }

        postStatusUpdate();
        break;

      default:
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Paired with deactivateApp in onPause, so the Facebook event logger counts the app as active
    // only while this screen is in front.
    AppEventsLogger.activateApp(getApplicationContext());
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (mToast != null) {
      mToast.cancel();
      mToast = null;
    }
    AppEventsLogger.deactivateApp(getApplicationContext());

  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling the task and removing every queued message keeps background results from touching
    // the dialogs or views of a destroyed activity.
    if (updateTwitterStatus != null) {
      updateTwitterStatus.cancel(true);
      updateTwitterStatus = null;
    }

    handler.removeMessages(HANDLER_MSG_TWITTER_GET_AUTH_START);
    handler.removeMessages(HANDLER_MSG_TWITTER_LOGIN_GET_AUTH_TOKEN);
    handler.removeMessages(HANDLER_MSG_TWITTER_LOGIN_GET_AUTH_TOKEN_FAIL);
    handler.removeMessages(HANDLER_MSG_TWITTER_SHARE_START);
    handler.removeMessages(HANDLER_MSG_TWITTER_SHARE_FAIL);
    handler.removeMessages(HANDLER_MSG_TWITTER_SHARE_FINISH);
    handler.removeMessages(HANDLER_MSG_TWITTER_LOGIN_MALFORMEDURLEXCEPTION);
    handler.removeMessages(HANDLER_MSG_TWITTER_LOGIN_IOEXCEPTION);
  }


  /**
   * Picks the first Facebook route that can work. It uses the SDK share dialog if it can show link
   * content. Otherwise it posts directly through ShareApi when a profile exists and the token
   * already has publish permission. Failing both, it logs in asking for that permission and posts
   * on success. Every route reports to mSshareCallback.
   */
  public void postStatusUpdate() {

    Profile profile = Profile.getCurrentProfile();

    if (ShareDialog.canShow(ShareLinkContent.class)) {
      mShareDialog.show(getShareCotent());
    } else if (profile != null && hasPublishPermission()) {
      ShareApi.share(getShareCotent(), mSshareCallback);
    } else {
      faceboolLogin();
    }
  }

  /**
   * Only non-empty fields are set, so the builder's defaults stand in for a missing title,
   * description or url; the url string is parsed into a Uri.
   */
  private ShareLinkContent getShareCotent() {
    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

    if (!TextUtils.isEmpty(mShareData.mTitle)) {
      builder.setContentTitle(mShareData.mTitle);
    }
    if (!TextUtils.isEmpty(mShareData.mDes)) {
      builder.setContentDescription(mShareData.mDes);
    }
    if (!TextUtils.isEmpty(mShareData.mUrl)) {
      builder.setContentUrl(Uri.parse(mShareData.mUrl)).build();
    }
    return builder.build();
  }

  /**
   * Requests publish permission through LoginManager, whose result arrives via mCallbackManager
   * from onActivityResult. Success posts through ShareApi; an error or a cancel closes the panel,
   * and an error also shows a failure message.
   */
  private void faceboolLogin() {

    mPermissions.add(PERMISSION);

    LoginManager loginManager = LoginManager.getInstance();

    loginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

      @Override
      public void onSuccess(LoginResult loginResult) {
        ShareApi.share(getShareCotent(), mSshareCallback);
      }

      @Override
      public void onError(FacebookException error) {

        finish();
        showMessage(getString(R.string.share_acty_login_fail));
        LogUtils.e(TAG, error);
      }

      @Override
      public void onCancel() {
        finish();
        LogUtils.e(TAG, "user cancel login");

      }

    });

    loginManager.logInWithPublishPermissions(this, mPermissions);
  }

  /**
   * Shared by the dialog and ShareApi routes. Cancel closes the panel; an error only shows a
   * message and leaves the panel open for another try; success closes it, but records the share
   * only when a post id came back.
   */
  private FacebookCallback<Sharer.Result> mSshareCallback = new FacebookCallback<Sharer.Result>() {
    @Override
    public void onCancel() {
      finish();
      LogUtils.e(TAG, "user cancel share");
    }

    @Override
    public void onError(FacebookException error) {
      showMessage(getString(R.string.share_acty_share_fail));
      LogUtils.e(TAG, error);
    }

    @Override
    public void onSuccess(Sharer.Result result) {
      finish();
      if (result != null && !TextUtils.isEmpty(result.getPostId())) {

        if (mShareApp) {
          GoogleAnalyticsUtils.getInstance().SendEvent("My", "Result", "ShareAPP_Facebook", 0L);
        }

        // Records the network name and either App or the shared product's id.
        BuriedPointUtils.share(getApplicationContext(), "Facebook", mShareApp ? "App" : mShareData.mSpuId);
        showMessage(getString(R.string.share_acty_share_success));
      }
    }
  };

  /**
   * Does nothing once the Toast has been dropped in onPause.
   */
  private void showMessage(String message) {

    if (mToast != null) {
      mToast.setText(message);
      mToast.show();
    }
  }

  /**
   * True only if a current Facebook token exists and lists publish_actions among its granted
   * permissions.
   */
  private boolean hasPublishPermission() {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
  }

  /**
   * Runs off the main thread, on the thread that exchanged the token. If showUser throws, nothing
   * is stored and the logged-in flag stays false, so the next tap starts the login again.
   */
  private void saveTwitterInfo(twitter4j.auth.AccessToken accessToken) {

    // showUser is a network call that fetches the display name, which is stored along with the
    // token pair.
    long userID = accessToken.getUserId();

    try {
      User user = twitter.showUser(userID);

      String username = user.getName();

      SharePreferenceUtil.getInstance().putString(PREF_KEY_OAUTH_TOKEN,
              accessToken.getToken());

      SharePreferenceUtil.getInstance()
              .putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());

      // The flag is written after the token and secret, which the posting task reads back when it
      // signs its request.
      SharePreferenceUtil.getInstance().putBoolean(PREF_KEY_TWITTER_LOGIN, true);
      SharePreferenceUtil.getInstance().putString(PREF_USER_NAME, username);

    } catch (TwitterException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Loaded from string resources in initTwitterConfigs. oAuthVerifier holds the name of the query
   * parameter or extra that carries the verifier, not the verifier itself.
   */
  private String consumerKey = null;
  private String consumerSecret = null;
  private String callbackUrl = null;
  private String oAuthVerifier = null;

  private void initTwitterConfigs() {
    consumerKey = getString(R.string.twitter_consumer_key);
    consumerSecret = getString(R.string.twitter_consumer_secret);
    callbackUrl = getString(R.string.twitter_callback);
    oAuthVerifier = getString(R.string.twitter_oauth_verifier);
  }

  /**
   * Handles an OAuth redirect that reopens this activity with a uri starting with callbackUrl; the
   * verifier is read from that uri's query and exchanged for an access token.
   */
  private void getResultFromOutBrowser() {
    boolean isLoggedIn = SharePreferenceUtil.getInstance().getBoolean(PREF_KEY_TWITTER_LOGIN);

    // Only when not yet logged in: handle the callback uri from the browser
    if (!isLoggedIn) {
      Uri uri = getIntent().getData();
      if (uri != null && uri.toString().startsWith(callbackUrl)) {

        String verifier = uri.getQueryParameter(oAuthVerifier);

        // On success the credentials are stored and a share starts. Any failure goes to the
        // auth-fail message.
        getAccessToken(verifier);
      }
    }
  }

  /**
   * Shows the auth dialog through the handler, builds a new client from the consumer key and
   * secret, and fetches a request token on a worker thread because that is network work. The token
   * or the exception goes back as a message. Success opens the web view at its authentication url;
   * failure hides the dialog and shows the error text.
   */
  private void twitterLogin() {

    handler.sendEmptyMessage(HANDLER_MSG_TWITTER_GET_AUTH_START);

    ConfigurationBuilder builder = new ConfigurationBuilder();
    builder.setOAuthConsumerKey(consumerKey);
    builder.setOAuthConsumerSecret(consumerSecret);

    Configuration configuration = builder.build();

    TwitterFactory factory = new TwitterFactory(configuration);
    twitter = factory.getInstance();

    Thread requestThread = new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          requestToken = twitter.getOAuthRequestToken(callbackUrl);

          Message msg = handler.obtainMessage();
          msg.what = HANDLER_MSG_TWITTER_LOGIN_GET_AUTH_TOKEN;
          msg.obj = requestToken;
          handler.sendMessage(msg);
        } catch (Exception e) {

          LogUtils.e(TAG, e);
          Message msg = handler.obtainMessage();
          msg.what = HANDLER_MSG_TWITTER_LOGIN_GET_AUTH_TOKEN_FAIL;
          msg.obj = e;
          handler.sendMessage(msg);
        }
      }
    });

    requestThread.start();
  }

  /**
   * Composes the tweet so that text plus url stays within about 100 characters, then runs a new
   * posting task after cancelling any earlier one.
   */
  private void twitterShare() {
    if (updateTwitterStatus != null) {
      updateTwitterStatus.cancel(true);
      updateTwitterStatus = null;
    }

    updateTwitterStatus = new UpdateTwitterStatus(this);

    int size_url = 0;

    if (!TextUtils.isEmpty(mShareData.mUrl)) {
      size_url = mShareData.mUrl.length();
    }

    // Room left for title and description. Example: a 30-character url leaves 70. A 120-character
    // text is cut to its first 66 characters plus "...", then the url follows, 99 characters in
    // all. A 40-character text fits, so it gets a trailing space before the url.
    int left_size = 100 - size_url;

    StringBuilder sb = new StringBuilder();

    if (!TextUtils.isEmpty(mShareData.mTitle)) {
      // The title keeps its colon even when no description follows.
      sb.append(mShareData.mTitle).append(":");
    }

    if (!TextUtils.isEmpty(mShareData.mDes)) {
      sb.append(mShareData.mDes);
    }

    String new_content;
    if (sb.toString().length() > left_size) {
      // Math.max keeps the end index from going negative when the url alone takes 100 or more
      // characters; a non-empty text is then reduced to just the ellipsis.
      new_content = sb.toString().substring(0, Math.max(0, left_size - 4)) + "...";
    } else {
      new_content = sb.toString() + " ";
    }



    if (!TextUtils.isEmpty(mShareData.mUrl)) {
      new_content = new_content + mShareData.mUrl;
    }

    updateTwitterStatus.execute(new_content);
  }

  @Override
  protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    LogUtils.d(TAG, "requestcode: " + requestCode + ", resultCode:" + resultCode + ", data:"
            + data);

    // The web view result is handled here. Every other request code, including the Facebook dialog
    // and login, is forwarded to the CallbackManager, which the SDK needs in order to deliver its
    // callbacks.
    if (requestCode == ACTIVITY_RESULT_CODE_SHARE_TWITTER_WEBVIEW_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {

        // The web view returns the verifier under the extra key named by the oAuthVerifier
        // resource; without one the exchange fails into the auth-fail message. The token exchange
        // below is network work, so it runs on its own thread and reports back through the handler.
        final String verifier = data == null ? null : data.getStringExtra(oAuthVerifier);

        getAccessToken(verifier);
      }
    } else {
      mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Exchanges the request token and verifier for an access token on its own thread, as it is
   * network work, and reports back through the handler: a share starts, or the auth-fail message.
   */
  private void getAccessToken(final String verifier) {
    Thread generateAccessKeyThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // Oauth flow, get access token
          twitter4j.auth.AccessToken accessToken =
                  twitter.getOAuthAccessToken(requestToken, verifier);

          // save credentials
          saveTwitterInfo(accessToken);

          // The share starts through the handler, on the UI thread, where the AsyncTask must be
          // created and executed.
          handler.sendEmptyMessage(HANDLER_MSG_TWITTER_SHARE_START);

        } catch (Exception e) {
          LogUtils.e(TAG, e);
          Message msg = handler.obtainMessage();
          msg.what = HANDLER_MSG_TWITTER_LOGIN_GET_AUTH_TOKEN_FAIL;
          msg.obj = e;
          handler.sendMessage(msg);
        }
      }
    });

    generateAccessKeyThread.start();
  }


  /**
   * Posts the composed text on a background thread, while the pre and post steps run on the UI
   * thread to show the posting dialog and hand the result to the handler. An AsyncTask instance
   * runs only once, so twitterShare makes a new one for each post.
   */
  class UpdateTwitterStatus extends AsyncTask<String, String, TwitterShareResult> {

    private WeakReference<ActivityShare> activity;

    public UpdateTwitterStatus(ActivityShare activity) {
      this.activity = new WeakReference<ActivityShare>(activity);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      activity.get().showTwitterShareDialog(activity.get().getString(R.string.posting_to_twitter));
    }

    @Override
    protected TwitterShareResult doInBackground(String... args) {

      TwitterShareResult shareResult = new TwitterShareResult();

      // If the activity has been collected, the post is skipped and reported as failed.
      if (activity == null || activity.get() == null) {
        shareResult.isShareOk = false;
      } else {

        String status = args[0];
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(activity.get().consumerKey);
        builder.setOAuthConsumerSecret(activity.get().consumerSecret);

        // Signs with the token pair saved by saveTwitterInfo rather than the static client, so a
        // post works in a later session without logging in again.
        String access_token =
                SharePreferenceUtil.getInstance().getString(PREF_KEY_OAUTH_TOKEN);
        String access_token_secret =
                SharePreferenceUtil.getInstance().getString(PREF_KEY_OAUTH_SECRET);

        twitter4j.auth.AccessToken accessToken =
                new twitter4j.auth.AccessToken(access_token, access_token_secret);
        Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

        StatusUpdate statusUpdate = new StatusUpdate(status);

        // Attach the share icon as the tweet image
        InputStream is = getResources().openRawResource(R.raw.share_icon);
        // The raw resource stream is uploaded as the tweet's media under a fixed name.
        statusUpdate.setMedia("JD.ID", is);

        try {
          twitter4j.Status response = twitter.updateStatus(statusUpdate);

          Log.d("Status", response.getText());
        } catch (TwitterException e) {
          Log.d("Failed to post!", e.getMessage());
          shareResult.isShareOk = false;
          shareResult.exception = e;
          return shareResult;
        }

        shareResult.isShareOk = true;
      }

      return shareResult;
    }

    @Override
    protected void onPostExecute(final TwitterShareResult result) {
      // Both outcomes go through the handler, which hides the posting dialog; success also records
      // the tracking events and closes the panel.
      if (result != null && activity != null && activity.get() != null) {
        if (result.isShareOk) {

          if (mShareApp) {
            GoogleAnalyticsUtils.getInstance().SendEvent("My", "Result", "ShareAPP_Twitter", 0L);
          }

          BuriedPointUtils.share(getApplicationContext(), "Twitter", mShareApp ? "App" : mShareData.mSpuId);

          activity.get().handler.sendEmptyMessage(HANDLER_MSG_TWITTER_SHARE_FINISH);
        } else {
          Message msg = handler.obtainMessage();
          msg.what = HANDLER_MSG_TWITTER_SHARE_FAIL;
          msg.obj = result.exception;
          activity.get().handler.sendMessage(msg);
        }
      }

      // Clears the activity's reference to this finished task, so the next twitterShare starts
      // from an empty slot.
      if (activity != null && activity.get() != null
              && activity.get().updateTwitterStatus != null) {
        activity.get().updateTwitterStatus.cancel(true);
        activity.get().updateTwitterStatus = null;
      }

    }
  }

  /**
   * Carries the outcome from doInBackground to onPostExecute; exception is set only when
   * updateStatus threw.
   */
  public static class TwitterShareResult {
    boolean isShareOk;
    TwitterException exception;
  }

  /**
   * Created once and reused. Back can cancel it, but a touch outside cannot. Cancelling stops the
   * posting task and closes the panel, but only while a task is still referenced.
   */
  private void showTwitterShareDialog(String msg) {

    if (dialogShare == null) {
      dialogShare = new ProgressDialog(this);
    }

    dialogShare.setMessage(msg);
    dialogShare.setIndeterminate(false);
    dialogShare.setCancelable(true);
    dialogShare.setCanceledOnTouchOutside(false);
    dialogShare.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();

      }
    });

    dialogShare.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {

        dialog.dismiss();

        if (updateTwitterStatus != null) {
          updateTwitterStatus.cancel(true);
          updateTwitterStatus = null;
          finish();
        }
      }
    });

    dialogShare.show();
  }

  private void hideTwitterShareDialog() {
    if (dialogShare != null) {
      dialogShare.dismiss();
    }
  }

  /**
   * Same setup as the posting dialog, except that cancelling it always closes the panel.
   */
  private void showTwitterAuthDialog(String msg) {

    if (dialogAuth == null) {
      dialogAuth = new ProgressDialog(this);
    }

    dialogAuth.setMessage(msg);
    dialogAuth.setIndeterminate(false);
    dialogAuth.setCancelable(true);
    dialogAuth.setCanceledOnTouchOutside(false);
    dialogAuth.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();

      }
    });

    dialogAuth.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {

        dialog.dismiss();
        finish();
      }
    });

    dialogAuth.show();
  }

  private void hideTwitterAuthDialog() {
    if (dialogAuth != null) {
      dialogAuth.dismiss();
    }
  }

  /**
   * Static, so it keeps only a weak reference to the activity; each case that touches the activity
   * first checks that it is still reachable.
   */
  public static class MainHandler extends Handler {

    public WeakReference<ActivityShare> activity;

    public MainHandler(ActivityShare activity) {
      this.activity = new WeakReference<ActivityShare>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {

        case HANDLER_MSG_TWITTER_GET_AUTH_START:
          if (activity != null && activity.get() != null) {
            activity.get().showTwitterAuthDialog(
                    activity.get().getString(R.string.authing_to_twitter));
          }
          break;

        // Opens the web view at the token's authentication url; its result comes back to
        // onActivityResult with the web view request code.
        case HANDLER_MSG_TWITTER_LOGIN_GET_AUTH_TOKEN:
          RequestToken token = (RequestToken) msg.obj;
          if (activity != null && activity.get() != null) {
            activity.get().hideTwitterAuthDialog();
            // Generate authorization URL
            Intent i = new Intent(activity.get(), ShareTwitterWebViewActivity.class);
            // Pass this url to webview in order to load.
            i.putExtra(ShareTwitterWebViewActivity.EXTRA_URL, token.getAuthenticationURL());
            activity.get().startActivityForResult(i,
                    ACTIVITY_RESULT_CODE_SHARE_TWITTER_WEBVIEW_REQUEST_CODE);
          }
          break;

        // Used both for a failed request token and for a failed access-token exchange. It shows
        // the exception text when there is one, otherwise a generic auth failure message.
        case HANDLER_MSG_TWITTER_LOGIN_GET_AUTH_TOKEN_FAIL:
          Exception exceptionAuth = (Exception) msg.obj;
          if (activity != null && activity.get() != null) {
            activity.get().hideTwitterAuthDialog();
            if (exceptionAuth != null && !TextUtils.isEmpty(exceptionAuth.getMessage())) {
              activity.get().showMessage(exceptionAuth.getMessage());
            } else {
              activity.get().showMessage(
                      activity.get().getString(R.string.authing_to_twitter_fail));
            }
          }
          break;

        // Hides any posting dialog still open; twitterShare shows it again when the new task
        // starts.
        case HANDLER_MSG_TWITTER_SHARE_START:

          if (activity != null && activity.get() != null && activity.get().mShareData != null) {
            activity.get().hideTwitterShareDialog();
            activity.get().twitterShare();
          }
          break;

        case HANDLER_MSG_TWITTER_SHARE_FAIL:

          // Falls back to the generic failure text when there is no exception or its error message
          // is empty.
          TwitterException exceptionShareFail = (TwitterException) msg.obj;
          if (activity != null && activity.get() != null) {
            activity.get().hideTwitterShareDialog();
            if (exceptionShareFail != null
                    && !TextUtils.isEmpty(exceptionShareFail.getErrorMessage())) {
              activity.get().showMessage(exceptionShareFail.getMessage());
            } else {
              activity.get().showMessage(activity.get().getString(R.string.post_to_twitter_fail));
            }
          }
          break;

        // Shows the success text, then closes the dialog and the panel.
        case HANDLER_MSG_TWITTER_SHARE_FINISH:
          if (activity != null && activity.get() != null) {
            activity.get().showMessage(activity.get().getString(R.string.post_to_twitter_success));
            activity.get().hideTwitterShareDialog();
            activity.get().finish();
          }
          break;

        // Shows the exception's text, or a generic failure message when it has none.
        case HANDLER_MSG_TWITTER_LOGIN_MALFORMEDURLEXCEPTION:
          MalformedURLException malformedURLException = (MalformedURLException) msg.obj;
          if (activity != null && activity.get() != null) {
            if (malformedURLException != null
                    && !TextUtils.isEmpty(malformedURLException.getMessage())) {
              activity.get().showMessage(malformedURLException.getMessage());
            } else {
              activity.get().showMessage(activity.get().getString(R.string.post_to_twitter_fail));
            }
          }
          break;
        case HANDLER_MSG_TWITTER_LOGIN_IOEXCEPTION:
          // Shows the exception's text, or the generic auth failure message when it has none.
          IOException iOException = (IOException) msg.obj;
          if (activity != null && activity.get() != null) {
            if (iOException != null && !TextUtils.isEmpty(iOException.getMessage())) {
              activity.get().showMessage(iOException.getMessage());
            } else {
              activity.get().showMessage(activity.get().getString(R.string.authing_to_twitter_fail));
            }
          }
          break;
        default:
          break;
      }
    }
  }


}
