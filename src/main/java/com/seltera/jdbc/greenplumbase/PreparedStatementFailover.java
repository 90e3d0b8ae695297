/*
 * Prepared statement for the failover path; its constructor passes every argument straight to
 * PreparedStatementBase and it adds no members of its own, so it runs exactly as the base class
 * does.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

/**
 * The prepared statement used when failover is on; it behaves as
 * PreparedStatementBase.
 */
public class PreparedStatementFailover extends PreparedStatementBase
{
    public PreparedStatementFailover (BaseConnection connection, String sql,
                                      int resultSetType, int resultSetConcurrency,
                                      int resultSetHoldability, boolean returnRowids,
                                      StatementOptions statementOptions,
                                      String[] rowIdColumnNames)
        throws SQLException
    {
        super (connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability,
               returnRowids, statementOptions, rowIdColumnNames);
    }
}
