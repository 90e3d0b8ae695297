/*
 * Reads a nullable float from the message buffer: a negative length prefix marks NULL, and a
 * positive one is followed by the float.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.BaseFloatValue;

import java.sql.SQLException;

public class FloatValue extends BaseFloatValue implements StreamValue {
    private static String footprint = "$Revision$";

    public FloatValue(GreenplumImplConnection gpconn) {
        super(gpconn.baseConnection, 173);
    }

    @Override
    public void readValue(MessageBuffer mbInput) throws SQLException {
        int iDataLength = mbInput.readInt();
        // A zero length reads nothing, keeps the previous floatValue and leaves isNull false.
        if (iDataLength > 0)
            this.floatValue = mbInput.readFloat();
        this.isNull = iDataLength < 0;
    }
}
