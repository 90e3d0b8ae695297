/*
 * Serves each char of a Reader as two bytes, high byte first, and holds the low byte back in a
 * one-byte field until the next read; closing the stream closes the Reader.
 */
package com.seltera.greenplumutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A byte stream over a Reader: two bytes per char, big-endian (UTF-16BE code units).
 * {@link ByteStreamReader} reads it back.
 */
public class InputStreamAdapter extends InputStream {
    private final Reader reader;
    /**
     * The low byte still owed from the last char, or -1 when none is waiting.
     */
    private int pending = -1;

    public InputStreamAdapter(Reader reader) {
        this.reader = reader;
    }

    @Override
    public int read() throws IOException {
        if (pending != -1) {
            int b = pending;
            pending = -1;
            return b;
        }
        int c = reader.read();
        if (c == -1) {
            return -1;
        }
        pending = c & 0xff;
        // For 'é' (0x00E9) the caller gets 0x00 now and 0xE9 on the next call.
        return (c >> 8) & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int n = 0;
        if (pending != -1) {
            b[off + n++] = (byte) pending;
            pending = -1;
        }
        // Only whole chars are read here, so with an odd number of free slots the last slot stays
        // empty.
        if (len - n >= 2) {
            char[] chars = new char[(len - n) / 2];
            int read = reader.read(chars, 0, chars.length);
            for (int i = 0; i < read; i++) {
                b[off + n++] = (byte) (chars[i] >> 8);
                b[off + n++] = (byte) chars[i];
            }
        } else if (n < len) {
            int c = read();
            if (c != -1) {
                b[off + n++] = (byte) c;
            }
        }
        // End of stream is reported only when no byte was written.
        return n == 0 ? -1 : n;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
