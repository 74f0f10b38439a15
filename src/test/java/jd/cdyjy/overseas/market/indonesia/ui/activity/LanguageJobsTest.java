package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** Issue 4: a language chosen from Mine or from Settings; the app comes back to main in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobsTest {
    @Rule
    public final TestRule run = AppRun.RULE;

    /** Main as the restart intent opens it, in its language. */
    private static String mainLanguage(Intent restart) {
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        Activity main = Robolectric.buildActivity(ActivityFragmentMain.class, restart).setup().get();
        return main.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void chineseFromMineThenEnglishFromSettings() throws Exception {
        HomeJobsTest.main("Home Living");
        assertNotNull(DbHelper.queryCacheByKey(FragmentHome.class.getName()));
        Activity language = Robolectric.buildActivity(ActivityLanguage.class).setup().get();
        View done = ((ViewGroup) language.findViewById(R.id.secondaryNavigationItemContainer)).getChildAt(0);
        TextView indonesian = (TextView) language.findViewById(R.id.activit_language_id);
        assertNotNull(indonesian.getCompoundDrawables()[2]);
        indonesian.performClick();
        assertFalse(done.isEnabled());
        language.findViewById(R.id.activit_language_zh).performClick();
        assertTrue(done.isEnabled());
        Intent restart = HomeJobsTest.tap(done);
        assertNull(DbHelper.queryCacheByKey(FragmentHome.class.getName()));
        assertEquals("zh", mainLanguage(restart));

        Activity settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settings.findViewById(R.id.activity_setting_change_language).performClick();
        AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("en", mainLanguage(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        assertEquals("en", LanguageUtils.getInstance(language).getCurrentLanguage());
    }
}
