/*
 * Implements a JDBC prepared statement on top of an internal driver statement, impl. initialize
 * translates the SQL once, sizes a ParameterMetaDataSource to its marker count and hands the
 * parsed text to impl; the typed setters then store one Parameter per 1-based slot of that set. A
 * single execution places the live set in impl.parameterSets, prepares impl on first use and lets
 * StatementBase read the results. addBatch queues copies of the set, and executeBatch either sends
 * them through the prepared impl or rewrites them into INSERTs carrying several VALUES rows.
 * Metadata calls may prepare impl as well.
 */
package com.seltera.jdbc.greenplumbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;

/**
 * The JDBC prepared statement: the setters fill a ParameterMetaDataSource
 * whose values are BaseData holders (internal types 1..19); the driver
 * statement is prepared once and executed with the current set.
 */
public class PreparedStatementBase extends StatementBase implements PreparedStatement
{
    /**
     * The SQL text exactly as the caller passed it; parsedSql holds its translated form.
     */
    protected String sql;
    /**
     * Result of translate(sql): its marker count sizes parameters, and its native text and VALUES
     * bounds drive the multi-row INSERT rewrite.
     */
    protected ParsedSql parsedSql;
    /**
     * The current parameter set that the setters write into; single executions send this object
     * itself, while addBatch queues copies of it.
     */
    protected ParameterMetaDataSource parameters;
    /**
     * Becomes true once ensurePrepared has called impl.prepare, so each statement prepares at most
     * once.
     */
    protected boolean implPrepared;
    protected StatementOptions statementOptions;

    public PreparedStatementBase ()
    {
    }

    public PreparedStatementBase (BaseConnection connection, String sql, int resultSetType,
                                  int resultSetConcurrency, int resultSetHoldability,
                                  boolean returnRowids, StatementOptions statementOptions,
                                  String[] rowIdColumnNames)
        throws SQLException
    {
        initialize (connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability,
                    returnRowids, statementOptions, rowIdColumnNames);
    }

    public void initialize (BaseConnection connection, String sql, int resultSetType,
                            int resultSetConcurrency, int resultSetHoldability,
                            boolean returnRowids, StatementOptions statementOptions,
                            String[] rowIdColumnNames)
        throws SQLException
    {
        // The base class is initialized before anything here reads the inherited exceptions field
        // or creates impl.
        super.initialize (connection, resultSetType, resultSetConcurrency, resultSetHoldability, true);
        this.sql = sql;
        this.statementOptions = statementOptions;
        this.returnGeneratedKeys = returnRowids;
        this.generatedKeyColumnNames = rowIdColumnNames;
        // The marker count that translate reports fixes the number of parameter slots, so a setter
        // index above that count fails in checkIndex.
        this.parsedSql = translate (sql);
        this.parameters = new ParameterMetaDataSource (parsedSql.getParameterCount ());
        this.parameters.exceptions = exceptions;
        impl = newImpl ();
        // impl gets the same generated-key request as this statement, because executePrepared
        // hands impl itself to keysImpl when keys are asked for.
        impl.returnGeneratedKeys = returnRowids;
        impl.generatedKeyColumnNames = rowIdColumnNames;
        impl.setSQL (parsedSql);
        translator.applyTo (impl, parsedSql);
    }

    /* ------------------------------------------------------------------ */
    /* execution                                                           */
    /* ------------------------------------------------------------------ */

    /** Prepares the driver statement once (Parse/Describe). */
    protected void ensurePrepared () throws SQLException
    {
        // Executes, batches and metadata requests all come through here. Afterwards the set's
        // descriptors hold what the prepare found, and executeBatch copies them to each queued
        // row.
        if (!implPrepared)
        {
            implPrepared = true;
            impl.prepare (parameters);
        }
    }

    protected void checkParameters (ParameterMetaDataSource set) throws SQLException
    {
        // Every slot needs an in or an out value; the first empty slot stops the call with error
        // 6323 naming its 1-based position, so an unset second marker reports "2".
        for (int i = 0; i < set.count (); i++)
            if (set.inParameters[i] == null && set.outParameters[i] == null)
                throw exceptions.createException (6323, new String[] { String.valueOf (i + 1) });
    }

