/*
 * Turns HTTP response bodies into JSON, hands them to overridable hooks, and can cache the raw
 * body on disk; the network work itself comes from HttpTaskRunner. parse calls parseData when
 * responseSuccess holds and parseErrorData otherwise. Any exception from those hooks goes to
 * parseExceptVariablesData. Only a body that parseData accepted is stored, under a key from
 * makeCacheFileName. saveFile passes non-null download streams to the saveFileToLocal hook, which
 * subclasses such as TDownloadFile override. The hooks do nothing here, so real behaviour comes
 * from subclasses.
 */
package jd.cdyjy.overseas.market.indonesia.http.local.protocol;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.cache.StringCacheHelper;
import jd.cdyjy.overseas.market.indonesia.http.local.HttpTaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口动作类
 */
public class TBaseProtocol extends HttpTaskRunner
{
    public static final int ERROR_INTERNAL_NET_WORK = 112;

    public int code; //返回码
    public String msg; // 状态描述

    public TBaseProtocol()
    {
        // Requests default to GET; a subclass may change mMethod after this constructor has run.
        mMethod = "GET";
    }

    @Override
    protected void buildUrl()
    {
        return;
    }

    public boolean responseSuccess()
    {
        // Success is judged only by mOpCode being 0; the code and msg fields are not consulted
        // here.
        return mOpCode == 0 ? true:false;
    }

    @Override
    public void reset()
    {
        super.reset();
        // code and msg go back to -1 and null, so values from an earlier response don't survive
        // when the object is reused.
        code = -1;
        msg = null;
    }

    @Override
    public void putUrlSubjoins()
    {
        return;
    }

    @Override
    public void parse(String responseContent) throws JSONException
    {
        if (!TextUtils.isEmpty(responseContent))
        {
            // A body that is not valid JSON throws JSONException here, outside the try below, so
            // it reaches the caller and neither hook nor cache runs; an empty or null body skips
            // everything.
            JSONObject obj = new JSONObject(responseContent);
            // Any exception from parseData or parseErrorData is caught here and handed to
            // parseExceptVariablesData. Only a body that succeeded and parsed is cached afterwards.
            boolean parsed = false;
            try
            {
                if (obj != null && responseSuccess())
                {
                    parseData(obj);
                    parsed = true;
                }
                else
                    parseErrorData(obj);
            }
            catch (Exception exception)
            {
                parseExceptVariablesData();
            }

            // 缓存接口
            if (mWhetherCache && parsed)
            {
                // The raw response text is cached, not the parsed object.
                StringCacheHelper.putString(App.getInst(), makeCacheFileName(), responseContent);
            }
        }
    }

    /**
     * 下载文件时保存文件
     *
     * @param urlConnection
     * @param inputStream
     * @return 成功返回文件路径，不成功返回 null
     */
    @Override
    public String saveFile(HttpURLConnection urlConnection, InputStream inputStream)
    {
        String filePath = null;
        // A null stream yields null without calling the hook; otherwise the result is whatever
        // saveFileToLocal returns, which is null in this base class.
        if (inputStream != null)
        {
            filePath = saveFileToLocal(urlConnection, inputStream);
        }
        return filePath;
    }

    public void parseData(JSONObject dataJsonObj) throws JSONException
    {
        return;
    }

    public void parseErrorData(JSONObject dataJsonObj) throws JSONException
    {
        return;
    }

    public void parseExceptVariablesData()
    {
        return;
    }

    public String saveFileToLocal(HttpURLConnection urlConnection, InputStream inputStream)
    {
        return null;
    }

    @Override
    public void computerFlow()
    {

        if (null != httpProtocolBuffer)
        {
            String type = ptype;

            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                jsonObject.put("method", mMethod);
                jsonObject.put("requestHeaderSize", requestHeaderSize);
                jsonObject.put("postDateSize", postDateSize);
                jsonObject.put("responseHeaderSize", responseHeaderSize);
                jsonObject.put("responseContentSize", responseContentSize);
                jsonObject.put("http", httpProtocolBuffer.toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Clearing the buffer makes a later call do nothing until httpProtocolBuffer is filled
            // again.
            httpProtocolBuffer = null;
        }
    }

    protected String makeCacheFileName()
    {
        // ctype, when set, takes precedence over ptype as the key prefix. Example: ctype "list"
        // with query "p=1&cert=x" gives "list_p=1". An empty type or an empty remaining query
        // gives null.
        String type = ptype;
        if (ctype != null)
        {
            type = ctype;
        }
        String tmp = urlSubjoin();

        // 移除易变Key
        tmp = removeVariablyKey(tmp);

        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(tmp))
        {
            return String.format("%s_%s", type, tmp);
        }
        else
        {
            return null;
        }

    }

    /**
     * 删除易变的Key
     *
     * @param content
     * @return
     */
    private String removeVariablyKey(String content)
    {
        if (!TextUtils.isEmpty(content))
        {
            // Example: "a=1&cert=x&aid=2&b=3" keeps "a=1" and "b=3" and rejoins them as "a=1&b=3".
            // Matching is by prefix, so "certX=1" is kept while any "cert=" or "aid=" pair is
            // dropped.
            String[] vals = content.split("&");
            if (vals != null)
            {
                StringBuffer sb = new StringBuffer();
                for (String string : vals)
                {
                    if (string.startsWith("cert=") || string.startsWith("aid="))
                    {
                        continue;
                    }
                    else
                    {
                        sb.append(string).append("&");
                    }
                }
                if (sb.length() > 0)
                {
                    // Removes the '&' left after the last kept pair; if every pair was dropped,
                    // the result is an empty string.
                    sb.deleteCharAt(sb.length() - 1);
                }

                return sb.toString();
            }
        }

        return null;
    }
}
