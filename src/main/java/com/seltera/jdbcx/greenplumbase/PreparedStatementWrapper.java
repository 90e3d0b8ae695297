/*
 * Forwards each PreparedStatement call to the driver statement in preparedStatement and routes
 * every SQLException it raises through err, which hands it to the connection wrapper's
 * errorOccurred and throws whatever that returns. The same driver object is also given to
 * StatementWrapper through super.initialize, so calls inherited from Statement and the
 * prepared-only calls defined here reach one underlying statement. An instance is unusable until
 * initialize has run, either from the two-argument constructor or by an explicit call after the
 * no-argument one. Only executeQuery passes its result through wrapResultSet; every other value,
 * metadata included, is returned exactly as the driver gives it.
 */
package com.seltera.jdbcx.greenplumbase;

import java.io.*;
import java.math.*;
import java.net.*;
import java.sql.*;
import java.util.Calendar;

/**
 * A prepared statement reached through a pooled connection's handle.
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement
{
    /**
     * Holds the same object that super.initialize receives, typed as PreparedStatement so the
     * parameter and execute calls below need no cast; it is null until initialize runs, and any
     * call made before then fails with a NullPointerException.
     */
    protected PreparedStatement preparedStatement;

    /**
     * Leaves both this field and the inherited state unset, so the creator must call initialize
     * before any other method; this allows an instance to be built first and bound to a statement
     * later.
     */
    public PreparedStatementWrapper ()
    {
    }

    /**
     * Binds at once by running the same initialize a caller would use after the no-argument
     * constructor.
     */
    public PreparedStatementWrapper (BaseConnectionWrapper connectionWrapper, PreparedStatement preparedStatement)
    {
        initialize (connectionWrapper, preparedStatement);
    }

    /**
     * Public and not guarded, so calling it again rebinds this wrapper to another driver statement
     * and connection wrapper; nothing here closes or checks the previous one, and a null statement
     * is accepted until first use.
     */
    public void initialize (BaseConnectionWrapper connectionWrapper, PreparedStatement preparedStatement)
    {
        // The inherited setup runs first so the StatementWrapper side is bound before this
        // subclass stores its own typed reference to the same statement.
        super.initialize (connectionWrapper, preparedStatement);
        this.preparedStatement = preparedStatement;
    }

    /**
     * Queues the current parameter values on the driver statement; any batch work lives there, not
     * in this wrapper.
     */
    @Override public void addBatch() throws SQLException { try { preparedStatement.addBatch(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void clearParameters() throws SQLException { try { preparedStatement.clearParameters(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Returns the driver's flag unchanged; unlike executeQuery, no result set is produced or
     * wrapped here.
     */
    @Override public boolean execute() throws SQLException { try { return preparedStatement.execute(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Both the driver query and the wrapResultSet call sit inside the try, so a SQLException
     * thrown by either one reaches err.
     */
    @Override public ResultSet executeQuery() throws SQLException { try { return wrapResultSet(preparedStatement.executeQuery()); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Hands back the driver's update count unchanged; the wrapper keeps no count of its own.
     */
    @Override public int executeUpdate() throws SQLException { try { return preparedStatement.executeUpdate(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Returns the driver's metadata object directly, so later calls on it do not pass through err.
     */
    @Override public ResultSetMetaData getMetaData() throws SQLException { try { return preparedStatement.getMetaData(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * As with getMetaData, the parameter metadata is the driver's own object, not wrapped.
     */
    @Override public ParameterMetaData getParameterMetaData() throws SQLException { try { return preparedStatement.getParameterMetaData(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Each setter forwards its 1-based parameter index and value unchanged; for example, if the
     * driver rejects setInt(1, 5) with SQLException e, err(e) calls
     * connectionWrapper.errorOccurred(e) and the exception it returns is thrown to the caller in
     * place of e.
     */
    @Override public void setArray(int a, Array b) throws SQLException { try { preparedStatement.setArray(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setAsciiStream(int a, InputStream b) throws SQLException { try { preparedStatement.setAsciiStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The int and long length overloads forward to the matching driver overloads, so a long length
     * is never narrowed to int here.
     */
    @Override public void setAsciiStream(int a, InputStream b, int c) throws SQLException { try { preparedStatement.setAsciiStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setAsciiStream(int a, InputStream b, long c) throws SQLException { try { preparedStatement.setAsciiStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBigDecimal(int a, BigDecimal b) throws SQLException { try { preparedStatement.setBigDecimal(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBinaryStream(int a, InputStream b) throws SQLException { try { preparedStatement.setBinaryStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBinaryStream(int a, InputStream b, int c) throws SQLException { try { preparedStatement.setBinaryStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBinaryStream(int a, InputStream b, long c) throws SQLException { try { preparedStatement.setBinaryStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBlob(int a, InputStream b) throws SQLException { try { preparedStatement.setBlob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBlob(int a, Blob b) throws SQLException { try { preparedStatement.setBlob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBlob(int a, InputStream b, long c) throws SQLException { try { preparedStatement.setBlob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBoolean(int a, boolean b) throws SQLException { try { preparedStatement.setBoolean(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setByte(int a, byte b) throws SQLException { try { preparedStatement.setByte(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBytes(int a, byte[] b) throws SQLException { try { preparedStatement.setBytes(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setCharacterStream(int a, Reader b) throws SQLException { try { preparedStatement.setCharacterStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setCharacterStream(int a, Reader b, int c) throws SQLException { try { preparedStatement.setCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setCharacterStream(int a, Reader b, long c) throws SQLException { try { preparedStatement.setCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setClob(int a, Reader b) throws SQLException { try { preparedStatement.setClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setClob(int a, Clob b) throws SQLException { try { preparedStatement.setClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setClob(int a, Reader b, long c) throws SQLException { try { preparedStatement.setClob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setDate(int a, Date b) throws SQLException { try { preparedStatement.setDate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setDate(int a, Date b, Calendar c) throws SQLException { try { preparedStatement.setDate(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setDouble(int a, double b) throws SQLException { try { preparedStatement.setDouble(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setFloat(int a, float b) throws SQLException { try { preparedStatement.setFloat(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setInt(int a, int b) throws SQLException { try { preparedStatement.setInt(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setLong(int a, long b) throws SQLException { try { preparedStatement.setLong(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNCharacterStream(int a, Reader b) throws SQLException { try { preparedStatement.setNCharacterStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNCharacterStream(int a, Reader b, long c) throws SQLException { try { preparedStatement.setNCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNClob(int a, Reader b) throws SQLException { try { preparedStatement.setNClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNClob(int a, NClob b) throws SQLException { try { preparedStatement.setNClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNClob(int a, Reader b, long c) throws SQLException { try { preparedStatement.setNClob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNString(int a, String b) throws SQLException { try { preparedStatement.setNString(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The second argument is a java.sql.Types code passed through as given; the wrapper does not
     * check it.
     */
    @Override public void setNull(int a, int b) throws SQLException { try { preparedStatement.setNull(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNull(int a, int b, String c) throws SQLException { try { preparedStatement.setNull(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setObject(int a, Object b) throws SQLException { try { preparedStatement.setObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setObject(int a, Object b, int c) throws SQLException { try { preparedStatement.setObject(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    /**
     * All four arguments reach the driver untouched, so any rounding from the scale, as in
     * setObject(1, new BigDecimal("3.14159"), Types.NUMERIC, 2), is the driver's doing.
     */
    @Override public void setObject(int a, Object b, int c, int d) throws SQLException { try { preparedStatement.setObject(a, b, c, d); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setRef(int a, Ref b) throws SQLException { try { preparedStatement.setRef(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setRowId(int a, RowId b) throws SQLException { try { preparedStatement.setRowId(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setSQLXML(int a, SQLXML b) throws SQLException { try { preparedStatement.setSQLXML(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setShort(int a, short b) throws SQLException { try { preparedStatement.setShort(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setString(int a, String b) throws SQLException { try { preparedStatement.setString(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setTime(int a, Time b) throws SQLException { try { preparedStatement.setTime(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setTime(int a, Time b, Calendar c) throws SQLException { try { preparedStatement.setTime(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setTimestamp(int a, Timestamp b) throws SQLException { try { preparedStatement.setTimestamp(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setTimestamp(int a, Timestamp b, Calendar c) throws SQLException { try { preparedStatement.setTimestamp(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setURL(int a, URL b) throws SQLException { try { preparedStatement.setURL(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Forwarded like every other setter; only SQLException is caught, so runtime exceptions from
     * the driver pass straight through without reaching err.
     */
    @Override public void setUnicodeStream(int a, InputStream b, int c) throws SQLException { try { preparedStatement.setUnicodeStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
}
