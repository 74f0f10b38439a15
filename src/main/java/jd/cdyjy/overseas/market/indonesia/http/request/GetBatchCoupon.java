/*
 * Requests coupons from HttpUrls.GET_CONPON_BATCH and parses the reply as EntityBatchCoupon. This
 * class adds no parameters of its own.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBatchCoupon;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 给指定用户赠送优惠券
 */
public class GetBatchCoupon extends AbstractStringRequest<EntityBatchCoupon> {

    public GetBatchCoupon(RequestListener<EntityBatchCoupon> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {

    }

    @Override
    void setUrl() {
    	this.mUrl = HttpUrls.GET_CONPON_BATCH;
    }
}
