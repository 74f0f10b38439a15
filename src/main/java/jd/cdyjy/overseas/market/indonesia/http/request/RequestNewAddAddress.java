/*
 * Creates a new address at HttpUrls.EADD: setArgs unpacks eighteen positional arguments into p1 to
 * p18 with fixed types, and putUrlSubjoins sends all eighteen under those names in numeric order,
 * with the reply parsed as EntityAdr.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import android.text.TextUtils;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAdr;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 新增地址
 */
public class RequestNewAddAddress extends AbstractStringRequest<EntityAdr> {
    public RequestNewAddAddress(RequestListener<EntityAdr> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    /**
     * p18 is declared before p17, but setArgs fills them by index and putUrlSubjoins sends them by
     * number, so the declaration order has no effect.
     */
    private String p1, p2, p3, p5, p6, p7, p8, p9, p14, p15, p18, p17;
    private long p4;
    private int p10, p11, p12, p13;
    private boolean p16;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);
        putUrlSubjoin("p5", p5);
        putUrlSubjoin("p6", p6);
        putUrlSubjoin("p7", p7);
        putUrlSubjoin("p8", p8);
        putUrlSubjoin("p9", p9);
        putUrlSubjoin("p10", p10);
        putUrlSubjoin("p11", p11);
        putUrlSubjoin("p12", p12);
        putUrlSubjoin("p13", p13);
        putUrlSubjoin("p14", p14);
        putUrlSubjoin("p15", p15);
        putUrlSubjoin("p16", p16);
        putUrlSubjoin("p17", p17);
        putUrlSubjoin("p18", p18);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.EADD;
    }

    /**
     * Zero-based positions 3 and 15 must be a Long and a Boolean, and positions 9 to 12 must be
     * Integers; a wrong boxed type throws ClassCastException before super.setArgs runs.
     */
    @Override
    public void setArgs(Object... args) {
        this.p1 = ((String) args[0]);
        this.p2 = ((String) args[1]);
        this.p3 = ((String) args[2]);
        this.p4 = ((long) args[3]);
        this.p5 = ((String) args[4]);
        this.p6 = ((String) args[5]);
        this.p7 = ((String) args[6]);
        this.p8 = ((String) args[7]);
        this.p9 = ((String) args[8]);
        this.p10 = ((int) args[9]);
        this.p11 = ((int) args[10]);
        this.p12 = ((int) args[11]);
        this.p13 = ((int) args[12]);
        this.p14 = ((String) args[13]);
        this.p15 = ((String) args[14]);
        this.p16 = ((boolean) args[15]);
        // TextUtils.isEmpty is true for both null and empty strings, so a null at args[16] is sent
        // as an empty string, while args[17] is copied unchanged.
        if (!TextUtils.isEmpty((String) args[16])) {
            this.p17 = ((String) args[16]);
        } else {
            this.p17 = "";
        }
        this.p18 = ((String) args[17]);
        super.setArgs(args);
    }
}
