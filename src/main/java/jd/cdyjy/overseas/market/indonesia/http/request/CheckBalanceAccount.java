/*
 * Asks HttpUrls.QUERY_BALANCE_ACCOUNT_EXIST whether a balance account exists and parses the reply
 * as EntityQueryPayAccount. The class supplies no parameters of its own.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityQueryPayAccount;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 查询用户余额账户是否存在
 */
public class CheckBalanceAccount extends AbstractStringRequest<EntityQueryPayAccount> {

    public CheckBalanceAccount(RequestListener<EntityQueryPayAccount> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.QUERY_BALANCE_ACCOUNT_EXIST;
    }

    @Override
    void putUrlSubjoins() {

    }
}
