package com.seltera.jdbcx.greenplumbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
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
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A prepared statement reached through a pooled connection's handle.
 */
public class PreparedStatementWrapper extends StatementWrapper
    implements PreparedStatement
{
    protected PreparedStatement preparedStatement;

    public PreparedStatementWrapper ()
    {
    }

    public PreparedStatementWrapper (BaseConnectionWrapper connectionWrapper,
                                     PreparedStatement preparedStatement)
    {
        initialize (connectionWrapper, preparedStatement);
    }

    public void initialize (BaseConnectionWrapper connectionWrapper,
                            PreparedStatement preparedStatement)
    {
        super.initialize (connectionWrapper, preparedStatement);
        this.preparedStatement = preparedStatement;
    }

    @Override
    public void addBatch () throws SQLException
    {
        try { preparedStatement.addBatch (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void clearParameters () throws SQLException
    {
        try { preparedStatement.clearParameters (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean execute () throws SQLException
    {
        try { return preparedStatement.execute (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet executeQuery () throws SQLException
    {
        try { return wrapResultSet (preparedStatement.executeQuery ()); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int executeUpdate () throws SQLException
    {
        try { return preparedStatement.executeUpdate (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSetMetaData getMetaData () throws SQLException
    {
        try { return preparedStatement.getMetaData (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ParameterMetaData getParameterMetaData () throws SQLException
    {
        try { return preparedStatement.getParameterMetaData (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setArray (int parameterIndex, Array array) throws SQLException
    {
        try { preparedStatement.setArray (parameterIndex, array); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setAsciiStream (int parameterIndex, InputStream inputStream) throws SQLException
    {
        try { preparedStatement.setAsciiStream (parameterIndex, inputStream); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setAsciiStream (int parameterIndex, InputStream inputStream, int length) throws SQLException
    {
        try { preparedStatement.setAsciiStream (parameterIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setAsciiStream (int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
        try { preparedStatement.setAsciiStream (parameterIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setBigDecimal (int parameterIndex, BigDecimal x) throws SQLException
    {
        try { preparedStatement.setBigDecimal (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setBinaryStream (int parameterIndex, InputStream inputStream) throws SQLException
    {
        try { preparedStatement.setBinaryStream (parameterIndex, inputStream); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setBinaryStream (int parameterIndex, InputStream inputStream, int length) throws SQLException
    {
        try { preparedStatement.setBinaryStream (parameterIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setBinaryStream (int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
        try { preparedStatement.setBinaryStream (parameterIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setBlob (int parameterIndex, InputStream inputStream) throws SQLException
    {
        try { preparedStatement.setBlob (parameterIndex, inputStream); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setBlob (int parameterIndex, Blob blob) throws SQLException
    {
        try { preparedStatement.setBlob (parameterIndex, blob); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setBlob (int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
        try { preparedStatement.setBlob (parameterIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setBoolean (int parameterIndex, boolean x) throws SQLException
    {
        try { preparedStatement.setBoolean (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setByte (int parameterIndex, byte x) throws SQLException
    {
        try { preparedStatement.setByte (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setBytes (int parameterIndex, byte[] bytes) throws SQLException
    {
        try { preparedStatement.setBytes (parameterIndex, bytes); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setCharacterStream (int parameterIndex, Reader reader) throws SQLException
    {
        try { preparedStatement.setCharacterStream (parameterIndex, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setCharacterStream (int parameterIndex, Reader reader, int length) throws SQLException
    {
        try { preparedStatement.setCharacterStream (parameterIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setCharacterStream (int parameterIndex, Reader reader, long length) throws SQLException
    {
        try { preparedStatement.setCharacterStream (parameterIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setClob (int parameterIndex, Reader reader) throws SQLException
    {
        try { preparedStatement.setClob (parameterIndex, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setClob (int parameterIndex, Clob clob) throws SQLException
    {
        try { preparedStatement.setClob (parameterIndex, clob); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setClob (int parameterIndex, Reader reader, long length) throws SQLException
    {
        try { preparedStatement.setClob (parameterIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setDate (int parameterIndex, Date date) throws SQLException
    {
        try { preparedStatement.setDate (parameterIndex, date); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setDate (int parameterIndex, Date date, Calendar calendar) throws SQLException
    {
        try { preparedStatement.setDate (parameterIndex, date, calendar); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setDouble (int parameterIndex, double x) throws SQLException
    {
        try { preparedStatement.setDouble (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setFloat (int parameterIndex, float x) throws SQLException
    {
        try { preparedStatement.setFloat (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setInt (int parameterIndex, int x) throws SQLException
    {
        try { preparedStatement.setInt (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setLong (int parameterIndex, long x) throws SQLException
    {
        try { preparedStatement.setLong (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setNCharacterStream (int parameterIndex, Reader reader) throws SQLException
    {
        try { preparedStatement.setNCharacterStream (parameterIndex, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setNCharacterStream (int parameterIndex, Reader reader, long length) throws SQLException
    {
        try { preparedStatement.setNCharacterStream (parameterIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setNClob (int parameterIndex, Reader reader) throws SQLException
    {
        try { preparedStatement.setNClob (parameterIndex, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setNClob (int parameterIndex, NClob nClob) throws SQLException
    {
        try { preparedStatement.setNClob (parameterIndex, nClob); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setNClob (int parameterIndex, Reader reader, long length) throws SQLException
    {
        try { preparedStatement.setNClob (parameterIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setNString (int parameterIndex, String x) throws SQLException
    {
        try { preparedStatement.setNString (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setNull (int parameterIndex, int sqlType) throws SQLException
    {
        try { preparedStatement.setNull (parameterIndex, sqlType); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setNull (int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        try { preparedStatement.setNull (parameterIndex, sqlType, typeName); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setObject (int parameterIndex, Object x) throws SQLException
    {
        try { preparedStatement.setObject (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setObject (int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        try { preparedStatement.setObject (parameterIndex, x, targetSqlType); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setObject (int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
    {
        try { preparedStatement.setObject (parameterIndex, x, targetSqlType, scale); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setRef (int parameterIndex, Ref ref) throws SQLException
    {
        try { preparedStatement.setRef (parameterIndex, ref); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setRowId (int parameterIndex, RowId rowId) throws SQLException
    {
        try { preparedStatement.setRowId (parameterIndex, rowId); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setSQLXML (int parameterIndex, SQLXML sQLXML) throws SQLException
    {
        try { preparedStatement.setSQLXML (parameterIndex, sQLXML); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setShort (int parameterIndex, short x) throws SQLException
    {
        try { preparedStatement.setShort (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setString (int parameterIndex, String x) throws SQLException
    {
        try { preparedStatement.setString (parameterIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setTime (int parameterIndex, Time time) throws SQLException
    {
        try { preparedStatement.setTime (parameterIndex, time); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setTime (int parameterIndex, Time time, Calendar calendar) throws SQLException
    {
        try { preparedStatement.setTime (parameterIndex, time, calendar); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setTimestamp (int parameterIndex, Timestamp timestamp) throws SQLException
    {
        try { preparedStatement.setTimestamp (parameterIndex, timestamp); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setTimestamp (int parameterIndex, Timestamp timestamp, Calendar calendar) throws SQLException
    {
        try { preparedStatement.setTimestamp (parameterIndex, timestamp, calendar); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setURL (int parameterIndex, URL uRL) throws SQLException
    {
        try { preparedStatement.setURL (parameterIndex, uRL); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setUnicodeStream (int parameterIndex, InputStream inputStream, int length) throws SQLException
    {
        try { preparedStatement.setUnicodeStream (parameterIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }
}
