package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

/**
 * A holder for one double value: a binary column value (subclass) or a standalone value.
 * The conversions are in BaseNumberData.
 */
public class DoubleData extends BaseNumberData {
	public double doubleValue;

	public DoubleData(BaseConnection paramBaseConnection, int type) {
		super(paramBaseConnection, type);
	}

	protected Number getNumber() {
		return Double.valueOf(this.doubleValue);
	}

	protected void putNumber(Number paramNumber) {
		this.doubleValue = paramNumber.doubleValue();
	}

	protected Number parseNumber(String paramString) {
		return Double.valueOf(parseDouble(paramString));
	}

	protected Number readNumber(BaseData paramBaseData, BaseExceptions paramBaseExceptions) throws SQLException {
		return Double.valueOf(paramBaseData.getDouble(paramBaseExceptions));
	}
}
