/*
 * Hashes a string to the 32-character lower-case hex form of its MD5 digest.
 */
package com.braretro.wxsdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String MD5(String text) {
        try {
            // The text is encoded as UTF-8 explicitly, so the hash doesn't depend on the
            // platform's default charset. A null text throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two hex digits; b & 0xff stops negative
                // bytes from printing sign-extended.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this case is rethrown
            // unchecked rather than returned.
            throw new IllegalStateException(e);
        }
    }
}
