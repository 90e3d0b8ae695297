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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A result set reached through a pooled connection's handle; getStatement()
 * answers the statement wrapper (null for metadata results).
 */
public class ResultSetWrapper implements ResultSet
{
    protected StatementWrapper statementWrapper;
    protected ResultSet resultSet;
    protected BaseConnectionWrapper connectionWrapper;

    public ResultSetWrapper ()
    {
    }

    public ResultSetWrapper (StatementWrapper statementWrapper,
                             ResultSet resultSet,
                             BaseConnectionWrapper connectionWrapper)
    {
        initialize (statementWrapper, resultSet, connectionWrapper);
    }

    public ResultSetWrapper (ResultSet resultSet,
                             BaseConnectionWrapper connectionWrapper)
    {
        initialize (resultSet, connectionWrapper);
    }

    public void initialize (StatementWrapper statementWrapper,
                            ResultSet resultSet,
                            BaseConnectionWrapper connectionWrapper)
    {
        this.statementWrapper = statementWrapper;
        this.resultSet = resultSet;
        this.connectionWrapper = connectionWrapper;
    }

    public void initialize (ResultSet resultSet,
                            BaseConnectionWrapper connectionWrapper)
    {
        initialize (null, resultSet, connectionWrapper);
    }

    @Override
    public Statement getStatement () throws SQLException
    {
        return statementWrapper;
    }

    @Override
    public <T> T unwrap (Class<T> iface) throws SQLException
    {
        if (iface.isInstance (this))
            return iface.cast (this);
        return resultSet.unwrap (iface);
    }

    @Override
    public boolean isWrapperFor (Class<?> iface) throws SQLException
    {
        return (iface.isInstance (this) || resultSet.isWrapperFor (iface));
    }

