// Stand-in for the native key library, which is not here: it reads the key version and AES key from the setting "market.key" that the server stand-in shares, and holds no key itself.
package jd.cdyjy.overseas.market.indonesia.util;

import android.support.v4.util.Pair;

public class JDNDKToolUtil {
    /** The setting, formatted "<version>:<key>". */
    private static final String KEY = "market.key";

    /** (key version, AES key), or null when the setting is unset. The callers hold it as the support Pair. */
    public static Pair<Integer, String> getRelKey() {
        String value = System.getProperty(KEY);
        if (value == null) {
            return null;
        }
        int colon = value.indexOf(':');
        return Pair.create(Integer.valueOf(value.substring(0, colon)), value.substring(colon + 1));
    }
}
