/*
 * Static helpers that report shop events to the AppsFlyer SDK. init configures the AppsFlyerLib
 * singleton with currency, HTTP fallback and device identifiers, then starts tracking. Each event
 * method then builds a fresh event-value map and passes it to trackEvent on that same singleton
 * under a fixed af_* event name. Product lines go under the "product" key as maps of
 * af_content_id, af_price and af_quantity. They are a Map array for most events, a single map for
 * single-product add-to-cart, and a String array of ids for viewList. The class keeps no state
 * between calls.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderList;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;

/**
 * 类<code>AppsFlyerUtil</code><br>
 * <p/>
 * 作用: 数据采集工具类
 */
public class AppsFlyerUtil {

    /**
     * Event-value key for the suit id; in this class only the suit overload of addToCart puts it.
     */
    public static final String SUIT_ID = "af_suit_id";// 套装ID

    /**
     * Appsflyer 初始化方法
     *
     * @param application
     */
    public static void init(Context context, Application application) {
        // ANDROID_ID comes from the secure settings provider and is handed to the SDK along with
        // the device id from ManifestUtil, both before startTracking is called.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The same "Rp" string is also sent as af_currency in several events below, so a change of
        // currency has to be made in each of them.
        AppsFlyerLib.getInstance().setCurrencyCode("Rp");
        AppsFlyerLib.getInstance().setUseHTTPFalback(true);
        AppsFlyerLib.getInstance().setAndroidIdData(id);
        AppsFlyerLib.getInstance().setImeiData(ManifestUtil.getDeviceId(context));
        AppsFlyerLib.getInstance().startTracking(application, "YOUR_APPSFLYER_DEV_KEY");
    }

