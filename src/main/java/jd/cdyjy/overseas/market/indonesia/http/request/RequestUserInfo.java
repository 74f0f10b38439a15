/*
 * Fetches a user's information, parsed into UserInfo, from HttpUrls.EMIF. setArgs takes three
 * strings in order, and putUrlSubjoins sends them as p1, p2 and p3.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 获取用户信息
 */
public class RequestUserInfo extends AbstractStringRequest<UserInfo> {
	private String p1, p2, p3;

	public RequestUserInfo(RequestListener<UserInfo> listener, ErrorRequestListener<Exception> errListener) {
		super(listener, errListener);
	}

	@Override
	void putUrlSubjoins() {
		putUrlSubjoin("p1", p1);
		putUrlSubjoin("p2", p2);
		putUrlSubjoin("p3", p3);
	}

	@Override
	void setUrl() {
		mUrl = HttpUrls.EMIF;
	}

	/**
	 * Needs at least three String elements. Each is cast by position, then the whole array is
	 * handed to super.setArgs.
	 */
	@Override
	public void setArgs(Object... args) {
		p1 = (String) args[0];
		p2 = (String) args[1];
		p3 = (String) args[2];
		super.setArgs(args);
	}
}
