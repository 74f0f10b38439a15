/*
 * Lazily builds one shared Gson. instance() uses double-checked locking on a volatile field, and
 * the private constructor, run only once, fills the static Gson that gson() returns.
 */
package jd.cdyjy.overseas.market.indonesia.json;

import com.google.gson.Gson;

/**
 * 单例持有的gson实例
 */
public class JGson
{
    private static Gson mGson;
    private static volatile JGson sJGson;

    private JGson()
    {
        mGson = new Gson();
    }

    public static JGson instance()
    {
        if (sJGson == null)
        {
            synchronized (JGson.class)
            {
                if (sJGson == null)
                {
                    sJGson = new JGson();
                }
            }
        }

        return sJGson;
    }

    public Gson gson()
    {
        return mGson;
    }
}
