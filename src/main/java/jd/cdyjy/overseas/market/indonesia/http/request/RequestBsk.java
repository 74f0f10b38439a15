/*
 * Loads after-sale apply details from HttpUrls.GET_AFTER_SALE_APPLY as
 * EntityAfterSaleApplyOrderDetail, with setArgs filling p1 to p4 and putUrlSubjoins sending them
 * under the same names.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleApplyOrderDetail;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class RequestBsk extends AbstractStringRequest<EntityAfterSaleApplyOrderDetail> {
    public RequestBsk(RequestListener<EntityAfterSaleApplyOrderDetail> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    private String p1, p3;
    private long p2;
    /**
     * Public, unlike the other fields, so it can be set directly, but setArgs overwrites it with
     * args[3].
     */
    public long p4;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
    }

    /**
     * args[1] and args[3] must be boxed Longs; an int literal such as 7 is boxed as an Integer and
     * throws ClassCastException.
     */
    @Override
    public void setArgs(Object... args) {
        this.p1 = ((String) args[0]);
        this.p2 = ((long) args[1]);
        this.p3 = ((String) args[2]);
        this.p4 = ((long) args[3]);
        super.setArgs(args);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_AFTER_SALE_APPLY;
    }
}
