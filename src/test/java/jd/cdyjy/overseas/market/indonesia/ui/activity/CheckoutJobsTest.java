/*
 * Drives the order page (ActivityFillOrder) and the screens around it: invoice, address, coupons,
 * balance, verification, payment choice and results. Each flow is checked against the test
 * server's data. start() logs in and keeps the server's record of the buyer in the static user
 * field. Tests change that record to set up carts, pay passwords and balances, and read back the
 * cart, balance, used coupons and captcha the server writes there. lastOrder() and result() are
 * shared helpers: the first reads the newest stored order, and the second passes a finished
 * screen's result back to the page that opened it, since no real activity stack runs.
 * AddressJobsTest calls start() and reads user too.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static jd.cdyjy.overseas.market.indonesia.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCouponList;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentShippCostDetail;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;

/** Checkout: filling, pricing and submitting orders against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
    /**
     * Static so AddressJobsTest can read it after borrowing start(). Each start() replaces it with
     * the freshly logged-in buyer.
     */
    static JsonObject user;

    @Rule
    public final TestRule run = AppRun.RULE;

    @Before
    public void start() throws Exception {
        AppRun.login();
        // The record is the server's own object, so changes made here are seen by the server and
        // changes made by the server are seen here.
        user = AppRun.server.find("users", "pin", "buyer");
    }

    static JsonObject lastOrder() {
        JsonArray orders = AppRun.server.data.getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** The order page once its first price came. */
    static ActivityFillOrder fillOrder(Intent intent) throws Exception {
        ActivityFillOrder a = Robolectric.buildActivity(ActivityFillOrder.class, intent).setup().get();
        // The goods block exists only after the first price response, so its presence marks a
        // loaded page.
        AppRun.until(() -> a.findViewById(R.id.layout_fill_order_goods_rl) != null);
        return a;
    }

    /** The extras of UIHelper.showCheckout. */
    static Intent buyNow(long skuId, int count) {
        // type 1 marks a buy-now order of one SKU. Without it the page is a cart checkout, as in
        // cartOrderWithInvoicePaidOnDelivery.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityFillOrder.class).putExtra("skuId", skuId).putExtra("count", count).putExtra("type", 1);
    }

    /** Hands the result of a finished screen to the one that started it. */
    static void result(Activity from, Activity to) {
        // The request is matched by the intent the finished screen was started with, so from must
        // have been started by to.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void cartOrderWithInvoicePaidOnDelivery() throws Exception {
        // Two of the three cart lines are checked. Only the checked lines are ordered, and the
        // unchecked one stays in the cart afterwards.
        user.add("cart", JsonParser.parseString("[{skuId:100101,count:1,checked:true,suitId:0},{skuId:100301,count:2,checked:true,suitId:0},"
                + "{skuId:100501,count:1,checked:false,suitId:0}]"));
        ActivityFillOrder a = fillOrder(new Intent(RuntimeEnvironment.getApplication(), ActivityFillOrder.class));
        assertEquals("Rp 2.650.000", text(a, R.id.acty_fill_order_subtotal));
        assertEquals("- Rp 300.000", text(a, R.id.acty_fill_order_discount));
        assertEquals("Rp 10.000", text(a, R.id.actyfill_order_ship_cost));
        // Subtotal minus discount plus shipping: 2.650.000 - 300.000 + 10.000 = 2.360.000, the
        // same amount stored as f15.
        assertEquals(a.getString(R.string.fill_order_all_total) + "Rp 2.360.000", text(a, R.id.acty_fill_order_all_total));
        assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.acty_fill_order_online_grid)).getAdapter().getCount());
        // The goods count is 3, one unit of the first item plus two of the second.
        AppRun.tap(a, a.getString(R.string.fill_order_good_type_amount, 3));
        assertTrue(AppRun.screen(AppRun.next()).contains("Clear Phone Case X1"));
        AppRun.tap(a, a.getString(R.string.fill_order_shipping_cost));
        AppRun.until(() -> a.getSupportFragmentManager().findFragmentByTag(FragmentShippCostDetail.class.getName()) != null);

        AppRun.tap(a, a.getString(R.string.invoice_info_acty_title));
        Activity invoice = AppRun.next();
        AppRun.tap(invoice, invoice.getString(R.string.invoice_info_acty_type_business));
        ((TextView) invoice.findViewById(R.id.acty_invoice_info_invoice_title)).setText("PT Maju");
        ((TextView) invoice.findViewById(R.id.acty_invoice_info_invoice_id)).setText("01.234");
        ((TextView) invoice.findViewById(R.id.acty_invoice_info_invoice_address)).setText("Jl. Thamrin 1");
        AppRun.tap(invoice, invoice.getString(R.string.acty_my_nick_modify_btn_save));
        // The invoice screen only sets its result, so the result is handed to the order page by
        // hand.
        result(invoice, a);

        AppRun.tap(a, a.getString(R.string.submit_order_title));
        AppRun.until(a::isFinishing);
        JsonObject order = lastOrder();
        assertTrue(AppRun.screen(AppRun.next()).contains(a.getString(R.string.submit_order_result_order_number, order.get("f1"))));
        assertEquals(2360000, order.get("f15").getAsLong());
        assertEquals(2, order.get("invoceType").getAsInt());
        assertEquals(2, order.get("f36").getAsInt());
        // The cart keeps only the unchecked line once the order is placed.
        assertEquals("[{\"skuId\":100501,\"count\":1,\"checked\":false,\"suitId\":0}]", user.get("cart").toString());
    }

    @Test
    public void buyNowWithBalancePaidOnline() throws Exception {
        // The pay password is set on the server record so the balance dialog accepts "246810".
        user.addProperty("payPassword", "246810");
        ActivityFillOrder a = fillOrder(buyNow(100401, 1));
        AppRun.tap(a, a.getString(R.string.fill_order_use_balance));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_password)).setText("246810");
        AppRun.tap(dialog.getWindow().getDecorView(), a.getString(R.string.dialog_ok_btn));
        AppRun.until(() -> text(a, R.id.acty_fill_order_balance).equals("- Rp 150.000"));
        AppRun.tap(a, a.getString(R.string.order_detail_acty_pay_online));
        AppRun.tap(a, a.getString(R.string.submit_order_title));
        AppRun.until(a::isFinishing);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JsonObject order = lastOrder();
        assertEquals(order.get("f56").getAsString(), web.getStringExtra("url"));
        assertEquals(559000, order.get("f15").getAsLong());
        assertEquals(1, order.get("f36").getAsInt());
        // Using the balance spends all of it, leaving 0.
        assertEquals(0, user.get("balance").getAsLong());
    }

    @Test
    public void addressChangedOnTheOrderReprices() throws Exception {
        ActivityFillOrder a = fillOrder(buyNow(100402, 1));
        AppRun.tap(a, "Santoso Budi");
        Activity book = AppRun.next();
        ListView list = (ListView) book.findViewById(R.id.activity_address_manager_listview);
        AppRun.until(() -> list.getChildCount() == 2);
        AppRun.tap(list.getChildAt(1), "Santoso Budi");
        // Picking the second address reprices shipping to Rp 18.000.
        AppRun.until(() -> text(a, R.id.actyfill_order_ship_cost).equals("Rp 18.000"));
        assertTrue(text(a, R.id.acty_fill_order_address_two).startsWith("Jawa Barat,Bandung"));
        AppRun.tap(a, a.getString(R.string.submit_order_title));
        AppRun.until(a::isFinishing);
        // The stored address joins street, district, city and province with ", ".
        assertEquals("Jl. Dago 12, Coblong, Bandung, Jawa Barat", lastOrder().get("f8").getAsString());
    }

    @Test
    public void couponsFromTheListAndByCode() throws Exception {
        ActivityFillOrder a = fillOrder(buyNow(100101, 1));
        // The page reports two coupons for this SKU.
        assertEquals(a.getString(R.string.fill_order_coupon_card_number, 2), text(a, R.id.fill_order_coupon_card_number));
        AppRun.tap(a, a.getString(R.string.fill_order_coupon_card_more));
        ActivityKupon kupon = (ActivityKupon) AppRun.next();
        View page = kupon.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
        // The first row is created and bound through the adapter by hand instead of waiting for
        // laid-out children, and its radio button is clicked on that view.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.kupon_item_radio).performClick();
        AppRun.tap(page, kupon.getString(R.string.dialog_ok));
        result(kupon, a);
        // The chosen coupon takes Rp 50.000 off.
        AppRun.until(() -> text(a, R.id.acty_fill_order_coupon_code).equals("- Rp 50.000"));

        AppRun.tap(a, a.getString(R.string.input_coupon_code_acty_title));
        AppRun.until(() -> a.findViewById(R.id.acty_fill_order_coupon_value).isEnabled());
        ((TextView) a.findViewById(R.id.acty_fill_order_coupon_value)).setText("ELEKTRO10");
        AppRun.tap(a, a.getString(R.string.input_coupon_code_acty_apply));
        // The typed code ELEKTRO10 replaces the list coupon, and the discount becomes Rp 225.000.
        AppRun.until(() -> text(a, R.id.acty_fill_order_coupon_code).equals("- Rp 225.000"));
        AppRun.tap(a, a.getString(R.string.submit_order_title));
        AppRun.until(a::isFinishing);
        assertEquals(225000, lastOrder().get("couponDisSell").getAsLong());
        // The server records coupon 2 as used, so only the list coupon is marked, not the typed
        // code.
        assertEquals("[2]", user.get("usedCoupons").toString());
    }

    @Test
    public void anAddOnItemFromTheCouponsReloadsTheGoods() throws Exception {
        ActivityController<ActivityFillOrder> page = Robolectric.buildActivity(ActivityFillOrder.class, buyNow(100101, 1)).setup();
        ActivityFillOrder a = page.get();
        AppRun.until(() -> a.findViewById(R.id.layout_fill_order_goods_rl) != null);
        // This flag, set while the page is paused, is what the assertion expects to make the page
        // reload its goods on resume.
        SharePreferenceUtil.getInstance().putBoolean("kupon_item_add_on_item", true);
        page.pause().resume();
        AppRun.until(() -> a.findViewById(R.id.layout_fill_order_goods_rl).isShown());
    }

    @Test
    public void bigOrderAsksForTheVerificationCode() throws Exception {
        ActivityFillOrder a = fillOrder(buyNow(100201, 1));
        AppRun.tap(a, a.getString(R.string.submit_order_title));
        // Submitting a large order makes the server store a captcha on the user, and the test
        // reads it from there to fill in the prompt.
        AppRun.until(() -> user.has("captcha"));
        Dialog prompt = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("verificationdialog")).getDialog();
        ((TextView) prompt.findViewById(R.id.order_verification_prompt_content)).setText(user.get("captcha").getAsString());
        AppRun.tap(prompt.getWindow().getDecorView(), a.getString(R.string.dialog_ok));
        AppRun.until(a::isFinishing);
        assertTrue(AppRun.next() instanceof ActivitySubmitOrderResult);
        assertEquals(3510000, lastOrder().get("f15").getAsLong());
    }

    @Test
    public void submitStopsAtLimitsStockAndMissingPassword() throws Exception {
        int orders = AppRun.server.data.getAsJsonArray("orders").size();
        ActivityFillOrder a = fillOrder(buyNow(100102, 1));
        AppRun.tap(a, a.getString(R.string.submit_order_title));
        // Waiting for the error prompt's cancel button tells the error dialog apart from any
        // earlier dialog.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.order_error_prompt_cancel) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Nova X1 Smartphone 64GB", ((TextView) prompt.findViewById(R.id.item_order_error_prompt_des)).getText().toString());
        AppRun.tap(prompt.getWindow().getDecorView(), a.getString(R.string.dialog_cancel));
        // Cancelling the prompt must leave the number of stored orders unchanged.
        assertEquals(orders, AppRun.server.data.getAsJsonArray("orders").size());
        AppRun.tap(a, a.getString(R.string.fill_order_use_balance));
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.dialog_edit_password)).setText("1");
        AppRun.tap(password.getWindow().getDecorView(), a.getString(R.string.dialog_ok_btn));
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_ok_btn) != null);
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.dialog_ok));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url").endsWith("/password/index_h5.html"));

        ActivityFillOrder b = fillOrder(buyNow(100301, 3));
        // The page for three units shows a dialog as soon as it loads. Its reference lets the wait
        // below spot the next dialog, the one submit opens.
        Dialog asked = ShadowDialog.getLatestDialog();
        AppRun.tap(b, b.getString(R.string.submit_order_title));
        AppRun.until(() -> ShadowDialog.getLatestDialog() != asked);
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b.getString(R.string.dialog_ok));
        AppRun.until(b::isFinishing);
        // Three units were asked for, but the order is stored with a count of 2.
        assertEquals(2, lastOrder().getAsJsonArray("f48").get(0).getAsJsonObject().get("f8").getAsInt());
    }

    @Test
    public void superDealAfterTheCaptcha() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVerification.class).putExtra("skuId", 100401L).putExtra("count", 1);
        Activity v = Robolectric.buildActivity(ActivityVerification.class, intent).setup().get();
        // The verification screen asks the server for a captcha when it opens, and the server
        // stores it on the user.
        AppRun.until(() -> user.has("captcha"));
        ((TextView) v.findViewById(R.id.acty_verification_input_code)).setText(user.get("captcha").getAsString());
        AppRun.tap(v, v.getString(R.string.binding_phone_acty_submit));
        AppRun.until(v::isFinishing);
        // The verification screen starts the order page itself, so that intent is used to build
        // it.
        ActivityFillOrder a = fillOrder(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(a.getString(R.string.fill_order_all_total) + "Rp 609.000", text(a, R.id.acty_fill_order_all_total));
        AppRun.tap(a, a.getString(R.string.submit_order_title));
        AppRun.until(a::isFinishing);
        assertTrue(AppRun.next() instanceof ActivitySuperDealResult);
        assertEquals(599000, lastOrder().getAsJsonArray("f48").get(0).getAsJsonObject().get("f11").getAsLong());
        // The super deal's sold count is expected to be 6 after this purchase.
        assertEquals(6, AppRun.server.data.getAsJsonObject("home").getAsJsonObject("superDeal").getAsJsonArray("items")
                .get(0).getAsJsonObject().get("sold").getAsInt());
    }

    @Test
    public void couponCodeScreenAndCouponCentre() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityInputCouponCode.class).putExtra("type", 1)
                .putExtra("skuId", 100101L).putExtra("count", 1);
        Activity code = Robolectric.buildActivity(ActivityInputCouponCode.class, intent).setup().get();
        ((TextView) code.findViewById(R.id.acty_input_code_value)).setText("HEMAT50");
        ((RadioButton) code.findViewById(R.id.acty_input_code_use_coupon)).setChecked(true);
        AppRun.tap(code, code.getString(R.string.input_coupon_code_acty_apply));
        AppRun.until(code::isFinishing);
        EntityBuyNow.Data priced = (EntityBuyNow.Data) shadowOf(code).getResultIntent().getSerializableExtra(EntityBuyNow.class.getName());
        // The screen returns the repriced order in its result, and HEMAT50 brings the actual pay
        // to 2.200.000.
        assertEquals(2200000, priced.actualPay.longValue());

        EntityCouponList.EntityCoupon first = new EntityCouponList.EntityCoupon();
        first.couponId = first.grantId = 2;
        // The coupon list passed in holds one coupon with couponId and grantId both 2, which the
        // opened URL must carry.
        intent = new Intent().putExtra("skuid", 100401L).putExtra(first.getClass().getName(), new ArrayList<>(Collections.singletonList(first)));
        Activity centre = Robolectric.buildActivity(ActivityCouponList.class, intent).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) centre.findViewById(R.id.acty_coupon_list_content);
        long t = SystemClock.uptimeMillis();
        // Four touch events at one timestamp: DOWN at y=100, MOVE at -300 and -700, UP at -1100.
        // The drag is long enough to start a refresh.
        for (int i = 0, y = 100; i < 4; i++, y -= 400) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        assertTrue(list.isRefreshing());
        AppRun.until(() -> !list.isRefreshing());
        // Position 1 is clicked. Its URL must end with the coupon's ids.
        list.getRefreshableView().performItemClick(null, 1, 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url").endsWith("couponId=2&grantId=2"));
    }

    @Test
    public void paymentChoiceAndSubmitResultScreens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySelectPayment.class).putExtra("paymenttype", 1);
        Activity pay = Robolectric.buildActivity(ActivitySelectPayment.class, intent).setup().get();
        ((RadioButton) pay.findViewById(R.id.select_pay_method_acty_online)).setChecked(true);
        AppRun.tap(pay, pay.getString(R.string.acty_my_nick_modify_btn_save));
        // Choosing online returns paymenttype 0.
        assertEquals(0, shadowOf(pay).getResultIntent().getIntExtra("paymenttype", -1));
        intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySubmitResult.class).putExtra("orderStatus", 6).putExtra("price", "150000");
        String screen = AppRun.screen(Robolectric.buildActivity(ActivitySubmitResult.class, intent).setup().get());
        // AppRun.screen lists views as "id: text". The price "150000" is shown as "Rp 150.000",
        // followed by the status text for orderStatus 6.
        assertTrue(screen.contains("acty_submit_resutl_price: Rp 150.000\n  acty_submit_resutl_status: " + pay.getString(R.string.order_complete)));
    }
}
