/*
 * Builds the cart checkout request for HttpUrls.SHOPPING_CART_CHECKOUT and reads the answer as
 * EntityBuyNow. setArgs stores four positional strings and forwards the array to the base class.
 * putUrlSubjoins sends them as p1 to p4.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class ShoppingCartCheckoutRequest extends AbstractStringRequest<EntityBuyNow> {
    public ShoppingCartCheckoutRequest(RequestListener<EntityBuyNow> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SHOPPING_CART_CHECKOUT;
    }

    private String mP1;
    private String mP2;
    private String mP3;
    private String mP4;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mP1);
        putUrlSubjoin("p2", mP2);
        putUrlSubjoin("p3", mP3);
        putUrlSubjoin("p4", mP4);
    }

    /**
     * Only objects[0] to objects[3] are read here; extra elements are still handed to
     * super.setArgs. Fewer than four elements throws ArrayIndexOutOfBoundsException before the
     * base class sees the array.
     */
    @Override
    public void setArgs(Object... objects) {
        mP1 = (String) objects[0];
        mP2 = (String) objects[1];
        mP3 = (String) objects[2];
        mP4 = (String) objects[3];
        super.setArgs(objects);
    }
}
