/*
 * Sets up a keyword search expecting EntitySearchResult from HttpUrls.SEARCH_KEYWORD.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 关键字搜索
 */
public class SearchKeyWordRequest extends AbstractStringRequest<EntitySearchResult> {

    public SearchKeyWordRequest(RequestListener<EntitySearchResult> listener, ErrorRequestListener<Exception> errListener) {
        super(listener, errListener);
    }

    /**
     * Empty: this class passes nothing to putUrlSubjoin and holds no search values of its own.
     */
    @Override
    void putUrlSubjoins() {
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SEARCH_KEYWORD;
    }


}
