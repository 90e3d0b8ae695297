package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

/**
 * The statement used when failover is on; it behaves as StatementBase.
 */
public class StatementFailover extends StatementBase
{
    public StatementFailover (BaseConnection connection, int resultSetType,
                              int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        super (connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
