/*
 * Checks an SMS verification code against HttpUrls.CHECK_SUPER_VERIFICATION, sending four strings
 * as p1 to p4 and reading the reply as EntityVerifyCode. The fields are public and putParams only
 * copies its four arguments into them, so either way of filling them works, and the last value
 * written wins.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityVerifyCode;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 短信验证码校验
 */
public class VerifyCodeRequest extends AbstractStringRequest<EntityVerifyCode> {

    /**
     * 用户登录接口返回的token值
     */
    public String p1;

    /**
     * pin码
     */
    public String p2;

    /**
     * 验证码
     */
    public String p3;

    /**
     * 商品skuId
     */
    public String p4;


    public VerifyCodeRequest(RequestListener<EntityVerifyCode> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        // Keys match field names one to one, and no field is checked for null or empty, so an
        // unset field is passed on as null. The skuId p4 is a String here, unlike the long skuId
        // in SubmitSuperBuyNow.
        putUrlSubjoin("p1",p1);
        putUrlSubjoin("p2",p2);
        putUrlSubjoin("p3",p3);
        putUrlSubjoin("p4",p4);

    }

    /**
     * @param p1      用户登录接口返回的token值
     * @param p2      pin码
     * @param p3      验证码
     * @param p4      商品skuId
     */
    public void putParams(String p1, String p2, String p3, String p4) {

        this.p1 = p1;
        this.p2= p2;
        this.p3= p3;
        this.p4= p4;


    }
    @Override
    void setUrl() {
        mUrl = HttpUrls.CHECK_SUPER_VERIFICATION;
    }
}
