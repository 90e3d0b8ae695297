package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.BaseNumericValue;

import java.sql.SQLException;

public class NumericValue extends BaseNumericValue implements StreamValue {
    private static String footprint = "$Revision$";

    public NumericValue(GreenplumImplConnection gpconn) {
        super(gpconn.baseConnection, 169);
    }

    @Override
    public void readValue(MessageBuffer mbInput) throws SQLException {
        // A negative length means NULL. A zero length reads nothing and keeps the earlier
        // numericValue.
        int iDataLength = mbInput.readInt();
        if (iDataLength > 0)
            this.numericValue = mbInput.readShort();
        this.isNull = iDataLength < 0;
    }
}
