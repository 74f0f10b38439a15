/*
 * Fixes the URL to HttpUrls.NOT_LOGIN_CACULATE and parses the answer as EntityGcs.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class ShoppingCartNotLoginCaculateRequest extends AbstractStringRequest<EntityGcs> {
    public ShoppingCartNotLoginCaculateRequest(RequestListener<EntityGcs> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.NOT_LOGIN_CACULATE;
    }

    /**
     * This override adds no URL parameters of its own, so the class differs from its siblings only
     * in URL and response type.
     */
    @Override
    void putUrlSubjoins() {

    }
}
