package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGetAnnouncement;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.GetAnnouncementInfo;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAnnouncement;

/**
 * Opens what a tapped home item points at: the announcement page for the announcement module, else
 * its product when it names one, else its web page, else a search for its keywords. moduleType is
 * the home module (BuriedPointUtils.Home*).
 */
public class HandleHomeClickUtils {
    private static final String TAG = HandleHomeClickUtils.class.getName();

    public static void launchActivity(EntityCarousels.EntityCarousel item, Context context, String tabModuleInfo,
                                      int moduleType) {
        if (item == null) {
            return;
        }
        BuriedPointUtils.homepagePromotion(context, moduleType);
        // The label extends the tab/module tag, e.g. "(12_Home)(5_Flash)(7_Shoes)".
        GoogleAnalyticsUtils.getInstance().SendEvent("Home", "Click",
                tabModuleInfo + "(" + item.id + "_" + item.name + ")", 0L);
        if (moduleType == BuriedPointUtils.HomePublicity) {
            showAnnouncement(context);
        } else if (item.productId > 0) {
            UIHelper.showProductDetail(context, item.productId, item.skuId);
        } else if (!TextUtils.isEmpty(item.url)) {
            UIHelper.showWeb(context, item.url, false, false, item.name);
        } else if (!TextUtils.isEmpty(item.keywords)) {
            UIHelper.ShowGoodsListActivity(context, false, false, item.keywords, null, null, 0L, "");
        }
    }

    /** Asks GetAnnouncementInfo, then opens ActivityAnnouncement with the announcement's content. */
    private static void showAnnouncement(final Context context) {
        GetAnnouncementInfo request = new GetAnnouncementInfo(new RequestListener<EntityGetAnnouncement>() {
            @Override
            public void onResponse(EntityGetAnnouncement response) {
                if (response != null && "1".equals(response.code) && response.data != null) {
                    context.startActivity(new Intent(context, ActivityAnnouncement.class).putExtra("content", response.data.content));
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                LogUtils.e(TAG, error);
            }
        });
        HttpUtils.getInstance().StringRequestGet(request, TAG);
    }
}
