package jd.cdyjy.overseas.market.indonesia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import server.Server;

/** Test support: the server stand-in in this JVM, and driving screens as the system would. */
public final class AppRun {
    private AppRun() {
    }

    /** The server stand-in of this JVM; null when market.server named another one first. */
    public static Server server;

    /**
     * Starts the server stand-in once per JVM, unless market.server already names one, and forgets
     * the screens and user of earlier tests, which the app keeps in a static AppConfig.
     */
    public static synchronized void start() throws Exception {
        if (server == null && System.getProperty(Server.SERVER) == null) {
            server = new Server().start(0);
        }
        AppConfig.getInst().clear();
    }

    /** Signs the data file's user in as the login screen leaves it: server token, stored row, pin. */
    public static UserInfo login() {
        String token = "token-" + System.nanoTime();
        server.find("users", "pin", "buyer").addProperty("token", token);
        UserInfo user = new UserInfo();
        user.pin = "buyer";
        user.t = user.token = token;
        user.systoken = "sysToken";
        DbHelper.saveTbUser(UserInfo.entity2TbObject(user));
        AppConfig.getInst().setUserInfo(user);
        SharePreferenceUtil.getInstance().putString("pin", user.pin);
        return user;
    }

    /** Runs the main looper and its clock until the condition holds, for ten seconds at most. */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the app started last, with its intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The visible texts of a screen, a line each, with their view ids. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0x7f000000 ? view.getResources().getResourceEntryName(view.getId()) : "";
            out.append("  ").append(id).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
