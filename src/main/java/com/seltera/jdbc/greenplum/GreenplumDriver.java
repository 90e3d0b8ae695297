/*
 * Registers one driver instance with DriverManager when the class loads, and reports version 1.0.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseDriver;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The Greenplum JDBC driver. URL:
 * jdbc:seltera:greenplum://host[:port][;property=value]...
 */
public class GreenplumDriver extends BaseDriver
{
    static final int MAJOR_VERSION = 1;
    static final int MINOR_VERSION = 0;

    static
    {
        try
        {
            DriverManager.registerDriver (new GreenplumDriver ());
        }
        catch (SQLException e)
        {
            // A registration failure stops class initialization, so the driver class fails to
            // load.
            throw new ExceptionInInitializerError (e);
        }
    }

    public GreenplumDriver ()
    {
    }

    public int getMajorVersion ()
    {
        return (MAJOR_VERSION);
    }

    public int getMinorVersion ()
    {
        return (MINOR_VERSION);
    }
}
