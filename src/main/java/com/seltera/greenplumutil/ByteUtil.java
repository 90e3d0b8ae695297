package com.seltera.greenplumutil;

import java.nio.charset.StandardCharsets;

public final class ByteUtil {
    private ByteUtil() {
    }

    /**
     * The first len bytes as ASCII text.
     */
    public static String toAscii(byte[] b, int len) {
        return new String(b, 0, len, StandardCharsets.US_ASCII);
    }
}
