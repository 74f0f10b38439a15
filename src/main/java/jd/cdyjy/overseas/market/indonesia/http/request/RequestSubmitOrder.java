/*
 * Submits an order and reads the reply as EntitySubmitOrder. putParams stores ten values;
 * putUrlSubjoins always sends the first nine as p1 through p9, while p10 is optional. setUrl
 * points at HttpUrls.SUBMIT_ORDER.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import android.text.TextUtils;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySubmitOrder;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 提交订单
 */
public class RequestSubmitOrder extends AbstractStringRequest<EntitySubmitOrder> {
	private String p1, p2, p3, p4, p7, p9, p10;
	private long p5;
	private int p6, p8;

	public RequestSubmitOrder(RequestListener<EntitySubmitOrder> listener, ErrorRequestListener<Exception> errListener) {
		super(listener, errListener);
	}

	/**
	 * Each argument lands in the field of the same name. p5 is a long and p6 and p8 are ints, so
	 * they go out as 0 if this is never called.
	 */
	public void putParams(String p1, String p2, String p3, String p4, long p5, int p6, String p7, int p8, String p9, String p10) {
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.p5 = p5;
		this.p6 = p6;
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
		putUrlSubjoin("p6", p6);
		putUrlSubjoin("p7", p7);
		putUrlSubjoin("p8", p8);
		putUrlSubjoin("p9", p9);
		// TextUtils.isEmpty is true for both null and "", so in either case the p10 key is left
		// out of the request rather than sent blank.
		if (!TextUtils.isEmpty(p10)) {
			putUrlSubjoin("p10", p10);
		}
	}

	@Override
	void setUrl() {
		mUrl = HttpUrls.SUBMIT_ORDER;
	}

}
