/*
 * Runs ActivityGoodsList under Robolectric against the local test server and checks keyword
 * search, paging, sorting, the grid/list switch, no-data and failure screens, and the filter
 * drawer. keyword() builds the activity, shown() counts loaded results, and tap, pull and reveal
 * act as a finger would. Each of those gestures ends in frames(), so the looper runs and the
 * window draws before the next assertion. Some tests swap a server route for one run and then
 * restore it. put and remove return the handler they replace, and the test keeps that handler to
 * put it back.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static jd.cdyjy.overseas.market.indonesia.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import server.Server;

/** The goods list: keyword and category search, paging, sort, grid/list, no data; the filter drawer. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListJobsTest {
    /**
     * Shared with the other job tests; it provides the server routes and helpers that every test
     * here relies on.
     */
    @Rule
    public final TestRule run = AppRun.RULE;

    /**
     * A keyword search with no brand (id 0) and no category (empty string); setup() takes the
     * activity through create, start and resume before it is returned.
     */
    static ActivityGoodsList keyword(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGoodsList.class)
                .putExtra("brand_wall", false).putExtra("new_arrived", false).putExtra("key", key)
                .putExtra("type", ActivityGoodsList.SEARCH_TYPE_KEYWORD).putExtra("brandId", 0L).putExtra("categoryId", "");
        return Robolectric.buildActivity(ActivityGoodsList.class, intent).setup().get();
    }

    /**
     * Counts the items in the grid's adapter, whether or not they are on screen or the list view
     * is showing instead.
     */
    public static int shown(ActivityGoodsList list) {
        return ((PullToRefreshGridView) list.findViewById(R.id.acty_goods_list_gridview)).getRefreshableView().getAdapter().getCount();
    }

    /** Taps the shown text as a finger would: a list row by its list, else its nearest clickable view. */
    public static void tap(Activity activity, String text) throws Exception {
        tap(activity, activity.getWindow().getDecorView(), text);
    }

    /**
     * Walks up from the view that shows the text until a level can take the tap.
     */
    static void tap(Activity activity, View root, String text) throws Exception {
        View v = find(root, text);
        if (v == null) throw new AssertionError("not shown: " + text + "\n" + AppRun.screen(activity));
        while (true) {
            // Checked before click listeners at each level, so a list row is clicked as an item
            // even if the row has its own listener.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // The position comes from the list itself, so header views are counted as the list
                // counts them.
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            v = (View) v.getParent();
        }
        frames(activity);
    }

    /** Runs the looper and draws frames (animations such as the drawer's move on drawing) for a moment. */
    public static void frames(Activity activity) throws Exception {
        // A wall-clock deadline: draw() always returns true, so the wait ends only after 300 ms
        // have passed.
        long end = System.currentTimeMillis() + 300;
        AppRun.until(() -> draw(activity) && System.currentTimeMillis() > end);
    }

    static boolean draw(Activity activity) {
        // Drawing into an off-screen 480x800 bitmap drives the animations that only move when the
        // view draws.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Drags a pull-to-refresh view by a finger's long pull: from its end (up) or its start (down). */
    public static void pull(Activity activity, PullToRefreshBase<?> view, boolean up) throws Exception {
        // All four events share t as their down time and are spaced 50 ms apart.
        long t = SystemClock.uptimeMillis();
        // The finger makes a short first move, then a long one of 280 px. The last two points are
        // equal, so the finger lifts where the drag ended.
        float[] ys = up ? new float[]{400, 380, 100, 100} : new float[]{100, 120, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // x stays at 100 and the meta state is 0; only y changes.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each event goes back to the pool once the view has handled it.
            e.recycle();
        }
        frames(activity);
    }

    @Test
    public void listPagesSortsTogglesAndOpensAProduct() throws Exception {
        // The first page holds 10 results, a second pull adds 2 to reach 12, and a pull after that
        // starts no load.
        ActivityGoodsList list = keyword("a");
        PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.acty_goods_list_gridview);
        GridView grid = pull.getRefreshableView();
        AppRun.until(() -> grid.getAdapter().getCount() == 10);
        grid.setSelection(9);
        // Waits until the grid cannot scroll further down, so the pull starts at the end of the
        // list.
        AppRun.until(() -> draw(list) && !grid.canScrollVertically(1));
        // The pull made while the route answers "0"/"busy" must not count that page as loaded.
        Server.Handler search = AppRun.server.routes.put("/search", call -> Server.answer("0", "busy"));
        pull(list, pull, true);
        AppRun.server.routes.put("/search", search);
        // After the route is restored, the same pull brings the total to 12, so the failed page
        // was asked for again.
        pull(list, pull, true);
        AppRun.until(() -> grid.getAdapter().getCount() == 12);
        grid.setSelection(11);
        AppRun.until(() -> draw(list) && !grid.canScrollVertically(1));
        pull(list, pull, true);
        // At 12 results, pulling from the end leaves the view not refreshing.
        assertFalse(pull.isRefreshing());

        // This control switches to the list view; the grid is hidden from then on.
        list.findViewById(R.id.layout_goods_filter_grid).performClick();
        PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.acty_goods_list);
        assertEquals(View.GONE, pull.getVisibility());
        rows.getRefreshableView().setSelection(11);
        frames(list);
        // The back-to-top button shows once the list is scrolled to row 11. Clicking it brings the
        // first data row, just after any headers, back to the top.
        View top = list.findViewById(R.id.acty_goods_list_back_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        frames(list);
        assertEquals(rows.getRefreshableView().getHeaderViewsCount(), rows.getRefreshableView().getFirstVisiblePosition());

        tap(list, list.getString(R.string.search_sort));
        // Picks the third sort option from the popup. The count then drops back to 10, which shows
        // the results reload from the first page.
        tap(list, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), list.getResources().getStringArray(R.array.search_result_sortby)[2]);
        AppRun.until(() -> grid.getAdapter().getCount() == 10);
        // A second click on the same control switches back to the grid.
        list.findViewById(R.id.layout_goods_filter_grid).performClick();
        frames(list);
        String screen = AppRun.screen(list);
        // Compares positions in the screen dump; the dump is also the failure message.
        assertTrue(screen, screen.indexOf("Clear Phone Case X1") < screen.indexOf("Dapur Non-stick Wok"));
        tap(list, "Dapur Non-stick Wok 30cm");
        // Tapping a result starts the product detail, with the product's id passed as the extra.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1010L, detail.getLongExtra("ProductId", 0));
    }

    @Test
    public void noDataAndFailureWithRetry() throws Exception {
        // "zzz" matches nothing, so the no-data text appears.
        ActivityGoodsList none = keyword("zzz");
        AppRun.until(() -> AppRun.screen(none).contains(none.getString(R.string.no_data)));
        // With the route removed, the next search fails and shows the short no-network tip.
        Server.Handler search = AppRun.server.routes.remove("/search");
        ActivityGoodsList failed = keyword("phone");
        AppRun.until(() -> AppRun.screen(failed).contains(failed.getString(R.string.no_network_short_tips)));
        AppRun.server.routes.put("/search", search);
        // Tapping the tip after the route is back retries the search, which finds 4 results for
        // "phone".
        tap(failed, failed.getString(R.string.no_network_short_tips));
        AppRun.until(() -> shown(failed) == 4);
    }

    /** Scrolls the drawer's rows from the top down, as a finger would, until the text shows; then taps it. */
    static void reveal(Activity list, String text) throws Exception {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.fragment_filter_first_recycler);
        // A large negative scroll brings the drawer's rows back to the top first.
        rows.scrollBy(0, -10000);
        // At most 40 steps of 100 px, about 4000 px. If the text still isn't found, tap() fails
        // with the screen dump.
        for (int i = 0; i < 40 && find(list.getWindow().getDecorView(), text) == null; i++) {
            frames(list);
            rows.scrollBy(0, 100);
        }
        tap(list, text);
    }

    @Test
    public void filterAppliesResetsAndCloses() throws Exception {
        ActivityGoodsList list = keyword("a");
        DrawerLayout drawer = (DrawerLayout) list.findViewById(R.id.acty_goods_list_drawerlayout);
        AppRun.until(() -> shown(list) == 10);
        // Opens the filter drawer. Choosing China and Cookware and applying narrows the results to
        // a single item, and the drawer closes.
        tap(list, list.getString(R.string.filter_narrow_by));
        tap(list, "China");
        tap(list, list.getString(R.string.filter_country));
        tap(list, list.getString(R.string.filter_category));
        tap(list, "Cookware");
        // Applied with the rows below never bound.
        tap(list, list.getString(R.string.filter_apply));
        AppRun.until(() -> shown(list) == 1);
        assertTrue(AppRun.screen(list).contains("Dapur Steel Pan Set"));
        frames(list);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        tap(list, list.getString(R.string.filter_narrow_by));
        // Reset clears the earlier choices before the price, brand and attribute filters are
        // tried.
        tap(list, list.getString(R.string.filter_reset));
        tap(list, list.getString(R.string.filter_category));
        EditText low = (EditText) list.findViewById(R.id.fragment_filter_price_edt_low);
        // The text is set between gaining and losing focus, as a user typing into the field would
        // do it.
        low.requestFocus();
        low.setText("100000");
        low.clearFocus();
        reveal(list, list.getString(R.string.filter_brand));
        reveal(list, "Nova");
        tap(list, list.getString(R.string.filter_apply));
        // A minimum price of 100000 together with the Nova brand leaves 2 results.
        AppRun.until(() -> shown(list) == 2);

        tap(list, list.getString(R.string.filter_narrow_by));
        // Expanding the list reveals attribute groups such as Memory; choosing 64GB leaves the one
        // Nova phone.
        reveal(list, list.getString(R.string.filter_expand));
        reveal(list, "Memory");
        tap(list, "64GB");
        tap(list, list.getString(R.string.filter_apply));
        AppRun.until(() -> shown(list) == 1);
        assertTrue(AppRun.screen(list).contains("Nova X1 Smartphone 64GB"));
        tap(list, list.getString(R.string.filter_narrow_by));
        // This button closes the drawer without applying anything.
        list.findViewById(R.id.fragment_filter_first_del).performClick();
        frames(list);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
    }
}
