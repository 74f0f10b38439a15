/*
 * Deletes a blank card at HttpUrls.BLANK_CARD_DELETE: setArgs copies four strings into p1 to p4 in
 * order, and putUrlSubjoins sends each under its own name, with an EntityBase reply.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 删除空白卡
 */
public class RequestBlankCardDel extends AbstractStringRequest<EntityBase> {
    public RequestBlankCardDel(RequestListener<EntityBase> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    private String p1, p2, p3, p4;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p4", p4);


    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.BLANK_CARD_DELETE;
    }

    /**
     * Requires four String or null arguments; fields are filled one by one before super.setArgs,
     * so a bad cast at args[2] leaves p1 and p2 already overwritten.
     */
    @Override
    public void setArgs(Object... args) {
        this.p1 = ((String) args[0]);
        this.p2 = ((String) args[1]);
        this.p3 = ((String) args[2]);
        this.p4 = ((String) args[3]);
        super.setArgs(args);
    }
}
