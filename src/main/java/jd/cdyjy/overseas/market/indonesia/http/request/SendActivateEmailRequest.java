/*
 * Asks for an activation email, with the reply read as EntityEmailActivate, from
 * HttpUrls.SEND_ACTIVATE_EMAIL. putParams stores a token, a pin and an email, which putUrlSubjoins
 * sends as p2, p3 and p4.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityEmailActivate;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 发送激活邮件
 */
public class SendActivateEmailRequest extends AbstractStringRequest<EntityEmailActivate> {
    private String p2, p3, p4;

    public SendActivateEmailRequest(RequestListener<EntityEmailActivate> listener, ErrorRequestListener<Exception> errListener) {
        super(listener, errListener);
    }

    /**
     * Call this before the request builds its subjoins. The mapping is token to p2, pin to p3 and
     * email to p4, and nothing goes under p1.
     */
    public void putParams(String token, String pin, String email) {
        this.p2 = token;
        this.p3 = pin;
        this.p4 = email;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SEND_ACTIVATE_EMAIL;
    }
}
