/*
 * Runs SQL text through a driver-side BaseImplStatement and gives its results back in JDBC form.
 * Each execute call first closes the previous result set and driver statement. It then translates
 * the SQL with the connection's EscapeTranslator, creates and sets up a new driver statement,
 * executes it, and reads the first result through nextResult. nextResult fills either
 * currentResultSet or updateCount. getMoreResults, firstResultSet and firstUpdateCount read
 * further results with the same nextResult, treating "no result set and updateCount -1" as the end
 * marker. Batches collect SQL strings and run them as one translated unit, and the volatile
 * executing flag lets cancel reach a driver statement only while it runs.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The JDBC statement. It owns a driver-side ImplStatement and drives it:
 * setup, setSQL (from the connection's EscapeTranslator), execute, then
 * getNextResultType (1 done, 2 rows, 3 an update count).
 */
public class StatementBase implements Statement
{
    public BaseConnection connection;
    protected BaseExceptions exceptions;
    protected BaseImplStatement impl;
    /**
     * Passed to every driver statement made by newImpl; executeSql and executeBatch clear its
     * warnings first, so getWarnings shows nothing left from an earlier execution.
     */
    protected ExecutionContext context;
    protected EscapeTranslator translator;

    /**
     * In this class, type and concurrency go to createImplStatement in newImpl, while holdability
     * is read only by getResultSetHoldability.
     */
    protected int resultSetType;
    protected int resultSetConcurrency;
    protected int resultSetHoldability;
    /**
     * The setters reject negative values for these settings; each starts at 0.
     */
    protected int maxRows;
    protected int fetchSize;
    protected int maxFieldSize;
    protected int queryTimeout;
    protected int fetchDirection = ResultSet.FETCH_FORWARD;
    protected boolean poolable;
    protected boolean closeOnCompletion;
    protected boolean closed;
    /**
     * Volatile because cancel may run on another thread while executeSql or executeBatch holds it
     * true.
     */
    protected volatile boolean executing;

    protected ResultSetBase currentResultSet;
    /**
     * -1 means no update count is available, either because a result set is current or because the
     * results are exhausted.
     */
    protected int updateCount = -1;
    protected boolean returnGeneratedKeys;
    protected String[] generatedKeyColumnNames;
    /**
     * The driver statement of the last execute that asked for generated keys, and null otherwise,
     * so getGeneratedKeys then returns an empty result.
     */
    protected BaseImplStatement keysImpl;
    /**
     * Null until addBatch; clearBatch and executeBatch set it back to null.
     */
    protected List<String> batch;

    /**
     * An instance built this way needs initialize before any other call, since every method reads
     * the fields initialize sets.
     */
    public StatementBase ()
    {
    }

    public StatementBase (BaseConnection connection, int resultSetType, int resultSetConcurrency,
                          int resultSetHoldability)
        throws SQLException
    {
        initialize (connection, resultSetType, resultSetConcurrency, resultSetHoldability, true);
    }

    public void initialize (BaseConnection connection, int resultSetType, int resultSetConcurrency,
                            int resultSetHoldability, boolean unused)
        throws SQLException
    {
        this.connection = connection;
        // The connection's exception factory is also handed to the translator, so errors raised
        // during translation come from the same factory.
        this.exceptions = connection.getExceptions ();
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
        this.context = new ExecutionContext (exceptions);
        this.translator = connection.implConnection.createEscapeTranslator ();
        if (translator != null)
            translator.exceptions = exceptions;
    }

    /* ------------------------------------------------------------------ */
    /* helpers                                                             */
    /* ------------------------------------------------------------------ */

    protected void checkClosed () throws SQLException
    {
        // The statement's own closed flag is checked first (6324), then the connection's check
        // runs, so a statement on a closed connection fails too.
        if (closed)
            throw exceptions.createException (6324);
        connection.checkClosed ();
    }

