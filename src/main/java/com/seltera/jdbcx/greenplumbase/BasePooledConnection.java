package com.seltera.jdbcx.greenplumbase;

import com.seltera.jdbc.greenplumbase.BaseConnection;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.DriverUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Holds one physical connection and hands out BaseConnectionWrapper handles
 * to it; closing a handle keeps the physical connection open and tells the
 * listeners.
 */
public class BasePooledConnection implements PooledConnection
{
    protected BaseConnection connection;
    protected BaseExceptions exceptions;
    protected BaseConnectionWrapper handle;
    protected List<ConnectionEventListener> connectionEventListeners = new ArrayList<ConnectionEventListener> ();
    protected List<StatementEventListener> statementEventListeners = new ArrayList<StatementEventListener> ();

    public BasePooledConnection ()
    {
    }

    public BasePooledConnection (BaseConnection connection)
    {
        initialize (connection);
    }

    public void initialize (BaseConnection connection)
    {
        this.connection = connection;
        this.exceptions = connection.getExceptions ();
    }

    /** The physical connection the handles delegate to. */
    public BaseConnection getPhysicalConnection ()
    {
        return connection;
    }

    @Override
    public Connection getConnection () throws SQLException
    {
        if (connection == null || connection.isClosed ())
            throw exceptions.createException (6009);
        // only one handle is open at a time
        if (handle != null)
            handle.closeHandle ();
        handle = DriverUtil.classCreator.createConnectionWrapper (this, exceptions);
        return handle;
    }

    @Override
    public void close () throws SQLException
    {
        if (handle != null)
            handle.closeHandle ();
        handle = null;
        BaseConnection physical = connection;
        connection = null;
        if (physical != null)
            physical.close ();
    }

    /** Called by a handle when the user closes it. */
    protected void connectionClosed (BaseConnectionWrapper closedHandle)
    {
        if (closedHandle == handle)
            handle = null;
        ConnectionEvent event = new ConnectionEvent (this);
        for (ConnectionEventListener listener : new ArrayList<ConnectionEventListener> (connectionEventListeners))
            listener.connectionClosed (event);
    }

    /** Called by a handle when a fatal error occurred on the connection. */
    protected void connectionErrorOccurred (SQLException e)
    {
        ConnectionEvent event = new ConnectionEvent (this, e);
        for (ConnectionEventListener listener : new ArrayList<ConnectionEventListener> (connectionEventListeners))
            listener.connectionErrorOccurred (event);
    }

    @Override
    public void addConnectionEventListener (ConnectionEventListener listener)
    {
        connectionEventListeners.add (listener);
    }

    @Override
    public void removeConnectionEventListener (ConnectionEventListener listener)
    {
        connectionEventListeners.remove (listener);
    }

    @Override
    public void addStatementEventListener (StatementEventListener listener)
    {
        statementEventListeners.add (listener);
    }

    @Override
    public void removeStatementEventListener (StatementEventListener listener)
    {
        statementEventListeners.remove (listener);
    }
}
