package com.seltera.greenplumutil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A Reader over the two-bytes-per-char stream that {@link InputStreamAdapter} produces.
 */
public class ByteStreamReader extends InputStreamReader {
    public ByteStreamReader(InputStream in) {
        super(in, StandardCharsets.UTF_16BE);
    }
}
