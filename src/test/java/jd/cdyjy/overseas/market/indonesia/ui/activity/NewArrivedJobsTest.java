/*
 * Checks the new-arrivals list that ActivityNewArrived shows for module 14, loaded in pages of 10.
 * The tall h3000dp screen lets a whole page lay out at once. The first test checks order, prices,
 * paging, opening a product and the bar's search item. The second checks that a page answered with
 * "0"/"busy" is requested again on the next pull.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.HomeJobsTest;
import server.Server;

/** The new-arrivals list as the home module's "see all" opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class NewArrivedJobsTest {
    @Rule
    public final TestRule run = AppRun.RULE;

    /** The first item of the navigation bar's right side, as a finger taps it. */
    static Intent tapBarItem(Activity activity) {
        // Child 0 of the right-side container; the helper returns the intent that the tap starts.
        return HomeJobsTest.tap(((ViewGroup) activity.findViewById(R.id.secondaryNavigationItemContainer)).getChildAt(0));
    }

    @Test
    public void pagesOfTenNewestFirstWithPrices() throws Exception {
        Activity list = Robolectric.buildActivity(ActivityNewArrived.class, new Intent().putExtra("moduleid", 14L)).setup().get();
        // The dump prints a product's name with its price on the next, indented line.
        AppRun.until(() -> AppRun.screen(list).contains("Dapur Rice Cooker 1.8L\n  item_goods_price: Rp 399.000"));
        String first = AppRun.screen(list);
        // Newest items come first; the tote bag is not on the first page of 10.
        assertTrue(first.indexOf("Nova X1 Pro 128GB") < first.indexOf("Floral Summer Dress"));
        assertTrue(first.contains("Clear Phone Case X1") && !first.contains("Leather Tote Bag"));
        View pull = list.findViewById(R.id.pull);
        ListView rows = (ListView) ((PullToRefreshListView) pull).getRefreshableView();
        rows.setSelection(9);
        // Waits until the list is at its end, so the pull asks for the next page.
        AppRun.until(() -> !rows.canScrollVertically(1));
        HomeJobsTest.pull(pull, -600);
        AppRun.until(() -> {
            // Rows are added after the load, so each check selects row 11 again to bring the new
            // rows into view.
            rows.setSelection(11);
            return AppRun.screen(list).contains("Dapur Steel Pan Set\n  item_goods_price: Rp 520.000");
        });
        View row = AppRun.find(rows, "Leather Tote Bag");
        // Row id 0 is passed, but the started intent still carries 1009 for the tote bag.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        assertEquals(1009, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getLongExtra("ProductId", 0));
        // The bar's first item opens ActivitySearch.
        assertEquals(ActivitySearch.class.getName(), tapBarItem(list).getComponent().getClassName());
    }

    @Test
    public void aPageAnsweredWithAFailureCodeIsAskedForAgain() throws Exception {
        Activity list = Robolectric.buildActivity(ActivityNewArrived.class, new Intent().putExtra("moduleid", 14L)).setup().get();
        AppRun.until(() -> AppRun.screen(list).contains("Clear Phone Case X1"));
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pull);
        ListView rows = pull.getRefreshableView();
        rows.setSelection(9);
        AppRun.until(() -> !rows.canScrollVertically(1));
        // The page answered with "0"/"busy" ends the refresh without adding rows.
        Server.Handler discover = AppRun.server.routes.put("/home/discover", call -> Server.answer("0", "busy"));
        HomeJobsTest.pull(pull, -600);
        AppRun.until(() -> !pull.isRefreshing());
        AppRun.server.routes.put("/home/discover", discover);
        // With the route restored, the same pull loads the second page, so the tote bag appears.
        HomeJobsTest.pull(pull, -600);
        AppRun.until(() -> {
            rows.setSelection(11);
            return AppRun.screen(list).contains("Leather Tote Bag");
        });
    }
}
