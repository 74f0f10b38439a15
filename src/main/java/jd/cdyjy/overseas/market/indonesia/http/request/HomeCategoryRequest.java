/*
 * Requests the home categories. It sends two fixed parameters and sets mUrl from HttpUrls, with
 * EntityHomeCategoriesWrapper as the result type.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityHomeCategoriesWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class HomeCategoryRequest extends AbstractStringRequest<EntityHomeCategoriesWrapper> {

    public HomeCategoryRequest(RequestListener<EntityHomeCategoriesWrapper> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        // Both values are constants, so every instance sends p=1 and m=11 whatever the caller
        // does.
        putUrlSubjoin("p", 1);
        putUrlSubjoin("m", 11);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.HOME_CATEGORY;
    }
}
