/*
 * Drives the after-sale flows: the hub listing orders and their SKUs, the application form with
 * gallery pictures, the progress list with waybill entry and cancelling, and the picture gallery
 * with its bucket filter and limit. Media is registered under the "media" authority before each
 * test and serves three PNG files written to the cache directory. Two of them are in one bucket
 * and one is in a second. hub(), form() and submit() chain together: the hub opens a form for one
 * SKU row, and submit() fills it in, sends it and returns the last dispute the test server stored.
 * The order fixtures and the event and dialog helpers come from OrderJobsTest.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static jd.cdyjy.overseas.market.indonesia.AppRun.find;
import static jd.cdyjy.overseas.market.indonesia.AppRun.text;
import static jd.cdyjy.overseas.market.indonesia.ui.activity.OrderJobsTest.confirm;
import static jd.cdyjy.overseas.market.indonesia.ui.activity.OrderJobsTest.events;
import static jd.cdyjy.overseas.market.indonesia.ui.activity.OrderJobsTest.idle;
import static jd.cdyjy.overseas.market.indonesia.ui.activity.OrderJobsTest.open;
import static jd.cdyjy.overseas.market.indonesia.ui.activity.OrderJobsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderInfo;
import jd.cdyjy.overseas.market.indonesia.util.album.Image;

/** After-sale: the hub, applications with pictures, their progress, and picture picking. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleJobsTest {
    /** The media store's pictures: id, bucket, path, title, bucket name, size. */
    public static class Media extends ContentProvider {
        /**
         * Shared by every query and refilled in start(). The static list lets the test fill it
         * without a handle on the provider instance.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Column names are taken from the caller's projection, but each row's values come in a
            // fixed order. The projection the gallery asks for must therefore list id, bucket,
            // path, title, bucket name and size in that order, or values land under the wrong
            // columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection, arguments and sort order are ignored, so every query returns all rows in
            // insertion order.
            rows.forEach(cursor::addRow);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule
    public final TestRule run = AppRun.RULE;

    @Before
    public void start() throws Exception {
        AppRun.login();
        // The gallery reads external storage, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric registers the provider under the "media" authority, so content queries the
        // app makes to that authority are answered by Media.
        Robolectric.buildContentProvider(Media.class).create("media");
        // The list is static, so it is cleared to drop the previous test's rows before adding
        // three.
        Media.rows.clear();
        for (int i = 1; i <= 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file is a real 40x30 PNG, which gives a non-zero length for the size column
                // and lets thumbnails be made from it.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Photos 1 and 2 go in bucket 1 ("Camera") and photo 3 in bucket 2 ("Screenshots").
            // Row ids are 1 to 3.
            Media.rows.add(new Object[]{i, i == 3 ? 2 : 1, file.getPath(), "photo" + i, i == 3 ? "Screenshots" : "Camera", file.length()});
        }
    }

    /** The after-sale hub on its orders tab, the copied order first: its group row, then a row per SKU. */
    private static ExpandableListView hub() throws Exception {
        Activity hub = open(ActivityAfterSale.class);
        ExpandableListView rows = ((PullToRefreshBase<ExpandableListView>) hub.findViewById(R.id.after_sale_order_list)).getRefreshableView();
        // Waits for more than two rows, meaning the group row and at least two SKU rows of the
        // first order.
        AppRun.until(() -> rows.getChildCount() > 2);
        return rows;
    }

    /** Applies for the SKU at the hub's row: the application form. */
    private static ActivityAfterSaleDetail form(int row) throws Exception {
        return form(hub(), row);
    }

    private static ActivityAfterSaleDetail form(ExpandableListView hub, int row) throws Exception {
        // The return button in the SKU row is found by its label. The started activity is then
        // taken as the form.
        AppRun.tap(hub.getChildAt(row), hub.getContext().getString(R.string.after_sale_type_return));
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (ActivityAfterSaleDetail) AppRun.next();
    }

    /** Submits the form with the problem described: the application the server stand-in recorded. */
    private static JsonObject submit(Activity form, String problem) throws Exception {
        ((TextView) form.findViewById(R.id.acty_exchange_detail_des_of_problem)).setText(problem);
        AppRun.tap(form, form.getString(R.string.binding_phone_acty_submit));
        // Submitting ends with a success dialog. Its query button's presence shows the request
        // finished and the dispute was stored.
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_after_sale_success_query_tv) != null);
        JsonArray disputes = AppRun.server.data.getAsJsonArray("disputes");
        // The newest dispute is the last element of the server's array.
        return disputes.get(disputes.size() - 1).getAsJsonObject();
    }

    @Test
    public void returnGoodsListOpensTheApplication() throws Exception {
        // The fixture order is parsed into the app's own entity so the list screen gets the same
        // extras the app would pass.
        EntityOrderInfo.Data order = new Gson().fromJson(order(50003), EntityOrderInfo.Data.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReturnGoodsList.class)
                .putExtra("orderid", order.f1).putExtra(EntityOrderInfo.ProductData.class.getName(), order.f48);
        Activity goods = Robolectric.buildActivity(ActivityReturnGoodsList.class, intent).setup().get();
        ListView list = (ListView) goods.findViewById(R.id.acty_order_goods_list);
        // Two rows are expected, one per product of order 50003.
        AppRun.until(() -> list.getChildCount() == 2);
        AppRun.tap(list.getChildAt(1), goods.getString(R.string.ec_purchase_acty_detail_return));
        AppRun.until(() -> shadowOf(goods).peekNextStartedActivity() != null);
        Intent apply = shadowOf(goods).getNextStartedActivity();
        assertEquals(ActivityAfterSaleDetail.class.getName(), apply.getComponent().getClassName());
        // The extras passed to the form come from the second product: its SKU, how many units can
        // still be applied for, and two more values the assertions expect.
        assertEquals(100301, apply.getLongExtra("skuId", 0));
        assertEquals(2, apply.getIntExtra("can_apply_count", 0));
        assertEquals(9, apply.getIntExtra("return_auto", 0));
        assertEquals("Clear Phone Case X1", apply.getStringExtra("description"));
    }

    @Test
    public void returnApplicationWithPicture() throws Exception {
        JsonObject order = order(50003);
        ExpandableListView hub = hub();
        // Row 0 is the order's group row, showing its id and status separated here by a space.
        assertEquals(order.get("f1").getAsString() + " " + hub.getContext().getString(R.string.after_sale_status_complete), text(hub.getChildAt(0), R.id.item_order_id) + " " + text(hub.getChildAt(0), R.id.item_status));
        assertEquals("Clear Phone Case X1", text(hub.getChildAt(2), R.id.item_description));
        // Row 2 is the second SKU, index 1 of the order's f48 array.
        ActivityAfterSaleDetail form = form(hub, 2);
        assertEquals(form.getString(R.string.after_sale_can_apply_count, "2"), text(form, R.id.after_sale_detail_can_apply_pcs));
        // A picture from the gallery, uploaded at once.
        ((ViewGroup) form.findViewById(R.id.pictures_fl)).getChildAt(0).findViewById(R.id.item_picture_iv).performClick();
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.dialog_select_from_gallery));
        ActivityPictureGallery gallery = (ActivityPictureGallery) AppRun.next();
        GridView grid = (GridView) gallery.findViewById(R.id.grid);
        AppRun.until(() -> grid.getChildCount() == 3);
        // Two of the three pictures are checked before confirming.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppRun.tap(gallery, gallery.getString(R.string.safety_center_acty_bank_card_delete_ok));
        // Two pictures, two uploads.
        AppRun.until(() -> form.getUploadPictureUrls() != null && form.getUploadPictureUrls().contains("|"));
        JsonArray uploads = AppRun.server.data.getAsJsonArray("uploads");
        assertTrue(form.getUploadPictureUrls().contains(uploads.get(uploads.size() - 1).getAsJsonObject().get("url").getAsString()));
        // The plus button raises the unit count. The server then records num 2, using up both
        // units that could be applied for, which the canDisputeNums of 0 confirms.
        form.findViewById(R.id.plus).performClick();
        JsonObject applied = submit(form, "The case cracked in a week");
        assertEquals(form.getString(R.string.after_sale_type_return), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_after_sale_success_apply_type_tv));
        assertEquals(order.get("f1"), applied.get("orderId"));
        assertEquals(2, applied.getAsJsonArray("products").get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals("The case cracked in a week", applied.getAsJsonObject("dealInfo").get("questionDesc").getAsString());
        // The form's "|"-joined URLs must match the two images the server stored, in order.
        assertEquals(form.getUploadPictureUrls(), applied.getAsJsonArray("images").get(0).getAsString() + "|"
                + applied.getAsJsonArray("images").get(1).getAsString());
        assertEquals(0, order.getAsJsonArray("f48").get(1).getAsJsonObject().get("canDisputeNums").getAsInt());
        // The dialog leads to the progress tab.
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.after_sale_tab_progress));
        assertTrue(form.isFinishing());
        // The tab choice reaches the next activity through the entry_flag extra, the same extra
        // afterSaleProgress uses to open the progress tab.
        assertEquals("FragmentAfterSaleQuery", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("entry_flag"));
    }

    @Test
    public void exchangeApplicationToTheOrderAddress() throws Exception {
        order(50003);
        // Row 1 is the first SKU of the order.
        ActivityAfterSaleDetail form = form(1);
        AppRun.tap(form, form.getString(R.string.after_sale_type_exchange));
        // Switching to exchange may load the order's address asynchronously, so queued work is run
        // before submitting.
        idle();
        JsonObject applied = submit(form, "The screen flickers at night");
        assertEquals(2, applied.get("customerExpect").getAsInt());
        // The stored address is form.adr's f5, f19, f18 and f17 joined by ", ", in that order.
        assertEquals(form.adr.f5 + ", " + form.adr.f19 + ", " + form.adr.f18 + ", " + form.adr.f17,
                applied.getAsJsonObject("shippingInfo").get("wmsAddr").getAsString());
    }

    @Test
    public void repairPhoneTypedBeforeTheAddressBookIsStillChecked() throws Exception {
        order(50003);
        ExpandableListView hub = hub();
        AppRun.tap(hub.getChildAt(1), hub.getContext().getString(R.string.after_sale_type_return));
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The form is built by hand from the started intent so the test holds the controller and
        // can pause and resume it.
        ActivityController<ActivityAfterSaleDetail> controller = Robolectric.buildActivity(ActivityAfterSaleDetail.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ActivityAfterSaleDetail form = controller.get();
        AppRun.tap(form, form.getString(R.string.after_sale_type_repair));
        idle();
        ((TextView) form.findViewById(R.id.item_after_sale_contact_phone)).setText("0812 555");
        // The address book is opened and left.
        controller.pause().resume();
        ((TextView) form.findViewById(R.id.acty_exchange_detail_des_of_problem)).setText("The hinge broke");
        AppRun.tap(form, form.getString(R.string.binding_phone_acty_submit));
        idle();
        // The phone "0812 555" must be rejected with the format toast.
        assertEquals(form.getString(R.string.please_check_contact_phone_format_tips), ShadowToast.getTextOfLatestToast());
    }

    /** An application made earlier, through the server stand-in's own request. */
    private static void apply(JsonObject order, int item) throws Exception {
        // Applies through the test server's HTTP endpoint with the buyer's token, the order id
        // (p3) and the SKU's f1 (p4), without going through the UI.
        URL url = new URL(AppRun.server.url() + "/aftersale/submit?p1=" + AppRun.server.find("users", "pin", "buyer").get("token").getAsString()
                + "&p3=" + order.get("f1") + "&p4=" + order.getAsJsonArray("f48").get(item).getAsJsonObject().get("f1")
                + "&p5=1&p7=Broken&p8=1&p11=Budi&p12=5550101&p9=https://img.market.example/img/upload/x.png");
        // A reply starting with code "1" is taken as success. Any other reply fails the test here
        // rather than later.
        assertTrue(new String(url.openStream().readAllBytes()).startsWith("{\"code\":\"1\""));
    }

    @Test
    public void afterSaleProgress() throws Exception {
        JsonObject order = order(50003);
        apply(order, 0);
        apply(order, 1);
        Activity hub = open(ActivityAfterSale.class, "entry_flag", "FragmentAfterSaleQuery");
        ListView rows = ((PullToRefreshBase<ListView>) hub.findViewById(R.id.after_sale_query_list)).getRefreshableView();
        // Row 1 is the application for SKU 0 and row 2 the one for SKU 1.
        AppRun.until(() -> rows.getChildCount() > 2); // the pull header, then a row per application
        // The waybill of the goods sent back, dated yesterday.
        AppRun.tap(rows.getChildAt(1), hub.getString(R.string.activity_after_sale_input_waybill_title));
        // The waybill screen is built from the intent the hub started, and that same intent is
        // reused below to hand back the result.
        Intent asked = shadowOf(hub).getNextStartedActivity();
        ActivityFillInConsigneeInformation fill = Robolectric.buildActivity(ActivityFillInConsigneeInformation.class, asked).setup().get();
        ((TextView) fill.findViewById(R.id.carrier)).setText("JNE");
        ((TextView) fill.findViewById(R.id.code)).setText("JNE777");
        fill.findViewById(R.id.date).performClick();
        // Runs the date click's queued work so the picker fragment is attached before
        // pickYesterday looks it up.
        idle();
        Calendar day = pickYesterday(fill);
        AppRun.tap(fill, fill.getString(R.string.forgotPassword_submit));
        AppRun.until(fill::isFinishing);
        JsonArray disputes = AppRun.server.data.getAsJsonArray("disputes");
        JsonObject returned = disputes.get(disputes.size() - 1).getAsJsonObject();
        // The server moves the application to status 26 once the waybill is in.
        assertEquals(26, returned.get("status").getAsInt());
        // The stored date is the picked day at midnight, in %tF form (year-month-day).
        assertEquals(String.format("%tF 00:00:00", day), returned.getAsJsonObject("waybill").get("date").getAsString());
        // A cancelled result is enough to make the hub reload. The new status must then show as
        // disputeStatus entry 4, and the waybill action must be hidden.
        shadowOf(hub).receiveResult(asked, Activity.RESULT_CANCELED, null);
        AppRun.until(() -> rows.getChildCount() > 2 && hub.getResources().getStringArray(R.array.disputeStatus)[4].equals(text(rows.getChildAt(1), R.id.query_item_status)));
        assertFalse(rows.getChildAt(1).findViewById(R.id.query_item_action_fillinfo).isShown());
        // Cancel the other one: its unit may be applied for again.
        AppRun.tap(rows.getChildAt(2), hub.getString(R.string.dialog_cancel));
        confirm(R.string.dialog_ok);
        AppRun.until(() -> hub.getResources().getStringArray(R.array.disputeStatus)[9].equals(text(rows.getChildAt(2), R.id.query_item_status)));
        // The cancelled application is the second to last dispute, and the server sets its status
        // to 220.
        assertEquals(220, disputes.get(disputes.size() - 2).getAsJsonObject().get("status").getAsInt());
        assertEquals(1, order.getAsJsonArray("f48").get(0).getAsJsonObject().get("canDisputeNums").getAsInt());
        // The application's result page.
        AppRun.tap(rows.getChildAt(1), returned.get("afsServiceId").getAsString());
        Activity result = AppRun.next();
        AppRun.until(() -> text(result, R.id.serviceNo).length() > 0);
        assertEquals(result.getResources().getStringArray(R.array.disputeStatus)[4], text(result, R.id.serviceStatus));
        assertEquals(result.getString(R.string.label_after_sale_customer_expect_refund), text(result, R.id.customerExpect));
        assertEquals("Rp 50.000", text(result, R.id.returnBalance));
        assertEquals("Clear Phone Case X1", text(result, R.id.after_sale_item_description));
        // Three status entries are expected in the timeline, and one image, the single picture
        // sent by apply().
        assertEquals(3, ((ViewGroup) result.findViewById(R.id.return_detail_status_ll)).getChildCount());
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.images)).getChildCount());
    }

    /** Picks yesterday in the open waybill date picker and confirms it. */
    static Calendar pickYesterday(ActivityFillInConsigneeInformation fill) {
        // Requires the "DatePick" dialog fragment to be attached already, or the lookup gives
        // null.
        Dialog picker = ((DialogFragment) fill.getSupportFragmentManager().findFragmentByTag("DatePick")).getDialog();
        Calendar day = Calendar.getInstance();
        // Subtracting one day rolls back into the previous month or year when needed.
        day.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AppRun.tap(picker.getWindow().getDecorView(), fill.getString(R.string.dialog_ok));
        return day;
    }

    @Test
    public void waybillDatePickerOutlivesRotation() throws Exception {
        ActivityController<ActivityFillInConsigneeInformation> controller = Robolectric.buildActivity(ActivityFillInConsigneeInformation.class).setup();
        controller.get().findViewById(R.id.date).performClick();
        idle();
        // recreate() rebuilds the activity as a rotation does. The picker must be restored under
        // the same tag for pickYesterday to find it.
        ActivityFillInConsigneeInformation fill = controller.recreate().get();
        idle();
        Calendar day = pickYesterday(fill);
        // Calendar months start at 0, so one is added for the M/D/YYYY text the field shows.
        assertEquals(String.format("%d/%d/%d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.YEAR)), text(fill, R.id.date));
    }

    @Test
    public void pictureGalleryByBucketWithinLimit() throws Exception {
        List<Image> picked = new ArrayList<>();
        // Picked images arrive through a broadcast-style event carrying a serializable list under
        // "value".
        events("notify_after_sale_pictures", i -> picked.addAll((List<Image>) i.getSerializableExtra("value")));
        ActivityPictureGallery gallery = Robolectric.buildActivity(ActivityPictureGallery.class,
                ActivityPictureGallery.getIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.grid);
        AppRun.until(() -> grid.getChildCount() == 3);
        assertEquals(gallery.getString(R.string.label_all_picture), text(gallery, R.id.bucketToggle));
        AppRun.tap(gallery, gallery.getString(R.string.label_all_picture));
        ListView buckets = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_window_menu_listview);
        // Position 2 of the bucket menu is expected to be the Screenshots bucket, which the toggle
        // label confirms. Its grid then holds only photo 3.
        buckets.performItemClick(null, 2, 2);
        AppRun.until(() -> grid.getChildCount() == 1);
        assertEquals("Screenshots", text(gallery, R.id.bucketToggle));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Position 0 returns to all pictures. Photo 3 stays checked across the switch.
        buckets.performItemClick(null, 0, 0);
        AppRun.until(() -> grid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Tries to check every unchecked cell. With photo 3 already checked, the second new
            // check would make three and is refused with the limit toast.
            if (!((Checkable) grid.getItemAtPosition(i)).isChecked()) grid.performItemClick(grid.getChildAt(i), i, i);
        }
        assertEquals(gallery.getString(R.string.notification_image_limit, 2), ShadowToast.getTextOfLatestToast());
        AppRun.tap(gallery, gallery.getString(R.string.safety_center_acty_bank_card_delete_ok));
        AppRun.until(gallery::isFinishing);
        assertEquals(2, picked.size());
        // Photo 3 must be among the two, whatever order the list has.
        assertTrue(picked.get(0).id == 3 || picked.get(1).id == 3);
        for (Image image : picked) assertTrue(new File(image.thumbnailPath).length() > 0);
    }
}
