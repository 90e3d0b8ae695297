/*
 * Forwards each ResultSet call to the driver result set in resultSet and sends any SQLException it
 * raises through err, which calls the connection wrapper's errorOccurred and throws the exception
 * that call returns. The object is bound through one of two initialize overloads, called either by
 * a constructor or after the no-argument one; the two-argument form leaves the statement reference
 * null. getStatement is the only ResultSet method that does not delegate: it answers from the
 * stored wrapper. Values and objects returned by the driver, such as metadata, warnings, streams
 * and large objects, come back as they are, while wrapped() exposes the driver result set to the
 * unwrap logic inherited from HandleWrapper.
 */
package com.seltera.jdbcx.greenplumbase;

import java.io.*;
import java.math.*;
import java.net.*;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/**
 * A result set reached through a pooled connection's handle; getStatement()
 * answers the statement wrapper (null for metadata results).
 */
public class ResultSetWrapper extends HandleWrapper implements ResultSet
{
    /**
     * The wrapper, not the driver statement, that produced these rows; getStatement returns it so
     * that callers moving back to the statement stay on the wrapped path, and it is null when
     * bound through the two-argument initialize.
     */
    protected StatementWrapper statementWrapper;
    /**
     * Every delegating method below reads this one field, so cursor position, pending row updates
     * and the wasNull state all belong to the single driver object kept here; it is null until
     * initialize runs.
     */
    protected ResultSet resultSet;

    /**
     * Creates an unbound wrapper; initialize must follow before any call, since the delegating
     * methods dereference resultSet and err dereferences connectionWrapper.
     */
    public ResultSetWrapper ()
    {
    }

    /**
     * Binds all three references in one step through the three-argument initialize.
     */
    public ResultSetWrapper (StatementWrapper statementWrapper, ResultSet resultSet, BaseConnectionWrapper connectionWrapper)
    {
        initialize (statementWrapper, resultSet, connectionWrapper);
    }

    /**
     * Used where no statement wrapper exists; it reaches the three-argument initialize with a null
     * statement, so getStatement will answer null.
     */
    public ResultSetWrapper (ResultSet resultSet, BaseConnectionWrapper connectionWrapper)
    {
        initialize (resultSet, connectionWrapper);
    }

    /**
     * Stores the three references without checking them; calling it again rebinds the wrapper, and
     * nothing here closes the result set it held before.
     */
    public void initialize (StatementWrapper statementWrapper, ResultSet resultSet, BaseConnectionWrapper connectionWrapper)
    {
        this.statementWrapper = statementWrapper;
        this.resultSet = resultSet;
        // The field is declared in HandleWrapper and read by err, so it must be set before any
        // driver call can fail; if it is still null, err throws a NullPointerException in place of
        // the driver's SQLException.
        this.connectionWrapper = connectionWrapper;
    }

    /**
     * Delegating keeps one place that assigns the fields, so both binding paths leave the object
     * in the same shape apart from statementWrapper.
     */
    public void initialize (ResultSet resultSet, BaseConnectionWrapper connectionWrapper)
    {
        initialize (null, resultSet, connectionWrapper);
    }

    /**
     * Gives HandleWrapper the object to fall back on: unwrap(ResultSet.class) returns this wrapper
     * itself because it is an instance, while a driver-specific interface that this class does not
     * implement is passed on to resultSet.unwrap.
     */
    Wrapper wrapped () { return (resultSet); }

    /**
     * Returns the stored field with no try block and no driver call, so it never reaches err and
     * never throws, even after the driver result set is closed.
     */
    @Override
    public Statement getStatement () throws SQLException
    {
        // The returned object is the StatementWrapper, so methods called on it go through that
        // class's methods rather than directly to the driver's statement.
        return statementWrapper;
    }

