/*
 * Requests review counts for one product as EntityReviewCounts from HttpUrls.REVIEW_COUNT. The
 * only value sent is productId, under key p4.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityReviewCounts;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 请求<商品评论指标数目>
 */
public class ReviewCountRequest extends AbstractStringRequest<EntityReviewCounts> {
    /**
     * Assigned directly by the caller and left at 0 if never set.
     */
    public long productId;

    public ReviewCountRequest(RequestListener<EntityReviewCounts> listener, ErrorRequestListener<Exception> errListener) {
        super(listener, errListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p4", productId); //商品id
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.REVIEW_COUNT;
    }
}
