/*
 * Checks that switching language from the Mine tab or from Settings restarts the app in that
 * language. The test opens main through HomeJobsTest, goes to Mine, and builds ActivityLanguage
 * from the intent that the tap returns. Choosing Chinese and pressing done clears the cached home
 * data and yields a restart intent. restarted() checks that intent's flags and builds main from
 * it. The new main must show Chinese tab labels and the Chinese tab names from the server data.
 * Choosing item 1 in the Settings dialog restarts in English.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentHome;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.HomeJobsTest;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;

/** A language chosen from Mine or from Settings; the app and its server calls come back to main in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobsTest {
    @Rule
    public final TestRule run = AppRun.RULE;

    /** Main as the restart intent opens it. */
    private static Activity restarted(Intent restart) {
        // Exact equality, so the restart intent carries these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        return Robolectric.buildActivity(ActivityFragmentMain.class, restart).setup().get();
    }

    private static String language(Activity activity) {
        // The first locale in the activity's own configuration, which is the language its
        // resources load in.
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void chineseFromMineThenEnglishFromSettings() throws Exception {
        Activity main = HomeJobsTest.main("Home Living");
        // Home data is cached before the switch, so the later null check shows the switch cleared
        // it.
        assertNotNull(DbHelper.queryCacheByKey(FragmentHome.class.getName()));
        HomeJobsTest.tap(AppRun.find(main.getWindow().getDecorView(), main.getString(R.string.main_tab_mine)));
        AppRun.until(() -> AppRun.find(main.getWindow().getDecorView(), main.getString(R.string.language_id)) != null);
        // Robolectric does not launch the started activity, so the test builds it from the
        // returned intent.
        Intent open = HomeJobsTest.tap(AppRun.find(main.getWindow().getDecorView(), main.getString(R.string.language_id)));
        Activity language = Robolectric.buildActivity(ActivityLanguage.class, open).setup().get();
        View done = ((ViewGroup) language.findViewById(R.id.secondaryNavigationItemContainer)).getChildAt(0);
        TextView indonesian = AppRun.find(language.getWindow().getDecorView(), language.getString(R.string.language_id));
        // The end-side compound drawable marks Indonesian as the current language.
        assertNotNull(indonesian.getCompoundDrawables()[2]);
        indonesian.performClick();
        // Choosing the language already in use leaves done disabled; only a different choice
        // enables it.
        assertFalse(done.isEnabled());
        AppRun.tap(language, language.getString(R.string.language_zh));
        assertTrue(done.isEnabled());
        Intent restart = HomeJobsTest.tap(done);
        assertNull(DbHelper.queryCacheByKey(FragmentHome.class.getName()));
        Activity chinese = restarted(restart);
        assertEquals("zh", language(chinese));
        // Expected labels come from a context forced to Locale.CHINA, independent of the restarted
        // activity.
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.setLocale(Locale.CHINA);
        Context zh = main.createConfigurationContext(config);
        int[] tabs = {R.id.acyt_fragment_main_home, R.id.acyt_fragment_main_classification, R.id.acyt_fragment_main_shopcar, R.id.acyt_fragment_main_me};
        int[] labels = {R.string.main_tab_home, R.string.main_tab_categories, R.string.main_tab_cart, R.string.main_tab_mine};
        for (int i = 0; i < tabs.length; i++) assertEquals(zh.getString(labels[i]), AppRun.text(chinese, tabs[i]));
        for (JsonElement tab : AppRun.server.data.getAsJsonObject("home").getAsJsonArray("tabs")) {
            String name = tab.getAsJsonObject().get("nameZh").getAsString();
            // Each home tab's nameZh must appear in the screen dump after a colon, the way the
            // dump prints a view's text.
            AppRun.until(() -> AppRun.screen(chinese).contains(": " + name));
        }

        Activity settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        AppRun.tap(settings, settings.getString(R.string.setting_acty_change_language));
        AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 of the dialog is the one that yields "en", as both assertions below check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("en", language(restarted(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())));
        // The stored current language is also "en", not just the restarted activity's locale.
        assertEquals("en", LanguageUtils.getInstance(language).getCurrentLanguage());
    }
}
