package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

/**
 * A holder for one short value: a binary column value (subclass) or a standalone value.
 * The conversions are in BaseNumberData.
 */
public class BaseShortValue extends BaseNumberData {
	public short shortValue;

	public BaseShortValue(BaseConnection paramBaseConnection, int type) {
		super(paramBaseConnection, type);
	}

	protected Number getNumber() {
		return Short.valueOf(this.shortValue);
	}

	protected void putNumber(Number paramNumber) {
		this.shortValue = paramNumber.shortValue();
	}

	protected Number parseNumber(String paramString) {
		return Short.valueOf(paramString.trim());
	}

	protected Number readNumber(BaseData paramBaseData, BaseExceptions paramBaseExceptions) throws SQLException {
		return Short.valueOf(paramBaseData.getShort(paramBaseExceptions));
	}
}
