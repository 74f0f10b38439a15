package jd.cdyjy.overseas.market.indonesia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrSlv;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityGoodsList;

/**
 * Local broadcast related
 */

public final class BCLocaLightweight extends BroadcastReceiver {

    // Notify id
    public static final String KEY_EVENT_ID                                                     = "key.id";
    // Notify parameters
    public static final String KEY_EVENT                                                        = "key";
    /**
     * The payload slots are shared by all events, and each event fixes the type in each slot.
     * KEY_VALUE holds an int for order status, a long for a SKU id and a String for a re-login
     * message, so a receiver must pick its getter by event.
     */
    public static final String KEY_VALUE                                                        = "value";
    /**
     * Most events put their object payload here, even when KEY_VALUE is left empty. A receiver for
     * an object event should read KEY_VALUE2, not KEY_VALUE.
     */
    public static final String KEY_VALUE2                                                       = "value2";
    /**
     * In this class only the order lock status event fills KEY_VALUE3 and KEY_VALUE4.
     */
    public static final String KEY_VALUE3                                                       = "value3";
    public static final String KEY_VALUE4                                                       = "value4";
    // Result messages
    public static final String KEY_MSG                                                          = "key.msg";
    // Results
    public static final String KEY_RESULT                                                       = "key.result";
    // Succeed
    public static final int RESULT_OK                                                           = 1;
    // Failure
    public static final int RESULT_FAILURE                                                      = 2;
    // Default state
    public static final int RESULT_DEFAULT                                                      = 0;
    // No data
    public static final int RESULT_NO_DATA                                                      = 4;

