/*
 * Fetches one product as an EntityProduct from HttpUrls.PRODUCT, sending the caller-set productId
 * under the name p4.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityProduct;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * a product request
 */
public class ProductRequest extends AbstractStringRequest<EntityProduct> {
    public ProductRequest(RequestListener<EntityProduct> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    /**
     * Public and left unset by the constructor, so it is sent as 0 unless the caller assigns it
     * before the subjoins are built.
     */
    public long productId;

    @Override
    void setUrl() {
        mUrl = HttpUrls.PRODUCT;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p4", productId);
    }
}
