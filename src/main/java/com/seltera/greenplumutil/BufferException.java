/*
 * Checked exception whose message is the fixed text for a numeric code, followed by ": " and the
 * detail when one is given.
 */
package com.seltera.greenplumutil;

/**
 * Checked failure of a utility operation (buffer, encoding, authentication).
 */
public class BufferException extends Exception {
    public BufferException(int code) {
        this(code, null);
    }

    public BufferException(int code, String detail) {
        // For example, code 1003 with detail "LATIN99" gives "Unsupported encoding: LATIN99", and
        // an unlisted code 42 gives "Buffer error 42".
        super(textFor(code) + (detail != null ? ": " + detail : ""));
    }

    private static String textFor(int code) {
        switch (code) {
        case 1001:
            return "The connection was closed or the read failed";
        case 1002:
            return "The write to the connection failed";
        case 1003:
            return "Unsupported encoding";
        case 1004:
            return "Attempt to read past the end of the data";
        case 1005:
            return "I/O error on the buffer";
        case 1006:
            return "Kerberos authentication failed";
        default:
            return "Buffer error " + code;
        }
    }
}