    /** A new driver-side statement, set up for this statement. */
    protected BaseImplStatement newImpl () throws SQLException
    {
        // setup binds the new driver statement to the connection's driver side and to this
        // statement's ExecutionContext.
        BaseImplStatement s = (BaseImplStatement) connection.implConnection
            .createImplStatement (resultSetType, resultSetConcurrency);
        s.setup (connection.implConnection, context);
        return (s);
    }

    protected ParsedSql translate (String sql) throws SQLException
    {
        // A null text is rejected here with 6327 and the argument "null", before the translator
        // sees it.
        if (sql == null)
            throw exceptions.createException (6327, new String[] { "null" });
        return (translator.translate (sql));
    }

    /** Closes the open result set and forgets the previous results. */
    protected void clearResults () throws SQLException
    {
        if (currentResultSet != null)
        {
            // The field is cleared before close, so a close that throws does not leave the same
            // set current; updateCount is then not reset.
            ResultSetBase rs = currentResultSet;
            currentResultSet = null;
            rs.close ();
        }
        updateCount = -1;
    }

    /** Closes the previous driver statement of a plain Statement. */
    protected void closeImpl ()
    {
        if (impl != null)
        {
            try
            {
                impl.close ();
            }
            catch (SQLException e)
            {
                // the next statement drains the connection anyway
            }
            // Dropped even when close failed, so the next execution always starts with a new
            // driver statement.
            impl = null;
        }
    }

    /** Runs sql through a fresh driver statement and reads the first result. */
    protected void executeSql (String sql) throws SQLException
    {
        checkClosed ();
        // Earlier results are closed before anything else, so the previous result set is gone once
        // this call starts, even if translation then fails.
        clearResults ();
        context.clearWarnings ();
        // The old driver statement is closed before translate, so a null SQL still leaves this
        // statement with no driver statement.
        closeImpl ();
        ParsedSql ps = translate (sql);
        impl = newImpl ();
        // The key settings reach the driver statement before setSQL and execute; each execute form
        // sets these two fields just before calling this method.
        impl.returnGeneratedKeys = returnGeneratedKeys;
        impl.generatedKeyColumnNames = generatedKeyColumnNames;
        impl.setSQL (ps);
        translator.applyTo (impl, ps);
        // Only a keys request keeps a reference: for example, executeUpdate(sql) leaves keysImpl
        // null and getGeneratedKeys returns an empty result.
        keysImpl = (returnGeneratedKeys || generatedKeyColumnNames != null) ? impl : null;
        executing = true;
        try
        {
            // The first result is read inside the try, so executing stays true through execute and
            // nextResult, and the finally clears it even when either one throws.
            impl.execute ();
            nextResult ();
        }
        finally
        {
            executing = false;
        }
    }

    /**
     * Reads the next result of the driver statement: a result set
     * (currentResultSet), an update count (updateCount) or nothing.
     * Returns true for a result set.
     */
    protected boolean nextResult () throws SQLException
    {
        // Both fields are reset first, so type 1, any other unknown type, or a missing driver
        // statement leaves the end marker: no result set and a count of -1.
        currentResultSet = null;
        updateCount = -1;
        if (impl == null)
            return (false);
        int type = impl.getNextResultType ();
        // For type 2 the columns come from describeColumns; when it returns null, an empty
        // StatementOptions is used so the result set always has options.
        if (type == 2)
        {
            ResultSetOptions rso = impl.getNextResultSet (0);
            StatementOptions so = impl.describeColumns (null);
            if (so == null)
                so = new StatementOptions ();
            rso.options = so;
            currentResultSet = DriverUtil.classCreator.createResultSet (this, so, rso);
            return (true);
        }
        if (type == 3)
        {
            // For type 3 the count read here may be 0; only -1 marks that no count exists.
            updateCount = impl.getNextRowsAffectedCount ();
            return (false);
        }
        return (false);
    }

    /** Skips update counts until a result set; throws when there is none. */
    protected ResultSet firstResultSet () throws SQLException
    {
        // Skips leading update counts. An insert count of 5 followed by rows first sets
        // updateCount to 5, and one more nextResult finds the result set. If only counts come, the
        // loop stops at -1 and 6320 is thrown.
        while (currentResultSet == null && updateCount != -1)
            nextResult ();
        if (currentResultSet == null)
            throw exceptions.createException (6320);
        return (currentResultSet);
    }

