// Stand-in for the AppsFlyer attribution SDK, which no registry here serves: it records what it is given and sends nothing.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Map<String, Object> mProperties = new HashMap<>();
    private final List<Pair<String, Map<String, Object>>> mEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void setCurrencyCode(String currency) {
        mProperties.put("currency", currency);
    }

    public synchronized void setUseHTTPFalback(boolean useHttp) {
        mProperties.put("use_http_fallback", useHttp);
    }

    public synchronized void setAndroidIdData(String androidId) {
        mProperties.put("android_id", androidId);
    }

    public synchronized void setImeiData(String imei) {
        mProperties.put("imei", imei);
    }

    /**
     * Only the dev key is kept and the application is ignored; the real SDK starts its tracking
     * with both.
     */
    public synchronized void startTracking(Application application, String devKey) {
        mProperties.put("dev_key", devKey);
    }

    public synchronized void setUserEmails(AppsFlyerProperties.EmailsCryptType cryptType, String... emails) {
        mProperties.put("emails_crypt_type", cryptType);
        mProperties.put("user_emails", Arrays.asList(emails));
    }

    /** Records the link the activity was opened with, if any. */
    public synchronized void sendDeepLinkData(Activity activity) {
        Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (data != null) mProperties.put("deep_link", data.toString());
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        mEvents.add(Pair.create(eventName, eventValues));
    }

    public synchronized Object getProperty(String key) {
        return mProperties.get(key);
    }

    /** The tracked events in order: name and values. */
    public synchronized List<Pair<String, Map<String, Object>>> getTrackedEvents() {
        return new ArrayList<>(mEvents);
    }
}
