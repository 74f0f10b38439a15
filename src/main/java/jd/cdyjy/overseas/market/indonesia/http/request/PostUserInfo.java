/*
 * Posts user details: phone token, user token, pin and type. putParams stores them, and
 * putUrlSubjoins passes them to putUrlSubjoin as p1 to p4. setUrl takes the address from HttpUrls,
 * and the result is parsed as EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class PostUserInfo extends AbstractStringRequest<EntityBase> {

    private String phoneToken;
    private String userToken;
    private String pin;
    private String type;

    public PostUserInfo(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Call before the parameters are collected. Any value not given stays null and is passed as
     * null.
     */
    public void putParams(String phoneToken, String userToken, String pin, String type) {
        this.phoneToken = phoneToken;
        this.userToken = userToken;
        this.pin = pin;
        this.type = type;
    }

    @Override
    void putUrlSubjoins() {

        // The field names do not appear as keys. The mapping is phoneToken to p1, userToken to p2,
        // pin to p3 and type to p4.
        putUrlSubjoin("p1", phoneToken);
        putUrlSubjoin("p2", userToken);
        putUrlSubjoin("p3", pin);
        putUrlSubjoin("p4", type);

    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.POST_USER_INFO;
    }
}
