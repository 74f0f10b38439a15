/*
 * Checks whether a product is already on the wishlist at HttpUrls.CHECK_WISHLIST. Callers set the
 * public token, pin and productId, which putUrlSubjoins registers under p2, p3 and p4, and the
 * reply is parsed as EntityCheckWishlist.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCheckWishlist;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class CheckWishlisthRequest extends AbstractStringRequest<EntityCheckWishlist> {

    public String token;
    public String pin;
    public long productId;

    public CheckWishlisthRequest(RequestListener<EntityCheckWishlist> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        // Keys start at p2; no p1 key is registered.
        putUrlSubjoin("p2", token);
        putUrlSubjoin("p3", pin);
        putUrlSubjoin("p4", productId);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CHECK_WISHLIST;
    }
}
