/*
 * Pairs a prepared statement with a set of parameter values so the two can be held and reused
 * together; the no-argument constructor plus initialize lets one instance be given new contents in
 * place.
 */
package com.seltera.jdbc.greenplumbase;

/**
 * A prepared statement kept for reuse together with its parameter values.
 */
public class PoolablePreparedStatement
{
    public PreparedStatementBase statement;
    public ParameterValues parameterValues;

    public PoolablePreparedStatement ()
    {
    }

    public PoolablePreparedStatement (PreparedStatementBase statement,
                                      ParameterValues parameterValues)
    {
        initialize (statement, parameterValues);
    }

    public void initialize (PreparedStatementBase statement, ParameterValues parameterValues)
    {
        this.statement = statement;
        this.parameterValues = parameterValues;
    }
}
