/*
 * Sends a password change with five strings taken from setArgs as u, op, np, ip and v; setUrl
 * assigns a fixed literal address rather than an HttpUrls constant, and the reply is parsed as
 * EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class RequestModifiedPwd extends AbstractStringRequest<EntityBase> {
    public RequestModifiedPwd(RequestListener<EntityBase> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    private String u;
    private String op;
    private String np;
    private String ip;
    private String v;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("u", u);
        putUrlSubjoin("op", op);
        putUrlSubjoin("np", np);
        putUrlSubjoin("ip", ip);
        putUrlSubjoin("v", v);
    }

    @Override
    void setUrl() {
        mUrl = "https://passport.shop.example/api/account/resetpwd";
    }

    /**
     * The argument order is u, op, np, ip, v, so swapping the second and third sends each value
     * under the other's name; each argument must be a String or null.
     */
    @Override
    public void setArgs(Object... args) {
        this.u = ((String) args[0]);
        this.op = ((String) args[1]);
        this.np = ((String) args[2]);
        this.ip = ((String) args[3]);
        this.v = ((String) args[4]);
        super.setArgs(args);
    }
}
