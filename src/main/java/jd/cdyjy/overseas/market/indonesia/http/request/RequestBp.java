/*
 * Lists completed after-sale orders from HttpUrls.GET_AFTER_SALE_COMPLETE_ORDERS as
 * EntityAfterSaleOrder: setArgs takes two strings and then three ints into p1 to p5, and
 * putUrlSubjoins sends all five under those names.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleOrder;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class RequestBp extends AbstractStringRequest<EntityAfterSaleOrder> {
    public RequestBp(RequestListener<EntityAfterSaleOrder> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    private String p1, p2;
    private int p3, p4, p5;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
        putUrlSubjoin("p5", p5);
    }

    /**
     * Expects five arguments in the order String, String, Integer, Integer, Integer; a Long or
     * null in the last three places throws before super.setArgs runs.
     */
    @Override
    public void setArgs(Object... args) {
        this.p1 = ((String) args[0]);
        this.p2 = ((String) args[1]);
        this.p3 = ((int) args[2]);
        this.p4 = ((int) args[3]);
        this.p5 = ((int) args[4]);
        super.setArgs(args);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_AFTER_SALE_COMPLETE_ORDERS;
    }
}