    @Override
    public boolean absolute (int rows) throws SQLException
    {
        try { return resultSet.absolute (rows); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void afterLast () throws SQLException
    {
        try { resultSet.afterLast (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void beforeFirst () throws SQLException
    {
        try { resultSet.beforeFirst (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void cancelRowUpdates () throws SQLException
    {
        try { resultSet.cancelRowUpdates (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void clearWarnings () throws SQLException
    {
        try { resultSet.clearWarnings (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void close () throws SQLException
    {
        try { resultSet.close (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void deleteRow () throws SQLException
    {
        try { resultSet.deleteRow (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int findColumn (String name) throws SQLException
    {
        try { return resultSet.findColumn (name); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean first () throws SQLException
    {
        try { return resultSet.first (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Array getArray (String columnLabel) throws SQLException
    {
        try { return resultSet.getArray (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Array getArray (int columnIndex) throws SQLException
    {
        try { return resultSet.getArray (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public InputStream getAsciiStream (String columnLabel) throws SQLException
    {
        try { return resultSet.getAsciiStream (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public InputStream getAsciiStream (int columnIndex) throws SQLException
    {
        try { return resultSet.getAsciiStream (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public BigDecimal getBigDecimal (String columnLabel) throws SQLException
    {
        try { return resultSet.getBigDecimal (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public BigDecimal getBigDecimal (int columnIndex) throws SQLException
    {
        try { return resultSet.getBigDecimal (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public BigDecimal getBigDecimal (String columnLabel, int scale) throws SQLException
    {
        try { return resultSet.getBigDecimal (columnLabel, scale); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public BigDecimal getBigDecimal (int columnIndex, int scale) throws SQLException
    {
        try { return resultSet.getBigDecimal (columnIndex, scale); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public InputStream getBinaryStream (String columnLabel) throws SQLException
    {
        try { return resultSet.getBinaryStream (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public InputStream getBinaryStream (int columnIndex) throws SQLException
    {
        try { return resultSet.getBinaryStream (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Blob getBlob (String columnLabel) throws SQLException
    {
        try { return resultSet.getBlob (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Blob getBlob (int columnIndex) throws SQLException
    {
        try { return resultSet.getBlob (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean getBoolean (String columnLabel) throws SQLException
    {
        try { return resultSet.getBoolean (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean getBoolean (int columnIndex) throws SQLException
    {
        try { return resultSet.getBoolean (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public byte getByte (String columnLabel) throws SQLException
    {
        try { return resultSet.getByte (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public byte getByte (int columnIndex) throws SQLException
    {
        try { return resultSet.getByte (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public byte[] getBytes (String columnLabel) throws SQLException
    {
        try { return resultSet.getBytes (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public byte[] getBytes (int columnIndex) throws SQLException
    {
        try { return resultSet.getBytes (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Reader getCharacterStream (String columnLabel) throws SQLException
    {
        try { return resultSet.getCharacterStream (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Reader getCharacterStream (int columnIndex) throws SQLException
    {
        try { return resultSet.getCharacterStream (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Clob getClob (String columnLabel) throws SQLException
    {
        try { return resultSet.getClob (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Clob getClob (int columnIndex) throws SQLException
    {
        try { return resultSet.getClob (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getConcurrency () throws SQLException
    {
        try { return resultSet.getConcurrency (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getCursorName () throws SQLException
    {
        try { return resultSet.getCursorName (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Date getDate (String columnLabel) throws SQLException
    {
        try { return resultSet.getDate (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Date getDate (int columnIndex) throws SQLException
    {
        try { return resultSet.getDate (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Date getDate (String columnLabel, Calendar calendar) throws SQLException
    {
        try { return resultSet.getDate (columnLabel, calendar); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Date getDate (int columnIndex, Calendar calendar) throws SQLException
    {
        try { return resultSet.getDate (columnIndex, calendar); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public double getDouble (String columnLabel) throws SQLException
    {
        try { return resultSet.getDouble (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public double getDouble (int columnIndex) throws SQLException
    {
        try { return resultSet.getDouble (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getFetchDirection () throws SQLException
    {
        try { return resultSet.getFetchDirection (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getFetchSize () throws SQLException
    {
        try { return resultSet.getFetchSize (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public float getFloat (String columnLabel) throws SQLException
    {
        try { return resultSet.getFloat (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public float getFloat (int columnIndex) throws SQLException
    {
        try { return resultSet.getFloat (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getHoldability () throws SQLException
    {
        try { return resultSet.getHoldability (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getInt (String columnLabel) throws SQLException
    {
        try { return resultSet.getInt (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getInt (int columnIndex) throws SQLException
    {
        try { return resultSet.getInt (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public long getLong (String columnLabel) throws SQLException
    {
        try { return resultSet.getLong (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public long getLong (int columnIndex) throws SQLException
    {
        try { return resultSet.getLong (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSetMetaData getMetaData () throws SQLException
    {
        try { return resultSet.getMetaData (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Reader getNCharacterStream (String columnLabel) throws SQLException
    {
        try { return resultSet.getNCharacterStream (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Reader getNCharacterStream (int columnIndex) throws SQLException
    {
        try { return resultSet.getNCharacterStream (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public NClob getNClob (String columnLabel) throws SQLException
    {
        try { return resultSet.getNClob (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public NClob getNClob (int columnIndex) throws SQLException
    {
        try { return resultSet.getNClob (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getNString (String columnLabel) throws SQLException
    {
        try { return resultSet.getNString (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getNString (int columnIndex) throws SQLException
    {
        try { return resultSet.getNString (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Object getObject (String columnLabel) throws SQLException
    {
        try { return resultSet.getObject (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Object getObject (int columnIndex) throws SQLException
    {
        try { return resultSet.getObject (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public <T> T getObject (String columnLabel, Class<T> type) throws SQLException
    {
        try { return resultSet.getObject (columnLabel, type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Object getObject (String columnLabel, Map<String, Class<?>> map) throws SQLException
    {
        try { return resultSet.getObject (columnLabel, map); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public <T> T getObject (int columnIndex, Class<T> type) throws SQLException
    {
        try { return resultSet.getObject (columnIndex, type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Object getObject (int columnIndex, Map<String, Class<?>> map) throws SQLException
    {
        try { return resultSet.getObject (columnIndex, map); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Ref getRef (String columnLabel) throws SQLException
    {
        try { return resultSet.getRef (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Ref getRef (int columnIndex) throws SQLException
    {
        try { return resultSet.getRef (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getRow () throws SQLException
    {
        try { return resultSet.getRow (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public RowId getRowId (String columnLabel) throws SQLException
    {
        try { return resultSet.getRowId (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public RowId getRowId (int columnIndex) throws SQLException
    {
        try { return resultSet.getRowId (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public SQLXML getSQLXML (String columnLabel) throws SQLException
    {
        try { return resultSet.getSQLXML (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public SQLXML getSQLXML (int columnIndex) throws SQLException
    {
        try { return resultSet.getSQLXML (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public short getShort (String columnLabel) throws SQLException
    {
        try { return resultSet.getShort (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public short getShort (int columnIndex) throws SQLException
    {
        try { return resultSet.getShort (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getString (String columnLabel) throws SQLException
    {
        try { return resultSet.getString (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getString (int columnIndex) throws SQLException
    {
        try { return resultSet.getString (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Time getTime (String columnLabel) throws SQLException
    {
        try { return resultSet.getTime (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Time getTime (int columnIndex) throws SQLException
    {
        try { return resultSet.getTime (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Time getTime (String columnLabel, Calendar calendar) throws SQLException
    {
        try { return resultSet.getTime (columnLabel, calendar); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Time getTime (int columnIndex, Calendar calendar) throws SQLException
    {
        try { return resultSet.getTime (columnIndex, calendar); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Timestamp getTimestamp (String columnLabel) throws SQLException
    {
        try { return resultSet.getTimestamp (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Timestamp getTimestamp (int columnIndex) throws SQLException
    {
        try { return resultSet.getTimestamp (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Timestamp getTimestamp (String columnLabel, Calendar calendar) throws SQLException
    {
        try { return resultSet.getTimestamp (columnLabel, calendar); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public Timestamp getTimestamp (int columnIndex, Calendar calendar) throws SQLException
    {
        try { return resultSet.getTimestamp (columnIndex, calendar); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getType () throws SQLException
    {
        try { return resultSet.getType (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public URL getURL (String columnLabel) throws SQLException
    {
        try { return resultSet.getURL (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public URL getURL (int columnIndex) throws SQLException
    {
        try { return resultSet.getURL (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public InputStream getUnicodeStream (String columnLabel) throws SQLException
    {
        try { return resultSet.getUnicodeStream (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public InputStream getUnicodeStream (int columnIndex) throws SQLException
    {
        try { return resultSet.getUnicodeStream (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public SQLWarning getWarnings () throws SQLException
    {
        try { return resultSet.getWarnings (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void insertRow () throws SQLException
    {
        try { resultSet.insertRow (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean isAfterLast () throws SQLException
    {
        try { return resultSet.isAfterLast (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean isBeforeFirst () throws SQLException
    {
        try { return resultSet.isBeforeFirst (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean isClosed () throws SQLException
    {
        try { return resultSet.isClosed (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean isFirst () throws SQLException
    {
        try { return resultSet.isFirst (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean isLast () throws SQLException
    {
        try { return resultSet.isLast (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean last () throws SQLException
    {
        try { return resultSet.last (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void moveToCurrentRow () throws SQLException
    {
        try { resultSet.moveToCurrentRow (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void moveToInsertRow () throws SQLException
    {
        try { resultSet.moveToInsertRow (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean next () throws SQLException
    {
        try { return resultSet.next (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean previous () throws SQLException
    {
        try { return resultSet.previous (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void refreshRow () throws SQLException
    {
        try { resultSet.refreshRow (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean relative (int rows) throws SQLException
    {
        try { return resultSet.relative (rows); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean rowDeleted () throws SQLException
    {
        try { return resultSet.rowDeleted (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean rowInserted () throws SQLException
    {
        try { return resultSet.rowInserted (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean rowUpdated () throws SQLException
    {
        try { return resultSet.rowUpdated (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setFetchDirection (int fetchDirection) throws SQLException
    {
        try { resultSet.setFetchDirection (fetchDirection); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void setFetchSize (int fetchSize) throws SQLException
    {
        try { resultSet.setFetchSize (fetchSize); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateArray (String columnLabel, Array array) throws SQLException
    {
        try { resultSet.updateArray (columnLabel, array); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateArray (int columnIndex, Array array) throws SQLException
    {
        try { resultSet.updateArray (columnIndex, array); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateAsciiStream (String columnLabel, InputStream inputStream) throws SQLException
    {
        try { resultSet.updateAsciiStream (columnLabel, inputStream); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateAsciiStream (int columnIndex, InputStream inputStream) throws SQLException
    {
        try { resultSet.updateAsciiStream (columnIndex, inputStream); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateAsciiStream (String columnLabel, InputStream inputStream, int length) throws SQLException
    {
        try { resultSet.updateAsciiStream (columnLabel, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateAsciiStream (String columnLabel, InputStream inputStream, long length) throws SQLException
    {
        try { resultSet.updateAsciiStream (columnLabel, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateAsciiStream (int columnIndex, InputStream inputStream, int length) throws SQLException
    {
        try { resultSet.updateAsciiStream (columnIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateAsciiStream (int columnIndex, InputStream inputStream, long length) throws SQLException
    {
        try { resultSet.updateAsciiStream (columnIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBigDecimal (String columnLabel, BigDecimal x) throws SQLException
    {
        try { resultSet.updateBigDecimal (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBigDecimal (int columnIndex, BigDecimal x) throws SQLException
    {
        try { resultSet.updateBigDecimal (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBinaryStream (String columnLabel, InputStream inputStream) throws SQLException
    {
        try { resultSet.updateBinaryStream (columnLabel, inputStream); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBinaryStream (int columnIndex, InputStream inputStream) throws SQLException
    {
        try { resultSet.updateBinaryStream (columnIndex, inputStream); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBinaryStream (String columnLabel, InputStream inputStream, int length) throws SQLException
    {
        try { resultSet.updateBinaryStream (columnLabel, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBinaryStream (String columnLabel, InputStream inputStream, long length) throws SQLException
    {
        try { resultSet.updateBinaryStream (columnLabel, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBinaryStream (int columnIndex, InputStream inputStream, int length) throws SQLException
    {
        try { resultSet.updateBinaryStream (columnIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBinaryStream (int columnIndex, InputStream inputStream, long length) throws SQLException
    {
        try { resultSet.updateBinaryStream (columnIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBlob (String columnLabel, InputStream inputStream) throws SQLException
    {
        try { resultSet.updateBlob (columnLabel, inputStream); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBlob (String columnLabel, Blob blob) throws SQLException
    {
        try { resultSet.updateBlob (columnLabel, blob); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBlob (int columnIndex, InputStream inputStream) throws SQLException
    {
        try { resultSet.updateBlob (columnIndex, inputStream); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBlob (int columnIndex, Blob blob) throws SQLException
    {
        try { resultSet.updateBlob (columnIndex, blob); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBlob (String columnLabel, InputStream inputStream, long length) throws SQLException
    {
        try { resultSet.updateBlob (columnLabel, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBlob (int columnIndex, InputStream inputStream, long length) throws SQLException
    {
        try { resultSet.updateBlob (columnIndex, inputStream, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBoolean (String columnLabel, boolean x) throws SQLException
    {
        try { resultSet.updateBoolean (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBoolean (int columnIndex, boolean x) throws SQLException
    {
        try { resultSet.updateBoolean (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateByte (String columnLabel, byte x) throws SQLException
    {
        try { resultSet.updateByte (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateByte (int columnIndex, byte x) throws SQLException
    {
        try { resultSet.updateByte (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBytes (String columnLabel, byte[] bytes) throws SQLException
    {
        try { resultSet.updateBytes (columnLabel, bytes); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateBytes (int columnIndex, byte[] bytes) throws SQLException
    {
        try { resultSet.updateBytes (columnIndex, bytes); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateCharacterStream (String columnLabel, Reader reader) throws SQLException
    {
        try { resultSet.updateCharacterStream (columnLabel, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateCharacterStream (int columnIndex, Reader reader) throws SQLException
    {
        try { resultSet.updateCharacterStream (columnIndex, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateCharacterStream (String columnLabel, Reader reader, int length) throws SQLException
    {
        try { resultSet.updateCharacterStream (columnLabel, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateCharacterStream (String columnLabel, Reader reader, long length) throws SQLException
    {
        try { resultSet.updateCharacterStream (columnLabel, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateCharacterStream (int columnIndex, Reader reader, int length) throws SQLException
    {
        try { resultSet.updateCharacterStream (columnIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateCharacterStream (int columnIndex, Reader reader, long length) throws SQLException
    {
        try { resultSet.updateCharacterStream (columnIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateClob (String columnLabel, Reader reader) throws SQLException
    {
        try { resultSet.updateClob (columnLabel, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateClob (String columnLabel, Clob clob) throws SQLException
    {
        try { resultSet.updateClob (columnLabel, clob); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateClob (int columnIndex, Reader reader) throws SQLException
    {
        try { resultSet.updateClob (columnIndex, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateClob (int columnIndex, Clob clob) throws SQLException
    {
        try { resultSet.updateClob (columnIndex, clob); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateClob (String columnLabel, Reader reader, long length) throws SQLException
    {
        try { resultSet.updateClob (columnLabel, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateClob (int columnIndex, Reader reader, long length) throws SQLException
    {
        try { resultSet.updateClob (columnIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateDate (String columnLabel, Date date) throws SQLException
    {
        try { resultSet.updateDate (columnLabel, date); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateDate (int columnIndex, Date date) throws SQLException
    {
        try { resultSet.updateDate (columnIndex, date); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateDouble (String columnLabel, double x) throws SQLException
    {
        try { resultSet.updateDouble (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateDouble (int columnIndex, double x) throws SQLException
    {
        try { resultSet.updateDouble (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateFloat (String columnLabel, float x) throws SQLException
    {
        try { resultSet.updateFloat (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateFloat (int columnIndex, float x) throws SQLException
    {
        try { resultSet.updateFloat (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateInt (String columnLabel, int x) throws SQLException
    {
        try { resultSet.updateInt (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateInt (int columnIndex, int x) throws SQLException
    {
        try { resultSet.updateInt (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateLong (String columnLabel, long x) throws SQLException
    {
        try { resultSet.updateLong (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateLong (int columnIndex, long x) throws SQLException
    {
        try { resultSet.updateLong (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNCharacterStream (String columnLabel, Reader reader) throws SQLException
    {
        try { resultSet.updateNCharacterStream (columnLabel, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNCharacterStream (int columnIndex, Reader reader) throws SQLException
    {
        try { resultSet.updateNCharacterStream (columnIndex, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNCharacterStream (String columnLabel, Reader reader, long length) throws SQLException
    {
        try { resultSet.updateNCharacterStream (columnLabel, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNCharacterStream (int columnIndex, Reader reader, long length) throws SQLException
    {
        try { resultSet.updateNCharacterStream (columnIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNClob (String columnLabel, Reader reader) throws SQLException
    {
        try { resultSet.updateNClob (columnLabel, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNClob (String columnLabel, NClob nClob) throws SQLException
    {
        try { resultSet.updateNClob (columnLabel, nClob); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNClob (int columnIndex, Reader reader) throws SQLException
    {
        try { resultSet.updateNClob (columnIndex, reader); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNClob (int columnIndex, NClob nClob) throws SQLException
    {
        try { resultSet.updateNClob (columnIndex, nClob); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNClob (String columnLabel, Reader reader, long length) throws SQLException
    {
        try { resultSet.updateNClob (columnLabel, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNClob (int columnIndex, Reader reader, long length) throws SQLException
    {
        try { resultSet.updateNClob (columnIndex, reader, length); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNString (String columnLabel, String x) throws SQLException
    {
        try { resultSet.updateNString (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNString (int columnIndex, String x) throws SQLException
    {
        try { resultSet.updateNString (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNull (String columnLabel) throws SQLException
    {
        try { resultSet.updateNull (columnLabel); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateNull (int columnIndex) throws SQLException
    {
        try { resultSet.updateNull (columnIndex); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateObject (String columnLabel, Object x) throws SQLException
    {
        try { resultSet.updateObject (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateObject (int columnIndex, Object x) throws SQLException
    {
        try { resultSet.updateObject (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateObject (String columnLabel, Object x, int scaleOrLength) throws SQLException
    {
        try { resultSet.updateObject (columnLabel, x, scaleOrLength); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateObject (int columnIndex, Object x, int scaleOrLength) throws SQLException
    {
        try { resultSet.updateObject (columnIndex, x, scaleOrLength); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateRef (String columnLabel, Ref ref) throws SQLException
    {
        try { resultSet.updateRef (columnLabel, ref); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateRef (int columnIndex, Ref ref) throws SQLException
    {
        try { resultSet.updateRef (columnIndex, ref); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateRow () throws SQLException
    {
        try { resultSet.updateRow (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateRowId (String columnLabel, RowId rowId) throws SQLException
    {
        try { resultSet.updateRowId (columnLabel, rowId); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateRowId (int columnIndex, RowId rowId) throws SQLException
    {
        try { resultSet.updateRowId (columnIndex, rowId); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateSQLXML (String columnLabel, SQLXML sQLXML) throws SQLException
    {
        try { resultSet.updateSQLXML (columnLabel, sQLXML); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateSQLXML (int columnIndex, SQLXML sQLXML) throws SQLException
    {
        try { resultSet.updateSQLXML (columnIndex, sQLXML); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateShort (String columnLabel, short x) throws SQLException
    {
        try { resultSet.updateShort (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateShort (int columnIndex, short x) throws SQLException
    {
        try { resultSet.updateShort (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateString (String columnLabel, String x) throws SQLException
    {
        try { resultSet.updateString (columnLabel, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateString (int columnIndex, String x) throws SQLException
    {
        try { resultSet.updateString (columnIndex, x); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateTime (String columnLabel, Time time) throws SQLException
    {
        try { resultSet.updateTime (columnLabel, time); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateTime (int columnIndex, Time time) throws SQLException
    {
        try { resultSet.updateTime (columnIndex, time); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateTimestamp (String columnLabel, Timestamp timestamp) throws SQLException
    {
        try { resultSet.updateTimestamp (columnLabel, timestamp); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public void updateTimestamp (int columnIndex, Timestamp timestamp) throws SQLException
    {
        try { resultSet.updateTimestamp (columnIndex, timestamp); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean wasNull () throws SQLException
    {
        try { return resultSet.wasNull (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }
}
