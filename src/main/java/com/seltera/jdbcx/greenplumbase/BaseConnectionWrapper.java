/*
 * Hands callers a connection handle that forwards each call to the physical connection of a
 * BasePooledConnection, fetched once in initialize. The handle counts as closed when its
 * connection field is null: physical then throws 6009, and close reports the handle to the pooled
 * connection instead of closing the physical connection. Each forwarded SQLException passes
 * through errorOccurred, which passes SQLState class 08 errors on to the pooled connection.
 * Statements, prepared and callable statements and metadata come back wrapped by the class
 * creator.
 */
package com.seltera.jdbcx.greenplumbase;

import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.DriverUtil;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A logical connection handed out by a BasePooledConnection. It delegates to
 * the physical connection; statements and metadata come back as wrappers
 * made by the class creator, and close() returns the connection to the pool.
 */
public class BaseConnectionWrapper implements Connection
{
    protected BasePooledConnection pooledConnection;
    /**
     * Builds the 6009 error raised once this handle is closed.
     */
    protected BaseExceptions exceptions;
    // the physical connection; null once this handle is closed
    protected Connection connection;

    /**
     * A handle made this way needs initialize before use, since every method reads the fields
     * initialize sets.
     */
    public BaseConnectionWrapper ()
    {
    }

    public BaseConnectionWrapper (BasePooledConnection pooledConnection, BaseExceptions exceptions)
    {
        initialize (pooledConnection, exceptions);
    }

    public void initialize (BasePooledConnection pooledConnection, BaseExceptions exceptions)
    {
        this.pooledConnection = pooledConnection;
        this.exceptions = exceptions;
        // The physical connection is fetched once here, and later calls go to this same object
        // until the handle is closed.
        this.connection = pooledConnection.getPhysicalConnection ();
    }

    protected Connection physical () throws SQLException
    {
        // Every forwarding method goes through here, so any call on a closed handle fails with
        // 6009 instead of reaching the physical connection.
        if (connection == null)
            throw exceptions.createException (6009);
        return connection;
    }

    /**
     * Tells the pooled connection's listeners about a fatal error (SQLState
     * class 08) while this handle is open, and returns the exception for the
     * caller to throw.
     */
    public SQLException errorOccurred (SQLException e)
    {
        String state = e.getSQLState ();
        // Only connection-failure states are reported, and only while the handle is open. For
        // example, state 08006 is passed on, but 23505 or a null state is not; the exception is
        // returned unchanged either way.
        if (connection != null && state != null && state.startsWith ("08"))
            pooledConnection.connectionErrorOccurred (e);
        return e;
    }

    /** Closes this handle without telling the listeners. */
    void closeHandle ()
    {
        // Unlike close, this does not call connectionClosed, so the pooled connection hears
        // nothing of it.
        connection = null;
    }

    @Override
    public void close () throws SQLException
    {
        // A second close returns at once, so connectionClosed is called at most once per handle.
        if (connection == null)
            return;
        // The field is cleared before the pool is told, so the handle already reports closed and
        // rejects calls while connectionClosed runs.
        connection = null;
        pooledConnection.connectionClosed (this);
    }

    @Override
    public boolean isClosed () throws SQLException
    {
        // True when this handle is closed or when the physical connection reports itself closed.
        return (connection == null || connection.isClosed ());
    }

    @Override
    public void setClientInfo (Properties properties) throws SQLClientInfoException
    {
        // setClientInfo may only throw SQLClientInfoException, so the closed check goes through
        // clientInfoConnection instead of physical, and failures here do not pass through
        // errorOccurred.
        clientInfoConnection ().setClientInfo (properties);
    }

    @Override
    public void setClientInfo (String name, String value) throws SQLClientInfoException
    {
        clientInfoConnection ().setClientInfo (name, value);
    }

