package com.seltera.jdbc.greenplumbase;

/**
 * One set of parameters of a statement: the IN values, the registered OUT
 * parameters and the descriptions of the parameters.
 */
public class ParameterMetaDataSource
{
    public Parameter[] inParameters;
    public Parameter[] outParameters;
    public ParameterDescriptor[] descriptors;
    /** Per-parameter flags kept by the driver side (copied only). */
    public boolean[] flags;
    public BaseExceptions exceptions;

    public ParameterMetaDataSource (int count)
    {
        inParameters = new Parameter[count];
        outParameters = new Parameter[count];
        descriptors = new ParameterDescriptor[count];
    }

    public int count ()
    {
        return (inParameters.length);
    }

    /** The description of parameter index (0-based), or null. */
    public ParameterDescriptor getDescriptor (int index)
    {
        if (index < 0 || index >= descriptors.length)
            return (null);
        return (descriptors[index]);
    }

    public void setDescriptor (int index, ParameterDescriptor descriptor)
    {
        if (index >= 0 && index < descriptors.length)
            descriptors[index] = descriptor;
    }

    /**
     * A copy for a batch row: the IN values are copied, the descriptions and
     * OUT registrations are shared.
     */
    public ParameterMetaDataSource copy () throws java.sql.SQLException
    {
        ParameterMetaDataSource c = new ParameterMetaDataSource (inParameters.length);
        for (int i = 0; i < inParameters.length; i++)
        {
            Parameter p = inParameters[i];
            if (p != null)
            {
                BaseData v = p.getValue ();
                Parameter np = new Parameter (v == null ? null : v.createValueCopy (), p.sqlType);
                np.scale = p.scale;
                c.inParameters[i] = np;
            }
            c.outParameters[i] = outParameters[i];
            c.descriptors[i] = descriptors[i];
        }
        c.flags = flags;
        c.exceptions = exceptions;
        return (c);
    }
}
