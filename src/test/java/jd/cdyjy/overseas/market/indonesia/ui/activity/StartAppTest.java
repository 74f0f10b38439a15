/*
 * Checks which screen follows the launcher activity, ActivityFlash, as chosen by two preference
 * values. launch() starts the flash screen, waits for it to finish and returns the activity it
 * started. With no preferences set, the guide pager shows, and its start button on page index 2
 * leads to main. With showViewpager true and the stored version equal to the app's version name,
 * main follows directly.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;

/** The start: the launcher shows the guide on a first run and main on a later one. Also the README's start. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Rule
    public final TestRule run = AppRun.RULE;

    private static Activity launch() throws Exception {
        final ActivityFlash flash = Robolectric.buildActivity(ActivityFlash.class).setup().get();
        // The flash screen finishes itself once it hands off, so the test waits for that before
        // taking the started activity.
        AppRun.until(flash::isFinishing);
        return AppRun.next();
    }

    @Test
    public void firstRunShowsTheGuideThenMain() throws Exception {
        Activity guide = launch();
        assertTrue(guide instanceof ActivityFlashViewPager);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.acty_flash_viewpager);
        pager.setCurrentItem(2, false);
        String start = guide.getString(R.string.flash_viewpager_start);
        // Waits until the start button exists on the pager and has been laid out with a height
        // before tapping it.
        AppRun.until(() -> AppRun.find(pager, start) != null && AppRun.find(pager, start).getHeight() > 0);
        AppRun.tap(guide, start);
        Activity main = AppRun.next();
        assertTrue(main instanceof ActivityFragmentMain);
        // Prints main's screen text to the test output; nothing is asserted on it.
        System.out.println(AppRun.screen(main));
    }

    @Test
    public void laterRunGoesStraightToMain() throws Exception {
        SharePreferenceUtil.getInstance().putBoolean("showViewpager", true);
        // The flag set above only skips the guide together with a version equal to the running
        // app's version name.
        SharePreferenceUtil.getInstance().putString("viewpager_version", ManifestUtil.getVersionName(RuntimeEnvironment.getApplication()));
        Activity main = launch();
        assertTrue(main instanceof ActivityFragmentMain);
        System.out.println(AppRun.screen(main));
    }
}
