/*
 * Covers the app's crash handler, its analytics calls and the update download. The crash test
 * delays the report route and catches System.exit with a security manager. This lets it check that
 * the report reached the server before exit, and read the report's fields. The analytics test
 * reads back, through the recording SDK classes, what the app set at start, on login and for a
 * push-opened web page. The download tests hold the file's response on a latch to check the
 * progress notification, then check the install intent and the error path.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.appboy.Appboy;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityUpdateAppInfo;
import jd.cdyjy.overseas.market.indonesia.http.local.protocol.TDownloadFile;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySetting;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityWeb;

/** Crash reports, analytics and the download notification. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule run = AppRun.RULE;

    @Test
    public void crashIsReportedToTheServerBeforeTheAppCloses() throws Exception {
        AppRun.login();
        // Gives the package a known signature so the report's sid can be checked as its md5.
        Signature signature = new Signature("30820122");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // The server's stored reports; before lets the test pick out the new one.
        JsonArray reports = AppRun.server.data.getAsJsonArray("crashReports");
        int before = reports.size();
        // A slow network: the report takes longer than the second the handler waits before it ends the process.
        String path = "/client/clientlog/bug.action";
        server.Server.Handler report = AppRun.server.routes.get(path);
        AppRun.server.routes.put(path, call -> {
            Thread.sleep(1500);
            return report.handle(call);
        });
        // Holds the report count seen at exit; −1 means exit was never called.
        int[] atExit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                atExit[0] = reports.size();
                // Throwing stops System.exit from ending the test JVM; the exception comes back
                // out of uncaughtException.
                throw new SecurityException("exit");
            }
        });
        try {
            // Calls the app's default handler directly with a nested cause, as a thread dying
            // would.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("outer", new IllegalArgumentException("bad sku")));
            fail("the app did not close");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        // One new report was stored by the time exit was called, despite the delay.
        assertEquals(before + 1, atExit[0]);
        JsonObject sent = reports.get(before).getAsJsonObject();
        // The pin is followed by the simple name of the current activity.
        assertEquals("buyer ActivitySetting", sent.get("pin").getAsString());
        assertEquals(Md5EncryptUtil.md5(signature.toCharsString()), sent.get("sid").getAsString());
        assertEquals(ManifestUtil.getDeviceId(app), sent.get("mac").getAsString());
        assertEquals("1.0", sent.get("version").getAsString());
        String reason = sent.get("reason").getAsString();
        // Each cause in the chain appears as class and message followed by "-", and the whole text
        // stays under 3500 characters.
        assertTrue(reason, reason.startsWith("java.lang.IllegalStateException: outer-"));
        assertTrue(reason, reason.contains("java.lang.IllegalArgumentException: bad sku-"));
        assertTrue(reason.length() < 3500);
        List<String> hits = GoogleAnalyticsUtils.getInstance().getRecorded();
        assertTrue(hits.get(hits.size() - 1).startsWith("crash fatal java.lang.IllegalStateException: outer"));
        // Besides exiting, the handler finishes the open activity and kills its own process.
        assertTrue(setting.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void analyticsRecordStartUserPushPageAndSession() {
        AppsFlyerLib flyer = AppsFlyerLib.getInstance();
        // Set at app start, before any login.
        assertEquals("Rp", flyer.getProperty("currency"));
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), flyer.getProperty("android_id"));
        AppRun.login();
        Appboy boy = Appboy.getInstance(app);
        // The user id is the md5 of the pin, not the pin itself.
        assertEquals(BuriedPointUtils.getMd5("buyer"), boy.getUserId());
        // The page a web push opens, with the extras the push passes.
        Intent push = new Intent(app, ActivityWeb.class).putExtra("url", "https://m.market.example/sale")
                .putExtra("feature", false).putExtra("frompayonlie", false).putExtra("push", true);
        ActivityController<ActivityWeb> web = Robolectric.buildActivity(ActivityWeb.class, push).setup();
        // The session opened by the web page belongs to ActivityWeb.
        assertEquals(ActivityWeb.class.getName(), boy.getSessionActivity());
        assertEquals("homepage_promotion", boy.getLoggedEvents().get(boy.getLoggedEvents().size() - 1).first);
        assertEquals("Push", boy.getLoggedEvents().get(boy.getLoggedEvents().size() - 1).second.get("description"));
        assertEquals("af_homepage_promotion", flyer.getTrackedEvents().get(flyer.getTrackedEvents().size() - 1).first);
        assertEquals("Push", flyer.getTrackedEvents().get(flyer.getTrackedEvents().size() - 1).second.get("af_description"));
        // Stopping the page closes its session.
        web.pause().stop();
        assertNull(boy.getSessionActivity());
    }

    @Test
    public void downloadShowsProgressThenInstalls() throws Exception {
        // Holds the file's response, for up to 10 s, so the notification can be checked
        // mid-download.
        CountDownLatch release = new CountDownLatch(1);
        AppRun.server.routes.put("/test/update-2.0.apk", call -> {
            release.await(10, TimeUnit.SECONDS);
            return "PK update package";
        });
        // The download needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        EntityUpdateAppInfo info = new EntityUpdateAppInfo();
        info.data = new EntityUpdateAppInfo.Data();
        info.data.versionName = "2.0";
        info.data.downloadUrl = "https://api.market.example/test/update-2.0.apk";
        UpdateUtils.getInst().downloadApp(setting, info, new TDownloadFile(setting), false, false);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Notification shown = notifications.getNotification(NotifierUtils.ID_DOWNLOAD_NOTIFICATION);
        assertEquals(app.getString(R.string.dialog_download_title), shown.tickerText);
        // Tapping the notification opens the main activity.
        assertEquals(ActivityFragmentMain.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        NotifierUtils.getInst(setting).onProgressDownload(40); // as TDownloadFile reports it while reading
        // Applies the notification's remote views to read the progress text they show.
        TextView text = notifications.getNotification(0).contentView.apply(setting, null).findViewById(R.id.content_view_text);
        assertEquals("40%", text.getText().toString());

        // Lets the response through; the app then finishes the download and starts the installer.
        release.countDown();
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(NotifierUtils.STATUS_DOWNLOAD_FINISH, SharePreferenceUtil.getInstance().getInt(NotifierUtils.DOWNLOAD_STATUS_TAG));
        // The finished download removes its notification.
        assertNull(notifications.getNotification(0));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is named by version name plus the app's update suffix.
        assertTrue(install.getData().getPath().endsWith("2.0" + app.getString(R.string.update_app_suffixname)));
    }

    @Test
    public void downloadWithoutConnectionEndsInError() throws Exception {
        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // A one-slot array, because the anonymous listener can set only an effectively final
        // local.
        String[] failed = {null};
        new TDownloadFile(setting).startDownloadFile("update.apk", "update-2.0.apk", new TDownloadFile.OnApkDownloadLinstener() {
            public void onStartDownload() {
            }

            public void onProgressDownload(int progress) {
            }

            public void onFinishDownload(File apkFile) {
            }

            public void onErrorDownload(String fileName, Exception e) {
                failed[0] = e.getMessage();
            }
        });
        AppRun.until(() -> failed[0] != null);
        // With nothing prepared for this download, the error carries the network-exception tip
        // string.
        assertEquals(setting.getString(R.string.download_app_network_error_tips_network_exception), failed[0]);
    }
}
