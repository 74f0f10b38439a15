/*
 * Builds the SMS-code request for HttpUrls.SEND_SMS_CODE and reads the answer as EntityBase.
 * putParams stores the values and putUrlSubjoins sends them as p1 to p4, so putParams has to run
 * first; otherwise the strings stay null and p4 stays 0.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class SendSMSCode extends AbstractStringRequest<EntityBase> {
    public String p1;
    public String p2;
    public String p3;
    public int p4;

    public SendSMSCode(RequestListener<EntityBase> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    public void putParams(String userToken, String userPin, String phone, int type) {
        // The fields do not follow the argument order: p1 takes userPin, the second argument, and
        // p2 takes userToken, the first.
        this.p1 = userPin;
        this.p2 = userToken;
        this.p3 = phone;
        this.p4 = type;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SEND_SMS_CODE;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
    }
}
