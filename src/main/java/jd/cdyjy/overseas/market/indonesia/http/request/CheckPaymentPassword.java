/*
 * Verifies the payment password at HttpUrls.CHECK_PAYMENT_PASSWORD and parses the reply as
 * EntityCheckPayPassword. The class itself adds no parameters.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCheckPayPassword;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 验证用户付款密码是否正确
 */
public class CheckPaymentPassword extends AbstractStringRequest<EntityCheckPayPassword> {

    public CheckPaymentPassword(RequestListener<EntityCheckPayPassword> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CHECK_PAYMENT_PASSWORD;
    }

    @Override
    void putUrlSubjoins() {

    }
}
