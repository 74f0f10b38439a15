/*
 * Submits an order evaluation to HttpUrls.ORDER_EVALUATE: putParams stores eight values, and
 * putUrlSubjoins sends them as p1 to p6, id and pin, with an EntityBase reply.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class RequestGoodEvaluate extends AbstractStringRequest<EntityBase> {
    public RequestGoodEvaluate(RequestListener<EntityBase> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    private String p1;
    private String p2;
    private long p3;
    private int p4;
    private String p5;
    private int p6;
    private long id;
    private String pin;

    /**
     * Values are mapped by position, so reordering the arguments changes which server field each
     * value fills; putParams(a, b, 100, 5, text, 0, 900, c) sends p3=100, p4=5, p5=text and
     * id=900.
     */
    public void putParams(String p1, String p2, long skuid, int grade, String comment, int p6, long orderId, String pin) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = skuid;
        this.p4 = grade;
        this.p5 = comment;
        this.p6 = p6;
        this.id = orderId;
        this.pin = pin;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
        putUrlSubjoin("p5", p5);
        putUrlSubjoin("p6", p6);
        putUrlSubjoin("id", id);
        putUrlSubjoin("pin", pin);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.ORDER_EVALUATE;
    }
}
