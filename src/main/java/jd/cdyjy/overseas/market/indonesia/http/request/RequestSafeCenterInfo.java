/*
 * Requests safety-center info, parsed as EntitySafetyCenterInfo, from
 * HttpUrls.GET_SAFETY_CENTER_INFO, using a uid and a token set by putParams.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySafetyCenterInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 获取安全中心信息
 */
public class RequestSafeCenterInfo extends AbstractStringRequest<EntitySafetyCenterInfo> {
	private String p1, p2;

	public RequestSafeCenterInfo(RequestListener<EntitySafetyCenterInfo> listener, ErrorRequestListener<Exception> errListener) {
		super(listener, errListener);
	}

	/**
	 * Takes the token first yet stores uid in p1 and token in p2. Call this before putUrlSubjoins,
	 * or both keys carry null.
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
		mUrl = HttpUrls.GET_SAFETY_CENTER_INFO;
	}

}
