/*
 * Builds the single-SKU stock request for HttpUrls.STOCK and reads the answer as
 * EntityStockResponse. The caller sets skuId and addressIds, and putUrlSubjoins sends skuId as p4
 * and the address ids as p5.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityStockResponse;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class StockRequest extends AbstractStringRequest<EntityStockResponse> {


    public StockRequest(RequestListener<EntityStockResponse> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    public long skuId;
    public int[] addressIds;

    @Override
    void setUrl() {
        mUrl = HttpUrls.STOCK;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p4", skuId);
        // p5 is left out entirely when addressIds is null or empty. Otherwise every id is joined
        // with "|", with no cap, so {5, 7, 9} gives "5|7|9".
        if (null != addressIds && addressIds.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(addressIds[0]);
            for (int i = 1; i < addressIds.length; i++) {
                sb.append("|").append(addressIds[i]);
            }
            putUrlSubjoin("p5", sb.toString());
        }
    }
}
