/*
 * Exposes a bit-string column value, held in the inherited buffer as one ASCII '0' or '1'
 * character per bit, as packed bytes, as a stream over bytes or as its text. getBinaryStream wraps
 * whatever the two-argument getBytes call returns in a ByteArrayInputStream, and returns null when
 * that call returns null. getString copies the characters unchanged. A null value gives null from
 * getBytes and getString, and a missing buffer gives an empty array or an empty string.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplumbase.BaseConnection;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.LongDataCloseable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;

public class BitStringValue extends ByteaValue implements LongDataCloseable {
    public BitStringValue(GreenplumImplConnection connection, int type)
    {
        super(connection, type);
    }

    // Packs the '0'/'1' characters of the bit string into bytes, most significant bit first;
    // when the length is not a multiple of 8 the leading bits fill the first byte.
    @Override
    public byte[] getBytes(int i, Transliterator charsetconverter, BaseExceptions baseexceptions)
    		throws SQLException {
        if(isNull)
            return null;
        if(buffer == null) {
            return EMPTY_BYTES;
        }
        int size = (int)buffer.getSize();
        // size & 7 is size mod 8 and size >> 3 is size div 8; for example, 11 characters give 3
        // leading bits and 1 + 1 = 2 bytes.
        int leadingBits = size & 7;
        int byteCount = size >> 3;
        if(leadingBits > 0)
            byteCount++;
        byte bytes[] = new byte[byteCount];
        try {
            int pos = 0;
            if(leadingBits > 0) {
                int value = 0;
                for(int bit = 0; bit < leadingBits; bit++)
                    value = (value << 1) + (buffer.byteAt(bit) - 48);

                bytes[pos++] = (byte)value;
            }
            // charIndex starts just after the leading bits and moves 8 characters for each byte,
            // until all byteCount bytes are filled.
            for(int charIndex = leadingBits; pos < byteCount; ) {
                int value = 0;
                for(int bit = 0; bit < 8; bit++)
                    value = (value << 1) + (buffer.byteAt(charIndex++) - 48);

                bytes[pos++] = (byte)value;
            }

        }
        catch(Exception exception) {
            // Any failure while reading the buffer, such as an index past its end, is rethrown as
            // an SQLException.
            throw baseexceptions.wrapException(exception);
        }
        return bytes;
    }

    @Override
    public InputStream getBinaryStream(int i, BaseConnection baseconnection, BaseExceptions baseexceptions, boolean flag)
    		throws SQLException {
        byte bytes[] = getBytes(-1, baseexceptions);
        if(bytes == null)
            return null;
        else
            return new ByteArrayInputStream(bytes, 0, bytes.length);
    }

    @Override
    public String getString(int maxLength, BaseExceptions baseexceptions)
    		throws SQLException {
        if(isNull)
            return null;
        if(buffer == null)
            return EMPTY_STRING;
        // Masking the sign bit turns -1 into Integer.MAX_VALUE, so a negative limit means the
        // whole string; otherwise the result is cut to at most maxLength characters.
        int maxChars = maxLength & 0x7fffffff;
        int size = (int)buffer.getSize();
        // For example, maxLength 4 on 11 characters copies 4 characters, and -1 copies all 11.
        int length = maxChars >= size ? size : maxChars;
        char chars[] = new char[length];
        try {
            for(int pos = 0; pos < length; pos++) {
                // Each stored byte is widened to a char as it is, so the ASCII '0' and '1'
                // characters come through unchanged.
                chars[pos] = (char)buffer.byteAt(pos);
            }

        }
        catch(Exception exception) {
            throw baseexceptions.wrapException(exception);
        }
        return new String(chars, 0, length);
    }

    static final String EMPTY_STRING = "";
    static final byte EMPTY_BYTES[] = new byte[0];

}
