/*
 * Fetches the order count as EntityOrderNumber, sending a uid and a token through putUrlSubjoin to
 * HttpUrls.GET_ORDER_NUM.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderNumber;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 获取订单数量
 */
public class RequestOrderNumber extends AbstractStringRequest<EntityOrderNumber> {
	private String p1, p2;

	public RequestOrderNumber(RequestListener<EntityOrderNumber> listener, ErrorRequestListener<Exception> errListener) {
		super(listener, errListener);
	}

	/**
	 * The arguments come token first, but storage is reversed: uid becomes p1 and token p2. So
	 * putParams("t", "u") sends p1=u and p2=t.
	 */
	public void putParams(String token, String uid) {
		p1 = uid;
		p2 = token;
	}

	@Override
	void putUrlSubjoins() {
		putUrlSubjoin("p1", p1);
		putUrlSubjoin("p2", p2);
	}

	@Override
	void setUrl() {
		mUrl = HttpUrls.GET_ORDER_NUM;
	}
}
