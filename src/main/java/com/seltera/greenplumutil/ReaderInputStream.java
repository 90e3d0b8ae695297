/*
 * Turns a Reader into bytes one char at a time, replaces anything above 127 with '?', and closes
 * the Reader when it is closed.
 */
package com.seltera.greenplumutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * An ASCII byte stream over a Reader: one byte per char, '?' for chars outside ASCII.
 */
public class ReaderInputStream extends InputStream {
    private final Reader reader;

    public ReaderInputStream(Reader reader) {
        this.reader = reader;
    }

    @Override
    public int read() throws IOException {
        int c = reader.read();
        if (c == -1) {
            return -1;
        }
        // For example, 'é' (233) becomes '?' (63).
        return c < 128 ? c : '?';
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        char[] chars = new char[len];
        int n = reader.read(chars, 0, len);
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) (chars[i] < 128 ? chars[i] : '?');
        }
        // Passes the Reader's count through, so its -1 at end of input comes back unchanged.
        return n;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
