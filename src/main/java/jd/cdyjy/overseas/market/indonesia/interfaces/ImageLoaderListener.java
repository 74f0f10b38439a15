/*
 * Callback pair for one image load: the bitmap on success, a message on failure.
 */
package jd.cdyjy.overseas.market.indonesia.interfaces;

import android.graphics.Bitmap;

public interface ImageLoaderListener
{
	public void onResponse(Bitmap bitmap);

	public void onErrorResponse(String errMsg);
}
