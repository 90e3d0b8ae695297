/*
 * Holds one character column value in a char buffer that may be longer than the value, with
 * dataLength marking the valid prefix. It converts to other JDBC types by building a String from
 * that prefix and parsing it. Numeric, date and time getters turn parse failures into exception
 * 6024 and pass SQLExceptions through unchanged. Streams and Clobs are built from a String copy.
 * openCharacterStream wraps its StringReader in a ClobReader unless needWrapper is off, and
 * getClob switches the wrapper off while it loads the text. read and write use an int length
 * prefix, with -1 for null.
 */
package com.seltera.jdbc.greenplumbase;

import com.seltera.greenplumutil.Transliterator;
import com.seltera.greenplumutil.StreamUtil;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class CharData extends BaseData {
	/**
	 * size is only the starting buffer capacity. setString, populate and read grow the buffer when
	 * a longer value arrives, and dataLength stays 0 until a value is set.
	 */
	protected CharData(BaseConnection paramBaseConnection, int type, int size) {
		this.data = new char[size];
		this.type = type;
		this.connection = paramBaseConnection;
	}

	public void setNeedWrapper(boolean paramBoolean) {
		this.needWrapper = paramBoolean;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		if (!this.isNull) {
			if ((paramBaseData instanceof CharData)) {
				CharData localCharData = (CharData) paramBaseData;
				// The buffer grows only when the source is longer; otherwise the prefix is
				// overwritten. Copying 5 chars into a 20-char buffer sets dataLength to 5 and
				// leaves the 15 chars beyond it unchanged.
				if (localCharData.dataLength > this.data.length) {
					this.data = new char[localCharData.dataLength];
				}
				System.arraycopy(localCharData.data, 0, this.data, 0, localCharData.dataLength);

				this.dataLength = localCharData.dataLength;
			} else {
				// Any other BaseData is converted through its getString with -1, the value this
				// class's getString reads as no length limit.
				setString(paramBaseData.getString(-1, this.connection.exceptions));
			}
		}
	}

	public void setObject(int paramInt, Object paramObject) throws SQLException {
		this.cached = false;
		this.cachedValues = null;
		if (paramObject == null)
			this.isNull = true;
		else
			setString((String) paramObject);
	}

	public void setData(Object paramObject) throws SQLException {
		// The derived type is passed on, but setObject in this class ignores it and casts to
		// String.
		setObject(getObjectType(paramObject), paramObject);
	}

	public void setNull(int paramInt) throws SQLException {
		this.isNull = true;

		this.cached = false;
		this.cachedValues = null;
	}

	public void setNull() {
		this.isNull = true;

		this.cached = false;
		this.cachedValues = null;
	}

	public void setString(String paramString) throws SQLException {
		this.cached = false;
		this.cachedValues = null;

		if (paramString == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
			int length = paramString.length();
			if (this.data.length < length) {
				this.data = new char[length];
			}
			// getChars copies exactly length chars to the start of the buffer. An empty string
			// sets dataLength to 0 with isNull false, so it stays distinct from null.
			paramString.getChars(0, length, this.data, 0);
			this.dataLength = length;
		}
	}

	public Object getObject() throws SQLException {
		if (this.isNull) {
			return null;
		}
		return new String(this.data, 0, this.dataLength);
	}

	public InputStream openAsciiStream(int maxLength, BaseConnection paramBaseConnection, BaseExceptions paramBaseExceptions)
			throws SQLException {
		if (this.isNull) {
			return null;
		}
		String str = new String(this.data, 0, this.dataLength);
		// The stream is wrapped in a LimitedInputStream sized by the string length unless it
		// already is one. A maxLength of -1 leaves the wrapper's limit field unchanged.
		InputStream localObject = StreamUtil.toAsciiStream(str);

		if (localObject != null) {
			if (!(localObject instanceof LimitedInputStream)) {
				localObject = new LimitedInputStream(localObject, str
						.length(), paramBaseConnection, paramBaseExceptions);
			}
			if (maxLength != -1) {
				((LimitedInputStream) localObject).maxLength = maxLength;
			}
		}

		return localObject;
	}

	public InputStream getASCIIStream(int maxLength, BaseConnection paramBaseConnection, BaseExceptions paramBaseExceptions,
			boolean paramBoolean) throws SQLException {
		return openAsciiStream(maxLength, paramBaseConnection, paramBaseExceptions);
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		try {
			String str = new String(this.data, 0, this.dataLength);
			return new BigDecimal(str.trim());
		} catch (Exception localException) {
			if ((localException instanceof SQLException)) {
				throw ((SQLException) localException);
			}
		}
		throw paramBaseExceptions.createException(6024);
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull) {
			return false;
		}

		boolean value;
		String str;
		str = new String(this.data, 0, this.dataLength).trim();

		// The trimmed text is matched case-insensitively against true, t and 1, or false, f and 0,
		// so " T " gives true. Anything else, such as "yes", raises exception 6024.
		if ((str.equalsIgnoreCase("true")) || (str.equalsIgnoreCase("t")) || (str.equalsIgnoreCase("1"))) {
			value = true;
		} else if ((str.equalsIgnoreCase("false")) || (str.equalsIgnoreCase("f")) || (str.equalsIgnoreCase("0"))) {
			value = false;
		} else {
			throw paramBaseExceptions.createException(6024);
		}

		return value;
	}

	public byte getByte(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull) {
			return 0;
		}

		byte value;
		try {
			value = Byte.parseByte(new String(this.data, 0, this.dataLength).trim());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw ((SQLException) e);
			}
			throw paramBaseExceptions.createException(6024);
		}
		return value;
	}

	public byte[] getBytes(int maxLength, Transliterator paramTransliterator, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		byte[] bytes = encodeString(new String(this.data, 0, this.dataLength), paramTransliterator, paramBaseExceptions);

		// Truncation counts the encoded bytes from the transliterator, not characters. A 10-byte
		// encoding with maxLength 8 keeps its first 8 bytes.
		if ((maxLength != -1) && (bytes.length > maxLength)) {
			byte[] truncated = new byte[maxLength];
			System.arraycopy(bytes, 0, truncated, 0, maxLength);
			bytes = truncated;
		}
		return bytes;
	}

	public Reader openCharacterStream(int maxLength, BaseConnection paramBaseConnection, BaseExceptions paramBaseExceptions)
			throws SQLException {
		if (this.isNull) {
			return null;
		}
		String str = new String(this.data, 0, this.dataLength);
		// The ClobReader wrapper is added only when needWrapper is true, and its limit is set to
		// half of maxLength, so 100 gives 50.
		Reader localObject = new StringReader(str);

		if ((localObject != null) && (this.needWrapper)) {
			if (!(localObject instanceof ClobReader)) {
				localObject = new ClobReader(localObject, str
						.length(), paramBaseConnection, paramBaseExceptions);
			}
			if (maxLength != -1) {
				((ClobReader) localObject).maxLength = (maxLength / 2);
			}
		}

		return localObject;
	}

	public Reader getCharacterStreamReader(int maxLength, BaseConnection paramBaseConnection, BaseExceptions paramBaseExceptions,
			boolean paramBoolean) throws SQLException {
		return openCharacterStream(maxLength, paramBaseConnection, paramBaseExceptions);
	}

	public short getShort(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull) {
			return 0;
		}
		try {
			return Short.parseShort(new String(this.data, 0, this.dataLength).trim());
		} catch (Exception localException) {
			if ((localException instanceof SQLException)) {
				throw ((SQLException) localException);
			}
		}
		throw paramBaseExceptions.createException(6024);
	}

	public int getInteger(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull) {
			return 0;
		}
		try {
			return Integer.parseInt(new String(this.data, 0, this.dataLength).trim());
		} catch (Exception localException) {
			if ((localException instanceof SQLException)) {
				throw ((SQLException) localException);
			}
		}
		throw paramBaseExceptions.createException(6024);
	}

	public long getLong(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull) {
			return 0L;
		}
		try {
			// parseLong is inherited and receives the trimmed text.
			return parseLong(new String(this.data, 0, this.dataLength).trim());
		} catch (Exception localException) {
			if ((localException instanceof SQLException)) {
				throw ((SQLException) localException);
			}
		}
		throw paramBaseExceptions.createException(6024);
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		try {
			return Float.valueOf(new String(this.data, 0, this.dataLength).trim()).floatValue();
		} catch (Exception localException) {
			if ((localException instanceof SQLException)) {
				throw ((SQLException) localException);
			}
		}
		throw paramBaseExceptions.createException(6024);
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		try {
			// Unlike the other numeric getters, this passes the untrimmed text to the inherited
			// parseDouble.
			return parseDouble(new String(this.data, 0, this.dataLength));
		} catch (Exception localException) {
			if ((localException instanceof SQLException)) {
				throw ((SQLException) localException);
			}
		}
		throw paramBaseExceptions.createException(6024);
	}

	public String getStringValue() throws SQLException {
		if (this.isNull) {
			return null;
		}
		return new String(this.data, 0, this.dataLength);
	}

	public String getString(int maxLength, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull) {
			return null;
		}
		int length = this.dataLength;
		// -1 means no limit. Otherwise the result is cut to at most maxLength chars, so 12 chars
		// with maxLength 5 gives the first 5.
		if ((maxLength != -1) && (length > maxLength)) {
			length = maxLength;
		}
		return new String(this.data, 0, length);
	}

	public Date getDate(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		try {
			return Date.valueOf(new String(this.data, 0, this.dataLength).trim());
		} catch (Exception localException) {
			if ((localException instanceof SQLException)) {
				throw ((SQLException) localException);
			}
		}
		throw paramBaseExceptions.createException(6024);
	}

	public Time getTime(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		try {
			return Time.valueOf(new String(this.data, 0, this.dataLength).trim());
		} catch (Exception localException) {
			if ((localException instanceof SQLException)) {
				throw ((SQLException) localException);
			}
		}
		throw paramBaseExceptions.createException(6024);
	}

	public BaseTimestamp getTimestamp(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		// -9999 parses the trimmed text without the connection's settings
		if ((this.isNull) || (paramInt == -9999)) {
			if (this.isNull)
				return null;
			try {
				return BaseTimestamp.parse(new String(this.data, 0, this.dataLength).trim());
			} catch (Exception localException) {
				if ((localException instanceof SQLException)) {
					throw ((SQLException) localException);
				}
			}
			throw paramBaseExceptions.createException(6024);
		}

		return BaseTimestamp.parse(new String(this.data, 0, this.dataLength), this.connection);
	}

	public Clob getClob(BaseConnection paramBaseConnection, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull) {
			return null;
		}

		// Turning needWrapper off for this one call makes openCharacterStream return the bare
		// StringReader with no ClobReader limit. The flag is set back right after.
		this.needWrapper = false;

		Reader localReader = openCharacterStream(-1, paramBaseConnection, paramBaseExceptions);

		this.needWrapper = true;

		// The whole text is loaded into a CharacterStore created with 2048. The returned BaseClob
		// reads from that store, so later changes to this buffer do not reach it.
		CharacterStore localCharacterStore = new CharacterStore(2048, paramBaseExceptions);
		localCharacterStore.load(localReader);
		return new BaseClob(localCharacterStore, paramBaseConnection, paramBaseExceptions);
	}

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		if (this.isNull) {
			paramFrontEndOutput.writeInt(-1);
		} else {
			paramFrontEndOutput.writeInt(this.dataLength);
			paramFrontEndOutput.writeChars(this.data, 0, this.dataLength);
		}
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		// The length goes straight into dataLength, and -1 marks null. Otherwise the buffer grows
		// if needed, and exactly that many chars are read into its start.
		this.dataLength = paramFrontEndInput.readInt();
		if (this.dataLength == -1) {
			this.isNull = true;
		} else {
			this.isNull = false;
			if (this.data.length < this.dataLength) {
				this.data = new char[this.dataLength];
			}
			paramFrontEndInput.readCharArray(this.data, 0, this.dataLength);
		}
		this.cached = false;
		this.cachedValues = null;
	}

	public BaseData createValueCopy() throws SQLException {
		// The copy is a StringData holding a new String of the valid chars, so it shares no buffer
		// with this object.
		StringData localStringData = new StringData();
		localStringData.setConnection(this.connection);
		if (this.isNull)
			localStringData.setNull();
		else
			localStringData.setString(new String(this.data, 0, this.dataLength));
		return localStringData;
	}

	protected char[] data;
	protected int dataLength;
	/**
	 * Read by openCharacterStream to decide on ClobReader wrapping, and flipped temporarily by
	 * getClob.
	 */
	private boolean needWrapper = true;
}
