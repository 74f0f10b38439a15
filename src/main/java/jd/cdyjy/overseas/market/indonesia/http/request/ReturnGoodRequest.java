/*
 * Files a return for a dispute, expecting EntityBase from HttpUrls.RETURN_GOOD. Callers assign the
 * public fields directly. putUrlSubjoins then maps token, pin, disputeid, shipCompany, shipCode
 * and date to keys p1 through p6, in that order.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 申请退货接口
 */
public class ReturnGoodRequest extends AbstractStringRequest<EntityBase> {
	public String token;
	public String pin;
	/**
	 * A long, so it is sent as 0 when never assigned.
	 */
	public long disputeid;
	public String shipCompany;
	public String shipCode;
	public String date;

	public ReturnGoodRequest(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errListener) {
		super(listener, errListener);
	}

	@Override
	void setUrl() {
		this.mUrl = HttpUrls.RETURN_GOOD;
	}

	@Override
	void putUrlSubjoins() {
		putUrlSubjoin("p1", token);
		putUrlSubjoin("p2", pin);
		putUrlSubjoin("p3", disputeid);
		putUrlSubjoin("p4", shipCompany);
		putUrlSubjoin("p5", shipCode);
		putUrlSubjoin("p6", date);
	}
}
