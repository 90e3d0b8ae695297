/*
 * Reads a length-prefixed integer column from a MessageBuffer into the inherited intValue, marking
 * it null when the length is negative.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.BaseIntegerValue;

import java.sql.SQLException;

public class NullableIntValue extends BaseIntegerValue implements StreamValue {
    private static String footprint;

    public NullableIntValue(final GreenplumImplConnection connection) {
        super(connection.baseConnection, 170);
    }

    @Override
    public void readValue(final MessageBuffer messageBuffer) throws SQLException {
        final int length = messageBuffer.readInt();
        // A zero length reads nothing and leaves intValue unchanged, while isNull becomes false.
        if (length > 0) {
            this.intValue = messageBuffer.readInt();
        }
        this.isNull = (length < 0);
    }

    static {
        NullableIntValue.footprint = "$Revision$";
    }
}
