package com.seltera.greenplumutil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class StreamUtil {
    private StreamUtil() {
    }

    /**
     * The string as an ASCII byte stream (one byte per char).
     */
    public static InputStream toAsciiStream(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.US_ASCII));
    }
}
