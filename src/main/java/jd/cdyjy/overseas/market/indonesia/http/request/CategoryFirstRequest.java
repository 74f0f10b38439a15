/*
 * Requests first-level categories from HttpUrls.CATEGORY_FIRST using a single string parameter
 * sent under key p1. That value can be set directly on the public field or supplied as the first
 * element of setArgs.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityCategoryFirst;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class CategoryFirstRequest extends AbstractStringRequest<EntityCategoryFirst> {
    public String mP1;

    public CategoryFirstRequest(RequestListener<EntityCategoryFirst> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mP1);
    }

    /**
     * Does the same assignment as setArgs but does not pass the arguments on to the base class.
     */
    void setParams(Object... arg) {
        mP1 = (String) arg[0];
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CATEGORY_FIRST;
    }

    /**
     * args[0] must be a String, otherwise the cast throws ClassCastException, and an empty array
     * throws ArrayIndexOutOfBoundsException. mP1 is assigned before the call is delegated to
     * super.setArgs.
     */
    @Override
    public void setArgs(Object... args) {
        mP1 = (String) args[0];
        super.setArgs(args);
    }
}
