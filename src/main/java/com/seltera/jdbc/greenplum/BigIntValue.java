/*
 * Holds a 64-bit integer read in binary form: readValue takes a four-byte length, then an
 * eight-byte long only when the length is positive, and a negative length marks the value null.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.LongValueBase;

import java.sql.SQLException;

public class BigIntValue extends LongValueBase implements StreamValue
{
	private static String footprint = "$Revision$";
	public BigIntValue(GreenplumImplConnection connection) {
		super(connection.baseConnection, TYPE_CODE_171);
	}
	
	@Override
	public void readValue( MessageBuffer buf ) throws SQLException
	{
		int len = buf.readInt();
		if( len > 0 )
			longValue = buf.readLong();
		isNull = len < 0;
	}
}
