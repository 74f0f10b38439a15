/*
 * Requests one page of a discover module. The constructor starts page at 1, and putParams sets
 * module id, page and page size. putUrlSubjoins sends these as p1, p2 and p3, and setUrl takes the
 * address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityDiscoversWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class NewDiscoverRequest extends AbstractStringRequest<EntityDiscoversWrapper> {

    public int page;
    public long moduleId;
    /**
     * Defaults to 0 unless putParams or a caller sets it, so p3=0 is sent in that case.
     */
    public long pagesize;

    public NewDiscoverRequest(RequestListener<EntityDiscoversWrapper> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
        // moduleId and pagesize keep their zero defaults here; only page gets a starting value.
        page = 1;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", moduleId);
        putUrlSubjoin("p2", page);
        putUrlSubjoin("p3", pagesize);
    }

    /**
     * The int pagesize is widened into the long field without loss.
     */
    public void putParams(long moduleId, int page, int pagesize) {
        this.page = page;
        this.moduleId = moduleId;
        this.pagesize = pagesize;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.NEW_DISCOVER;
    }
}
