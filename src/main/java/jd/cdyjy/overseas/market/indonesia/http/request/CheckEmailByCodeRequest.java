/*
 * Checks an email against a verification code at HttpUrls.CHECK_EMAIL_BY_VERIFY_CODE. It takes
 * three strings, either through the public fields, setParams or setArgs, in the order p3, p4, p5,
 * and parses the reply as EntityGetEmailByCode.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGetEmailByCode;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class CheckEmailByCodeRequest extends AbstractStringRequest<EntityGetEmailByCode> {

    public String mP3;
    public String mP4;
    public String mP5;

    public CheckEmailByCodeRequest(RequestListener<EntityGetEmailByCode> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p3", mP3);
        putUrlSubjoin("p4", mP4);
        putUrlSubjoin("p5", mP5);
    }

    /**
     * Does the same mapping as setArgs without passing the arguments to the base class.
     */
    void setParams(Object... args) {
        mP3 = (String) args[0];
        mP4 = (String) args[1];
        mP5 = (String) args[2];
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CHECK_EMAIL_BY_VERIFY_CODE;
    }

    /**
     * Expects at least three String elements. A shorter array throws
     * ArrayIndexOutOfBoundsException, and an element that is not a String throws
     * ClassCastException before super.setArgs runs.
     */
    @Override
    public void setArgs(Object... args) {
        mP3 = (String) args[0];
        mP4 = (String) args[1];
        mP5 = (String) args[2];
        super.setArgs(args);
    }
}
