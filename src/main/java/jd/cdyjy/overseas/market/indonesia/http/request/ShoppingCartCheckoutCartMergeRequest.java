/*
 * Builds the request for HttpUrls.CHECKOUT_CART_MERGE and reads the answer as EntityGcs. setArgs
 * takes five strings by position into mP1 to mP5 and passes the array on to the base class.
 * putUrlSubjoins then sends them as p1 to p5, so setArgs must run first.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class ShoppingCartCheckoutCartMergeRequest extends AbstractStringRequest<EntityGcs> {
    public ShoppingCartCheckoutCartMergeRequest(RequestListener<EntityGcs> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CHECKOUT_CART_MERGE;
    }

    private String mP1;
    private String mP2;
    private String mP3;
    private String mP4;
    private String mP5;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mP1);
        putUrlSubjoin("p2", mP2);
        putUrlSubjoin("p3", mP3);
        putUrlSubjoin("p4", mP4);
        putUrlSubjoin("p5", mP5);
    }

    /**
     * objects[0] to objects[4] are each cast to String, and both failures below happen before
     * super.setArgs runs. Fewer than five elements throws ArrayIndexOutOfBoundsException, and a
     * non-String element throws ClassCastException. A null element passes the cast.
     */
    @Override
    public void setArgs(Object... objects) {
        mP1 = (String) objects[0];
        mP2 = (String) objects[1];
        mP3 = (String) objects[2];
        mP4 = (String) objects[3];
        mP5 = (String) objects[4];
        super.setArgs(objects);
    }
}
