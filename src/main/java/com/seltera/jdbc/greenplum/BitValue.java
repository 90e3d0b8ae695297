/*
 * Holds a bit string received as '0' and '1' characters. getString returns the characters and
 * getBytes packs them into bytes. getBoolean and getInteger accept only a one-character value and
 * reject longer strings with invalidConversion.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseData;

import java.sql.SQLException;

public class BitValue extends AbstractBinaryValue
{
	private static String footprint = "$Revision$";

    public BitValue(GreenplumImplConnection connection, int metadataLength) {
        super(connection.baseConnection, TYPE_CODE_151, metadataLength);
    }

	public BitValue(BitValue bv)
	{
		super(bv.connection, TYPE_CODE_151, bv.data.length);
		dataLength = bv.dataLength;
		if( dataLength > 0 )
			System.arraycopy(bv.data, 0, data, 0, bv.dataLength);
		isNull = bv.isNull;
	}
	@Override
	public BaseData createValueCopy() throws SQLException
	{
		return new BitValue(this);
	}
	// Packs the '0'/'1' characters into bytes, leading partial byte first
	@Override
	public byte[] getBytes(int maxLength, Transliterator t, BaseExceptions e) throws SQLException
	{
		if( isNull )
			return null;
		// The leftover dataLength mod 8 bits go right-aligned into the first byte, and each later
		// byte takes the next eight characters; "101100111" gives packedLen 2 and the bytes 0x01
		// and 0x67.
		int extraBits = dataLength & 7;
		int packedLen = dataLength >> 3;
		if( extraBits > 0 )
			++packedLen;
		byte[] bytes = new byte[packedLen];
		int strIndex = 0;
		int byteIndex = 0;
		if( extraBits > 0 )
		{
			int tempVal = 0;
			for(strIndex = 0; strIndex < extraBits; ++strIndex)
			{
				tempVal = (tempVal << 1) + (data[strIndex] - '0');
			}
			bytes[byteIndex++] = (byte)tempVal;
		}
		while( byteIndex < packedLen )
		{
			int tempVal = 0;
			for(int i = 0; i < 8; ++i)
			{
				tempVal = (tempVal << 1) + (data[strIndex++] - '0');
			}
			bytes[byteIndex++] = (byte)tempVal;
		}
		return bytes;
	}
	@Override
	public String getString(int maxLength, BaseExceptions e) throws SQLException
	{
		if( isNull )
			return null;
		// Masking makes -1 mean no limit; otherwise at most maxLength characters are returned, so
		// "10110" with 3 gives "101".
		maxLength = maxLength & 0x7fffffff;
		int retLen = maxLength < dataLength ? maxLength : dataLength;
		char[] c = new char[retLen];
		for(int i = 0; i < retLen; ++i)
			c[i] = (char)data[i];
		return new String(c,0,retLen);
	}
	@Override
	public boolean getBoolean(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return false;
		if( dataLength != 1 )
			throw invalidConversion(e);
		// Any character other than '0' counts as set.
		return '0' != data[0];
	}
	@Override
	public int getInteger(BaseExceptions e) throws SQLException
	{
		if( isNull )
			return 0;
		if( dataLength != 1 )
			throw invalidConversion(e);
		return '0' == data[0] ? 0 : 1;
	}
}
