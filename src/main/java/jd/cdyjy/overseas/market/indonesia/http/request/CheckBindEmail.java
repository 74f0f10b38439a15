/*
 * Asks HttpUrls.GBEM whether an email is bound to the account, and parses the reply as
 * EntityCheckBindEmail. Token and pin are always registered, while the email is added only when
 * one was given.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import android.text.TextUtils;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCheckBindEmail;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 查询是否有绑定邮箱
 */
public class CheckBindEmail extends AbstractStringRequest<EntityCheckBindEmail> {

    private String token;
    private String pin;
    private String email;

    public CheckBindEmail(RequestListener<EntityCheckBindEmail> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Must run before the parameters are built; passing null or an empty string as email leaves
     * out key p4.
     */
    public void putParams(String token, String pin, String email) {
        this.token = token;
        this.pin = pin;
        this.email = email;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p2", token);
        putUrlSubjoin("p3", pin);
        // TextUtils.isEmpty returns true for both null and the empty string, so p4 is omitted in
        // either case while p2 and p3 are still registered.
        if (!TextUtils.isEmpty(email))putUrlSubjoin("p4", email);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GBEM;
    }
}
