package com.seltera.jdbc.greenplumbase;

/**
 * One statement parameter: its value holder (internal type 1..19) and the
 * java.sql.Types code it is sent as.
 */
public class Parameter
{
    private BaseData value;
    /** The java.sql.Types code of the parameter. */
    public int sqlType;
    /** The scale given with setObject/registerOutParameter, or -1. */
    public int scale = -1;

    public Parameter ()
    {
    }

    public Parameter (BaseData value, int sqlType)
    {
        this.value = value;
        this.sqlType = sqlType;
    }

    public BaseData getValue ()
    {
        return (value);
    }

    public void setValue (BaseData value)
    {
        this.value = value;
    }

    public boolean isNull ()
    {
        return (value == null || value.isNull ());
    }

    /** The internal type (1..19 or a wire code) of the value. */
    public int getType ()
    {
        return (value == null ? 0 : value.getType ());
    }
}
