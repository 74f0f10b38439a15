/*
 * Callbacks the helpers make back into their owner: progress dialog dismissed, cancelled by back,
 * and local notifications.
 */
package jd.cdyjy.overseas.market.indonesia.base;

import android.content.Intent;

/**
 * Dialog等回调
 */
public interface BaseHelpInterface {

    public void onProgressDialogCancel();

    public void onProgressDialogDismiss();

    public void onLocalLightweightNotify(Intent intent);

}
