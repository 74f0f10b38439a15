/*
 * Requests an email while not logged in, reading the reply as EntityEmailSendBase. It targets the
 * same HttpUrls.SEND_EMAIL_WITHOUT_LOGIN address and sends the same four keys, p3 to p6, as
 * SendEmailUnLoginRequest. The two differ only in how the reply is parsed.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityEmailSendBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 未登录 获取邮件
 */
public class SendForgetEmailRequest extends AbstractStringRequest<EntityEmailSendBase> {

    public SendForgetEmailRequest(RequestListener<EntityEmailSendBase> listener, ErrorRequestListener<Exception> errListener) {
        super(listener, errListener);
    }

    public String mP3;
    public String mP4;
    public String mP5;
    public String mP6;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p3", mP3);
        putUrlSubjoin("p4", mP4);
        putUrlSubjoin("p5", mP5);
        putUrlSubjoin("p6", mP6);
    }

    /**
     * Maps by position, from params[0] to mP3 up to params[3] to mP6. It skips super.setArgs,
     * which setArgs does call.
     */
    void setParams(Object... params) {
        mP3 = (String) params[0];
        mP4 = (String) params[1];
        mP5 = (String) params[2];
        mP6 = (String) params[3];
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SEND_EMAIL_WITHOUT_LOGIN;
    }

    /**
     * Requires four String elements. A shorter array throws ArrayIndexOutOfBoundsException, and a
     * non-String throws ClassCastException.
     */
    @Override
    public void setArgs(Object... args) {
        mP3 = (String) args[0];
        mP4 = (String) args[1];
        mP5 = (String) args[2];
        mP6 = (String) args[3];
        super.setArgs(args);
    }

}
