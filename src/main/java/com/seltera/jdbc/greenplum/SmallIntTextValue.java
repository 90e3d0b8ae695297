/*
 * Holds a smallint column as ASCII text bytes. getString copies the bytes into a String and trims
 * it to a requested length. getShort parses the digits itself, with an optional leading '-'. Every
 * other numeric getter calls getShort and widens or range-checks its result, and NULL gives null,
 * zero or false. createValueCopy makes a separate copy of the bytes and the null flag.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseData;

import java.math.BigDecimal;
import java.sql.SQLException;

public class SmallIntTextValue extends AbstractBinaryValue {
    private static String footprint = "$Revision$";

    public SmallIntTextValue(GreenplumImplConnection gpconn, int dataLength) {
        super(gpconn.baseConnection, 153, dataLength);
    }

    /**
     * The copy gets its own array of the same size, filled with the first dataLength bytes.
     */
    public SmallIntTextValue(SmallIntTextValue source) {
        super(source.connection, 153, source.data.length);
        this.dataLength = source.dataLength;
        if (this.dataLength > 0)
            System.arraycopy(source.data, 0, this.data, 0, source.dataLength);
        this.isNull = source.isNull;
    }

    @Override
    public BaseData createValueCopy() throws SQLException {
        return new SmallIntTextValue(this);
    }

    @Override
    public String getString(int maxLength, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        char[] value = new char[this.dataLength];
        for (int inc = 0; inc < this.dataLength; inc++)
            value[inc] = (char)this.data[inc];
        String result = new String(value);
        // After the mask, -1 becomes Integer.MAX_VALUE and the whole text is returned; any
        // non-negative limit shorter than the text cuts it.
        int maxlen = maxLength & Integer.MAX_VALUE;
        if (maxlen != Integer.MAX_VALUE && maxlen < result.length())
            result = result.substring(0, maxlen);
        return result;
    }

    @Override
    public short getShort(BaseExceptions msgs) throws SQLException {
        int i = 0;
        boolean neg = false;
        int inc = 0;
        if (this.isNull)
            return 0;
        // 45 is '-' and 48 is '0'; when the sign is present the digit loop starts after it. For
        // "-123", i runs -1, -12, -123 and is returned as is; for "123" the same loop gives -123
        // and the sign is flipped.
        if (45 == this.data[0]) {
            neg = true;
            inc++;
        }
        // digits are accumulated as a negative value and the sign applied at the end
        for (; inc < this.dataLength; inc++)
            i = i * 10 - (this.data[inc] - 48);
        return neg ? (short)i : (short)-i;
    }

    @Override
    public final int getInteger(BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return 0;
        short i = getShort(msgs);
        if (i < Integer.MIN_VALUE || i > Integer.MAX_VALUE)
            throw msgs.createException(6104, "22007");
        return i;
    }

    @Override
    public final BigDecimal getBigDecimal(BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        return new BigDecimal(getShort(msgs));
    }

    @Override
    public final boolean getBoolean(BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return false;
        // Any nonzero value, such as "-1", is true.
        return 0 != getShort(msgs);
    }

    @Override
    public long getLong(BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return 0L;
        // The long, double and float getters all widen the short without loss.
        return getShort(msgs);
    }

    @Override
    public final byte getByte(BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return 0;
        long lv = getShort(msgs);
        // Only -128 to 127 pass; "200" throws code 6104 with SQLState 22007.
        if (lv < Byte.MIN_VALUE || lv > Byte.MAX_VALUE)
            throw msgs.createException(6104, "22007");
        return (byte)(int)lv;
    }

    @Override
    public double getDouble(BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return 0.0D;
        return getShort(msgs);
    }

    @Override
    public float getFloat(BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return 0.0F;
        return getShort(msgs);
    }
}
