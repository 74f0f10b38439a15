/*
 * Sends a crash log request to a fixed literal address rather than an HttpUrls constant, and adds
 * no URL parameters of its own.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class TCrashLogRequest extends AbstractStringRequest<EntityBase> {

    public TCrashLogRequest(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
        // This is set after super returns, so it replaces any mMethod value the base constructor
        // assigned.
        this.mMethod = 1;
    }

    @Override
    void putUrlSubjoins() {
    }

    @Override
    void setUrl() {
        mUrl = "http://crashlog.example/client/clientlog/bug.action?";
    }
}
