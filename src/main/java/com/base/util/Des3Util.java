/*
 * Encrypts UTF-8 text with Triple DES in CBC mode, using a fixed key and IV held in the class. It
 * returns the ciphertext as one line of Base64. Each call builds its own Cipher.
 */
package com.base.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES (DESede/CBC/PKCS5Padding) of UTF-8 text, returned as Base64.
 */
public class Des3Util {
    private static final String SECRET_KEY = "ydq2018reslibsecretkey24";
    private static final String IV = "01234567";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String plainText) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // DESedeKeySpec takes the first 24 key bytes; the 8-byte IV matches the DES block size.
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(UTF_8))),
                new IvParameterSpec(IV.getBytes(UTF_8)));
        // NO_WRAP keeps the Base64 on one line, with no line breaks.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(UTF_8)), Base64.NO_WRAP);
    }
}
