package com.seltera.greenplumutil;

public final class HexUtil {
    private static final byte[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f' };

    private HexUtil() {
    }

    /**
     * Two lowercase hex digits for one byte.
     */
    public static String toHex(byte b) {
        return new String(new char[] { (char) DIGITS[(b >> 4) & 0xf], (char) DIGITS[b & 0xf] });
    }

    /**
     * Writes the lowercase ASCII hex of src into dst[0 .. 2*src.length).
     */
    public static void encode(byte[] src, byte[] dst) {
        for (int i = 0; i < src.length; i++) {
            dst[i * 2] = DIGITS[(src[i] >> 4) & 0xf];
            dst[i * 2 + 1] = DIGITS[src[i] & 0xf];
        }
    }
}
