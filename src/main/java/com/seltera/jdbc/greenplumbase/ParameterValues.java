package com.seltera.jdbc.greenplumbase;

/**
 * The parameter values kept with a pooled prepared or callable statement.
 */
public class ParameterValues
{
    public Parameter[] values;

    public ParameterValues ()
    {
    }

    public ParameterValues (Parameter[] values)
    {
        this.values = values;
    }
}
