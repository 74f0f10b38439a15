/*
 * Turns incoming push messages into system notifications that open a screen when tapped.
 * onMessageReceived takes the "data" string from the message bundle and passes it to
 * sendNotification. sendNotification parses it as JSON, picks a target screen and posts a
 * notification whose id comes from a counter kept in shared preferences. Each call reads that
 * counter, uses it and writes it back incremented, so consecutive messages get distinct ids. Any
 * exception thrown on this path is swallowed in onMessageReceived.
 */
package jd.cdyjy.overseas.market.indonesia.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import java.net.URLDecoder;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityProductDetail;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityWeb;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;

import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("data");
        try {
            sendNotification(message);
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so two messages handled by this instance cannot read the same "notifyid" before
     * either one writes it back. An empty or null payload posts nothing and leaves the counter
     * unchanged.
     */
    private synchronized void sendNotification(String obj) {
        if (TextUtils.isEmpty(obj))
            return;

        int type = -1;
        long kid = -1, pid = -1;
        String url = "";
        String msg = "";

        // Keys are read one at a time, so if a later key fails to parse, the values already read
        // are kept and the rest stay at their defaults of -1 or empty.
        try {
            JSONObject jsobj = new JSONObject(obj);
            if (jsobj.has("msg")) {
                msg = jsobj.getString("msg");
                // msg arrives URL-encoded in the payload, so "Hello%20World" is shown as "Hello
                // World".
                msg = URLDecoder.decode(msg, "UTF-8");
            }
            if (jsobj.has("m")) {
                url = jsobj.getString("m");

            }

            if (jsobj.has("t")) {
                type = jsobj.getInt("t");
            }
            if (jsobj.has("kid")) {
                kid = jsobj.getLong("kid");
            }

            if (jsobj.has("pid")) {
                pid = jsobj.getLong("pid");
            }

        } catch (Exception ex) {
        }

        Intent intent;
        // Routing: t=1 opens the web screen only when m is non-empty, and t=2 opens product detail
        // only when pid is above 0, passing kid even when it was absent and is still -1. Anything
        // else opens the main screen.
        if (type == 1 && !TextUtils.isEmpty(url)) {
            intent = new Intent(this, ActivityWeb.class);
            intent.putExtra("url", url);
            intent.putExtra("feature", false);
            intent.putExtra("frompayonlie", false);
            intent.putExtra("push", true);
        } else if (type == 2 && pid > 0) {
            intent = new Intent(this, ActivityProductDetail.class);
            intent.putExtra("ProductId", pid);
            intent.putExtra("SkuId", kid);
        } else {
            intent = new Intent(this, ActivityFragmentMain.class);
        }
        int id = SharePreferenceUtil.getInstance().getInt("notifyid");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same id is the request code here and the notification id below. With notifyid 5,
        // this message uses 5 for both and stores 6. Distinct request codes stop
        // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification's pending
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && pendingIntent != null) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION);
            notificationManager.notify(id, new NotificationCompat.Builder(
                    MyGcmListenerService.this)
                            .setLargeIcon(getBitmap(R.drawable.icon))
                            .setSmallIcon(R.drawable.ic_status_bar_notify)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent).build()
            );
        }
        id++;
        SharePreferenceUtil.getInstance().putInt("notifyid", id);

    }

    /**
     * Returns null instead of throwing when the resource cannot be decoded, including on
     * OutOfMemoryError.
     */
    private Bitmap getBitmap(int resId) {

        Bitmap b = null;
        try {
            b = BitmapFactory.decodeResource(getResources(), resId);
        } catch (OutOfMemoryError ex) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return b;
    }


}
