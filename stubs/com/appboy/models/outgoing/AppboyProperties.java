// Stand-in for the Appboy SDK's event properties, which no registry here serves.
package com.appboy.models.outgoing;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppboyProperties {
    private final Map<String, Object> mProperties = new LinkedHashMap<>();

    public void addProperty(String key, Object value) {
        mProperties.put(key, value);
    }

    public Object get(String key) {
        return mProperties.get(key);
    }
}
