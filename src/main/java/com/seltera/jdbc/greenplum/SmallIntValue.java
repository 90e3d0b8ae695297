package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.BaseShortValue;

import java.sql.SQLException;

public class SmallIntValue extends BaseShortValue implements StreamValue {
    private static String footprint = "$Revision$";

    public SmallIntValue(GreenplumImplConnection gpconn) {
        super(gpconn.baseConnection, 169);
    }

    @Override
    public void readValue(MessageBuffer mbInput) throws SQLException {
        // A negative length means NULL. A zero length reads nothing and keeps the earlier
        // shortValue.
        int iDataLength = mbInput.readInt();
        if (iDataLength > 0)
            this.shortValue = mbInput.readShort();
        this.isNull = iDataLength < 0;
    }
}
