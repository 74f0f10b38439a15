/*
 * Sets its method code, address and an empty parameter map directly in the constructor rather than
 * through setUrl, which stays empty, and it adds no URL subjoins.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import java.util.HashMap;

import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * register
 */
public class RegisterRequest extends AbstractStringRequest {

    public RegisterRequest(RequestListener requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
        mMethod = 1;
        mUrl = "www.163.com";
        addParams(new HashMap<>());
    }

    @Override
    void putUrlSubjoins() {
    }

    @Override
    void setUrl() {
    }


}
