/*
 * Collects DriverPropertyInfo entries in the order addProperty is called. Each entry starts with
 * its default as its value; setValues then overwrites those values from connection properties, and
 * toArray hands the list to the driver's getPropertyInfo.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of connection properties a driver reports from getPropertyInfo.
 */
public class BaseDriverPropertyInfos
{
    private final List<DriverPropertyInfo> infos = new ArrayList<DriverPropertyInfo> ();

    public BaseDriverPropertyInfos ()
    {
    }

    public void addProperty (String name, String description, String defaultValue,
                             String[] choices, boolean required)
    {
        // The default is the initial value field; setValues replaces it only when props holds a
        // value of the same name.
        DriverPropertyInfo info = new DriverPropertyInfo (name, defaultValue);
        info.description = description;
        info.choices = choices;
        info.required = required;
        infos.add (info);
    }

    /** Sets the value of each listed property that props holds. */
    public void setValues (BaseConnectionProperties props)
    {
        if (props == null)
            return;
        for (DriverPropertyInfo info : infos)
        {
            String value = props.get (info.name);
            if (value != null)
                info.value = value;
        }
    }

    public int size ()
    {
        return (infos.size ());
    }

    public DriverPropertyInfo[] toArray ()
    {
        // Each call returns a new array in insertion order.
        return (infos.toArray (new DriverPropertyInfo[infos.size ()]));
    }
}
