/*
 * Sends two values, p3 and p4, to HttpUrls.COLLECT_ACCOUNT and reads the reply as EntityBase.
 * putParams must run before putUrlSubjoins reads the fields, otherwise both are passed as null. No
 * token or pin is sent by this request.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class SubmitUserAccount extends AbstractStringRequest<EntityBase> {

    /**
     * im_ei的编号，
     */
    private String p3;

    /**
     * 用户邮箱
     */
    private String p4;

    public void putParams(String p3, String p4) {
        this.p3 = p3;
        this.p4 = p4;
    }





    public SubmitUserAccount(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.COLLECT_ACCOUNT;
    }
}
