/*
 * Requests app update info. The single value arrives through setArgs, which casts args[0] into p
 * before passing the array on to the base class. putUrlSubjoins then sends p under key p, and
 * setUrl takes the address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityUpdateAppInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class GetUpdateAppInfo extends AbstractStringRequest<EntityUpdateAppInfo> {

    private String p;

    public GetUpdateAppInfo(RequestListener<EntityUpdateAppInfo> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }


    @Override
    void putUrlSubjoins() {

        // p stays null until setArgs has run.
        putUrlSubjoin("p", p);
    }

    @Override
    void setUrl() {

        mUrl = HttpUrls.CHECK_UPDATE_INFO;

}

    @Override
    public void setArgs(Object... args) {
        // args must hold at least one element, and it must be a String or null. Otherwise indexing
        // or the cast throws.
        p = (String) args[0];
        super.setArgs(args);
    }
    }
