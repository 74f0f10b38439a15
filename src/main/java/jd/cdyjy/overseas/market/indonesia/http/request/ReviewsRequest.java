/*
 * Fetches a page of product reviews as EntityReviews from HttpUrls.REVIEWS. Callers set the public
 * fields. putUrlSubjoins then sends two fixed values plus page, count, productId and orderId as p1
 * through p6.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityReviews;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 商品评论列表接口
 */
public class ReviewsRequest extends AbstractStringRequest<EntityReviews> {

    /**
     * With these defaults, an untouched request asks for page 1 with 20 items.
     */
    public int page = 1; // 分页
    public int count = 20; // 每页数量
    public long productId; // 商品id
    /**
     * Defaults to -1, and that value is sent as is under p6 when the caller leaves it alone.
     */
    public long orderId = -1;

    public ReviewsRequest(RequestListener<EntityReviews> listener, ErrorRequestListener<Exception> errListener) {
        super(listener, errListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", "1");// 页面固定参数
        putUrlSubjoin("p2", "1");// 页面固定参数
        putUrlSubjoin("p3", page); // 分页
        putUrlSubjoin("p4", count); // 每页数量
        putUrlSubjoin("p5", productId); // 商品id
        putUrlSubjoin("p6", orderId);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.REVIEWS;
    }
}
