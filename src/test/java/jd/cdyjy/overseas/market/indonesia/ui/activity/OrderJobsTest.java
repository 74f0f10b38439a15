/*
 * Drives the order screens end to end under Robolectric against AppRun.server, whose JSON records
 * the tests read and change directly. Helpers seed orders by copying a stored one under a new id,
 * open activities with intent extras, and wait for asynchronous loads with AppRun.until. They also
 * feed gestures, dialog taps and activity results back into the screens. Each test signs in
 * through the @Before hook first. It then checks what the list or detail shows and what the server
 * records hold afterwards, tying each tap to a server-side change.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static jd.cdyjy.overseas.market.indonesia.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderList;
import server.Server;

/** Orders: the lists by type with their row actions, the order detail, buyer reviews, screens nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    @Rule
    public final TestRule run = AppRun.RULE;

    @Before
    public void start() throws Exception {
        // Runs before every test, so each screen opened here acts for a signed-in user.
        AppRun.login();
    }

    /** A copy of a seeded order under a new id, appended as checkout appends orders, so it lists first. */
    static JsonObject order(long seed) {
        JsonArray orders = AppRun.server.data.getAsJsonArray("orders");
        // deepCopy keeps later edits to the copy, such as status changes, from reaching the seed
        // order, while the copy itself is the object the server stores and updates.
        JsonObject copy = AppRun.server.find("orders", "f1", seed).deepCopy();
        long id = 0;
        // The new id is one above the largest f1 stored, so copies never share an id; with stored
        // ids up to 50008 the copy gets 50009.
        for (JsonElement e : orders) id = Math.max(id, e.getAsJsonObject().get("f1").getAsLong());
        copy.addProperty("f1", id + 1);
        // Appending puts the copy last in the array, and orders() treats the last stored order as
        // the newest.
        orders.add(copy);
        return copy;
    }

    /** Starts the activity with the given extras (key, value, ...) as the system would. */
    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key/value pairs, so an odd-length array throws on the last key. Long and
        // Integer values keep their type; any other value is cast to String and fails if it is not
        // one.
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Long) intent.putExtra((String) extras[i], (long) v);
            else if (v instanceof Integer) intent.putExtra((String) extras[i], (int) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        // setup() takes the activity through create, start, resume and visible, so views are laid
        // out on return, but network loads may still be pending.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started last, by class name. */
    static String started(Activity activity) {
        // Consumes one recorded start from the shadow, so each start is read once; if nothing was
        // started, the null intent makes getComponent throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Registers a receiver of the app's local events with the given key. */
    static void events(String key, Consumer<Intent> receiver) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every local event arrives on the single BCLocaLightweight.ACTION, so the key
                // extra is what tells events apart; intents with other keys are ignored.
                if (key.equals(intent.getStringExtra("key"))) receiver.accept(intent);
            }
        }, new IntentFilter(BCLocaLightweight.ACTION));
    }

    /** A pull gesture on a pull-to-refresh view: down refreshes, up asks for more. */
    static void pull(View view, boolean down) {
        // The gesture starts at the view's centre and travels 1500 px, down to refresh or up to
        // load more.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, to = down ? 1500 : -1500;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three moves at thirds of the distance come before the release, so the view sees a drag
        // rather than a jump; pulling down they land at +500, +1000 and +1500.
        for (int i = 1; i <= 3; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + to * i / 3, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + to, 0));
    }

    static void idle() {
        // Runs the main looper's queued tasks, so posted UI work such as dialog clicks or list
        // refreshes has finished before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the OK button, with this label, of the confirmation dialog on top. */
    static void confirm(int label) {
        // The label is resolved in the dialog's own context, and the tap searches the dialog's
        // decor view, because a dialog draws in its own window rather than the activity's.
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ShadowDialog.getLatestDialog().getContext().getString(label));
        idle();
    }

    private static ActivityEvaluationOrder list(int type) throws Exception {
        // ordertype picks which orders the screen asks for. The tests pass -1 for all orders and
        // 1, 2 or 3 for the lists checked against status filters in orderListsByTypeAndPage.
        ActivityEvaluationOrder list = open(ActivityEvaluationOrder.class, "ordertype", type, "title", "Orders");
        // More than one child means at least two rows are laid out, which the callers need because
        // they read rows 0 and 1.
        AppRun.until(() -> rows(list).getChildCount() > 1);
        return list;
    }

    private static ExpandableListView rows(Activity list) {
        // The layout holds a pull-to-refresh wrapper. The rows and the adapter live in its inner
        // ExpandableListView.
        return ((PullToRefreshBase<ExpandableListView>) list.findViewById(R.id.acty_evaluation_order_list)).getRefreshableView();
    }

    /** The first row's action, once its status text and action are as expected. */
    private static View first(Activity list, String status, String action) throws Exception {
        // Both texts are awaited because an action changes the row only after the server answers
        // and the list reloads. Returning the row lets the caller's tap search inside it for the
        // action label.
        AppRun.until(() -> status.equals(text(rows(list).getChildAt(0), R.id.item_all_order_type_des))
                && action.equals(text(rows(list).getChildAt(0), R.id.item_all_order_type)));
        return rows(list).getChildAt(0);
    }

    @Test
    public void orderListActions() throws Exception {
        JsonObject order = order(50004);
        // -1 opens the list of every order, with the copy made above in row 0.
        ActivityEvaluationOrder list = list(-1);
        // The two arrays are indexed alike: type[n] is a row's status text and action[n] its
        // button for the same step. The test walks steps 2, 4, 0, 1 and 3.
        String[] type = list.getResources().getStringArray(R.array.order_type), action = list.getResources().getStringArray(R.array.order_operation);
        assertEquals(list.getString(R.string.item_order_price, "699.000"), text(rows(list).getChildAt(0), R.id.item_all_order_price));
        assertEquals("Sonik Wireless Headphones", text(rows(list).getChildAt(1), R.id.item_all_order_des));
        // Confirm receipt: the order is finished and the row offers a review.
        AppRun.tap(first(list, type[2], action[2]), action[2]);
        // After confirming receipt, row 0 must show step 4. Tapping that action starts a screen
        // whose intent carries this order's id.
        AppRun.tap(first(list, type[4], action[4]), action[4]);
        // The server updates the very object order() returned, so the new status is visible here
        // without another lookup.
        assertEquals(9, order.get("f3").getAsInt());
        assertEquals(order.get("f1").getAsLong(), shadowOf(list).getNextStartedActivity().getLongExtra("orderid", 0));

        // Pay: the cashier page opens; once it closes the row shows the order as the cashier left it.
        JsonObject unpaid = order(50007);
        // The unpaid copy appears only after a refresh, so the list is pulled down before row 0 is
        // checked for the pay step.
        pull(list.findViewById(R.id.acty_evaluation_order_list), true);
        AppRun.tap(first(list, type[0], action[0]), action[0]);
        Activity web = AppRun.next();
        // The pay action hands the order's f56 to the web page as its url extra.
        assertEquals(unpaid.get("f56").getAsString(), web.getIntent().getStringExtra("url"));
        // The status is changed on the server before back is pressed, so the reload after the page
        // closes shows this order at step 1.
        unpaid.addProperty("f3", 3);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Cancel the paid order: the refund account first. Then buy it again.
        AppRun.tap(first(list, type[1], action[1]), action[1]);
        // This first confirm answers the cancel dialog. The list then starts the bank form, and
        // that intent is kept so the form's result can be delivered back.
        confirm(R.string.cancel_order_dialog_ok);
        Intent asked = shadowOf(list).getNextStartedActivity();
        // The form is built from the exact intent the list started, so it sees the same extras.
        Activity bank = Robolectric.buildActivity(ActivityInputBankCardInfo.class, asked).setup().get();
        // Every field gets "1234" except the bank name, whose value is checked on the server
        // afterwards.
        for (int id : new int[]{R.id.input_card_info_account_name, R.id.input_card_info_phone_number, R.id.input_card_info_card_number,
                R.id.input_card_info_bank_name, R.id.input_card_info_subbank_name}) {
            ((TextView) bank.findViewById(id)).setText(id == R.id.input_card_info_bank_name ? "Bank Jaya" : "1234");
        }
        AppRun.tap(bank, bank.getString(R.string.binding_phone_acty_submit));
        // Submitting the form raises its own confirmation, which must be accepted before it
        // finishes.
        confirm(R.string.cancel_order_dialog_ok);
        AppRun.until(bank::isFinishing);
        // Robolectric does not route a finished activity's result by itself, so the form's code
        // and data are handed to the list as a device would.
        shadowOf(list).receiveResult(asked, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        AppRun.tap(first(list, type[3], action[3]), action[3]);
        // Status 99 and the refundAccount object are what the cancel left on the server record.
        assertEquals(99, unpaid.get("f3").getAsInt());
        assertEquals("Bank Jaya", unpaid.getAsJsonObject("refundAccount").get("bankName").getAsString());
        // The cart is started only after the buy-again request returns, so the test waits for a
        // recorded start.
        AppRun.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(ActivityShoppingCart.class.getName(), started(list));
        assertTrue(AppRun.server.find("users", "pin", "buyer").get("cart").toString().contains("\"skuId\":100501"));
    }

    /** The buyer's orders that pass the filter, newest first, by id. */
    private static List<Long> orders(Predicate<JsonObject> filter) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : AppRun.server.data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            // Inserting at index 0 reverses storage order, so the last-appended order comes first.
            // Only orders of pin "buyer" are counted.
            if (o.get("pin").getAsString().equals("buyer") && filter.test(o)) ids.add(0, o.get("f1").getAsLong());
        }
        return ids;
    }

    private static List<Long> listed(Activity list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < rows(list).getExpandableListAdapter().getGroupCount(); i++) {
            // Each group is one order. Its f2 is compared with the server's f1 ids in the tests.
            ids.add(((EntityOrderList.OrderData) rows(list).getExpandableListAdapter().getGroup(i)).f2);
        }
        return ids;
    }

    @Test
    public void orderListsByTypeAndPage() throws Exception {
        // Types 1, 2 and 3 must list exactly the orders with status 2, status 99, and status 9
        // with an f48 entry whose f24 is false, newest first.
        assertEquals(orders(o -> o.get("f3").getAsInt() == 2), listed(list(1)));
        assertEquals(orders(o -> o.get("f3").getAsInt() == 99), listed(list(2)));
        assertEquals(orders(o -> o.get("f3").getAsInt() == 9 && o.get("f48").toString().contains("\"f24\":false")), listed(list(3)));
        while (orders(o -> true).size() < 13) order(50002);
        // With at least 13 orders the list spans two pages; the assertion shows the first load
        // returns 10.
        ActivityEvaluationOrder list = list(-1);
        assertEquals(orders(o -> true).subList(0, 10), listed(list));
        // A failed load-more asks for the same page again.
        Server.Handler real = AppRun.server.routes.get("/order/list");
        // The stub puts the saved handler back before throwing, so only the next /order/list
        // request fails and the retry gets real data.
        AppRun.server.routes.put("/order/list", c -> {
            AppRun.server.routes.put("/order/list", real);
            throw new IllegalStateException("down");
        });
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list.findViewById(R.id.acty_evaluation_order_list);
        // Two load-more gestures: the first hits the failing stub, and the second must ask for the
        // same page again. The list is scrolled to its end first so the upward pull starts at the
        // bottom.
        for (int i = 0; i < 2; i++) {
            rows(list).setSelection(rows(list).getCount() - 1);
            // canScrollVertically(1) being false means the last row is reached.
            AppRun.until(() -> !rows(list).canScrollVertically(1));
            pull(pull, false);
            // Each gesture waits for the previous load to end, failed or not.
            AppRun.until(() -> !pull.isRefreshing());
        }
        // If the failure had moved the page on, the second gesture would skip page 2. With 13
        // orders the expected list holds all 13; with 25 it would hold the first 20.
        assertEquals(orders(o -> true).subList(0, Math.min(20, orders(o -> true).size())), listed(list));
    }

    private static ActivityOrderDetail detail(JsonObject order) throws Exception {
        // The detail gets the id and the current status as ordertype. The order number filling in
        // marks the load as done.
        ActivityOrderDetail detail = open(ActivityOrderDetail.class, "orderid", order.get("f1").getAsLong(), "ordertype", order.get("f3").getAsInt());
        AppRun.until(() -> text(detail, R.id.acty_order_detail_order_number).length() > 0);
        return detail;
    }

    private static void until(Activity activity, int id, String text) throws Exception {
        AppRun.until(() -> text.equals(text(activity, id)));
    }

    @Test
    public void orderDetailActions() throws Exception {
        List<String> refreshed = new ArrayList<>();
        // Each refresh_order_lock_status event is recorded as "id:status" from value2 and value,
        // to check which orders the detail announced and in what order.
        events("refresh_order_lock_status", i -> refreshed.add(i.getLongExtra("value2", 0) + ":" + i.getIntExtra("value", 0)));
        // Awaiting payment: pay online, or cancel.
        JsonObject unpaid = order(50007);
        ActivityOrderDetail detail = detail(unpaid);
        // For an unpaid order the buy-again button is labelled pay online; the wait also covers
        // the page load.
        until(detail, R.id.acty_order_detail_buy_again, detail.getString(R.string.order_detail_acty_pay_online));
        AppRun.tap(detail.findViewById(R.id.acty_order_detail_buy_again), detail.getString(R.string.order_detail_acty_pay_online));
        assertEquals(unpaid.get("f56").getAsString(), shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        AppRun.tap(detail, detail.getString(R.string.order_detail_acty_cancel_order));
        confirm(R.string.cancel_order_dialog_ok);
        // After the cancel, the same button turns into buy again.
        until(detail, R.id.acty_order_detail_buy_again, detail.getString(R.string.order_detail_acty_buy_again));
        assertEquals(99, unpaid.get("f3").getAsInt());

        // Shipped, cash on delivery: confirm receipt; then after-sale, review and buy again.
        JsonObject order = order(50003);
        // Status and the two fields are set before the detail opens, because the screen reads them
        // when it loads.
        order.addProperty("f3", 8);
        order.addProperty("f61", 2);
        order.addProperty("f60", 3);
        detail = detail(order);
        assertEquals(detail.getString(R.string.order_detail_acty_order_amount, "2.350.000"), text(detail, R.id.acty_order_detail_order_amount));
        assertEquals(detail.getResources().getStringArray(R.array.payment_type)[0], text(detail, R.id.acty_order_detail_pay_method));
        assertEquals("Nova X1 Smartphone 64GB", text(detail, R.id.layout_good_info_des));
        // At this status the delete slot carries the cancel label.
        assertEquals(detail.getString(R.string.order_detail_acty_cancel_order), text(detail, R.id.acty_order_detail_delete));
        AppRun.tap(detail, detail.getString(R.string.order_list_comfirm));
        until(detail, R.id.acty_order_detail_buy_again, detail.getString(R.string.order_detail_acty_buy_again));
        assertEquals(9, order.get("f3").getAsInt());
        // Exactly two events, in action order: the cancel of the unpaid order, then the receipt
        // confirm of this one.
        assertEquals(Arrays.asList(unpaid.get("f1") + ":99", order.get("f1") + ":9"), refreshed);
        AppRun.tap(detail, detail.getString(R.string.order_detail_acty_exchange));
        Intent after = shadowOf(detail).getNextStartedActivity();
        // After-sale receives the order's products as a serializable list keyed by the ProductData
        // class name; this copy holds two.
        assertEquals(2, ((List<?>) after.getSerializableExtra(EntityOrderInfo.ProductData.class.getName())).size());
        AppRun.tap(detail, detail.getString(R.string.evaluation_acty_title));
        assertEquals(ActivityEvaluationGoodsList.class.getName(), started(detail));
        AppRun.tap(detail, detail.getString(R.string.order_detail_acty_buy_again));
        // Buy again closes the detail once the cart screen is started.
        AppRun.until(detail::isFinishing);
        assertEquals(ActivityShoppingCart.class.getName(), started(detail));
        assertTrue(AppRun.server.find("users", "pin", "buyer").get("cart").toString().contains("\"skuId\":100301"));
    }

    @Test
    public void buyerReview() throws Exception {
        JsonObject order = order(50003);
        Activity goods = open(ActivityEvaluationGoodsList.class, "orderid", order.get("f1").getAsLong());
        ListView rows = (ListView) goods.findViewById(R.id.acty_order_goods_list);
        // The copy of order 50003 holds two products, so the list shows two rows.
        AppRun.until(() -> rows.getChildCount() == 2);
        AppRun.tap(rows.getChildAt(0), goods.getString(R.string.evaluation_acty_title));
        ActivityEvaluation form = (ActivityEvaluation) AppRun.next();
        assertEquals("Nova X1 Smartphone 64GB", text(form, R.id.layout_good_info_des));
        ((RatingBar) form.findViewById(R.id.acty_evaluate_rating)).setRating(4);
        ((TextView) form.findViewById(R.id.acty_evaluate_comment)).setText("Bright screen");
        AppRun.tap(form, form.getString(R.string.binding_phone_acty_submit));
        AppRun.until(form::isFinishing);
        // The reviewed row's button turns disabled once the list reloads, while the other row's
        // stays enabled.
        AppRun.until(() -> !rows.getChildAt(0).findViewById(R.id.item_order_good_list_evaluation).isEnabled());
        assertTrue(rows.getChildAt(1).findViewById(R.id.item_order_good_list_evaluation).isEnabled());
        // The first f48 entry's f24 turning true is what the review left on the order record.
        assertTrue(order.getAsJsonArray("f48").get(0).getAsJsonObject().get("f24").getAsBoolean());
        JsonArray reviews = AppRun.server.find("products", "id", 1001).getAsJsonArray("reviews");
        // The new review is the last entry. Joining its fields lets one assertion cover user,
        // score, text and SKU.
        JsonObject review = reviews.get(reviews.size() - 1).getAsJsonObject();
        assertEquals("buyer 4 Bright screen 100101", review.get("user").getAsString() + " " + review.get("score") + " "
                + review.get("content").getAsString() + " " + review.get("skuId"));
    }

    @Test
    public void screensNothingOpens() throws Exception {
        Activity orders = open(ActivityOrder.class);
        AppRun.tap(orders, orders.getString(R.string.order_cancel));
        idle();
        // Tapping the tab title selects the cancelled-orders page; idle lets the pager settle
        // first.
        assertEquals(ActivityOrder.TAB_CANCELED_ORDER, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
        ListView cancelled = (ListView) orders.findViewById(R.id.fragment_classification_list);
        assertEquals("car", text(cancelled.getChildAt(0), R.id.item_all_order_des));
        // Clicking a cancelled row starts the fill-order screen.
        cancelled.performItemClick(cancelled.getChildAt(0), 0, 0);
        assertEquals(ActivityFillOrder.class.getName(), started(orders));
        Activity manner = open(ActivityReturnManner.class);
        AppRun.tap(manner, manner.getString(R.string.binding_phone_acty_submit));
        assertEquals(ActivityAfterSaleResult.class.getName(), started(manner));
        // The return-submit screen only has to stay open after setup.
        assertFalse(open(ActivityAfterSaleReturnSubmit.class).isFinishing());
    }
}
