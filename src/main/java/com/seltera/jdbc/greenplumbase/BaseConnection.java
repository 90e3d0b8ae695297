package com.seltera.jdbc.greenplumbase;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.ClientInfoStatus;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The java.sql.Connection of the driver. It keeps the JDBC state
 * (auto-commit, isolation, savepoints, warnings, closed) and hands the
 * server work to its ConnectionCore.
 */
public class BaseConnection implements Connection
{
    public ConnectionCore implConnection;
    public String driverName;
    public int failoverMode = 0;
    public BaseExceptions exceptions;
    public BaseConnectionProperties connectProps;
    public WarningCollector warnings;
    /** The URL the connection was made with; null for a DataSource. */
    public String url;

    private boolean closed = true;
    private boolean autoCommit = true;
    private boolean readOnly = false;
    private int transactionIsolation = Connection.TRANSACTION_READ_COMMITTED;
    private int holdability = ResultSet.CLOSE_CURSORS_AT_COMMIT;
    private int savepointCounter = 0;
    private int networkTimeout = 0;
    private Map<String, Class<?>> typeMap = new HashMap<String, Class<?>> ();
    private Properties clientInfo = new Properties ();
    public int[] d2cInfo;

    public BaseConnection ()
    {
    }

    /* ------------------------------------------------------------------ */
    /* opening                                                             */
    /* ------------------------------------------------------------------ */

    /** Opens the connection from "name=value;name=value..." pairs. */
    public void open (String nameValuePairs) throws SQLException
    {
        open (BaseURLParserConnectDrivers.parseProperties (nameValuePairs, null));
    }

    /** Opens the connection from Properties. */
    public void open (Properties props) throws SQLException
    {
        open (new BaseConnectionProperties (props));
    }

    /**
     * Opens the connection: sets up exceptions and warnings, then lets the
     * ConnectionCore log in and finish its setup, then checks the server.
     */
    public void open (BaseConnectionProperties props) throws SQLException
    {
        connectProps = props;
        exceptions = DriverUtil.classCreator.createExceptions (Locale.getDefault ().toString ());
        warnings = new WarningCollector (exceptions);
        if (implConnection == null)
            throw exceptions.createException (6003, new String[] { String.valueOf (driverName) });
        implConnection.connectProps = props;
        implConnection.exceptions = exceptions;
        implConnection.warnings = warnings;
        implConnection.baseConnection = this;
        implConnection.modifyUserSpecifiedConnectProperties (props, null, exceptions);
        try
        {
            implConnection.open ();
            closed = false;
            implConnection.connectionState = 0;
            implConnection.doFinalConnectionSetup ();
            d2cInfo = implConnection.getD2CInfo ();
            if (!implConnection.isCompatibleServerVersion ())
                throw exceptions.createException (6004);
            transactionIsolation = implConnection.getTransactionIsolation ();
        }
        catch (Throwable t)
        {
            closed = true;
            implConnection.connectionState = 1;
            try
            {
                implConnection.close ();
            }
            catch (Throwable ignore)
            {
            }
            throw exceptions.wrapException (t);
        }
    }

    /* ------------------------------------------------------------------ */
    /* helpers used by the other classes                                   */
    /* ------------------------------------------------------------------ */

    public BaseExceptions getExceptions ()
    {
        return (exceptions);
    }

    public BaseExceptions getUtilExceptions ()
    {
        return (exceptions);
    }

    public int getLongDataCacheSize ()
    {
        return (-1);
    }

    public void checkClosed () throws SQLException
    {
        if (closed)
            throw exceptions.createException (6009);
    }

    public BaseConnectionProperties getConnectProps ()
    {
        return (connectProps);
    }

    /* ------------------------------------------------------------------ */
    /* statements                                                          */
    /* ------------------------------------------------------------------ */

