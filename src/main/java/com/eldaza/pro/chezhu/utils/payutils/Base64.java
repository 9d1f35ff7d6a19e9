/*
 * Wraps android.util.Base64 with null passing through as null. encode writes NO_WRAP output, while
 * decode reads with DEFAULT, which also accepts text split by line breaks.
 */
package com.eldaza.pro.chezhu.utils.payutils;

/**
 * Base64 编码/解码（单行，无换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * @return 解码后的字节，内容不是 Base64 时为 null
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
