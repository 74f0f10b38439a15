/*
 * Shows one product and its sku. onCreate reads the ids, wires the views and calls loadProduct.
 * loadProduct's success handler fills the sku, shop and category ids and only then starts the
 * price, stock, super-deal and coupon loads, because those requests send those ids. onResume
 * refreshes the cart badge and the wish state. Every request carries TAG and shares one error
 * listener, and onDestroy cancels them all.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsProductInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAddToShoppingCart;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCheckWishlist;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCouponList;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCouponList.EntityCoupon;
import jd.cdyjy.overseas.market.indonesia.entity.EntityLocations;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPriceSingle;
import jd.cdyjy.overseas.market.indonesia.entity.EntityProduct;
import jd.cdyjy.overseas.market.indonesia.entity.EntityStockResponse;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperInfo;
import jd.cdyjy.overseas.market.indonesia.entity.ShareData;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.AddToShoppingCartRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.AddToWishlistRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.CheckSuperStatus;
import jd.cdyjy.overseas.market.indonesia.http.request.CheckWishlisthRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.GetCouponList;
import jd.cdyjy.overseas.market.indonesia.http.request.GetSuperInfo;
import jd.cdyjy.overseas.market.indonesia.http.request.PriceRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ProductRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.RemoveFromWishlistRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.StockRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.ProductThumbnailAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentCombination;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentCountControl;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.LocationUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.ShoppingCartCountUtils;
import jd.cdyjy.overseas.market.indonesia.util.StringUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 商品详情: extras "ProductId" and "SkuId" (longs). Shows name, images, the sku's price, its stock at
 * the delivery location and the suits it belongs to (FragmentCombination); adds the chosen count to
 * the cart or buys it now, keeps the product in the wish list and shows the cart count. A sku in a
 * running super deal shows the deal price and is bought through the captcha; when coupons fit the
 * product, a row opens the coupon centre with their first page.
 */
public class ActivityProductDetail extends BaseActivity implements View.OnClickListener {

    /**
     * Tag put on every request of this screen so onDestroy can cancel all of them at once.
     */
    private static final String TAG = ActivityProductDetail.class.getName();
    /**
     * Request code for the location picker, checked in onActivityResult.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Taken from the "ProductId" extra; 0 when the extra is absent.
     */
    private long mProductId;
    /**
     * Taken from the "SkuId" extra. loadProduct replaces it with the product's default sku when it
     * is 0 or negative.
     */
    private long mSkuId;
    /**
     * Stays 0 until the product loads. It goes to the coupon request and to the coupon screen.
     */
    private long mShopId;
    private long mCategoryId;
    private TextView mName;
    private TextView mPrice;
    private TextView mCartCount;
    private TextView mSku;
    private TextView mStock;
    private TextView mLocation;
    private TextView mWish;
    /**
     * The count picker. Its minimum is 1 and its maximum is the stock reported by loadStock.
     */
    private FragmentCountControl mCount;
    private ProductThumbnailAdapter mImages;
    /**
     * Stays null until the product loads. Share is ignored until then, but specification and
     * reviews receive it as it is.
     */
    private ShareData mShareData;
    /**
     * The discount price as text, used only for analytics. It is null until the price answer
     * arrives.
     */
    private String mPriceValue;
    /**
     * Kept in step with the heart's text through setWished. It also picks between add and remove
     * in toggleWish.
     */
    private boolean mWished;
    /**
     * Set to true only after CheckSuperStatus succeeds. Nothing here sets it back to false.
     */
    private boolean mSuperDeal;
    /**
     * The first page of fitting coupons, or null when there are none.
     */
    private ArrayList<EntityCoupon> mCoupons;

