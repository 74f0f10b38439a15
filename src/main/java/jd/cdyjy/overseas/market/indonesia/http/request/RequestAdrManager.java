/*
 * Queries the address list at HttpUrls.ADRS: setArgs copies three strings in order into p1, p2 and
 * p3, and putUrlSubjoins sends them under the same names, with the reply parsed as EntityAdrs.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 查询地址列表
 */
public class RequestAdrManager extends AbstractStringRequest<EntityAdrs> {
    public RequestAdrManager(RequestListener<EntityAdrs> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.ADRS;
    }

    private String p1;
    private String p2;
    private String p3;


    /**
     * Needs at least three arguments, each a String or null; fewer throw
     * ArrayIndexOutOfBoundsException and any other type throws ClassCastException before
     * super.setArgs is reached.
     */
    @Override
    public void setArgs(Object... args) {
        this.p1 = ((String) args[0]);
        this.p2 = ((String) args[1]);
        this.p3 = ((String) args[2]);
        super.setArgs(args);
    }
}
