/*
 * Requests second-level categories from HttpUrls.CATEGORY_SECOND. It takes a string and an
 * integer, either through the public fields or through setArgs in that order, and the reply is
 * parsed as EntityCategorySecond.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCategorySecond;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class CategorySecondRequest extends AbstractStringRequest<EntityCategorySecond> {

    public String mP1;
    public int mP5;

    public CategorySecondRequest(RequestListener<EntityCategorySecond> requestListener, ErrorRequestListener<Exception> errorListener) {
        super(requestListener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mP1);
        // The value held in mP5 is registered under key p3, not p5.
        putUrlSubjoin("p3", mP5);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CATEGORY_SECOND;
    }

    @Override
    public void setArgs(Object... args) {
        mP1 = (String) args[0];
        // args[1] must be a non-null Integer; a null element throws NullPointerException when it
        // is unboxed to int.
        mP5 = (Integer) args[1];
        super.setArgs(args);
    }
}