    /**
     * Shared by every request. Because it always dismisses the progress dialog, a failing
     * background load also clears a dialog that a wish or cart action showed.
     */
    private ErrorRequestListener<Exception> mErrorListener = new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {
            dismissProgressDialog();
            showMessage(false, R.string.volley_error_connection_fail);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_product_detail);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);

        // Missing extras give 0. For the sku, 0 is replaced later by the default sku.
        mProductId = getIntent().getLongExtra("ProductId", 0);
        mSkuId = getIntent().getLongExtra("SkuId", 0);
        mName = (TextView) findViewById(R.id.acty_product_detail_name);
        mPrice = (TextView) findViewById(R.id.acty_product_detail_price);
        mCartCount = (TextView) findViewById(R.id.acty_product_detail_cart_count);
        mSku = (TextView) findViewById(R.id.acty_product_detail_sku);
        mStock = (TextView) findViewById(R.id.acty_product_detail_stock);
        mLocation = (TextView) findViewById(R.id.acty_product_detail_location);
        mWish = (TextView) findViewById(R.id.acty_product_detail_wish);
        // The count picker is a fragment declared in the layout, so it is looked up by id instead
        // of being created.
        mCount = (FragmentCountControl) getSupportFragmentManager().findFragmentById(R.id.acty_product_detail_count);
        // A minimum of 1 keeps Add to cart and Buy now from sending a count of 0.
        mCount.setMinLimit(1);
        // The stored delivery location is shown straight away, before the product answer arrives.
        showLocation();
        // Tapping an image opens the gallery.
        mImages = new ProductThumbnailAdapter(this);
        ((ViewPager) findViewById(R.id.acty_product_detail_images)).setAdapter(mImages);
        // Every button goes through onClick, which tells them apart by view id.
        findViewById(R.id.acty_product_detail_add_to_cart).setOnClickListener(this);
        findViewById(R.id.acty_product_detail_cart).setOnClickListener(this);
        findViewById(R.id.acty_product_detail_specification).setOnClickListener(this);
        findViewById(R.id.acty_product_detail_reviews).setOnClickListener(this);
        findViewById(R.id.acty_product_detail_buy_now).setOnClickListener(this);
        findViewById(R.id.acty_product_detail_share).setOnClickListener(this);
        findViewById(R.id.acty_product_detail_coupons).setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mWish.setOnClickListener(this);
        loadProduct();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the cart or from login shows the current
        // count.
        requestShoppingCartInfo();
        // Also after coming back from the login that the heart opened.
        checkWish();
    }

    private void loadProduct() {
        ProductRequest request = new ProductRequest(new RequestListener<EntityProduct>() {
            @Override
            public void onResponse(EntityProduct response) {
                // "1" is the success code this screen checks in every answer.
                if (response == null || !"1".equals(response.code) || response.data == null) {
                    showMessage(false, R.string.server_response_code_error);
                    return;
                }
                mName.setText(response.data.name);
                mImages.setData(response.data.images);
                // Without a sku (push may send -1) the product's default sku is shown.
                if (mSkuId <= 0) {
                    mSkuId = response.data.skuId;
                }
                mShopId = response.data.shopId;
                mCategoryId = response.data.categoryId;
                // Only a sku whose id equals mSkuId sets the sku label. When none matches, the
                // label is left as it was.
                if (response.data.skus != null) {
                    for (EntityProduct.Sku sku : response.data.skus) {
                        if (sku.id == mSkuId) {
                            mSku.setText(getString(R.string.product_detail_sku, sku.name));
                        }
                    }
                }
                // The share card uses the first image, or an empty string when the product has no
                // images.
                String image = response.data.images == null || response.data.images.isEmpty() ? "" : response.data.images.get(0);
                mShareData = new ShareData(response.data.name, getString(R.string.share_good_title),
                        "http://m.market.example/product/" + mProductId + ".html", image);
                mShareData.mSpuId = String.valueOf(mProductId);
                BuriedPointUtils.viewProduct(ActivityProductDetail.this, mProductId);
                BuriedPointUtils.showProductDetail(mProductId, mSkuId);
                // These four loads run only after mSkuId, mShopId and mCategoryId are set above.
                // Started earlier, they would send 0 or -1.
                loadPrice();
                loadStock();
                loadSuperInfo();
                loadCoupons();
                // The suit fragment is added only once. After recreation the restored one is found
                // and kept. commitAllowingStateLoss lets the add go through even if the answer
                // arrives after the state was saved.
                if (getSupportFragmentManager().findFragmentById(R.id.acty_product_detail_combination) == null) {
                    Bundle args = new Bundle();
                    args.putLong("skuid", mSkuId);
                    Fragment combination = Fragment.instantiate(ActivityProductDetail.this,
                            FragmentCombination.class.getName(), args);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.acty_product_detail_combination, combination).commitAllowingStateLoss();
                }
            }
        }, mErrorListener);
        request.productId = mProductId;
        HttpUtils.getInstance().StringRequestGet(request, false, TAG);
    }

    private void loadPrice() {
        PriceRequest request = new PriceRequest(new RequestListener<EntityPriceSingle>() {
            @Override
            public void onResponse(EntityPriceSingle response) {
                // A failed price answer is ignored, so the price view keeps what it showed before.
                if (response != null && "1".equals(response.code) && response.data != null) {
                    mPriceValue = String.valueOf(response.data.discountPrice);
                    // A running super deal's price, when it came first, stays.
                    if (!mSuperDeal) {
                        mPrice.setText(getString(R.string.label_price, PriceUtils.formatPrice(response.data.discountPrice)));
                    }
                }
            }
        }, mErrorListener);
        request.skuId = mSkuId;
        HttpUtils.getInstance().StringRequestGet(request, false, TAG);
    }

    /** Stock of the sku at the stored delivery location; the count can't go above it. */
    private void loadStock() {
        StockRequest request = new StockRequest(new RequestListener<EntityStockResponse>() {
            @Override
            public void onResponse(EntityStockResponse response) {
                if (response != null && "1".equals(response.code)) {
                    // A stock of 0 or below shows the no-stock text instead of a number.
                    mStock.setText(response.stock > 0 ? getString(R.string.product_detail_stock, response.stock)
                            : getString(R.string.product_detail_no_stock));
                    // The same stock value becomes the picker's upper bound, so the chosen count
                    // follows the current location's stock.
                    mCount.setMaxLimit(response.stock);
                }
            }
        }, mErrorListener);
        request.skuId = mSkuId;
        // These are the ids onActivityResult stores through LocationUtils.setLocation.
        request.addressIds = LocationUtils.getLocationIds(this);
        HttpUtils.getInstance().StringRequestGet(request, false, TAG);
    }

    /** Whether the sku is in a super deal that sells now; then its price shows and Buy now needs the captcha. */
    private void loadSuperInfo() {
        GetSuperInfo request = new GetSuperInfo(new RequestListener<EntitySuperInfo>() {
            @Override
            public void onResponse(final EntitySuperInfo info) {
                // Without deal info, the status check is never made and mSuperDeal stays false.
                if (info == null || !"1".equals(info.code) || info.data == null) {
                    return;
                }
                // A deal has two steps. GetSuperInfo supplies the deal price, and CheckSuperStatus
                // confirms the deal is selling now. Only when both succeed does the deal price
                // show.
                CheckSuperStatus status = new CheckSuperStatus(new RequestListener<EntityBase>() {
                    @Override
                    public void onResponse(EntityBase response) {
                        if (response != null && "1".equals(response.code)) {
                            mSuperDeal = true;
                            // Overwrites whatever price is shown. The mSuperDeal check in
                            // loadPrice covers the other order of arrival.
                            mPrice.setText(getString(R.string.label_price, PriceUtils.formatPrice(info.data.price)));
                        }
                    }
                }, mErrorListener);
                status.putParams(mSkuId);
                HttpUtils.getInstance().StringRequestGet(status, false, TAG);
            }
        }, mErrorListener);
        request.putParams(mSkuId);
        HttpUtils.getInstance().StringRequestGet(request, false, TAG);
    }

    /** The first page (0) of the coupons for the product's shop, category and sku, as ActivityCouponList pages on. */
    private void loadCoupons() {
        GetCouponList request = new GetCouponList(new RequestListener<EntityCouponList>() {
            @Override
            public void onResponse(EntityCouponList response) {
                // The coupon row is made visible only here, when at least one coupon came back.
                if (response != null && "1".equals(response.code) && response.data != null && response.data.size() > 0) {
                    mCoupons = new ArrayList<EntityCoupon>(response.data);
                    findViewById(R.id.acty_product_detail_coupons).setVisibility(View.VISIBLE);
                }
            }
        }, mErrorListener);
        Map<String, String> params = new HashMap<String, String>();
        // p1 to p3 carry the shop, category and sku ids from the product answer, and p4 carries
        // page 0.
        params.put("p1", String.valueOf(mShopId));
        params.put("p2", String.valueOf(mCategoryId));
        params.put("p3", String.valueOf(mSkuId));
        params.put("p4", String.valueOf(0));
        params.put("p5", String.valueOf(10));
        // This request is a POST with form parameters, unlike the GET loads above it.
        HttpUtils.getInstance().StringRequestPost(request, params, false, TAG);
    }

    private void showLocation() {
        String text = LocationUtils.getLocationText(this);
        // An empty location text shows a prompt to choose a location instead of the location
        // label.
        mLocation.setText(text.isEmpty() ? getString(R.string.product_detail_choose_location)
                : getString(R.string.product_detail_location, text));
    }

    private void checkWish() {
        // Signed out, no request is sent and the heart keeps its current state.
        if (!AppConfig.getInst().isLogin()) {
            return;
        }
        CheckWishlisthRequest request = new CheckWishlisthRequest(new RequestListener<EntityCheckWishlist>() {
            @Override
            public void onResponse(EntityCheckWishlist response) {
                if (response != null && "1".equals(response.code)) {
                    // response.data is the server's answer to whether the product is already in
                    // the wish list.
                    setWished(response.data);
                }
            }
        }, mErrorListener);
        request.token = AppConfig.getInst().getUserInfo().token;
        request.pin = AppConfig.getInst().getUserInfo().pin;
        request.productId = mProductId;
        HttpUtils.getInstance().StringRequestGet(request, false, TAG);
    }

    /** Adds the product to the wish list, or removes it when it is there. */
    private void toggleWish() {
        // One listener serves both add and remove, because on success either one just flips the
        // state.
        RequestListener<EntityBase> listener = new RequestListener<EntityBase>() {
            @Override
            public void onResponse(EntityBase response) {
                dismissProgressDialog();
                if (response != null && "1".equals(response.code)) {
                    // mWished flips only when the server confirms. On failure it keeps the value
                    // that chose the request.
                    setWished(!mWished);
                    if (mWished) {
                        // Analytics records only additions, not removals.
                        BuriedPointUtils.addtoWishList(ActivityProductDetail.this, null, String.valueOf(mProductId));
                    }
                    // Lets other screens that list the wish list reload it.
                    BCLocaLightweight.notifyWishlistChanged(ActivityProductDetail.this);
                } else {
                    showMessage(false, R.string.server_response_code_error);
                }
            }
        };
        UserInfo userInfo = AppConfig.getInst().getUserInfo();
        showProgressDialog();
        // The current state picks the call: in the wish list means remove, otherwise add.
        if (mWished) {
            RemoveFromWishlistRequest request = new RemoveFromWishlistRequest(listener, mErrorListener);
            request.token = userInfo.token;
            request.pin = userInfo.pin;
            request.productId = mProductId;
            HttpUtils.getInstance().StringRequestGet(request, false, TAG);
        } else {
            AddToWishlistRequest request = new AddToWishlistRequest(listener, mErrorListener);
            request.token = userInfo.token;
            request.pin = userInfo.pin;
            request.productId = mProductId;
            HttpUtils.getInstance().StringRequestGet(request, false, TAG);
        }
    }

    private void setWished(boolean wished) {
        mWished = wished;
        mWish.setText(wished ? R.string.product_detail_wished : R.string.product_detail_wish);
    }

    /**
     * Signed in, the sku is added on the server; otherwise to the local cart table, like
     * FragmentCombination does for suits.
     */
    private void addToCart() {
        int count = mCount.getValue();
        // Logged before anything is sent, whether or not the user is signed in. mPriceValue may
        // still be null.
        BuriedPointUtils.addToCart(this, String.valueOf(mProductId), mPriceValue, count);
        if (AppConfig.getInst().isLogin()) {
            AddToShoppingCartRequest request = new AddToShoppingCartRequest(new RequestListener<EntityAddToShoppingCart>() {
                @Override
                public void onResponse(EntityAddToShoppingCart response) {
                    dismissProgressDialog();
                    if (response != null && "1".equals(response.code)) {
                        showMessage(true, R.string.notification_add_to_shopping_cart_success);
                        // A count of 0 means the answer carried none, so it is asked for.
                        if (response.count == 0) {
                            requestShoppingCartInfo();
                        } else {
                            // Other screens are told about the new count, and this screen's badge
                            // is set directly.
                            BCLocaLightweight.notifiyShoppingCartCountChanged(ActivityProductDetail.this, response.count);
                            setShoppingCartCount(response.count);
                        }
                    } else if (response != null && "30109".equals(response.code)) {
                        showMessage(false, R.string.notification_max_shopping_cart_limit);
                    } else {
                        showMessage(false, R.string.notification_add_to_shopping_cart_failed);
                    }
                }
            }, mErrorListener);
            UserInfo userInfo = AppConfig.getInst().getUserInfo();
            Map<String, String> params = new HashMap<String, String>();
            // p1 is the literal "sysToken", p2 the session token, p8 the pin, and p9 the sku and
            // count as JSON built by StringUtils.
            params.put("p1", "sysToken");
            params.put("p2", userInfo.token);
            params.put("p8", userInfo.pin);
            params.put("p9", StringUtils.productJson(mSkuId, count));
            showProgressDialog();
            HttpUtils.getInstance().StringRequestPost(request, params, false, TAG);
        } else {
            // If the local table already holds this sku, its count is increased. For example, 2
            // stored plus 3 chosen makes 5.
            TbGcsProductInfo item = DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(mSkuId, 0);
            if (item != null) {
                item.f3 += count;
                DbHelper.updateTbGcsShoppingCartItemDetailVo(item);
            } else {
                item = new TbGcsProductInfo();
                item.f2 = mSkuId;
                item.f3 = count;
                item.f4 = mProductId;
                item.f5 = 2;
                // If the new row can't be saved, the failure message shows and neither the success
                // message nor the badge refresh happens.
                if (!DbHelper.saveBindingIdTbGcsShoppingCartItemDetailVo(item)) {
                    showMessage(false, R.string.notification_add_to_shopping_cart_failed);
                    return;
                }
            }
            showMessage(true, R.string.notification_add_to_shopping_cart_success);
            // Local adds return no count, so the badge count is asked for again.
            requestShoppingCartInfo();
        }
    }

    /**
     * Called on resume and after adding to the cart. It is public, so code outside this class can
     * refresh the badge too.
     */
    public void requestShoppingCartInfo() {
        ShoppingCartCountUtils.getShoppingCount(this, new ShoppingCartCountUtils.ShoppingCartCountListener() {
            @Override
            public void onShoppingCartCountSuccess(int count) {
                setShoppingCartCount(count);
            }

            // Errors are ignored, so the badge keeps its last value.
            @Override
            public void onShoppingCartCountError() {
            }
        });
    }

    public void setShoppingCartCount(int count) {
        // Uses the same badge rules as the main screen: above 99 shows the overflow text, and 0
        // hides the badge.
        mCartCount.setText(count > 99 ? AppConfig.NEW_MSG_COUNT_MORE_99 : String.valueOf(count));
        mCartCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_product_detail_add_to_cart:
                addToCart();
                break;
            case R.id.acty_product_detail_cart:
                UIHelper.showShoppingCart(this);
                break;
            case R.id.acty_product_detail_specification:
                // Before the product loads, mShareData is still null when it is passed on.
                UIHelper.showProductSpecification(this, mProductId, mShareData);
                break;
            case R.id.acty_product_detail_reviews:
                UIHelper.showProductReviews(this, mProductId, mShareData);
                break;
            case R.id.acty_product_detail_buy_now:
                // Checkout needs a signed-in user, as the cart's checkout does; a super deal goes
                // through the captcha to its own order.
                if (!AppConfig.getInst().isLogin()) {
                    UIHelper.showLogin(this, "");
                } else if (mSuperDeal) {
                    Intent verify = new Intent(this, ActivityVerification.class);
                    verify.putExtra("skuId", mSkuId);
                    verify.putExtra("count", mCount.getValue());
                    startActivity(verify);
                } else {
                    UIHelper.showCheckout(this, mSkuId, mCount.getValue());
                }
                break;
            case R.id.acty_product_detail_coupons:
                Intent coupons = new Intent(this, ActivityCouponList.class);
                // The coupon screen gets the first page together with the shop, category and sku
                // ids, so it can page on without asking again.
                coupons.putExtra(EntityCoupon.class.getName(), mCoupons);
                coupons.putExtra("shopid", mShopId);
                coupons.putExtra("catid", mCategoryId);
                coupons.putExtra("skuid", mSkuId);
                startActivity(coupons);
                break;
            case R.id.acty_product_detail_location:
                // The chosen location comes back through onActivityResult under REQUEST_LOCATION.
                UIHelper.showLocationSelect(this, REQUEST_LOCATION);
                break;
            case R.id.acty_product_detail_wish:
                if (AppConfig.getInst().isLogin()) {
                    toggleWish();
                } else {
                    UIHelper.showLogin(this, "");
                }
                break;
            case R.id.acty_product_detail_share:
                // Ignored until loadProduct has built the share data.
                if (mShareData != null) {
                    UIHelper.showShearActivity(this, mShareData, false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null) {
            ArrayList<EntityLocations.EntityLocation> locations = (ArrayList<EntityLocations.EntityLocation>)
                    data.getSerializableExtra(ActivityLocationSelect.EXTRA_LOCATIONS);
            // Up to three location levels are kept, and missing levels stay -1. For example, two
            // chosen levels give {a, b, -1}, and a fourth level is dropped. Each id is cast to
            // int.
            int[] ids = {-1, -1, -1};
            for (int i = 0; locations != null && i < locations.size() && i < ids.length; i++) {
                ids[i] = (int) locations.get(i).id;
            }
            // The names and ids are stored before the label and the stock are refreshed, because
            // both read the stored location.
            LocationUtils.setLocation(this, data.getStringExtra(ActivityLocationSelect.EXTRA_LOCATION_NAMES), ids);
            showLocation();
            loadStock();
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        // The delivery address was changed elsewhere (checkout), so is the stock location.
        if (BCLocaLightweight.EVENT_NOTIFY_STOCK_ADDRESS_CHANGED.equals(intent.getStringExtra(BCLocaLightweight.KEY_EVENT))) {
            showLocation();
            loadStock();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every request this screen sent under TAG before the activity goes away.
        HttpUtils.getInstance().cancelRequest(TAG);
        super.onDestroy();
    }

    /**
     * Nothing here reacts to network changes.
     */
    @Override
    public void onNetworkChanged() {
    }
}
