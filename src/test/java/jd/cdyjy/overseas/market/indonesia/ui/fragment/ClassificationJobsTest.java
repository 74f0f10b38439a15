/*
 * Drives the category tab of the main activity, opened through tab() with the "Tab" extra. It
 * checks the brand wall and the three category levels against the server and the DbHelper tables
 * that store them. The first test walks from a first-level category to a third-level one, and from
 * a brand-wall tile, into the goods list, checking the extras sent. The second removes server
 * routes to raise the no-network prompt, restores them and pulls to retry. It then shows that
 * fresh stored rows serve without the server, while rows given an old datetime lead to a new
 * request.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import static jd.cdyjy.overseas.market.indonesia.ui.activity.GoodsListJobsTest.pull;
import static jd.cdyjy.overseas.market.indonesia.ui.activity.GoodsListJobsTest.shown;
import static jd.cdyjy.overseas.market.indonesia.ui.activity.GoodsListJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityGoodsList;
import server.Server;

/** The category tab: brand wall and three category levels from the server, saved, opening the goods list. */
@RunWith(RobolectricTestRunner.class)
public class ClassificationJobsTest {
    @Rule
    public final TestRule run = AppRun.RULE;

    /**
     * Builds a new main activity on each call, so a test can call it again to re-read what was
     * stored.
     */
    private static Activity tab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragmentMain.class)
                .putExtra("Tab", R.id.acyt_fragment_main_classification);
        return Robolectric.buildActivity(ActivityFragmentMain.class, intent).setup().get();
    }

    @Test
    public void levelsLoadAreSavedAndOpenTheGoodsList() throws Exception {
        Activity main = tab();
        AdapterView<?> first = (AdapterView<?>) main.findViewById(R.id.fragment_category_first_list);
        AdapterView<?> wall = (AdapterView<?>) main.findViewById(R.id.fragment_category_gridview);
        // The first-level list counts one entry more than the three saved first-level rows.
        AppRun.until(() -> first.getCount() == 4 && DbHelper.getCategoryFirsts().size() == 3 && DbHelper.getBrandWalls().size() == 4);
        assertEquals(4, wall.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_category_brandwall).getVisibility());

        // Tapping a first-level entry loads its lower levels: two third-level rows under 12 and
        // two second-level rows under 1.
        tap(main, "Electronics");
        AppRun.until(() -> DbHelper.getCategoryThirds(12).size() == 2);
        assertEquals(2, DbHelper.getCategorySeconds(1).size());
        assertTrue(AppRun.screen(main).contains("Headphones"));
        tap(main, "Smartphones");
        ActivityGoodsList list = (ActivityGoodsList) AppRun.next();
        // The goods list receives the tapped category as the string "1_111".
        assertEquals("1_111", list.getIntent().getStringExtra("category"));
        AppRun.until(() -> shown(list) == 2);

        tap(main, main.getString(R.string.label_brand_wall));
        // The tile at position 1 opens the goods list with brandId 2.
        wall.performItemClick(wall.getChildAt(1), 1, 1);
        ActivityGoodsList brand = (ActivityGoodsList) AppRun.next();
        assertEquals(2L, brand.getIntent().getLongExtra("brandId", 0));
        AppRun.until(() -> shown(brand) == 1);
        assertTrue(AppRun.screen(brand).contains("Sonik Wireless Headphones"));
    }

    @Test
    public void noNetworkPromptRetriesAndADayOldCacheIsFetchedAgain() throws Exception {
        // remove() returns the handler, which is put back below to let the retry succeed.
        Server.Handler firsts = AppRun.server.routes.remove("/category/first");
        Activity main = tab();
        View prompt = main.findViewById(R.id.no_data_layout_firstlevel);
        AppRun.until(() -> prompt.getVisibility() == View.VISIBLE && AppRun.screen(main).contains(main.getString(R.string.no_network_short_tips)));
        AppRun.server.routes.put("/category/first", firsts);
        // The prompt itself is pull-to-refresh, and pulling it retries the request.
        pull(main, (PullToRefreshBase<?>) prompt, false);
        AdapterView<?> first = (AdapterView<?>) main.findViewById(R.id.fragment_category_first_list);
        AppRun.until(() -> first.getCount() == 4 && DbHelper.getCategoryFirsts().size() == 3);
        assertEquals(View.GONE, prompt.getVisibility());

        // Fresh rows serve without the server; a day-old first level asks it again.
        AppRun.server.routes.remove("/brand/wall");
        AppRun.server.routes.remove("/category/first");
        Activity cached = tab();
        // Both routes are gone, so these four entries can only come from the stored rows.
        AppRun.until(() -> ((AdapterView<?>) cached.findViewById(R.id.fragment_category_first_list)).getCount() == 4);
        // Gives every first-level row an old fixed datetime, so the next tab treats them as stale,
        // asks the removed route and shows the no-network tips.
        DbHelper.db().execNonQuery("UPDATE category_first SET datetime = '2020-01-01 00:00:00'");
        Activity stale = tab();
        AppRun.until(() -> AppRun.screen(stale).contains(stale.getString(R.string.no_network_short_tips)));
    }
}
