/*
 * Requests the price of one SKU from HttpUrls.PRICE, sending the caller-set skuId as p2 and the
 * current currency as p3, and parsing the reply as EntityPriceSingle.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityPriceSingle;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;

/**
 * a price request
 */
public class PriceRequest extends AbstractStringRequest<EntityPriceSingle> {
    public PriceRequest(RequestListener<EntityPriceSingle> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }


    public long skuId;

    @Override
    void setUrl() {
        mUrl = HttpUrls.PRICE;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p2", skuId);
        // The currency is read only when this method runs, so a currency change made after the
        // request object was built still takes effect.
        putUrlSubjoin("p3", LanguageUtils.getCurrentCurrency());
    }
}
