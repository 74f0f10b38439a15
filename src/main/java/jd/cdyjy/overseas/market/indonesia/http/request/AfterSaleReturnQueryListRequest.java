/*
 * Queries the return and exchange list at GET_DISPUTE_ORDERS and parses the reply as
 * EntityAfterSaleQueryList. Token, pin, time, status, page and page size are sent as p1 to p6,
 * read from the public fields when the request is built. A null token or pin is omitted.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleQueryList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 售后服务--退换货--退换货查询列表
 */
public class AfterSaleReturnQueryListRequest extends AbstractStringRequest<EntityAfterSaleQueryList> {
    public AfterSaleReturnQueryListRequest(RequestListener<EntityAfterSaleQueryList> listener,
                                       ErrorRequestListener<Exception> errorListener)
    {
        super(listener, errorListener);
    }

    /* 设置URL */
    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_DISPUTE_ORDERS;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", userToken);
        putUrlSubjoin("p2", userPin);
        putUrlSubjoin("p3", time);
        putUrlSubjoin("p4", status);
        putUrlSubjoin("p5", page);
        putUrlSubjoin("p6", pageSize);
    }

    public String userToken;
    public String userPin;
    /**
     * time defaults to an empty string, which is not null and so is still sent as an empty p3;
     * status -1, page 1 and pageSize 10 are sent unless changed.
     */
    public String time = "";
    public int    status = -1;
    public int    page = 1;
    public int    pageSize = 10; // 默认每页10条
}
