/*
 * Removes one product from the wishlist at HttpUrls.REMOVE_FROM_WISHLIST, sending the caller-set
 * token, pin and numeric productId as p2, p3 and p4, and parsing the reply as EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * remove product information from wishlist
 */
public class RemoveFromWishlistRequest extends AbstractStringRequest<EntityBase> {
    public RemoveFromWishlistRequest(RequestListener<EntityBase> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    /**
     * All three fields are public and must be set before the subjoins are built; unset strings
     * stay null and productId stays 0.
     */
    public String token;
    public String pin;
    public long productId;

    @Override
    void setUrl() {
        mUrl = HttpUrls.REMOVE_FROM_WISHLIST;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p2", token);
        putUrlSubjoin("p3", pin);
        putUrlSubjoin("p4", productId);
    }
}
