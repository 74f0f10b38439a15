/*
 * Builds the order-list request, parsed as EntityOrderList. The caller fills five numbered values
 * and a pin through putParams. putUrlSubjoins then passes them under keys p1 to p6, and setUrl
 * targets HttpUrls.ORDER_LIST.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 获取订单列表
 *
 */
public class RequestOrderList extends AbstractStringRequest<EntityOrderList> {
	private String p1, p2, pin;
	private int p3, p4, p5;

	public RequestOrderList(RequestListener<EntityOrderList> listener, ErrorRequestListener<Exception> errListener) {
		super(listener, errListener);
	}

	/**
	 * Call this before putUrlSubjoins runs; otherwise the strings go out as null and the ints as
	 * 0.
	 */
	public void putParams(String p1, String p2, int p3, int p4, int p5, String pin) {
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.p5 = p5;
		this.pin = pin;
	}

	@Override
	void putUrlSubjoins() {
		putUrlSubjoin("p1", p1);
		putUrlSubjoin("p2", p2);
		putUrlSubjoin("p3", p3);
		putUrlSubjoin("p4", p4);
		putUrlSubjoin("p5", p5);
		// The pin field travels under key p6, not under "pin".
		putUrlSubjoin("p6", pin);
	}

	@Override
	void setUrl() {
		mUrl = HttpUrls.ORDER_LIST;
	}
}
