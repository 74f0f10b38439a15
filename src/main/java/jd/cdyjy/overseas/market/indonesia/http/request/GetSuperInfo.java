/*
 * Requests super info for a single SKU. putParams stores the skuid in p1, putUrlSubjoins passes it
 * under key p1, and setUrl takes the address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class GetSuperInfo extends AbstractStringRequest<EntitySuperInfo> {

    private long p1;

    public GetSuperInfo(RequestListener<EntitySuperInfo> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }


    @Override
    void putUrlSubjoins() {

        // Sends 0 if putParams has not been called, since p1 is a long with no other initial
        // value.
        putUrlSubjoin("p1", p1);
    }

    /**
     * Call this before the parameters are collected so the skuid reaches putUrlSubjoins.
     */
    public void putParams(long skuid) {
        this.p1 = skuid;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_SUPER_INFO;
    }
}
