package com.seltera.jdbc.greenplumbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A holder for one float value: a binary column value (subclass) or a standalone value.
 */
public class BaseFloatValue extends BaseData {
	public float floatValue;

	public BaseFloatValue(BaseConnection paramBaseConnection, int paramInt) {
		this.connection = paramBaseConnection;
		this.type = paramInt;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		if (!this.isNull)
			this.floatValue = paramBaseData.getFloat(exceptionsFor(null));
	}

	public BaseData createValueCopy() throws SQLException {
		BaseFloatValue localCopy = new BaseFloatValue(this.connection, this.type);
		localCopy.isNull = this.isNull;
		localCopy.floatValue = this.floatValue;
		return localCopy;
	}

	protected void restoreFromCache() throws SQLException {
		Object localObject = this.cachedValues[0];
		if (localObject == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
			this.floatValue = ((Number) localObject).floatValue();
		}
	}

	public void setFloat(float paramValue) throws SQLException {
		this.floatValue = paramValue;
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
			this.floatValue = ((Number) paramObject).floatValue();
		else if (paramObject instanceof Boolean)
			this.floatValue = (float) (((Boolean) paramObject).booleanValue() ? 1 : 0);
		else
			try {
				this.floatValue = Float.parseFloat(((String) paramObject).trim());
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
		return Float.valueOf(this.floatValue);
	}

	public String getString(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return String.valueOf(this.floatValue);
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return false;
		return this.floatValue != 0;
	}

	public byte getByte(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (byte) checkRange(this.floatValue, Byte.MIN_VALUE, Byte.MAX_VALUE, paramBaseExceptions);
	}

	public short getShort(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (short) checkRange(this.floatValue, Short.MIN_VALUE, Short.MAX_VALUE, paramBaseExceptions);
	}

	public int getInteger(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (int) checkRange(this.floatValue, Integer.MIN_VALUE, Integer.MAX_VALUE, paramBaseExceptions);
	}

	public long getLong(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0L;
		return checkRange(this.floatValue, Long.MIN_VALUE, Long.MAX_VALUE, paramBaseExceptions);
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		return (float) this.floatValue;
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		return this.floatValue;
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		try {
			return new BigDecimal(String.valueOf(this.floatValue));
		} catch (NumberFormatException localNumberFormatException) {
			throw invalidConversion(paramBaseExceptions);
		}
	}

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		paramFrontEndOutput.writeBoolean(this.isNull);
		if (!this.isNull) {
			paramFrontEndOutput.writeInt(Float.floatToIntBits(this.floatValue));
		}
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		this.isNull = paramFrontEndInput.readBoolean();
		if (!this.isNull) {
			this.floatValue = Float.intBitsToFloat(paramFrontEndInput.readInt());
		}
		this.cached = false;
		this.cachedValues = null;
	}
}
