/*
 * Looks up link information as EntitySearchLink from HttpUrls.SEARCH_LINK. Its two string values
 * arrive only through setArgs, since there is no putParams.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchLink;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 查询外部连接信息
 */
public class RequestSearchLink extends AbstractStringRequest<EntitySearchLink> {
	private String p1, p3;

	public RequestSearchLink(RequestListener<EntitySearchLink> listener, ErrorRequestListener<Exception> errListener) {
		super(listener, errListener);
	}

	@Override
	void putUrlSubjoins() {
		putUrlSubjoin("p1", p1);
		putUrlSubjoin("p3", p3);
	}

	@Override
	void setUrl() {
		mUrl = HttpUrls.SEARCH_LINK;
	}

	/**
	 * Reads args[0] into p1 and args[1] into p3, then hands the full array to super.setArgs. Fewer
	 * than two elements throws ArrayIndexOutOfBoundsException, and a non-String throws
	 * ClassCastException.
	 */
	@Override
	public void setArgs(Object... args) {
		p1 = (String) args[0];
		p3 = (String) args[1];
		super.setArgs(args);
	}
}
