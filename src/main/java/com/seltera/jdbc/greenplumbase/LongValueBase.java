package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

/**
 * A holder for one long value: a binary column value (subclass) or a standalone value.
 * The conversions are in BaseNumberData.
 */
public class LongValueBase extends BaseNumberData {
	public long longValue;

	public LongValueBase(BaseConnection paramBaseConnection, int type) {
		super(paramBaseConnection, type);
	}

	protected Number getNumber() {
		return Long.valueOf(this.longValue);
	}

	protected void putNumber(Number paramNumber) {
		this.longValue = paramNumber.longValue();
	}

	protected Number parseNumber(String paramString) {
		return Long.valueOf(parseLong(paramString));
	}

	protected Number readNumber(BaseData paramBaseData, BaseExceptions paramBaseExceptions) throws SQLException {
		return Long.valueOf(paramBaseData.getLong(paramBaseExceptions));
	}
}
