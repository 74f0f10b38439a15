package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.text.TextUtils;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;

/**
 * Opens what a tapped home item points at: its product when it names one, else its web page,
 * else a search for its keywords. moduleType is the home module (BuriedPointUtils.Home*).
 */
public class HandleHomeClickUtils {

    public static void launchActivity(EntityCarousels.EntityCarousel item, Context context, String tabModuleInfo,
                                      int moduleType) {
        if (item == null) {
            return;
        }
        BuriedPointUtils.homepagePromotion(context, moduleType);
        // The label extends the tab/module tag, e.g. "(12_Home)(5_Flash)(7_Shoes)".
        GoogleAnalyticsUtils.getInstance().SendEvent("Home", "Click",
                tabModuleInfo + "(" + item.id + "_" + item.name + ")", 0L);
        if (item.productId > 0) {
            UIHelper.showProductDetail(context, item.productId, item.skuId);
        } else if (!TextUtils.isEmpty(item.url)) {
            UIHelper.showWeb(context, item.url, false, false, item.name);
        } else if (!TextUtils.isEmpty(item.keywords)) {
            UIHelper.ShowGoodsListActivity(context, false, false, item.keywords, null, null, 0L, "");
        }
    }
}
