/*
 * Builds the request for HttpUrls.NORMAL_CART_MERGE and reads the answer as EntityGcs. setArgs
 * copies five positional strings into mP1 to mP5 and forwards the array to the base class.
 * putUrlSubjoins sends them as p1 to p5, so setArgs must come first.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class ShoppingCartNormalCartMergeRequest extends AbstractStringRequest<EntityGcs> {
    public ShoppingCartNormalCartMergeRequest(RequestListener<EntityGcs> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.NORMAL_CART_MERGE;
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
     * Each of the first five elements is cast to String. A shorter array throws
     * ArrayIndexOutOfBoundsException and a non-String throws ClassCastException, in both cases
     * before super.setArgs runs.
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
