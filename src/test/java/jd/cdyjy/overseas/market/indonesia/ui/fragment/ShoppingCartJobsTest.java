/*
 * Tests the shopping cart in two modes. For a guest, rows live in the local TbGcsProductInfo table
 * through DbHelper. For a signed-in buyer, they live in the test server's JSON cart. The helpers
 * write and read both stores, open the cart and wait for its list, and find a control inside the
 * list row that shows a given text. Each test then acts on the screen and checks the totals and
 * the store behind them. Coverage includes list layout, per-row edits, select all, pull to
 * refresh, delete mode, merging guest rows after login, checkout, the cart badge, a failed
 * recalculation and merge retries.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import static jd.cdyjy.overseas.market.indonesia.AppRun.find;
import static jd.cdyjy.overseas.market.indonesia.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsProductInfo;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFillOrder;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityLogin;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityProductDetail;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityShoppingCart;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityWeb;
import server.Server;

/** The cart, guest and signed in: from the cart screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShoppingCartJobsTest {
    /**
     * The buyer's server cart. It is reset before each test and filled by item(); tests read the
     * app's changes from it.
     */
    private JsonArray cart;

    @Rule
    public final TestRule run = AppRun.RULE;

    @Before
    public void start() throws Exception {
        cart = new JsonArray();
        // Gson's add keeps this array object itself, so items appended later and the app's edits
        // through the server are seen in cart.
        AppRun.server.find("users", "pin", "buyer").add("cart", cart);
    }

    /** A guest row as the product page and the suit fragment write it. */
    static void row(long suit, long sku, int count, boolean checked) {
        TbGcsProductInfo row = new TbGcsProductInfo();
        // f1 is the suit id, 0 for a single product; f2 is the sku and f3 the count.
        row.f1 = suit;
        row.f2 = sku;
        row.f3 = count;
        // A checked row is stored as 2 and an unchecked one as 0, which is what the f5 asserts
        // below expect.
        row.f5 = checked ? 2 : 0;
        DbHelper.saveBindingIdTbGcsShoppingCartItemDetailVo(row);
    }

    static TbGcsProductInfo row(long sku) {
        // Looks up with suit 0, so this finds only single rows; suit rows need the suit id, as
        // done further down.
        return DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(sku, 0);
    }

    void item(long sku, int count, boolean checked, long suit) {
        JsonObject item = new JsonObject();
        item.addProperty("skuId", sku);
        item.addProperty("count", count);
        item.addProperty("checked", checked);
        // suitId 0 marks a single item; any other value groups the item under that suit.
        item.addProperty("suitId", suit);
        cart.add(item);
    }

    JsonObject item(long sku) {
        // Returns the first item with this sku, or null once it is gone. A sku can sit in several
        // suits (100101 is in 501 and 502), and then the earliest added wins.
        for (JsonElement e : cart) if (e.getAsJsonObject().get("skuId").getAsLong() == sku) return e.getAsJsonObject();
        return null;
    }

    static FragmentShoppingCart fragment(FragmentActivity a) {
        // Found by its class-name tag, which works for both ActivityShoppingCart and the cart tab
        // of ActivityFragmentMain.
        return (FragmentShoppingCart) a.getSupportFragmentManager().findFragmentByTag(FragmentShoppingCart.class.getName());
    }

    static ActivityShoppingCart openCart() throws Exception {
        ActivityShoppingCart a = Robolectric.buildActivity(ActivityShoppingCart.class).setup().get();
        // Returns only once the list has a row, so each caller fills the cart first.
        AppRun.until(() -> fragment(a).getAdatper().getCount() > 0);
        return a;
    }

    /** The view with this id in the list row that shows the text. */
    static View in(Activity a, String text, int id) {
        // Starts at the view showing the text and climbs until an ancestor holds the id, so the
        // control comes from that product's row and not from the first row in the window.
        View v = find(a.getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    static void tapDialog(int label) {
        // The label is a string resource, resolved with the dialog's own context, and matched
        // against the newest dialog's buttons.
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ShadowDialog.getLatestDialog().getContext().getString(label));
    }

    static Intent started(Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls check started
        // activities in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void guestCartShowsSellersSinglesAndSuitsAndKeepsTheTable() throws Exception {
        // A checked single with 2 pieces, an unchecked single, and suit 501 with two rows.
        row(0, 100301, 2, true);
        row(0, 101001, 1, false);
        row(501, 100101, 1, true);
        row(501, 100401, 1, true);
        ActivityShoppingCart a = openCart();
        List<Object> rows = fragment(a).getAdatper().items();
        // Each seller gets a header row followed by its products; the suit shows as a header, one
        // row per product, and a footer.
        assertEquals("[ShoppingCartItemCategoryVo, ShoppingCartItemDetailVo, SuitPromotion, SuitItem, SuitItem, SubSuitPromotion, "
                + "ShoppingCartItemCategoryVo, ShoppingCartItemDetailVo]", names(rows));
        // By the later totals, one more case adds Rp 50.000 (2.950.000 before, 3.000.000 once the
        // wok is gone) and the wok adds Rp 159.000.
        assertEquals("Rp 2.950.000", text(a, R.id.total_price));
        assertEquals("4", text(a, R.id.total_pieces_number));

        in(a, "Clear Phone Case X1", R.id.plus).performClick();
        AppRun.until(() -> "5".equals(text(a, R.id.total_pieces_number)));
        // The plus is written straight to the guest table: 2 becomes 3.
        assertEquals(3, row(100301).f3);

        in(a, "Dapur Non-stick Wok 30cm", R.id.item_shopping_cart_checkbox).performClick();
        AppRun.until(() -> "Rp 3.159.000".equals(text(a, R.id.total_price)));
        assertEquals(2, row(101001).f5);

        in(a, "Dapur Non-stick Wok 30cm", R.id.delete_icon).performClick();
        // Deleting asks for confirmation first.
        tapDialog(R.string.dialog_ok);
        AppRun.until(() -> "Rp 3.000.000".equals(text(a, R.id.total_price)));
        assertEquals(null, row(101001));
        // Removing the wok takes its row and its now empty seller header with it: 8 rows become 6.
        assertEquals(6, fragment(a).getAdatper().getCount());
    }

    /** Leaving delete mode puts each suit footer back under its own suit, also past the sixteenth row. */
    @Test
    public void suitFootersReturnUnderTheirSuitsAfterEditing() throws Exception {
        AppRun.login();
        item(100101, 1, true, 501);
        item(100301, 1, true, 501);
        item(100401, 1, true, 501);
        // 100301 is also in suit 501; the single and the suit entry are separate items.
        for (long sku : new long[] {100102, 100201, 100301, 100601, 100602, 100701, 100801, 100901}) item(sku, 1, true, 0);
        item(100501, 1, true, 502);
        item(100101, 1, true, 502);
        ActivityShoppingCart a = openCart();
        // The second suit's footer is the 21st row.
        String shown = names(fragment(a).getAdatper().items());
        assertEquals(21, fragment(a).getAdatper().getCount());
        AppRun.tap(a, a.getString(R.string.fragment_shop_cart_edit));
        AppRun.tap(a, a.getString(R.string.fragment_shop_cart_done));
        // The row class sequence after edit and done must equal the one before, footers included.
        assertEquals(shown, names(fragment(a).getAdatper().items()));
    }

    static String names(List<Object> rows) {
        StringBuilder out = new StringBuilder();
        // Joins simple class names with ", " inside brackets, in the same shape as List.toString.
        for (Object row : rows) out.append(out.length() > 0 ? ", " : "").append(row.getClass().getSimpleName());
        return "[" + out + "]";
    }

    @Test
    public void signedInCartChangesTheServerCart() throws Exception {
        AppRun.login();
        item(100301, 1, true, 0);
        item(101001, 1, true, 0);
        item(100601, 1, false, 0);
        // Opens the cart as a tab of the main activity rather than its own activity.
        ActivityFragmentMain main = Robolectric.buildActivity(ActivityFragmentMain.class).setup().get();
        AppRun.tap(main, main.getString(R.string.main_tab_cart));
        FragmentShoppingCart f = fragment(main);
        AppRun.until(() -> f.getAdatper().getCount() > 0);

        // Each change waits for the server and for the screen's answer (its progress dialog gone), as a user must.
        in(main, "Clear Phone Case X1", R.id.plus).performClick();
        // The server count alone is not enough; the progress dialog must also be hidden before the
        // next tap.
        AppRun.until(() -> item(100301).get("count").getAsInt() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        in(main, "Clear Phone Case X1", R.id.count).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText("4");
        tapDialog(R.string.dialog_ok);
        // 4 × 50.000 + 159.000 = 359.000, the prices seen in the guest test.
        AppRun.until(() -> item(100301).get("count").getAsInt() == 4 && "Rp 359.000".equals(text(main, R.id.total_price)));

        in(main, "Dapur Non-stick Wok 30cm", R.id.item_shopping_cart_checkbox).performClick();
        AppRun.until(() -> !item(101001).get("checked").getAsBoolean() && "Rp 215.000".equals(text(main, R.id.total_price)));
        // Select all also checks 100601, which was stored unchecked, and rechecks the wok.
        AppRun.tap(main, main.getString(R.string.filter_all));
        AppRun.until(() -> item(100601).get("checked").getAsBoolean() && item(101001).get("checked").getAsBoolean()
                && !ShadowDialog.getLatestDialog().isShowing());

        // The promotion header text opens ActivityWeb with the promotion's url.
        AppRun.tap(main, "Batik week: any 2 shirts");
        assertEquals("https://m.market.example/promo/batik", started(ActivityWeb.class).getStringExtra("url"));
        View row = find(main.getWindow().getDecorView(), "Clear Phone Case X1");
        android.widget.ListView list = f.getListView().getRefreshableView();
        while (row.getParent() != list) row = (View) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals(100301, started(ActivityProductDetail.class).getLongExtra("SkuId", 0));

        // Added only on the server; the new product must appear through the pull-to-refresh alone.
        item(100701, 1, true, 0);
        pull(f.getListView());
        AppRun.until(() -> find(main.getWindow().getDecorView(), "Canvas Sneakers") != null);

        AppRun.tap(main, main.getString(R.string.fragment_shop_cart_edit));
        // Edit mode hides the plus control; the checkbox then selects rows for deletion.
        AppRun.until(() -> !in(main, "Dapur Non-stick Wok 30cm", R.id.plus).isShown());
        in(main, "Dapur Non-stick Wok 30cm", R.id.item_shopping_cart_checkbox).performClick();
        AppRun.tap(main, main.getString(R.string.dialog_delete_addr_tip_ok_btn));
        tapDialog(R.string.dialog_ok);
        AppRun.until(() -> item(101001) == null && find(main.getWindow().getDecorView(), "Dapur Non-stick Wok 30cm") == null);
        // Four items were put in and one deleted, leaving three.
        assertEquals(3, cart.size());
    }

    @Test
    public void firstResumeAfterLoginMergesTheGuestRows() throws Exception {
        row(0, 100301, 1, true);
        row(502, 100101, 1, true);
        row(502, 100501, 1, true);
        // The server already holds 100301 twice, unchecked, before the guest row is merged.
        item(100301, 2, false, 0);
        AppRun.login();
        ActivityShoppingCart a = openCart();
        assertEquals(6, fragment(a).getAdatper().getCount());
        assertEquals("Rp 2.500.000", text(a, R.id.total_price));
        // The merge adds counts: the server's 2 plus the guest's 1 gives 3.
        assertEquals(3, item(100301).get("count").getAsInt());
        // A merged suit product keeps its suit id.
        assertEquals(502, item(100501).get("suitId").getAsLong());
        // After merging, the guest table is emptied.
        assertEquals(0, DbHelper.findAllTbGcsShoppingCartItemDetailVoNotLogined().size());
    }

    @Test
    public void checkoutAsksGuestsToLogInAndOpensTheOrderForTheSignedIn() throws Exception {
        row(0, 100301, 1, true);
        ActivityShoppingCart guest = openCart();
        AppRun.tap(guest, guest.getString(R.string.fill_order_title));
        // A guest is sent to login, flagged as coming from the cart.
        assertTrue(started(ActivityLogin.class).getBooleanExtra(FragmentShoppingCart.class.getName(), false));

        // Clears the guest rows so the signed-in checkout has no merge to do.
        DbHelper.deleteTbGcsShoppingCartItemDetailVo();
        AppRun.login();
        item(101001, 1, true, 0);
        ActivityShoppingCart a = openCart();
        AppRun.tap(a, a.getString(R.string.fill_order_title));
        // peek leaves the intent queued for started() to take and check.
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent order = started(ActivityFillOrder.class);
        assertTrue(order.getBooleanExtra(FragmentShoppingCart.class.getName(), false));
    }

    @Test
    public void cartBadgeFollowsTheCart() throws Exception {
        row(0, 100301, 2, true);
        row(501, 100101, 1, true);
        row(501, 100401, 1, true);
        Activity product = Robolectric.buildActivity(ActivityProductDetail.class,
                new Intent().putExtra("ProductId", 1003L).putExtra("SkuId", 100301L)).setup().get();
        // The badge sums counts over all guest rows: 2 + 1 + 1 = 4.
        AppRun.until(() -> "4".equals(text(product, R.id.acty_product_detail_cart_count)));

        DbHelper.deleteTbGcsShoppingCartItemDetailVo();
        AppRun.login();
        item(100301, 3, true, 0);
        ActivityFragmentMain main = Robolectric.buildActivity(ActivityFragmentMain.class).setup().get();
        AppRun.until(() -> "3".equals(text(main, R.id.acty_fragment_main_cart_count)));
        AppRun.tap(main, main.getString(R.string.main_tab_cart));
        AppRun.until(() -> fragment(main).getAdatper().getCount() > 0);
        in(main, "Clear Phone Case X1", R.id.plus).performClick();
        // The signed-in badge follows the server count, 3 then 4 after the plus.
        AppRun.until(() -> "4".equals(text(main, R.id.acty_fragment_main_cart_count)));
    }

    /** A failed recalculation writes the table back from the rows shown: singles, and suits row by row. */
    @Test
    public void guestTableFollowsTheScreenWhenTheRecalculationFails() throws Exception {
        row(0, 100301, 2, true);
        row(502, 100101, 1, true);
        row(502, 100501, 1, false);
        ActivityShoppingCart a = openCart();
        // Every recalculation answers with a failure from here on.
        AppRun.server.routes.put("/cart/calculate", call -> Server.answer("0", "busy"));
        in(a, "Clear Phone Case X1", R.id.plus).performClick();
        // The table is rewritten from the shown rows, so the count stays at 2 rather than 3.
        AppRun.until(() -> row(100301).f3 == 2);
        TbGcsProductInfo mandatory = DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(100101, 502);
        assertEquals(1, mandatory.f3);
        assertEquals(1, mandatory.f6);
        // The suit's check state is the suit's, for each of its rows.
        assertEquals(2, DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(100501, 502).f5);
        // Rewriting keeps exactly the three rows, none dropped or doubled.
        assertEquals(3, DbHelper.findAllTbGcsShoppingCartItemDetailVoNotLogined().size());
    }

    /** The merge is tried twice; after the second failure the guest rows are dropped. */
    @Test
    public void mergeRetriesOnceThenDropsTheGuestRows() throws Exception {
        // Keeps the normal handler so the wrapper can pass the second call through to it.
        Server.Handler merge = AppRun.server.routes.get("/cart/merge");
        int[] calls = {0};
        // The first call fails and later ones reach the normal handler, so the retry succeeds and
        // the guest row lands in the cart.
        AppRun.server.routes.put("/cart/merge", call -> ++calls[0] == 1 ? Server.answer("0", "busy") : merge.handle(call));
        row(0, 100301, 1, true);
        AppRun.login();
        openCart();
        assertEquals(2, calls[0]);
        assertEquals(1, cart.size());

        // From here every merge call fails, numbering its answer by the call count.
        AppRun.server.routes.put("/cart/merge", call -> Server.answer(++calls[0] + "", "busy"));
        row(0, 101001, 1, true);
        Robolectric.buildActivity(ActivityShoppingCart.class).setup();
        AppRun.until(() -> DbHelper.findAllTbGcsShoppingCartItemDetailVoNotLogined().isEmpty());
        // Two more calls (3 and 4), then the guest row is dropped and the server cart stays at one
        // item.
        assertEquals(4, calls[0]);
        assertEquals(1, cart.size());
    }

    /** A finger pulling the list down from its top. */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves to 40, 400 and 1200, then up at 1200, all at x 100, 20 ms apart.
        int[] ys = {10, 40, 400, 1200, 1200};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }
}