    /** Executes with the current parameters and reads the first result. */
    protected void executePrepared (int mode) throws SQLException
    {
        // Earlier results and warnings are dropped and the parameters are checked before impl is
        // touched, so a missing value fails before anything is sent.
        checkClosed ();
        clearResults ();
        context.clearWarnings ();
        checkParameters (parameters);
        // A one-element list holding the live set itself, not a copy; executeBatch later replaces
        // parameterSets with the batch rows.
        Vector<ParameterMetaDataSource> sets = new Vector<ParameterMetaDataSource> ();
        sets.add (parameters);
        impl.parameterSets = sets;
        // The fetch size applies only when it is positive and autocommit is off; otherwise maxRows
        // is the limit, so fetchSize 50 with autocommit on sends maxRows.
        impl.fetchSize = fetchSize > 0 && !connection.getAutoCommit () ? fetchSize : maxRows;
        // generated keys come back whole: a row limit would end them with 's' and no 'C'
        if (returnGeneratedKeys || generatedKeyColumnNames != null)
            impl.fetchSize = 0;
        impl.resultSetMode = mode;
        // Reset to null for a plain execution so keys from an earlier keyed run are not reused.
        keysImpl = (returnGeneratedKeys || generatedKeyColumnNames != null) ? impl : null;
        // executing is true only while impl runs; finally clears it even when prepare or execute
        // throws.
        executing = true;
        try
        {
            ensurePrepared ();
            impl.execute ();
            // Mode 0, used by the JDBC execute methods, reads the first result here;
            // executeImplQuery passes its request kind and walks the results itself.
            if (mode == 0)
                nextResult ();
        }
        finally
        {
            executing = false;
        }
    }

    public ResultSet executeQuery () throws SQLException
    {
        executePrepared (0);
        return (firstResultSet ());
    }

    public int executeUpdate () throws SQLException
    {
        executePrepared (0);
        return (firstUpdateCount ());
    }

    /**
     * Returns the int update count widened to long.
     */
    public long executeLargeUpdate () throws SQLException { return (executeUpdate ()); }

    public boolean execute () throws SQLException
    {
        executePrepared (0);
        // True when the first result read by executePrepared is a result set.
        return (currentResultSet != null);
    }

    /**
     * For the metadata layer: executes with the parameters set and returns
     * the rows of the first result (disposition 1) for request requestKind.
     */
    public ResultSetOptions executeImplQuery (int requestKind, StatementOptions so) throws SQLException
    {
        // A null options object is replaced so that the request kind can be recorded on it.
        if (so == null)
            so = new StatementOptions ();
        so.kind = requestKind;
        // The request kind doubles as the result mode, so for any kind other than 0
        // executePrepared leaves reading the results to the loop below.
        executePrepared (requestKind);
        int type;
        // Type 3 results, which executeMultiRowInsert reads as update counts, are skipped. The
        // first result set (type 2) is returned, and any other type, including 1 which ends the
        // results, gives an EmptyResultSet.
        do
        {
            type = impl.getNextResultType ();
        }
        while (type == 3);
        ResultSetOptions rso;
        if (type == 2)
            rso = impl.getNextResultSet (1);
        else
            rso = new EmptyResultSet ();
        return (fillIn (rso, so));
    }

    /**
     * The SQL-taking execute and addBatch overloads all end here, so their return statements are
     * never reached.
     */
    private void notForPrepared () throws SQLException { throw exceptions.createException (6325); }

    public ResultSet executeQuery (String sql) throws SQLException
    {
        notForPrepared ();
        return (null);
    }

    public int executeUpdate (String sql) throws SQLException
    {
        notForPrepared ();
        return (0);
    }

    public boolean execute (String sql) throws SQLException
    {
        notForPrepared ();
        return (false);
    }

    public void addBatch (String sql) throws SQLException { notForPrepared (); }

    /* ------------------------------------------------------------------ */
    /* batches                                                             */
    /* ------------------------------------------------------------------ */

    public void addBatch () throws SQLException
    {
        // A row with an empty slot is rejected now, at addBatch, rather than later at
        // executeBatch.
        checkClosed ();
        checkParameters (parameters);
        // A copy is queued so that later setters and clearParameters change only the next row, not
        // rows already added.
        impl.batchParameters.sets.add (parameters.copy ());
    }

