/*
 * Cancels a prepaid order and passes along the bank refund details the user entered. All fields
 * are private, so putParams must run before the request builds its parameters. putUrlSubjoins then
 * registers the eight values under keys p1 to p8 for HttpUrls.CANCEL_ORDER, and the reply is
 * parsed as EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class CancelPrePaiedOrder extends AbstractStringRequest<EntityBase> {

    private String pin;
    private String token;
    private long orderId;
    private String bankName;
    private String accountNum;
    private String accountBankName;
    private String accountName;
    private String phoneNum;

    public CancelPrePaiedOrder(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    /**
     * This is the only way to set the fields. Note that the argument order puts accountName before
     * accountBankName and accountNum, which differs from the order of the field declarations.
     */
    public void putParams(String pin, String token, long orderId, String bankName, String accountName, String accountBankName, String accountNum, String phoneNum) {
        this.pin = pin;
        this.token = token;
        this.orderId = orderId;
        this.bankName = bankName;
        this.accountName = accountName;
        this.accountBankName = accountBankName;
        this.accountNum = accountNum;
        this.phoneNum = phoneNum;
    }

    @Override
    void putUrlSubjoins() {
        // Keys follow the putParams order rather than the field order: p5 carries accountName, p6
        // accountBankName and p7 accountNum.
        putUrlSubjoin("p1", pin);
        putUrlSubjoin("p2", token);
        putUrlSubjoin("p3", orderId);
        putUrlSubjoin("p4", bankName);
        putUrlSubjoin("p5", accountName);
        putUrlSubjoin("p6", accountBankName);
        putUrlSubjoin("p7", accountNum);
        putUrlSubjoin("p8", phoneNum);
    }

    @Override
    void setUrl() {
        this.mUrl = HttpUrls.CANCEL_ORDER;
    }
}
