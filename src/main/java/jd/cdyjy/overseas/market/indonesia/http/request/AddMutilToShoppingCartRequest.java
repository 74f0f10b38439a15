/*
 * Calls the NORMAL_CART_MERGE endpoint and parses the reply as EntityGcs. It adds no query
 * parameters, so the base URL is used as is; any payload comes from addParams, which is attached
 * only for method 1.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class AddMutilToShoppingCartRequest extends AbstractStringRequest<EntityGcs> {
    public AddMutilToShoppingCartRequest(RequestListener<EntityGcs> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.NORMAL_CART_MERGE;
    }

    @Override
    void putUrlSubjoins() {

    }
}
