/*
 * Submits a buy-now order: putParams stores nine values, and putUrlSubjoins passes them under keys
 * p1 to p10 with no p6. The verification code p8 is the only value that can be left out. Until
 * putParams runs, the fields hold Java defaults, null and 0.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import android.text.TextUtils;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySubmitOrder;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class SubmitSuperBuyNow extends AbstractStringRequest<EntitySubmitOrder> {
    // 用户登录后，会在服务端生成一个token唯一值。登录状态必传
    private String p1;
    // 使用红包传红包主键id，没有则传""
    private String p2;
    // 发票信息，没有则传""
    private String p3;
    // 收货地址ID 必传
    private long p4;
    // 支付方式ID 必传
    private int p5;
    // 客户端来源
    private int p7;
    // 验证码，为空时不传
    private String p8;
    // 商品 skuId
    private long p9;
    // 商品数量
    private int p10;

    public SubmitSuperBuyNow(RequestListener<EntitySubmitOrder> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    public void putParams(String p1, String p2, String p3, long p4, int p5, int p7, String p8, long p9, int p10) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.p7 = p7;
        this.p8 = p8;
        this.p9 = p9;
        this.p10 = p10;
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
        putUrlSubjoin("p5", p5);
        putUrlSubjoin("p7", p7);
        putUrlSubjoin("p9", p9);
        putUrlSubjoin("p10", p10);
        // TextUtils.isEmpty is true for both null and "", so either one drops p8 entirely; a code
        // such as "4821" is added last, after p10.
        if(!TextUtils.isEmpty(p8)) {
            putUrlSubjoin("p8", p8);
        }
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SUBMIT_SUPER_ORDER;
    }
}
