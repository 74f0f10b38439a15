package jd.cdyjy.overseas.market.indonesia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.bumptech.glide.Glide;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.NotifierUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UpdateUtils;
import server.Server;

/** Test support: the server stand-in in this JVM, and driving screens as the system would. */
public final class AppRun {
    private AppRun() {
    }

    /** This test's server stand-in, a fresh one each test; null when market.server names another. */
    public static Server server;
    private static Boolean sExternal;

    /** Each test class's rule: start() before each test, stop() after it. */
    public static final TestRule RULE = (test, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            start();
            try {
                test.evaluate();
            } finally {
                stop();
            }
        }
    };

    /**
     * Starts a fresh server stand-in for this test, unless market.server named one before the first
     * test, and forgets what the app keeps in statics from earlier tests: screens and user in
     * AppConfig, local receivers, the database that DbHelper opened in the first test's files, and
     * the singletons holding an earlier test's context (language, download notifier, update dialogs).
     */
    private static synchronized void start() throws Exception {
        if (sExternal == null) {
            sExternal = System.getProperty(Server.SERVER) != null;
        }
        if (!sExternal) {
            if (server != null) {
                server.stop();
            }
            server = new Server().start(0);
            // This test's App built its queue before the setting named this server.
            HttpUtils.getInstance().init(RuntimeEnvironment.getApplication());
        }
        AppConfig.getInst().clear();
        forget(LocalBroadcastManager.class, "mInstance");
        forget(LanguageUtils.class, "sInstance");
        // App.onCreate applied the language through the last test's instance, to that test's app.
        LanguageUtils language = LanguageUtils.getInstance(RuntimeEnvironment.getApplication());
        language.changeLanguege(language.getCurrentLocale());
        NotifierUtils.inst = null;
        UpdateUtils.inst = null;
        DbHelper.clear();
        DbHelper.create(RuntimeEnvironment.getApplication());
    }

    /**
     * Cancels this test's requests and image loads: a late answer would change a screen of this test
     * while Robolectric sets up the next one, before the next app exists.
     */
    @SuppressWarnings("unchecked")
    private static void stop() throws Exception {
        HttpUtils.getInstance().getRequestQueue().cancelAll(request -> true);
        Glide.with(RuntimeEnvironment.getApplication()).onDestroy();
        Field running = AppConfig.class.getDeclaredField("mRuningActivitys");
        running.setAccessible(true);
        for (Activity activity : (List<Activity>) running.get(AppConfig.getInst())) {
            if (!activity.isDestroyed()) {
                Glide.with(activity).onDestroy();
            }
        }
    }

    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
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

    /** The shown text view holding exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps a label as a user does, on the drawn screen: the shown text (or picture described by it) and
     * the nearest view holding it that listens for clicks or checks itself (a check box, a radio button),
     * which must have a size a finger can hit.
     */
    public static void tap(View view, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        View shown = find(view, label);
        if (shown == null) {
            ArrayList<View> described = new ArrayList<>();
            view.findViewsWithText(described, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            for (View v : described) {
                if (v.isShown()) {
                    shown = v;
                    break;
                }
            }
        }
        if (shown == null) {
            throw new AssertionError("\"" + label + "\" is not shown");
        }
        View row = shown;
        while (!row.hasOnClickListeners() && !(row instanceof CompoundButton)) {
            if (!(row.getParent() instanceof View)) {
                throw new AssertionError("\"" + label + "\" is in nothing that listens for a tap");
            }
            row = (View) row.getParent();
        }
        if (row.getWidth() == 0 || row.getHeight() == 0) {
            throw new AssertionError("\"" + label + "\" is in a row of 0 px");
        }
        row.performClick();
    }

    public static void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
    }

    /** The text of the text view with this id under view (or in the activity). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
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
