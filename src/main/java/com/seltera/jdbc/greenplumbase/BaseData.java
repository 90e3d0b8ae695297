/*
 * Base class of every value holder. It keeps the type code, the null flag and a cache, maps JDBC
 * type codes and Java objects to internal codes, and gives each getter a default. The fixed-width
 * integer getters go through narrow with their own bounds. The date and time getters go through
 * getTimestamp and BaseTimestamp, and the stream and Blob getters through getString or getBytes. A
 * subclass that overrides those few methods therefore gains the rest. Errors come from the passed
 * BaseExceptions, else the connection's, else a plain SQLException.
 */
package com.seltera.jdbc.greenplumbase;

import com.seltera.greenplumutil.HexUtil;
import com.seltera.greenplumutil.Transliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * A value holder: a column value read from the server, a parameter value set by the
 * application, or a copy of either. The type is a wire code 151..174 or an internal
 * code 1..19 (1 byte, 2 byte[], 3 short, 4 int, 5 long, 6 float, 7 double, 8 BigDecimal,
 * 9 boolean, 10 String, 11 Date, 12 Time, 13 Timestamp, 14 binary stream, 15 ASCII stream,
 * 16 Clob, 17 Object, 18 character stream, 19 Blob).
 * Every getter that a holder does not override raises the invalid-conversion error.
 */
public abstract class BaseData {
	/**
	 * May be null, in which case exceptionsFor has nothing to fall back on.
	 */
	public BaseConnection connection;
	public int type;
	/**
	 * Starts true, so a new holder reads as SQL NULL until a value is set.
	 */
	public boolean isNull = true;
	/**
	 * Both cache fields are cleared by populate and setNull, so a cache never outlives the value
	 * it was built from.
	 */
	public boolean cached;
	public Object[] cachedValues;

	public boolean isNull() {
		return this.isNull;
	}

	public int getType() {
		return this.type;
	}

	public boolean supportsType(int type) {
		// The base accepts every type code.
		return true;
	}

	public void setConnection(BaseConnection paramBaseConnection) {
		this.connection = paramBaseConnection;
	}

	/** Maps a java.sql.Types code to the internal code 1..19. */
	public static int internalTypeFor(int sqlType) {
		// Anything unlisted, including the character types such as Types.VARCHAR, maps to 10.
		// Codes 14, 15 and 18 are never returned here.
		switch (sqlType) {
		case Types.TINYINT:
			return 1;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return 2;
		case Types.SMALLINT:
			return 3;
		case Types.INTEGER:
			return 4;
		case Types.BIGINT:
			return 5;
		case Types.REAL:
			return 6;
		case Types.FLOAT:
		case Types.DOUBLE:
			return 7;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return 8;
		case Types.BIT:
		case Types.BOOLEAN:
			return 9;
		case Types.DATE:
			return 11;
		case Types.TIME:
		case Types.TIME_WITH_TIMEZONE:
			return 12;
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return 13;
		case Types.CLOB:
		case Types.NCLOB:
			return 16;
		case Types.BLOB:
			return 19;
		case Types.JAVA_OBJECT:
		case Types.OTHER:
			return 17;
		default:
			return 10;
		}
	}

	/** Maps a Java object to the internal code 1..19. */
	public static int getObjectType(Object paramObject) {
		// A null argument and any unlisted class, such as Character or Byte[], fall through to 17.
		if (paramObject instanceof Byte)
			return 1;
		if (paramObject instanceof byte[])
			return 2;
		if (paramObject instanceof Short)
			return 3;
		if (paramObject instanceof Integer)
			return 4;
		if (paramObject instanceof Long)
			return 5;
		if (paramObject instanceof Float)
			return 6;
		if (paramObject instanceof Double)
			return 7;
		if (paramObject instanceof BigDecimal)
			return 8;
		if (paramObject instanceof Boolean)
			return 9;
		if (paramObject instanceof String)
			return 10;
		if (paramObject instanceof Date)
			return 11;
		if (paramObject instanceof Time)
			return 12;
		if (paramObject instanceof Timestamp)
			return 13;
		// Every InputStream maps to 14; 15 is never returned.
		if (paramObject instanceof InputStream)
			return 14;
		if (paramObject instanceof Clob)
			return 16;
		if (paramObject instanceof Reader)
			return 18;
		if (paramObject instanceof Blob)
			return 19;
		return 17;
	}

	/** The exceptions to raise with: the given ones, else the connection's. */
	protected BaseExceptions exceptionsFor(BaseExceptions paramBaseExceptions) {
		if (paramBaseExceptions != null)
			return paramBaseExceptions;
		if (this.connection != null)
			return this.connection.exceptions;
		return null;
	}

