/*
 * String constants for Google Analytics events, grouped by screen. Each group has a category
 * naming the screen and labels naming what was used there, and the action names at the end are
 * shared by every screen. The class has no methods; callers pick one category, one action and one
 * label when they send an event.
 */
package jd.cdyjy.overseas.market.indonesia.model;

/**
 * Google Analytics 统计事件Model
 */
public class GoogleAnalyticsModel
{

    /**首页*/
    public static final String CATEGORY_HOME = "Home";
    /*标签*/
    public static final String LABEL_HOME_CATEGORIES = "Categories";
    public static final String LABEL_HOME_CAROUSEL = "CarouselFigure";
    public static final String LABEL_HOME_NEW_ARRIVED = "NewArrived";
    public static final String LABEL_HOME_NEW_ARRIVED_ALL = "NewArrived_All";
    public static final String LABEL_HOME_WORTH_BUYING = "WorthBuying";
    public static final String LABEL_HOME_BRAND_WALL = "BrandWall";
    public static final String LABEL_HOME_DISCOVER = "Discover";
    public static final String LABEL_HOME_SUPER_DEALS = "SuperDeals";
    public static final String LABEL_HOME_LEAVE = "Leave";


    /**填写订单*/
    public static final String CATEGORY_FILLORDER = "FillOrder";
    /*标签*/
    public static final String LABEL_FILLORDER_CHECKOUT = "Checkout_";
    /**
     * Checkout_ and NewOrder_ end in an underscore, unlike the cart's plain Checkout, so the three
     * are distinct label values even though two share the word.
     */
    public static final String LABEL_FILLORDER_NEWORDER = "NewOrder_";

    /**购物车*/
    public static final String SHOPPING_CART = "Cart";
    /*标签*/
    public static final String LABEL_SHOPPINGCART_CHECKOUT = "Checkout";

    /**我的*/
    public static final String CATEGORY_MY = "My";
    /*标签*/
    public static final String LABEL_MY_SHARE_APP_JD_SERVICE = "JDService";
    public static final String LABEL_MY_SHARE_APP_FACEBOOK = "ShareAPP_Facebook";
    public static final String LABEL_MY_SHARE_APP_TWITTER = "ShareAPP_Twitter";


    /**商品详情*/
    public static final String CATEGORY_PRODUCT_DETAILS = "ProductDetails";
    /*标签*/
    public static final String LABEL_PRODUCT_DETAILS_ADD_TO_CART = "AddToCart";
    /**
     * Wishlist add and remove are reported as Follow and UnFollow, not in the wishlist wording of
     * the constant names.
     */
    public static final String LABEL_PRODUCT_DETAILS_ADD_WISHLIST = "Follow";
    public static final String LABEL_PRODUCT_DETAILS_BUY_NOW = "BuyNow";
    /**
     * Same value as LABEL_MY_SHARE_APP_JD_SERVICE, so only the category tells these two events
     * apart.
     */
    public static final String LABEL_PRODUCT_DETAILS_JD_SERVICE = "JDService";
    public static final String LABEL_PRODUCT_DETAILS_REMOVE_WISHLIST = "UnFollow";
    public static final String LABEL_PRODUCT_DETAILS_SHARE_FACEBOOK = "Share_Facebook";
    public static final String LABEL_PRODUCT_DETAILS_SHARE_TWITTER = "Share_Twitter";
    /**
     * A format pattern, not a finished label. String.format(LABEL_PRODUCT_DETAILS_SPU_SKU, 12,
     * 345) gives "12-345", SPU first. Both arguments must be integral, or %d throws
     * IllegalFormatConversionException.
     */
    public static final String LABEL_PRODUCT_DETAILS_SPU_SKU = "%d-%d";//SPU-SKU


    /**Action*/
    public static final String ACTION_SHOW = "Show";//显示
    public static final String ACTION_CLICK = "Click";//点击
    public static final String ACTION_RESULT = "Result";//结果
}