    public void clearBatch () throws SQLException
    {
        checkClosed ();
        // Only queued rows are dropped; the current parameter values stay.
        impl.batchParameters.sets.clear ();
    }

    public int[] executeBatch () throws SQLException
    {
        checkClosed ();
        clearResults ();
        context.clearWarnings ();
        Vector<ParameterMetaDataSource> sets = impl.batchParameters.sets;
        // An empty batch returns an empty count array without preparing or executing anything.
        if (sets.isEmpty ())
            return (new int[0]);
        impl.batchParameters.defaultParameters = parameters;
        // A batch leaves no generated-key source behind.
        keysImpl = null;
        executing = true;
        try
        {
            // When impl asks for it, the rows go out as rewritten multi-row INSERTs and the
            // prepared path below is skipped.
            if (impl.useSingleMultiRowInsertForParamBatchEmulation ())
                return (executeMultiRowInsert (sets));
            ensurePrepared ();
            // the rows share the descriptions the prepare found
            for (ParameterMetaDataSource set : sets)
                set.descriptors = parameters.descriptors;
            impl.parameterSets = new Vector<ParameterMetaDataSource> (sets);
            impl.fetchSize = 0;
            impl.resultSetMode = 0;
            impl.executeBatch ();
            return (impl.getBatchRowsAffectedCount ());
        }
        catch (SQLException e)
        {
            // Every SQLException leaving the try reaches the caller as a BatchUpdateException: one
            // from impl passes through unchanged, and any other is wrapped.
            throw (e instanceof BatchUpdateException) ? (BatchUpdateException) e : new DriverBatchUpdateException (e);
        }
        finally
        {
            executing = false;
            // Queued rows are dropped whether the batch succeeded or failed, so a retry must add
            // them again.
            impl.batchParameters.sets = new Vector<ParameterMetaDataSource> ();
        }
    }

    /**
     * Runs the rows of a batch of INSERTs as INSERTs with many VALUES lists,
     * as many rows per statement as the parameter limit allows.
     */
    protected int[] executeMultiRowInsert (Vector<ParameterMetaDataSource> sets) throws SQLException
    {
        // counts gets one entry per queued row, in queue order.
        int[] counts = new int[sets.size ()];
        int perRow = parsedSql.getParameterCount ();
        int start = parsedSql.getValuesStart ();
        int end = parsedSql.getValuesEnd ();
        String nativeSql = parsedSql.getNativeSql ();
        int limit = impl.getMaxNumberOfParametersInSQL ();
        // Rows per statement is the parameter limit divided by the markers per row, at least 1.
        // With limit 10 and 3 markers that gives 3, so 7 rows run as statements of 3, 3 and 1. A
        // statement with no markers puts the whole batch in one statement.
        int rowsPer = (perRow == 0) ? sets.size () : Math.max (1, limit / perRow);
        // Without a VALUES range (start below 0) nothing can be repeated, so each row runs on its
        // own as the unchanged SQL.
        if (start < 0)
            rowsPer = 1;
        int done = 0;
        while (done < sets.size ())
        {
            int n = Math.min (rowsPer, sets.size () - done);
            StringBuilder text = new StringBuilder ();
            if (start < 0)
                text.append (nativeSql);
            else
            {
                // The text from start to end is the tuple. The prefix through end is kept, the
                // tuple is appended n-1 more times after commas, and the rest follows. If
                // start..end covers "(?,?)", n = 3 turns "VALUES (?,?)" into "VALUES
                // (?,?),(?,?),(?,?)".
                String tuple = nativeSql.substring (start, end);
                text.append (nativeSql, 0, end);
                for (int r = 1; r < n; r++)
                    text.append (',').append (tuple);
                text.append (nativeSql.substring (end));
            }
            // The widened text is translated afresh so the new statement sees all perRow * n
            // markers.
            ParsedSql ps = translator.translate (text.toString ());
            ParameterMetaDataSource all = new ParameterMetaDataSource (perRow * n);
            // Row r's column c goes to slot r * perRow + c; with 3 markers per row, the second
            // row's first value lands in slot 3.
            for (int r = 0; r < n; r++)
            {
                ParameterMetaDataSource row = sets.get (done + r);
                for (int c = 0; c < perRow; c++)
                    all.inParameters[r * perRow + c] = row.inParameters[c];
            }
            // Each chunk runs on its own new impl, closed in finally, rather than on this
            // statement's prepared impl.
            BaseImplStatement s = newImpl ();
            try
            {
                s.setSQL (ps);
                translator.applyTo (s, ps);
                Vector<ParameterMetaDataSource> one = new Vector<ParameterMetaDataSource> ();
                one.add (all);
                s.parameterSets = one;
                s.prepare (all);
                s.execute ();
                int count = -1;
                int type;
                // Results are read until type 1. Update counts (type 3) are kept, with the last
                // one winning, and any result set is closed unread.
                while ((type = s.getNextResultType ()) != 1)
                {
                    if (type == 3)
                        count = s.getNextRowsAffectedCount ();
                    else
                        s.getNextResultSet (0).close ();
                }
                // A row of the chunk is reported as 1 only when the count equals the number of
                // rows sent. For 3 rows, a count of 3 gives 1, 1, 1, while a count of 2, or no
                // count at all (-1), gives SUCCESS_NO_INFO for all three.
                for (int r = 0; r < n; r++)
                    counts[done + r] = (count == n) ? 1 : Statement.SUCCESS_NO_INFO;
            }
            catch (SQLException e)
            {
                // Only the counts of chunks that finished before this one are passed on; rows of
                // the failing chunk and of later chunks get no entry.
                int[] partial = new int[done];
                System.arraycopy (counts, 0, partial, 0, done);
                throw impl.generateBatchUpdateExceptionForMultiRowInsert (e, partial);
            }
            finally
            {
                s.close ();
            }
            done += n;
        }
        return (counts);
    }

