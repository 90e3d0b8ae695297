package com.seltera.jdbcx.greenplumbase;

import com.seltera.jdbc.greenplumbase.BaseConnection;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * The XA connection the class creators make; XA is not supported, so it has
 * no XAResource.
 */
public class XAConnectionImpl extends BasePooledConnection
    implements XAConnection
{
    public XAConnectionImpl ()
    {
    }

    public XAConnectionImpl (XADataSourceImpl info, BaseConnection connection)
    {
        initialize (info, connection);
    }

    public void initialize (XADataSourceImpl info, BaseConnection connection)
    {
        initialize (connection);
    }

    @Override
    public XAResource getXAResource () throws SQLException
    {
        throw new SQLFeatureNotSupportedException ();
    }
}
