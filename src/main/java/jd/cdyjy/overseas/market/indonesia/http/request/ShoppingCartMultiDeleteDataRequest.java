/*
 * Fixes the URL to HttpUrls.SHOPPING_CART_MULTI_DELETE and parses the answer as EntityGcs.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class ShoppingCartMultiDeleteDataRequest extends AbstractStringRequest<EntityGcs> {
    public ShoppingCartMultiDeleteDataRequest(RequestListener<EntityGcs> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SHOPPING_CART_MULTI_DELETE;
    }

    /**
     * This override adds no URL parameters of its own, so only the URL and the response type set
     * this class apart.
     */
    @Override
    void putUrlSubjoins() {

    }
}
