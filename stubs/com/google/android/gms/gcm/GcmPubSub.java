// Stand-in for Google Cloud Messaging's topic subscriptions (play-services-gcm), which no registry here serves.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Records the topics subscribed per token; nothing leaves the device. */
public class GcmPubSub {
    private static final GcmPubSub INSTANCE = new GcmPubSub();

    private final Map<String, Set<String>> mTopics = new HashMap<>();

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void subscribe(String token, String topic, Bundle extras) {
        Set<String> topics = mTopics.get(token);
        if (topics == null) mTopics.put(token, topics = new LinkedHashSet<>());
        topics.add(topic);
    }

    public synchronized List<String> getTopics(String token) {
        Set<String> topics = mTopics.get(token);
        return topics == null ? new ArrayList<String>() : new ArrayList<>(topics);
    }
}
