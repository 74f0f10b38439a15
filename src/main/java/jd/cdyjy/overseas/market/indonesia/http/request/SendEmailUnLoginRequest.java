/*
 * Sends an email for a user who is not logged in, reading the reply as EntityBase from
 * HttpUrls.SEND_EMAIL_WITHOUT_LOGIN. Four strings, set by position through setArgs or setParams,
 * go out as p3 through p6. It uses the same address as SendForgetEmailRequest; only the reply type
 * differs.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 发送激活（修改）邮件，未登录的时候用
 */
public class SendEmailUnLoginRequest extends AbstractStringRequest<EntityBase> {

    public String mP3;
    public String mP4;
    public String mP5;
    public String mP6;

    public SendEmailUnLoginRequest(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errListener) {
        super(listener, errListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p3", mP3);
        putUrlSubjoin("p4", mP4);
        putUrlSubjoin("p5", mP5);
        putUrlSubjoin("p6", mP6);
    }

    /**
     * Element i lands in mP(i+3), so params[0] goes to mP3. Unlike setArgs, this does not call
     * super.setArgs.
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
     * Needs four String elements; a shorter array throws ArrayIndexOutOfBoundsException before
     * super.setArgs is reached.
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
