/*
 * Requests newly arrived items. It always sends p=1 and m=1 and adds paging keys only for a
 * positive page. The constructor sets the page size to 10.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityNewArrivedsWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class NewArrivedRequest extends AbstractStringRequest<EntityNewArrivedsWrapper> {

    /**
     * Public and starts at 0, so the paging keys stay off until a caller sets page above 0.
     */
    public int page;
    public int pageCount;

    public NewArrivedRequest(RequestListener<EntityNewArrivedsWrapper> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
        pageCount = 10;
    }

    @Override
    void putUrlSubjoins() {
        //叠加参数
        putUrlSubjoin("p", 1);
        putUrlSubjoin("m", 1);
        // A page of 0 or less sends no paging keys at all. For example, page 0 sends only p and m,
        // while page 2 adds p3=2 and p4=10.
        if (page > 0) {
            putUrlSubjoin("p3", page);
            putUrlSubjoin("p4", pageCount);
        }
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.NEW_ARRIVED;
    }
}
