/*
 * Holds a single signed byte column value and widens it for the other getter types. Nonzero means
 * true for getBoolean, and a null value gives false, 0 or null. Setters and read clear the cache
 * fields, and restoreFromCache reads a Byte or null from cachedValues[0]. The wire form is a
 * boolean null flag followed by the byte only when it is non-null. createValueCopy builds a
 * standalone ByteValueData with the same value.
 */
package com.seltera.jdbc.greenplumbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class ByteData extends BaseData {
	public ByteData(BaseConnection paramBaseConnection, int type) {
		this.type = type;
		this.connection = paramBaseConnection;
	}

	public BaseData createValueCopy() throws SQLException {
		ByteValueData localCopy = new ByteValueData(this.connection);
		if (this.isNull)
			localCopy.setNull();
		else
			localCopy.setByte(this.byteValue);
		return localCopy;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		// When this object is not null after super.populate, another ByteData is copied directly.
		// Any other source goes through its getByte, which may throw if it cannot convert.
		if (!this.isNull)
			if (paramBaseData instanceof ByteData) {
				this.byteValue = ((ByteData) paramBaseData).byteValue;
			} else
				this.byteValue = paramBaseData.getByte(this.connection.exceptions);
	}

	protected void restoreFromCache() throws SQLException {
		Byte localByte = (Byte) this.cachedValues[0];
		if (localByte == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
			this.byteValue = localByte.byteValue();
		}
	}

	public void setByte(byte paramByte) throws SQLException {
		this.byteValue = paramByte;
		this.isNull = false;

		this.cached = false;
		this.cachedValues = null;
	}

	public void setObject(int paramInt, Object paramObject) throws SQLException {
		if (paramObject == null)
			this.isNull = true;
		else {
			// A non-null value must be a Byte; any other boxed type, such as Integer, makes the
			// cast throw ClassCastException.
			this.byteValue = ((Byte) paramObject).byteValue();
			this.isNull = false;
		}
		this.cached = false;
		this.cachedValues = null;
	}

	public void setNull(int paramInt) throws SQLException {
		if (!supportsType(paramInt))
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
					"HY000");

		this.isNull = true;
		this.cached = false;
		this.cachedValues = null;
	}

	public Object getObject() throws SQLException {
		if (this.isNull)
			return null;

		return new Byte(this.byteValue);
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		try {
			// The byte is widened to double first, so -5 becomes a BigDecimal of -5 with scale 0.
			// The catch rethrows only SQLExceptions; any other failure falls through to exception
			// 6024.
			return new BigDecimal((double) this.byteValue);
		} catch (Exception localException) {
			if ((localException instanceof SQLException)) {
				throw ((SQLException) localException);
			}
		}
		throw paramBaseExceptions.createException(6024);
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return false;
		return this.byteValue != 0;
	}

	public byte getByte(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;

		return this.byteValue;
	}

	public short getShort(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;

		// Widening keeps the sign, so a stored -128 comes back as -128 here and from the int,
		// long, float and double getters.
		return this.byteValue;
	}

	/**
	 * Returns the field without checking isNull.
	 */
	public int getIntValue() throws SQLException {
		return this.byteValue;
	}

	public int getInteger(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return this.byteValue;
	}

	public long getLong(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0L;
		return this.byteValue;
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		return this.byteValue;
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		return this.byteValue;
	}

	public String getString(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		// String.valueOf gives the decimal form, so -7 becomes "-7".
		return String.valueOf(this.byteValue);
	}

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		paramFrontEndOutput.writeBoolean(this.isNull);
		if (!this.isNull)
			paramFrontEndOutput.writeByte(this.byteValue);
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		this.isNull = paramFrontEndInput.readBoolean();
		if (!this.isNull)
			this.byteValue = paramFrontEndInput.readByte();
		this.cached = false;
		this.cachedValues = null;
	}

	protected byte byteValue;
	private static String footprint = "$Revision: #1 $";
}
