/*
 * Fetches the brand wall from BRAND_WALL and parses it as EntityBrandWallsWrapper. Both query
 * values are fixed and pass through the int overload, so every request sends p=1&m=1.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBrandWallsWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 品牌墙 【首页：爆品推荐】
 */
public class BrandWallRequest extends AbstractStringRequest<EntityBrandWallsWrapper> {

    public BrandWallRequest(RequestListener<EntityBrandWallsWrapper> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.BRAND_WALL;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p", 1);  // 页码固定传1
        putUrlSubjoin("m", 1);
    }
}
