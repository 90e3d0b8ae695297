/*
 * Holds a single boolean column value and converts it on demand for the other JDBC getters. true
 * maps to 1 and false to 0 in the numeric getters, and a null value yields false, 0 or null
 * depending on the return type. Setters and read clear the cache fields, while restoreFromCache
 * reads a Boolean back from cachedValues[0]. The wire form is a boolean null flag followed by the
 * value only when it is non-null. createValueCopy builds a standalone BooleanValueData holding the
 * same value.
 */
package com.seltera.jdbc.greenplumbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class BooleanData extends BaseData {
	public BooleanData(BaseConnection paramBaseConnection, int type) {
		this.type = type;
		this.connection = paramBaseConnection;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		// Runs after super.populate. When this object is not null, the value comes by a direct
		// field copy from another BooleanData, or otherwise through the source's getBoolean with
		// this connection's exceptions, which may throw.
		super.populate(paramBaseData);
		if (!this.isNull)
			if (paramBaseData instanceof BooleanData) {
				this.boolValue = ((BooleanData) paramBaseData).boolValue;
			} else
				this.boolValue = paramBaseData.getBoolean(this.connection.exceptions);
	}

	public BaseData createValueCopy() throws SQLException {
		BooleanValueData localCopy = new BooleanValueData(this.connection);
		if (this.isNull)
			localCopy.setNull();
		else
			localCopy.setBoolean(this.boolValue);
		return localCopy;
	}

	protected void restoreFromCache() throws SQLException {
		// cachedValues[0] must hold a Boolean or null. A null entry restores SQL null and leaves
		// boolValue as it was.
		Boolean localObject = (Boolean) this.cachedValues[0];
		if (localObject == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
			this.boolValue = localObject.booleanValue();
		}
	}

	public void setBoolean(boolean paramBoolean) throws SQLException {
		this.boolValue = paramBoolean;
		this.isNull = false;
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
			// The input is trimmed and matched case-insensitively, so " TRUE " gives true and "0"
			// gives false. Any other text, such as "yes", throws the invalidConversion exception.
			String str = paramString.trim();
			this.cached = false;
			this.cachedValues = null;
			if ((str.equalsIgnoreCase("true")) || (str.equalsIgnoreCase("1"))) {
				this.boolValue = true;
			} else if ((str.equalsIgnoreCase("false")) || (str.equalsIgnoreCase("0")))
				this.boolValue = false;
			else
				throw invalidConversion(null);
		}
	}

	public void setObject(int paramInt, Object paramObject) throws SQLException {
		if (paramObject == null)
			this.isNull = true;
		else {
			// A non-null value must be a Boolean. paramInt is not checked here, unlike in setNull.
			this.boolValue = ((Boolean) paramObject).booleanValue();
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
		return new Boolean(this.boolValue);
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		// new BigDecimal(1.0D) has scale 0, so the result prints as 1, not 1.0.
		if (this.boolValue)
			return new BigDecimal(1.0D);

		return new BigDecimal(0.0D);
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return false;
		return this.boolValue;
	}

	public byte getByte(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		if (this.boolValue)
			return 1;

		return 0;
	}

	public short getShort(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		if (this.boolValue)
			return 1;

		return 0;
	}

	/**
	 * Returns the raw field without checking isNull, so after setNull it reports the value last
	 * stored.
	 */
	public boolean getBooleanValue() throws SQLException {
		return this.boolValue;
	}

	public int getInteger(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		if (this.boolValue)
			return 1;

		return 0;
	}

	public long getLong(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0L;
		if (this.boolValue)
			return 1L;

		return 0L;
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		if (this.boolValue)
			return 1.0F;

		return 0.0F;
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		if (this.boolValue)
			return 1.0D;

		return 0.0D;
	}

	public String getString(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return String.valueOf(this.boolValue);
	}

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		// The null flag is written first and the value only when non-null, so read consumes one
		// boolean for a null value and two otherwise.
		paramFrontEndOutput.writeBoolean(this.isNull);
		if (!this.isNull)
			paramFrontEndOutput.writeBoolean(this.boolValue);
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		this.isNull = paramFrontEndInput.readBoolean();
		if (!this.isNull)
			this.boolValue = paramFrontEndInput.readBoolean();
		this.cached = false;
		this.cachedValues = null;
	}

	protected boolean boolValue;
	private static String footprint = "$Revision: #1 $";
}
