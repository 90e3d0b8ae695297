package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

public class ArrayResultSet extends ResultSetOptions {
	private static String footprint = "$Revision: #1 $";

	public ArrayResultSet(Object[] paramArrayOfObject, int paramInt, ConnectionCore paramJdbc2Connection) {
		this.rows = paramArrayOfObject;
		this.rowCount = paramInt;
		this.currentRow = 0;
		this.totalRows = this.rows.length;
		this.connection = paramJdbc2Connection;
	}

	public int getColumnAccess() {
		return 2;
	}

	public BaseData getData(int paramInt1, int paramInt2) throws SQLException {
		return ((BaseData[]) this.rows[(this.currentRow - 1)])[paramInt1 - 1];
	}

	public int getScrollType() {
		return (short) 1004;
	}

	public int getConcurrency() {
		return (short) 1007;
	}

	private Object[] rows;
	private int rowCount;
}
