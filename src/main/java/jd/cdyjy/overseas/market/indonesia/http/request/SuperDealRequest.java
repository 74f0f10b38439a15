/*
 * Requests super deal data from HttpUrls.SUPER_DEAL with the fixed values p=1 and m=1 plus the
 * public time field as p3. time has no default, so it stays null unless the caller assigns it
 * first. WorthBuyRequest sends the same two constants without p3.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperDealsWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 超级大牌接口
 */

public class SuperDealRequest extends AbstractStringRequest<EntitySuperDealsWrapper> {

    public String time;

    public SuperDealRequest(RequestListener<EntitySuperDealsWrapper> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p", 1);
        putUrlSubjoin("m", 1);
        putUrlSubjoin("p3", time);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SUPER_DEAL;
    }
}
