/*
 * Runs a category-filtered search, parsed as EntitySearchResult, against HttpUrls.SEARCH_CATEGORY.
 * setArgs and setParams fill nine of the fields from one positional array; mP11 and mP12 must be
 * set on the public fields directly. putUrlSubjoins then sends every field under its matching key.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 分类筛选
 */
public class SearchCategoryRequest extends AbstractStringRequest<EntitySearchResult> {

    /**
     * The listener parameter is a raw RequestListener, so nothing at compile time ties it to
     * EntitySearchResult.
     */
    public SearchCategoryRequest(RequestListener listener, ErrorRequestListener<Exception> errListener) {
        super(listener, errListener);
    }

    public String mP1;
    public String mP3;
    public String mP4;
    public String mP5;
    public String mP6;
    public String mP7;
    public int mP8;
    public int mP9;
    public String mP10;
    /**
     * Neither setArgs nor setParams touches mP11 or mP12, so they stay null unless assigned.
     */
    public String mP11;//country
    public String mP12;//shipping

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", mP1);
        putUrlSubjoin("p3", mP3);
        putUrlSubjoin("p4", mP4);
        putUrlSubjoin("p5", mP5);
        putUrlSubjoin("p6", mP6);
        putUrlSubjoin("p7", mP7);
        putUrlSubjoin("p8", mP8);
        putUrlSubjoin("p9", mP9);
        putUrlSubjoin("p10", mP10);
        putUrlSubjoin("p11", mP11);
        putUrlSubjoin("p12", mP12);
    }

    /**
     * Uses the same mapping as setArgs but does not call super.setArgs.
     */
    void setParams(Object... params) {
        mP1 = (String) params[0];
        mP3 = (String) params[1];
        mP4 = (String) params[2];
        mP5 = (String) params[3];
        mP6 = (String) params[4];
        mP7 = (String) params[5];
        // Elements 6 and 7 must be Integer. A null throws NullPointerException on unboxing, and
        // another type throws ClassCastException.
        mP8 = (int) params[6];
        mP9 = (int) params[7];
        mP10 = (String) params[8];
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SEARCH_CATEGORY;
    }

    /**
     * Needs at least nine elements: Strings at 0 to 5 and at 8, and Integers at 6 and 7.
     */
    @Override
    public void setArgs(Object... args) {
        mP1 = (String) args[0];
        mP3 = (String) args[1];
        mP4 = (String) args[2];
        mP5 = (String) args[3];
        mP6 = (String) args[4];
        mP7 = (String) args[5];
        mP8 = (int) args[6];
        mP9 = (int) args[7];
        mP10 = (String) args[8];
        super.setArgs(args);
    }

}
