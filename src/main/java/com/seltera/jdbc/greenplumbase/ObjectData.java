/*
 * Holds one arbitrary Java object under an internal code and converts it on demand in each getter,
 * choosing the conversion by the object's runtime class. Every getter checks isNull first and
 * returns null, false or zero without touching value. An InputStream or Reader is consumed the
 * first time a getter needs its content, and value is then replaced by the resulting byte[] or
 * String, so later getters convert the materialized form. When length is set, it caps how much of
 * the stream is read. Copies and populate share the same object reference, so a stream shared by
 * two holders is consumed by whichever reads it first.
 */
package com.seltera.jdbc.greenplumbase;

import com.seltera.greenplumutil.Transliterator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A standalone holder for any Java value under an internal code 1..19 (parameter values and
 * copies of column values). The getters convert from the held object's class. A stream is
 * read once, when a getter needs its content, and kept as bytes or a String from then on.
 */
public class ObjectData extends BaseData {
	/**
	 * The raw object as set. After a stream is read, this is a byte[] (from an InputStream) or a
	 * String (from a Reader).
	 */
	protected Object value;
	/** The declared length of a stream value, or -1. */
	public long length = -1;

	public ObjectData(BaseConnection paramBaseConnection, int type) {
		this.connection = paramBaseConnection;
		this.type = type;
	}

	public ObjectData(BaseConnection paramBaseConnection, int type, Object value) {
		this(paramBaseConnection, type);
		this.value = value;
		this.isNull = (value == null);
	}

	/**
	 * Besides the new value, clears the inherited cached state, so nothing derived from the
	 * previous value is returned afterwards.
	 */
	public void setObject(int type, Object value) throws SQLException {
		this.type = type;
		this.value = value;
		this.isNull = (value == null);
		this.cached = false;
		this.cachedValues = null;
	}

	/**
	 * Dropping the reference as well means a null holder no longer keeps a stream or large value
	 * reachable.
	 */
	public void setNull() {
		super.setNull();
		this.value = null;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		if (!this.isNull) {
			// Another ObjectData hands over its raw object, so an unread stream stays unread. Any
			// other holder is converted through its getObject.
			if (paramBaseData instanceof ObjectData)
				this.value = ((ObjectData) paramBaseData).value;
			else
				this.value = paramBaseData.getObject();
		}
	}

	public BaseData createValueCopy() throws SQLException {
		ObjectData localObjectData = new ObjectData(this.connection, this.type, this.isNull ? null : this.value);
		// Carrying the declared length keeps a copied stream limited to the same number of bytes
		// or characters.
		localObjectData.length = this.length;
		return localObjectData;
	}

	public Object getValue() {
		return this.value;
	}

	public Object getObject() throws SQLException {
		if (this.isNull)
			return null;
		return this.value;
	}

	/* reading streams */

	/** Reads a stream value into bytes (kept); limited to the declared length when one is set. */
	private byte[] streamBytes(BaseExceptions paramBaseExceptions) throws SQLException {
		try {
			// The cast relies on callers having checked that value is an InputStream. readNBytes
			// stops early at end of stream, so a declared length of 10 over a 4-byte stream yields
			// 4 bytes without error.
			InputStream localInputStream = (InputStream) this.value;
			byte[] bytes = (this.length >= 0) ? localInputStream.readNBytes((int) this.length)
					: localInputStream.readAllBytes();
			this.value = bytes;
			return bytes;
		} catch (IOException localIOException) {
			throw wrap(localIOException, paramBaseExceptions);
		}
	}

	private String readerString(BaseExceptions paramBaseExceptions) throws SQLException {
		try {
			Reader localReader = (Reader) this.value;
			StringWriter localStringWriter = new StringWriter();
			char[] arrayOfChar = new char[8192];
			// Each pass reads at most min(8192, left) characters. With a declared length of 10000,
			// the first pass asks for 8192 and the second for 1808, after which left reaches 0 and
			// the loop stops.
			long left = (this.length >= 0) ? this.length : Long.MAX_VALUE;
			int i;
			while ((left > 0) && ((i = localReader.read(arrayOfChar, 0, (int) Math.min(arrayOfChar.length, left))) != -1)) {
				localStringWriter.write(arrayOfChar, 0, i);
				left -= i;
			}
			String str = localStringWriter.toString();
			this.value = str;
			return str;
		} catch (IOException localIOException) {
			throw wrap(localIOException, paramBaseExceptions);
		}
	}

