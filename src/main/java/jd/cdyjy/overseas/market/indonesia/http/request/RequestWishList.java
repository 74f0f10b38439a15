/*
 * Loads the wish list as EntityWishList from HttpUrls.WISH_LIST. putParams stores numbered values,
 * a pin, and province and city ids. putUrlSubjoins sends them under p1 to p7 plus a literal "pin"
 * key.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityWishList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 收藏列表
 *
 */
public class RequestWishList extends AbstractStringRequest<EntityWishList> {
	private String p1, p2, pin;
	private int p3, p4, p6, p7;
	private long p5;

	public RequestWishList(RequestListener<EntityWishList> listener, ErrorRequestListener<Exception> errListener) {
		super(listener, errListener);
	}

	/**
	 * provinceID is stored as p6 and cityID as p7. p5 is a long while p3 and p4 are ints, and all
	 * default to 0 if this is never called.
	 */
	public void putParams(String p1, String p2, int p3, int p4, long p5, String pin, int provinceID, int cityID) {
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.p5 = p5;
		this.pin = pin;
		this.p6 = provinceID;
		this.p7 = cityID;
	}

	@Override
	void putUrlSubjoins() {
		putUrlSubjoin("p1", p1);
		putUrlSubjoin("p2", p2);
		putUrlSubjoin("p3", p3);
		putUrlSubjoin("p4", p4);
		putUrlSubjoin("p5", p5);
		// Unlike the other values, the pin goes out under the key "pin" itself, placed between p5
		// and p6.
		putUrlSubjoin("pin", pin);
		putUrlSubjoin("p6", p6);
		putUrlSubjoin("p7", p7);
	}

	@Override
	void setUrl() {
		mUrl = HttpUrls.WISH_LIST;
	}
}