	/** Wraps a failure with the given exceptions, else the connection's. */
	protected SQLException wrap(Exception paramException, BaseExceptions paramBaseExceptions) {
		BaseExceptions localBaseExceptions = exceptionsFor(paramBaseExceptions);
		// With no BaseExceptions at all, the failure becomes SQLState HY000 with the original as
		// its cause.
		if (localBaseExceptions == null)
			return new SQLException(paramException.getMessage(), "HY000", paramException);
		return localBaseExceptions.wrapException(paramException);
	}

	public SQLException invalidConversion(BaseExceptions paramBaseExceptions) {
		BaseExceptions localBaseExceptions = exceptionsFor(paramBaseExceptions);
		// The fallback carries SQLState 22018; with a BaseExceptions the error is 6024.
		if (localBaseExceptions == null)
			return new SQLException("Unsupported data conversion.", "22018");
		return localBaseExceptions.createException(6024);
	}

	public SQLException outOfRange(BaseExceptions paramBaseExceptions) {
		BaseExceptions localBaseExceptions = exceptionsFor(paramBaseExceptions);
		if (localBaseExceptions == null)
			return new SQLException("Numeric value out of range.", "22007");
		return localBaseExceptions.createException(6104, "22007");
	}

	/** Returns the value when it lies in min..max, else raises 6104. */
	protected long checkRange(double value, long min, long max, BaseExceptions paramBaseExceptions)
			throws SQLException {
		// NaN fails every comparison, so it is tested on its own; otherwise it would pass and cast
		// to 0. Values in range are cut toward zero. For example, 3.9 within the short range gives
		// 3, while 40000.0 fails.
		if (Double.isNaN(value) || (value < min) || (value > max))
			throw outOfRange(paramBaseExceptions);
		return (long) value;
	}

	protected long checkRange(long value, long min, long max, BaseExceptions paramBaseExceptions)
			throws SQLException {
		if ((value < min) || (value > max))
			throw outOfRange(paramBaseExceptions);
		return value;
	}

	/* copies and cache */

	public void populate(BaseData paramBaseData) throws SQLException {
		// Only the null flag is taken from the source here, and the cache is dropped because it
		// described the old value.
		this.isNull = paramBaseData.isNull;
		this.cached = false;
		this.cachedValues = null;
	}

	public BaseData createValueCopy() throws SQLException {
		// The default copy wraps getObject's result in an ObjectData of the same type; a null
		// value gives a null object.
		return new ObjectData(this.connection, this.type, this.isNull ? null : getObject());
	}

	/* setters */

	public void setNull() {
		this.isNull = true;
		this.cached = false;
		this.cachedValues = null;
	}

	public void setNull(int type) throws SQLException {
		// The type argument is ignored; the value just becomes null.
		setNull();
	}

	public void setObject(int type, Object value) throws SQLException {
		throw invalidConversion(null);
	}

	public void setString(String paramString) throws SQLException {
		// setString and setInt route through setObject with codes 10 and 4, so they succeed only
		// in holders that override setObject.
		setObject(10, paramString);
	}

	public void setInt(int value) throws SQLException {
		setObject(4, Integer.valueOf(value));
	}

	public void setNeedWrapper(boolean paramBoolean) {
	}

	public boolean isCLOB() {
		return false;
	}

	public boolean isStreamed() {
		return false;
	}

	/* getters */

	public Object getObject() throws SQLException {
		if (this.isNull)
			return null;
		// -1 means no length cap on the string form.
		return getString(-1, null);
	}

