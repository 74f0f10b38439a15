/*
 * Requests the recommendation list from HttpUrls.WORTH_BUY and reads the reply as
 * EntityWorthBuysWrapper. It keeps no state: every call to putUrlSubjoins sends the same constant
 * pair p=1 and m=1, so nothing has to be set after construction.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityWorthBuysWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 超级推荐接口
 */

public class WorthBuyRequest extends AbstractStringRequest<EntityWorthBuysWrapper> {

    public WorthBuyRequest(RequestListener<EntityWorthBuysWrapper> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p", 1);
        putUrlSubjoin("m", 1);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.WORTH_BUY;
    }
}
