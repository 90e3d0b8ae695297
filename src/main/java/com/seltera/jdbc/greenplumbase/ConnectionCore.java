/*
 * Holds the connection-wide state that a driver-specific subclass and BaseConnection share, and
 * declares the hooks that subclass must supply: opening and closing, transactions and savepoints,
 * and factories for statements, metadata and escape translators. The public fields are plain
 * shared state. connectionState starts at 1 (closed), and sessionState starts idle. The
 * non-abstract methods are defaults a subclass may override. Most of them answer null, true or
 * their own argument, or do nothing.
 */
package com.seltera.jdbc.greenplumbase;

import com.seltera.jdbc.extensions.DDBulkLoad;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The server side of a connection: the driver-specific subclass talks to
 * the server; BaseConnection calls these hooks.
 */
public abstract class ConnectionCore
{
    /** Idle/in-transaction state reported by the server's ReadyForQuery. */
    public static class SessionState
    {
        /**
         * Starts true, so a state that has had no server report yet counts as outside a
         * transaction.
         */
        public boolean idle = true;
    }

    public int driverMode;
    public boolean postgresServer = false;
    public boolean nonHawqServer = true;
    public BaseConnectionProperties connectProps;
    public BaseExceptions exceptions;
    public WarningCollector warnings;
    public BaseConnection baseConnection;
    /** 1 = closed, 0 = open. */
    public int connectionState = 1;
    /**
     * Created up front, so readers of sessionState never see null before the first server report.
     */
    public SessionState sessionState = new SessionState();

    public ConnectionCore () { }

    /* connection life */

    public abstract void open () throws SQLException;
    protected abstract void doFinalConnectionSetup () throws SQLException;
    public abstract void close () throws SQLException;
    public abstract int[] getD2CInfo () throws SQLException;
    public abstract boolean isCompatibleServerVersion ();
    public abstract String getDatabaseName ();

    /* factories */

    protected abstract MetaDataProperties createImplDatabaseMetaData () throws SQLException;
    protected abstract ImplStatement createImplStatement (int resultSetType, int concurrency)
        throws SQLException;

    protected abstract void getImplPropertyInfo (BaseDriverPropertyInfos infos);
    public abstract EscapeTranslator createEscapeTranslator () throws SQLException;

    /**
     * Makes a new BaseBulkLoad on every call, bound to baseConnection, so baseConnection must be
     * set before this is called.
     */
    public DDBulkLoad createBulkLoadObject () throws SQLException { return (new BaseBulkLoad (baseConnection)); }
    /**
     * Without an override this gives null for every type, so no driver-specific data object is
     * made.
     */
    public BaseData createDataInstance (int type, BaseColumn columnInfo) { return (null); }

    public BaseData newStringValue ()
    {
        StringData value = new StringData ();
        // The new StringData gets baseConnection before it is handed out, so its conversions run
        // with the connection attached.
        value.setConnection (baseConnection);
        return (value);
    }
    /**
     * The trailing braces make an anonymous subclass of BaseIntegerValue, built with the
     * connection and the value 4.
     */
    public BaseData newIntegerValue () { return (new BaseIntegerValue (baseConnection, 4) {}); }
    /** True when generated keys by column index are served from the insert table's column descriptions. */
    public boolean requiresColDescriptionsForGeneratedKeys () { return (false); }

    /* properties */

    public void mergeAlternateConnectProps (BaseConnectionProperties baseCP,
                                            BaseConnectionProperties altCP)
        throws SQLException
    {
        // If either property set is null, the method returns without merging and without an error.
        if (baseCP == null || altCP == null)
            return;
        // Each entry of altCP overwrites the entry of the same name in baseCP. For example, base
        // user=a with alt user=b leaves user=b, and names only in baseCP stay as they are.
        for (String name : altCP.keySet ())
            baseCP.put (name, altCP.get (name));
    }

    /**
     * The default does nothing, so the user's properties reach the connection unchanged.
     */
    public void modifyUserSpecifiedConnectProperties (BaseConnectionProperties props,
                                                      BaseConnection secondConn,
                                                      BaseExceptions bex)
        throws SQLException
    {
    }

    /* transactions */

    protected abstract void startManualTransactionMode () throws SQLException;
    protected abstract void stopManualTransactionMode () throws SQLException;
    protected abstract void commitTransaction () throws SQLException;
    protected abstract void rollbackTransaction () throws SQLException;
    protected abstract int getTransactionIsolation () throws SQLException;
    protected abstract void setTransactionIsolation (int level) throws SQLException;
    protected abstract void setSavepoint (String name) throws SQLException;
    protected abstract void releaseSavepoint (String name) throws SQLException;
    protected abstract void rollbackTransaction (String savepointName) throws SQLException;

    /* session */

    protected String getCatalog () throws SQLException { return (null); }
    /**
     * MetaDataProperties.getUserName delegates to this, so without an override the reported user
     * name is null.
     */
    protected String getCurrentUser () throws SQLException { return (null); }
    public java.net.Socket getQueryTimeoutSocket () { return (null); }
    /**
     * The default ignores the timeout and always reports the connection as alive.
     */
    protected boolean isConnectionAlive (int timeout) { return (true); }

    /* client info */

    public void addClientInfoAttributesToProperties (Properties prop) throws SQLException { }
    public String getAttribute (String name) throws SQLException { return (null); }
    public void setAttribute (String name, Object value) throws SQLException { }
    /**
     * The defaults hand back their argument unchanged, so the caller sees the value as applied.
     */
    protected String setClientHostName (String fqhn) throws SQLException { return (fqhn); }
    protected String setClientUser (String user) throws SQLException { return (user); }
}
