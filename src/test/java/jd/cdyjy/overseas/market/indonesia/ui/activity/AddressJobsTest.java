/*
 * Covers the address book, its region picker and the stock location picker by driving their
 * activities under Robolectric. start() borrows CheckoutJobsTest.start(), so the buyer is logged
 * in and the static CheckoutJobsTest.user holds the server-side user record. addresses() reads
 * that record, so each assertion checks what the app sent to the server, not only what the screen
 * shows. pick() and row() find picker rows by their text through the adapter, and pick() waits
 * until the wanted row exists, so each level of the region picker loads before the next tap.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityLocations;

/** The address book, its region picker and the stock location picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
    @Rule
    public final TestRule run = AppRun.RULE;
    /**
     * The instance is used only for its start(), which logs in and sets the static
     * CheckoutJobsTest.user that addresses() reads.
     */
    private final CheckoutJobsTest checkout = new CheckoutJobsTest();

    @Before
    public void start() throws Exception {
        checkout.start();
    }

    /** Taps a row of a list, once the list holds a row with that text. */
    static void pick(ListView list, String name) throws Exception {
        // The index is looked up again after the wait because until() only reports whether the
        // condition held, not which row matched.
        AppRun.until(() -> row(list, name) >= 0);
        int i = row(list, name);
        // The click gets a newly built row view from the adapter instead of an on-screen child, so
        // the row does not need to be laid out.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /**
     * Returns the adapter position of the first row whose text equals the name, or -1 when none
     * matches, which keeps pick() waiting.
     */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Rows that are bare TextViews, as in the stock location picker, are compared
            // directly. Other rows must contain item_address_state_tv, or the lookup yields null
            // and the cast or getText() throws.
            TextView t = (TextView) (v instanceof TextView ? v : v.findViewById(R.id.item_address_state_tv));
            if (t.getText().toString().equals(name)) return i;
        }
        return -1;
    }

    static JsonArray addresses() {
        return CheckoutJobsTest.user.getAsJsonArray("addresses");
    }

    /** The address book as Mine opens it, once its two addresses show. */
    static Activity addressBook() throws Exception {
        // entry_mode 1 opens the book the way the Mine screen does, as opposed to choosing an
        // address for an order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAddressManager.class).putExtra("entry_mode", 1);
        Activity book = Robolectric.buildActivity(ActivityAddressManager.class, intent).setup().get();
        ListView list = (ListView) book.findViewById(R.id.activity_address_manager_listview);
        // The fixture user is expected to have exactly two addresses. Any other count makes this
        // wait fail.
        AppRun.until(() -> list.getChildCount() == 2);
        return book;
    }

    @Test
    public void addressBookSetsDefaultAddsAndDeletes() throws Exception {
        Activity book = addressBook();
        ListView list = (ListView) book.findViewById(R.id.activity_address_manager_listview);
        AppRun.tap(list.getChildAt(1), "Santoso Budi");
        // Tapping the name in row 1 makes that address the default: the server flags f13 on the
        // second address and clears it on the first.
        AppRun.until(() -> addresses().get(1).getAsJsonObject().get("f13").getAsBoolean());
        assertEquals(false, addresses().get(0).getAsJsonObject().get("f13").getAsBoolean());

        ((ViewGroup) book.findViewById(R.id.secondaryNavigationItemContainer)).getChildAt(0).performClick();
        Activity add = AppRun.next();
        ((TextView) add.findViewById(R.id.activity_add_address_name_first)).setText("Dewi");
        ((TextView) add.findViewById(R.id.activity_add_address_adress_one)).setText("Jl. Kenari 3");
        ((TextView) add.findViewById(R.id.activity_add_address_phone_number)).setText("081234567");
        // The region field opens the region picker, which reloads its list at each level:
        // province, then city, then district.
        AppRun.tap(add, add.getString(R.string.activity_address_select_state_title));
        Activity state = AppRun.next();
        ListView regions = (ListView) state.findViewById(R.id.acty_address_select_state_list_lv);
        pick(regions, "DKI Jakarta");
        pick(regions, "Jakarta Pusat");
        pick(regions, "Menteng");
        // The form shows the three picked names joined by single spaces.
        AppRun.until(() -> ((TextView) add.findViewById(R.id.activity_add_address_state)).getText().toString()
                .equals("DKI Jakarta Jakarta Pusat Menteng"));
        AppRun.tap(add, add.getString(R.string.add_address_acty_save_and_use));
        AppRun.until(() -> list.getAdapter().getCount() == 3);
        // The new address is expected at index 0 of the server's list, ahead of the two fixture
        // addresses.
        JsonObject added = addresses().get(0).getAsJsonObject();
        // The five fields are joined with "|" so a single assertion shows every mismatch.
        // Non-string values (f9, f13) are written as raw JSON.
        assertEquals("Dewi|Jl. Kenari 3|102|Jakarta Pusat|true", added.get("f4").getAsString() + "|" + added.get("f5").getAsString() + "|"
                + added.get("f9") + "|" + added.get("f18").getAsString() + "|" + added.get("f13"));

        AppRun.until(() -> AppRun.find(list.getChildAt(0), "Dewi") != null);
        AppRun.tap(list.getChildAt(0), book.getString(R.string.activity_address_edit_title));
        Activity edit = AppRun.next();
        // The same string labels both the delete button on the edit screen and the confirming
        // button of the dialog it opens, hence the two taps.
        AppRun.tap(edit, edit.getString(R.string.dialog_delete_addr_tip_ok_btn));
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.dialog_delete_addr_tip_ok_btn));
        // Deleting removes the new row, so both the list and the server's array are back to two.
        AppRun.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, addresses().size());
    }

    @Test
    public void anAddressSavedUnchangedKeepsItsName() throws Exception {
        Activity book = addressBook();
        ListView list = (ListView) book.findViewById(R.id.activity_address_manager_listview);
        AppRun.tap(list.getChildAt(0), book.getString(R.string.activity_address_edit_title));
        Activity edit = AppRun.next();
        AppRun.tap(edit, edit.getString(R.string.add_address_acty_save_and_use));
        AppRun.until(edit::isFinishing);
        // A new address book is built so the name comes from a fresh load, not from the rows
        // already on screen.
        ListView rows = (ListView) addressBook().findViewById(R.id.activity_address_manager_listview);
        assertEquals("Santoso Budi", AppRun.text(rows.getChildAt(0), R.id.item_address_mgr_user_name));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void stockLocationPickerReturnsTheChosenPlaces() throws Exception {
        Activity picker = Robolectric.buildActivity(ActivityLocationSelect.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.locations);
        pick(list, "Jawa Barat");
        pick(list, "Bandung");
        pick(list, "Coblong");
        // Picking the third level ends the picker by itself, with no confirm step.
        AppRun.until(picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        // The result carries the picked names joined by spaces, plus the picked places as a
        // serializable list in pick order.
        assertEquals("Jawa Barat Bandung Coblong", result.getStringExtra(ActivityLocationSelect.EXTRA_LOCATION_NAMES));
        List<EntityLocations.EntityLocation> places = (List<EntityLocations.EntityLocation>) result.getSerializableExtra(ActivityLocationSelect.EXTRA_LOCATIONS);
        // Index 2 is the district, the last of the three levels.
        assertEquals(20101, places.get(2).id);
    }
}
