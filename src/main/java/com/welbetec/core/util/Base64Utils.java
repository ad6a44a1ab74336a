/*
 * Decodes and encodes Base64 without line breaks, and also accepts data-URI input.
 */
package com.welbetec.core.util;

import android.util.Base64;

public class Base64Utils {

    private static final byte[] DEFAULT_KEY_BYTES = "YOUR_KEY_HERE".getBytes();

    public static byte[] decodeBase64(String str) {
        if (str == null||"".equals(str)) {
            return null;
        }

        try {
            String base64Data;
            // With the marker present, only the text after its first occurrence is decoded; for
            // example, data:image/png;base64,AAAA gives AAAA.
            if (str.split("base64,", -1).length>1) {//包含标记
                String[] split = str.split("base64,", -1);

                base64Data = split[1];
            }else {
                base64Data = str;
            }
            // Malformed input is caught below, so callers get null, as they do for null or empty
            // input.
            return Base64.decode(base64Data, Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String encodeBase64(byte[] data) {

        if (data == null) {
            return null;
        }
        byte[] encode = Base64.encode(data, Base64.NO_WRAP);
        String s = new String(encode);

        return s;
    }


}
