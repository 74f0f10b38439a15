/*
 * Fans out e-commerce analytics events, such as login, cart, checkout, product views, search,
 * share and wish list, to the Appboy and AppsFlyer helpers, and sends some events to Google
 * Analytics as well. Each forwarding method first checks its Context and main payload and returns
 * silently when they are missing, so callers need no null checks of their own. The integer codes
 * are passed unchanged to homepagePromotion. setUserId hashes the user through getMd5 before
 * either SDK sees it.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appboy.Appboy;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFillOrder;

public class BuriedPointUtils {
    // HomePage
    public static final int HomeImageAd = 1;
    /**
     * Codes are not contiguous: they jump from 7 to 21, so new entries must not assume sequential
     * values.
     */
    public static final int HomeCategory = 2;
    public static final int HomeSuperDeal = 3;//Super Deal
    public static final int HomeNewArrive = 4;//New Arrive
    public static final int HomeEditorRecommend = 5;//Editor's Recommend
    public static final int HomeDiscovery = 7;//Discovery
    public static final int HomeBrandRecommend = 21;//Brand Recommend
    public static final int HomeBannerSingle = 22;//Banner Single
    public static final int HomeBanner = 23;
    public static final int HomeDoubleProduct = 24;
    public static final int HomeRecommend = 25;
    public static final int HomeBestSell = 26;
    public static final int HomePublicity = 27;
    /**
     * DeepLink and Push sit far above the homepage section codes, so they cannot collide with
     * them.
     */
    public static final int DeepLink = 998;
    public static final int Push = 999;

    // label name
    public static final String LABEL_FLYER_CURRENCY = "Rp";
    public static final String LABEL_FLYER_SHARE_APP_FACEBOOK = "Facebook";
    public static final String LABEL_FLYER_SHARE_APP_TWITTER = "Twitter";

    public static final String ADD_TO_CART_TYPE_SUIT = "Suit";
    public static final String ADD_TO_CART_TYPE_PRODUCT = "Product";

    /**
     * A null context or an empty user skips both SDK calls together, so neither service gets a
     * partial login.
     */
    public static void Login(Context context, String user) {
        if (context == null || TextUtils.isEmpty(user)) return;

        AppBoyUtils.Login(context, user);
        AppsFlyerUtil.Login(context, user);
    }

    public static void addToCart(Context context, String content, String price, int quantity) {
        if (context == null || TextUtils.isEmpty(content)) return;

        AppBoyUtils.addToCart(context, content, price, quantity);

        AppsFlyerUtil.addToCart(context, content, price, quantity);
    }

    /**
     * The suit overload also needs a non-empty suit list, because an empty suit would give nothing
     * to report.
     */
    public static void addToCart(Context context, String content, List<EntityGcs.Gcs.SuitItem> suit) {
        if (context == null || TextUtils.isEmpty(content) || suit == null || suit.size() <= 0)
            return;

        AppBoyUtils.addToCart(context, content, suit);

        AppsFlyerUtil.addToCart(context, content, suit);

    }

    /**
     * isCartItem is passed through unchanged, and each SDK helper decides how to read the Object
     * entries.
     */
    public static void addToCart(Context context, List<Object> products, boolean isCartItem) {
        if (context == null || products == null || products.size() <= 0) return;

        AppBoyUtils.addToCart(context, products, isCartItem);

        AppsFlyerUtil.addToCart(context, products, isCartItem);
    }

    public static void viewProduct(Context context, long product) {
        if (context == null) return;

        AppBoyUtils.viewProduct(context, product);

        AppsFlyerUtil.viewProduct(context, product);
    }

    /**
     * The Appboy and AppsFlyer label is "Cart" only when mBuyType is 0, while the Google Analytics
     * branch tests for 1. So mBuyType 1 gives BuyNow everywhere and 0 gives Cart and Checkout, but
     * 2 would give "BuyNow" to the first two and the Cart/Checkout event to Google Analytics. The
     * Google Analytics event is sent even when the context or list check fails.
     */
    public static void initiatedCheckout(Context context, int mBuyType, ArrayList<Object> mProductList) {
        if (context != null && mProductList != null && mProductList.size() > 0) {
            AppBoyUtils.initiatedCheckout(context, mProductList, mBuyType == 0 ? "Cart" : "BuyNow");
            AppsFlyerUtil.initiatedCheckout(context, mProductList, mBuyType == 0 ? "Cart" : "BuyNow");
        }

        if (mBuyType == 1) {
            GoogleAnalyticsUtils.getInstance().SendEvent("ProductDetails", "Click", "BuyNow", 0);
        } else {
            GoogleAnalyticsUtils.getInstance().SendEvent("Cart", "Click", "Checkout", 0);
        }
    }

    public static void showProductDetail(long productId, long skuId) {

        // The label joins both ids with a dash, for example product 12 and sku 34 give "12-34".
        GoogleAnalyticsUtils.getInstance().SendEvent("ProductDetails", "Show", String.format("%d-%d", productId, skuId), 0);

    }

    /**
     * No null check is done here, and the Appboy instance comes from the application object rather
     * than from a caller's context. The same hashed value is given to both SDKs, so the two
     * services share one identifier.
     */
    public static void setUserId(String user) {
        Appboy.getInstance(App.getInst()).changeUser(getMd5(user));

        // The MD5 type flag tells AppsFlyer that the value is already hashed.
        AppsFlyerLib.getInstance().setUserEmails(AppsFlyerProperties.EmailsCryptType.MD5, getMd5(user));
    }

    /**
     * Needs an Activity rather than a plain Context, because the AppsFlyer call takes the
     * launching activity.
     */
    public static void sendDeepLinkData(Activity context) {
        AppsFlyerLib.getInstance().sendDeepLinkData(context);
    }

    public static void homepagePromotion(Context context, int type) {
        if (context == null) return;

        AppBoyUtils.homepagePromotion(context, type);

        AppsFlyerUtil.homepagePromotion(context, type);
    }

    public static void viewList(Context context, ArrayList<EntitySearchResult.Data.F2.F7> product) {
        if (context == null || product == null || product.size() <= 0) return;

        AppBoyUtils.viewList(context, product);

        AppsFlyerUtil.viewList(context, product);
    }

    public static void orderConfirmation(Context context, String orderId, ArrayList<Object> products, ActivityFillOrder.PaymentType type) {
        if (context == null || products == null || products.size() <= 0) return;

        // Only PaymentType.cash maps to "COD", and every other payment type is reported as
        // "Online". orderId is not checked and may be null.
        AppBoyUtils.orderConfirmation(context, orderId, products, type == ActivityFillOrder.PaymentType.cash ? "COD" : "Online");
        AppsFlyerUtil.orderConfirmation(context, orderId, products, type == ActivityFillOrder.PaymentType.cash ? "COD" : "Online");
    }

    public static void viewBasket(Context context, ArrayList<Object> mProductList) {
        if (context == null || mProductList == null || mProductList.size() <= 0) return;

        AppBoyUtils.viewBasket(context, mProductList);

        AppsFlyerUtil.viewBasket(context, mProductList);
    }

    /**
     * Only the context is checked, so a null or empty type or content still reaches both SDKs.
     */
    public static void share(Context context, String type, String content) {
        if (context == null) return;

        AppBoyUtils.share(context, type, content);

        AppsFlyerUtil.share(context, type, content);

    }

    /**
     * content must be non-empty, but type is passed through unchecked.
     */
    public static void addtoWishList(Context context, String type, String content) {
        if (context == null || TextUtils.isEmpty(content)) return;

        AppBoyUtils.addtoWishList(context, type, content);

        AppsFlyerUtil.addtoWishList(context, type, content);

    }

    /**
     * A search with empty text is still reported, and isSuccess lets each helper tell hits from
     * misses.
     */
    public static void search(Context context, String contentType, String searchContent, boolean isSuccess) {
        if (context == null) return;

        AppBoyUtils.search(context, contentType, searchContent, isSuccess);

        AppsFlyerUtil.search(context, contentType, searchContent, isSuccess);
    }

    // MD5 of the value wrapped in a fixed prefix and suffix
    public static String getMd5(String string) {
        // setUserId uses the result as the user identifier for both analytics SDKs.
        return Md5EncryptUtil.md5(String.format("^drdc&didj#sio:xg~randdoi:js%s,wsq~estt:hw,MP:mhc!", string));
    }

    /**
     * Copies the list into a raw Map array element by element. An empty list gives a zero-length
     * array, and a null list throws on size().
     */
    public static Map[] listToMapArray(List<Map<String, Object>> list) {
        Map[] result = new Map[list.size()];
        for (int index = 0; index < result.length; index++) {
            result[index] = list.get(index);
        }
        return result;
    }
}
