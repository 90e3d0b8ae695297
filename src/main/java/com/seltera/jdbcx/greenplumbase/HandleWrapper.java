package com.seltera.jdbcx.greenplumbase;

import java.sql.SQLException;
import java.sql.Wrapper;

/**
 * What the wrappers reached through a pooled connection's handle share: errors are told to the
 * handle, and unwrap reaches the wrapped object.
 */
abstract class HandleWrapper implements Wrapper
{
    protected BaseConnectionWrapper connectionWrapper;

    /** The wrapped object. */
    abstract Wrapper wrapped ();

    protected SQLException err (SQLException e)
    {
        return connectionWrapper.errorOccurred (e);
    }

    @Override
    public <T> T unwrap (Class<T> iface) throws SQLException
    {
        return iface.isInstance (this) ? iface.cast (this) : wrapped ().unwrap (iface);
    }

    @Override
    public boolean isWrapperFor (Class<?> iface) throws SQLException
    {
        return (iface.isInstance (this) || wrapped ().isWrapperFor (iface));
    }
}
