/*
 * Requests the data for the order-filling page. putParams stores two strings, the country id, the
 * coupon, the currency and the pin. putUrlSubjoins passes these to putUrlSubjoin under keys p1 to
 * p5 and p8, and setUrl takes the address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 订单填写页面接口
 */
public class GetOrderCartRequest extends AbstractStringRequest<EntityGcs> {

    private String p1;
    private String p2;
    private int p3;
    private String p4;
    private String p5;

    /**
     * Holds the pin. No p6 or p7 fields exist, so the keys sent jump from p5 to p8.
     */
    private String p8;

    public GetOrderCartRequest(RequestListener<EntityGcs> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * The argument order matches the keys: countryid becomes p3, coupon p4, currency p5 and pin
     * p8.
     */
    public void putParams(String p1, String p2, int countryid, String coupon, String currency, String pin) {
        this.p1 = p1;
        this.p2 = p2;
        p3 = countryid;
        this.p4 = coupon;
        this.p5 = currency;
        this.p8 = pin;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
        putUrlSubjoin("p5", p5);
        // Sent last, after the five numbered keys.
        putUrlSubjoin("p8", p8);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_ORDER_CART_INFO;
    }

}