    /* ------------------------------------------------------------------ */
    /* parameters                                                          */
    /* ------------------------------------------------------------------ */

    protected void checkIndex (int index) throws SQLException
    {
        // Valid indexes run from 1 to the marker count; with 2 markers, index 0 or 3 raises 6322
        // naming that index.
        checkClosed ();
        if (index < 1 || index > parameters.count ())
            throw exceptions.createException (6322, new String[] { String.valueOf (index) });
    }

    /** Sets parameter index (1-based) to value under internal type and sqlType. */
    protected void setValue (int index, int internalType, Object value, int sqlType) throws SQLException
    {
        // The slot gets a fresh Parameter, so setting one index twice keeps only the last value.
        checkIndex (index);
        ObjectData data = new ObjectData (connection, internalType, value);
        parameters.inParameters[index - 1] = new Parameter (data, sqlType);
    }

    protected void setStream (int index, int internalType, Object stream, long length, int sqlType)
        throws SQLException
    {
        checkIndex (index);
        ObjectData data = new ObjectData (connection, internalType, stream);
        // length is the caller's length, or -1 from the overloads that take none.
        data.length = length;
        parameters.inParameters[index - 1] = new Parameter (data, sqlType);
    }

    public void clearParameters () throws SQLException
    {
        // Only in-parameter slots are emptied; out-parameter entries stay in place.
        checkClosed ();
        for (int i = 0; i < parameters.count (); i++)
            parameters.inParameters[i] = null;
    }

    /**
     * The internal type comes from the SQL type, so a NULL keeps the type the caller named.
     */
    public void setNull (int index, int sqlType) throws SQLException { setValue (index, BaseData.internalTypeFor (sqlType), null, sqlType); }
    /**
     * The type name is ignored.
     */
    public void setNull (int index, int sqlType, String typeName) throws SQLException { setNull (index, sqlType); }
    /**
     * Each typed setter fixes both the internal type code and the java.sql.Types code stored with
     * the value.
     */
    public void setBoolean (int index, boolean x) throws SQLException { setValue (index, 9, Boolean.valueOf (x), Types.BOOLEAN); }
    public void setByte (int index, byte x) throws SQLException { setValue (index, 1, Byte.valueOf (x), Types.TINYINT); }
    public void setShort (int index, short x) throws SQLException { setValue (index, 3, Short.valueOf (x), Types.SMALLINT); }
    public void setInt (int index, int x) throws SQLException { setValue (index, 4, Integer.valueOf (x), Types.INTEGER); }
    public void setLong (int index, long x) throws SQLException { setValue (index, 5, Long.valueOf (x), Types.BIGINT); }
    public void setFloat (int index, float x) throws SQLException { setValue (index, 6, Float.valueOf (x), Types.REAL); }
    public void setDouble (int index, double x) throws SQLException { setValue (index, 7, Double.valueOf (x), Types.DOUBLE); }
    public void setBigDecimal (int index, BigDecimal x) throws SQLException { setValue (index, 8, x, Types.NUMERIC); }
    public void setString (int index, String x) throws SQLException { setValue (index, 10, x, Types.VARCHAR); }
    /**
     * N-prefixed setters store their values exactly as the plain setters do.
     */
    public void setNString (int index, String x) throws SQLException { setString (index, x); }
    public void setBytes (int index, byte[] x) throws SQLException { setValue (index, 2, x, Types.VARBINARY); }
    public void setDate (int index, Date x) throws SQLException { setValue (index, 11, x, Types.DATE); }
    public void setTime (int index, Time x) throws SQLException { setValue (index, 12, x, Types.TIME); }
    public void setTimestamp (int index, Timestamp x) throws SQLException { setValue (index, 13, x, Types.TIMESTAMP); }

