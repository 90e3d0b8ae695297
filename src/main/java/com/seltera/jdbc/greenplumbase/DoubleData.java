package com.seltera.jdbc.greenplumbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A holder for one double value: a binary column value (subclass) or a standalone value.
 */
public class DoubleData extends BaseData {
	public double doubleValue;

	public DoubleData(BaseConnection paramBaseConnection, int paramInt) {
		this.connection = paramBaseConnection;
		this.type = paramInt;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		if (!this.isNull)
			this.doubleValue = paramBaseData.getDouble(exceptionsFor(null));
	}

	public BaseData createValueCopy() throws SQLException {
		DoubleData localCopy = new DoubleData(this.connection, this.type);
		localCopy.isNull = this.isNull;
		localCopy.doubleValue = this.doubleValue;
		return localCopy;
	}

	protected void restoreFromCache() throws SQLException {
		Object localObject = this.cachedValues[0];
		if (localObject == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
			this.doubleValue = ((Number) localObject).doubleValue();
		}
	}

	public void setDouble(double paramValue) throws SQLException {
		this.doubleValue = paramValue;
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
			this.doubleValue = ((Number) paramObject).doubleValue();
		else if (paramObject instanceof Boolean)
			this.doubleValue = (double) (((Boolean) paramObject).booleanValue() ? 1 : 0);
		else
			try {
				this.doubleValue = parseDouble((String) paramObject);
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
		return Double.valueOf(this.doubleValue);
	}

	public String getString(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return String.valueOf(this.doubleValue);
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return false;
		return this.doubleValue != 0;
	}

	public byte getByte(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (byte) checkRange(this.doubleValue, Byte.MIN_VALUE, Byte.MAX_VALUE, paramBaseExceptions);
	}

	public short getShort(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (short) checkRange(this.doubleValue, Short.MIN_VALUE, Short.MAX_VALUE, paramBaseExceptions);
	}

	public int getInteger(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (int) checkRange(this.doubleValue, Integer.MIN_VALUE, Integer.MAX_VALUE, paramBaseExceptions);
	}

	public long getLong(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0L;
		return checkRange(this.doubleValue, Long.MIN_VALUE, Long.MAX_VALUE, paramBaseExceptions);
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		return (float) this.doubleValue;
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		return this.doubleValue;
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		try {
			return new BigDecimal(String.valueOf(this.doubleValue));
		} catch (NumberFormatException localNumberFormatException) {
			throw invalidConversion(paramBaseExceptions);
		}
	}

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		paramFrontEndOutput.writeBoolean(this.isNull);
		if (!this.isNull) {
			long l = Double.doubleToLongBits(this.doubleValue);
			paramFrontEndOutput.writeInt((int) (l >>> 32));
			paramFrontEndOutput.writeInt((int) l);
		}
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		this.isNull = paramFrontEndInput.readBoolean();
		if (!this.isNull) {
			long l = paramFrontEndInput.readInt();
			this.doubleValue = Double.longBitsToDouble((l << 32) | (paramFrontEndInput.readInt() & 0xffffffffL));
		}
		this.cached = false;
		this.cachedValues = null;
	}
}
