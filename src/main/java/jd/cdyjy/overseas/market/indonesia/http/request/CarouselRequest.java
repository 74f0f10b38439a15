/*
 * Fetches carousel entries from HttpUrls.CAROUSEL without any caller input. putUrlSubjoins always
 * registers the constant 1 under both p and m, and the reply is parsed as EntityCarouselsWrapper.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCarouselsWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class CarouselRequest extends AbstractStringRequest<EntityCarouselsWrapper> {

    public CarouselRequest(RequestListener<EntityCarouselsWrapper> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p", 1);
        putUrlSubjoin("m", 1);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CAROUSEL;
    }
}
