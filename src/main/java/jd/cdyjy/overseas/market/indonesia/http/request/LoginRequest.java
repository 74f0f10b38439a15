/*
 * Sends a login request. putParams stores user name, password, key version, IP and device id.
 * putUrlSubjoins passes them to putUrlSubjoin under short keys.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityLogin;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class LoginRequest extends AbstractStringRequest<EntityLogin> {

	private String u;
	private String p;
	private String v;
	private String ip;
	private String deviceId;

	public LoginRequest(RequestListener<EntityLogin> listener, ErrorRequestListener<Exception> errorListener) {
		super(listener, errorListener);
	}

	/**
	 * Call before the parameters are collected. Each field left unset stays null and is passed as
	 * null.
	 */
	public void putParams(String userName, String password, String keyVersion, String ip, String deviceId) {
		this.u = userName;
		this.p = password;
		this.v = keyVersion;
		this.ip = ip;
		this.deviceId = deviceId;
	}

	@Override
	void putUrlSubjoins() {
		//叠加参数
		putUrlSubjoin("u", u);
		putUrlSubjoin("p", p);
		putUrlSubjoin("v", v);
		putUrlSubjoin("ip", ip);
		// The deviceId field goes out under the key d, not its field name.
		putUrlSubjoin("d", deviceId);
	}

	@Override
	void setUrl() {
		// The address is a literal string here instead of a value from HttpUrls, as the other
		// requests use.
		mUrl = "https://passport.market.example/api/login?";
	}
}
