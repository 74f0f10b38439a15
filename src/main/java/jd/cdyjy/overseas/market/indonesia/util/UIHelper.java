/*
 * Static launchers for the app's screens. Each method builds an explicit Intent for one target
 * activity, attaches extras under string keys, and starts that activity. The key strings and value
 * types must stay exactly as written, because the receiving activities read them by the same
 * names. Most methods call context.startActivity directly. ShowGoodsListActivity and
 * showLocationSelect need an Activity, and resetAll clears the current task first.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.entity.ShareData;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAfterSale;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityBlankCardManager;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityEvaluationOrder;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFillOrder;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFlashViewPager;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityForgotPasswordStep1;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityForgotPasswordStep2ByEmail;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityForgotPasswordStep3;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityGallery;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityGoodsList;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityLocationSelect;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityLogin;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityNewArrived;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityPictureGallery;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityProductDetail;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityProductReviews;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityProductSpecification;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySearch;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityShare;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityShoppingCart;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySubmitOrderResult;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySubmitResult;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySuperDealResult;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityWeb;

public class UIHelper {
    /**
     * This overload passes an empty categoryId, and its int id is widened to long. The "brandId"
     * extra is therefore always a long, whichever overload is used.
     */
    public static void ShowGoodsListActivity(Context context, boolean isCommend,
                                             boolean isHot, String key, String category, String categoryName, int id) {
        ShowGoodsListActivity(context, isCommend, isHot, key, category, categoryName, id, "");
    }

    /**
     * The context is cast to Activity before starting, so it must be one. An empty or null key
     * selects category mode, which sends category, categoryName and brandId and ignores isCommend
     * and isHot. Any other key selects keyword mode, which sends the two flags, key, brandId and
     * categoryId and ignores category and categoryName.
     */
    public static void ShowGoodsListActivity(Context context, boolean isCommend,
                                             boolean isHot, String key, String category, String categoryName, long id, String categoryId) {
        Intent intent = new Intent(context, ActivityGoodsList.class);

        if (TextUtils.isEmpty(key)) {
            intent.putExtra("category", category);
            intent.putExtra("categoryName", categoryName);
            intent.putExtra("brandId", id);
            intent.putExtra("type", ActivityGoodsList.SEARCH_TYPE_CATEGORY);
        } else {
            intent.putExtra("brand_wall", isCommend);
            intent.putExtra("new_arrived", isHot);
            intent.putExtra("key", key);
            intent.putExtra("type", ActivityGoodsList.SEARCH_TYPE_KEYWORD);
            intent.putExtra("brandId", id);
            intent.putExtra("categoryId", categoryId);
        }
        ((Activity) context).startActivity(intent);
    }

    /**
     * Both ids go in as long extras, under "ProductId" and "SkuId".
     */
    public static void showProductDetail(Context context, long id, long skuid) {
        Intent intent = new Intent(context, ActivityProductDetail.class);
        intent.putExtra("ProductId", id);
        intent.putExtra("SkuId", skuid);
        context.startActivity(intent);
    }

    public static void showProductSpecification(Context context, long id,
                                                ShareData productdeatail) {
        // ShareData travels as an Intent extra, so it must be Parcelable or Serializable for
        // putExtra to accept it.
        Intent intent = new Intent(context, ActivityProductSpecification.class);
        intent.putExtra("ProductId", id);
        intent.putExtra("ShareData", productdeatail);
        context.startActivity(intent);
    }

    public static void showProductReviews(Context context, long id,
                                          ShareData productdeatail) {
        Intent intent = new Intent(context, ActivityProductReviews.class);
        // Unlike showProductSpecification, the product id here goes under the key "id" rather than
        // "ProductId".
        intent.putExtra("id", id);
        intent.putExtra("ShareData", productdeatail);
        context.startActivity(intent);
    }

    public static void showWeb(Context context, String url,
                               boolean isFuture, boolean isPayOnline, String Title) {
        // showWeb and showWebFrom both open ActivityWeb with "url", "feature" and "Title". This
        // one adds the boolean "frompayonlie", while showWebFrom adds the int "from_where"
        // instead.
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        intent.putExtra("feature", isFuture);
        intent.putExtra("frompayonlie", isPayOnline);
        intent.putExtra("Title", Title);
        context.startActivity(intent);
    }

    public static void showMain(Context context) {
        // No "Tab" extra is sent here, so ActivityFragmentMain falls back to whatever default it
        // uses when the extra is missing.
        Intent intent = new Intent(context, ActivityFragmentMain.class);
        context.startActivity(intent);
    }

    public static void showMain(Context context, int tab) {
        Intent intent = new Intent(context, ActivityFragmentMain.class);
        intent.putExtra("Tab", tab);
        context.startActivity(intent);
    }


    public static void showFlashViewPager(Context context) {
        Intent intent = new Intent(context, ActivityFlashViewPager.class);
        context.startActivity(intent);
    }

    public static void showSearch(Context context, String keyword, boolean isFromDetail) {
        Intent intent = new Intent(context, ActivitySearch.class);
        // The keyword is attached only when non-empty, so the search screen sees the extra as
        // absent rather than as an empty string. "isfromdetail" is always sent.
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("keyword", keyword);
        }
        intent.putExtra("isfromdetail", isFromDetail);
        context.startActivity(intent);
    }


    public static void showLogin(Context context, String pin) {
        Intent intent = new Intent(context, ActivityLogin.class);
        // As in showSearch, an empty pin is left out entirely instead of being sent as an empty
        // string.
        if (!TextUtils.isEmpty(pin)) {
            intent.putExtra("pin", pin);
        }
        context.startActivity(intent);
    }

    public static void showGallery(Context context, ArrayList<String> list, int index) {
        Intent intent = new Intent(context, ActivityGallery.class);
        // The image list and the int "index" are passed together, so the gallery receives both in
        // a single Intent.
        intent.putExtra("images", list);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }


    public static void showShoppingCart(Context context) {
        Intent intent = new Intent(context, ActivityShoppingCart.class);
        context.startActivity(intent);
    }

    public static void showSendEmail(Context context, String title, String username, String email, boolean isChangeEmail) {
        // This and showSendForgetPwdEmail open the same screen with "title", "username" and
        // "email". This one adds the boolean "changeemail", while the other adds "verify" and
        // "forget", so each flag is present only on its own path.
        Intent intent = new Intent(context, ActivityForgotPasswordStep2ByEmail.class);
        intent.putExtra("title", title);
        intent.putExtra("username", username);
        intent.putExtra("email", email);
        intent.putExtra("changeemail", isChangeEmail);
        context.startActivity(intent);
    }

    public static void showSendForgetPwdEmail(Context context, String title, String username, String email, String code, boolean isforgetPwd) {
        Intent intent = new Intent(context, ActivityForgotPasswordStep2ByEmail.class);
        intent.putExtra("title", title);
        intent.putExtra("username", username);
        intent.putExtra("email", email);
        intent.putExtra("verify", code);
        intent.putExtra("forget", isforgetPwd);
        context.startActivity(intent);
    }

    public static void showLauncher(Context context) {
        // This is an implicit Intent for the device home screen; the current activity is not
        // finished.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(home);
    }

    public static void showEmailSendSucceed(Context context, String email) {
        Intent intent = new Intent(context, ActivityForgotPasswordStep3.class);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    // 提交订单结果页面跳转
    public static void showSubmitOrderResult(Context context, boolean success, String result, String number, String total) {
        // The boolean "success" and the three result strings go to the order-result screen under
        // "success", "result", "number" and "total".
        Intent intent = new Intent(context, ActivitySubmitOrderResult.class);
        intent.putExtra("success", success);
        intent.putExtra("result", result);
        intent.putExtra("number", number);
        intent.putExtra("total", total);
        context.startActivity(intent);
    }

    public static void showOrderList(Context context, int type, String title) {
        // Despite the method name, this opens ActivityEvaluationOrder, passing the int "ordertype"
        // and the "title" string.
        Intent intent = new Intent(context, ActivityEvaluationOrder.class);
        intent.putExtra("title", title);
        intent.putExtra("ordertype", type);
        context.startActivity(intent);
    }

    public static void showNewArrived(Context context, long moduleid) {
        Intent intent = new Intent(context, ActivityNewArrived.class);
        intent.putExtra("moduleid", moduleid);
        context.startActivity(intent);
    }

    public static void showSubmitResult(Context context) {
        Intent intent = new Intent(context, ActivitySubmitResult.class);
        context.startActivity(intent);
    }

    public static void showShearActivity(Context context, ShareData model, boolean isShareApp) {
        Intent intent = new Intent(context, ActivityShare.class);
        // The ShareData key here is the class's full name, not the literal "ShareData" used by the
        // product screens, so ActivityShare must read it with ShareData.class.getName().
        intent.putExtra(ShareData.class.getName(), model);
        intent.putExtra("shareapp", isShareApp);
        context.startActivity(intent);
    }


    public static void showBindEmailActivity(Context context, String email, String token, String pin) {
        Intent intent = new Intent(context, ActivityForgotPasswordStep1.class);
        // "bind_email" is always true. "email" is sent only when non-empty, while "token" and
        // "pin" are sent as given, even if null.
        intent.putExtra("bind_email", true);
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra("email", email);
        }
        intent.putExtra("token", token);
        intent.putExtra("pin", pin);
        context.startActivity(intent);
    }

    public static void resetAll(Context context) {
        Intent intent = new Intent(context, ActivityFragmentMain.class);
        // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK. Together they
        // remove every activity in the task, leaving the main screen as its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void showBlankCardList(Context context) {
        Intent intent = new Intent(context, ActivityBlankCardManager.class);
        context.startActivity(intent);
    }

    public static void showLocationSelect(Activity context, int requestCode) {
        Intent intent = new Intent(context, ActivityLocationSelect.class);
        // startActivityForResult requires an Activity, and the chosen location comes back to that
        // activity's onActivityResult with this requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    public static void showCheckout(Context context, long skuId, int count) {
        Intent intent = new Intent(context, ActivityFillOrder.class);

        // skuId goes in as a long and count as an int, while "type" is always the constant 1 on
        // this path.
        intent.putExtra("skuId", skuId);
        intent.putExtra("count", count);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }


    public static void showAfterSale(Context context, String flag) {
        Intent intent = new Intent(context, ActivityAfterSale.class);
        // The caller's flag string is passed to ActivityAfterSale unchanged under "entry_flag".
        intent.putExtra("entry_flag", flag);
        context.startActivity(intent);
    }

    public static void showPictureGallery(Context context, int limit) {
        Intent g = new Intent(context, ActivityPictureGallery.class);
        // The int limit is passed under the capitalized key "Limit".
        g.putExtra("Limit", limit);
        context.startActivity(g);
    }

    public static void showWebFrom(Context context, String url,
                                   boolean isFuture, int from, String Title) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        intent.putExtra("feature", isFuture);
        intent.putExtra("from_where", from);
        intent.putExtra("Title", Title);
        context.startActivity(intent);
    }

    public static void showSuperResultActy(Context context, int resultType, String resultDes) {
        Intent intent = new Intent(context, ActivitySuperDealResult.class);
        // The int result type and its description string go to ActivitySuperDealResult under
        // "super_result_type" and "super_result_des".
        intent.putExtra("super_result_type", resultType);
        intent.putExtra("super_result_des", resultDes);
        context.startActivity(intent);
    }
}
