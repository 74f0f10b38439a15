/*
 * Queries the status for one SKU at HttpUrls.CHECK_SUPER_STATUS and parses the reply as
 * EntityBase. The SKU id is set through putParams and registered under key p1.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 查询超值购物车
 */
public class CheckSuperStatus extends AbstractStringRequest<EntityBase> {

    private long skuId;

    public CheckSuperStatus(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", skuId);
    }

    /**
     * If this is never called, skuId keeps its default of 0 and that value is what gets sent under
     * p1.
     */
    public void putParams(long skuid) {
        this.skuId = skuid;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CHECK_SUPER_STATUS;
    }
}
