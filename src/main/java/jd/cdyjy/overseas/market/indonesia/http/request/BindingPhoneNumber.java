/*
 * Submits a phone-number binding to BINDING_PHONE_NUMBER with pin, token, code and number as p1 to
 * p4, and parses the reply as EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 绑定手机号码(提交)
 */
public class BindingPhoneNumber extends AbstractStringRequest<EntityBase>
{
    public BindingPhoneNumber(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener)
    {
        super(listener, errorListener);
    }

    public void putParams(String token, String pin, String code, String number){
        // putParams takes token before pin but stores pin in p1 and token in p2, so callers must
        // pass arguments in the parameter order.
        p1 = pin;
        p2 = token;
        p3 = code;
        p4 = number;
    }

    @Override
    void setUrl()
    {
        mUrl = HttpUrls.BINDING_PHONE_NUMBER;
    }

    @Override
    void putUrlSubjoins()
    {
        putUrlSubjoin("p1",p1); // pin
        putUrlSubjoin("p2",p2);  // token
        putUrlSubjoin("p3",p3); // code
        putUrlSubjoin("p4",p4); // 手机号码
    }

    public String p1; // pin
    public String p2; // token
    public String p3; // code
    public String p4; // 手机号码
}
