package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

/**
 * A holder for one int value: a binary column value (subclass) or a standalone value.
 * The conversions are in BaseNumberData.
 */
public class BaseIntegerValue extends BaseNumberData {
	public int intValue;

	public BaseIntegerValue(BaseConnection paramBaseConnection, int type) {
		super(paramBaseConnection, type);
	}

	protected Number getNumber() {
		return Integer.valueOf(this.intValue);
	}

	protected void putNumber(Number paramNumber) {
		this.intValue = paramNumber.intValue();
	}

	protected Number parseNumber(String paramString) {
		return Integer.valueOf(paramString.trim());
	}

	protected Number readNumber(BaseData paramBaseData, BaseExceptions paramBaseExceptions) throws SQLException {
		return Integer.valueOf(paramBaseData.getInteger(paramBaseExceptions));
	}
}
