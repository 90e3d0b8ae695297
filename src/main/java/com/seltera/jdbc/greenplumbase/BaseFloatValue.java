package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

/**
 * A holder for one float value: a binary column value (subclass) or a standalone value.
 * The conversions are in BaseNumberData.
 */
public class BaseFloatValue extends BaseNumberData {
	public float floatValue;

	public BaseFloatValue(BaseConnection paramBaseConnection, int type) {
		super(paramBaseConnection, type);
	}

	protected Number getNumber() {
		return Float.valueOf(this.floatValue);
	}

	protected void putNumber(Number paramNumber) {
		this.floatValue = paramNumber.floatValue();
	}

	protected Number parseNumber(String paramString) {
		return Float.valueOf(paramString.trim());
	}

	protected Number readNumber(BaseData paramBaseData, BaseExceptions paramBaseExceptions) throws SQLException {
		return Float.valueOf(paramBaseData.getFloat(paramBaseExceptions));
	}
}