    /**
     * Passes the row number unchanged; under the JDBC rules a negative value counts from the end,
     * so absolute(-1) moves to the last row and absolute(0) moves before the first, with the true
     * or false answer coming from the driver.
     */
    @Override public boolean absolute(int a) throws SQLException { try { return resultSet.absolute(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * These cursor moves return nothing, so only a thrown SQLException, routed through err,
     * signals failure.
     */
    @Override public void afterLast() throws SQLException { try { resultSet.afterLast(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void beforeFirst() throws SQLException { try { resultSet.beforeFirst(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Drops pending update* changes in the driver; since the wrapper stores no row state, there is
     * nothing to clear on this side.
     */
    @Override public void cancelRowUpdates() throws SQLException { try { resultSet.cancelRowUpdates(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void clearWarnings() throws SQLException { try { resultSet.clearWarnings(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Closes only the driver result set; statementWrapper and connectionWrapper are left as they
     * are, and a failure while closing is reported through err like any other call.
     */
    @Override public void close() throws SQLException { try { resultSet.close(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void deleteRow() throws SQLException { try { resultSet.deleteRow(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Maps a column label to the index the int overloads expect; for example, if findColumn("id")
     * returns 2, getInt("id") and getInt(2) read the same column.
     */
    @Override public int findColumn(String a) throws SQLException { try { return resultSet.findColumn(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean first() throws SQLException { try { return resultSet.first(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Every getter comes in a label form and a 1-based index form, and both forward the argument
     * unchanged to the matching driver overload.
     */
    @Override public Array getArray(String a) throws SQLException { try { return resultSet.getArray(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Array getArray(int a) throws SQLException { try { return resultSet.getArray(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The stream is the driver's own, not wrapped, so an IOException raised while reading it never
     * passes through err.
     */
    @Override public InputStream getAsciiStream(String a) throws SQLException { try { return resultSet.getAsciiStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public InputStream getAsciiStream(int a) throws SQLException { try { return resultSet.getAsciiStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public BigDecimal getBigDecimal(String a) throws SQLException { try { return resultSet.getBigDecimal(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public BigDecimal getBigDecimal(int a) throws SQLException { try { return resultSet.getBigDecimal(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The scale argument is passed to the driver as given; any rounding of the value happens
     * there.
     */
    @Override public BigDecimal getBigDecimal(String a, int b) throws SQLException { try { return resultSet.getBigDecimal(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public BigDecimal getBigDecimal(int a, int b) throws SQLException { try { return resultSet.getBigDecimal(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public InputStream getBinaryStream(String a) throws SQLException { try { return resultSet.getBinaryStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public InputStream getBinaryStream(int a) throws SQLException { try { return resultSet.getBinaryStream(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Large-object and array values come back as driver objects, so calls made on them later do
     * not pass through err.
     */
    @Override public Blob getBlob(String a) throws SQLException { try { return resultSet.getBlob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Blob getBlob(int a) throws SQLException { try { return resultSet.getBlob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean getBoolean(String a) throws SQLException { try { return resultSet.getBoolean(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean getBoolean(int a) throws SQLException { try { return resultSet.getBoolean(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public byte getByte(String a) throws SQLException { try { return resultSet.getByte(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public byte getByte(int a) throws SQLException { try { return resultSet.getByte(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public byte[] getBytes(String a) throws SQLException { try { return resultSet.getBytes(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public byte[] getBytes(int a) throws SQLException { try { return resultSet.getBytes(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Reader getCharacterStream(String a) throws SQLException { try { return resultSet.getCharacterStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Reader getCharacterStream(int a) throws SQLException { try { return resultSet.getCharacterStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Clob getClob(String a) throws SQLException { try { return resultSet.getClob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Clob getClob(int a) throws SQLException { try { return resultSet.getClob(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Like the other property getters, this reports the driver's setting; the wrapper keeps no
     * copy of it.
     */
    @Override public int getConcurrency() throws SQLException { try { return resultSet.getConcurrency(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getCursorName() throws SQLException { try { return resultSet.getCursorName(); } catch (SQLException ex) { throw err(ex); } }
    @Override public Date getDate(String a) throws SQLException { try { return resultSet.getDate(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Date getDate(int a) throws SQLException { try { return resultSet.getDate(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Date getDate(String a, Calendar b) throws SQLException { try { return resultSet.getDate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Date getDate(int a, Calendar b) throws SQLException { try { return resultSet.getDate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public double getDouble(String a) throws SQLException { try { return resultSet.getDouble(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public double getDouble(int a) throws SQLException { try { return resultSet.getDouble(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * A driver call like the others, so it can fail and reach err, for example once the result set
     * is closed.
     */
    @Override public int getFetchDirection() throws SQLException { try { return resultSet.getFetchDirection(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getFetchSize() throws SQLException { try { return resultSet.getFetchSize(); } catch (SQLException ex) { throw err(ex); } }
    @Override public float getFloat(String a) throws SQLException { try { return resultSet.getFloat(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public float getFloat(int a) throws SQLException { try { return resultSet.getFloat(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getHoldability() throws SQLException { try { return resultSet.getHoldability(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getInt(String a) throws SQLException { try { return resultSet.getInt(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getInt(int a) throws SQLException { try { return resultSet.getInt(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public long getLong(String a) throws SQLException { try { return resultSet.getLong(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public long getLong(int a) throws SQLException { try { return resultSet.getLong(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Column metadata is returned unwrapped, straight from the driver.
     */
    @Override public ResultSetMetaData getMetaData() throws SQLException { try { return resultSet.getMetaData(); } catch (SQLException ex) { throw err(ex); } }
    @Override public Reader getNCharacterStream(String a) throws SQLException { try { return resultSet.getNCharacterStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Reader getNCharacterStream(int a) throws SQLException { try { return resultSet.getNCharacterStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public NClob getNClob(String a) throws SQLException { try { return resultSet.getNClob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public NClob getNClob(int a) throws SQLException { try { return resultSet.getNClob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getNString(String a) throws SQLException { try { return resultSet.getNString(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getNString(int a) throws SQLException { try { return resultSet.getNString(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Returns whatever object the driver maps the column to; the wrapper does no conversion.
     */
    @Override public Object getObject(String a) throws SQLException { try { return resultSet.getObject(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Object getObject(int a) throws SQLException { try { return resultSet.getObject(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The target class goes to the driver unchanged, so conversion rules and any failure to
     * convert belong to the driver, with a SQLException still routed through err.
     */
    @Override public <T> T getObject(String a, Class<T> b) throws SQLException { try { return resultSet.getObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The type map is handed over as given; the wrapper neither reads nor keeps it.
     */
    @Override public Object getObject(String a, Map<String, Class<?>> b) throws SQLException { try { return resultSet.getObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public <T> T getObject(int a, Class<T> b) throws SQLException { try { return resultSet.getObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Object getObject(int a, Map<String, Class<?>> b) throws SQLException { try { return resultSet.getObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Ref getRef(String a) throws SQLException { try { return resultSet.getRef(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Ref getRef(int a) throws SQLException { try { return resultSet.getRef(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Reports the driver's row number, which under JDBC is 0 when there is no current row, for
     * instance before the first next().
     */
    @Override public int getRow() throws SQLException { try { return resultSet.getRow(); } catch (SQLException ex) { throw err(ex); } }
    @Override public RowId getRowId(String a) throws SQLException { try { return resultSet.getRowId(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public RowId getRowId(int a) throws SQLException { try { return resultSet.getRowId(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public SQLXML getSQLXML(String a) throws SQLException { try { return resultSet.getSQLXML(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public SQLXML getSQLXML(int a) throws SQLException { try { return resultSet.getSQLXML(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public short getShort(String a) throws SQLException { try { return resultSet.getShort(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public short getShort(int a) throws SQLException { try { return resultSet.getShort(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getString(String a) throws SQLException { try { return resultSet.getString(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getString(int a) throws SQLException { try { return resultSet.getString(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Time getTime(String a) throws SQLException { try { return resultSet.getTime(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Time getTime(int a) throws SQLException { try { return resultSet.getTime(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Time getTime(String a, Calendar b) throws SQLException { try { return resultSet.getTime(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Time getTime(int a, Calendar b) throws SQLException { try { return resultSet.getTime(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Timestamp getTimestamp(String a) throws SQLException { try { return resultSet.getTimestamp(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Timestamp getTimestamp(int a) throws SQLException { try { return resultSet.getTimestamp(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Timestamp getTimestamp(String a, Calendar b) throws SQLException { try { return resultSet.getTimestamp(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Timestamp getTimestamp(int a, Calendar b) throws SQLException { try { return resultSet.getTimestamp(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getType() throws SQLException { try { return resultSet.getType(); } catch (SQLException ex) { throw err(ex); } }
    @Override public URL getURL(String a) throws SQLException { try { return resultSet.getURL(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public URL getURL(int a) throws SQLException { try { return resultSet.getURL(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Forwarded like the other stream getters, returning the driver's stream unwrapped.
     */
    @Override public InputStream getUnicodeStream(String a) throws SQLException { try { return resultSet.getUnicodeStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public InputStream getUnicodeStream(int a) throws SQLException { try { return resultSet.getUnicodeStream(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Returns the driver's warning chain as is; clearWarnings likewise acts on the driver object.
     */
    @Override public SQLWarning getWarnings() throws SQLException { try { return resultSet.getWarnings(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Valid only while the driver cursor is on the insert row, reached through moveToInsertRow;
     * the values set there by update* calls are sent by the driver, not buffered here.
     */
    @Override public void insertRow() throws SQLException { try { resultSet.insertRow(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean isAfterLast() throws SQLException { try { return resultSet.isAfterLast(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean isBeforeFirst() throws SQLException { try { return resultSet.isBeforeFirst(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Asks the driver rather than tracking a closed flag, so it stays accurate even if the driver
     * result set is closed through some other reference.
     */
    @Override public boolean isClosed() throws SQLException { try { return resultSet.isClosed(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean isFirst() throws SQLException { try { return resultSet.isFirst(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean isLast() throws SQLException { try { return resultSet.isLast(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean last() throws SQLException { try { return resultSet.last(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void moveToCurrentRow() throws SQLException { try { resultSet.moveToCurrentRow(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void moveToInsertRow() throws SQLException { try { resultSet.moveToInsertRow(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Returns the driver's answer, false once the cursor moves past the last row; because every
     * getter reads the same resultSet, values read after this call come from the row it lands on.
     */
    @Override public boolean next() throws SQLException { try { return resultSet.next(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Backward movement depends on the driver result set being scrollable; the wrapper forwards
     * the call either way.
     */
    @Override public boolean previous() throws SQLException { try { return resultSet.previous(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void refreshRow() throws SQLException { try { resultSet.refreshRow(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Moves by an offset from the current row; relative(-2) from row 5 lands on row 3, and
     * relative(0) leaves the cursor in place, with the driver deciding the boolean result.
     */
    @Override public boolean relative(int a) throws SQLException { try { return resultSet.relative(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * These three report the driver's view of the current row; no row history is kept in the
     * wrapper.
     */
    @Override public boolean rowDeleted() throws SQLException { try { return resultSet.rowDeleted(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean rowInserted() throws SQLException { try { return resultSet.rowInserted(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean rowUpdated() throws SQLException { try { return resultSet.rowUpdated(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The direction code goes to the driver unchanged and is not stored here.
     */
    @Override public void setFetchDirection(int a) throws SQLException { try { resultSet.setFetchDirection(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The row count is a hint handed straight to the driver, which decides how it is used.
     */
    @Override public void setFetchSize(int a) throws SQLException { try { resultSet.setFetchSize(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Each update* call only changes the driver's pending copy of the current or insert row;
     * nothing reaches the database until updateRow or insertRow, and cancelRowUpdates discards it.
     */
    @Override public void updateArray(String a, Array b) throws SQLException { try { resultSet.updateArray(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateArray(int a, Array b) throws SQLException { try { resultSet.updateArray(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateAsciiStream(String a, InputStream b) throws SQLException { try { resultSet.updateAsciiStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateAsciiStream(int a, InputStream b) throws SQLException { try { resultSet.updateAsciiStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The int and long length forms map one to one onto the driver's overloads, so the length type
     * the caller picked is kept.
     */
    @Override public void updateAsciiStream(String a, InputStream b, int c) throws SQLException { try { resultSet.updateAsciiStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateAsciiStream(String a, InputStream b, long c) throws SQLException { try { resultSet.updateAsciiStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateAsciiStream(int a, InputStream b, int c) throws SQLException { try { resultSet.updateAsciiStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateAsciiStream(int a, InputStream b, long c) throws SQLException { try { resultSet.updateAsciiStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBigDecimal(String a, BigDecimal b) throws SQLException { try { resultSet.updateBigDecimal(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBigDecimal(int a, BigDecimal b) throws SQLException { try { resultSet.updateBigDecimal(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBinaryStream(String a, InputStream b) throws SQLException { try { resultSet.updateBinaryStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBinaryStream(int a, InputStream b) throws SQLException { try { resultSet.updateBinaryStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBinaryStream(String a, InputStream b, int c) throws SQLException { try { resultSet.updateBinaryStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBinaryStream(String a, InputStream b, long c) throws SQLException { try { resultSet.updateBinaryStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBinaryStream(int a, InputStream b, int c) throws SQLException { try { resultSet.updateBinaryStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBinaryStream(int a, InputStream b, long c) throws SQLException { try { resultSet.updateBinaryStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBlob(String a, InputStream b) throws SQLException { try { resultSet.updateBlob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBlob(String a, Blob b) throws SQLException { try { resultSet.updateBlob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBlob(int a, InputStream b) throws SQLException { try { resultSet.updateBlob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBlob(int a, Blob b) throws SQLException { try { resultSet.updateBlob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBlob(String a, InputStream b, long c) throws SQLException { try { resultSet.updateBlob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBlob(int a, InputStream b, long c) throws SQLException { try { resultSet.updateBlob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBoolean(String a, boolean b) throws SQLException { try { resultSet.updateBoolean(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBoolean(int a, boolean b) throws SQLException { try { resultSet.updateBoolean(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateByte(String a, byte b) throws SQLException { try { resultSet.updateByte(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateByte(int a, byte b) throws SQLException { try { resultSet.updateByte(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBytes(String a, byte[] b) throws SQLException { try { resultSet.updateBytes(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateBytes(int a, byte[] b) throws SQLException { try { resultSet.updateBytes(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateCharacterStream(String a, Reader b) throws SQLException { try { resultSet.updateCharacterStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateCharacterStream(int a, Reader b) throws SQLException { try { resultSet.updateCharacterStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateCharacterStream(String a, Reader b, int c) throws SQLException { try { resultSet.updateCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateCharacterStream(String a, Reader b, long c) throws SQLException { try { resultSet.updateCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateCharacterStream(int a, Reader b, int c) throws SQLException { try { resultSet.updateCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateCharacterStream(int a, Reader b, long c) throws SQLException { try { resultSet.updateCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateClob(String a, Reader b) throws SQLException { try { resultSet.updateClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateClob(String a, Clob b) throws SQLException { try { resultSet.updateClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateClob(int a, Reader b) throws SQLException { try { resultSet.updateClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateClob(int a, Clob b) throws SQLException { try { resultSet.updateClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateClob(String a, Reader b, long c) throws SQLException { try { resultSet.updateClob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateClob(int a, Reader b, long c) throws SQLException { try { resultSet.updateClob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateDate(String a, Date b) throws SQLException { try { resultSet.updateDate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateDate(int a, Date b) throws SQLException { try { resultSet.updateDate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateDouble(String a, double b) throws SQLException { try { resultSet.updateDouble(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateDouble(int a, double b) throws SQLException { try { resultSet.updateDouble(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateFloat(String a, float b) throws SQLException { try { resultSet.updateFloat(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateFloat(int a, float b) throws SQLException { try { resultSet.updateFloat(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateInt(String a, int b) throws SQLException { try { resultSet.updateInt(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateInt(int a, int b) throws SQLException { try { resultSet.updateInt(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateLong(String a, long b) throws SQLException { try { resultSet.updateLong(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateLong(int a, long b) throws SQLException { try { resultSet.updateLong(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNCharacterStream(String a, Reader b) throws SQLException { try { resultSet.updateNCharacterStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNCharacterStream(int a, Reader b) throws SQLException { try { resultSet.updateNCharacterStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNCharacterStream(String a, Reader b, long c) throws SQLException { try { resultSet.updateNCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNCharacterStream(int a, Reader b, long c) throws SQLException { try { resultSet.updateNCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNClob(String a, Reader b) throws SQLException { try { resultSet.updateNClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNClob(String a, NClob b) throws SQLException { try { resultSet.updateNClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNClob(int a, Reader b) throws SQLException { try { resultSet.updateNClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNClob(int a, NClob b) throws SQLException { try { resultSet.updateNClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNClob(String a, Reader b, long c) throws SQLException { try { resultSet.updateNClob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNClob(int a, Reader b, long c) throws SQLException { try { resultSet.updateNClob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNString(String a, String b) throws SQLException { try { resultSet.updateNString(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNString(int a, String b) throws SQLException { try { resultSet.updateNString(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Marks the column as SQL NULL in the driver's pending row, following the same commit rule as
     * the other update calls.
     */
    @Override public void updateNull(String a) throws SQLException { try { resultSet.updateNull(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateNull(int a) throws SQLException { try { resultSet.updateNull(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateObject(String a, Object b) throws SQLException { try { resultSet.updateObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateObject(int a, Object b) throws SQLException { try { resultSet.updateObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The int argument is handed to the driver as given; the wrapper does not interpret it.
     */
    @Override public void updateObject(String a, Object b, int c) throws SQLException { try { resultSet.updateObject(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateObject(int a, Object b, int c) throws SQLException { try { resultSet.updateObject(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateRef(String a, Ref b) throws SQLException { try { resultSet.updateRef(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateRef(int a, Ref b) throws SQLException { try { resultSet.updateRef(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Writes the pending changes of the current row through the driver; if it fails, err receives
     * the SQLException and the exception it returns is thrown.
     */
    @Override public void updateRow() throws SQLException { try { resultSet.updateRow(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateRowId(String a, RowId b) throws SQLException { try { resultSet.updateRowId(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateRowId(int a, RowId b) throws SQLException { try { resultSet.updateRowId(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateSQLXML(String a, SQLXML b) throws SQLException { try { resultSet.updateSQLXML(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateSQLXML(int a, SQLXML b) throws SQLException { try { resultSet.updateSQLXML(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateShort(String a, short b) throws SQLException { try { resultSet.updateShort(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateShort(int a, short b) throws SQLException { try { resultSet.updateShort(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateString(String a, String b) throws SQLException { try { resultSet.updateString(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateString(int a, String b) throws SQLException { try { resultSet.updateString(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateTime(String a, Time b) throws SQLException { try { resultSet.updateTime(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateTime(int a, Time b) throws SQLException { try { resultSet.updateTime(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateTimestamp(String a, Timestamp b) throws SQLException { try { resultSet.updateTimestamp(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void updateTimestamp(int a, Timestamp b) throws SQLException { try { resultSet.updateTimestamp(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Answers for the last getter read on resultSet; since every getter above reads that same
     * object, calling getInt(3) and then wasNull() on this wrapper tells whether that 0 was SQL
     * NULL.
     */
    @Override public boolean wasNull() throws SQLException { try { return resultSet.wasNull(); } catch (SQLException ex) { throw err(ex); } }
}
