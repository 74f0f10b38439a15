/*
 * Subscribes its owner to app-local broadcasts with action "local.notify" through
 * LocalBroadcastManager. The constructor creates the receiver with a reference back to this helper
 * and registers it at once. Received intents are passed through onLocalLightweightNotify to the
 * owner's BaseHelpInterface. The owner must call unregisterLocalNotifyReceiver when it is
 * destroyed.
 */
package jd.cdyjy.overseas.market.indonesia.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BaseHelper {

    private Context mContext;

    private BCLocaLightweight mNotifyDataChangedBroadcast;// 监听本地通知

    private BaseHelpInterface mHelperInterface;

    public BaseHelper(Context context, BaseHelpInterface baseHelpInterface) {
        mContext = context;
        mHelperInterface = baseHelpInterface;
        // The receiver is given this helper so that it can pass intents to
        // onLocalLightweightNotify.
        mNotifyDataChangedBroadcast = new BCLocaLightweight(this);
        registerLocalNotifyReceiver();
    }

    /**
     * 注册单项通知广播
     */
    private void registerLocalNotifyReceiver() {
        // Unregistering first means that a repeated registration cannot leave the receiver
        // registered twice.
        unregisterLocalNotifyReceiver();
        // Any failure is swallowed, so a registration error leaves the owner without notifications
        // and produces no error.
        try {
            IntentFilter notifyDataChangedIntentFilter = new IntentFilter();
            notifyDataChangedIntentFilter.addAction("local.notify");
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
            lbm.registerReceiver(mNotifyDataChangedBroadcast, notifyDataChangedIntentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * 注销单项通知广播
     */
    public void unregisterLocalNotifyReceiver() {
        // Also runs before the first registration; any exception, such as one for a receiver that
        // was never registered, is ignored.
        try {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
            lbm.unregisterReceiver(mNotifyDataChangedBroadcast);
        } catch (Exception e) {
        }
    }

    /**
     * 本地（单设备中app级别）的通知回调机制
     * 
     * @param intent
     */
    public void onLocalLightweightNotify(Intent intent) {
        mHelperInterface.onLocalLightweightNotify(intent);
    }

}
