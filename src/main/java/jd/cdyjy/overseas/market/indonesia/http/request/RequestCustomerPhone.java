/*
 * Fetches customer phone data as EntityCustomerPhone from HttpUrls.GET_CUSTOMER_PHONE; it takes no
 * arguments, so putUrlSubjoins adds no subjoins of its own.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCustomerPhone;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class RequestCustomerPhone extends AbstractStringRequest<EntityCustomerPhone> {
    public RequestCustomerPhone(RequestListener<EntityCustomerPhone> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void putUrlSubjoins() {
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_CUSTOMER_PHONE;
    }
}
