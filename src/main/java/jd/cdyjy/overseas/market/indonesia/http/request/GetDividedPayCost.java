/*
 * Requests the instalment cost for one item. The caller stores price, number, month and skuid with
 * putParams. putUrlSubjoins then passes them to putUrlSubjoin under keys p1 to p4 in that order,
 * and setUrl takes the address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityDividedPayCost;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 分期支付费用
 */
public class GetDividedPayCost extends AbstractStringRequest<EntityDividedPayCost> {

    /**
     * The price is kept as a String and passed on unchanged, with no parsing or formatting here.
     */
    private String p1;
    private int p2;
    private int p3;
    private long p4;

    public GetDividedPayCost(RequestListener<EntityDividedPayCost> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.DIVIDED_PAYMENT_COST;
    }

    /**
     * Call this before the parameters are collected. Until then p1 is null and p2 to p4 are zero,
     * and those defaults are what putUrlSubjoins would pass.
     */
    public void putParams(String price, int number, int month, long skuid) {
        p1 = price;
        p2 = number;
        p3 = month;
        p4 = skuid;
    }
}
