/*
 * Sends a sku string to HttpUrls.REFRESH_PRODUCT_SALE_RATE as p3 and parses the reply as
 * EntityRefreshSaleRate; putParams must run before the subjoins are built.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityRefreshSaleRate;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class RefreshSaleRate extends AbstractStringRequest<EntityRefreshSaleRate> {
    public RefreshSaleRate(RequestListener<EntityRefreshSaleRate> requestListener, ErrorRequestListener<Exception> listener) {
        super(requestListener, listener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.REFRESH_PRODUCT_SALE_RATE;
    }

    private String skus;

    /**
     * Stores the string exactly as given; if this is never called, p3 is sent as null.
     */
    public void putParams(String skus) {
        this.skus = skus;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p3", skus);
    }
}
