/*
 * Builds the request for HttpUrls.SET_PAYMENT_PASSWORD and reads the answer as EntityBase.
 * putParams stores five values and putUrlSubjoins turns them into p1 to p5, with p5 sent as an
 * int.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class SetPaymentPassword extends AbstractStringRequest<EntityBase> {
    public String p1;
    public String p2;
    public String p3;
    public String p4;
    public int p5;

    public SetPaymentPassword(RequestListener<EntityBase> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    public void putParams(String userToken, String userPin, String code, String password, int type) {
        // p1 gets userPin, the second argument, and p2 gets userToken, the first; p3 to p5 follow
        // the argument order. A caller who swaps the first two arguments changes which value goes
        // out as p1.
        this.p1 = userPin;
        this.p2 = userToken;
        this.p3 = code;
        this.p4 = password;
        this.p5 = type;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SET_PAYMENT_PASSWORD;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
        putUrlSubjoin("p5", p5);
    }
}
