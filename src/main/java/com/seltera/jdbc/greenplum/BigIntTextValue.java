/*
 * Holds a 64-bit integer received as ASCII decimal digits and converts it on demand. getString
 * widens each byte to a char. Every numeric getter parses through getLong, and the narrower ones
 * range-check its result.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseData;

import java.math.BigDecimal;
import java.sql.SQLException;

public class BigIntTextValue extends AbstractBinaryValue
{
	private static String footprint = "$Revision$";

    public BigIntTextValue(GreenplumImplConnection connection, int metadataLength) {
        super(connection.baseConnection, TYPE_CODE_155, metadataLength);
    }

	/**
	 * The copy gets a buffer with the source's capacity, but only the first dataLength bytes are
	 * copied, so bytes past the value stay zero.
	 */
	public BigIntTextValue(BigIntTextValue cv)
	{
		super(cv.connection, TYPE_CODE_155, cv.data.length);
		dataLength = cv.dataLength;
		if( dataLength > 0 )
			System.arraycopy(cv.data, 0, data, 0, cv.dataLength);
		isNull = cv.isNull;
	}
	@Override
	public BaseData createValueCopy() throws SQLException
	{
		return new BigIntTextValue(this);
	}
	@Override
	public String getString(int maxLength, BaseExceptions e) throws SQLException
	{
		if( isNull )
			return null;
		char[] c = new char[dataLength];
		for(int i = 0; i < dataLength; ++i)
			c[i] = (char)data[i];
		String val = new String(c);
		// Masking the sign bit turns -1 (as passed by getObject) into Integer.MAX_VALUE, which
		// means no truncation; a limit of 3 cuts "12345" to "123".
		maxLength = maxLength & 0x7fffffff;
		if( maxLength != Integer.MAX_VALUE  && maxLength < val.length() )
			val = val.substring(0, maxLength);
		return val;
	}
	// Parses the characters as a decimal integer, accumulating negatively
	@Override
	public long getLong(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return 0L;
		// The accumulator stays at or below zero, so the most negative long fits. "-42" gives -4,
		// then -42, and is returned as is; "42" also gives -42 and is negated.
		long accum = 0L;
		int start = 0;
		boolean positive = true;
		if('-' == data[0])
		{
			positive = false;
			++start;
		}
		for(int i = start; i < dataLength; ++i)
			accum = ((accum * 10L) - (data[i] - '0'));
		return positive ? -accum : accum;
	}
	@Override
	public final short getShort(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return 0;
		long temp = getLong(e);
		// A value outside the target range, such as 40000 for a short, raises error 6104 with
		// SQLState 22007 through e, so e must not be null when that happens.
		if( temp < Short.MIN_VALUE || temp > Short.MAX_VALUE )
			throw e.createException(6104,"22007");
		return (short)temp;
	}
	@Override
	public final int getInteger(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return 0;
		long temp = getLong(e);
		if( temp < Integer.MIN_VALUE || temp > Integer.MAX_VALUE )
			throw e.createException(6104,"22007");
		return (int)temp;
	}
	@Override
	public final BigDecimal getBigDecimal(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return null;
		return new BigDecimal( getLong(e) );
	}
	@Override
	public final boolean getBoolean(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return false;
		return 0L != getLong(e);
	}
	@Override
	public final byte getByte(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return (byte)0;
		long temp = getLong(e);
		if( temp < Byte.MIN_VALUE || temp > Byte.MAX_VALUE )
			throw e.createException(6104,"22007");
		return (byte)temp;
	}
	@Override
	public double getDouble(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return 0.0;
		return getLong(e);
	}
	@Override
	public float getFloat(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return 0.0f;
		return getLong(e);
	}
}