    /** The first update count; a result set is an error. */
    protected int firstUpdateCount () throws SQLException
    {
        // A result set as the first result is closed before 6321 is thrown, so the statement keeps
        // no open set.
        if (currentResultSet != null)
        {
            clearResults ();
            throw exceptions.createException (6321);
        }
        // The first count is saved while the loop drains every later result, closing any result
        // sets, until the end marker. The count is then restored so getUpdateCount still reports
        // it.
        int count = updateCount;
        // read the remaining results so the connection is free
        while (updateCount != -1 || currentResultSet != null)
        {
            if (currentResultSet != null)
                clearResults ();
            nextResult ();
        }
        updateCount = count;
        // A first result that is neither rows nor a count leaves -1, which is returned as 0.
        return (count < 0 ? 0 : count);
    }

    /** Called by a result set of this statement when it is closed. */
    public void resultSetClosed (ResultSetBase rs) throws SQLException
    {
        // Closes the statement only when closeOnCompletion is set, the statement is still open,
        // and rs is the current set or no set is current. The field is cleared first so that
        // close, through clearResults, does not close rs a second time.
        if ((rs == currentResultSet || currentResultSet == null) && closeOnCompletion && !closed)
        {
            currentResultSet = null;
            close ();
        }
    }

    /* ------------------------------------------------------------------ */
    /* execution                                                           */
    /* ------------------------------------------------------------------ */

    public ResultSet executeQuery (String sql) throws SQLException
    {
        // Every execute form sets both key fields, since they persist between calls and executeSql
        // copies them to the driver statement.
        returnGeneratedKeys = false;
        generatedKeyColumnNames = null;
        executeSql (sql);
        return (firstResultSet ());
    }

    public int executeUpdate (String sql) throws SQLException
    {
        returnGeneratedKeys = false;
        generatedKeyColumnNames = null;
        executeSql (sql);
        return (firstUpdateCount ());
    }

    public boolean execute (String sql) throws SQLException
    {
        returnGeneratedKeys = false;
        generatedKeyColumnNames = null;
        executeSql (sql);
        // True only when the first result is a result set; otherwise getUpdateCount gives the
        // count.
        return (currentResultSet != null);
    }

    public int executeUpdate (String sql, int autoGeneratedKeys) throws SQLException
    {
        // Any value other than RETURN_GENERATED_KEYS, such as NO_GENERATED_KEYS, turns key
        // retrieval off.
        returnGeneratedKeys = (autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS);
        generatedKeyColumnNames = null;
        executeSql (sql);
        return (firstUpdateCount ());
    }

    /**
     * The connection turns column indexes into column names, so this form and the String[] form
     * share one path.
     */
    public int executeUpdate (String sql, int[] columnIndexes) throws SQLException { return (executeUpdate (sql, connection.keyColumnNames (sql, columnIndexes))); }

    public int executeUpdate (String sql, String[] columnNames) throws SQLException
    {
        // A null names array requests no keys; a non-null one, even if empty, asks for them.
        returnGeneratedKeys = columnNames != null;
        generatedKeyColumnNames = columnNames;
        executeSql (sql);
        return (firstUpdateCount ());
    }

    public boolean execute (String sql, int autoGeneratedKeys) throws SQLException
    {
        returnGeneratedKeys = (autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS);
        generatedKeyColumnNames = null;
        executeSql (sql);
        return (currentResultSet != null);
    }

    public boolean execute (String sql, int[] columnIndexes) throws SQLException { return (execute (sql, connection.keyColumnNames (sql, columnIndexes))); }

    public boolean execute (String sql, String[] columnNames) throws SQLException
    {
        returnGeneratedKeys = columnNames != null;
        generatedKeyColumnNames = columnNames;
        executeSql (sql);
        return (currentResultSet != null);
    }

    public ResultSet getResultSet () throws SQLException
    {
        checkClosed ();
        return (currentResultSet);
    }

