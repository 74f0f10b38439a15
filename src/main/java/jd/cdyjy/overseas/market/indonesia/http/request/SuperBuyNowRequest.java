/*
 * Fetches fill-order data for one item bought now: putParams stores named values, and
 * putUrlSubjoins maps them onto keys p1 to p9, with token as p1, pin as p2, skuId as p3, count as
 * p4, currency as p5 and countryId as p6. The three region ids after the country are optional.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class SuperBuyNowRequest extends AbstractStringRequest<EntityBuyNow> {

    private String token;
    private String pin;
    private long skuId;
    private int count;
    private String currency;
    private int countryId;
    private int provinceId;
    private int cityId;
    private int areaId;

    public SuperBuyNowRequest(RequestListener<EntityBuyNow> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", token);
        putUrlSubjoin("p2", pin);
        putUrlSubjoin("p3", skuId);
        putUrlSubjoin("p4", count);
        putUrlSubjoin("p5", currency);
        putUrlSubjoin("p6", countryId);
        // -1 表示未选择，不传
        if (provinceId != -1) putUrlSubjoin("p7", provinceId);
        if (cityId != -1) putUrlSubjoin("p8", cityId);
        if (areaId != -1) putUrlSubjoin("p9", areaId);

    }

    public void putParams(String token, String pin, long skuId, int count, String currency, int countryId, int provinceId, int cityId, int areaId) {
        this.token = token;
        this.pin = pin;
        this.skuId = skuId;
        this.count = count;
        this.currency = currency;
        this.countryId = countryId;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.areaId = areaId;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_FILL_ORDER_SUPER_INFO;
    }
}
