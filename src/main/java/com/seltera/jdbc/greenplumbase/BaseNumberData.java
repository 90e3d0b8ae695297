package com.seltera.jdbc.greenplumbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * The shared part of the one-number holders (LongValueBase, BaseIntegerValue, BaseShortValue,
 * BaseFloatValue, DoubleData): every conversion works on the held value as a Number. Narrowing
 * out of range raises 6104.
 */
public abstract class BaseNumberData extends BaseData implements Cloneable {
	protected BaseNumberData(BaseConnection paramBaseConnection, int type) {
		this.connection = paramBaseConnection;
		this.type = type;
	}

	/** The held value, boxed in its own type. */
	protected abstract Number getNumber();

	/** Stores a number in the field, narrowing as a cast does. */
	protected abstract void putNumber(Number paramNumber);

	/** Parses text into the field's type (NumberFormatException when it is not a number). */
	protected abstract Number parseNumber(String paramString);

	/** Reads another value through the getter of the field's type. */
	protected abstract Number readNumber(BaseData paramBaseData, BaseExceptions paramBaseExceptions) throws SQLException;

	private boolean integral() {
		Number localNumber = getNumber();
		return !((localNumber instanceof Float) || (localNumber instanceof Double));
	}

	protected long narrow(long min, long max, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0;
		Number localNumber = getNumber();
		if (integral())
			return checkRange(localNumber.longValue(), min, max, paramBaseExceptions);
		return checkRange(localNumber.doubleValue(), min, max, paramBaseExceptions);
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		if (!this.isNull)
			putNumber(readNumber(paramBaseData, exceptionsFor(null)));
	}

	public BaseData createValueCopy() throws SQLException {
		try {
			BaseNumberData localBaseNumberData = (BaseNumberData) clone();
			localBaseNumberData.cached = false;
			localBaseNumberData.cachedValues = null;
			return localBaseNumberData;
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			throw new SQLException(localCloneNotSupportedException);
		}
	}

	public void setObject(int type, Object value) throws SQLException {
		this.cached = false;
		this.cachedValues = null;
		if (value == null) {
			this.isNull = true;
			return;
		}
		if (value instanceof Number)
			putNumber((Number) value);
		else if (value instanceof Boolean)
			putNumber(Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0));
		else
			try {
				putNumber(parseNumber((String) value));
			} catch (NumberFormatException localNumberFormatException) {
				throw invalidConversion(null);
			}
		this.isNull = false;
	}

	public Object getObject() throws SQLException {
		if (this.isNull)
			return null;
		return getNumber();
	}

	public String getString(int maxLength, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		return String.valueOf(getNumber());
	}

	public boolean getBoolean(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return false;
		return getNumber().doubleValue() != 0;
	}

	public float getFloat(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0F;
		return getNumber().floatValue();
	}

	public double getDouble(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return 0.0D;
		return getNumber().doubleValue();
	}

	public BigDecimal getBigDecimal(BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		if (integral())
			return BigDecimal.valueOf(getNumber().longValue());
		try {
			return new BigDecimal(String.valueOf(getNumber()));
		} catch (NumberFormatException localNumberFormatException) {
			throw invalidConversion(paramBaseExceptions);
		}
	}

	/** Spool form: a null flag, then the value as a long (integral) or the double bits, in two ints. */
	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		paramFrontEndOutput.writeBoolean(this.isNull);
		if (!this.isNull) {
			long l = integral() ? getNumber().longValue() : Double.doubleToLongBits(getNumber().doubleValue());
			paramFrontEndOutput.writeInt((int) (l >>> 32));
			paramFrontEndOutput.writeInt((int) l);
		}
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		this.isNull = paramFrontEndInput.readBoolean();
		if (!this.isNull) {
			long l = paramFrontEndInput.readInt();
			l = (l << 32) | (paramFrontEndInput.readInt() & 0xffffffffL);
			if (integral())
				putNumber(Long.valueOf(l));
			else
				putNumber(Double.valueOf(Double.longBitsToDouble(l)));
		}
		this.cached = false;
		this.cachedValues = null;
	}
}