    public int getUpdateCount () throws SQLException
    {
        checkClosed ();
        // While a result set is current the count reads -1.
        if (currentResultSet != null)
            return (-1);
        return (updateCount);
    }

    public boolean getMoreResults () throws SQLException { return (getMoreResults (Statement.CLOSE_CURRENT_RESULT)); }

    /**
     * The open result set is closed before nextResult reads the next one, whatever value current
     * holds.
     */
    public boolean getMoreResults (int current) throws SQLException
    {
        checkClosed ();
        clearResults ();
        return (nextResult ());
    }

    public ResultSet getGeneratedKeys () throws SQLException
    {
        checkClosed ();
        StatementOptions so = null;
        ResultSetOptions rso = null;
        // Keys are asked only of the driver statement of the last execute that requested them. A
        // null description means that statement offers no keys, and no key result set is fetched.
        if (keysImpl != null)
        {
            so = keysImpl.describeAutoGeneratedKeyColumns ();
            if (so != null)
                rso = keysImpl.getAutoGeneratedKeyResultSet ();
        }
        // With no key result, an EmptyResultSet with an empty column list is returned instead of
        // null.
        if (rso == null)
        {
            so = new StatementOptions ();
            rso = new EmptyResultSet ();
        }
        return (DriverUtil.classCreator.createResultSet (this, so, fillIn (rso, so)));
    }

    /** Gives a result the options so and this statement's connection and exceptions where it has none. */
    ResultSetOptions fillIn (ResultSetOptions rso, StatementOptions so)
    {
        rso.options = so;
        // Options are always replaced, but connection and exceptions are filled in only where the
        // result has none of its own.
        if (rso.connection == null)
            rso.connection = connection.implConnection;
        if (rso.exceptions == null)
            rso.exceptions = exceptions;
        return (rso);
    }

    /* ------------------------------------------------------------------ */
    /* batches                                                             */
    /* ------------------------------------------------------------------ */

    public void addBatch (String sql) throws SQLException
    {
        checkClosed ();
        if (batch == null)
            batch = new ArrayList<String> ();
        batch.add (sql);
    }

    public void clearBatch () throws SQLException
    {
        checkClosed ();
        batch = null;
    }

    public int[] executeBatch () throws SQLException
    {
        checkClosed ();
        clearResults ();
        context.clearWarnings ();
        // The pending list is taken and cleared before running, so a failed batch is not run again
        // by the next executeBatch.
        List<String> sqls = batch;
        batch = null;
        // An empty or absent batch returns an empty array without closing or replacing the current
        // driver statement.
        if (sqls == null || sqls.isEmpty ())
            return (new int[0]);
        closeImpl ();
        impl = newImpl ();
        // All collected texts are translated together into one ParsedSql and run by a single
        // driver statement.
        ParsedSql ps = translator.translateBatch (sqls);
        impl.setSQL (ps);
        // With keysImpl cleared, getGeneratedKeys after a batch returns an empty result.
        impl.parameterSets = null;
        keysImpl = null;
        executing = true;
        try
        {
            impl.executeBatch ();
            return (impl.getBatchRowsAffectedCount ());
        }
        catch (SQLException e)
        {
            // Every failure leaves as a BatchUpdateException; any other SQLException is wrapped in
            // DriverBatchUpdateException.
            throw (e instanceof BatchUpdateException) ? (BatchUpdateException) e : new DriverBatchUpdateException (e);
        }
        finally
        {
            executing = false;
        }
    }

    /* ------------------------------------------------------------------ */
    /* life                                                                */
    /* ------------------------------------------------------------------ */

    public void cancel () throws SQLException
    {
        checkClosed ();
        // impl is read once into a local because close on another thread may null the field
        // between the check and the call.
        BaseImplStatement s = impl;
        if (s != null && executing)
            s.cancel ();
    }

