package com.seltera.jdbcx.greenplumbase;

import java.io.*;
import java.math.*;
import java.net.*;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/**
 * A callable statement reached through a pooled connection's handle.
 */
public class CallableStatementWrapper extends PreparedStatementWrapper implements CallableStatement
{
    protected CallableStatement callableStatement;

    public CallableStatementWrapper ()
    {
    }

    public CallableStatementWrapper (BaseConnectionWrapper connectionWrapper, CallableStatement callableStatement)
    {
        initialize (connectionWrapper, callableStatement);
    }

    public void initialize (BaseConnectionWrapper connectionWrapper, CallableStatement callableStatement)
    {
        super.initialize (connectionWrapper, callableStatement);
        this.callableStatement = callableStatement;
    }

    @Override public Array getArray(String a) throws SQLException { try { return callableStatement.getArray(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Array getArray(int a) throws SQLException { try { return callableStatement.getArray(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public BigDecimal getBigDecimal(String a) throws SQLException { try { return callableStatement.getBigDecimal(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public BigDecimal getBigDecimal(int a) throws SQLException { try { return callableStatement.getBigDecimal(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public BigDecimal getBigDecimal(int a, int b) throws SQLException { try { return callableStatement.getBigDecimal(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Blob getBlob(String a) throws SQLException { try { return callableStatement.getBlob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Blob getBlob(int a) throws SQLException { try { return callableStatement.getBlob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean getBoolean(String a) throws SQLException { try { return callableStatement.getBoolean(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean getBoolean(int a) throws SQLException { try { return callableStatement.getBoolean(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public byte getByte(String a) throws SQLException { try { return callableStatement.getByte(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public byte getByte(int a) throws SQLException { try { return callableStatement.getByte(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public byte[] getBytes(String a) throws SQLException { try { return callableStatement.getBytes(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public byte[] getBytes(int a) throws SQLException { try { return callableStatement.getBytes(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Reader getCharacterStream(String a) throws SQLException { try { return callableStatement.getCharacterStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Reader getCharacterStream(int a) throws SQLException { try { return callableStatement.getCharacterStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Clob getClob(String a) throws SQLException { try { return callableStatement.getClob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Clob getClob(int a) throws SQLException { try { return callableStatement.getClob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Date getDate(String a) throws SQLException { try { return callableStatement.getDate(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Date getDate(int a) throws SQLException { try { return callableStatement.getDate(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Date getDate(String a, Calendar b) throws SQLException { try { return callableStatement.getDate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Date getDate(int a, Calendar b) throws SQLException { try { return callableStatement.getDate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public double getDouble(String a) throws SQLException { try { return callableStatement.getDouble(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public double getDouble(int a) throws SQLException { try { return callableStatement.getDouble(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public float getFloat(String a) throws SQLException { try { return callableStatement.getFloat(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public float getFloat(int a) throws SQLException { try { return callableStatement.getFloat(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getInt(String a) throws SQLException { try { return callableStatement.getInt(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getInt(int a) throws SQLException { try { return callableStatement.getInt(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public long getLong(String a) throws SQLException { try { return callableStatement.getLong(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public long getLong(int a) throws SQLException { try { return callableStatement.getLong(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Reader getNCharacterStream(String a) throws SQLException { try { return callableStatement.getNCharacterStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Reader getNCharacterStream(int a) throws SQLException { try { return callableStatement.getNCharacterStream(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public NClob getNClob(String a) throws SQLException { try { return callableStatement.getNClob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public NClob getNClob(int a) throws SQLException { try { return callableStatement.getNClob(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getNString(String a) throws SQLException { try { return callableStatement.getNString(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getNString(int a) throws SQLException { try { return callableStatement.getNString(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Object getObject(String a) throws SQLException { try { return callableStatement.getObject(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Object getObject(int a) throws SQLException { try { return callableStatement.getObject(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public <T> T getObject(String a, Class<T> b) throws SQLException { try { return callableStatement.getObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Object getObject(String a, Map<String, Class<?>> b) throws SQLException { try { return callableStatement.getObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public <T> T getObject(int a, Class<T> b) throws SQLException { try { return callableStatement.getObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Object getObject(int a, Map<String, Class<?>> b) throws SQLException { try { return callableStatement.getObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Ref getRef(String a) throws SQLException { try { return callableStatement.getRef(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Ref getRef(int a) throws SQLException { try { return callableStatement.getRef(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public RowId getRowId(String a) throws SQLException { try { return callableStatement.getRowId(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public RowId getRowId(int a) throws SQLException { try { return callableStatement.getRowId(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public SQLXML getSQLXML(String a) throws SQLException { try { return callableStatement.getSQLXML(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public SQLXML getSQLXML(int a) throws SQLException { try { return callableStatement.getSQLXML(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public short getShort(String a) throws SQLException { try { return callableStatement.getShort(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public short getShort(int a) throws SQLException { try { return callableStatement.getShort(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getString(String a) throws SQLException { try { return callableStatement.getString(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getString(int a) throws SQLException { try { return callableStatement.getString(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Time getTime(String a) throws SQLException { try { return callableStatement.getTime(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Time getTime(int a) throws SQLException { try { return callableStatement.getTime(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Time getTime(String a, Calendar b) throws SQLException { try { return callableStatement.getTime(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Time getTime(int a, Calendar b) throws SQLException { try { return callableStatement.getTime(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Timestamp getTimestamp(String a) throws SQLException { try { return callableStatement.getTimestamp(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Timestamp getTimestamp(int a) throws SQLException { try { return callableStatement.getTimestamp(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public Timestamp getTimestamp(String a, Calendar b) throws SQLException { try { return callableStatement.getTimestamp(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public Timestamp getTimestamp(int a, Calendar b) throws SQLException { try { return callableStatement.getTimestamp(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public URL getURL(String a) throws SQLException { try { return callableStatement.getURL(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public URL getURL(int a) throws SQLException { try { return callableStatement.getURL(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void registerOutParameter(String a, int b) throws SQLException { try { callableStatement.registerOutParameter(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void registerOutParameter(int a, int b) throws SQLException { try { callableStatement.registerOutParameter(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void registerOutParameter(String a, int b, String c) throws SQLException { try { callableStatement.registerOutParameter(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void registerOutParameter(String a, int b, int c) throws SQLException { try { callableStatement.registerOutParameter(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void registerOutParameter(int a, int b, String c) throws SQLException { try { callableStatement.registerOutParameter(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void registerOutParameter(int a, int b, int c) throws SQLException { try { callableStatement.registerOutParameter(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setAsciiStream(String a, InputStream b) throws SQLException { try { callableStatement.setAsciiStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setAsciiStream(String a, InputStream b, int c) throws SQLException { try { callableStatement.setAsciiStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setAsciiStream(String a, InputStream b, long c) throws SQLException { try { callableStatement.setAsciiStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBigDecimal(String a, BigDecimal b) throws SQLException { try { callableStatement.setBigDecimal(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBinaryStream(String a, InputStream b) throws SQLException { try { callableStatement.setBinaryStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBinaryStream(String a, InputStream b, int c) throws SQLException { try { callableStatement.setBinaryStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBinaryStream(String a, InputStream b, long c) throws SQLException { try { callableStatement.setBinaryStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBlob(String a, InputStream b) throws SQLException { try { callableStatement.setBlob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBlob(String a, Blob b) throws SQLException { try { callableStatement.setBlob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBlob(String a, InputStream b, long c) throws SQLException { try { callableStatement.setBlob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBoolean(String a, boolean b) throws SQLException { try { callableStatement.setBoolean(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setByte(String a, byte b) throws SQLException { try { callableStatement.setByte(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setBytes(String a, byte[] b) throws SQLException { try { callableStatement.setBytes(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setCharacterStream(String a, Reader b) throws SQLException { try { callableStatement.setCharacterStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setCharacterStream(String a, Reader b, int c) throws SQLException { try { callableStatement.setCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setCharacterStream(String a, Reader b, long c) throws SQLException { try { callableStatement.setCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setClob(String a, Reader b) throws SQLException { try { callableStatement.setClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setClob(String a, Clob b) throws SQLException { try { callableStatement.setClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setClob(String a, Reader b, long c) throws SQLException { try { callableStatement.setClob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setDate(String a, Date b) throws SQLException { try { callableStatement.setDate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setDate(String a, Date b, Calendar c) throws SQLException { try { callableStatement.setDate(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setDouble(String a, double b) throws SQLException { try { callableStatement.setDouble(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setFloat(String a, float b) throws SQLException { try { callableStatement.setFloat(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setInt(String a, int b) throws SQLException { try { callableStatement.setInt(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setLong(String a, long b) throws SQLException { try { callableStatement.setLong(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNCharacterStream(String a, Reader b) throws SQLException { try { callableStatement.setNCharacterStream(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNCharacterStream(String a, Reader b, long c) throws SQLException { try { callableStatement.setNCharacterStream(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNClob(String a, Reader b) throws SQLException { try { callableStatement.setNClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNClob(String a, NClob b) throws SQLException { try { callableStatement.setNClob(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNClob(String a, Reader b, long c) throws SQLException { try { callableStatement.setNClob(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNString(String a, String b) throws SQLException { try { callableStatement.setNString(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNull(String a, int b) throws SQLException { try { callableStatement.setNull(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setNull(String a, int b, String c) throws SQLException { try { callableStatement.setNull(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setObject(String a, Object b) throws SQLException { try { callableStatement.setObject(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setObject(String a, Object b, int c) throws SQLException { try { callableStatement.setObject(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setObject(String a, Object b, int c, int d) throws SQLException { try { callableStatement.setObject(a, b, c, d); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setRowId(String a, RowId b) throws SQLException { try { callableStatement.setRowId(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setSQLXML(String a, SQLXML b) throws SQLException { try { callableStatement.setSQLXML(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setShort(String a, short b) throws SQLException { try { callableStatement.setShort(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setString(String a, String b) throws SQLException { try { callableStatement.setString(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setTime(String a, Time b) throws SQLException { try { callableStatement.setTime(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setTime(String a, Time b, Calendar c) throws SQLException { try { callableStatement.setTime(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setTimestamp(String a, Timestamp b) throws SQLException { try { callableStatement.setTimestamp(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setTimestamp(String a, Timestamp b, Calendar c) throws SQLException { try { callableStatement.setTimestamp(a, b, c); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setURL(String a, URL b) throws SQLException { try { callableStatement.setURL(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean wasNull() throws SQLException { try { return callableStatement.wasNull(); } catch (SQLException ex) { throw err(ex); } }
}