    /** The local wall-clock millis of an instant as seen in cal's zone. */
    static long toLocal (long millis, Calendar cal)
    {
        // The instant's fields are read in cal's zone and set again in the default zone, so the
        // wall-clock reading survives. For example, 10:00 in a zone two hours ahead of UTC becomes
        // 10:00 in the JVM's default zone.
        Calendar in = (Calendar) cal.clone ();
        in.setTimeInMillis (millis);
        Calendar local = Calendar.getInstance ();
        // clear resets every field first, so none of them carries over from the current time.
        local.clear ();
        local.set (in.get (Calendar.YEAR), in.get (Calendar.MONTH), in.get (Calendar.DAY_OF_MONTH),
                   in.get (Calendar.HOUR_OF_DAY), in.get (Calendar.MINUTE), in.get (Calendar.SECOND));
        local.set (Calendar.MILLISECOND, in.get (Calendar.MILLISECOND));
        // YEAR is the year of the era and the cleared calendar defaults to AD, so without this
        // step a BC year would change era.
        if (in.get (Calendar.ERA) == java.util.GregorianCalendar.BC)
            local.set (Calendar.ERA, java.util.GregorianCalendar.BC);
        return (local.getTimeInMillis ());
    }

    public void setDate (int index, Date x, Calendar cal) throws SQLException
    {
        // A null value or a null calendar falls back to the plain setter, and the value is stored
        // unshifted.
        if (x == null || cal == null)
            setDate (index, x);
        else
            setDate (index, new Date (toLocal (x.getTime (), cal)));
    }

    public void setTime (int index, Time x, Calendar cal) throws SQLException
    {
        if (x == null || cal == null)
            setTime (index, x);
        else
            setTime (index, new Time (toLocal (x.getTime (), cal)));
    }

    public void setTimestamp (int index, Timestamp x, Calendar cal) throws SQLException
    {
        if (x == null || cal == null)
            setTimestamp (index, x);
        else
        {
            Timestamp t = new Timestamp (toLocal (x.getTime (), cal));
            // toLocal works in whole milliseconds, so the caller's full fractional second is put
            // back here.
            t.setNanos (x.getNanos ());
            setTimestamp (index, t);
        }
    }

    /**
     * The int and long length forms behave alike; a missing length is sent as -1.
     */
    public void setAsciiStream (int index, InputStream x, int length) throws SQLException { setStream (index, 15, x, length, Types.LONGVARCHAR); }
    public void setAsciiStream (int index, InputStream x, long length) throws SQLException { setStream (index, 15, x, length, Types.LONGVARCHAR); }
    public void setAsciiStream (int index, InputStream x) throws SQLException { setStream (index, 15, x, -1, Types.LONGVARCHAR); }