    private Connection clientInfoConnection () throws SQLClientInfoException
    {
        if (connection == null)
        {
            // The 6009 error's message, state and code are copied into an SQLClientInfoException
            // with no failed-properties map, keeping the original as its cause.
            SQLException e = exceptions.createException (6009);
            throw new SQLClientInfoException (e.getMessage (), e.getSQLState (), e.getErrorCode (), null, e);
        }
        return connection;
    }

    @Override
    public <T> T unwrap (Class<T> iface) throws SQLException
    {
        // The handle is tried first, so unwrap(Connection.class) returns this handle rather than
        // the physical connection; any other type is asked of the physical connection.
        return iface.isInstance (this) ? iface.cast (this) : physical ().unwrap (iface);
    }

    @Override
    public boolean isWrapperFor (Class<?> iface) throws SQLException
    {
        // Same order as unwrap: on a closed handle the physical lookup fails with 6009 unless this
        // handle already matches.
        return (iface.isInstance (this) || physical ().isWrapperFor (iface));
    }

    /**
     * The class creator receives this handle along with each statement it wraps.
     */
    private Statement wrap (Statement s) { return DriverUtil.classCreator.createStatementWrapper (this, s); }
    private PreparedStatement wrap (PreparedStatement s) { return DriverUtil.classCreator.createPreparedStatementWrapper (this, s); }
    private CallableStatement wrap (CallableStatement s) { return DriverUtil.classCreator.createCallableStatementWrapper (this, s); }
    /**
     * For metadata the class creator takes the object first and the handle second, the reverse of
     * the statement wrappers.
     */
    private DatabaseMetaData wrap (DatabaseMetaData d) { return DriverUtil.classCreator.createDatabaseMetaDataWrapper (d, this); }
    private SQLException err (SQLException e) { return errorOccurred (e); }

