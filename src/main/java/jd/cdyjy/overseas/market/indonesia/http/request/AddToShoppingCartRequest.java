/*
 * Calls the ADD_TO_SHOPPING_CART endpoint and parses the reply as EntityAddToShoppingCart. No
 * query parameters are added, so the base URL is used as is; any payload has to come from
 * addParams with method 1.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAddToShoppingCart;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class AddToShoppingCartRequest extends AbstractStringRequest<EntityAddToShoppingCart> {

    public AddToShoppingCartRequest(RequestListener<EntityAddToShoppingCart> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.ADD_TO_SHOPPING_CART;
    }

    @Override
    void putUrlSubjoins() {

    }
}
