/*
 * One static helper that turns text into its MD5 digest in hex, keeping no state between calls.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lowercase hex digits.
 */
public class Md5EncryptUtil {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // The shift alone keeps a negative byte's sign bits, so the mask is needed: (byte)
                // 0xF0 is -16, -16 >> 4 is -1, and -1 & 0xF gives 15, written 'f'.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
