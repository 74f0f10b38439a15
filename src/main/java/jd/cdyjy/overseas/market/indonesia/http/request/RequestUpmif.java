/*
 * Sends a user's profile for update, expecting an EntityBase reply from HttpUrls.UPMIF. setArgs
 * keeps the UserInfo passed as its first argument. putUrlSubjoins later reads token, pin and the
 * profile fields of user.data into keys p2 through p19, so setArgs must come first.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 设置用户信息
 */
public class RequestUpmif extends AbstractStringRequest<EntityBase> {
	/**
	 * Set only by setArgs and null until then, so putUrlSubjoins would throw NullPointerException
	 * on user.token.
	 */
	private UserInfo user;

	public RequestUpmif(RequestListener<EntityBase> listener, ErrorRequestListener<Exception> errListener) {
		super(listener, errListener);
	}

	@Override
	void putUrlSubjoins() {
		putUrlSubjoin("p2", user.token);
		putUrlSubjoin("p3", user.pin);
		// From here on user.data must also be non-null. Each profile field maps to a fixed key,
		// from phone at p4 through address2 at p19.
		putUrlSubjoin("p4", user.data.phone);
		putUrlSubjoin("p5", user.data.email);
		putUrlSubjoin("p6", user.data.firstName);
		putUrlSubjoin("p7", user.data.lastName);
		putUrlSubjoin("p8", user.data.birthday);
		putUrlSubjoin("p9", user.data.avatarImg);
		putUrlSubjoin("p10", user.data.nickname);
		putUrlSubjoin("p11", user.data.gender);
		putUrlSubjoin("p12", user.data.countryId);
		putUrlSubjoin("p13", user.data.districtId);
		putUrlSubjoin("p14", user.data.cityId);
		putUrlSubjoin("p15", user.data.provinceId);
		putUrlSubjoin("p16", user.data.zip);
		putUrlSubjoin("p17", user.data.countryENShort);
		putUrlSubjoin("p18", user.data.address1);
		putUrlSubjoin("p19", user.data.address2);
	}

	@Override
	void setUrl() {
		mUrl = HttpUrls.UPMIF;
	}

	/**
	 * The cast throws ClassCastException if args[0] is not a UserInfo.
	 */
	@Override
	public void setArgs(Object... args) {
		this.user = (UserInfo) args[0];
		super.setArgs(args);
	}

	public static String TAG = RequestUpmif.class.getSimpleName();

}
