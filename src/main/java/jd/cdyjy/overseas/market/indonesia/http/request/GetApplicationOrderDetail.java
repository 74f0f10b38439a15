/*
 * Loads the after-sale dispute detail for one order from HttpUrls.DISPUTE_ORDER_QUERY and parses
 * the reply as EntityAfterSaleDetail. putParams stores the token, pin and order id, which are
 * registered under p1, p2 and p3.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleDetail;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class GetApplicationOrderDetail extends AbstractStringRequest<EntityAfterSaleDetail> {

    private long orderId;
    private String token;
    private String pin;

    public GetApplicationOrderDetail(RequestListener<EntityAfterSaleDetail> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", token);
        putUrlSubjoin("p2", pin);
        putUrlSubjoin("p3", orderId);
    }

    /**
     * Must be called before the parameters are built; if it is skipped, orderId is sent as 0 and
     * both strings as null.
     */
    public void putParams(String token, String pin, long orderId) {
        this.token = token;
        this.pin = pin;
        this.orderId = orderId;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.DISPUTE_ORDER_QUERY;
    }

}
