/*
 * Tests for push handling. Each message is delivered straight into MyGcmListenerService, and the
 * test reads the newest notification from the shadow NotificationManager. It then either fires the
 * notification's PendingIntent or reads the intent saved in it, to check which screen opens. Token
 * registration runs RegistrationIntentService by hand, once after AppRun.login and once with the
 * intent that sign-out starts. Each time it polls the pushTokens object in AppRun.server's data
 * until the upload lands.
 */
package jd.cdyjy.overseas.market.indonesia.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityProductDetail;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySetting;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityWeb;

/** Push: a message becomes a notification whose tap opens its screen; the device's token is registered per user. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    @Rule
    public final TestRule run = AppRun.RULE;

    /** Delivers one message as the push service would, and returns the notification it posted last. */
    private static Notification push(String data) {
        // The "from" extra is the topic the registration test later expects the token to be
        // subscribed to; "data" carries the JSON string the service parses.
        Intent message = new Intent().putExtra("from", "/topics/jdoverseasmarket").putExtra("data", data);
        // create() followed by startCommand with flags 0 and start id 1 hands the intent to the
        // service. The notification list is read right after, with no wait.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        List<Notification> all = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        // Returns the newest entry. If nothing was posted, size() - 1 is -1 and get throws, which
        // fails the test.
        return all.get(all.size() - 1);
    }

    @Test
    public void productMessageOpensProductDetail() throws Exception {
        // msg is form-encoded: '+' becomes a space, %3A a colon and %25 a percent sign, which
        // gives the "Nova X1: 10% off" asserted below. t is 2 with both pid and kid present.
        Notification n = push("{\"msg\":\"Nova+X1%3A+10%25+off\",\"t\":2,\"pid\":1001,\"kid\":100101}");
        assertEquals("Nova X1: 10% off", shadowOf(n).getContentText());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), shadowOf(n).getContentTitle());
        n.contentIntent.send();
        Activity detail = AppRun.next();
        assertTrue(detail instanceof ActivityProductDetail);
        // The kid value, not pid, arrives as the SkuId extra.
        assertEquals(100101L, detail.getIntent().getLongExtra("SkuId", 0));
        AppRun.until(() -> AppRun.screen(detail).contains("Nova X1 Smartphone 64GB"));
    }

    @Test
    public void webMessageOpensItsPageAndOthersOpenMain() throws Exception {
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it, so no
        // activity starts here.
        Intent web = shadowOf(push("{\"msg\":\"Sale\",\"t\":1,\"m\":\"https://m.market.example/sale\"}").contentIntent).getSavedIntent();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.market.example/sale", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("push", false));
        // A web message without its page, a product message without its product: main, each its own notification.
        for (String data : new String[]{"{\"msg\":\"Hi\",\"t\":1}", "{\"msg\":\"Hi\",\"t\":2,\"kid\":5}"}) {
            Intent main = shadowOf(push(data).contentIntent).getSavedIntent();
            assertEquals(ActivityFragmentMain.class.getName(), main.getComponent().getClassName());
        }
        // Three messages leave three notifications, so none of them replaced an earlier one.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void loginRegistersTheTokenAndSignOutClearsIt() throws Exception {
        AppRun.login();
        Intent afterLogin = new Intent(RuntimeEnvironment.getApplication(), RegistrationIntentService.class);
        Robolectric.buildIntentService(RegistrationIntentService.class, afterLogin).create().handleIntent();
        // Asks for the token with the same sender id and scope as the app, so this is the key the
        // server should have stored.
        String token = InstanceID.getInstance(RuntimeEnvironment.getApplication()).getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        JsonObject tokens = AppRun.server.data.getAsJsonObject("pushTokens");
        // tokens is the live server object, so polling sees the app's upload when it arrives.
        AppRun.until(() -> tokens.has(token));
        assertEquals("buyer", tokens.get(token).getAsString());
        assertEquals("[/topics/jdoverseasmarket]", GcmPubSub.getInstance(RuntimeEnvironment.getApplication()).getTopics(token).toString());

        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        AppRun.tap(setting, setting.getString(R.string.setting_acty_sign_out));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppRun.tap(confirm.getWindow().getDecorView(), setting.getString(R.string.dialog_ok));
        // The shadow application only records a started service, so the test runs the sign-out
        // intent itself below.
        Intent signOut = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("buyer", signOut.getStringExtra("logoutpin"));
        Robolectric.buildIntentService(RegistrationIntentService.class, signOut).create().handleIntent();
        // After sign-out the token's entry stays but its value becomes an empty string.
        AppRun.until(() -> tokens.get(token).getAsString().isEmpty());
    }
}
