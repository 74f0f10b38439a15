/*
 * Requests the list of orders that have no evaluation yet. putParams stores two strings, two ints
 * and the pin. putUrlSubjoins passes them to putUrlSubjoin as p1 to p4 and pin, and the result is
 * parsed as EntityOrderList.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class GetNoEvaluaionOrderList extends AbstractStringRequest<EntityOrderList> {

    private String p1;
    private String p2;
    private int p3;
    private int p4;
    private String pin;

    public GetNoEvaluaionOrderList(RequestListener<EntityOrderList> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Must be called before the parameters are collected. Otherwise p1, p2 and pin are sent as
     * null and p3 and p4 as 0.
     */
    public void putParams(String p1, String p2, int p3, int p4, String pin) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.pin = pin;
    }

    @Override
    void putUrlSubjoins() {

        // Keys follow the field names one to one; only the pin is sent under a named key instead
        // of a number.
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
        putUrlSubjoin("pin", pin);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_NO_EVALUATION_ORDER;
    }

}
