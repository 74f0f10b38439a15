/*
 * Loads the content of one home tab from HttpUrls.GET_HOME_TAB_CONTENT and parses the reply as
 * HomeTabContent. The tab id is set through putParams and registered under key p1.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.HomeTabContent;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class GetContentTab extends AbstractStringRequest<HomeTabContent> {

    /**
     * The field has package access and defaults to 0, which is the value sent if putParams is
     * never called.
     */
    long mTabId;

    public GetContentTab(RequestListener<HomeTabContent> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mTabId);
    }

    public void putParams(long tabId) {
        this.mTabId = tabId;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_HOME_TAB_CONTENT;
    }

}
