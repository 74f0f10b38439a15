/*
 * Clears the stored information for a user at HttpUrls.CLEAR_USER_INFO. putParams stores the phone
 * token, pin and type, putUrlSubjoins registers them under p1, p2 and p3 in that order, and the
 * reply is parsed as EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 清除对应user的信息
 */
public class ClearUserInfo extends AbstractStringRequest<EntityBase> {

    private String phoneToken;
    private String pin;
    private String type;

    public ClearUserInfo(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Must run before the parameters are built, since the private fields have no other setter; any
     * value left unassigned stays null.
     */
    public void putParams(String phoneToken, String pin, String type) {
        this.phoneToken = phoneToken;
        this.pin = pin;
        this.type = type;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", phoneToken);
        putUrlSubjoin("p2", pin);
        putUrlSubjoin("p3", type);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.CLEAR_USER_INFO;
    }
}
