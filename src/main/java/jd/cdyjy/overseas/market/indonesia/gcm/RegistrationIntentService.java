/*
 * Gets a push registration token for the device and reports it to the app's server. onHandleIntent
 * fetches the token from InstanceID and calls sendRegistrationToServer, then subscribeTopics
 * subscribes the token to each topic. When the intent carries a "logoutpin" extra, the server gets
 * a clear request; otherwise it gets the token along with the current login, if any. Server
 * requests are tagged with their request class name so that onDestroy can cancel any that are
 * still pending. Any exception in the sequence is logged, and the remaining steps are skipped.
 */
package jd.cdyjy.overseas.market.indonesia.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.ClearUserInfo;
import jd.cdyjy.overseas.market.indonesia.http.request.PostUserInfo;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"jdoverseasmarket"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received");
            // Runs before subscribing, so a topic subscription failure cannot stop the token
            // report. If this call throws, subscription is skipped.
            sendRegistrationToServer(token, intent.getStringExtra("logoutpin"));
            subscribeTopics(token);

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    private void sendRegistrationToServer(String token, String logoutpin) {

        // A non-empty logoutpin sends the token together with that pin to the clear-user request
        // instead of the post-user request.
        if (!TextUtils.isEmpty(logoutpin)) {
            ClearUserInfo clearUserInfo = new ClearUserInfo(new RequestListener<EntityBase>() {
                @Override
                public void onResponse(EntityBase data) {

                }
            }, new ErrorRequestListener<Exception>() {
                @Override
                public void onErrorResponse(Exception error) {

                }
            });
            clearUserInfo.putParams(token, logoutpin, "2");
            HttpUtils.getInstance().StringRequestGet(clearUserInfo, false, ClearUserInfo.class.getName());
        } else {
            PostUserInfo postUserInfo = new PostUserInfo(new RequestListener<EntityBase>() {
                @Override
                public void onResponse(EntityBase data) {

                }
            }, new ErrorRequestListener<Exception>() {
                @Override
                public void onErrorResponse(Exception error) {

                }
            });
            // When logged in, the stored user's session token and pin go along with the push
            // token; otherwise both are sent as empty strings.
            if (AppConfig.getInst().isLogin()) {
                UserInfo info = AppConfig.getInst().getUserInfo();
                postUserInfo.putParams(token, info.token, info.pin, "2");
            } else {
                postUserInfo.putParams(token, "", "", "2");
            }

            // The class name doubles as the request tag that onDestroy cancels by.
            HttpUtils.getInstance().StringRequestGet(postUserInfo, false, PostUserInfo.class.getName());
        }

    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Topic names get the "/topics/" prefix, so "jdoverseasmarket" is subscribed as
            // "/topics/jdoverseasmarket". An IOException here ends the loop and is caught in
            // onHandleIntent.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.getInstance().cancelRequest(ClearUserInfo.class.getName());
        HttpUtils.getInstance().cancelRequest(PostUserInfo.class.getName());
    }
}
