/*
 * Fetches the account balance from HttpUrls.GET_BANLANCE and parses the reply as EntityGetBalance.
 * This class adds no parameters of its own.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGetBalance;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 获得指定用户的余额信息
 */
public class GetAccountBalance extends AbstractStringRequest<EntityGetBalance> {

    public GetAccountBalance(RequestListener<EntityGetBalance> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void setUrl() {
        this.mUrl = HttpUrls.GET_BANLANCE;
    }

    @Override
    void putUrlSubjoins() {
    }
}
