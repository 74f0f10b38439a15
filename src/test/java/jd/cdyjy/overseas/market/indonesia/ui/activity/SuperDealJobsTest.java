/*
 * Exercises the super deal through the server's home.superDeal JSON, edited in place so the app's
 * next request sees each change. beginIn sets the start time relative to the current Jakarta wall
 * clock, and that decides whether the deal counts as running or upcoming. The tests cover the deal
 * screen's prices, sale rates and countdown, the refresh on resume, the product page price, and
 * buy-now leading to verification. They also cover the upcoming deal appearing on home and the
 * result screen for its four types. The tall-screen qualifier lets every item lay out.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.HomeJobsTest;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

/** The super deal, on the home module and on its own screen; its times follow the stand-in's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SuperDealJobsTest {
    /**
     * A live reference into the server's data, so edits made through item() or beginIn are what
     * the server returns afterwards.
     */
    private JsonObject deal;

    @Rule
    public final TestRule run = AppRun.RULE;

    @Before
    public void start() throws Exception {
        // Fetched again before each test, so every test edits the data its own rule run provides.
        deal = AppRun.server.data.getAsJsonObject("home").getAsJsonObject("superDeal");
    }

    /**
     * Returns the i-th entry of the deal's items array, also live.
     */
    private JsonObject item(int i) {
        return deal.getAsJsonArray("items").get(i).getAsJsonObject();
    }

    /** The deal starts that many minutes from now (negative: began that long ago). */
    private void beginIn(int minutes) {
        // Only hours and minutes are kept, and LocalTime wraps past midnight: at 14:30
        // beginIn(-60) gives "13:30", while at 00:30 it gives "23:30".
        deal.addProperty("begin", LocalTime.now(ZoneId.of("Asia/Jakarta")).plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm")));
    }

    @Test
    public void runningDealCountsDownToItsEndAndRefreshesSalesOnResume() throws Exception {
        // An hour since the start, so the deal runs and the countdown shows "hour: 1".
        beginIn(-60);
        ActivityController<ActivitySuperDeal> controller = Robolectric.buildActivity(ActivitySuperDeal.class).setup();
        Activity deals = controller.get();
        AppRun.until(() -> AppRun.screen(deals).contains("Sonik Wireless Headphones\n  price: Rp 599.000\n  origin_price: Rp 899.000\n  quantity_of_sale: " + deals.getString(R.string.acty_super_deal_sale_rate, "25%")));
        String screen = AppRun.screen(deals);
        assertTrue(screen, screen.contains("Batik Shirt Long Sleeve") && screen.contains(deals.getString(R.string.acty_super_deal_sale_rate, "100%")) && screen.contains("hour: 1"));
        // The time prompt stays hidden while the deal runs.
        assertFalse(deals.findViewById(R.id.acty_super_deal_time_prompt).isShown());
        // Changes the first item's sold count on the server; the screen only shows it after the
        // refresh that the resume causes.
        item(0).addProperty("sold", 15);
        // Pausing then resuming triggers a reload, after which the first item's rate reads 75%.
        controller.pause().resume();
        AppRun.until(() -> AppRun.screen(deals).contains(deals.getString(R.string.acty_super_deal_sale_rate, "75%")));
        GridView grid = (GridView) ((PullToRefreshGridView) deals.findViewById(R.id.acty_super_deal_list)).getRefreshableView();
        // The item click at position 0 starts the product page with the first item's product and
        // sku ids.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1004, detail.getLongExtra("ProductId", 0));
        assertEquals(100401, detail.getLongExtra("SkuId", 0));
        // The bar item reached through NewArrivedJobsTest's helper opens the shopping cart.
        assertEquals(ActivityShoppingCart.class.getName(), NewArrivedJobsTest.tapBarItem(deals).getComponent().getClassName());
    }

    @Test
    public void runningDealShowsItsPriceOnTheProductPageAndBuyNowAsksForTheCaptcha() throws Exception {
        beginIn(-60);
        // Logged in first, so buy-now goes on to verification.
        AppRun.login();
        Activity page = ProductJobsTest.product(1004, 100401);
        // The expected label is built from the first deal item's price, so the product page must
        // show the deal price.
        String price = page.getString(R.string.label_price, PriceUtils.formatPrice(item(0).get("price").getAsLong()));
        AppRun.until(() -> AppRun.text(page, R.id.acty_product_detail_price).equals(price));
        // Plus raises the quantity from 1 to 2, which the verification intent carries as "count".
        page.findViewById(R.id.plus).performClick();
        AppRun.tap(page, page.getString(R.string.product_detail_buy_now));
        Activity verify = AppRun.next();
        assertTrue(verify instanceof ActivityVerification);
        assertEquals(100401L, verify.getIntent().getLongExtra("skuId", 0));
        assertEquals(2, verify.getIntent().getIntExtra("count", 0));
    }

    @Test
    public void dealNotStartedShowsOnHomeAnHourBeforeItsStart() throws Exception {
        // Starts in two hours, so home hides the module at first; one hour on, it shows.
        beginIn(120);
        Activity main = HomeJobsTest.main("Dapur Steel Pan Set");
        assertFalse(AppRun.screen(main).contains("Super Deals"));
        HomeJobsTest.later(Duration.ofHours(1));
        AppRun.until(() -> AppRun.screen(main).contains("title: Super Deals"));
        // The regex takes the text after "beginTime: " up to the line end; (?s) lets the
        // surrounding .* span lines.
        String start = AppRun.screen(main).replaceAll("(?s).*beginTime: ([^\n]*).*", "$1");
        // endsWith allows text before the HH:mm value set by beginIn.
        assertTrue(start, start.endsWith(deal.get("begin").getAsString()));
        Intent all = HomeJobsTest.tap(main.findViewById(R.id.seeAll));
        Activity deals = Robolectric.buildActivity(ActivitySuperDeal.class, all).setup().get();
        // The deal screen, opened with See all's intent, shows the foreshow text with the same
        // start.
        AppRun.until(() -> AppRun.screen(deals).contains(deals.getString(R.string.acty_super_deal_foreshow_time, start)));
    }

    @Test
    public void resultShowsItsTypeAndDescription() throws Exception {
        // Indexed by type minus one: 1 success, 2 fail, 3 sold out, 4 wait.
        int[] titles = {R.string.super_result_success, R.string.super_result_fail, R.string.super_result_sold_out, R.string.super_result_wait};
        for (int type = 1; type <= 4; type++) {
            // The description carries HTML bold tags, and the screen is expected to show it
            // without them.
            Intent intent = new Intent().putExtra("super_result_type", type).putExtra("super_result_des", "Order <b>42</b>");
            Activity result = Robolectric.buildActivity(ActivitySuperDealResult.class, intent).setup().get();
            assertTrue(AppRun.screen(result).contains("navigationTitle: " + result.getString(titles[type - 1]) + "\n"));
            assertTrue(AppRun.screen(result).contains("acty_super_result_des: Order 42"));
            // The retry button is visible only for type 4.
            assertEquals(type == 4, result.findViewById(R.id.acty_super_deal_retry).getVisibility() == View.VISIBLE);
        }
    }
}
