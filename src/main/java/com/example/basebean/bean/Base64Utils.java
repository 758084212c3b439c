package com.example.basebean.bean;

import java.util.Base64;

public class Base64Utils {
    /** Decodes base64 text, skipping line breaks; text that is not base64 gives no bytes. */
    public static byte[] decode(String text) {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
