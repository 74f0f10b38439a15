/*
 * Changes the user's payment password at HttpUrls.CHANGE_PAYMENT_PASSWORD. putParams maps the pin,
 * token, old password and new password onto the fields p1 to p4, and putUrlSubjoins registers each
 * field under the key of the same name.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 用户修改付款密码
 */
public class ChangePaymentPassword extends AbstractStringRequest<EntityBase> {

    public String p1;
    public String p2;
    public String p3;
    public String p4;

    public ChangePaymentPassword(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * The parameter order is token then pin, but the storage swaps them. For example,
     * putParams("t", "u", "old", "new") sends p1=u, p2=t, p3=old and p4=new.
     */
    public void putParams(String token, String pin, String oldPassword, String newPassword) {
        this.p1 = pin;
        this.p2 = token;
        this.p3 = oldPassword;
        this.p4 = newPassword;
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
        mUrl = HttpUrls.CHANGE_PAYMENT_PASSWORD;
    }
}
