package com.evvodex.ocs.utilities;

public class Base64 {

    /** Standard Base64 on one line, without line breaks. */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
