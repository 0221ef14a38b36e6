package com.misaza.global.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Plain reversible encoding of stored records: the UTF-8 bytes XOR the key, in Base64.
 */
public final class TextCodec {
    public static String encode(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
