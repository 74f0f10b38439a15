/*
 * Requests the home tab data. It adds no parameters and only sets mUrl from HttpUrls, with
 * EntityGetHomeTab as the result type.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGetHomeTab;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class GetHomeTab extends AbstractStringRequest<EntityGetHomeTab> {
    public GetHomeTab(RequestListener<EntityGetHomeTab> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Left empty, so nothing beyond what the base class adds is sent.
     */
    @Override
    void putUrlSubjoins() {

    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_HOME_TAB;
    }
}
