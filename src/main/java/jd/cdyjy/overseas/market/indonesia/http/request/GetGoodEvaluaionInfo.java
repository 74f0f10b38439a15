/*
 * Requests evaluation details for one order. putParams stores two strings, the order id and the
 * pin. putUrlSubjoins passes them to putUrlSubjoin as p1, p2, id and pin, and setUrl takes the
 * address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGoodEvaluationInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class GetGoodEvaluaionInfo extends AbstractStringRequest<EntityGoodEvaluationInfo> {

    private String p1;
    private String p2;
    /**
     * Holds the orderId argument of putParams; it defaults to 0 if putParams is never called.
     */
    private long id;
    private String pin;

    public GetGoodEvaluaionInfo(RequestListener<EntityGoodEvaluationInfo> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Each field is overwritten on every call. Calling again before the parameters are collected
     * replaces all four values.
     */
    public void putParams(String p1, String p2, long orderId, String pin) {
        this.p1 = p1;
        this.p2 = p2;
        this.id = orderId;
        this.pin = pin;
    }

    @Override
    void putUrlSubjoins() {

        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        // The order id goes out under the key id rather than a numbered key like its neighbours.
        putUrlSubjoin("id", id);
        putUrlSubjoin("pin", pin);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_GOOD_EVALUATION_INFO;
    }

}