    @Deprecated
    public void setUnicodeStream (int index, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException ("setUnicodeStream"); }
    public void setBinaryStream (int index, InputStream x, int length) throws SQLException { setStream (index, 14, x, length, Types.LONGVARBINARY); }
    public void setBinaryStream (int index, InputStream x, long length) throws SQLException { setStream (index, 14, x, length, Types.LONGVARBINARY); }
    public void setBinaryStream (int index, InputStream x) throws SQLException { setStream (index, 14, x, -1, Types.LONGVARBINARY); }
    public void setCharacterStream (int index, Reader reader, int length) throws SQLException { setStream (index, 18, reader, length, Types.LONGVARCHAR); }
    public void setCharacterStream (int index, Reader reader, long length) throws SQLException { setStream (index, 18, reader, length, Types.LONGVARCHAR); }
    public void setCharacterStream (int index, Reader reader) throws SQLException { setStream (index, 18, reader, -1, Types.LONGVARCHAR); }
    public void setNCharacterStream (int index, Reader value, long length) throws SQLException { setCharacterStream (index, value, length); }
    public void setNCharacterStream (int index, Reader value) throws SQLException { setCharacterStream (index, value); }
    public void setClob (int index, Clob x) throws SQLException { setValue (index, 16, x, Types.CLOB); }
    /**
     * Reader-based Clob values are stored as character streams (type 18) but tagged Types.CLOB;
     * stream-based Blob values below use type 14 tagged Types.BLOB.
     */
    public void setClob (int index, Reader reader, long length) throws SQLException { setStream (index, 18, reader, length, Types.CLOB); }
    public void setClob (int index, Reader reader) throws SQLException { setStream (index, 18, reader, -1, Types.CLOB); }
    public void setNClob (int index, NClob value) throws SQLException { setClob (index, value); }
    public void setNClob (int index, Reader reader, long length) throws SQLException { setClob (index, reader, length); }
    public void setNClob (int index, Reader reader) throws SQLException { setClob (index, reader); }
    public void setBlob (int index, Blob x) throws SQLException { setValue (index, 19, x, Types.BLOB); }
    public void setBlob (int index, InputStream inputStream, long length) throws SQLException { setStream (index, 14, inputStream, length, Types.BLOB); }
    public void setBlob (int index, InputStream inputStream) throws SQLException { setStream (index, 14, inputStream, -1, Types.BLOB); }

    /** The java.sql.Types code that matches an object's class. */
    static int sqlTypeOf (Object x)
    {
        // Reverses the setters' pairing by mapping an internal object type code to its Types code;
        // codes with no case here, such as 15 and 17, give Types.OTHER.
        switch (BaseData.getObjectType (x))
        {
        case 1: return (Types.TINYINT);
        case 2: return (Types.VARBINARY);
        case 3: return (Types.SMALLINT);
        case 4: return (Types.INTEGER);
        case 5: return (Types.BIGINT);
        case 6: return (Types.REAL);
        case 7: return (Types.DOUBLE);
        case 8: return (Types.NUMERIC);
        case 9: return (Types.BOOLEAN);
        case 10: return (Types.VARCHAR);
        case 11: return (Types.DATE);
        case 12: return (Types.TIME);
        case 13: return (Types.TIMESTAMP);
        case 14: return (Types.LONGVARBINARY);
        case 16: return (Types.CLOB);
        case 18: return (Types.LONGVARCHAR);
        case 19: return (Types.BLOB);
        default: return (Types.OTHER);
        }
    }

    public void setObject (int index, Object x) throws SQLException
    {
        if (x == null)
        {
            // A null with no type is stored as internal type 17 with Types.OTHER.
            setValue (index, 17, null, Types.OTHER);
            return;
        }
        // java.time values, Character and plain java.util.Date are first turned into the JDBC
        // classes the setters use. The JDBC Date subclasses are excluded, so a Time or Timestamp
        // keeps its own type.
        if (x instanceof java.time.LocalDate)
            x = Date.valueOf ((java.time.LocalDate) x);
        else if (x instanceof java.time.LocalDateTime)
            x = Timestamp.valueOf ((java.time.LocalDateTime) x);
        else if (x instanceof java.time.LocalTime)
            x = Time.valueOf ((java.time.LocalTime) x);
        else if (x instanceof Character)
            x = x.toString ();
        else if (x instanceof java.util.Date && !(x instanceof Date) && !(x instanceof Time)
                 && !(x instanceof Timestamp))
            x = new Timestamp (((java.util.Date) x).getTime ());
        int type = BaseData.getObjectType (x);
        // When getObjectType answers 17, a Number is rebuilt from its text as a BigDecimal (type
        // 8), and anything else is stored as its string (type 10).
        if (type == 17)
        {
            if (x instanceof Number)
            {
                x = new BigDecimal (x.toString ());
                type = 8;
            }
            else
            {
                x = x.toString ();
                type = 10;
            }
        }
        // The Types code is derived from the final object, so a converted value is tagged by what
        // it became.
        setValue (index, type, x, sqlTypeOf (x));
    }

