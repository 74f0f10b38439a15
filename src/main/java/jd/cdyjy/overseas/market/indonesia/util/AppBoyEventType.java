/*
 * Shared string constants for the analytics events that AppBoyUtils logs through Appboy. The first
 * group are property keys placed on AppboyProperties, and the later group are event names passed
 * to logCustomEvent.
 */
package jd.cdyjy.overseas.market.indonesia.util;

/**
 * Interface fields are implicitly public static final, so the repeated modifiers change nothing;
 * code reads the values as AppBoyEventType.X.
 */
public interface AppBoyEventType {

    public static final String CONTENT_ID = "content_id";

    public static final String SUIT_ID = "suit_id";

    public static final String CONTENT_TYPE = "content_type";

    public static final String SUCCESS = "success";


    /**
     * 事件的货币单位
     */
    public static final String CURRENCY = "currency";

    /**
     * 表示其他对象关联操作id，如订单id号等
     */
    public static final String ORDER_ID = "order_id";

    public static final String PRICE = "price";

    /**
     * 商品数量
     */
    public static final String QUANTITY = "quantity";

    public static final String RATE = "rate";

    public static final String DESCRIPTION = "description";

    /**
     * Property key under which AppBoyUtils.Login sends the pin after passing it through getMd5.
     */
    public static final String CUSTOMER_USER_ID = "customer_user_id";

    public static final String LEVEL_ACHIEVED = "level_achieved";
    public static final String LOCATION_CHANGED = "location_changed";
    public static final String LOCATION_COORDINATES = "location_coordinates";

    /**
     * From here on the constants are used as event names, the first argument of logCustomEvent,
     * rather than as property keys.
     */
    public static final String LOGIN = "login";

    public final static String COMPLETE_REGISTRATION = "complete_registration";

    public final static String TUTORIAL_COMPLETION = "tutorial_completion";

    public final static String PURCHASE = "purchase";

    public final static String OPENED_FROM_PUSH_NOTIFICATION = "opened_from_push_notification";

    public final static String SEARCH = "search";

    /**
     * 用户进行分享操作时上报
     */
    public final static String SHARE = "share";

    public final static String TRAVEL_BOOKING = "travel_booking";


    public static final String INVITE = "invite";

    public static final String UPDATE = "update";
    public static final String RE_ENGAGE = "re_engage";

    public static final String INITIATED_CHECKOUT = "initiated_checkout";

    public static final String ACHIEVEMENT_UNLOCKED = "achievement_unlocked";

    public static final String ADD_PAYMENT_INFO = "add_payment_info";

    public static final String CONTENT_VIEW = "content_view";
    /**
     * The string value differs from the constant name ("wishlist" is one word), so match on the
     * value when reading the logged events.
     */
    public static final String ADD_TO_WISH_LIST = "add_to_wishlist";
    public static final String SEARCH_STRING = "search_string";
    public static final String ADD_TO_CART = "add_to_cart";

    public static final String SPENT_CREDIT = "spent_credits";

}
