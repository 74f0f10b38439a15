/*
 * Asks HttpUrls.GET_SUIT_PROMOTION for the suit promotions of one item, sending the public field
 * mSkuId as p1 plus p2 and p3. There is no putParams, so the caller assigns the fields directly.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySuitPromotions;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 套装促销
 */

public class SuitPromotionRequest extends AbstractStringRequest<EntitySuitPromotions> {
    /**
     * Stays -1 unless the caller assigns it, and -1 is then sent as p1 unchanged.
     */
    public long mSkuId = -1; // 商品Id
    /**
     * The defaults 2 and 4 are sent as p2 and p3 unless the caller overwrites them.
     */
    public int p2 = 2;
    public int p3 = 4;

    public SuitPromotionRequest(RequestListener<EntitySuitPromotions> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mSkuId);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_SUIT_PROMOTION;
    }
}
