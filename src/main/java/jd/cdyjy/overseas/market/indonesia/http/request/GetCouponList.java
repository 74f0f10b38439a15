/*
 * Requests the coupon list. No parameters of its own are added, and setUrl points the inherited
 * mUrl at the coupon list address from HttpUrls, with EntityCouponList as the result type.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCouponList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 优惠券列表
 */
public class GetCouponList extends AbstractStringRequest<EntityCouponList> {
    public GetCouponList(RequestListener<EntityCouponList> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Adds nothing, so this request carries no parameters of its own.
     */
    @Override
    void putUrlSubjoins() {
    }

    @Override
    void setUrl() {
        // The HttpUrls constant is spelled GET_CONPON_LIST and must be referenced exactly that
        // way.
        mUrl = HttpUrls.GET_CONPON_LIST;
    }
}
