/*
 * Holds a decimal integer as ASCII digit bytes, optionally led by '-', and converts it on demand.
 * getString widens each byte to a char, and every numeric getter goes through getInteger. getShort
 * and getByte add range checks, and the wider types simply widen the int.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseData;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DigitStringValue extends AbstractBinaryValue {
    private static String footprint;

    public DigitStringValue(final GreenplumImplConnection connection, final int length) {
        super(connection.baseConnection, 154, length);
    }

    /**
     * The copy's array is sized to the source array's capacity, and only the source's first
     * dataLength bytes are copied, along with its null flag.
     */
    public DigitStringValue(final DigitStringValue digitStringValue) {
        super(digitStringValue.connection, 154, digitStringValue.data.length);
        if ((this.dataLength = digitStringValue.dataLength) > 0) {
            System.arraycopy(digitStringValue.data, 0, this.data, 0, digitStringValue.dataLength);
        }
        this.isNull = digitStringValue.isNull;
    }

    @Override
    public BaseData createValueCopy() throws SQLException {
        return new DigitStringValue(this);
    }

    @Override
    public String getString(final int maxLength, final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        final char[] array = new char[this.dataLength];
        for (int i = 0; i < this.dataLength; ++i) {
            array[i] = (char)this.data[i];
        }
        final String s = new String(array);
        // Masking turns the -1 no-limit marker into Integer.MAX_VALUE; with maxLength 3, '12345'
        // becomes '123'.
        final int maxChars = maxLength & Integer.MAX_VALUE;
        return (maxChars == Integer.MAX_VALUE || maxChars >= s.length()) ? s : s.substring(0, maxChars);
    }

    @Override
    public int getInteger(final BaseExceptions baseExceptions) throws SQLException {
        int value = 0;
        int pos = 0;
        boolean negative = false;
        if (this.isNull) {
            return 0;
        }
        // a leading '-' marks a negative number
        if (45 == this.data[0]) {
            negative = true;
            pos = 1;
        }
        // accumulated as a negative value so that the minimum int does not overflow
        while (pos < this.dataLength) {
            value = value * 10 - (this.data[pos] - 48);
            ++pos;
        }
        // Example for '-42': pos starts at 1, value goes from 0 to -4 to -42, and the negative
        // flag returns -42 unchanged; for '42' the result -42 is negated to 42.
        return negative ? value : (-value);
    }

    @Override
    public final long getLong(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0L;
        }
        return this.getInteger(baseExceptions);
    }

    @Override
    public final short getShort(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        final int integer = this.getInteger(baseExceptions);
        // For example, 40000 is above Short.MAX_VALUE and raises error 6104 with SQL state 22007
        // instead of being narrowed.
        if (integer < Short.MIN_VALUE || integer > Short.MAX_VALUE) {
            throw baseExceptions.createException(6104, "22007");
        }
        return (short)integer;
    }

    @Override
    public final BigDecimal getBigDecimal(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        return new BigDecimal(this.getInteger(baseExceptions));
    }

    @Override
    public final boolean getBoolean(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return false;
        }
        // Any nonzero number is true, so '-1' and '5' both give true and '0' gives false.
        return 0 != this.getInteger(baseExceptions);
    }

    @Override
    public final byte getByte(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        final int integer = this.getInteger(baseExceptions);
        // The byte range is -128 to 127, so '200' raises the same 6104 error.
        if (integer < Byte.MIN_VALUE || integer > Byte.MAX_VALUE) {
            throw baseExceptions.createException(6104, "22007");
        }
        return (byte)integer;
    }

    @Override
    public double getDouble(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0.0;
        }
        return this.getInteger(baseExceptions);
    }

    @Override
    public float getFloat(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0.0f;
        }
        return this.getInteger(baseExceptions);
    }

    static {
        DigitStringValue.footprint = "$Revision$";
    }
}
