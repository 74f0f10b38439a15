/*
 * Exercises the product screens under Robolectric: detail pages opened through UIHelper, suits,
 * reviews, specification, gallery, wish list, coupon centre and share. Tests that call
 * AppRun.login change the buyer record on AppRun.server and check it as JSON text. Guest tests
 * check rows in the local database through DbHelper instead. Waits use AppRun.until on visible
 * text, and taps use labels resolved from resources. Started intents are read from the application
 * shadow to see where a tap led.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static jd.cdyjy.overseas.market.indonesia.AppRun.find;
import static jd.cdyjy.overseas.market.indonesia.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsProductInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityLocations;
import jd.cdyjy.overseas.market.indonesia.entity.ShareData;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;
import server.Server;

/** Product page, suits, reviews, specification, gallery, wish list and share. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    @Rule
    public final TestRule run = AppRun.RULE;

    /** The tick frame of a suit item, once the list has laid it out. */
    private static View item(RecyclerView goods, int position) throws Exception {
        // A RecyclerView binds holders only once laid out, so the wait keeps the lookup from
        // returning null.
        AppRun.until(() -> goods.findViewHolderForAdapterPosition(position) != null);
        return goods.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_good_fl);
    }

    /** A screen to start others from, as the app's screens do. */
    private static Activity host() {
        // A bare activity serves as the caller, so UIHelper starts the screen under test the way
        // the app does.
        return Robolectric.setupActivity(Activity.class);
    }

    /** The product page as UIHelper.showProductDetail opens it, once its price and stock show. */
    static ActivityProductDetail product(long id, long sku) throws Exception {
        UIHelper.showProductDetail(host(), id, sku);
        // AppRun.next builds the activity UIHelper just started.
        ActivityProductDetail page = (ActivityProductDetail) AppRun.next();
        AppRun.until(() -> text(page, R.id.acty_product_detail_stock).length() > 0 && text(page, R.id.acty_product_detail_price).length() > 0);
        return page;
    }

    private static Intent started() {
        // Reading from the application shadow catches starts from any activity, whether host() or
        // the page itself.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static JsonObject user() {
        return AppRun.server.find("users", "pin", "buyer");
    }

    private static String cart() {
        JsonArray cart = user().getAsJsonArray("cart");
        // A missing cart reads as "[]", the same as an empty one.
        return cart == null ? "[]" : cart.toString();
    }

    @Test
    public void productPageShowsStockAtTheLocationAndAddsTheCountToTheCart() throws Exception {
        AppRun.login();
        // Clearing the cart and wish list makes the later exact JSON comparisons independent of
        // seeded data.
        user().remove("cart");
        user().remove("wishlist");
        // With sku 0 the page shows the product's default SKU, Black 64GB, with 12 in stock.
        ActivityProductDetail page = product(1001, 0);
        assertEquals("Nova X1 Smartphone 64GB", text(page, R.id.acty_product_detail_name));
        assertEquals("Rp 2.250.000", text(page, R.id.acty_product_detail_price));
        assertEquals(page.getString(R.string.product_detail_sku, "Black 64GB"), text(page, R.id.acty_product_detail_sku));
        assertEquals(page.getString(R.string.product_detail_stock, 12), text(page, R.id.acty_product_detail_stock));

        // Deliver to Jawa Barat: 3 there, so the count stops at 3.
        AppRun.tap(page, page.getString(R.string.product_detail_choose_location));
        Intent pick = started();
        assertEquals(ActivityLocationSelect.class.getName(), pick.getComponent().getClassName());
        // The picker's result is a list of locations; only their ids are set here.
        ArrayList<EntityLocations.EntityLocation> chosen = new ArrayList<>();
        for (long id : new long[]{2, 201}) {
            EntityLocations.EntityLocation l = new EntityLocations.EntityLocation();
            l.id = id;
            chosen.add(l);
        }
        // The result is delivered straight to the page as if the picker had returned it.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(ActivityLocationSelect.EXTRA_LOCATION_NAMES, "Jawa Barat Bandung")
                .putExtra(ActivityLocationSelect.EXTRA_LOCATIONS, chosen));
        // Stock reloads for the chosen location, and the wait ends when it shows 3.
        AppRun.until(() -> text(page, R.id.acty_product_detail_stock).equals(page.getString(R.string.product_detail_stock, 3)));
        assertEquals(page.getString(R.string.product_detail_location, "Jawa Barat Bandung"), text(page, R.id.acty_product_detail_location));
        // The count starts at 1, so four taps would reach 5, but it stops at the stock of 3.
        for (int i = 0; i < 4; i++) page.findViewById(R.id.plus).performClick();
        assertEquals("3", text(page, R.id.count));

        // The tap is scoped to the buy-now button's parent bar so the suit section's own
        // add-to-cart button is not hit.
        AppRun.tap((View) page.findViewById(R.id.acty_product_detail_buy_now).getParent(), page.getString(R.string.product_detail_add_to_cart));
        AppRun.until(() -> text(page, R.id.acty_product_detail_cart_count).equals("3"));
        // The cart line records the SKU, the count of 3, suit id 0 for a plain item, and checked.
        assertEquals("[{\"skuId\":100101,\"count\":3,\"suitId\":0,\"checked\":true}]", cart());

        AppRun.tap(page, page.getString(R.string.product_detail_wish));
        AppRun.until(() -> text(page, R.id.acty_product_detail_wish).equals(page.getString(R.string.product_detail_wished)));
        assertEquals("[100101]", user().get("wishlist").toString());
        AppRun.tap(page, page.getString(R.string.product_detail_wished));
        AppRun.until(() -> text(page, R.id.acty_product_detail_wish).equals(page.getString(R.string.product_detail_wish)));
        assertEquals("[]", user().get("wishlist").toString());

        AppRun.tap(page, page.getString(R.string.product_detail_buy_now));
        // Buy now passes the SKU and the chosen count to fill-order.
        Intent buy = started();
        assertEquals(ActivityFillOrder.class.getName(), buy.getComponent().getClassName());
        assertEquals(100101L, buy.getLongExtra("skuId", 0));
        assertEquals(3, buy.getIntExtra("count", 0));
    }

    @Test
    public void guestsCartIsLocalAndTheHeartAndBuyNowAskForLogin() throws Exception {
        ActivityProductDetail page = product(1004, 100402);
        assertEquals(page.getString(R.string.product_detail_sku, "Silver"), text(page, R.id.acty_product_detail_sku));
        assertEquals(page.getString(R.string.product_detail_stock, 2), text(page, R.id.acty_product_detail_stock));
        // One plus makes the count 2, and two adds give 2 + 2 = 4 in the local row.
        page.findViewById(R.id.plus).performClick();
        AppRun.tap((View) page.findViewById(R.id.acty_product_detail_buy_now).getParent(), page.getString(R.string.product_detail_add_to_cart));
        AppRun.tap((View) page.findViewById(R.id.acty_product_detail_buy_now).getParent(), page.getString(R.string.product_detail_add_to_cart));
        AppRun.until(() -> text(page, R.id.acty_product_detail_cart_count).equals("4"));
        // Guest cart items live in the local table; suit id 0 selects the plain row, whose f3 and
        // f4 hold the count and product id.
        TbGcsProductInfo row = DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(100402, 0);
        assertEquals(4, row.f3);
        assertEquals(1004, row.f4);
        // Signed out, both the heart and buy now start the login screen.
        AppRun.tap(page, page.getString(R.string.product_detail_wish));
        assertEquals(ActivityLogin.class.getName(), started().getComponent().getClassName());
        AppRun.tap(page, page.getString(R.string.product_detail_buy_now));
        assertEquals(ActivityLogin.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void suitsSumTheCheckedItemsAndGoIntoTheCart() throws Exception {
        AppRun.login();
        user().remove("cart");
        ActivityProductDetail page = product(1001, 0);
        // The suit section loads after the page, so its price is awaited separately.
        AppRun.until(() -> text(page, R.id.fragment_combination_price).length() > 0);
        assertEquals("Rp 2.895.000", text(page, R.id.fragment_combination_price));
        assertEquals(page.getString(R.string.suit_promotions_discount, "579.000"), text(page, R.id.fragment_combination_discount));
        assertEquals("Phone starter pack", text(page, R.id.fragment_combination_discount_rate));

        // The headphones are optional: unticked, the suit is phone and case.
        RecyclerView goods = (RecyclerView) page.findViewById(R.id.fragment_combination_good_list);
        // Unticking item 2 drops the total by 650.000, from 2.895.000 to 2.245.000.
        item(goods, 2).performClick();
        assertEquals("Rp 2.245.000", text(page, R.id.fragment_combination_price));
        // The mandatory phone can't be unticked.
        item(goods, 0).performClick();
        // The total is unchanged because item 0 stayed ticked.
        assertEquals("Rp 2.245.000", text(page, R.id.fragment_combination_price));

        AppRun.tap(page, page.getString(R.string.suit_promotions_name) + " 2");
        // The expected label has a space before the number only when the string contains "Paket",
        // so it follows the locale of the run.
        assertEquals(page.getString(R.string.suit_promotions_name) + (page.getString(R.string.suit_promotions_name).contains("Paket") ? " 2" : "2"), text(page, R.id.fragment_combination_discount_rate));
        assertEquals("Rp 2.500.000", text(page, R.id.fragment_combination_price));
        // Back on suit 1 the untick still holds, so the cart gets two lines, both under suit 501.
        AppRun.tap(page, page.getString(R.string.suit_promotions_name) + " 1");
        AppRun.tap((View) page.findViewById(R.id.fragment_combination_good_list).getParent(), page.getString(R.string.product_detail_add_to_cart));
        AppRun.until(() -> text(page, R.id.acty_product_detail_cart_count).equals("2"));
        assertEquals("[{\"skuId\":100101,\"count\":1,\"suitId\":501,\"checked\":true},"
                + "{\"skuId\":100301,\"count\":1,\"suitId\":501,\"checked\":true}]", cart());
    }

    @Test
    public void guestsSuitIsStoredAsLocalRows() throws Exception {
        ActivityProductDetail page = product(1001, 0);
        AppRun.until(() -> text(page, R.id.fragment_combination_price).length() > 0);
        AppRun.tap((View) page.findViewById(R.id.fragment_combination_good_list).getParent(), page.getString(R.string.product_detail_add_to_cart));
        AppRun.until(() -> text(page, R.id.acty_product_detail_cart_count).equals("3"));
        // Untouched, all three suit items go in as local rows under suit 501. SKU 100401 has count
        // 1.
        assertEquals(3, DbHelper.findTbGcsProductInfoBySuitId(501).size());
        assertEquals(1, DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(100401, 501).f3);
    }

    @Test
    public void couponsRowOpensTheCouponCentreWithTheFirstPage() throws Exception {
        ActivityProductDetail page = product(1001, 0);
        String label = page.getString(R.string.product_detail_coupons);
        // The coupons row shows only after its data loads.
        AppRun.until(() -> find(page.getWindow().getDecorView(), label) != null);
        AppRun.tap(page, label);
        Activity centre = AppRun.next();
        assertTrue(centre instanceof ActivityCouponList);
        JsonObject product = AppRun.server.find("products", "id", 1001);
        // The coupon centre gets the product's brandId as shopid, its categoryId as catid, and the
        // default SKU.
        assertEquals(product.get("brandId").getAsLong(), centre.getIntent().getLongExtra("shopid", 0));
        assertEquals(product.get("categoryId").getAsLong(), centre.getIntent().getLongExtra("catid", 0));
        assertEquals(100101L, centre.getIntent().getLongExtra("skuid", 0));
        JsonArray coupons = AppRun.server.data.getAsJsonArray("coupons");
        // Every stored coupon must appear on the first page.
        for (int i = 0; i < coupons.size(); i++) {
            assertTrue(find(centre.getWindow().getDecorView(), coupons.get(i).getAsJsonObject().get("name").getAsString()) != null);
        }
        // Signed out, a coupon asks for login.
        View name = find(centre.getWindow().getDecorView(), coupons.get(0).getAsJsonObject().get("name").getAsString());
        ListView rows = ((PullToRefreshListView) centre.findViewById(R.id.acty_coupon_list_content)).getRefreshableView();
        // performItemClick needs the row's position, which is taken from the view found by the
        // coupon's name.
        rows.performItemClick(name, rows.getPositionForView(name), 0);
        assertEquals(ActivityLogin.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void reviewsShowTheCountsAndTheTabsFilter() throws Exception {
        ShareData share = new ShareData("Nova", "Look", "http://m.market.example/product/1001.html", "");
        UIHelper.showProductReviews(host(), 1001, share);
        Activity reviews = AppRun.next();
        // Waiting for both the bad tab's count and a review author ensures the counts and the
        // first tab have both loaded.
        AppRun.until(() -> text(reviews, R.id.bad).equals(reviews.getString(R.string.tab_bad_with_count, 1)) && find(reviews.getWindow().getDecorView(), "budi") != null);
        String screen = AppRun.screen(reviews);
        // The screen dump is the failure message. The first tab shows rina's review and not
        // sari's, which only the bad tab lists.
        assertTrue(screen, screen.contains("good: " + reviews.getString(R.string.tab_good_with_count, 2)) && screen.contains("author: rina") && !screen.contains("sari"));
        AppRun.tap(reviews, reviews.getString(R.string.tab_bad_with_count, 1));
        AppRun.until(() -> find(reviews.getWindow().getDecorView(), "sari") != null);
        assertTrue(find(reviews.getWindow().getDecorView(), "Battery drains quickly") != null);
        assertNull(find(reviews.getWindow().getDecorView(), "rina"));
    }

    @Test
    public void reviewsThatFailedOfflineLoadWhenTheNoNetworkViewIsTapped() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen loads with no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The reviews route is removed so loading fails, then restored once the loading dialog has
        // closed; tapping the no-network view must then retry and succeed.
        Server.Handler page = AppRun.server.routes.remove("/product/reviews");
        UIHelper.showProductReviews(host(), 1001, new ShareData("Nova", "Look", "http://m.market.example/product/1001.html", ""));
        Activity reviews = AppRun.next();
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        AppRun.server.routes.put("/product/reviews", page);
        AppRun.tap(reviews.findViewById(R.id.noNetwork), reviews.getString(R.string.no_network_short_tips));
        AppRun.until(() -> find(reviews.getWindow().getDecorView(), "budi") != null);
    }

    @Test
    public void specificationListsTheProductsSpecs() throws Exception {
        // The specification opens with no share data.
        UIHelper.showProductSpecification(host(), 1002, null);
        Activity spec = AppRun.next();
        AppRun.until(() -> find(spec.getWindow().getDecorView(), "Memory: 128GB") != null);
        assertTrue(find(spec.getWindow().getDecorView(), "Screen: 6.5 inch") != null);
    }

    @Test
    public void aTappedImageOpensTheGalleryWhichBackCloses() throws Exception {
        ActivityProductDetail page = product(1003, 0);
        ViewPager images = (ViewPager) page.findViewById(R.id.acty_product_detail_images);
        // The first image page is the one tapped.
        images.getChildAt(0).performClick();
        Activity gallery = AppRun.next();
        // The gallery's pager holds all three of this product's images.
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter().getCount());
        gallery.findViewById(R.id.back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void wishListShowsOpensAndDeletesItems() throws Exception {
        AppRun.login();
        JsonArray wished = new JsonArray();
        wished.add(100101);
        wished.add(100401);
        // Two SKUs from different products are seeded before the list opens, so the first load
        // shows both.
        user().add("wishlist", wished);
        Activity list = Robolectric.buildActivity(ActivityWishList.class).setup().get();
        AppRun.until(() -> find(list.getWindow().getDecorView(), "Sonik Wireless Headphones") != null);
        assertTrue(find(list.getWindow().getDecorView(), "Rp 2.250.000 - Rp 2.500.000") != null);
        // The list counts its pull header as row 0.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.acty_evaluation_order_list)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        Intent open = started();
        // The click passes product and SKU ids under the extras ProductId and SkuId.
        assertEquals(1004L, open.getLongExtra("ProductId", 0));
        assertEquals(100401L, open.getLongExtra("SkuId", 0));

        // Edit, select all, then confirm the delete, which empties the list and the server record.
        AppRun.tap(list, list.getString(R.string.my_wish_list_acty_edit));
        AppRun.tap(list, list.getString(R.string.filter_all));
        AppRun.tap(list, list.getString(R.string.dialog_delete_addr_tip_ok_btn));
        AppRun.until(() -> find(list.getWindow().getDecorView(), list.getString(R.string.error_prompt_no_wish_list)) != null);
        assertEquals("[]", user().get("wishlist").toString());

        // Another screen added one: the list reloads.
        user().getAsJsonArray("wishlist").add(100301);
        // The broadcast makes the open list reload, now showing SKU 100301 that was added to the
        // record.
        BCLocaLightweight.notifyWishlistChanged(list);
        AppRun.until(() -> find(list.getWindow().getDecorView(), "Clear Phone Case X1") != null);
    }

    @Test
    public void productIsSharedFromItsPageAndAFailedShareEndsInAMessage() throws Exception {
        ActivityProductDetail page = product(1003, 0);
        AppRun.tap(page, page.getString(R.string.product_detail_share));
        ActivityShare share = (ActivityShare) AppRun.next();
        // The share screen receives ShareData as a serializable extra keyed by the class name.
        ShareData data = (ShareData) share.getIntent().getSerializableExtra(ShareData.class.getName());
        assertEquals("Clear Phone Case X1", data.mTitle);
        // The spu id is the product id as text.
        assertEquals("1003", data.mSpuId);
        // Twitter's web view came back without data: no crash, the screen's own message.
        shadowOf(share).callOnActivityResult(ActivityShare.ACTIVITY_RESULT_CODE_SHARE_TWITTER_WEBVIEW_REQUEST_CODE, Activity.RESULT_OK, null);
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // Tapping close finishes the share screen.
        AppRun.tap(share, share.getString(R.string.close));
        assertTrue(share.isFinishing());
    }
}
