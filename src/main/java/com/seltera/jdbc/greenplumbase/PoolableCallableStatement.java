package com.seltera.jdbc.greenplumbase;

/**
 * A callable statement kept for reuse together with its parameter values.
 */
public class PoolableCallableStatement extends PoolablePreparedStatement
{
    public PoolableCallableStatement ()
    {
    }

    public PoolableCallableStatement (CallableStatementBase statement,
                                      ParameterValues parameterValues)
    {
        super (statement, parameterValues);
    }
}
