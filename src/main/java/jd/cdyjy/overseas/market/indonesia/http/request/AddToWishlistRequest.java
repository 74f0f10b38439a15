/*
 * Adds a product to the wishlist through ADD_TO_WISHLIST and parses the reply as EntityBase. The
 * public fields must be set before getBaseStringRequest, which reads them as p2, p3 and p4.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 添加商品到心愿单
 */
public class AddToWishlistRequest extends AbstractStringRequest<EntityBase> {


    public AddToWishlistRequest(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.ADD_TO_WISHLIST;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p2", token);
        putUrlSubjoin("p3", pin);
        // productId is a long, so it is always sent, as "0" if unset; a null token or pin is left
        // out.
        putUrlSubjoin("p4", productId);
    }

    public long productId;
    public String token;
    public String pin;
}