	/** The value as text, for the text-based conversions. */
	private String text(BaseExceptions paramBaseExceptions) throws SQLException {
		Object localObject = this.value;
		if (localObject instanceof String)
			return (String) localObject;
		if (localObject instanceof Reader)
			return readerString(paramBaseExceptions);
		if (localObject instanceof Clob) {
			Clob localClob = (Clob) localObject;
			return localClob.getSubString(1L, (int) localClob.length());
		}
		if (localObject instanceof InputStream) {
			// For code 15, each byte maps to exactly one char through ISO-8859-1. Every other
			// stream or binary value is rendered as hex text instead.
			if (this.type == 15)
				return new String(streamBytes(paramBaseExceptions), StandardCharsets.ISO_8859_1);
			return hex(streamBytes(paramBaseExceptions));
		}
		if (localObject instanceof byte[])
			return hex((byte[]) localObject);
		if (localObject instanceof Blob) {
			Blob localBlob = (Blob) localObject;
			return hex(localBlob.getBytes(1L, (int) localBlob.length()));
		}
		// toPlainString avoids exponent notation: a BigDecimal of 1E+3 becomes "1000", not "1E+3".
		if (localObject instanceof BigDecimal)
			return ((BigDecimal) localObject).toPlainString();
		return String.valueOf(localObject);
	}

	private BigDecimal decimal(BaseExceptions paramBaseExceptions) throws SQLException {
		Object localObject = this.value;
		if (localObject instanceof BigDecimal)
			return (BigDecimal) localObject;
		// Integer boxes convert exactly through longValue. Other Numbers such as Double go through
		// toString, so 0.1 becomes 0.1 rather than its binary expansion, and a NaN or infinite
		// Double fails parsing and is reported as an invalid conversion.
		if ((localObject instanceof Long) || (localObject instanceof Integer) || (localObject instanceof Short)
				|| (localObject instanceof Byte))
			return BigDecimal.valueOf(((Number) localObject).longValue());
		if (localObject instanceof Boolean)
			return ((Boolean) localObject).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		try {
			if (localObject instanceof Number)
				return new BigDecimal(localObject.toString());
			return new BigDecimal(text(paramBaseExceptions).trim());
		} catch (NumberFormatException localNumberFormatException) {
			throw invalidConversion(paramBaseExceptions);
		}
	}

	/* getters */

