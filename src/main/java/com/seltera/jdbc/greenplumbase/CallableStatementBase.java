/*
 * Implements CallableStatement on top of the prepared statement. registerOutParameter stores a
 * value-less Parameter with the SQL type and scale in the slot of parameters.outParameters for
 * that 1-based index. Every typed getter goes through out(), which takes that parameter's value,
 * records whether it is SQL NULL and lets the getter convert it with the BaseData methods and the
 * statement's exceptions. Named getters and setters map a name to an index through index(name),
 * which calls getParameterMetaData on first use and caches the descriptor names. The wasNull field
 * is shared by all getters and reflects the last out() call.
 */
package com.seltera.jdbc.greenplumbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The JDBC callable statement ({call f(?)} and {? = call f(?)}): OUT
 * parameters are registered in the parameter set and read back from the
 * values the driver statement stores there.
 */
public class CallableStatementBase extends PreparedStatementBase implements CallableStatement
{
    /**
     * Set only inside out(): a getter that throws on a bad or unregistered index before that
     * assignment leaves the previous value in place.
     */
    private boolean wasNull;
    /** The parameter names of the routine's description, by index; read once. */
    private String[] names;

    /**
     * Creates an uninitialized statement; nothing is set up until initialize runs.
     */
    public CallableStatementBase ()
    {
    }

    /**
     * Passes straight to initialize, so both ways of construction end in the same setup.
     */
    public CallableStatementBase (BaseConnection connection, String sql, int resultSetType,
                                  int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        initialize (connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public void initialize (BaseConnection connection, String sql, int resultSetType,
                            int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        super.initialize (connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability,
                          false, null, null);
    }

    /* ------------------------------------------------------------------ */
    /* registration                                                        */
    /* ------------------------------------------------------------------ */

    public void registerOutParameter (int index, int sqlType) throws SQLException { registerOutParameter (index, sqlType, -1); }

    /**
     * checkIndex rejects the index before the array is touched. The slot is index - 1, so
     * parameter 1 lands in outParameters[0]. Registering the same index again replaces the earlier
     * Parameter, with its type and scale. The two-argument form passes -1 as scale.
     */
    public void registerOutParameter (int index, int sqlType, int scale) throws SQLException
    {
        checkIndex (index);
        Parameter p = new Parameter (null, sqlType);
        p.scale = scale;
        parameters.outParameters[index - 1] = p;
    }

    /**
     * typeName is dropped: only sqlType is kept, and the scale becomes -1 through the two-argument
     * form.
     */
    public void registerOutParameter (int index, int sqlType, String typeName) throws SQLException { registerOutParameter (index, sqlType); }
    /**
     * The name forms resolve the name first, so an unknown name throws 6322 before any
     * registration happens.
     */
    public void registerOutParameter (String name, int sqlType) throws SQLException { registerOutParameter (index (name), sqlType); }
    public void registerOutParameter (String name, int sqlType, int scale) throws SQLException { registerOutParameter (index (name), sqlType, scale); }
    public void registerOutParameter (String name, int sqlType, String typeName) throws SQLException { registerOutParameter (index (name), sqlType, typeName); }

    /** The index of the parameter called name, from the names in the routine's description. */
    private int index (String name) throws SQLException
    {
        // Filled once: getParameterMetaData is called and its result ignored, then each
        // descriptor's name is copied from parameters. Slots with no descriptor stay null.
        if (names == null)
        {
            getParameterMetaData ();
            names = new String[parameters.count ()];
            for (int i = 0; i < names.length; i++)
                if (parameters.getDescriptor (i) != null)
                    names[i] = parameters.getDescriptor (i).name;
        }
        // Matching ignores case and takes the first hit, returning a 1-based index: with names
        // {"a", "B"}, "b" gives 2. Null slots never match, because equalsIgnoreCase(null) is
        // false.
        for (int i = 0; i < names.length; i++)
            if (name.equalsIgnoreCase (names[i]))
                return (i + 1);
        // No match ends in error 6322 naming the parameter.
        throw exceptions.createException (6322, new String[] { name });
    }

    /** The value of OUT parameter index, or null for SQL NULL. */
    private BaseData out (int index) throws SQLException
    {
        // The index is checked first; an index never registered throws 6326 with the index as
        // text. A missing value and a value whose isNull() is true both count as SQL NULL, and
        // both make out() return null so each getter can return its null default.
        checkIndex (index);
        Parameter p = parameters.outParameters[index - 1];
        if (p == null)
            throw exceptions.createException (6326, new String[] { String.valueOf (index) });
        BaseData v = p.getValue ();
        wasNull = (v == null || v.isNull ());
        return (wasNull ? null : v);
    }

    /**
     * Reads the slot without checkIndex; getObject calls it only after out() has checked the same
     * index. Unregistered slots report Types.OTHER.
     */
    private int outType (int index)
    {
        Parameter p = parameters.outParameters[index - 1];
        return (p == null ? Types.OTHER : p.sqlType);
    }

    /**
     * Throws on a closed statement first; otherwise reports the null state left by the last out()
     * call, whichever getter made it.
     */
    public boolean wasNull () throws SQLException
    {
        checkClosed ();
        return (wasNull);
    }

    /* ------------------------------------------------------------------ */
    /* getters by index                                                    */
    /* ------------------------------------------------------------------ */

    public String getString (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getString (-1, exceptions));
    }

    public String getNString (int index) throws SQLException { return (getString (index)); }

    /**
     * On SQL NULL the && short-circuits and gives false without calling getBoolean.
     */
    public boolean getBoolean (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v != null && v.getBoolean (exceptions));
    }

