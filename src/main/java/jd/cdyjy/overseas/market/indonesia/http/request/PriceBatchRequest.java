/*
 * Requests prices in batch. It adds no URL parameters of its own and only sets mUrl from HttpUrls,
 * with EntityPriceBatch as the result type.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityPriceBatch;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 批量价格请求
 */
public class PriceBatchRequest extends AbstractStringRequest<EntityPriceBatch> {
    public PriceBatchRequest(RequestListener<EntityPriceBatch> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Empty, so nothing here adds parameters to the request.
     */
    @Override
    void putUrlSubjoins() {
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.PRICE_BATCH;
    }
}