	public String getString(int maxLength, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		String str = text(paramBaseExceptions);
		// A negative maxLength means no limit; otherwise the text is cut to its first maxLength
		// chars.
		if ((maxLength >= 0) && (str.length() > maxLength))
			str = str.substring(0, maxLength);
		return str;
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return false;
		Object localObject = this.value;
		if (localObject instanceof Boolean)
			return ((Boolean) localObject).booleanValue();
		// Any number compares through doubleValue, so 0.5 is true and 0 or -0.0 is false.
		if (localObject instanceof Number)
			return ((Number) localObject).doubleValue() != 0;
		// Only true, t, false and f (case-insensitive) and the digits 1 and 0 are accepted after
		// trimming; text such as "yes" is an invalid conversion.
		String str = text(paramBaseExceptions).trim();
		if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("t") || str.equals("1"))
			return true;
		if (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("f") || str.equals("0"))
			return false;
		throw invalidConversion(paramBaseExceptions);
	}

	/**
	 * Backs the integer getters: min and max are the inclusive bounds of the target type. A
	 * Boolean becomes 1 or 0 without a range check.
	 */
	protected long narrow(long min, long max, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		Object localObject = this.value;
		if ((localObject instanceof Long) || (localObject instanceof Integer) || (localObject instanceof Short)
				|| (localObject instanceof Byte))
			return checkRange(((Number) localObject).longValue(), min, max, paramBaseExceptions);
		if ((localObject instanceof Double) || (localObject instanceof Float))
			return checkRange(((Number) localObject).doubleValue(), min, max, paramBaseExceptions);
		if (localObject instanceof Boolean)
			return ((Boolean) localObject).booleanValue() ? 1 : 0;
		// Other values go through decimal and are range-checked as BigDecimal, then longValue
		// drops any fraction. With byte bounds -128..127, "12.7" yields 12 and "300" throws
		// outOfRange.
		BigDecimal localBigDecimal = decimal(paramBaseExceptions);
		if ((localBigDecimal.compareTo(BigDecimal.valueOf(min)) < 0)
				|| (localBigDecimal.compareTo(BigDecimal.valueOf(max)) > 0))
			throw outOfRange(paramBaseExceptions);
		return localBigDecimal.longValue();
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		// Computed through getDouble and then narrowed to float, so any precision beyond float is
		// lost.
		return (float) getDouble(paramBaseExceptions);
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		Object localObject = this.value;
		if (localObject instanceof Number)
			return ((Number) localObject).doubleValue();
		if (localObject instanceof Boolean)
			return ((Boolean) localObject).booleanValue() ? 1.0D : 0.0D;
		try {
			// The inherited parseDouble receives the untrimmed text; its NumberFormatException is
			// reported as an invalid conversion.
			return parseDouble(text(paramBaseExceptions));
		} catch (NumberFormatException localNumberFormatException) {
			throw invalidConversion(paramBaseExceptions);
		}
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return decimal(paramBaseExceptions);
	}

	public byte[] getBytes(int maxLength, Transliterator paramTransliterator, BaseExceptions paramBaseExceptions)
			throws SQLException {
		if (this.isNull)
			return null;
		Object localObject = this.value;
		byte[] bytes;
		// Binary sources are returned as raw bytes. Character sources are encoded through the
		// transliterator. Anything else, such as a Number or Boolean, is an invalid conversion.
		if (localObject instanceof byte[])
			bytes = (byte[]) localObject;
		else if (localObject instanceof InputStream)
			bytes = streamBytes(paramBaseExceptions);
		else if (localObject instanceof Blob)
			bytes = ((Blob) localObject).getBytes(1L, (int) ((Blob) localObject).length());
		else if ((localObject instanceof String) || (localObject instanceof Reader) || (localObject instanceof Clob))
			bytes = encodeString(text(paramBaseExceptions), paramTransliterator, paramBaseExceptions);
		else
			throw invalidConversion(paramBaseExceptions);
		// A non-negative maxLength keeps only the first maxLength bytes, in a new array.
		if ((maxLength >= 0) && (bytes.length > maxLength)) {
			byte[] truncated = new byte[maxLength];
			System.arraycopy(bytes, 0, truncated, 0, maxLength);
			bytes = truncated;
		}
		return bytes;
	}

	public BaseTimestamp getTimestamp(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		Object localObject = this.value;
		// java.util.Date also matches java.sql.Date, Time and Timestamp, since they are
		// subclasses. Text is trimmed and parsed against the connection.
		if (localObject instanceof java.util.Date)
			return BaseTimestamp.fromDate((java.util.Date) localObject);
		if ((localObject instanceof String) || (localObject instanceof Reader) || (localObject instanceof Clob))
			return BaseTimestamp.parse(text(paramBaseExceptions).trim(), this.connection);
		throw invalidConversion(paramBaseExceptions);
	}

	public Date getDate(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		if (this.value instanceof Date)
			return (Date) this.value;
		return super.getDate(paramInt, paramBaseExceptions);
	}

	public Time getTime(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		if (this.value instanceof Time)
			return (Time) this.value;
		return super.getTime(paramInt, paramBaseExceptions);
	}

	public Timestamp getTimestampValue(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		if (this.value instanceof Timestamp)
			return (Timestamp) this.value;
		return super.getTimestampValue(paramBaseExceptions);
	}

	public InputStream getBinaryStream(int maxLength, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions, boolean paramBoolean) throws SQLException {
		if (this.isNull)
			return null;
		Object localObject = this.value;
		// The raw stream is passed through unread only when neither a declared length nor
		// maxLength needs enforcing. In that case value stays a stream, and the caller consumes it
		// directly.
		if ((localObject instanceof InputStream) && (this.length < 0) && (maxLength < 0))
			return (InputStream) localObject;
		if (localObject instanceof Blob)
			return ((Blob) localObject).getBinaryStream();
		// All other cases read the value fully, which materializes a stream, and then apply
		// maxLength.
		return new ByteArrayInputStream(getBytes(maxLength, paramBaseExceptions));
	}

	public InputStream getASCIIStream(int maxLength, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions, boolean paramBoolean) throws SQLException {
		if (this.isNull)
			return null;
		if ((this.value instanceof InputStream) && (this.length < 0) && (maxLength < 0))
			return (InputStream) this.value;
		return super.getASCIIStream(maxLength, paramBaseConnection, paramBaseExceptions, paramBoolean);
	}

	public Reader getCharacterStreamReader(int maxLength, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions, boolean paramBoolean) throws SQLException {
		if (this.isNull)
			return null;
		if ((this.value instanceof Reader) && (this.length < 0) && (maxLength < 0))
			return (Reader) this.value;
		// A Clob's own stream is returned whenever maxLength is unset; the declared length is not
		// applied on this path.
		if ((this.value instanceof Clob) && (maxLength < 0))
			return ((Clob) this.value).getCharacterStream();
		return new StringReader(getString(maxLength, paramBaseExceptions));
	}

	public Clob getClob(BaseConnection paramBaseConnection, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		if (this.value instanceof Clob)
			return (Clob) this.value;
		// The text is loaded into a store that keeps up to 2048 characters in memory and moves
		// larger content to a temporary file.
		CharacterStore localCharacterStore = new CharacterStore(2048, exceptionsFor(paramBaseExceptions));
		localCharacterStore.load(new StringReader(text(paramBaseExceptions)));
		return new BaseClob(localCharacterStore, paramBaseConnection, paramBaseExceptions);
	}

	public Blob getBlob(BaseConnection paramBaseConnection, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		if (this.value instanceof Blob)
			return (Blob) this.value;
		return super.getBlob(paramBaseConnection, paramBaseExceptions);
	}
}
