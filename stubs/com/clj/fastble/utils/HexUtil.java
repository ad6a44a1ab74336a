// Stand-in for fastble's HexUtil (com.clj.fastble, not served): bytes as hex text for logs.
package com.clj.fastble.utils;

public class HexUtil {

    public static String formatHexString(byte[] data, boolean addSpace) {
        // Null gives an empty string in this stub and an empty array does too, unlike fastble's
        // HexUtil, which returns null for both.
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (addSpace && sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
