/*
 * Fetches the blank card list from HttpUrls.GET_BLANK_CARD_LIST, taking two strings from setArgs
 * as p1 and p2, and parses the reply as EntityBlankCardList.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBlankCardList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class RequestBlankCardList extends AbstractStringRequest<EntityBlankCardList> {
    public RequestBlankCardList(RequestListener<EntityBlankCardList> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    private String p1, p2;

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_BLANK_CARD_LIST;
    }

    /**
     * Reads only args[0] and args[1]; any further arguments are ignored here but still passed on
     * to super.setArgs.
     */
    @Override
    public void setArgs(Object... args) {
        this.p1 = ((String) args[0]);
        this.p2 = ((String) args[1]);
        super.setArgs(args);
    }
}
