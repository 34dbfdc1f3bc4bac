package com.example.auctionhouse.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the login password before it is sent: AES/ECB/PKCS5Padding with the key's UTF-8
 * bytes, Base64 encoded.
 */
public class AesUtils {

    /**
     * The key must be 16, 24 or 32 bytes long in UTF-8, or the cipher refuses it.
     */
    public static String Encrypt(String text, String key) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        // ECB gives the same output for the same text and key, so the receiver must decrypt with
        // the same mode and padding.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the result on one line, with no line breaks inside the sent value.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