    /**
     * The numeric getters return 0 for SQL NULL, so wasNull() is the only way to tell NULL from a
     * stored zero.
     */
    public byte getByte (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? 0 : v.getByte (exceptions));
    }

    public short getShort (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? 0 : v.getShort (exceptions));
    }

    public int getInt (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? 0 : v.getInteger (exceptions));
    }

    public long getLong (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? 0 : v.getLong (exceptions));
    }

    public float getFloat (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? 0 : v.getFloat (exceptions));
    }

    public double getDouble (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? 0 : v.getDouble (exceptions));
    }

    /**
     * Rounds half up to the requested scale: 2.345 with scale 2 gives 2.35, and with scale 0 gives
     * 2.
     */
    @Deprecated
    public BigDecimal getBigDecimal (int index, int scale) throws SQLException
    {
        BigDecimal bd = getBigDecimal (index);
        return (bd == null ? null : bd.setScale (scale, java.math.RoundingMode.HALF_UP));
    }

    public BigDecimal getBigDecimal (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getBigDecimal (exceptions));
    }

    public byte[] getBytes (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getBytes (-1, exceptions));
    }

    public Date getDate (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getDate (-1, exceptions));
    }

    public Time getTime (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getTime (-1, exceptions));
    }

    /**
     * The timestamp getters use getTimestampValue, unlike getDate and getTime, which pass -1 to
     * their BaseData getters.
     */
    public Timestamp getTimestamp (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getTimestampValue (exceptions));
    }

    public Date getDate (int index, Calendar cal) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getDate (-1, cal, exceptions));
    }

    public Time getTime (int index, Calendar cal) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getTime (-1, cal, exceptions));
    }

    public Timestamp getTimestamp (int index, Calendar cal) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getTimestampValue (cal, exceptions));
    }

    /**
     * OTHER and JAVA_OBJECT give the value's own object form; any other registered type asks
     * BaseData to convert to that type. TINYINT and SMALLINT results that come back as Integer are
     * narrowed to Byte and Short: a registered TINYINT holding 300 as an Integer returns Byte 44,
     * since byteValue keeps the low eight bits.
     */
    public Object getObject (int index) throws SQLException
    {
        BaseData v = out (index);
        if (v == null)
            return (null);
        int type = outType (index);
        if (type == Types.OTHER || type == Types.JAVA_OBJECT)
            return (v.getObject ());
        Object o = v.getObject (type, -1, -1, connection, exceptions);
        if (type == Types.TINYINT && o instanceof Integer)
            return (Byte.valueOf (((Integer) o).byteValue ()));
        if (type == Types.SMALLINT && o instanceof Integer)
            return (Short.valueOf (((Integer) o).shortValue ()));
        return (o);
    }

    /**
     * The type map is ignored; the result is the same as getObject(index).
     */
    public Object getObject (int index, Map<String, Class<?>> map) throws SQLException { return (getObject (index)); }

    /**
     * Boxed types are read through their primitive getters and then passed through wasNullOr, so
     * SQL NULL gives null instead of 0 or false. Classes not listed fall back to getObject(index).
     * A non-null result that is not an instance of type throws 6024, for example asking for
     * java.util.UUID when getObject returns a String.
     */
    public <T> T getObject (int index, Class<T> type) throws SQLException
    {
        Object o;
        if (type == String.class)
            o = getString (index);
        else if (type == Integer.class)
            o = wasNullOr (getInt (index));
        else if (type == Long.class)
            o = wasNullOr (getLong (index));
        else if (type == Short.class)
            o = wasNullOr (getShort (index));
        else if (type == Byte.class)
            o = wasNullOr (getByte (index));
        else if (type == Boolean.class)
            o = wasNullOr (getBoolean (index));
        else if (type == Double.class)
            o = wasNullOr (getDouble (index));
        else if (type == Float.class)
            o = wasNullOr (getFloat (index));
        else if (type == BigDecimal.class)
            o = getBigDecimal (index);
        else if (type == Date.class)
            o = getDate (index);
        else if (type == Time.class)
            o = getTime (index);
        else if (type == Timestamp.class)
            o = getTimestamp (index);
        else if (type == byte[].class)
            o = getBytes (index);
        else
            o = getObject (index);
        if (o != null && !type.isInstance (o))
            throw exceptions.createException (6024);
        return (type.cast (o));
    }

    /**
     * Relies on evaluation order: the getter in the argument runs, and sets wasNull, before this
     * body reads the field.
     */
    private Object wasNullOr (Object o) { return (wasNull ? null : o); }
    /**
     * Not supported. The by-name form still looks the name up first, so an unknown name throws
     * 6322 rather than the unsupported-feature error.
     */
    public Ref getRef (int index) throws SQLException { throw new SQLFeatureNotSupportedException ("getRef"); }

    /**
     * Blob and Clob are built from the OUT value with the connection; SQL NULL gives null.
     */
    public Blob getBlob (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getBlob (connection, exceptions));
    }

    public Clob getClob (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getClob (connection, exceptions));
    }

    /**
     * These types are unsupported both by index and by name.
     */
    public NClob getNClob (int index) throws SQLException { throw new SQLFeatureNotSupportedException ("getNClob"); }
    public Array getArray (int index) throws SQLException { throw new SQLFeatureNotSupportedException ("getArray"); }
    public URL getURL (int index) throws SQLException { throw new SQLFeatureNotSupportedException ("getURL"); }
    public RowId getRowId (int index) throws SQLException { throw new SQLFeatureNotSupportedException ("getRowId"); }
    public SQLXML getSQLXML (int index) throws SQLException { throw new SQLFeatureNotSupportedException ("getSQLXML"); }

    public Reader getCharacterStream (int index) throws SQLException
    {
        BaseData v = out (index);
        return (v == null ? null : v.getCharacterStreamReader (-1, connection, exceptions, false));
    }

    /**
     * The N variants return exactly what the plain getters return.
     */
    public Reader getNCharacterStream (int index) throws SQLException { return (getCharacterStream (index)); }

    /* by name: the same parameters, found by index (name) */

    public String getString (String name) throws SQLException { return (getString (index (name))); }
    /**
     * Each by-name method resolves the name with index(name) on every call, a linear scan of the
     * cached names, and then runs the index form. Conversion, null defaults and wasNull therefore
     * behave as they do by index.
     */
    public String getNString (String name) throws SQLException { return (getNString (index (name))); }
    public boolean getBoolean (String name) throws SQLException { return (getBoolean (index (name))); }
    public byte getByte (String name) throws SQLException { return (getByte (index (name))); }
    public short getShort (String name) throws SQLException { return (getShort (index (name))); }
    public int getInt (String name) throws SQLException { return (getInt (index (name))); }
    public long getLong (String name) throws SQLException { return (getLong (index (name))); }
    public float getFloat (String name) throws SQLException { return (getFloat (index (name))); }
    public double getDouble (String name) throws SQLException { return (getDouble (index (name))); }
    public BigDecimal getBigDecimal (String name) throws SQLException { return (getBigDecimal (index (name))); }
    public byte[] getBytes (String name) throws SQLException { return (getBytes (index (name))); }
    public Date getDate (String name) throws SQLException { return (getDate (index (name))); }
    public Time getTime (String name) throws SQLException { return (getTime (index (name))); }
    public Timestamp getTimestamp (String name) throws SQLException { return (getTimestamp (index (name))); }
    public Object getObject (String name) throws SQLException { return (getObject (index (name))); }
    public Ref getRef (String name) throws SQLException { return (getRef (index (name))); }
    public Blob getBlob (String name) throws SQLException { return (getBlob (index (name))); }
    public Clob getClob (String name) throws SQLException { return (getClob (index (name))); }
    public NClob getNClob (String name) throws SQLException { return (getNClob (index (name))); }
    public Array getArray (String name) throws SQLException { return (getArray (index (name))); }
    public URL getURL (String name) throws SQLException { return (getURL (index (name))); }
    public RowId getRowId (String name) throws SQLException { return (getRowId (index (name))); }
    public SQLXML getSQLXML (String name) throws SQLException { return (getSQLXML (index (name))); }
    public Reader getCharacterStream (String name) throws SQLException { return (getCharacterStream (index (name))); }
    public Reader getNCharacterStream (String name) throws SQLException { return (getNCharacterStream (index (name))); }
    public Date getDate (String name, Calendar cal) throws SQLException { return (getDate (index (name), cal)); }
    public Time getTime (String name, Calendar cal) throws SQLException { return (getTime (index (name), cal)); }
    public Timestamp getTimestamp (String name, Calendar cal) throws SQLException { return (getTimestamp (index (name), cal)); }
    /**
     * As with the index form, the map is not used.
     */
    public Object getObject (String name, Map<String, Class<?>> map) throws SQLException { return (getObject (index (name), map)); }
    public <T> T getObject (String name, Class<T> type) throws SQLException { return (getObject (index (name), type)); }
    /**
     * The by-name setters bind input values through the inherited index setters. The first named
     * call on a statement, getter or setter, triggers getParameterMetaData through index(name).
     */
    public void setURL (String name, URL x) throws SQLException { setURL (index (name), x); }
    public void setNull (String name, int sqlType) throws SQLException { setNull (index (name), sqlType); }
    public void setBoolean (String name, boolean x) throws SQLException { setBoolean (index (name), x); }
    public void setByte (String name, byte x) throws SQLException { setByte (index (name), x); }
    public void setShort (String name, short x) throws SQLException { setShort (index (name), x); }
    public void setInt (String name, int x) throws SQLException { setInt (index (name), x); }
    public void setLong (String name, long x) throws SQLException { setLong (index (name), x); }
    public void setFloat (String name, float x) throws SQLException { setFloat (index (name), x); }
    public void setDouble (String name, double x) throws SQLException { setDouble (index (name), x); }
    public void setBigDecimal (String name, BigDecimal x) throws SQLException { setBigDecimal (index (name), x); }
    public void setString (String name, String x) throws SQLException { setString (index (name), x); }
    public void setBytes (String name, byte[] x) throws SQLException { setBytes (index (name), x); }
    public void setDate (String name, Date x) throws SQLException { setDate (index (name), x); }
    public void setTime (String name, Time x) throws SQLException { setTime (index (name), x); }
    public void setTimestamp (String name, Timestamp x) throws SQLException { setTimestamp (index (name), x); }
    public void setAsciiStream (String name, InputStream x, int length) throws SQLException { setAsciiStream (index (name), x, length); }
    public void setBinaryStream (String name, InputStream x, int length) throws SQLException { setBinaryStream (index (name), x, length); }
    public void setObject (String name, Object x, int targetSqlType, int scale) throws SQLException { setObject (index (name), x, targetSqlType, scale); }
    public void setObject (String name, Object x, int targetSqlType) throws SQLException { setObject (index (name), x, targetSqlType); }
    public void setObject (String name, Object x) throws SQLException { setObject (index (name), x); }
    public void setCharacterStream (String name, Reader reader, int length) throws SQLException { setCharacterStream (index (name), reader, length); }
    public void setDate (String name, Date x, Calendar cal) throws SQLException { setDate (index (name), x, cal); }
    public void setTime (String name, Time x, Calendar cal) throws SQLException { setTime (index (name), x, cal); }
    public void setTimestamp (String name, Timestamp x, Calendar cal) throws SQLException { setTimestamp (index (name), x, cal); }
    public void setNull (String name, int sqlType, String typeName) throws SQLException { setNull (index (name), sqlType, typeName); }
    public void setRowId (String name, RowId x) throws SQLException { setRowId (index (name), x); }
    public void setNString (String name, String value) throws SQLException { setNString (index (name), value); }
    public void setNCharacterStream (String name, Reader value, long length) throws SQLException { setNCharacterStream (index (name), value, length); }
    public void setNClob (String name, NClob value) throws SQLException { setNClob (index (name), value); }
    public void setClob (String name, Reader reader, long length) throws SQLException { setClob (index (name), reader, length); }
    public void setBlob (String name, InputStream inputStream, long length) throws SQLException { setBlob (index (name), inputStream, length); }
    public void setNClob (String name, Reader reader, long length) throws SQLException { setNClob (index (name), reader, length); }
    public void setSQLXML (String name, SQLXML xmlObject) throws SQLException { setSQLXML (index (name), xmlObject); }
    public void setBlob (String name, Blob x) throws SQLException { setBlob (index (name), x); }
    public void setClob (String name, Clob x) throws SQLException { setClob (index (name), x); }
    public void setAsciiStream (String name, InputStream x, long length) throws SQLException { setAsciiStream (index (name), x, length); }
    public void setBinaryStream (String name, InputStream x, long length) throws SQLException { setBinaryStream (index (name), x, length); }
    public void setCharacterStream (String name, Reader reader, long length) throws SQLException { setCharacterStream (index (name), reader, length); }
    public void setAsciiStream (String name, InputStream x) throws SQLException { setAsciiStream (index (name), x); }
    public void setBinaryStream (String name, InputStream x) throws SQLException { setBinaryStream (index (name), x); }
    public void setCharacterStream (String name, Reader reader) throws SQLException { setCharacterStream (index (name), reader); }
    public void setNCharacterStream (String name, Reader value) throws SQLException { setNCharacterStream (index (name), value); }
    public void setClob (String name, Reader reader) throws SQLException { setClob (index (name), reader); }
    public void setBlob (String name, InputStream inputStream) throws SQLException { setBlob (index (name), inputStream); }
    public void setNClob (String name, Reader reader) throws SQLException { setNClob (index (name), reader); }
}
