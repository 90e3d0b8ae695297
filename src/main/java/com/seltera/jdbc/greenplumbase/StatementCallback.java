/*
 * Holds the java.sql.Connection a callback statement works with; it is set by the constructor, or
 * by initialize on an instance made with no arguments.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.Connection;

/**
 * Holds the connection a callback statement belongs to.
 */
public class StatementCallback
{
    public Connection connection;

    public StatementCallback ()
    {
    }

    public StatementCallback (Connection connection)
    {
        initialize (connection);
    }

    public void initialize (Connection connection)
    {
        this.connection = connection;
    }
}
