/*
 * Changes the bound phone number by sending four strings as p1 to p4 to
 * HttpUrls.UNBINDING_PHONE_NUMBER. The fields are public, so they may be set directly or through
 * putParams.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 修改绑定电话号码
 */
public class UnBindingPhoneNumber extends AbstractStringRequest<EntityBase> {
    public String p1;
    public String p2;
    public String p3;
    public String p4;

    public UnBindingPhoneNumber(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Argument order differs from key order: pin becomes p1 and userToken becomes p2. For example,
     * putParams("tok", "pin1", "123", "0812") sends p1=pin1 and p2=tok.
     */
    public void putParams(String userToken, String pin, String code, String phone) {
        p1 = pin;
        p2 = userToken;
        p3 = code;
        p4 = phone;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.UNBINDING_PHONE_NUMBER;
    }
}
