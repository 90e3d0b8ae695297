package com.seltera.jdbc.greenplumbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A holder for one long value: a binary column value (subclass) or a standalone value.
 */
public class LongValueBase extends BaseData {
	public long longValue;

	public LongValueBase(BaseConnection paramBaseConnection, int paramInt) {
		this.connection = paramBaseConnection;
		this.type = paramInt;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		if (!this.isNull)
			this.longValue = paramBaseData.getLong(exceptionsFor(null));
	}

	public BaseData createValueCopy() throws SQLException {
		LongValueBase localCopy = new LongValueBase(this.connection, this.type);
		localCopy.isNull = this.isNull;
		localCopy.longValue = this.longValue;
		return localCopy;
	}

	protected void restoreFromCache() throws SQLException {
		Object localObject = this.cachedValues[0];
		if (localObject == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
			this.longValue = ((Number) localObject).longValue();
		}
	}

	public void setLong(long paramValue) throws SQLException {
		this.longValue = paramValue;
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
			this.longValue = ((Number) paramObject).longValue();
		else if (paramObject instanceof Boolean)
			this.longValue = (long) (((Boolean) paramObject).booleanValue() ? 1 : 0);
		else
			try {
				this.longValue = parseLong((String) paramObject);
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
		return Long.valueOf(this.longValue);
	}

	public String getString(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return String.valueOf(this.longValue);
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return false;
		return this.longValue != 0;
	}

	public byte getByte(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (byte) checkRange(this.longValue, Byte.MIN_VALUE, Byte.MAX_VALUE, paramBaseExceptions);
	}

	public short getShort(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (short) checkRange(this.longValue, Short.MIN_VALUE, Short.MAX_VALUE, paramBaseExceptions);
	}

	public int getInteger(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		return (int) checkRange(this.longValue, Integer.MIN_VALUE, Integer.MAX_VALUE, paramBaseExceptions);
	}

	public long getLong(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0L;
		return this.longValue;
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		return (float) this.longValue;
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		return this.longValue;
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return BigDecimal.valueOf(this.longValue);
	}

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		paramFrontEndOutput.writeBoolean(this.isNull);
		if (!this.isNull) {
			paramFrontEndOutput.writeInt((int) (this.longValue >>> 32));
			paramFrontEndOutput.writeInt((int) this.longValue);
		}
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		this.isNull = paramFrontEndInput.readBoolean();
		if (!this.isNull) {
			long l = paramFrontEndInput.readInt();
			this.longValue = (l << 32) | (paramFrontEndInput.readInt() & 0xffffffffL);
		}
		this.cached = false;
		this.cachedValues = null;
	}
}
