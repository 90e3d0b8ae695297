package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

/**
 * The result set used when failover is on; it behaves as ResultSetBase.
 */
public class ResultSetFailover extends ResultSetBase
{
    public ResultSetFailover (StatementBase statement, StatementOptions statementOptions,
                              ResultSetOptions resultSetOptions)
        throws SQLException
    {
        super (statement, statementOptions, resultSetOptions);
    }
}
