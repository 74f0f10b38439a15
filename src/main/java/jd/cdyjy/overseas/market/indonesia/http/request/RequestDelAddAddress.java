/*
 * Deletes an address at HttpUrls.DADD, taking three strings and one long from setArgs into p1 to
 * p4 and sending them under those names; the reply is parsed as EntityAdr.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAdr;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 删除地址
 */
public class RequestDelAddAddress extends AbstractStringRequest<EntityAdr> {
    public RequestDelAddAddress(RequestListener<EntityAdr> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    private String p1;
    private String p2;
    private String p3;
    private long p4;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.DADD;
    }

    /**
     * args[3] must be a Long: an Integer id such as 12 throws ClassCastException, and null throws
     * NullPointerException on unboxing.
     */
    @Override
    public void setArgs(Object... args) {
        this.p1 = ((String) args[0]);
        this.p2 = ((String) args[1]);
        this.p3 = ((String) args[2]);
        this.p4 = ((long) args[3]);
        super.setArgs(args);
    }
}