    /**
     * Every notification in this class goes out under this one action. Only the string under
     * KEY_EVENT tells them apart, so a receiver registered for ACTION sees all of them and must
     * switch on KEY_EVENT.
     */
    public static final String ACTION = "local.notify";
    // Finish activity
    public static final String EVENT_FINISH_ACTIVITY = "finish";
    // Set delivery address -- Destination
    public static final String EVENT_NOTIFY_SELECT_ADR_EDIT = "adr_manager_notify_obj_edit";
    // Set delivery address -- Destination
    public static final String EVENT_NOTIFY_SELECT_ADR_ADD = "adr_manager_notify_obj_add";
    // Set delivery address -- State
    public static final String EVENT_NOTIFY_SELECT_ADR_STATE = "adr_manager_notify_state";
    // Set delivery address -- Region
    public static final String EVENT_NOTIFY_SELECT_ADR_CITY = "adr_manager_notify_city";
    // Set delivery address -- Level 1 address
    public static final String EVENT_NOTIFY_SELECT_ADR_STATE_ONE = "adr_manager_notify_state_one";
    // Set delivery address -- level 2 address
    public static final String EVENT_NOTIFY_SELECT_ADR_STATE_TWO = "adr_manager_notify_state_two";
    // Set delivery address -- Level 3 address
    public static final String EVENT_NOTIFY_SELECT_ADR_STATE_THREE = "adr_manager_notify_state_three";
    // Set delivery address -- Add delivery address result
    public static final String EVENT_NOTIFY_ADD_ADDR_RESULT = "adr_manager_add_addr_result";
    // Set delivery address -- Delete delivery address
    public static final String EVENT_NOTIFY_EDIT_ADR_DELETE_RESULT = "adr_edit_notify_delete_adr";
    // Set delivery address -- Delete all delivery addresses
    public static final String EVENT_NOTIFY_EDIT_ADR_DELETE_ALL_RESULT = "adr_edit_notify_delete_adr_all";
    // User personal information nickname
    public static final String EVENT_NOTIFY_NICK_MODIFY_RESULT = "my_profile_nick_modify_result";
    // User personal information--Sex information
    public static final String EVENT_NOTIFY_GENDER_MODIFY_RESULT = "my_profile_gender_modify_result";
    // Shopping cart data is merged after login
    public static final String EVENT_NOTIFY_SHOPPING_CART_AFTER_LOGIN = "login_success_notify_shopping_cart_result";
    // Refresh both order status
    public static final String EVENT_REFRESH_ORDER_NOR_STATUS = "refresh_order_nor_status";
    // Refresh deadline status
    public static final String EVENT_REFRESH_ORDER_LOCK_STATUS = "refresh_order_lock_status";
    // Apply the screening results
    public static final String EVENT_NOTIFY_FILTER_APPLY = "notify_filter_apply";
    // Reset the screening results
    public static final String EVENT_NOTIFY_FILTER_RESET = "notify_filter_reset";
    // Close the screening window
    public static final String EVENT_NOTIFY_FILTER_CLOSE = "notify_filter_close";
    // Log in again
    public static final String EVENT_NOTIFY_RELGOIN = "notify_relogin";
    // Submit order
    public static final String EVENT_NOTIFY_SUBMIT_ORDER_SUCCESS = "notify_submit_order_success";
    // Log in successfully
    public static final String EVENT_NOTIFY_LOGIN_SUCCESS = "notify_login_success";
    // Favorites changed
    public static final String EVENT_NOTIFY_WISHLIST_CHANGED = "notify_wishlisth_changed";
    // Shopping cart quantity changes
    public static final String EVENT_NOTIFY_SHOPPING_CART_COUNT_CHANGED = "notify_shopping_cart_count_changed";
    // Comment succeed
    public static final String EVENT_NOTIFY_EVALUATION_SUCCESS = "notify_evaluation_success";
    // Go to the comment again
    public static final String EVENT_NOTIFY_ORDER_EVALUATION_FINISH = "notify_order_evaluation_finish";
    // Order payment successful
    public static final String EVENT_NOTIFY_ORDER_PAY_FINISH = "notify_order_pay_finish";
    // Sign out
    public static final String EVENT_NOTIFY_SIGN_OUT = "notify_sign_out";
    // Pay last interface result
    public static final String EVENT_NOTIFY_PAY_RESULT = "notify_pay_result";
    // Aftermarket return asset change notification
    public static final String EVENT_NOTIFY_RETURN_SUCCESS = "notify_return_success";
    // Update apk failed to download
    public static final String EVENT_NOTIFY_UPDATE_DOWNLOAD_APK_FAIL = "notify_update_download_apk_fail";
    // No more space to download apk
    public static final String EVENT_NOTIFY_NO_MORE_SPACE_DOWNLOAD_APK = "notify_nomore_space_download_apk";
    // Refresh product detail
    public static final String EVENT_NOTIFY_REFRESH_PRODUCT_DETAIL = "notify_refresh_product_detail";
    // Log in
    public static final String EVENT_NOTIFY_LOGIN_BACK = "notify_login_back";
    // Binding mobile phone number
    public static final String EVENT_NOTIFY_BINDING_PHONE_NUMBER = "notify_binding_phone_number";
    // Aftermarket image
    public static final String EVENT_NOTIFY_AFTER_SALE_PICTURES = "notify_after_sale_pictures";
    // Revise the address of the invoice
    public static final String EVENT_NOTIFY_INVOICE_ADDRESS_RESULT = "notify_invoice_address_result";
    // After-sales exchange -- Choose a return address
    public static final String EVENT_NOTIFY_AFTER_SALE_EXCHANGE_SELECT_ADDR_RESULT = "notify_after_sale_exchange_select_addr_result";
    // After-sales exchange -- Select the return address of the repair
    public static final String EVENT_NOTIFY_AFTER_SALE_REPAIR_SELECT_ADDR_RESULT = "notify_after_sale_repair_select_addr_result";
    //After-sales return -- Set the alternate account
    public static final String EVENT_NOTIFY_AFTER_SALE_RETURN_SET_BALANCE_SUCCESS = "notify_after_sale_return_set_balance_success";
    // Stock warehouse address changed
    public static final String EVENT_NOTIFY_STOCK_ADDRESS_CHANGED = "notify_stock_address_changed";
    // The pay password setup is successful
    public static final String EVENT_NOTIFY_SET_PAY_PASSWORD_SUCCESS = "notify_set_pay_password_success";
    // Finish the retrieved password page
    public static final String EVENT_NOTIFY_FINISH_FIND_PASSWORD_ACTY = "notify_finish_find_password_acty";


