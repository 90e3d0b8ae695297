package com.seltera.jdbc.greenplumbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A holder for one short value: a binary column value (subclass) or a standalone value.
 */
public class BaseNumericValue extends BaseData {
	public short numericValue;

	public BaseNumericValue(BaseConnection paramBaseConnection, int paramInt) {
		this.connection = paramBaseConnection;
		this.type = paramInt;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		if (!this.isNull)
			this.numericValue = paramBaseData.getShort(exceptionsFor(null));
	}

	public BaseData createValueCopy() throws SQLException {
		BaseNumericValue localCopy = new BaseNumericValue(this.connection, this.type);
		localCopy.isNull = this.isNull;
		localCopy.numericValue = this.numericValue;
		return localCopy;
	}

	protected void restoreFromCache() throws SQLException {
		Object localObject = this.cachedValues[0];
		if (localObject == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
			this.numericValue = ((Number) localObject).shortValue();
		}
	}

	public void setShort(short paramValue) throws SQLException {
		this.numericValue = paramValue;
		this.isNull = false;
		this.cached = false;
		this.cachedValues = null;
	}

	public void setObject(int paramInt, Object paramObject) throws SQLException {
		this.cached = false;
		this.cachedValues = null;
		if (paramObject == null) {
			this.isNull = true;
			return;
		}
		if (paramObject instanceof Number)
			this.numericValue = ((Number) paramObject).shortValue();
		else if (paramObject instanceof Boolean)
			this.numericValue = (short) (((Boolean) paramObject).booleanValue() ? 1 : 0);
		else
			try {
				this.numericValue = Short.parseShort(((String) paramObject).trim());
			} catch (NumberFormatException localNumberFormatException) {
				throw invalidConversion(null);
			}
		this.isNull = false;
	}

	public void setString(String paramString) throws SQLException {
		setObject(10, paramString);
	}

	public Object getObject() throws SQLException {
		if (this.isNull)
			return null;
		return Short.valueOf(this.numericValue);
	}

	public String getString(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return String.valueOf(this.numericValue);
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return false;
		return this.numericValue != 0;
	}

	public byte getByte(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (byte) checkRange(this.numericValue, Byte.MIN_VALUE, Byte.MAX_VALUE, paramBaseExceptions);
	}

	public short getShort(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (short) checkRange(this.numericValue, Short.MIN_VALUE, Short.MAX_VALUE, paramBaseExceptions);
	}

	public int getInteger(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (int) checkRange(this.numericValue, Integer.MIN_VALUE, Integer.MAX_VALUE, paramBaseExceptions);
	}

	public long getLong(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0L;
		return this.numericValue;
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		return (float) this.numericValue;
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		return this.numericValue;
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return BigDecimal.valueOf(this.numericValue);
	}

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		paramFrontEndOutput.writeBoolean(this.isNull);
		if (!this.isNull) {
			paramFrontEndOutput.writeInt(this.numericValue);
		}
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		this.isNull = paramFrontEndInput.readBoolean();
		if (!this.isNull) {
			this.numericValue = (short) paramFrontEndInput.readInt();
		}
		this.cached = false;
		this.cachedValues = null;
	}
}
