/*
 * Sends a cancel-refund request for one dispute. Callers set the public id, token and pin,
 * putUrlSubjoins registers them under keys p1 to p3 for HttpUrls.CANCEL_DISPUTE_ORDER, and the
 * reply is parsed as EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

//取消退款
public class CancelDisputeRequest extends AbstractStringRequest<EntityBase> {

    /**
     * Stays 0 if the caller never assigns it.
     */
    public long id;
    public String token;
    public String pin;

    public CancelDisputeRequest(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", token);
        putUrlSubjoin("p2", pin);
        putUrlSubjoin("p3", id);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CANCEL_DISPUTE_ORDER;
    }
}