    /**
     * 登录事件
     *
     * @param pin
     */
    public static void Login(Context context, final String pin) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The customer user id sent is not the raw pin but whatever BuriedPointUtils.getMd5
        // returns for it.
        eventValue.put("af_customer_user_id", BuriedPointUtils.getMd5(pin));
        AppsFlyerLib.getInstance().trackEvent(context, "af_login", eventValue);
    }

    /**
     * 商品加入购物车事件
     *
     * @param context
     * @param spu      商品id
     * @param price    商品单价
     * @param quantity
     */
    public static void addToCart(Context context, final String spu, final String price, int quantity) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Unlike the other add-to-cart overloads, this one sends "product" as one map rather than
        // an array, and the price is the caller's string unchanged.
        eventValue.put("af_content_type", "Product");

        Map<String, Object> product = new HashMap<String, Object>();
        product.put("af_price", price);
        product.put("af_content_id", spu);
        product.put("af_quantity", quantity);
        eventValue.put("product", product);

        AppsFlyerLib.getInstance().trackEvent(context, "af_add_to_cart", eventValue);
    }

    /**
     * 套装加入购物车事件
     *
     * @param context
     * @param suitId     加入购物车的套装ID af_suit_id
     * @param suitItems 加入购物车的商品的横向数组
     */
    public static void addToCart(Context context, String suitId, List<EntityGcs.Gcs.SuitItem> suitItems) {
        // suitItems must not be null. Only non-null items with p11 set are sent, so the
        // product array can be shorter than suitItems or even empty; the event is sent either way.
        int size = suitItems.size();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        List<Map<String, Object>> product = new ArrayList<>();
        eventValue.put(SUIT_ID, suitId);
        eventValue.put("af_content_type", "Suit");

        for (int i = 0; i < size; i++) {
            EntityGcs.Gcs.SuitItem item = suitItems.get(i);
            // p11 is the filter: an item whose p11 is false is left out of the event entirely.
            if (item != null && item.p11) {
                Map<String, Object> value = new HashMap<>();
                // p6 is sent as its toString text, or an empty string when null, so af_price in
                // these entries is always a string.
                value.put("af_price", item.p6 == null ? "" : item.p6.toString());
                value.put("af_content_id", item.p2);
                value.put("af_quantity", item.count);
                product.add(value);
            }
        }
        // The filtered list becomes a Map array as long as the number of kept items, so its
        // positions no longer match suitItems indexes.
        Map[] mapArray = BuriedPointUtils.listToMapArray(product);
        eventValue.put("product", mapArray);
        AppsFlyerLib.getInstance().trackEvent(context, "af_add_to_cart", eventValue);
    }

    /**
     * 订单商品加入购物车事件
     *
     * @param productItems 订单列表或订单详情中的商品
     * @param isOrderList  商品是否来自订单列表
     */
    public static void addToCart(Context context, List<Object> productItems, boolean isOrderList) {
        // productItems must not be null, and every element must match isOrderList:
        // EntityOrderList.ProductData when true, EntityOrderInfo.ProductData when false. Otherwise
        // the cast throws ClassCastException. Null elements are skipped.
        int size = productItems.size();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        List<Map<String, Object>> product = new ArrayList<>();
        eventValue.put("af_content_type", "Product");

        for (int i = 0; i < size; i++) {
            if (isOrderList) {
                EntityOrderList.ProductData entitySuitItem = (EntityOrderList.ProductData) productItems.get(i);
                if (entitySuitItem != null) {
                    Map<String, Object> value = new HashMap<>();
                    // Order-list items take their price from jdPriceBuy and order-detail items
                    // from f11. Both become an empty string when null.
                    value.put("af_price", entitySuitItem.jdPriceBuy == null ? "" : entitySuitItem.jdPriceBuy.toString());
                    // Both branches send f2 as the content id and f8 as the quantity; only the
                    // price field differs.
                    value.put("af_content_id", entitySuitItem.f2);
                    value.put("af_quantity", entitySuitItem.f8);
                    product.add(value);
                }
            } else {
                EntityOrderInfo.ProductData entitySuitItem = (EntityOrderInfo.ProductData) productItems.get(i);
                if (entitySuitItem != null) {
                    Map<String, Object> value = new HashMap<>();
                    value.put("af_price", entitySuitItem.f11 == null ? "" : entitySuitItem.f11.toString());
                    value.put("af_content_id", entitySuitItem.f2);
                    value.put("af_quantity", entitySuitItem.f8);
                    product.add(value);
                }
            }

        }
        // Because null elements are skipped, the array can be shorter than productItems; an empty
        // list still sends the event.
        Map[] mapArray = BuriedPointUtils.listToMapArray(product);
        eventValue.put("product", mapArray);
        AppsFlyerLib.getInstance().trackEvent(context, "af_add_to_cart", eventValue);
    }

    /**
     * 商品详情查看事件
     */
    public static void viewProduct(Context context, long spu) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The id is boxed as a Long, so it reaches the SDK as a number, whereas viewList sends ids
        // as strings.
        eventValue.put("af_content_id", spu);
        eventValue.put("af_currency", "Rp");
        AppsFlyerLib.getInstance().trackEvent(context, "af_content_view", eventValue);
    }

    /**
     * confirm页数据发送
     *
     * @param productItems
     */
    public static void initiatedCheckout(Context context, ArrayList<Object> productItems, String contentType) {
        // productItems must not be null; an empty list sends the event with a zero-length product
        // array.
        int size = productItems.size();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The array has one slot per input item, so product[i] always lines up with
        // productItems.get(i). Null items, and TwoF4 items without f9, leave their slot
        // null.
        Map[] product = new Map[size];
        // contentType is sent as given; unlike search and addtoWishList there is no default for an
        // empty value.
        eventValue.put("af_content_type", contentType);
        for (int i = 0; i < productItems.size(); i++) {
            Object obj = productItems.get(i);
            if (obj != null) {
                if (obj instanceof EntityGcs.Gcs.SuitItem) {
                    EntityGcs.Gcs.SuitItem entitySuitItem = (EntityGcs.Gcs.SuitItem) obj;
                    Map<String, Object> temp = new HashMap<String, Object>();
                    temp.put("af_content_id", entitySuitItem.p2);
                    temp.put("af_price", entitySuitItem.p6 == null ? "" : entitySuitItem.p6.toString());
                    temp.put("af_quantity", entitySuitItem.count);
                    product[i] = temp;
                } else {
                    // Any non-null item that is not a SuitItem is cast to TwoF4, so callers
                    // must pass only these two types or a ClassCastException is thrown.
                    EntityBuyNow.TwoF4 entityBuyNowItem = (EntityBuyNow.TwoF4) obj;
                    if (entityBuyNowItem != null && entityBuyNowItem.f9 != null) {

                        Map<String, Object> temp = new HashMap<String, Object>();
                        temp.put("af_content_id", entityBuyNowItem.f9.wareId);
                        // zjPriceStr is already a string, so only null needs replacing.
                        temp.put("af_price", entityBuyNowItem.f9.zjPriceStr == null ? "" : entityBuyNowItem.f9.zjPriceStr);
                        temp.put("af_quantity", entityBuyNowItem.f3);
                        product[i] = temp;
                    }
                }
            }

        }
        // The raw array is sent with its null slots included; it does not go through
        // listToMapArray as the add-to-cart arrays do.
        eventValue.put("product", product);
        AppsFlyerLib.getInstance().trackEvent(context, "af_initiated_checkout", eventValue);
    }

    /**
     * 首页Pormotion版位点击事件
     *
     * @param position
     */
    public static void homepagePromotion(Context context, int position) {
        // A position not listed below, such as 6 or 8, leaves the name empty, and the event is
        // still sent with an empty af_description.
        String promotion_name = "";
        switch (position) {
            case 1:
                promotion_name = "HomeImageAd";
                break;

            case 2:
                promotion_name = "HomeCategory";
                break;

            case 3:
                promotion_name = "HomeSuperDeal";
                break;

            case 4:
                promotion_name = "HomeNewArrive";
                break;

            case 5:
                promotion_name = "HomeEditorRecommend";
                break;

            case 7:
                promotion_name = "HomeDiscovery";
                break;

            case 21:
                promotion_name = "HomeBrandRecommend";
                break;

            case 22:
                promotion_name = "HomeBannerSingle";
                break;

            case 23:
                promotion_name = "HomeBanner";
                break;

            case 24:
                promotion_name = "HomeDoubleProduct";
                break;

            case 25:
                promotion_name = "HomeRecommend";
                break;

            case 26:
                promotion_name = "HomeBestSell";
                break;
            case 27:
                promotion_name = "HomePublicity";
                break;
            case 998:
                promotion_name = "DeepLink";
                break;
            case 999:
                promotion_name = "Push";
                break;
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", "Promotion");
        eventValue.put("af_description", promotion_name);
        AppsFlyerLib.getInstance().trackEvent(context, "af_homepage_promotion", eventValue);
    }

    /**
     * Search 列表浏览事件
     */
    public static void viewList(Context context, ArrayList<EntitySearchResult.Data.F2.F7> searchProducts) {

        // At most the first three results are reported. With 10 results size stays 3, with 2 it
        // becomes 2, and with none an empty array is sent.
        int size = 3;
        if (searchProducts.size() < 3) {
            size = searchProducts.size();
        }

        String[] spus = new String[size];
        for (int i = 0; i < size; i++) {
            // String concatenation turns f1 into its text form.
            spus[i] = "" + searchProducts.get(i).f1;
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Here "product" is a String array of ids, not an array of maps.
        eventValue.put("product", spus);
        eventValue.put("af_currency", "Rp");
        AppsFlyerLib.getInstance().trackEvent(context, "af_list_view", eventValue);
    }

    /**
     * 订单确认事件：发送购买事件与支付方式事件
     *
     * @param context
     * @param orderNo      订单号
     * @param productItems 当前订单下的商品list （若为套装，则传套装的数据）
     * @param contentType  支付类型
     */
    public static void orderConfirmation(Context context, String orderNo, ArrayList<Object> productItems, String contentType) {
        // One confirmation sends two events, af_purchase first and af_add_payment_info second;
        // contentType feeds only the payment event.
        trackTransaction(context, orderNo, productItems);
        paymentMethod(context, contentType);
    }

    /**
     * 用户支付方式选择事件
     *
     * @param context
     * @param description 支付类型
     */
    private static void paymentMethod(Context context, String description) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The payment type goes in af_content_type, not af_description as in share.
        eventValue.put("af_content_type", description);
        AppsFlyerLib.getInstance().trackEvent(context, "af_add_payment_info", eventValue);
    }

    /**
     * 用户支付完成事件
     *
     * @param orderNo      订单号
     * @param productItems 当前订单下的商品list （若为套装，则传套装的数据）
     */
    private static void trackTransaction(Context context, String orderNo, ArrayList<Object> productItems) {
        // As in initiatedCheckout, product[i] lines up with productItems.get(i). Null items and
        // items of any type other than TwoF4 or SuitItem leave a null slot rather than throwing.
        // Example: [TwoF4, null, String] gives [map, null, null].
        int size = productItems.size();
        Map[] product = new Map[size];
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_currency", "Rp");
        for (int i = 0; i < size; i++) {
            Object obj = productItems.get(i);

            if (obj != null) {
                if (obj instanceof EntityBuyNow.TwoF4) {
                    Map<String, Object> temp = new HashMap<String, Object>();
                    EntityBuyNow.TwoF4 buyNowItem = (EntityBuyNow.TwoF4) obj;
                    // Without f9, only af_quantity is sent, and a null zjPriceStr is sent
                    // as null rather than an empty string.
                    if (null != buyNowItem.f9) {
                        temp.put("af_content_id", buyNowItem.f9.wareId);
                        temp.put("af_price", buyNowItem.f9.zjPriceStr);
                    }
                    temp.put("af_quantity", buyNowItem.f3);
                    product[i] = temp;
                } else if (obj instanceof EntityGcs.Gcs.SuitItem) {
                    Map<String, Object> temp = new HashMap<String, Object>();
                    EntityGcs.Gcs.SuitItem suitItem = (EntityGcs.Gcs.SuitItem) obj;
                    temp.put("af_content_id", suitItem.p2);
                    temp.put("af_price", suitItem.p6 == null ? "" : suitItem.p6.toString());
                    temp.put("af_quantity", suitItem.count);
                    product[i] = temp;
                }
            }
        }
        eventValue.put("product", product);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
    }

    /**
     * 浏览购物车中的商品事件
     *
     * @param context
     * @param productItems 当前列表中的商品集合
     */
    public static void viewBasket(Context context, ArrayList<Object> productItems) {
        // Only ShoppingCartItemDetailVo and SuitItem elements become entries. Null elements and
        // other types are skipped without error, so the array can be shorter than productItems.
        int size = productItems.size();
        List<Map<String, Object>> product = new ArrayList<>();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_currency", "Rp");
        for (int i = 0; i < size; i++) {
            Object obj = productItems.get(i);
            if (obj != null) {
                if (obj instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    Map<String, Object> temp = new HashMap<String, Object>();
                    EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo entityShoppingCartSingleItem = (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) obj;
                    // A missing f9 or f16 drops af_content_id or af_price from that
                    // entry instead of sending an empty string.
                    if (entityShoppingCartSingleItem.f9 != null) {
                        temp.put("af_content_id", entityShoppingCartSingleItem.f9.f1);
                    }
                    if (entityShoppingCartSingleItem.f16 != null) {
                        // f16.f4 is sent as its text or an empty string, while f9.f1 above is sent
                        // as it is.
                        temp.put("af_price", entityShoppingCartSingleItem.f16.f4 == null ? "" : entityShoppingCartSingleItem.f16.f4.toString());
                    }
                    temp.put("af_quantity", entityShoppingCartSingleItem.f3);
                    product.add(temp);
                } else if (obj instanceof EntityGcs.Gcs.SuitItem) {
                    Map<String, Object> temp = new HashMap<String, Object>();
                    EntityGcs.Gcs.SuitItem entitySuitItem = (EntityGcs.Gcs.SuitItem) obj;
                    temp.put("af_content_id", entitySuitItem.p2);
                    temp.put("af_price", entitySuitItem.p6 == null ? "" : entitySuitItem.p6.toString());
                    temp.put("af_quantity", entitySuitItem.count);
                    product.add(temp);
                }
            }
        }
        Map[] mapArray = BuriedPointUtils.listToMapArray(product);
        eventValue.put("product", mapArray);
        AppsFlyerLib.getInstance().trackEvent(context, "af_view_cart", eventValue);
    }

    /**
     * 分享事件
     *
     * @param context
     * @param contentType 分享类型
     * @param content     分享内容
     */
    public static void share(Context context, String contentType, String content) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Both values are put as given, null included, since HashMap accepts null values.
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_description", content);
        AppsFlyerLib.getInstance().trackEvent(context, "af_share", eventValue);
    }

    /**
     * 添加到心愿单事件
     *
     * @param context
     * @param contentType 加入心愿单的类型，为空时为 goods
     * @param contentId   加入心愿单的内容id
     */
    public static void addtoWishList(Context context, String contentType, String contentId) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", contentId);
        // TextUtils.isEmpty treats null and an empty string alike, so either becomes "goods";
        // contentId gets no such default.
        eventValue.put("af_content_type", TextUtils.isEmpty(contentType) ? "goods" : contentType);
        eventValue.put("af_currency", "Rp");
        AppsFlyerLib.getInstance().trackEvent(context, "af_add_to_wishlist", eventValue);
    }

    /**
     * 搜索事件
     *
     * @param context
     * @param contentType   商品类型 goods
     * @param contentString 搜索关键词
     */
    public static void search(Context context, String contentType, String contentString, boolean isSuccess) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", TextUtils.isEmpty(contentType) ? "goods" : contentType);
        // A null keyword becomes an empty string, while an empty contentType becomes "goods";
        // isSuccess is boxed as a Boolean.
        eventValue.put("af_search_string", contentString == null ? "" : contentString);
        eventValue.put("af_success", isSuccess);
        AppsFlyerLib.getInstance().trackEvent(context, "af_search", eventValue);
    }
}
