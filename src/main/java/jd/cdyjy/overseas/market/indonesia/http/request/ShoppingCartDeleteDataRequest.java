/*
 * Builds the request for HttpUrls.SHOPPING_CART_DELETE_DATA and reads the answer as EntityGcs.
 * setArgs reads five positional arguments, and putUrlSubjoins sends them as p1, p2, p3, p5 and p8.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class ShoppingCartDeleteDataRequest extends AbstractStringRequest<EntityGcs> {
    public ShoppingCartDeleteDataRequest(RequestListener<EntityGcs> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SHOPPING_CART_DELETE_DATA;
    }

    private String mP1;
    private String mP2;
    private String mP3;
    /**
     * This is a primitive, so p5 is sent as a number and is 0 if setArgs never ran.
     */
    private long mP5;
    private String mP8;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mP1);
        putUrlSubjoin("p2", mP2);
        putUrlSubjoin("p3", mP3);
        putUrlSubjoin("p5", mP5);
        putUrlSubjoin("p8", mP8);
    }

    @Override
    public void setArgs(Object... objects) {
        mP1 = (String) objects[0];
        mP2 = (String) objects[1];
        mP3 = (String) objects[2];
        // The cast from Object to long unboxes a Long. An Integer such as 3 throws
        // ClassCastException and null throws NullPointerException, so callers pass e.g. 3L.
        // Argument 3 maps to p5 and argument 4 to p8.
        mP5 = (long) objects[3];
        mP8 = (String) objects[4];
        super.setArgs(objects);
    }
}
