/*
 * Converts strings to and from Base64 text with commons-codec; both methods return null for null
 * or empty input and use the platform default charset for getBytes and new String.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.text.TextUtils;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {

    /**
     * 将字符串进行base64 的解码
     * @param str
     * @return
     */
    public static String decode(String str){
        if(!TextUtils.isEmpty(str)){
            return new String(Base64.decodeBase64(str.getBytes()));
        }else
            return null;
    }

    /**
     * 将字符串进行base64 编码
     * @param str
     * @return
     */
    public static String encode(String str){
        if(!TextUtils.isEmpty(str)){
            return new String(Base64.encodeBase64(str.getBytes()));
        }else
            return null;
    }
}
