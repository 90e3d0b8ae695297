/*
 * Maps a server encoding name to a Java Charset, then uses that Charset to decode bytes, encode
 * strings and wrap streams. forEncoding resolves the name through a fixed table, falls back to the
 * name itself, and returns the UTF-8 subclass when the result is UTF-8.
 */
package com.seltera.greenplumutil;

import com.seltera.jdbc.greenplumbase.BaseExceptions;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Converts between the client encoding of the connection and Java strings.
 */
public class Transliterator {
    /**
     * Keys are upper-case server encoding names; values are Java charset names.
     */
    private static final Map<String, String> NAMES = new HashMap<String, String>();

    static {
        NAMES.put("UTF8", "UTF-8");
        NAMES.put("UNICODE", "UTF-8");
        NAMES.put("SQL_ASCII", "US-ASCII");
        NAMES.put("LATIN1", "ISO-8859-1");
        NAMES.put("LATIN2", "ISO-8859-2");
        NAMES.put("LATIN3", "ISO-8859-3");
        NAMES.put("LATIN4", "ISO-8859-4");
        NAMES.put("LATIN5", "ISO-8859-9");
        NAMES.put("LATIN6", "ISO-8859-10");
        NAMES.put("LATIN7", "ISO-8859-13");
        NAMES.put("LATIN8", "ISO-8859-14");
        NAMES.put("LATIN9", "ISO-8859-15");
        NAMES.put("LATIN10", "ISO-8859-16");
        NAMES.put("ISO_8859_5", "ISO-8859-5");
        NAMES.put("ISO_8859_6", "ISO-8859-6");
        NAMES.put("ISO_8859_7", "ISO-8859-7");
        NAMES.put("ISO_8859_8", "ISO-8859-8");
        NAMES.put("WIN866", "IBM866");
        NAMES.put("WIN874", "x-windows-874");
        NAMES.put("KOI8", "KOI8-R");
        NAMES.put("KOI8R", "KOI8-R");
        NAMES.put("KOI8U", "KOI8-U");
        NAMES.put("EUC_JP", "EUC-JP");
        NAMES.put("EUC_JIS_2004", "EUC-JP");
        NAMES.put("EUC_KR", "EUC-KR");
        NAMES.put("EUC_CN", "GB2312");
        NAMES.put("EUC_TW", "x-EUC-TW");
        NAMES.put("SJIS", "Shift_JIS");
        NAMES.put("SHIFT_JIS_2004", "Shift_JIS");
        NAMES.put("BIG5", "Big5");
        NAMES.put("GBK", "GBK");
        NAMES.put("GB18030", "GB18030");
        NAMES.put("UHC", "x-windows-949");
        NAMES.put("JOHAB", "x-Johab");
        // Adds keys in both the "1250" and "WIN1250" forms for code pages 1250 through 1258.
        for (int cp = 1250; cp <= 1258; cp++) {
            NAMES.put(String.valueOf(cp), "windows-" + cp);
            NAMES.put("WIN" + cp, "windows-" + cp);
        }
    }

    protected final Charset charset;

    protected Transliterator(Charset charset) {
        this.charset = charset;
    }

    /**
     * The transliterator for a server encoding name (UTF8, LATIN1, WIN1252, "1252", ...) or a
     * Java charset name.
     */
    public static Transliterator forEncoding(String name, BaseExceptions exceptions)
        throws BufferException {
        if (name == null) {
            throw new BufferException(1003, "null");
        }
        // Case is folded with the root locale, so "win1252" finds "windows-1252"; a name that is
        // not in the table, such as "utf-8", is tried directly as a Java charset name.
        String javaName = NAMES.get(name.toUpperCase(Locale.ROOT));
        try {
            Charset cs = Charset.forName(javaName != null ? javaName : name);
            // Charset equality decides, not the spelling, so "UTF8", "UNICODE" and "utf-8" all
            // produce a Utf8Transliterator.
            if (cs.equals(StandardCharsets.UTF_8)) {
                return new Utf8Transliterator();
            }
            return new Transliterator(cs);
        } catch (Exception e) {
            // An illegal charset name and an unsupported one both end here, with the name as given
            // as the detail.
            throw new BufferException(1003, name);
        }
    }

    public String decode(byte[] b, int offset, int length) throws BufferException {
        // Malformed bytes become replacement characters instead of causing a failure.
        return new String(b, offset, length, charset);
    }

    public byte[] encode(String s) {
        // Characters the charset cannot map get its replacement bytes instead of causing a
        // failure.
        return s.getBytes(charset);
    }

    public Reader getReader(InputStream in) throws BufferException {
        return new InputStreamReader(in, charset);
    }

    /**
     * Decodes the stream and re-encodes it as ASCII ('?' for chars outside ASCII).
     */
    public InputStream toAsciiStream(InputStream in) throws BufferException {
        // Chains decoding in this charset with the ASCII narrowing of ReaderInputStream.
        return new ReaderInputStream(getReader(in));
    }

    public int getMaxBytesPerChar() {
        try {
            // Rounds up the encoder's maximum bytes per char; for ISO-8859-1 this gives 1.
            return (int) Math.ceil(charset.newEncoder().maxBytesPerChar());
        } catch (UnsupportedOperationException e) {
            // A decode-only charset has no encoder, so 4 is assumed.
            return 4;
        }
    }
}
