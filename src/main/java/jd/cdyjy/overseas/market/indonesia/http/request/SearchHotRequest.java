/*
 * Requests hot search terms as EntityHotSearch from HttpUrls.SEARCH_HOT. Four values, set by
 * position through setArgs or setParams or directly on the public fields, are sent under keys p1,
 * p2, p and m.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityHotSearch;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 热门搜索
 */
public class SearchHotRequest extends AbstractStringRequest<EntityHotSearch> {

    public SearchHotRequest(RequestListener<EntityHotSearch> listener, ErrorRequestListener<Exception> errListener) {
        super(listener, errListener);
    }

    public String mP1;
    public String mP2;
    public int mP;
    public String mM;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mP1);
        putUrlSubjoin("p2", mP2);
        putUrlSubjoin("p", mP);
        putUrlSubjoin("m", mM);
    }

    /**
     * Mirrors setArgs field for field but does not forward to super.setArgs.
     */
    void setParams(Object... params) {
        mP1 = (String)params[0];
        mP2 = (String)params[1];
        mP = (int)params[2];
        mM = (String)params[3];
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SEARCH_HOT;
    }

    /**
     * Expects four elements: Strings at 0, 1 and 3 and an Integer at 2. A missing element throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setArgs(Object... args) {
        mP1 = (String)args[0];
        mP2 = (String)args[1];
        mP = (int)args[2];
        mM = (String)args[3];
        super.setArgs(args);
    }

}
