package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;

/**
 * Network state helpers and the shared request timeout.
 */
public class NetUtils {
    private static final int TIMEOUT_WIFI = 10 * 1000;
    private static final int TIMEOUT_MOBILE = 20 * 1000;

    /** Request timeout in ms; setNetworkEvnParameter adapts it to the current network. */
    public static int httpRequestTimeout = TIMEOUT_WIFI;

    /** summaryType: 0 none, 1 WIFI, 2 mobile. */
    public enum NetType {
        NONE(0), WIFI(1), MOBILE(2);

        public final int summaryType;

        NetType(int summaryType) {
            this.summaryType = summaryType;
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return getNetType(context) == NetType.WIFI;
    }

    public static NetType getNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }

    /** Sets the timeout for the network now in use: longer on mobile than on WIFI. */
    public static void setNetworkEvnParameter() {
        httpRequestTimeout = isWifi(App.getInst()) ? TIMEOUT_WIFI : TIMEOUT_MOBILE;
    }

    /** First non-loopback IPv4 address of this device, or "" when there is none. */
    public static String getIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("NetUtils", e);
        }
        return "";
    }

    /** WifiInfo's little-endian int to dotted form, e.g. 0x0100A8C0 -> "192.168.0.1". */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** Opens a connection (after the server setting's rewrite), or returns null when that fails. */
    public static HttpURLConnection getConncetion(Context context, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtils.rewrite(url)).openConnection();
            connection.setConnectTimeout(httpRequestTimeout);
            connection.setReadTimeout(httpRequestTimeout);
            return connection;
        } catch (Exception e) {
            LogUtils.e("NetUtils", e);
            return null;
        }
    }
}
