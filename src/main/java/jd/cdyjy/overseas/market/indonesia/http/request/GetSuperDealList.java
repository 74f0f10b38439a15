/*
 * Requests one page of the super deal list. putParams stores page and size, and putUrlSubjoins
 * passes them to putUrlSubjoin. setUrl takes the address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperDealList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class GetSuperDealList extends AbstractStringRequest<EntitySuperDealList> {

    private int page;
    private int size;

    public GetSuperDealList(RequestListener<EntitySuperDealList> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Both fields default to 0 until this is called.
     */
    public void putParams(int page, int size) {
        this.page = page;
        this.size = size;

    }

    @Override
    void putUrlSubjoins() {
        // The order is reversed from putParams. For example, putParams(2, 20) sends p3=20 and
        // p4=2.
        putUrlSubjoin("p3", size);
        putUrlSubjoin("p4", page);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_SUPER_DEAL_LIST;
    }
}
