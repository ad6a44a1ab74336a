/*
 * Encodes each byte as two upper-case hex digits and decodes digit pairs back to bytes, and
 * hexToText turns the decoded bytes into UTF-8 text.
 */
package app.weather;

import java.nio.charset.StandardCharsets;

/**
 * Bytes as upper-case hex text and back, for the storm search's request and reply.
 */
public final class HexCodec {

    private HexCodec() {
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xf after the shift drops the sign extension, so byte -1 gives digits
            // 15 and 15 and {0x1F, -1} encodes as 1FFF.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString().toUpperCase();
    }

    /** Two hex digits a byte; an odd last digit is dropped. */
    public static byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // A pair that is not hex makes parseInt throw NumberFormatException.
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** The text the hex digits spell in UTF-8. */
    public static String hexToText(String hex) {
        return new String(fromHex(hex), StandardCharsets.UTF_8);
    }
}
