/*
 * Checks time-limited promotions. It adds no URL parameters of its own, and setUrl points mUrl at
 * the check address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityLimitPromotionCheck;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 限时交易请求
 */
public class LimitPromotionCheckRequest extends AbstractStringRequest<EntityLimitPromotionCheck> {
    public LimitPromotionCheckRequest(RequestListener<EntityLimitPromotionCheck> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Empty, so only what the base class supplies goes with this request.
     */
    @Override
    void putUrlSubjoins() {
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.LIMIT_PROMOTION_CHECK;
    }
}
