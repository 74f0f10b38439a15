/*
 * Requests EntityAdrSlv data from HttpUrls.ADRSLV with one string and two ints taken from setArgs
 * and sent as p1, p3 and p4; no p2 is sent.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrSlv;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class RequestAdrSlv extends AbstractStringRequest<EntityAdrSlv> {
    public RequestAdrSlv(RequestListener<EntityAdrSlv> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    private String p1;
    private int p3, p4;

    @Override
    void setUrl() {
        mUrl = HttpUrls.ADRSLV;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
    }

    /**
     * args[1] and args[2] must be boxed Integers: a Long such as 5L throws ClassCastException, and
     * null throws NullPointerException on unboxing.
     */
    @Override
    public void setArgs(Object... args) {
        this.p1 = (String) args[0];
        this.p3 = (int) args[1];
        this.p4 = (int) args[2];
        super.setArgs(args);
    }
}
