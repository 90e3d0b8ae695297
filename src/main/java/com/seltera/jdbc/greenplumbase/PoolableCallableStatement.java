package com.seltera.jdbc.greenplumbase;

/**
 * A callable statement kept for reuse together with its parameter values.
 */
public class PoolableCallableStatement
{
    public CallableStatementBase statement;
    public ParameterValues parameterValues;

    public PoolableCallableStatement ()
    {
    }

    public PoolableCallableStatement (CallableStatementBase statement,
                                      ParameterValues parameterValues)
    {
        initialize (statement, parameterValues);
    }

    public void initialize (CallableStatementBase statement, ParameterValues parameterValues)
    {
        this.statement = statement;
        this.parameterValues = parameterValues;
    }
}
