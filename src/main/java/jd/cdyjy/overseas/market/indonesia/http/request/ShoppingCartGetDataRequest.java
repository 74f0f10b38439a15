/*
 * Builds the request for HttpUrls.SHOPPING_CART_GET_DATA and reads the answer as EntityGcs.
 * setArgs takes six positional arguments, five strings and one int, and putUrlSubjoins sends them
 * as p1 to p5 and p8.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class ShoppingCartGetDataRequest extends AbstractStringRequest<EntityGcs> {
    public ShoppingCartGetDataRequest(RequestListener<EntityGcs> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SHOPPING_CART_GET_DATA;
    }

    private String mP1;
    private String mP2;
    private String mP3;
    private int mP4;
    private String mP5;
    private String mP8;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mP1);
        putUrlSubjoin("p2", mP2);
        putUrlSubjoin("p3", mP3);
        putUrlSubjoin("p4", mP4);
        putUrlSubjoin("p5", mP5);
        putUrlSubjoin("p8", mP8);
    }

    @Override
    public void setArgs(Object... objects) {
        mP1 = (String) objects[0];
        mP2 = (String) objects[1];
        mP3 = (String) objects[2];
        // objects[3] must be a boxed Integer: a Long such as 2L throws ClassCastException and null
        // throws NullPointerException. The last argument, objects[5], becomes p8, since no p6 or
        // p7 is sent.
        mP4 = (int) objects[3];
        mP5 = (String) objects[4];
        mP8 = (String) objects[5];
        super.setArgs(objects);
    }
}
