package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Turns a driver URL and its Properties into connection properties.
 */
public abstract class BaseURLParser
{
    public BaseURLParser ()
    {
    }

    /** Returns true when url has the form this parser reads for driverName. */
    public abstract boolean acceptsURL (String url, String driverName);

    /**
     * Returns the properties of url and info (those of the URL win), or null
     * when the URL is not one of this driver's.
     */
    public abstract BaseConnectionProperties parse (String url, Properties info,
                                                    String driverName,
                                                    BaseExceptions exceptions)
        throws SQLException;
}
