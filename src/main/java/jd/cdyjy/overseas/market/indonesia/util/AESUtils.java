package jd.cdyjy.overseas.market.indonesia.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of passwords for the server.
 */
public class AESUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    // Scheme: AES/ECB/PKCS5Padding, key = UTF-8 bytes of the key string (16/24/32 bytes), plain text as UTF-8, result Base64 (NO_WRAP).
    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
    }
}
