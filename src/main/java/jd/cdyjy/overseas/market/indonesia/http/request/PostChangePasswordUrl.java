/*
 * Requests a change-password mail. putParams stores p2, the pin and the email, and putUrlSubjoins
 * sends them as p2, p3 and p4. setUrl takes the address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityEmailSendBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class PostChangePasswordUrl extends AbstractStringRequest<EntityEmailSendBase> {

    private String p2;
    private String p3;
    private String p4;

    public PostChangePasswordUrl(RequestListener<EntityEmailSendBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * The argument order matches the keys: pin becomes p3 and email becomes p4.
     */
    public void putParams(String p2, String pin, String email) {

        this.p2 = p2;
        p3 = pin;
        p4 = email;
    }

    @Override
    void putUrlSubjoins() {
        //叠加参数
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        // Unlike the email request, p4 is sent here even when the email is null or empty.
        putUrlSubjoin("p4", p4);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SPWURL;
    }
}
