package com.seltera.jdbc.greenplumbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A holder for one int value: a binary column value (subclass) or a standalone value.
 */
public class BaseIntegerValue extends BaseData {
	public int intValue;

	public BaseIntegerValue(BaseConnection paramBaseConnection, int paramInt) {
		this.connection = paramBaseConnection;
		this.type = paramInt;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		if (!this.isNull)
			this.intValue = paramBaseData.getInteger(exceptionsFor(null));
	}

	public BaseData createValueCopy() throws SQLException {
		BaseIntegerValue localCopy = new BaseIntegerValue(this.connection, this.type);
		localCopy.isNull = this.isNull;
		localCopy.intValue = this.intValue;
		return localCopy;
	}

	protected void restoreFromCache() throws SQLException {
		Object localObject = this.cachedValues[0];
		if (localObject == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
			this.intValue = ((Number) localObject).intValue();
		}
	}

	public void setInteger(int paramValue) throws SQLException {
		this.intValue = paramValue;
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
			this.intValue = ((Number) paramObject).intValue();
		else if (paramObject instanceof Boolean)
			this.intValue = (int) (((Boolean) paramObject).booleanValue() ? 1 : 0);
		else
			try {
				this.intValue = Integer.parseInt(((String) paramObject).trim());
			} catch (NumberFormatException localNumberFormatException) {
				throw invalidConversion(null);
			}
		this.isNull = false;
	}

	public void setString(String paramString) throws SQLException {
		setObject(10, paramString);
	}

	public void setInt(int paramInt) throws SQLException {
		setInteger(paramInt);
	}

	public Object getObject() throws SQLException {
		if (this.isNull)
			return null;
		return Integer.valueOf(this.intValue);
	}

	public String getString(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return String.valueOf(this.intValue);
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return false;
		return this.intValue != 0;
	}

	public byte getByte(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (byte) checkRange(this.intValue, Byte.MIN_VALUE, Byte.MAX_VALUE, paramBaseExceptions);
	}

	public short getShort(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (short) checkRange(this.intValue, Short.MIN_VALUE, Short.MAX_VALUE, paramBaseExceptions);
	}

	public int getInteger(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (int) checkRange(this.intValue, Integer.MIN_VALUE, Integer.MAX_VALUE, paramBaseExceptions);
	}

	public long getLong(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0L;
		return this.intValue;
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		return (float) this.intValue;
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		return this.intValue;
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return BigDecimal.valueOf(this.intValue);
	}

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		paramFrontEndOutput.writeBoolean(this.isNull);
		if (!this.isNull) {
			paramFrontEndOutput.writeInt(this.intValue);
		}
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		this.isNull = paramFrontEndInput.readBoolean();
		if (!this.isNull) {
			this.intValue = paramFrontEndInput.readInt();
		}
		this.cached = false;
		this.cachedValues = null;
	}
}
