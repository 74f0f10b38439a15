/*
 * Turns an address data object into a string and back using Java object serialization, and stores
 * that string in shared preferences so each user gets a separate entry. The key is the caller's
 * key with the logged-in user's pin appended. To build the string, the serialized bytes are read
 * one char per byte as ISO-8859-1 and then URL-encoded as UTF-8; decoding runs the same steps in
 * reverse. putEntityAdrsData and getEntityAdrsData wrap the two conversions, logging any failure.
 * The getter returns null when it cannot rebuild the object.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;

/**
 * 序列化工具类
 * 包括对象的存储
 *
 */
public class SerializeUtils{

    private static String TAG;

    /*
     * 序列化单个对象数据
     */
    public static String enSerializeEntityAdrsData(EntityAdrs.Data person)throws IOException{
        LogUtils.d(TAG,"======enSerializeEntityAdrsData()======");
        long startTime = System.currentTimeMillis();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(person);

        // ISO-8859-1 maps every byte value 0–255 to exactly one char, so no byte is lost in the
        // string. URL-encoding then makes the text printable for storage.
        String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");

        objectOutputStream.close();
        byteArrayOutputStream.close();

        LogUtils.d(TAG, "enSerializeEntityAdrsData :" + serStr);

        long endTime = System.currentTimeMillis();
        LogUtils.d(TAG, "enSerializeEntityAdrsData cost:" + (endTime - startTime));

        return serStr;
    }

    public static EntityAdrs.Data deSerializationEntityAdrsData(String serialized)throws IOException,
            ClassNotFoundException{
        LogUtils.d(TAG, "======deSerializationEntityAdrsData()======");
        long startTime = System.currentTimeMillis();

        String redStr = URLDecoder.decode(serialized, "UTF-8");
        // This must use the same ISO-8859-1 mapping as the encoder so that each char turns back
        // into its original byte before the object stream reads it.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        EntityAdrs.Data person = (EntityAdrs.Data) objectInputStream.readObject();

        objectInputStream.close();
        byteArrayInputStream.close();

        long endTime = System.currentTimeMillis();
        LogUtils.d(TAG, "deSerializationEntityAdrsData cost:" + (endTime - startTime));

        return person;
    }

    public static void putEntityAdrsData(String key, EntityAdrs.Data value) {
        LogUtils.d(TAG, "======putEntityAdrsData()======");
        if (value == null) {
            // A null value is stored as an empty string under the same key rather than removed.
            // Deserializing an empty string fails, so getEntityAdrsData returns null for it.
            SharePreferenceUtil.getInstance().putString(key + AppConfig.getInst().getUserInfo().pin, "");
        } else {
            String adr;
            try {
                adr = SerializeUtils.enSerializeEntityAdrsData(value);
            } catch (IOException e) {
                LogUtils.d(TAG, e);
                // If serialization fails, nothing is written, so any value stored earlier under
                // this key stays.
                return;
            }
            SharePreferenceUtil.getInstance().putString(key + AppConfig.getInst().getUserInfo().pin, adr);
        }
    }

    public static EntityAdrs.Data getEntityAdrsData(String key) {
        LogUtils.d(TAG, "======getEntityAdrsData()======");
        String adr = SharePreferenceUtil.getInstance().getString(key + AppConfig.getInst().getUserInfo().pin);
        EntityAdrs.Data adrObj = null;
        try {
            // Both exception types are only logged, so a stored value that cannot be decoded or
            // deserialized yields null.
            adrObj = SerializeUtils.deSerializationEntityAdrsData(adr);
        } catch (ClassNotFoundException e) {
            LogUtils.d(TAG, e);
        } catch (IOException e) {
            LogUtils.d(TAG, e);
        }
        return adrObj;
    }
}
