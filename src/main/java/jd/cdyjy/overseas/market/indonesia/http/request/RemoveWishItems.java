/*
 * Removes wishlist items at HttpUrls.REMOVE_ITEMS_FROM_WISHLIST with the same p2, p3 and p4 layout
 * as RemoveFromWishlistRequest, but productId is held as a String.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * remove product information from wishlist
 */
public class RemoveWishItems extends AbstractStringRequest<EntityBase> {
    public RemoveWishItems(RequestListener<EntityBase> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    public String token;
    public String pin;
    /**
     * Held as a String, so it is sent exactly as the caller wrote it, and it stays null if never
     * set.
     */
    public String productId;

    @Override
    void setUrl() {
        mUrl = HttpUrls.REMOVE_ITEMS_FROM_WISHLIST;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p2", token);
        putUrlSubjoin("p3", pin);
        putUrlSubjoin("p4", productId);
    }
}