    public void close () throws SQLException
    {
        // A second close does nothing.
        if (closed)
            return;
        try
        {
            // On a closed connection the results and driver statement are left alone; the finally
            // still marks the statement closed.
            if (!connection.isClosed ())
            {
                clearResults ();
                if (impl != null)
                    impl.close ();
            }
        }
        finally
        {
            // Runs even when closing a result or the driver statement throws, so the statement
            // always ends up closed and holds no driver statements.
            impl = null;
            keysImpl = null;
            closed = true;
        }
    }

    public boolean isClosed () throws SQLException { return (closed); }

    public void closeOnCompletion () throws SQLException
    {
        checkClosed ();
        closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion () throws SQLException
    {
        checkClosed ();
        return (closeOnCompletion);
    }

    public Connection getConnection () throws SQLException
    {
        checkClosed ();
        return (connection);
    }

    /* ------------------------------------------------------------------ */
    /* settings                                                            */
    /* ------------------------------------------------------------------ */

    public int getMaxFieldSize () throws SQLException { return (maxFieldSize); }

    public void setMaxFieldSize (int max) throws SQLException
    {
        checkClosed ();
        // A negative value fails with 6327, with the value as text; 0 is accepted.
        if (max < 0)
            throw exceptions.createException (6327, new String[] { String.valueOf (max) });
        maxFieldSize = max;
    }

    public int getMaxRows () throws SQLException { return (maxRows); }

    public void setMaxRows (int max) throws SQLException
    {
        checkClosed ();
        if (max < 0)
            throw exceptions.createException (6327, new String[] { String.valueOf (max) });
        maxRows = max;
    }

    public void setEscapeProcessing (boolean enable) throws SQLException
    {
        checkClosed ();
        // The flag is kept on the translator that executeSql and executeBatch use, not on this
        // statement.
        translator.escapeProcessing = enable;
    }

    public int getQueryTimeout () throws SQLException
    {
        checkClosed ();
        return (queryTimeout);
    }

    public void setQueryTimeout (int seconds) throws SQLException
    {
        checkClosed ();
        if (seconds < 0)
            throw exceptions.createException (6327, new String[] { String.valueOf (seconds) });
        queryTimeout = seconds;
    }

    public SQLWarning getWarnings () throws SQLException
    {
        checkClosed ();
        return (context.getWarnings ());
    }

    public void clearWarnings () throws SQLException
    {
        checkClosed ();
        context.clearWarnings ();
    }

    public void setCursorName (String name) throws SQLException { throw new SQLFeatureNotSupportedException ("setCursorName"); }

    public void setFetchDirection (int direction) throws SQLException
    {
        checkClosed ();
        // Only the three FETCH_ constants are accepted; any other value fails with 6327.
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
            && direction != ResultSet.FETCH_UNKNOWN)
            throw exceptions.createException (6327, new String[] { String.valueOf (direction) });
        fetchDirection = direction;
    }

    public int getFetchDirection () throws SQLException
    {
        checkClosed ();
        return (fetchDirection);
    }

    public void setFetchSize (int rows) throws SQLException
    {
        checkClosed ();
        if (rows < 0)
            throw exceptions.createException (6327, new String[] { String.valueOf (rows) });
        fetchSize = rows;
    }

    public int getFetchSize () throws SQLException { return (fetchSize); }
    public int getResultSetConcurrency () throws SQLException { return (resultSetConcurrency); }
    public int getResultSetType () throws SQLException { return (resultSetType); }
    public int getResultSetHoldability () throws SQLException { return (resultSetHoldability); }

    public void setPoolable (boolean poolable) throws SQLException
    {
        checkClosed ();
        this.poolable = poolable;
    }

    public boolean isPoolable () throws SQLException
    {
        checkClosed ();
        return (poolable);
    }

    public <T> T unwrap (Class<T> iface) throws SQLException
    {
        if (iface.isInstance (this))
            return (iface.cast (this));
        // A type this statement is not an instance of fails with 6307 and that type's name.
        throw exceptions.createException (6307, new String[] { iface.getName () });
    }

    public boolean isWrapperFor (Class<?> iface) throws SQLException { return (iface.isInstance (this)); }
}
