package com.seltera.jdbc.greenplumbase;

import com.seltera.greenplumutil.Transliterator;

/**
 * The description of one statement parameter (from the server or the catalog).
 */
public class ParameterDescriptor
{
    public int oid;
    public int sqlType;
    public int precision;
    public int scale;
    public int displaySize;
    /** ParameterMetaData.parameterNoNulls / parameterNullable / parameterNullableUnknown. */
    public int nullable;
    /** ParameterMetaData.parameterModeIn / InOut / Out. */
    public int mode;
    public int internalType;
    public String typeName;
    /** The parameter's name in the routine (a {call}), or null. */
    public String name;
    public boolean signed;
    public Transliterator transliterator;

    public ParameterDescriptor ()
    {
    }
}
