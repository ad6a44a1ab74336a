/*
 * intToBytes and bytesToInt undo each other for four bytes; buildCommand and parseStatus are the
 * same two conversions under protocol names.
 */
package codec;

/**
 * Numbers as the station's setup characteristics carry them: big-endian, in as many bytes as
 * given. A command goes out as four bytes; a status comes back as one.
 */
public final class CommandCodec {

    private CommandCodec() {
    }

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** 0 for null or empty data. */
    public static int bytesToInt(byte[] data) {
        int value = 0;
        if (data != null) {
            for (byte b : data) {
                // Shifts each unsigned byte in from the right, so {0x01, 0x02} gives 258; past
                // four bytes the earliest ones shift out.
                value = (value << 8) | (b & 0xff);
            }
        }
        return value;
    }

    public static byte[] buildCommand(int command) {
        return intToBytes(command);
    }

    public static int parseStatus(byte[] data) {
        return bytesToInt(data);
    }
}
