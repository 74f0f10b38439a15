/*
 * Builds the batch stock request for HttpUrls.STOCK_BATCH and reads the answer as
 * EntityStockBatchResponse. The caller fills skus and addressIds, and putUrlSubjoins joins them
 * into a single p1 string. That string is a list of comma-separated entries, each a SKU followed
 * by the same address suffix.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.entity.EntityStockBatchResponse;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class StockBatchRequest extends AbstractStringRequest<EntityStockBatchResponse> {
    public StockBatchRequest(RequestListener<EntityStockBatchResponse> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.STOCK_BATCH;
    }

    public List<Long> skus = new ArrayList<>();
    public int[] addressIds;

    @Override
    void putUrlSubjoins() {
        StringBuilder addressIdsBuilder = new StringBuilder();
        if (null != addressIds && addressIds.length > 0) {
            addressIdsBuilder.append(addressIds[0]);
            // Only the first two address ids are used: {5, 7, 9} gives the suffix "5|7", and {5}
            // gives "5".
            int length = 2 < addressIds.length ? 2 : addressIds.length;
            for (int i = 1; i < length; i++) {
                addressIdsBuilder.append("|").append(addressIds[i]);
            }
        }

        StringBuilder sb = new StringBuilder();
        int skuLength = skus.size();
        // Each entry is "sku|suffix", so skus [100, 200] with {5, 7, 9} give "100|5|7,200|5|7".
        // With null or empty addressIds the suffix is empty, giving "100|,200|". With no skus, p1
        // is an empty string.
        if (skuLength > 0) {
            sb.append(String.format("%s|%s", skus.get(0), addressIdsBuilder.toString()));
            for (int j = 1; j < skuLength; j++) {
                sb.append(",").append(String.format("%s|%s", skus.get(j), addressIdsBuilder.toString()));
            }
        }
        putUrlSubjoin("p1", sb.toString());
    }
}
