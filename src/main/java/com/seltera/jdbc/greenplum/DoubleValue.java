/*
 * Reads a double column value from a message buffer: an int length that is negative for null,
 * then, when it is positive, the double that readDouble returns.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.DoubleData;

import java.sql.SQLException;

public class DoubleValue extends DoubleData
		implements StreamValue {
	public DoubleValue(GreenplumImplConnection connection)
    {
        super(connection.baseConnection, 174);
    }

    @Override
    public void readValue(MessageBuffer buf) throws SQLException
    {
        int length = buf.readInt();
        // A zero length reads nothing and keeps the previous doubleValue, yet isNull still becomes
        // false.
        if (length > 0) {
            doubleValue = buf.readDouble();
        }
        isNull = length < 0;
    }

    private static String footprint = "$Revision$";

}
