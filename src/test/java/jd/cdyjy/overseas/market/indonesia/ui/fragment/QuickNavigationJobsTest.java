/*
 * Drives the product specification page's secondary navigation under Robolectric, then checks the
 * announcement page. Clicking the first entry of the navigation container brings up a button
 * group. Each of its home, category and my buttons must give an intent whose "Tab" extra names the
 * matching tab of the main activity. The intent from the last button, my, is then used to build
 * ActivityFragmentMain, and FragmentMine must be the visible fragment. The share button must start
 * ActivityShare with the ShareData the page was opened with.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.ShareData;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAnnouncement;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityProductSpecification;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityShare;

/** The quick navigation over a product page, and the announcement page. */
@RunWith(RobolectricTestRunner.class)
public class QuickNavigationJobsTest {
    @Rule
    public final TestRule run = AppRun.RULE;

    @Test
    public void quickNavigationOpensMainOnItsTabAndShares() throws Exception {
        ShareData share = new ShareData("Nova X1", "A bright phone", "https://m.market.example/product/1001", "https://img.market.example/img/p1001-1.png");
        // The product id and ShareData go in as extras; the share assertions below read the title
        // back from this same ShareData.
        Intent intent = new Intent().putExtra(ActivityProductSpecification.EXTRA_PRODUCT_ID, 1001L)
                .putExtra(ActivityProductSpecification.EXTRA_SHARE_DATA, share);
        FragmentActivity page = Robolectric.buildActivity(ActivityProductSpecification.class, intent).setup().get();
        // Child 0 of the container is the entry whose click makes buttonGroups appear, as the
        // waits in the loop expect.
        View more = ((ViewGroup) page.findViewById(R.id.secondaryNavigationItemContainer)).getChildAt(0);
        // The two arrays pair by index: home opens acyt_fragment_main_home, category opens
        // acyt_fragment_main_classification, my opens acyt_fragment_main_me.
        int[] buttons = {R.id.home, R.id.category, R.id.my};
        int[] tabs = {R.id.acyt_fragment_main_home, R.id.acyt_fragment_main_classification, R.id.acyt_fragment_main_me};
        Intent main = null;
        more.performClick();
        for (int i = 0; i < buttons.length; i++) {
            // Waiting before each lookup lets the group from the click be attached; findViewById
            // would otherwise give null for the button.
            AppRun.until(() -> page.findViewById(R.id.buttonGroups) != null);
            main = HomeJobsTest.tap(page.findViewById(buttons[i]));
            // Default 0 matches no tab id, so a missing "Tab" extra fails here.
            assertEquals(tabs[i], main.getIntExtra("Tab", 0));
        }
        // Only the intent from the last pass, the my button, is built into a main activity.
        FragmentActivity mine = (FragmentActivity) Robolectric.buildActivity(ActivityFragmentMain.class, main).setup().get();
        assertTrue(mine.getSupportFragmentManager().findFragmentByTag(FragmentMine.class.getName()).isVisible());
        Intent shared = HomeJobsTest.tap(page.findViewById(R.id.share));
        assertEquals(ActivityShare.class.getName(), shared.getComponent().getClassName());
        assertEquals("Nova X1", ((ShareData) shared.getSerializableExtra(ShareData.class.getName())).mTitle);
        // After share, the button group must leave the page.
        AppRun.until(() -> page.findViewById(R.id.buttonGroups) == null);
    }

    @Test
    public void announcementShowsItsContent() throws Exception {
        Intent intent = new Intent().putExtra("content", "Free shipping this week");
        // AppRun.screen gives a text of the page with entries in the form "view id name: text",
        // which is what the contains check relies on.
        assertTrue(AppRun.screen(Robolectric.buildActivity(ActivityAnnouncement.class, intent).setup().get())
                .contains("acty_announcement_content: Free shipping this week"));
    }
}
