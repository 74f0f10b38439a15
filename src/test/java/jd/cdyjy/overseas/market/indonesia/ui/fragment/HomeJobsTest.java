/*
 * Drives the home screen of the main activity and the modules on its tabs. It edits the server's
 * "home" JSON in place and moves the Robolectric clock so timed reloads fire. The public static
 * helpers are shared with other test classes: main waits for text, tap returns the started intent,
 * pull plays a finger drag, and later advances the clock and idles the main looper. The tests
 * cover caching of the tabs and their daily refresh, the retry page, module contents and live
 * prices, feed paging, what taps open, and the announcement page. The tall-screen qualifier lets
 * every module lay out.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import static jd.cdyjy.overseas.market.indonesia.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAnnouncement;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySearch;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import server.Server;

/** The home tabs, their modules and what a tap on a module opens. A tall screen lays out every module. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeJobsTest {
    /**
     * AppRun's shared rule wraps each test and supplies the server whose data these tests edit.
     */
    @Rule
    public final TestRule run = AppRun.RULE;

    /** Main as a later run opens it, once its screen shows the text. */
    public static Activity main(String text) throws Exception {
        // No intent extras, so the activity opens on its default tab.
        Activity main = Robolectric.buildActivity(ActivityFragmentMain.class).setup().get();
        AppRun.until(() -> AppRun.screen(main).contains(text));
        return main;
    }

    /** Taps the view, or the nearest clickable one holding it, and returns what the app started. */
    public static Intent tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // Precondition: the view or one of its ancestors is clickable.
        v.performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // reported once, and null comes back when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Drags the pull-to-refresh list by dy pixels (negative: up) as a finger would. */
    public static void pull(View v, int dy) {
        // Every event shares the down time t, with event times running from t to t+11.
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of dy each; dy = -600 gives offsets -60, -120 … -600, an upward
        // drag.
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        // Releases at the full offset.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Moves the clock on and runs what falls due, each pending task once. */
    public static void later(Duration d) {
        // Moves uptime forward, and idle() then runs every task due by the new time.
        ShadowSystemClock.advanceBy(d);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first sku of the product that owns the given sku id, taken live from the server data so
     * that edits change later responses.
     */
    static JsonObject sku(long id) {
        return AppRun.server.productOfSku(id).getAsJsonArray("skus").get(0).getAsJsonObject();
    }

    @Test
    public void tabsAreCachedAndComeAgainADayLater() throws Exception {
        Activity main = main("Home Living");
        // The tab list is cached under FragmentHome's class name.
        assertTrue(DbHelper.queryCacheByKey(FragmentHome.class.getName()).content.contains("Home Living"));
        // Tapping the guide removes it from the layout and stores the hide_sample_picture flag.
        tap(main.findViewById(R.id.layout_home_guide));
        assertNull(main.findViewById(R.id.layout_home_guide));
        assertTrue(SharePreferenceUtil.getInstance().getBoolean("hide_sample_picture"));
        // Renames tab index 2 only on the server, so the screen keeps the old name until the app
        // fetches again.
        JsonObject tab = AppRun.server.data.getAsJsonObject("home").getAsJsonArray("tabs").get(2).getAsJsonObject();
        tab.addProperty("name", "Rumah");
        // At 23 hours no reload has happened; one more hour, 24 in all, brings "Rumah".
        later(Duration.ofHours(23));
        assertTrue(AppRun.screen(main).contains(": Home Living"));
        later(Duration.ofHours(1));
        AppRun.until(() -> AppRun.screen(main).contains(": Rumah"));
        // The search bar opens ActivitySearch.
        assertEquals(ActivitySearch.class.getName(), tap(main.findViewById(R.id.search)).getComponent().getClassName());
    }

    @Test
    public void tabsFailingWithoutCacheShowARetryPage() throws Exception {
        // With the tab route removed and nothing cached, home shows the no-data text and hides its
        // content until a tap on the retry area succeeds.
        Server.Handler tabs = AppRun.server.routes.remove("/home/tab");
        Activity main = main(RuntimeEnvironment.getApplication().getString(R.string.no_data));
        assertEquals(View.GONE, main.findViewById(R.id.layout_home_content_rl).getVisibility());
        AppRun.server.routes.put("/home/tab", tabs);
        tap(main.findViewById(R.id.layout_home_no_data_root));
        AppRun.until(() -> AppRun.screen(main).contains(": Fashion"));
    }

    @Test
    public void modulesShowTheCatalogWithLivePrices() throws Exception {
        Activity main = main("Dapur Rice Cooker 1.8L\n  price: Rp 399.000");
        // The carousel is the pager that shares a parent with the page indicator.
        ViewPager carousel = (ViewPager) ((View) main.findViewById(R.id.pageIndicator).getParent()).findViewById(R.id.pager);
        // Waits for the carousel to move on to item 1, shown as "2/3" in the indicator text.
        AppRun.until(() -> carousel.getCurrentItem() == 1);
        String home = AppRun.screen(main);
        // Each child tab caches under FragmentHomeChild's class name with the tab index appended,
        // here 1.
        assertTrue(DbHelper.queryCacheByKey(FragmentHomeChild.class.getName() + 1).content.contains("Picks for You"));
        for (String shown : new String[]{"pageIndicator: 2/3", "Smartphones", "Dapur Rice Cooker 1.8L\n  price: Rp 399.000", "Nova X1 Smartphone 64GB\n  price: Rp 2.250.000", "Dapur Steel Pan Set\n  price: Rp 520.000",
                "name: Leather Tote Bag\n  price: Rp 990.000", "hour: "}) {
            assertTrue(shown, home.contains(shown));
        }
        View list = main.findViewById(R.id.recycler);
        RecyclerView feed = (RecyclerView) list.findViewById(R.id.recyclerview);
        pullUpToTheSecondFeedPage(main);
        ViewPager tabs = (ViewPager) main.findViewById(R.id.layout_home_viewpager);
        // Visiting tab 2 and then tab 1 brings up tab 1's recommendation title.
        tabs.setCurrentItem(2, false);
        tabs.setCurrentItem(1, false);
        AppRun.until(() -> AppRun.screen(main).contains("recommend_title: Today's Picks"));
        tabs.setCurrentItem(0, false);
        // Lowers sku 100301's discount price on the server; five minutes on, tab 0 shows Rp
        // 45.000.
        sku(100301).addProperty("discountPrice", 45000);
        later(Duration.ofMinutes(5));
        AppRun.until(() -> AppRun.screen(main).contains("Clear Phone Case X1\n  price: Rp 45.000"));
        // Retitles module index 3 of tab 0, which shows only after a pull-down refresh from the
        // top.
        AppRun.server.data.getAsJsonObject("home").getAsJsonArray("tabs").get(0).getAsJsonObject().getAsJsonArray("modules")
                .get(3).getAsJsonObject().addProperty("title", "Fresh In");
        feed.scrollToPosition(0);
        // The feed must sit at its top, so the downward drag refreshes instead of scrolling.
        AppRun.until(() -> !feed.canScrollVertically(-1));
        pull(list, 600);
        AppRun.until(() -> AppRun.screen(main).contains("fragment_new_arrived_title: Fresh In"));
    }

    /** The daily reload starts the feed over, so the next pull-up asks for page 2 again. */
    @Test
    public void feedPagesFromTheSecondPageAgainAfterTheDailyReload() throws Exception {
        Activity main = main("Dapur Rice Cooker 1.8L\n  price: Rp 399.000");
        View list = main.findViewById(R.id.recycler);
        RecyclerView feed = (RecyclerView) list.findViewById(R.id.recyclerview);
        // Remembers the first page's item count; the daily reload must return the feed to it.
        int firstPage = feed.getAdapter().getItemCount();
        pullUpToTheSecondFeedPage(main);
        later(Duration.ofDays(1));
        AppRun.until(() -> feed.getAdapter().getItemCount() == firstPage);
        pullUpToTheSecondFeedPage(main);
    }

    /** Pulls up at the end of the home feed until the second page's last product shows. */
    static void pullUpToTheSecondFeedPage(Activity main) throws Exception {
        View list = main.findViewById(R.id.recycler);
        RecyclerView feed = (RecyclerView) list.findViewById(R.id.recyclerview);
        // Scrolls to the last item and waits until the feed cannot scroll further, so the upward
        // drag loads the next page.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        AppRun.until(() -> !feed.canScrollVertically(1));
        pull(list, -600);
        AppRun.until(() -> {
            // Appended items push the footer down, so each check scrolls to the current end again;
            // it waits for the second page's last product followed by the pull-up label.
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            return AppRun.screen(main).contains("Dapur Steel Pan Set\n  price: Rp 520.000\n  origin_price: Rp 650.000\n  : " + main.getString(R.string.label_pull_up));
        });
    }

    @Test
    public void moduleTapsOpenWhatTheItemNames() throws Exception {
        Activity main = main("Nova X1 Pro 128GB");
        // Taps the found text's nearest clickable holder and reads the product and sku ids the app
        // sends.
        Intent intent = tap(find(main.getWindow().getDecorView(), "Nova X1 Pro 128GB"));
        assertEquals(1002, intent.getLongExtra("ProductId", 0));
        assertEquals(100201, intent.getLongExtra("SkuId", 0));
        assertEquals("Headphones", tap(find(main.getWindow().getDecorView(), "Headphones")).getStringExtra("key"));
        View newArrivals = find(main.getWindow().getDecorView(), "New Arrivals");
        while (newArrivals.findViewById(R.id.seeAll) == null) newArrivals = (View) newArrivals.getParent();
        // See all sends module id 14.
        assertEquals(14, tap(newArrivals.findViewById(R.id.seeAll)).getLongExtra("moduleid", 0));
        ViewPager carousel = (ViewPager) ((View) main.findViewById(R.id.pageIndicator).getParent()).findViewById(R.id.pager);
        // Each carousel child holds its item as its tag: items with a url open a page with that
        // url, the rest open the product by ProductId.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            EntityCarousels.EntityCarousel item = (EntityCarousels.EntityCarousel) carousel.getChildAt(i).getTag();
            intent = tap(carousel.getChildAt(i));
            assertEquals(item.url == null ? item.productId : "https://m.market.example/promo",
                    item.url == null ? intent.getLongExtra("ProductId", 0) : intent.getStringExtra("url"));
        }
    }

    /** Worth Buying fills its three slots from the first three items of a longer list. */
    @Test
    public void worthBuyingFillsItsSlotsFromALongerList() throws Exception {
        // Appends products 1001 and 1004 to module 4's items, so the three slots show 1003 and
        // 1007 from the list's start, then 1001, while 1004 is left out.
        for (long id : new long[]{1001, 1004}) {
            JsonObject item = new JsonObject();
            item.addProperty("productId", id);
            AppRun.server.data.getAsJsonObject("home").getAsJsonArray("tabs").get(0).getAsJsonObject().getAsJsonArray("modules")
                    .get(4).getAsJsonObject().getAsJsonArray("items").add(item);
        }
        Activity main = main("fragment_worth_buy_title: Worth Buying");
        View worthBuying = find(main.getWindow().getDecorView(), "Worth Buying");
        while (worthBuying.findViewById(R.id.item3) == null) worthBuying = (View) worthBuying.getParent();
        assertEquals(1003, tap(worthBuying.findViewById(R.id.item1)).getLongExtra("ProductId", 0));
        assertEquals(1007, tap(worthBuying.findViewById(R.id.item2)).getLongExtra("ProductId", 0));
        assertEquals(1001, tap(worthBuying.findViewById(R.id.item3)).getLongExtra("ProductId", 0));
    }

    /** The announcement module opens the announcement page with the server's text. */
    @Test
    public void announcementModuleOpensTheAnnouncement() throws Exception {
        Activity main = main(": Fashion");
        ((ViewPager) main.findViewById(R.id.layout_home_viewpager)).setCurrentItem(1, false);
        // A one-element array lets the lambda store the view it finds.
        View[] notice = new View[1];
        AppRun.until(() -> {
            // Scans all touchable views for a tag_second entity with the announcement's name; the
            // last match wins.
            for (View v : main.getWindow().getDecorView().getTouchables()) {
                Object item = v.getTag(R.id.tag_second);
                if (item instanceof EntityCarousels.EntityCarousel && "Free shipping this week".equals(((EntityCarousels.EntityCarousel) item).name)) notice[0] = v;
            }
            return notice[0] != null;
        });
        notice[0].performClick();
        // Waits until an activity has been started before taking it with next().
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity page = AppRun.next();
        assertTrue(page instanceof ActivityAnnouncement);
        // The page must show exactly the server's announcement content.
        assertEquals(AppRun.server.data.getAsJsonObject("home").getAsJsonObject("announcement").get("content").getAsString(),
                AppRun.text(page, R.id.acty_announcement_content));
    }
}
