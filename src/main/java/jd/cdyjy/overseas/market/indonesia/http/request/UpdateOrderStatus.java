/*
 * Asks HttpUrls.UPDATE_ORDER for the latest status of an order. putParams stores three values,
 * which putUrlSubjoins sends under the mixed keys p2, id and pin; there is no p1.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityUpdateOrderStatus;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 自动更新订单状态
 */
public class UpdateOrderStatus extends AbstractStringRequest<EntityUpdateOrderStatus> {

    /**
     * 订单的priceId
     */
    private String p2;

    /**
     * 订单id
     */
    private long id;

    /**
     * 用户pin码
     */
    private String pin;

    public UpdateOrderStatus(RequestListener<EntityUpdateOrderStatus> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    public void putParams(String p2, long id, String pin) {
        this.p2 = p2;
        this.id = id;
        this.pin = pin;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p2", p2);
        // id is a long, so an order id never set by putParams goes out as 0 instead of being left
        // out.
        putUrlSubjoin("id", id);
        putUrlSubjoin("pin", pin);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.UPDATE_ORDER;
    }
}
