/*
 * Requests address location data. The constructor fills the defaults: the current country id from
 * LanguageUtils and index 1. putUrlSubjoins then sends these as p3 and p4, and setUrl takes the
 * address from HttpUrls.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityLocations;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;

public class LocationRequest extends AbstractStringRequest<EntityLocations> {
	/**
	 * Public, so a caller can replace the country id set in the constructor before the parameters
	 * are collected.
	 */
	public long id;
	public int index;

	public LocationRequest(RequestListener<EntityLocations> listener, ErrorRequestListener<Exception> errorListener) {
		super(listener, errorListener);
		// Read once here. A country change after construction is not picked up unless id is set
		// again.
		id = LanguageUtils.getCurrentCountryId();
		index = 1;
	}

	@Override
	void putUrlSubjoins() {
		//叠加参数
		putUrlSubjoin("p3", id);
		putUrlSubjoin("p4", index);
	}

	@Override
	void setUrl() {
		mUrl = HttpUrls.ADRSLV;
	}
}