    public void setObject (int index, Object x, int targetSqlType) throws SQLException { setObject (index, x, targetSqlType, -1); }

    public void setObject (int index, Object x, int targetSqlType, int scaleOrLength)
        throws SQLException
    {
        if (x == null)
        {
            // A null takes the target type, so setObject(i, null, Types.DATE) stores a typed NULL.
            setNull (index, targetSqlType);
            return;
        }
        // The value is first stored as setObject(index, x) would store it; the lines below then
        // retag it and, when needed, convert it.
        setObject (index, x);
        Parameter p = parameters.inParameters[index - 1];
        p.sqlType = targetSqlType;
        p.scale = scaleOrLength;
        int target = BaseData.internalTypeFor (targetSqlType);
        int held = p.getValue ().getType ();
        // Conversion happens only when the held and target internal types differ and both lie in
        // 1..13. Otherwise the value is kept as it is and only its tags change.
        if (target != held && held <= 13 && target <= 13 && target != 17)
        {
            // convert the value to the target type
            BaseData v = p.getValue ();
            Object converted = v.getObject (targetSqlType, -1, scaleOrLength, connection, exceptions);
            // An Integer for a TINYINT or SMALLINT target and a Double for a type 6 target are
            // narrowed to Byte, Short and Float, so that getObjectType gives the code that matches
            // the target.
            if (targetSqlType == Types.TINYINT && converted instanceof Integer)
                converted = Byte.valueOf (((Integer) converted).byteValue ());
            else if (targetSqlType == Types.SMALLINT && converted instanceof Integer)
                converted = Short.valueOf (((Integer) converted).shortValue ());
            else if (converted instanceof Double && target == 6)
                converted = Float.valueOf (((Double) converted).floatValue ());
            int type = BaseData.getObjectType (converted);
            p.setValue (new ObjectData (connection, type, converted));
        }
        // For a target of internal type 8 with a non-negative scale, the BigDecimal is rescaled
        // HALF_UP: 2.345 at scale 2 becomes 2.35. The -1 passed by the three-argument form leaves
        // the value alone.
        if (target == 8 && scaleOrLength >= 0 && p.getValue ().getType () == 8)
        {
            BigDecimal bd = (BigDecimal) ((ObjectData) p.getValue ()).getValue ();
            p.setValue (new ObjectData (connection, 8,
                bd.setScale (scaleOrLength, java.math.RoundingMode.HALF_UP)));
        }
    }

    public void setRef (int index, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException ("setRef"); }
    public void setArray (int index, Array x) throws SQLException { throw new SQLFeatureNotSupportedException ("setArray"); }

    public void setURL (int index, URL x) throws SQLException
    {
        // A URL is sent as its string form, and null becomes a VARCHAR NULL.
        if (x == null)
            setNull (index, Types.VARCHAR);
        else
            setString (index, x.toString ());
    }

    public void setRowId (int index, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException ("setRowId"); }
    public void setSQLXML (int index, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException ("setSQLXML"); }

    /* ------------------------------------------------------------------ */
    /* metadata                                                            */
    /* ------------------------------------------------------------------ */

    public ResultSetMetaData getMetaData () throws SQLException
    {
        checkClosed ();
        // An open current result set answers from its own metadata, without preparing anything.
        if (currentResultSet != null && !currentResultSet.isClosed ())
            return (currentResultSet.getMetaData ());
        // Only statements whose parsed type is 1 are described; any other statement gets null.
        if (parsedSql.getType () != 1)
            return (null);
        ensurePrepared ();
        // impl is prepared first so it can describe the columns; a null description yields null.
        StatementOptions so = impl.describeColumns (null);
        if (so == null)
            return (null);
        return (DriverUtil.classCreator.createResultSetMetaData (so, exceptions));
    }

    public ParameterMetaData getParameterMetaData () throws SQLException
    {
        checkClosed ();
        // describeParameters works on the live parameter set, and the metadata object is built
        // from that same set.
        ensurePrepared ();
        impl.describeParameters (parameters);
        return (DriverUtil.classCreator.createParameterMetaData (parameters));
    }
}
