/*
 * Resets an account password using an SMS code. putParams stores the user name, code, new
 * password, key version and IP, and putUrlSubjoins registers them under the keys u, ac, np, v and
 * ip. The reply is parsed as EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class ChangePasswordByPhoneRequest extends AbstractStringRequest<EntityBase> {

    private String userName;
    private String smsCode;
    private String newPassword;
    private String keyVersion;
    private String ip;

    public ChangePasswordByPhoneRequest(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * Must be called before the parameters are built, because the fields are private and have no
     * other setter.
     */
    public void putParams(String userName, String smsCode, String newPassword, String keyVersion, String ip) {
        this.userName = userName;
        this.smsCode = smsCode;
        this.newPassword = newPassword;
        this.keyVersion = keyVersion;
        this.ip = ip;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("u", userName);
        putUrlSubjoin("ac", smsCode);
        putUrlSubjoin("np", newPassword);
        putUrlSubjoin("v", keyVersion);
        putUrlSubjoin("ip", ip);
    }

    @Override
    void setUrl() {
        // Unlike the other requests here, this address is a literal string and not an HttpUrls
        // constant.
        mUrl = "https://passport.market.example/api/account/sms/resetpwd";
    }
}
