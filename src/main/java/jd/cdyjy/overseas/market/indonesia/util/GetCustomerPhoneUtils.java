/*
 * Sends one GET for the customer service number through HttpUtils, tagged with this class's name.
 * A reply whose code is "1" and whose data is non-empty is stored in AppConfig, and errors are
 * only logged. cancelRequest uses the same tag, so it cancels whatever request getCustomerPhone
 * left pending.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.text.TextUtils;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCustomerPhone;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestCustomerPhone;

/**
 * Fetches the customer service number into AppConfig.mStrCustomerPhone; a failure keeps the
 * number already there.
 */
public class GetCustomerPhoneUtils {
    private static final String TAG = GetCustomerPhoneUtils.class.getName();

    public static void getCustomerPhone() {
        RequestCustomerPhone request = new RequestCustomerPhone(new RequestListener<EntityCustomerPhone>() {
            @Override
            public void onResponse(EntityCustomerPhone response) {
                // A null reply, any other code or an empty number each leave the stored value as
                // it was.
                if (response != null && "1".equals(response.code) && !TextUtils.isEmpty(response.data)) {
                    AppConfig.getInst().mStrCustomerPhone = response.data;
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

    public static void cancelRequest() {
        HttpUtils.getInstance().cancelRequest(TAG);
    }
}