	/**
	 * The typed getter: sqlType is a java.sql.Types code; maxLength caps strings and bytes.
	 */
	public Object getObject(int sqlType, int maxLength, int scale, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions) throws SQLException {
		// Null returns before the switch, so no typed getter runs for SQL NULL.
		if (this.isNull)
			return null;
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			return Boolean.valueOf(getBoolean(paramBaseExceptions));
		case Types.TINYINT:
		// TINYINT and SMALLINT come back as Integer, not as Byte or Short.
		case Types.SMALLINT:
		case Types.INTEGER:
			return Integer.valueOf(getInteger(paramBaseExceptions));
		case Types.BIGINT:
			return Long.valueOf(getLong(paramBaseExceptions));
		case Types.REAL:
			return Float.valueOf(getFloat(paramBaseExceptions));
		case Types.FLOAT:
		case Types.DOUBLE:
			return Double.valueOf(getDouble(paramBaseExceptions));
		case Types.NUMERIC:
		case Types.DECIMAL:
			return getBigDecimal(paramBaseExceptions);
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
			return getString(maxLength, paramBaseExceptions);
		case Types.DATE:
			// Dates and times ignore maxLength and pass -1.
			return getDate(-1, paramBaseExceptions);
		case Types.TIME:
			return getTime(-1, paramBaseExceptions);
		case Types.TIMESTAMP:
			return getTimestampValue(paramBaseExceptions);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return getBytes(maxLength, paramBaseExceptions);
		case Types.CLOB:
			return getClob(paramBaseConnection, paramBaseExceptions);
		case Types.BLOB:
			return getBlob(paramBaseConnection, paramBaseExceptions);
		// Any other code, such as NCLOB or OTHER, falls back to getObject().
		default:
			return getObject();
		}
	}

	public String getString(int maxLength, BaseExceptions paramBaseExceptions) throws SQLException {
		throw invalidConversion(paramBaseExceptions);
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		throw invalidConversion(paramBaseExceptions);
	}

	/** The value as a whole number in min..max (0 when null); holders that convert to one override it. */
	protected long narrow(long min, long max, BaseExceptions paramBaseExceptions) throws SQLException {
		throw invalidConversion(paramBaseExceptions);
	}

	public byte getByte(BaseExceptions paramBaseExceptions) throws SQLException {
		// Each integer getter asks narrow for its own type's bounds, so the cast keeps the value.
		// For example, 300 fails in getByte instead of wrapping to 44.
		return (byte) narrow(Byte.MIN_VALUE, Byte.MAX_VALUE, paramBaseExceptions);
	}

	public short getShort(BaseExceptions paramBaseExceptions) throws SQLException {
		return (short) narrow(Short.MIN_VALUE, Short.MAX_VALUE, paramBaseExceptions);
	}

	public int getInteger(BaseExceptions paramBaseExceptions) throws SQLException {
		return (int) narrow(Integer.MIN_VALUE, Integer.MAX_VALUE, paramBaseExceptions);
	}

	public long getLong(BaseExceptions paramBaseExceptions) throws SQLException {
		return narrow(Long.MIN_VALUE, Long.MAX_VALUE, paramBaseExceptions);
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		throw invalidConversion(paramBaseExceptions);
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		throw invalidConversion(paramBaseExceptions);
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		throw invalidConversion(paramBaseExceptions);
	}

	public byte[] getBytes(int maxLength, BaseExceptions paramBaseExceptions) throws SQLException {
		// Delegates with no transliterator.
		return getBytes(maxLength, null, paramBaseExceptions);
	}

	public byte[] getBytes(int maxLength, Transliterator paramTransliterator, BaseExceptions paramBaseExceptions)
			throws SQLException {
		throw invalidConversion(paramBaseExceptions);
	}

	public Date getDate(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		// getDate, getTime and getTimestampValue all derive from getTimestamp, so a holder that
		// overrides it gains all three.
		BaseTimestamp localBaseTimestamp = getTimestamp(paramInt, paramBaseExceptions);
		if (localBaseTimestamp == null)
			return null;
		return localBaseTimestamp.toDate(null);
	}

	public Date getDate(int paramInt, Calendar paramCalendar, BaseExceptions paramBaseExceptions) throws SQLException {
		Date localDate = getDate(paramInt, paramBaseExceptions);
		if ((localDate == null) || (paramCalendar == null))
			return localDate;
		// A null calendar returns the value unchanged. Otherwise the value is rebuilt through
		// BaseTimestamp and converted with the calendar.
		return BaseTimestamp.fromDate(localDate).toDate(paramCalendar);
	}

	public Time getTime(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		BaseTimestamp localBaseTimestamp = getTimestamp(paramInt, paramBaseExceptions);
		if (localBaseTimestamp == null)
			return null;
		return localBaseTimestamp.toTime(null);
	}

	public Time getTime(int paramInt, Calendar paramCalendar, BaseExceptions paramBaseExceptions) throws SQLException {
		Time localTime = getTime(paramInt, paramBaseExceptions);
		if ((localTime == null) || (paramCalendar == null))
			return localTime;
		return BaseTimestamp.fromDate(localTime).toTime(paramCalendar);
	}

	public BaseTimestamp getTimestamp(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		throw invalidConversion(paramBaseExceptions);
	}

	public Timestamp getTimestampValue(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		BaseTimestamp localBaseTimestamp = getTimestamp(-1, paramBaseExceptions);
		if (localBaseTimestamp == null)
			return null;
		return localBaseTimestamp.toTimestamp(null);
	}

	public Timestamp getTimestampValue(Calendar paramCalendar, BaseExceptions paramBaseExceptions) throws SQLException {
		Timestamp localTimestamp = getTimestampValue(paramBaseExceptions);
		if ((localTimestamp == null) || (paramCalendar == null))
			return localTimestamp;
		return BaseTimestamp.fromDate(localTimestamp).toTimestamp(paramCalendar);
	}

	public InputStream getASCIIStream(int maxLength, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions, boolean paramBoolean) throws SQLException {
		String str = getString(maxLength, paramBaseExceptions);
		if (str == null)
			return null;
		// US-ASCII encoding replaces each character it cannot map with '?'.
		return new ByteArrayInputStream(str.getBytes(StandardCharsets.US_ASCII));
	}

	public Reader getCharacterStreamReader(int maxLength, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions, boolean paramBoolean) throws SQLException {
		String str = getString(maxLength, paramBaseExceptions);
		if (str == null)
			return null;
		return new StringReader(str);
	}

	public InputStream getBinaryStream() throws SQLException {
		// No length cap, and errors use the connection's exceptions when there are any.
		return getBinaryStream(-1, this.connection, exceptionsFor(null), false);
	}

	public InputStream getBinaryStream(int maxLength, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions, boolean paramBoolean) throws SQLException {
		byte[] bytes = getBytes(maxLength, paramBaseExceptions);
		if (bytes == null)
			return null;
		return new ByteArrayInputStream(bytes);
	}

	public Clob getClob(BaseConnection paramBaseConnection, BaseExceptions paramBaseExceptions) throws SQLException {
		throw invalidConversion(paramBaseExceptions);
	}

	public Blob getBlob(BaseConnection paramBaseConnection, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		// Reads all bytes (-1) and wraps them in a ByteArrayBlob.
		byte[] bytes = getBytes(-1, paramBaseExceptions);
		if (bytes == null)
			return null;
		return new ByteArrayBlob(bytes);
	}

	/**
	 * A SerialBlob whose position finds the pattern where it is. SerialBlob's own search does
	 * not start over after a partial match.
	 */
	static class ByteArrayBlob extends javax.sql.rowset.serial.SerialBlob {
		ByteArrayBlob(byte[] bytes) throws SQLException {
			super(bytes);
		}

		public long position(byte[] pattern, long start) throws SQLException {
			// A start outside 1..length returns -1 rather than raising an error.
			if ((start < 1) || (start > length()))
				return -1;
			byte[] bytes = getBytes(1, (int) length());
			// Tries every offset in turn, so a partial match never hides a later one. For example,
			// bytes {1,1,2} searched for {1,2} from start 1 fail at offset 0 and match at offset
			// 1, returning 2. An empty pattern matches at start.
			for (int i = (int) start - 1; i + pattern.length <= bytes.length; i++)
				if (java.util.Arrays.equals(bytes, i, i + pattern.length, pattern, 0, pattern.length))
					return i + 1;
			return -1;
		}
	}

	/* spool format */

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		// The base rejects both write and read of the spool format.
		throw invalidConversion(null);
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		throw invalidConversion(null);
	}

	/* static helpers */

	/** Encodes with the given transliterator, or UTF-8 when it is null. */
	public static byte[] encodeString(String paramString, Transliterator paramTransliterator,
			BaseExceptions paramBaseExceptions) throws SQLException {
		// A null string gives null, never an empty array.
		if (paramString == null)
			return null;
		if (paramTransliterator == null)
			return paramString.getBytes(StandardCharsets.UTF_8);
		try {
			return paramTransliterator.encode(paramString);
		} catch (Exception localException) {
			// Encoder failures are wrapped, in a plain SQLException when no BaseExceptions is
			// given.
			if (paramBaseExceptions == null)
				throw new SQLException(localException);
			throw paramBaseExceptions.wrapException(localException);
		}
	}

	/** The bytes as lowercase hex digits. */
	protected static String hex(byte[] bytes) {
		// The output holds two digits per input byte, filled by HexUtil and then read as ASCII.
		byte[] digits = new byte[bytes.length * 2];
		HexUtil.encode(bytes, digits);
		return new String(digits, StandardCharsets.US_ASCII);
	}

	public static long parseLong(String paramString) {
		// Trims whitespace and drops one leading '+' when something follows it, so " +42 " gives
		// 42. Malformed text throws NumberFormatException.
		String str = paramString.trim();
		if ((str.length() > 1) && (str.charAt(0) == '+'))
			str = str.substring(1);
		return Long.parseLong(str);
	}

	public static double parseDouble(String paramString) {
		// Trims before parsing; malformed text throws NumberFormatException.
		return Double.parseDouble(paramString.trim());
	}
}
