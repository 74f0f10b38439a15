/*
 * Fetches order details as EntityOrderInfo from HttpUrls.ORDER_DETAIL: putParams stores two
 * strings, an order id and a pin, which putUrlSubjoins then sends as p1, p2, id and pin.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class RequestOrderInfo extends AbstractStringRequest<EntityOrderInfo> {
    public RequestOrderInfo(RequestListener<EntityOrderInfo> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    private String p1;
    private String p2;
    private long id;
    private String pin;

    /**
     * Must run before the subjoins are built; if it is skipped, the strings go out as null and id
     * as 0.
     */
    public void putParams(String p1, String p2, long id, String pin) {
        this.p1 = p1;
        this.p2 = p2;
        this.id = id;
        this.pin = pin;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("id", id);
        putUrlSubjoin("pin", pin);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.ORDER_DETAIL;
    }
}
