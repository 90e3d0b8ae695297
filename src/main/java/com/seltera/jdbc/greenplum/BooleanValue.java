/*
 * Reads a boolean column value from a message buffer: an int length that is negative for null,
 * then, when it is positive, one byte that means true only if it is 't'.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.BooleanData;

import java.sql.SQLException;

public class BooleanValue extends BooleanData
    implements StreamValue
{

    public BooleanValue(GreenplumImplConnection connection)
    {
        super(connection.baseConnection, 152);
    }


	@Override
	public void readValue(MessageBuffer buf) throws SQLException
	{
        int len = buf.readInt();
        // A zero length reads no byte and keeps the previous boolValue, yet isNull still becomes
        // false.
        if (len > 0)
        {
            boolValue = buf.readByte() == 't';
        }
        isNull = len < 0;
    }

    private static String footprint = "$Revision$";
}