    public Statement createStatement () throws SQLException
    {
        return (createStatement (ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
    }

    public Statement createStatement (int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        return (createStatement (resultSetType, resultSetConcurrency, holdability));
    }

    public Statement createStatement (int resultSetType, int resultSetConcurrency,
                                      int resultSetHoldability)
        throws SQLException
    {
        checkClosed ();
        return (DriverUtil.classCreator.createStatement (this, resultSetType,
                                                         resultSetConcurrency,
                                                         resultSetHoldability));
    }

    public PreparedStatement prepareStatement (String sql) throws SQLException
    {
        return (prepareStatement (sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
    }

    public PreparedStatement prepareStatement (String sql, int resultSetType,
                                               int resultSetConcurrency)
        throws SQLException
    {
        return (prepareStatement (sql, resultSetType, resultSetConcurrency, holdability));
    }

    public PreparedStatement prepareStatement (String sql, int resultSetType,
                                               int resultSetConcurrency,
                                               int resultSetHoldability)
        throws SQLException
    {
        checkClosed ();
        return (DriverUtil.classCreator.createPreparedStatement (this, sql, resultSetType,
                                                                 resultSetConcurrency,
                                                                 resultSetHoldability,
                                                                 false, null, null));
    }

    /**
     * With RETURN_GENERATED_KEYS the statement is made with returnRowids
     * true and no column names (all columns are returned).
     */
    public PreparedStatement prepareStatement (String sql, int autoGeneratedKeys)
        throws SQLException
    {
        checkClosed ();
        return (DriverUtil.classCreator.createPreparedStatement (this, sql,
                                                                 ResultSet.TYPE_FORWARD_ONLY,
                                                                 ResultSet.CONCUR_READ_ONLY,
                                                                 holdability,
                                                                 autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS,
                                                                 null, null));
    }

    public PreparedStatement prepareStatement (String sql, int[] columnIndexes)
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException ("prepareStatement(String,int[])");
    }

    public PreparedStatement prepareStatement (String sql, String[] columnNames)
        throws SQLException
    {
        checkClosed ();
        return (DriverUtil.classCreator.createPreparedStatement (this, sql,
                                                                 ResultSet.TYPE_FORWARD_ONLY,
                                                                 ResultSet.CONCUR_READ_ONLY,
                                                                 holdability,
                                                                 true, null, columnNames));
    }

    public CallableStatement prepareCall (String sql) throws SQLException
    {
        return (prepareCall (sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
    }

    public CallableStatement prepareCall (String sql, int resultSetType,
                                          int resultSetConcurrency)
        throws SQLException
    {
        return (prepareCall (sql, resultSetType, resultSetConcurrency, holdability));
    }

    public CallableStatement prepareCall (String sql, int resultSetType,
                                          int resultSetConcurrency,
                                          int resultSetHoldability)
        throws SQLException
    {
        checkClosed ();
        return (DriverUtil.classCreator.createCallableStatement (this, sql, resultSetType,
                                                                 resultSetConcurrency,
                                                                 resultSetHoldability));
    }

    public String nativeSQL (String sql) throws SQLException
    {
        checkClosed ();
        return (sql);
    }

    /* ------------------------------------------------------------------ */
    /* transactions                                                        */
    /* ------------------------------------------------------------------ */

    public synchronized void setAutoCommit (boolean autoCommit) throws SQLException
    {
        checkClosed ();
        if (autoCommit == this.autoCommit)
            return;
        if (autoCommit)
            implConnection.stopManualTransactionMode ();
        else
            implConnection.startManualTransactionMode ();
        this.autoCommit = autoCommit;
    }

    public boolean getAutoCommit () throws SQLException
    {
        checkClosed ();
        return (autoCommit);
    }

    public synchronized void commit () throws SQLException
    {
        checkClosed ();
        if (autoCommit)
            return;
        implConnection.commitTransaction ();
        implConnection.startManualTransactionMode ();
    }

    public synchronized void rollback () throws SQLException
    {
        checkClosed ();
        if (autoCommit)
            return;
        implConnection.rollbackTransaction ();
        implConnection.startManualTransactionMode ();
    }

    public Savepoint setSavepoint () throws SQLException
    {
        checkClosed ();
        int id = ++savepointCounter;
        BaseSavepoint sp = new BaseSavepoint (id, null);
        implConnection.setSavepoint (sp.serverName ());
        return (sp);
    }

    public Savepoint setSavepoint (String name) throws SQLException
    {
        checkClosed ();
        BaseSavepoint sp = new BaseSavepoint (0, name);
        implConnection.setSavepoint (sp.serverName ());
        return (sp);
    }

    public void rollback (Savepoint savepoint) throws SQLException
    {
        checkClosed ();
        implConnection.rollbackTransaction (serverName (savepoint));
    }

    public void releaseSavepoint (Savepoint savepoint) throws SQLException
    {
        checkClosed ();
        implConnection.releaseSavepoint (serverName (savepoint));
    }

    private String serverName (Savepoint savepoint) throws SQLException
    {
        if (savepoint instanceof BaseSavepoint)
            return (((BaseSavepoint) savepoint).serverName ());
        String name;
        try
        {
            name = savepoint.getSavepointName ();
        }
        catch (SQLException e)
        {
            name = "JDBC_SAVEPOINT_" + savepoint.getSavepointId ();
        }
        return (BaseSavepoint.quote (name));
    }

    public void setTransactionIsolation (int level) throws SQLException
    {
        checkClosed ();
        implConnection.setTransactionIsolation (level);
        transactionIsolation = level;
    }

    public int getTransactionIsolation () throws SQLException
    {
        checkClosed ();
        return (transactionIsolation);
    }

    public void setHoldability (int holdability) throws SQLException
    {
        checkClosed ();
        this.holdability = holdability;
    }

    public int getHoldability () throws SQLException
    {
        checkClosed ();
        return (holdability);
    }

    /* ------------------------------------------------------------------ */
    /* state                                                               */
    /* ------------------------------------------------------------------ */

    public void close () throws SQLException
    {
        if (closed)
            return;
        closed = true;
        try
        {
            implConnection.close ();
        }
        finally
        {
            implConnection.connectionState = 1;
        }
    }

    public boolean isClosed () throws SQLException
    {
        return (closed);
    }

    public void abort (Executor executor) throws SQLException
    {
        if (closed)
            return;
        if (executor == null)
            close ();
        else
            executor.execute (new Runnable ()
            {
                public void run ()
                {
                    try
                    {
                        close ();
                    }
                    catch (SQLException e)
                    {
                    }
                }
            });
    }

    public boolean isValid (int timeout) throws SQLException
    {
        if (timeout < 0)
            throw exceptions.createException (6005, new String[] { String.valueOf (timeout) });
        if (closed)
            return (false);
        if (!implConnection.isConnectionAlive (timeout))
            return (false);
        Statement stmt = null;
        try
        {
            stmt = createStatement ();
            stmt.execute ("SELECT 1");
            return (true);
        }
        catch (SQLException e)
        {
            return (false);
        }
        finally
        {
            if (stmt != null)
            {
                try
                {
                    stmt.close ();
                }
                catch (SQLException e)
                {
                }
            }
        }
    }

    public DatabaseMetaData getMetaData () throws SQLException
    {
        checkClosed ();
        return (DriverUtil.classCreator.createDatabaseMetaData (this,
                                                                implConnection.createImplDatabaseMetaData ()));
    }

    public void setReadOnly (boolean readOnly) throws SQLException
    {
        checkClosed ();
        this.readOnly = readOnly;
    }

    public boolean isReadOnly () throws SQLException
    {
        checkClosed ();
        return (readOnly);
    }

    public void setCatalog (String catalog) throws SQLException
    {
        checkClosed ();
    }

    public String getCatalog () throws SQLException
    {
        checkClosed ();
        return (implConnection.getCatalog ());
    }

    public void setSchema (String schema) throws SQLException
    {
        checkClosed ();
        PreparedStatement ps = prepareStatement ("select set_config('search_path', ?, false)");
        try
        {
            ps.setString (1, schema);
            ps.executeQuery ().close ();
        }
        finally
        {
            ps.close ();
        }
    }

    public String getSchema () throws SQLException
    {
        checkClosed ();
        Statement stmt = createStatement ();
        try
        {
            ResultSet rs = stmt.executeQuery ("select current_schema()");
            String schema = rs.next () ? rs.getString (1) : null;
            rs.close ();
            return (schema);
        }
        finally
        {
            stmt.close ();
        }
    }

    public SQLWarning getWarnings () throws SQLException
    {
        checkClosed ();
        return (warnings.getWarnings ());
    }

    public void clearWarnings () throws SQLException
    {
        checkClosed ();
        warnings.clearWarnings ();
    }

    public Map<String, Class<?>> getTypeMap () throws SQLException
    {
        checkClosed ();
        return (typeMap);
    }

    public void setTypeMap (Map<String, Class<?>> map) throws SQLException
    {
        checkClosed ();
        typeMap = (map == null) ? new HashMap<String, Class<?>> () : map;
    }

    public void setNetworkTimeout (Executor executor, int milliseconds) throws SQLException
    {
        checkClosed ();
        if (milliseconds < 0)
            throw exceptions.createException (6005, new String[] { String.valueOf (milliseconds) });
        networkTimeout = milliseconds;
        java.net.Socket socket = implConnection.getQueryTimeoutSocket ();
        if (socket != null)
        {
            try
            {
                socket.setSoTimeout (milliseconds);
            }
            catch (java.net.SocketException e)
            {
                throw exceptions.wrapException (e);
            }
        }
    }

    public int getNetworkTimeout () throws SQLException
    {
        checkClosed ();
        return (networkTimeout);
    }

    /* ------------------------------------------------------------------ */
    /* client info                                                         */
    /* ------------------------------------------------------------------ */

    public void setClientInfo (String name, String value) throws SQLClientInfoException
    {
        try
        {
            checkClosed ();
            if ("ClientUser".equalsIgnoreCase (name))
                value = implConnection.setClientUser (value);
            else if ("ClientHostName".equalsIgnoreCase (name))
                value = implConnection.setClientHostName (value);
            else
                implConnection.setAttribute (name, value);
            if (value == null)
                clientInfo.remove (name);
            else
                clientInfo.setProperty (name, value);
        }
        catch (SQLException e)
        {
            Map<String, ClientInfoStatus> failed = new HashMap<String, ClientInfoStatus> ();
            failed.put (name, ClientInfoStatus.REASON_UNKNOWN);
            throw new SQLClientInfoException (e.getMessage (), e.getSQLState (), failed, e);
        }
    }

    public void setClientInfo (Properties properties) throws SQLClientInfoException
    {
        if (properties == null)
            return;
        for (String name : properties.stringPropertyNames ())
            setClientInfo (name, properties.getProperty (name));
    }

    public String getClientInfo (String name) throws SQLException
    {
        checkClosed ();
        String value = clientInfo.getProperty (name);
        if (value == null)
        {
            String attr = implConnection.getAttribute (name);
            if (attr != null)
                value = attr;
        }
        return (value);
    }

    public Properties getClientInfo () throws SQLException
    {
        checkClosed ();
        Properties props = new Properties ();
        props.putAll (clientInfo);
        implConnection.addClientInfoAttributesToProperties (props);
        return (props);
    }

    /* ------------------------------------------------------------------ */
    /* unsupported objects                                                 */
    /* ------------------------------------------------------------------ */

    public Clob createClob () throws SQLException
    {
        throw new SQLFeatureNotSupportedException ("createClob");
    }

    public Blob createBlob () throws SQLException
    {
        throw new SQLFeatureNotSupportedException ("createBlob");
    }

    public NClob createNClob () throws SQLException
    {
        throw new SQLFeatureNotSupportedException ("createNClob");
    }

    public SQLXML createSQLXML () throws SQLException
    {
        throw new SQLFeatureNotSupportedException ("createSQLXML");
    }

    public Array createArrayOf (String typeName, Object[] elements) throws SQLException
    {
        throw new SQLFeatureNotSupportedException ("createArrayOf");
    }

    public Struct createStruct (String typeName, Object[] attributes) throws SQLException
    {
        throw new SQLFeatureNotSupportedException ("createStruct");
    }

    /* ------------------------------------------------------------------ */
    /* wrapper                                                             */
    /* ------------------------------------------------------------------ */

    public <T> T unwrap (Class<T> iface) throws SQLException
    {
        if (iface != null && iface.isInstance (this))
            return (iface.cast (this));
        if (iface != null && implConnection != null && iface.isInstance (implConnection))
            return (iface.cast (implConnection));
        throw exceptions.createException (6006, new String[] { String.valueOf (iface) });
    }

    public boolean isWrapperFor (Class<?> iface) throws SQLException
    {
        return (iface != null
                && (iface.isInstance (this)
                    || (implConnection != null && iface.isInstance (implConnection))));
    }

    /* ------------------------------------------------------------------ */

    /** A savepoint: numbered (unnamed) or named. */
    static class BaseSavepoint implements Savepoint
    {
        private final int id;
        private final String name;

        BaseSavepoint (int id, String name)
        {
            this.id = id;
            this.name = name;
        }

        public int getSavepointId () throws SQLException
        {
            if (name != null)
                throw new SQLException ("This is a named savepoint.", "HY024");
            return (id);
        }

        public String getSavepointName () throws SQLException
        {
            if (name == null)
                throw new SQLException ("This is an unnamed savepoint.", "HY024");
            return (name);
        }

        String serverName ()
        {
            if (name == null)
                return ("JDBC_SAVEPOINT_" + id);
            return (quote (name));
        }

        static String quote (String name)
        {
            return ("\"" + name.replace ("\"", "\"\"") + "\"");
        }
    }
}
