/*
 * Holds a numeric column as ASCII text bytes and converts it on demand. getString turns each byte
 * into one char and trims the result to a requested length. getDouble and getFloat parse that
 * string. The integral getters go through getDouble, check the range and truncate toward zero.
 * getBigDecimal parses the full text, so it keeps every digit that the double path may round, and
 * a NULL value gives null, zero or false from every getter.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseData;

import java.math.BigDecimal;
import java.sql.SQLException;

public class NumericTextValue extends AbstractBinaryValue {
	private static String footprint = "$Revision$";

	public NumericTextValue(GreenplumImplConnection gpconn, int dataLength) {
		super(gpconn.baseConnection, 156, dataLength + 2);
	}

	/**
	 * Allocates an array as long as the source's and copies only its first dataLength bytes, along
	 * with the null flag.
	 */
	public NumericTextValue(NumericTextValue source) {
		super(source.connection, 156, source.data.length);
		this.dataLength = source.dataLength;
		if (this.dataLength > 0) {
			System.arraycopy(source.data, 0, this.data, 0, source.dataLength);
		}
		this.isNull = source.isNull;
	}

	@Override
	public BaseData createValueCopy() throws SQLException {
		return new NumericTextValue(this);
	}

	@Override
	public String getString(int maxLength, BaseExceptions msgs)
			throws SQLException {
		if (this.isNull)
			return null;
		char[] value = new char[this.dataLength];
		for (int index = 0; index < this.dataLength; index++)
			value[index] = (char) this.data[index];
		String result = new String(value);
		// Clearing the sign bit maps -1 to Integer.MAX_VALUE, which means no limit; a limit of 3
		// on "123.45" yields "123".
		int maxlen = maxLength & Integer.MAX_VALUE;

		if ((maxlen != Integer.MAX_VALUE) && (maxlen < result.length())) {
			result = result.substring(0, maxlen);
		}
		return result;
	}

	@Override
	public int getInteger(BaseExceptions msgs) throws SQLException {
		if (this.isNull)
			return 0;
		double dv = getDouble(msgs);

		// The check runs on the double before the cast, so "3000000000" throws code 6104 instead
		// of wrapping; inside the range, "12.9" gives 12 and "-12.9" gives -12.
		if ((dv > Integer.MAX_VALUE) || (dv < Integer.MIN_VALUE))
			throw msgs.createException(6104);
		return (int) dv;
	}

	@Override
	public final long getLong(BaseExceptions msgs) throws SQLException {
		if (this.isNull)
			return 0L;
		double value = getDouble(msgs);
		if ((value > Long.MAX_VALUE)
				|| (value < Long.MIN_VALUE))
			throw msgs.createException(6104);
		return (long) value;
	}

	@Override
	public final short getShort(BaseExceptions msgs) throws SQLException {
		if (this.isNull)
			return 0;
		double value = getDouble(msgs);
		if ((value > Short.MAX_VALUE) || (value < Short.MIN_VALUE))
			throw msgs.createException(6104);
		return (short) (int) value;
	}

	@Override
	public final BigDecimal getBigDecimal(BaseExceptions msgs)
			throws SQLException {
		if (this.isNull) {
			return null;
		}
		return new BigDecimal(getString(-1, msgs));
	}

	@Override
	public final boolean getBoolean(BaseExceptions msgs) throws SQLException {
		if (this.isNull) {
			return false;
		}
		// Goes through getInteger, so "0.4" truncates to 0 and is false, and a value beyond the
		// int range throws.
		return 0 != getInteger(msgs);
	}

	@Override
	public final byte getByte(BaseExceptions msgs) throws SQLException {
		if (this.isNull) {
			return 0;
		}
		double value = getDouble(msgs);
		if ((value > Byte.MAX_VALUE) || (value < Byte.MIN_VALUE)) {
			throw msgs.createException(6104);
		}
		return (byte) (int) value;
	}

	@Override
	public double getDouble(BaseExceptions msgs) throws SQLException {
		if (this.isNull) {
			return 0.0D;
		}
		// Text that Double.parseDouble rejects throws NumberFormatException, not SQLException.
		return Double.parseDouble(getString(-1, msgs));
	}

	@Override
	public float getFloat(BaseExceptions msgs) throws SQLException {
		if (this.isNull) {
			return 0.0F;
		}
		return Float.parseFloat(getString(-1, msgs));
	}
}
