/*
 * Abstract base for the app's activities. In onCreate it builds a BaseHelper for local
 * notifications and a BaseUIHelper for dialogs, toasts and navigation, adds itself to AppConfig
 * and registers a receiver for system connectivity broadcasts; onDestroy undoes each of these.
 * Each connectivity broadcast calls the subclass's onNetworkChanged, then every added listener. It
 * then compares the network type, IP, BSSID and SSID with the last recorded values and, on a
 * difference, has NetUtils refresh its network parameters. An Appboy session is opened in onStart
 * and closed in onStop.
 */
package jd.cdyjy.overseas.market.indonesia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.appboy.Appboy;

import java.lang.reflect.Field;
import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBarActivity;

public abstract class BaseActivity extends NavigationBarActivity implements BaseHelpInterface {

    /**
     * Both helpers are assigned in onCreate, so the methods below that delegate to them work only
     * after onCreate has run.
     */
    BaseHelper mBaseHelper;
    BaseUIHelper mBaseUIHelper;
    /**
     * Listeners are called in the order they were added, on each connectivity broadcast.
     */
    private ArrayList<ConnectivityChangeListener> mConnectivityChangeListeners = new ArrayList<ConnectivityChangeListener>();

    private ConnectivityReceiver mConnectivityReceiver;
    /**
     * Baseline from the previous check; its type starts null, so the first broadcast never reports
     * a change but does record a baseline.
     */
    private NetworkInfo mCurrentConnectedNetworkInfo = new NetworkInfo();// 当前连接的网络信息
    /**
     * Reused on every check to hold the latest reading, which is compared against the baseline.
     */
    private NetworkInfo mNowNetworkInfo = new NetworkInfo();// 当前网络信息

    /**
     * 添加网络变化监听
     * 
     * @param listener
     */
    public void setNetworkConnectivityListener(ConnectivityChangeListener listener) {
        // No duplicate check: a listener added twice is called twice per broadcast.
        mConnectivityChangeListeners.add(listener);
    }

    /**
     * 移除网络变化监听
     * 
     * @param listener
     */
    public void removeNetworkConnectivityListner(ConnectivityChangeListener listener) {
        // ArrayList.remove drops only the first matching entry; a listener that is not in the list
        // is ignored.
        mConnectivityChangeListeners.remove(listener);
    }

    /**
     * 注册广播接收器
     */
    private void registerNetworkListener() {
        IntentFilter intentFiter = new IntentFilter();
        // 监听网络广播
        intentFiter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // Must be paired with the unregisterReceiver call in onDestroy, or the receiver would keep
        // a reference to this activity.
        registerReceiver(mConnectivityReceiver, intentFiter);
    }

    /** 网络信息 */
    public class NetworkInfo {
        public NetUtils.NetType mNetType;
        public String IP = null;// 当前IP
        public String BSSID = null;// 当前网络连接的BSSID
        public String SSID = null;// 当前网络连接的SSID

        /**
         * 清空已有的网络信息
         */
        public void clear() {
            mNetType = null;
            IP = null;
            BSSID = null;
            SSID = null;
        }

        /**
         * 根据当前的网络连接类型，获取IP,BSSID,SSID
         */
        public void obtainNetworkInfo() {
            // The three values are reset first, so a null type, a type matching neither branch or
            // a null WifiInfo all leave them null; mNetType must be set before this is called.
            IP = null;
            BSSID = null;
            SSID = null;
            if (mNetType != null) {
                if (2 == mNetType.summaryType) {// 移动网络
                    // On mobile only the IP is filled; BSSID and SSID stay null.
                    IP = NetUtils.getIPAddress();
                } else if (1 == mNetType.summaryType) {// WIFI
                    WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    if (wifiInfo != null) {
                        IP = NetUtils.intToIp(wifiInfo.getIpAddress());
                        BSSID = wifiInfo.getBSSID();
                        SSID = wifiInfo.getSSID();
                    }
                }
            }
        }
    }

