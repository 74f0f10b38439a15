/*
 * Requests the home page data with three constant parameters and the HOME address from HttpUrls.
 * Its result type is EntityHomeWrapper.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityHomeWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 首页接口
 */
public class HomeRequest extends AbstractStringRequest<EntityHomeWrapper> {
    public HomeRequest(RequestListener<EntityHomeWrapper> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        //叠加参数
        putUrlSubjoin("p", 1);
        // Fixed values p=1, m=1 and p3=1 are sent on every call. No caller input changes them.
        putUrlSubjoin("m", 1);
        putUrlSubjoin("p3", 1);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.HOME;
    }
}
