/*
 * Bridges local broadcasts to a callback: the receiver forwards every intent it gets to the
 * FragmentShoppingCartLocalReciver given at construction, and notifyUpdateUI builds and sends such
 * a broadcast. The sender tags the intent with ACTION, puts EVENT_UPDATE_UI under KEY_EVENT and
 * the caller's Bundle under KEY_VALUE. A listener registered for ACTION with the same
 * LocalBroadcastManager reads those keys back, and the broadcast stays inside the app process.
 */
package jd.cdyjy.overseas.market.indonesia.ui.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 *  <p>
 *  ShoppingCartFragment 界面广播接收器
 */
public final class ShoppingCartBCLocaLight extends BroadcastReceiver {

    /**
     * Receives every broadcast; onReceive calls it with no null check, so a null value makes
     * onReceive throw.
     */
    FragmentShoppingCartLocalReciver mReciver;

    public ShoppingCartBCLocaLight(FragmentShoppingCartLocalReciver reciver) {
        mReciver = reciver;
    }

    /**
     * Extra keys shared by sender and listener; notifyUpdateUI fills only KEY_EVENT and KEY_VALUE.
     */
    public final static String KEY_EVENT = "key";
    public final static String KEY_EVENT_ID = "key.id";
    public final static String KEY_VALUE = "value";
    public final static String KEY_VALUE2 = "value2";
    public final static String KEY_VALUE3 = "value3";
    public final static String KEY_VALUE4 = "value4";
    public final static String KEY_MSG = "key.msg";
    public final static String KEY_RESULT = "key.result";

    /**
     * Each nonzero result code is a separate bit: 1, 2 and 4.
     */
    public final static int RESULT_DEFAULT = 0x000;
    public final static int RESULT_OK = 0x001;
    public final static int RESULT_FAILURE = 0x002;
    public final static int RESULT_NO_DATA = 0x004;

    public final static String ACTION = "local.notify";
    public final static String EVENT_UPDATE_UI = "updateUi";

    @Override
    public void onReceive(Context context, Intent intent) {
        // No filtering by action or event happens here: every intent goes straight to the
        // callback, which has to inspect KEY_EVENT itself.
        mReciver.onShoppingCartRecive(context, intent);
    }


    /**
     *  发送本地广播通知界面刷新
     */
    public static void notifyUpdateUI(Context context, Bundle value){
        Intent intent = new Intent(ACTION);
        intent.putExtra(KEY_EVENT, EVENT_UPDATE_UI);
        intent.putExtra(KEY_VALUE, value);
        // Only receivers registered with this same LocalBroadcastManager instance, obtained from
        // the given context, get the broadcast.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

}
