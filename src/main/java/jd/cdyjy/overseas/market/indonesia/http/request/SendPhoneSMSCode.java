/*
 * Builds the request that sends an SMS code to the find-password URL,
 * HttpUrls.SEND_SMS_CODE_FIND_PASSWORD, and reads the answer as EntityBase. A caller fills the
 * four fields, either through putParams or directly, and putUrlSubjoins then reads them into
 * parameters p3 to p6 plus a fixed p7.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class SendPhoneSMSCode extends AbstractStringRequest<EntityBase> {
    public String p3;
    public String p4;
    public String p5;
    public String p6;

    public SendPhoneSMSCode(RequestListener<EntityBase> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    public void putParams(String userPin, String phone, String validateCode, String imei) {
        this.p3 = userPin;
        this.p4 = phone;
        this.p5 = validateCode;
        this.p6 = imei;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SEND_SMS_CODE_FIND_PASSWORD;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
        putUrlSubjoin("p5", p5);
        putUrlSubjoin("p6", p6);
        // p7 is the constant "android" on every request, whatever putParams was given.
        putUrlSubjoin("p7", "android");
    }
}