    /**
     * onReceive dereferences this without a check, so it must be non-null for as long as the
     * receiver stays registered.
     */
    BaseHelper mHelper;

    /**
     * The receiver keeps the helper, so it must be registered for ACTION and unregistered when the
     * helper's owner goes away. Otherwise callbacks keep reaching the helper.
     */
    public BCLocaLightweight(BaseHelper helper) {
        this.mHelper = helper;
    }

    /**
     * Every intent is forwarded unfiltered, and the helper decides what to do from KEY_EVENT.
     * LocalBroadcastManager calls this on the main thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        mHelper.onLocalLightweightNotify(intent);
    }


    /**
     * [ notifiy EntityAdrs.Data, Address management ]Edit the address to update property
     *
     * @param context Context
     * @param adr     EntityAdrs.Data
     */
    public static void notifySelectAdrObjEdit(Context context, EntityAdrs.Data adr) {
        // All senders below follow the same steps. They build an intent for ACTION, tag it with an
        // event under KEY_EVENT, add the payload, and post it through the process-wide
        // LocalBroadcastManager, so it never leaves the app.
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SELECT_ADR_EDIT);
        // EntityAdrs.Data must stay Serializable or Parcelable for this putExtra overload to
        // compile. A null adr is still sent, and receivers then read null.
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        // Delivery is asynchronous, on the main thread. If no receiver is registered for ACTION
        // the intent is dropped, and the false return is ignored here.
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrs.Data, Address management ]Add the delivery address property to update
     *
     * @param context Context
     * @param adr     EntityAdrs.Data
     */
    public static void notifySelectAdrObjAdd(Context context, EntityAdrs.Data adr) {
        // This uses the same event key and payload slot as notifySelectAdrAdd, so receivers cannot
        // tell which of the two sent it.
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SELECT_ADR_ADD);
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrs.Data, Address management ]Add and update the selection results of the delivery address
     *
     * @param context Context
     * @param adr     EntityAdrs.Data
     */
    public static void notifySelectAdrEdit(Context context, EntityAdrs.Data adr) {
        // This builds the same intent as notifySelectAdrObjEdit, and receivers handle both alike.
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SELECT_ADR_EDIT);
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrs.Data, Address management ]Add the delivery address selection result
     *
     * @param context Context
     * @param adr     EntityAdrs.Data
     */
    public static void notifySelectAdrAdd(Context context, EntityAdrs.Data adr) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SELECT_ADR_ADD);
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }


    /**
     * [ notifiy EntityAdrs.Data, Address management ]Choose the address state of the selection result
     *
     * @param context Context
     * @param adr     EntityAdrs.Data
     */
    public static void notifySelectAdrState(Context context, EntityAdrs.Data adr) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SELECT_ADR_STATE);
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrs.Data, Address management ]Select the address city result
     *
     * @param context Context
     * @param adr     EntityAdrs.Data
     */
    public static void notifySelectAdrCity(Context context, EntityAdrs.Data adr) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SELECT_ADR_CITY);
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrSlv.Data, Address management ]One level of address select result
     *
     * @param context Context
     * @param stateOne    EntityAdrSlv.Data
     */
    public static void notifySelectAdrStateOne(Context context, EntityAdrSlv.Data stateOne) {
        // All three level events carry an EntityAdrSlv.Data in KEY_VALUE2. Only the event string
        // tells the level apart.
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SELECT_ADR_STATE_ONE);
        i.putExtra(KEY_VALUE2, stateOne);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrSlv.Data, Address management ]: Level 2 address selection result
     *
     * @param context Context
     * @param stateTwo    EntityAdrSlv.Data
     */
    public static void notifySelectAdrStateTwo(Context context, EntityAdrSlv.Data stateTwo) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SELECT_ADR_STATE_TWO);
        i.putExtra(KEY_VALUE2, stateTwo);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrSlv.Data, Address management ]Level 3 address selection result
     *
     * @param context    Context
     * @param stateThree EntityAdrSlv.Data
     */
    public static void notifySelectAdrStateThree(Context context, EntityAdrSlv.Data stateThree) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SELECT_ADR_STATE_THREE);
        i.putExtra(KEY_VALUE2, stateThree);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }


    /**
     * [ no anythings !!! ][Commodity list]Close the screening window
     *
     * @param context Context
     */
    public static void notifyFilterClose(Context context) {
        // There is no payload, so the event string alone is the message. Receivers must not expect
        // any KEY_VALUE extra.
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_FILTER_CLOSE);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ no anythings !!! ][Commodity list]Reset screening results!
     *
     * @param context Context
     */
    public static void notifyFilterReset(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_FILTER_RESET);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy ActivityGoodsList.FilterContent, Product list ]Apply screening results
     *
     * @param context Context
     * @param object  ActivityGoodsList.FilterContent
     */
    public static void notifyFilterApply(Context context, ActivityGoodsList.FilterContent object) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_FILTER_APPLY);
        // FilterContent must be Serializable or Parcelable for putExtra to accept it.
        i.putExtra(KEY_VALUE2, object);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy String ]:Login again
     *
     * @param context Context
     * @param msg     String
     */
    public static void notifyReLogin(Context context, String msg) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_RELGOIN);
        // A null msg is sent as is, and getStringExtra then returns null on the receiving side.
        i.putExtra(KEY_VALUE, msg);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy orderId, indicates an order ID. OrderState, indicates the order state ]The order position list changes the status of a fly to inform the refresh list
     *
     * @param context      Context
     * @param orderStatus  int
     * @param orderId      long
     */
    public static void notifyRefreshOrderStatus(Context context, int orderStatus, long orderId) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_REFRESH_ORDER_NOR_STATUS);
        // orderStatus goes in as an int and orderId as a long, so receivers must use getIntExtra
        // and getLongExtra. Reading either with the wrong getter yields the default value instead
        // of the number.
        i.putExtra(KEY_VALUE, orderStatus);
        i.putExtra(KEY_VALUE2, orderId);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy orderId, indicates an order ID. OrderState, indicates the order state ]The order position list changes the status of a fly to inform the refresh list
     *
     * @param context      Context
     * @param orderStatus  int
     * @param paystatus
     * @param orderId      long
     * @param lock
     */
    public static void notifyRefreshOrderLockStatus(Context context, int orderStatus, long orderId, int lock, int paystatus) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_REFRESH_ORDER_LOCK_STATUS);
        // Slots follow the argument order: orderStatus goes to KEY_VALUE, orderId to KEY_VALUE2,
        // lock to KEY_VALUE3 and paystatus to KEY_VALUE4. The javadoc lists paystatus before
        // orderId, but callers must follow the signature.
        i.putExtra(KEY_VALUE, orderStatus);
        i.putExtra(KEY_VALUE2, orderId);
        i.putExtra(KEY_VALUE3, lock);
        i.putExtra(KEY_VALUE4, paystatus);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }


    /**
     * [ UserInfo.Data ]User personal date -- After the gender changes
     *
     * @param context Context
     */
    public static void notifyModifyGenderResult(Context context, UserInfo.Data user) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_GENDER_MODIFY_RESULT);
        // Profile events carry UserInfo.Data, while the login events further down carry the whole
        // UserInfo. The cast a receiver applies to KEY_VALUE2 therefore depends on the event.
        i.putExtra(KEY_VALUE2, user);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ UserInfo.Data ]User personal date -- After the nickname changes
     *
     * @param context Context
     */
    public static void notifyModifyNickResult(Context context, UserInfo.Data user) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_NICK_MODIFY_RESULT);
        i.putExtra(KEY_VALUE2, user);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrs.Data, Address management ]Adds or updates the results of an address
     *
     * @param context Context
     * @param type
     * @parma adr EntityAdrs.Data
     */
    public static void notifyAdrResult(Context context, int type, EntityAdrs.Data adr) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_ADD_ADDR_RESULT);
        // type is an int in KEY_VALUE and the address is in KEY_VALUE2. Receivers need both extras
        // to interpret this event.
        i.putExtra(KEY_VALUE, type);
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ EntityAdrs.Data ][Address management]Delete an address [Address Editing] fire [returned the deleted address]
     *
     * @param context Context
     * @param adr     EntityAdrs.Data
     */
    public static void notifyDeleteAdrResult(Context context, EntityAdrs.Data adr) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_EDIT_ADR_DELETE_RESULT);
        // The payload is the address that was removed, not the list left over.
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ no anythings !!! ]Delete the address List fire [Delete all addresses]!
     *
     * @param context Context
     */
    public static void notifyDeleteAdrAllResult(Context context) {
        Intent i = new Intent(ACTION);
        // Unlike the single delete, this carries no address. Receivers clear their whole list from
        // the event alone.
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_EDIT_ADR_DELETE_ALL_RESULT);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ UserInfo, Login ]After logging in, the shopping cart data is merged
     * @param context Context
     */
    public static void notifyShoppingCartAfterLogin(Context context, UserInfo user) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SHOPPING_CART_AFTER_LOGIN);
        // KEY_VALUE2 holds a UserInfo here, not a UserInfo.Data.
        i.putExtra(KEY_VALUE2, user);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ UserInfo ]Notify that the user has logged in successfully
     * @param context Context
     */
    public static void notifyLoginSuccess(Context context, UserInfo userInfo) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_LOGIN_SUCCESS);
        i.putExtra(KEY_VALUE2, userInfo);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * Submitted orders are finished!
     * @param context Context
     */

    public static void notifySubmitOrderSuccess(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SUBMIT_ORDER_SUCCESS);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }


    /**
     * Notify that the wish list changed
     * @param context Context
     */
    public static void notifyWishlistChanged(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_WISHLIST_CHANGED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Notify that the quantity of the shopping cart changed
     * @param context Context
     */
    public static void notifiyShoppingCartCountChanged(Context context, int count) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SHOPPING_CART_COUNT_CHANGED);
        // count is an int in KEY_VALUE, so read it with getIntExtra.
        i.putExtra(KEY_VALUE, count);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * [ skuid ]Notify that commenting succeeded
     * @param context Context
     */
    public static void notifiyEvaluationSuccess(Context context, long skuid) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_EVALUATION_SUCCESS);
        // skuid is a long here, unlike the int payloads other events put under KEY_VALUE, so read
        // it with getLongExtra.
        i.putExtra(KEY_VALUE, skuid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Sign out procedure
     * @param context Context
     */
    public static void notifySignOut(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SIGN_OUT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Payment result completed
     * @param context Context
     */
    public static void notifyPayResult(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_PAY_RESULT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Aftermarket notification return success
     *
     * @param skuId    long
     * @param context  Context
     * @param count    int
     */
    public static void notifyReturnSuccess(Context context, long skuId, int count) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_RETURN_SUCCESS);
        // skuId goes in KEY_VALUE as a long and count in KEY_VALUE2 as an int. This is the reverse
        // of the order refresh event, where the long sits in KEY_VALUE2.
        i.putExtra(KEY_VALUE, skuId);
        i.putExtra(KEY_VALUE2, count);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Failed to download apk
     *
     * @param context Context
     * @param msg     String
     */
    public static void notifyUpdateDownloadApkFail(Context context, String msg) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_UPDATE_DOWNLOAD_APK_FAIL);
        // The message travels in KEY_VALUE, the same slot and type as the no-space event. Only
        // KEY_EVENT separates the two download failures.
        i.putExtra(KEY_VALUE, msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * No more space to download apk
     *
     * @param context Context
     * @param msg     String
     */
    public static void notifyNoMoreSpaceToDownloadApk(Context context, String msg) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_NO_MORE_SPACE_DOWNLOAD_APK);
        i.putExtra(KEY_VALUE, msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Notice alog to comment again
     *
     * @param orderId long
     * @param context Context
     */
    public static void notifiyEvaluationFinish(Context context, long orderId) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_ORDER_EVALUATION_FINISH);
        // orderId is a long in KEY_VALUE, the same slot and type the evaluation success event uses
        // for a SKU id.
        i.putExtra(KEY_VALUE, orderId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * The order payment succeeded
     *
     * @param context Context
     */
    public static void notifiyOrderPayFinish(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_ORDER_PAY_FINISH);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Notify product details to re-acquire the new data
     *
     * @param context Context
     */
    public static void notifiyRefreshProductDetail(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_REFRESH_PRODUCT_DETAIL);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Notify login back
     *
     * @param context Context
     */
    public static void notifiyLoginBack(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_LOGIN_BACK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Notify that the mobile phone number was bound, sending the phone number along
     *
     * @param context Context
     * @param phone   String
     */
    public static void notifiyBindingPhoneNumber(Context context, String phone) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_BINDING_PHONE_NUMBER);
        // The phone number is a String in KEY_VALUE. A null phone is still sent.
        i.putExtra(KEY_VALUE, phone);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Post-sale
     *
     * @param context Context
     */
    public static void notifiyAfterSalesPictures(Context context, List list) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_AFTER_SALE_PICTURES);
        // The cast compiles for any List but throws ClassCastException at runtime if the list
        // implementation is not Serializable; an ArrayList passes. A null list passes the cast and
        // is sent as a null extra.
        i.putExtra(KEY_VALUE, (Serializable) list);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrs.Data, Address management ]Editing the invoice address returns the selected Intent
     *
     * @param context Context
     * @param adr
     * @parma adr EntityAdrs.Data
     */
    public static void notifyEditInvoiceAdrResult(Context context, EntityAdrs.Data adr) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_INVOICE_ADDRESS_RESULT);
        // This is the same payload slot and type as the delivery address events. Only the event
        // string routes it to the invoice screen.
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrs.Data, Aftermarket exchange ]Return address
     *
     * @param context Context
     * @param adr     EntityAdrs.Data
     */
    public static void notifyAfterSaleExchangeSelectAdrObj(Context context, EntityAdrs.Data adr) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_AFTER_SALE_EXCHANGE_SELECT_ADDR_RESULT);
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy EntityAdrs.Data, Aftermarket maintenance exchange ]Returns the address of the response
     *
     * @param context Context
     * @param adr     EntityAdrs.Data
     */
    public static void notifyAfterSaleRepairSelectAdrObj(Context context, EntityAdrs.Data adr) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_AFTER_SALE_REPAIR_SELECT_ADDR_RESULT);
        i.putExtra(KEY_VALUE2, adr);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * [ notifiy Boolean.true ]Set to switch the account has been successful
     *
     * @param context Context
     */
    public static void notifySetBalanceSuccess(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_AFTER_SALE_RETURN_SET_BALANCE_SUCCESS);
        // The boolean is always true, so the event itself is the signal. Receivers read it with
        // getBooleanExtra.
        i.putExtra(KEY_VALUE2, true);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * Notify stock address change
     *
     * @param context Context
     */
    public static void notifiyStockAddressChanged(Context context) {
        // There is no payload; receivers reload the stock address themselves.
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_STOCK_ADDRESS_CHANGED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Notify the successful pay password
     *
     * @param context Context
     */
    public static void notifiySetPayPasswordSuccess(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_SET_PAY_PASSWORD_SUCCESS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Notice the finish pier to retrieve the password page
     *
     * @param context Context
     */
    public static void notifiyFinishFindPasswordActy(Context context) {
        Intent i = new Intent(ACTION);
        i.putExtra(KEY_EVENT, EVENT_NOTIFY_FINISH_FIND_PASSWORD_ACTY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
