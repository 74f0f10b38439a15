/*
 * Builds the cart-count request for HttpUrls.SHOPPING_CART_COUNT and reads the answer as
 * EntityShoppingCartCount. The caller sets the three public fields directly, and putUrlSubjoins
 * reads them.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityShoppingCartCount;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class ShoppingCartCountRequest extends AbstractStringRequest<EntityShoppingCartCount> {
    public ShoppingCartCountRequest(RequestListener<EntityShoppingCartCount> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    /**
     * Set these before the parameters are built. sysToken goes out as p1, token as p2 and pin as
     * p8, added in the order p8, p2, p1.
     */
    public String sysToken;
    public String token;
    public String pin;

    @Override
    void setUrl() {
        mUrl = HttpUrls.SHOPPING_CART_COUNT;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p8", pin);
        putUrlSubjoin("p2", token);
        putUrlSubjoin("p1", sysToken);
    }
}