    /**
     * Every forwarding method follows one pattern: physical() fails first on a closed handle, then
     * the call runs on the physical connection and any SQLException passes through errorOccurred
     * before being rethrown. A 6009 from a closed handle is never reported to the pool, because
     * the connection field is already null.
     */
    @Override public void abort(Executor a) throws SQLException { try { physical().abort(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void clearWarnings() throws SQLException { try { physical().clearWarnings(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void commit() throws SQLException { try { physical().commit(); } catch (SQLException ex) { throw err(ex); } }
    @Override public Array createArrayOf(String a, Object[] b) throws SQLException { try { return physical().createArrayOf(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Blob createBlob() throws SQLException { try { return physical().createBlob(); } catch (SQLException ex) { throw err(ex); } }
    @Override public Clob createClob() throws SQLException { try { return physical().createClob(); } catch (SQLException ex) { throw err(ex); } }
    @Override public NClob createNClob() throws SQLException { try { return physical().createNClob(); } catch (SQLException ex) { throw err(ex); } }
    @Override public SQLXML createSQLXML() throws SQLException { try { return physical().createSQLXML(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The three createStatement forms always return the class creator's wrapper around the
     * physical statement.
     */
    @Override public Statement createStatement() throws SQLException { try { return wrap(physical().createStatement()); } catch (SQLException ex) { throw err(ex); } }
    @Override public Statement createStatement(int a, int b) throws SQLException { try { return wrap(physical().createStatement(a, b)); } catch (SQLException ex) { throw err(ex); } }
    @Override public Statement createStatement(int a, int b, int c) throws SQLException { try { return wrap(physical().createStatement(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    @Override public Struct createStruct(String a, Object[] b) throws SQLException { try { return physical().createStruct(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean getAutoCommit() throws SQLException { try { return physical().getAutoCommit(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getCatalog() throws SQLException { try { return physical().getCatalog(); } catch (SQLException ex) { throw err(ex); } }
    @Override public Properties getClientInfo() throws SQLException { try { return physical().getClientInfo(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getClientInfo(String a) throws SQLException { try { return physical().getClientInfo(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getHoldability() throws SQLException { try { return physical().getHoldability(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Metadata is returned through the class creator's wrapper, just like statements.
     */
    @Override public DatabaseMetaData getMetaData() throws SQLException { try { return wrap(physical().getMetaData()); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getNetworkTimeout() throws SQLException { try { return physical().getNetworkTimeout(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getSchema() throws SQLException { try { return physical().getSchema(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getTransactionIsolation() throws SQLException { try { return physical().getTransactionIsolation(); } catch (SQLException ex) { throw err(ex); } }
    @Override public Map<String, Class<?>> getTypeMap() throws SQLException { try { return physical().getTypeMap(); } catch (SQLException ex) { throw err(ex); } }
    @Override public SQLWarning getWarnings() throws SQLException { try { return physical().getWarnings(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean isReadOnly() throws SQLException { try { return physical().isReadOnly(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * isValid is forwarded too, so on a closed handle it throws 6009 instead of returning false.
     */
    @Override public boolean isValid(int a) throws SQLException { try { return physical().isValid(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public String nativeSQL(String a) throws SQLException { try { return physical().nativeSQL(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Callable and prepared statements follow the same rule as createStatement: the physical
     * statement is returned only inside a wrapper.
     */
    @Override public CallableStatement prepareCall(String a) throws SQLException { try { return wrap(physical().prepareCall(a)); } catch (SQLException ex) { throw err(ex); } }
    @Override public CallableStatement prepareCall(String a, int b, int c) throws SQLException { try { return wrap(physical().prepareCall(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    @Override public CallableStatement prepareCall(String a, int b, int c, int d) throws SQLException { try { return wrap(physical().prepareCall(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    @Override public PreparedStatement prepareStatement(String a) throws SQLException { try { return wrap(physical().prepareStatement(a)); } catch (SQLException ex) { throw err(ex); } }
    @Override public PreparedStatement prepareStatement(String a, int[] b) throws SQLException { try { return wrap(physical().prepareStatement(a, b)); } catch (SQLException ex) { throw err(ex); } }
    @Override public PreparedStatement prepareStatement(String a, String[] b) throws SQLException { try { return wrap(physical().prepareStatement(a, b)); } catch (SQLException ex) { throw err(ex); } }
    @Override public PreparedStatement prepareStatement(String a, int b) throws SQLException { try { return wrap(physical().prepareStatement(a, b)); } catch (SQLException ex) { throw err(ex); } }
    @Override public PreparedStatement prepareStatement(String a, int b, int c) throws SQLException { try { return wrap(physical().prepareStatement(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    @Override public PreparedStatement prepareStatement(String a, int b, int c, int d) throws SQLException { try { return wrap(physical().prepareStatement(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    @Override public void releaseSavepoint(Savepoint a) throws SQLException { try { physical().releaseSavepoint(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * commit and rollback run on the physical connection itself; the handle keeps no transaction
     * state of its own.
     */
    @Override public void rollback() throws SQLException { try { physical().rollback(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void rollback(Savepoint a) throws SQLException { try { physical().rollback(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setAutoCommit(boolean a) throws SQLException { try { physical().setAutoCommit(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setCatalog(String a) throws SQLException { try { physical().setCatalog(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setHoldability(int a) throws SQLException { try { physical().setHoldability(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNetworkTimeout(Executor a, int b) throws SQLException { try { physical().setNetworkTimeout(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setReadOnly(boolean a) throws SQLException { try { physical().setReadOnly(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Savepoint setSavepoint() throws SQLException { try { return physical().setSavepoint(); } catch (SQLException ex) { throw err(ex); } }
    @Override public Savepoint setSavepoint(String a) throws SQLException { try { return physical().setSavepoint(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setSchema(String a) throws SQLException { try { physical().setSchema(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setTransactionIsolation(int a) throws SQLException { try { physical().setTransactionIsolation(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * setTypeMap and the other setters change the physical connection, so their effect outlasts
     * this handle's close, which leaves the physical connection open.
     */
    @Override public void setTypeMap(Map<String, Class<?>> a) throws SQLException { try { physical().setTypeMap(a); } catch (SQLException ex) { throw err(ex); } }
}