    protected void onStart() {
        super.onStart();
        // Paired with closeSession in onStop, so a session spans each start/stop cycle.
        Appboy.getInstance(this).openSession(this);
    }

    protected void onStop() {
        super.onStop();
        Appboy.getInstance(this).closeSession(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseHelper registers its local notification receiver in its constructor, so this
        // activity can receive notifications from this point on.
        mBaseHelper = new BaseHelper(this, this);
        mBaseUIHelper = new BaseUIHelper(this, getSupportFragmentManager(), this);
        AppConfig.getInst().addActivity(this);
        // Created before registration; onDestroy unregisters it only when it is non-null.
        mConnectivityReceiver = new ConnectivityReceiver();
        registerNetworkListener();
    }

    protected void onDestroy() {
        // Releases the local receiver and the AppConfig entry before the framework tears the
        // activity down.
        mBaseHelper.unregisterLocalNotifyReceiver();
        AppConfig.getInst().removeActivity(this);
        if (mConnectivityReceiver != null) {
            unregisterReceiver(mConnectivityReceiver);
        }
        super.onDestroy();
    }

    public void onProgressDialogCancel() {
    }

    public void onProgressDialogDismiss() {
    }

    /**
     * 本地（单设备中app级别）的通知回调机制
     * 
     * @param intent
     */
    public void onLocalLightweightNotify(Intent intent) {
        String key = intent.getStringExtra("key");
        // 关闭当前activity
        if (!TextUtils.isEmpty(key) && key.equals("finish")) {
            this.finish();
            AppConfig.getInst().removeActivity(this);
        }
        // For both keys, a missing or empty "value" extra is ignored and nothing is shown.
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("notify_update_download_apk_fail")) {
                String value = intent.getStringExtra("value");
                if (!TextUtils.isEmpty(value)) {
                    showMessage(value);
                }
            } else if (key.equals("notify_nomore_space_download_apk")) {
                String value = intent.getStringExtra("value");
                if (!TextUtils.isEmpty(value)) {
                    DialogFactory.showAlrmDialog(this, getString(R.string.dialog_alarm_tip_title), value,
                            getString(R.string.dialog_alarm_tip_ok_btn));
                }
            }
        }
    }

    protected void onPause() {
        super.onPause();
        if (mBaseUIHelper != null) {
            mBaseUIHelper.cancelMessage();
        }
    }

    /**
     * 跳转页面
     * 
     * @param pClass
     */
    public void openActivity(Class<?> pClass) {
        // A null bundle means the intent carries no extras.
        openActivity(pClass, null);
    }

    /**
     * 跳转页面
     * 
     * @param pClass
     * @param pBundle
     */
    public void openActivity(final Class<?> pClass, final Bundle pBundle) {
        mBaseUIHelper.openActivity(pClass, pBundle);
    }

    /**
     * 跳转页面
     * 
     * @param pAction
     */
    public void openActivity(final String pAction) {
        mBaseUIHelper.openActivity(pAction);
    }

    /**
     * 跳转页面
     * 
     * @param pAction
     * @param pBundle
     */
    public void openActivity(final String pAction, final Bundle pBundle) {
        mBaseUIHelper.openActivity(pAction, pBundle);
    }

    /**
     * 显示 链接网络对话框
     */
    public void showProgressDialog() {
        mBaseUIHelper.showProgressDialog();
    }

    /**
     * 显示 链接网络对话框
     * 
     * @param isCancelable
     */
    public void showProgressDialog(boolean isCancelable) {
        mBaseUIHelper.showProgressDialog(isCancelable);
    }

    /**
     * 取消对话框
     */
    public void dismissProgressDialog() {

        mBaseUIHelper.dismissProgressDialog();
    }

    /**
     * 提示信息
     * 
     * @param msgStr
     */
    public void showMessage(final String msgStr) {
        mBaseUIHelper.showMessage(msgStr);
    }

    /**
     * 提示信息
     * 
     * @param msgRes
     */
    public void showMessage(final int msgRes) {
        mBaseUIHelper.showMessage(msgRes);
    }

    /**
     * 提示信息
     * 
     * @param isPositive
     * @param msgRes
     */
    public void showMessage(final boolean isPositive, final int msgRes) {
        mBaseUIHelper.showMessage(isPositive, msgRes);
    }

    /**
     * 提示信息
     * 
     * @param isPositive 用来判断是否是好的提示，true对应的是一个勾勾的logo ， false 是一个x的logo
     * @param msgStr
     */
    public void showMessage(final boolean isPositive, final String msgStr) {
        mBaseUIHelper.showMessage(isPositive, msgStr);
    }

    /**
     * 获取底部navigation bar的高度
     * 
     * @return
     */
    protected int getNavigationBarHeight() {
        // Stays 0 whenever the reflective lookup fails.
        int navigationBarHeight = 0;
        try {
            // The internal dimen class's field holds a resource id; it is read through toString
            // and parseInt and then resolved to pixels. Any exception along the way is only
            // printed.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("navigation_bar_height");
            int id = Integer.parseInt(field.get(o).toString());
            navigationBarHeight = this.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return navigationBarHeight;
    }

    // 当前监听到的网络变化
    public class ConnectivityReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // The subclass is called first, then listeners, then the change check; all of these
            // run for every broadcast, whether or not the network actually changed.
            BaseActivity.this.onNetworkChanged();
            for (ConnectivityChangeListener listener : mConnectivityChangeListeners) {
                listener.onNetworkChanged();
            }
            // The baseline is also updated on every call, so the check has to run on each
            // broadcast for later comparisons to stay correct.
            if (checkNetworkWasChanged()) {
                NetUtils.setNetworkEvnParameter();
            }
        }
    }

    /**
     * 网络广播回调接口
     */
    public interface ConnectivityChangeListener {
        void onNetworkChanged();
    }

    /**
     * 检测网络变化
     * 
     * @return true 表示变化
     * @return false 表示没变化
     */
    private boolean checkNetworkWasChanged() {
        // Examples: the first broadcast, with a null baseline type, gives false; a summaryType
        // going from 1 to 2 gives true; the same type with a different non-empty SSID gives true;
        // an empty current IP, BSSID or SSID never counts as a change.
        boolean ret = false;
        mNowNetworkInfo.mNetType = NetUtils.getNetType(BaseActivity.this);
        if (mCurrentConnectedNetworkInfo.mNetType != null) {// 当前没有网络连接,则忽略
            if (mNowNetworkInfo.mNetType.summaryType != mCurrentConnectedNetworkInfo.mNetType.summaryType) {// 网络连接类型变化
                ret = true;
            } else {// 连接类型没变化，则检测IP，BSSID,SSID 信息
                mNowNetworkInfo.obtainNetworkInfo();
                if ((!TextUtils.isEmpty(mNowNetworkInfo.IP) && !mNowNetworkInfo.IP
                        .equals(mCurrentConnectedNetworkInfo.IP))
                        || (!TextUtils.isEmpty(mNowNetworkInfo.BSSID) && !mNowNetworkInfo.BSSID
                                .equals(mCurrentConnectedNetworkInfo.BSSID))
                        || (!TextUtils.isEmpty(mNowNetworkInfo.SSID) && !mNowNetworkInfo.SSID
                                .equals(mCurrentConnectedNetworkInfo.SSID))) {
                    ret = true;
                }
            }
        }
        // Record the current network as the baseline for the next check.
        mCurrentConnectedNetworkInfo.mNetType = mNowNetworkInfo.mNetType;
        // Fresh values are read for the baseline instead of being copied, because when the type
        // changed the current reading's IP, BSSID and SSID were never filled.
        mCurrentConnectedNetworkInfo.obtainNetworkInfo();
        return ret;
    }

    /**
     * 网络变化
     */
    public abstract void onNetworkChanged();

}
