/*
 * Builds the buy-now order submission for HttpUrls.BUY_NOW_SUBMIT and reads the answer as
 * EntityOrder's subtype EntitySubmitOrder. The fields are private, so putParams is the only way to
 * set them; it copies eleven values, and putUrlSubjoins sends them as p1 to p11. putParams must
 * run first, or the strings go out null and the numbers 0.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import android.text.TextUtils;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySubmitOrder;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class SubmitBuyNow extends AbstractStringRequest<EntitySubmitOrder> {
    /**
     * Sent as p1.
     */
    private String sysToken;
    private String userToken;//p2
    private String red;//p3
    private String invoice;//p4
    private long skuId;//p5
    private int skuCount;//p6
    private long addressId;//p7
    private int payType;//p8
    private String requestCode;//p9
    private int source; // p10;
    private String verifycode;//p11

    public SubmitBuyNow(RequestListener<EntitySubmitOrder> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    /**
     * Each argument is stored unchanged in the field of the same name, with no checks.
     */
    public void putParams(String sysToken, String userToken, String red, String invoice, long skuId, int skuCount, long addressId,
                          int payType, String requestCode, int source, String verifycode) {
        this.sysToken = sysToken;
        this.userToken = userToken;
        this.red = red;
        this.invoice = invoice;
        this.skuId = skuId;
        this.skuCount = skuCount;
        this.addressId = addressId;
        this.payType = payType;
        this.requestCode = requestCode;
        this.source = source;
        this.verifycode = verifycode;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.BUY_NOW_SUBMIT;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", sysToken);
        putUrlSubjoin("p2", userToken);
        putUrlSubjoin("p3", red);
        putUrlSubjoin("p4", invoice);
        putUrlSubjoin("p5", skuId);
        putUrlSubjoin("p6", skuCount);
        putUrlSubjoin("p7", addressId);
        putUrlSubjoin("p8", payType);
        putUrlSubjoin("p9", requestCode);
        putUrlSubjoin("p10", source);
        // TextUtils.isEmpty is true for null or a zero-length string, so p11 is added only when a
        // code is present. A request without one carries just p1 to p10. Every other parameter is
        // added even when it is null or 0.
        if (!TextUtils.isEmpty(verifycode)) {
            putUrlSubjoin("p11", verifycode);
        }
    }

}
