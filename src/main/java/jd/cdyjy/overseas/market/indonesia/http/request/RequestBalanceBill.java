package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBalanceBillList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 余额账单
 */
public class RequestBalanceBill extends AbstractStringRequest<EntityBalanceBillList> {

    public RequestBalanceBill(RequestListener<EntityBalanceBillList> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    /**
     * The argument order is the reverse of the field order. The pin goes to p1 and the token to
     * p2, and each is sent under that field name. The page, counted from 1, goes to p3.
     */
    public void putParams(String userToken, String userPin, int page) {
        this.p1 = userPin;
        this.p2 = userToken;
        this.p3 = page;
    }

    private String p1;
    private String p2;
    private int p3;

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_BALANCE_BILL;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
    }
}
