/*
 * Static helpers that turn shopping actions into Appboy custom events: login, product and list
 * views, add to cart, checkout, purchase, cart view, share, wishlist, search and promotion clicks.
 * Each method builds a fresh AppboyProperties and adds scalar properties such as content_type and
 * currency. When several products are involved, it collects one map per product and stores the
 * Gson JSON of that collection under the "product" key. The event is then sent with
 * Appboy.getInstance(context).logCustomEvent, and nothing is kept between calls.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.text.TextUtils;

import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderList;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.json.JGson;

public class AppBoyUtils {

    /**
     * The pin is sent as customer_user_id only after going through BuriedPointUtils.getMd5, not as
     * given; the event name is login.
     */
    public static void Login(Context context, String pin) {
        AppboyProperties mapRegister = new AppboyProperties();
        mapRegister.addProperty(AppBoyEventType.CUSTOMER_USER_ID, BuriedPointUtils.getMd5(pin));
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.LOGIN, mapRegister);
    }

    /**
     * Single-product variant: entryType becomes content_id and content_type is fixed to "Product";
     * price is passed through as the caller's string.
     */
    public static void addToCart(Context context, String entryType, String price, int quantity) {
        AppboyProperties addToCartEvent = new AppboyProperties();
        addToCartEvent.addProperty(AppBoyEventType.PRICE, price);
        addToCartEvent.addProperty(AppBoyEventType.CONTENT_ID, entryType);
        addToCartEvent.addProperty(AppBoyEventType.QUANTITY, quantity);
        addToCartEvent.addProperty(AppBoyEventType.CONTENT_TYPE, "Product");
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.ADD_TO_CART, addToCartEvent);
    }

    /**
     * Suit variant: entryType goes under suit_id, and only non-null items whose p11 is true become
     * product entries (p6 as a string or "" when null, p2, count). Example: three items with p11
     * true, false, true give two product entries. An empty list still logs the event, with no
     * product entries.
     */
    public static void addToCart(Context context, String entryType, List<EntityGcs.Gcs.SuitItem> suitItems) {
        int suitCount = suitItems.size();
        List<Map<String, Object>> products = new ArrayList<>();
        AppboyProperties addToCartEvent = new AppboyProperties();
        addToCartEvent.addProperty(AppBoyEventType.SUIT_ID, entryType);
        addToCartEvent.addProperty(AppBoyEventType.CONTENT_TYPE, "Suit");
        for (int i = 0; i < suitCount; i++) {
            EntityGcs.Gcs.SuitItem gcs = suitItems.get(i);
            if (gcs != null && gcs.p11) {
                Map<String, Object> product = new HashMap<>();
                product.put("af_price", gcs.p6 == null ? "" : gcs.p6.toString());
                product.put("af_content_id", gcs.p2);
                product.put("af_quantity", gcs.count);
                products.add(product);
            }
        }
        // The list is turned into a Map array before Gson serialises it into the "product" string
        // property.
        Map[] appsflyerUtils = BuriedPointUtils.listToMapArray(products);
        addToCartEvent.addProperty("product", JGson.instance().gson().toJson(appsflyerUtils));
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.ADD_TO_CART, addToCartEvent);
    }

    /**
     * isFromOrderListPage picks the element type, because each element is cast directly:
     * EntityOrderList.ProductData when true, EntityOrderInfo.ProductData when false. Null elements
     * are skipped. The two branches differ only in the field that supplies the price, jdPriceBuy
     * or f11.
     */
    public static void addToCart(Context context, List<Object> items, boolean isFromOrderListPage) {
        int length = items.size();
        List<Map<String, Object>> products = new ArrayList<>();
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty(AppBoyEventType.CURRENCY, "Rp");
        appboyProperties.addProperty(AppBoyEventType.CONTENT_TYPE, "Product");
        for (int i = 0; i < length; i++) {
            if (isFromOrderListPage) {
                EntityOrderList.ProductData data = (EntityOrderList.ProductData) items.get(i);
                if (data != null) {
                    Map<String, Object> product = new HashMap<>();
                    product.put("price", data.jdPriceBuy == null ? "" : data.jdPriceBuy.toString());
                    product.put("content_id", data.f2);
                    product.put("quantity", data.f8);
                    products.add(product);
                }
            } else {
                EntityOrderInfo.ProductData data = (EntityOrderInfo.ProductData) items.get(i);
                if (data != null) {
                    Map<String, Object> product = new HashMap<>();
                    product.put("price", data.f11 == null ? "" : data.f11.toString());
                    product.put("content_id", data.f2);
                    product.put("quantity", data.f8);
                    products.add(product);
                }
            }
        }
        Map[] maps = BuriedPointUtils.listToMapArray(products);
        appboyProperties.addProperty("product", JGson.instance().gson().toJson(maps));
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.ADD_TO_CART, appboyProperties);
    }

    /**
     * Logs content_view with the product id as a long content_id and the currency fixed to "Rp".
     */
    public static void viewProduct(Context context, long entryType) {
        AppboyProperties confirmationEvent = new AppboyProperties();
        confirmationEvent.addProperty(AppBoyEventType.CONTENT_ID, entryType);
        confirmationEvent.addProperty(AppBoyEventType.CURRENCY, "Rp");
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.CONTENT_VIEW, confirmationEvent);
    }

    /**
     * Unlike the list-based methods, products is a fixed array sized to items. A null element, or
     * a TwoF4 whose f9 is null, leaves a null slot at that index, so the JSON keeps item
     * positions. Any non-null element that is not a SuitItem is cast to EntityBuyNow.TwoF4, so
     * only those two types may be passed.
     */
    public static void initiatedCheckout(Context context, ArrayList<Object> items, String type) {
        int length = items.size();
        Map[] products = new Map[length];
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty(AppBoyEventType.CONTENT_TYPE, type);
        for (int i = 0; i < length; i++) {
            Object obj = items.get(i);
            if (obj != null) {
                if (obj instanceof EntityGcs.Gcs.SuitItem) {
                    EntityGcs.Gcs.SuitItem gcs = (EntityGcs.Gcs.SuitItem) obj;
                    Map<String, Object> product = new HashMap<>();
                    product.put("af_content_id", gcs.p2);
                    product.put("af_price", gcs.p6 == null ? "" : gcs.p6.toString());
                    product.put("af_quantity", gcs.count);
                    products[i] = product;
                } else {
                    EntityBuyNow.TwoF4 buyNow = (EntityBuyNow.TwoF4) obj;
                    // buyNow is already known to be non-null here; the check that decides is f9,
                    // which supplies both the id and the price.
                    if (buyNow != null && buyNow.f9 != null) {
                        Map<String, Object> product = new HashMap<>();
                        product.put("af_content_id", buyNow.f9.wareId);
                        product.put("af_price", buyNow.f9.zjPriceStr == null ? "" : buyNow.f9.zjPriceStr);
                        product.put("af_quantity", buyNow.f3);
                        products[i] = product;
                    }
                }
            }
        }
        appboyProperties.addProperty("product", JGson.instance().gson().toJson(products));
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.INITIATED_CHECKOUT, appboyProperties);
    }

    /**
     * Maps the numeric module type to a description; for example dType 24 gives
     * "HomeDoubleProduct" and 999 gives "Push". A value with no case leaves the description as "",
     * and the event is still logged under the literal name homepage_promotion.
     */
    public static void homepagePromotion(Context context, int dType) {

        String dTypeStr = "";
        switch (dType) {
            case 24:
                dTypeStr = "HomeDoubleProduct";
                break;
            case 25:
                dTypeStr = "HomeRecommend";
                break;
            case 22:
                dTypeStr = "HomeBannerSingle";
                break;
            case 23:
                dTypeStr = "HomeBanner";
                break;
            case 21:
                dTypeStr = "HomeBrandRecommend";
                break;
            case 4:
                dTypeStr = "HomeNewArrive";
                break;
            case 5:
                dTypeStr = "HomeEditorRecommend";
                break;
            case 3:
                dTypeStr = "HomeSuperDeal";
                break;
            case 27:
                dTypeStr = "HomePublicity";
                break;
            case 26:
                dTypeStr = "HomeBestSell";
                break;
            case 2:
                dTypeStr = "HomeCategory";
                break;
            case 7:
                dTypeStr = "HomeDiscovery";
                break;
            case 1:
                dTypeStr = "HomeImageAd";
                break;
            case 999:
                dTypeStr = "Push";
                break;
            case 998:
                dTypeStr = "DeepLink";
                break;
            default:
                break;
        }
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty(AppBoyEventType.CONTENT_TYPE, "Promotion");
        appboyProperties.addProperty(AppBoyEventType.DESCRIPTION, dTypeStr);
        Appboy.getInstance(context).logCustomEvent("homepage_promotion", appboyProperties);
    }

    public static void viewList(Context context, ArrayList<EntitySearchResult.Data.F2.F7> products) {
        // At most the first three products are reported: 5 results keep length 3, 2 results give
        // 2, and an empty list gives an empty JSON array.
        int length = 3;
        if (products.size() < 3) {
            length = products.size();
        }
        String[] productsAppsFlyerUtilsArray = new String[length];
        for (int i = 0; i < length; i++) {
            // Only f1 of each product is sent, turned into a string by concatenation.
            productsAppsFlyerUtilsArray[i] = products.get(i).f1 + "";
        }
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty("product", JGson.instance().gson().toJson(productsAppsFlyerUtilsArray));
        appboyProperties.addProperty(AppBoyEventType.CURRENCY, "Rp");
        Appboy.getInstance(context).logCustomEvent("list_view", appboyProperties);
    }

    /**
     * Sends two events in this order: purchase with the product array, then add_payment_info
     * carrying the payment type as content_type.
     */
    public static void orderConfirmation(Context context, String orderId, ArrayList<Object> products, String type) {
        trackTransaction(context, orderId, products);
        paymentMethod(context, type);
    }

    private static void paymentMethod(Context context, String type) {
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty(AppBoyEventType.CONTENT_TYPE, type);
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.ADD_PAYMENT_INFO, appboyProperties);
    }

    /**
     * As in initiatedCheckout, the array is sized to products, so nulls and elements of other
     * types leave null slots. For a TwoF4, quantity f3 is always recorded, but id and price only
     * when f9 is present. zjPriceStr is stored as it is, without the "" fallback used for p6.
     */
    private static void trackTransaction(Context context, String orderId, ArrayList<Object> products) {
        int length = products.size();
        Map[] appsflyerUtils = new Map[length];
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty(AppBoyEventType.CURRENCY, "Rp");
        for (int i = 0; i < length; i++) {
            Object object = products.get(i);
            if (object != null) {
                if (object instanceof EntityBuyNow.TwoF4) {
                    Map<String, Object> product = new HashMap<>();
                    EntityBuyNow.TwoF4 item = (EntityBuyNow.TwoF4) object;
                    if (item.f9 != null) {
                        product.put("content_id", item.f9.wareId);
                        product.put("price", item.f9.zjPriceStr);
                    }
                    product.put("quantity", item.f3);
                    appsflyerUtils[i] = product;
                } else if (object instanceof EntityGcs.Gcs.SuitItem) {
                    Map<String, Object> product = new HashMap<>();
                    EntityGcs.Gcs.SuitItem item = (EntityGcs.Gcs.SuitItem) object;
                    product.put("content_id", item.p2);
                    product.put("price", item.p6 == null ? "" : item.p6.toString());
                    product.put("quantity", item.count);
                    appsflyerUtils[i] = product;
                }
            }
        }
        appboyProperties.addProperty("product", JGson.instance().gson().toJson(appsflyerUtils));
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.PURCHASE, appboyProperties);
    }

    /**
     * Accepts cart detail rows and suit items; null and any other type are skipped, and since
     * products is a list the JSON has no gaps. For detail rows, content_id comes from f9.f1 and
     * price from f16.f4, each only when its parent object is non-null, while quantity f3 is always
     * added.
     */
    public static void viewBasket(Context context, ArrayList<Object> items) {
        int length = items.size();
        List<Map<String, Object>> products = new ArrayList<>();
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty(AppBoyEventType.CURRENCY, "Rp");
        for (int i = 0; i < length; i++) {
            Object object = items.get(i);
            if (object != null) {
                if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    Map<String, Object> product = new HashMap<>();
                    EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo item = (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) object;
                    if (item.f9 != null) {
                        product.put("content_id", item.f9.f1);
                    }
                    if (item.f16 != null) {
                        product.put("price", item.f16.f4 == null ? "" : item.f16.f4.toString());
                    }
                    product.put("quantity", item.f3);
                    products.add(product);
                } else if (object instanceof EntityGcs.Gcs.SuitItem) {
                    Map<String, Object> product = new HashMap<>();
                    EntityGcs.Gcs.SuitItem item = (EntityGcs.Gcs.SuitItem) object;
                    product.put("content_id", item.p2);
                    product.put("price", item.p6 == null ? "" : item.p6.toString());
                    product.put("quantity", item.count);
                    products.add(product);
                }
            }
        }
        Map[] appsflyerUtils = BuriedPointUtils.listToMapArray(products);
        appboyProperties.addProperty("product", JGson.instance().gson().toJson(appsflyerUtils));
        Appboy.getInstance(context).logCustomEvent("view_cart", appboyProperties);
    }

    /**
     * type becomes content_type and content becomes description, with no defaults applied to
     * either.
     */
    public static void share(Context context, String type, String content) {
        AppboyProperties shareEvent = new AppboyProperties();
        shareEvent.addProperty(AppBoyEventType.CONTENT_TYPE, type);
        shareEvent.addProperty(AppBoyEventType.DESCRIPTION, content);
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.SHARE, shareEvent);
    }

    /**
     * An empty or null type falls back to "goods"; the product id and the fixed currency "Rp" are
     * always attached.
     */
    public static void addtoWishList(Context context, String type, String productId) {
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty(AppBoyEventType.CONTENT_ID, productId);
        appboyProperties.addProperty(AppBoyEventType.CONTENT_TYPE, TextUtils.isEmpty(type) ? "goods" : type);
        appboyProperties.addProperty(AppBoyEventType.CURRENCY, "Rp");
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.ADD_TO_WISH_LIST, appboyProperties);
    }

    /**
     * type falls back to "goods" and a null search string becomes "", so search_string is always a
     * string; success carries the boolean flag.
     */
    public static void search(Context context, String type, String str, boolean isSuccess) {
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty(AppBoyEventType.CONTENT_TYPE, TextUtils.isEmpty(type) ? "goods" : type);
        appboyProperties.addProperty(AppBoyEventType.SEARCH_STRING, str == null ? "" : str);
        appboyProperties.addProperty(AppBoyEventType.SUCCESS, isSuccess);
        Appboy.getInstance(context).logCustomEvent(AppBoyEventType.SEARCH, appboyProperties);
    }

}
