// Stand-in for the Appboy (Braze) SDK, which no registry here serves: it records what it is given and sends nothing.
package com.appboy;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.appboy.models.outgoing.AppboyProperties;

import java.util.ArrayList;
import java.util.List;

public class Appboy {
    private static final Appboy INSTANCE = new Appboy();

    private final List<Pair<String, AppboyProperties>> mEvents = new ArrayList<>();
    private String mUserId;
    private String mSessionActivity;

    public static Appboy getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void changeUser(String userId) {
        mUserId = userId;
    }

    public synchronized void logCustomEvent(String eventName, AppboyProperties properties) {
        mEvents.add(Pair.create(eventName, properties));
    }

    /** A session belongs to the activity that opened it; the next activity's open comes before the last one's close. */
    public synchronized void openSession(Activity activity) {
        mSessionActivity = activity.getClass().getName();
    }

    public synchronized void closeSession(Activity activity) {
        if (activity.getClass().getName().equals(mSessionActivity)) mSessionActivity = null;
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized List<Pair<String, AppboyProperties>> getLoggedEvents() {
        return new ArrayList<>(mEvents);
    }

    public synchronized String getSessionActivity() {
        return mSessionActivity;
    }
}
