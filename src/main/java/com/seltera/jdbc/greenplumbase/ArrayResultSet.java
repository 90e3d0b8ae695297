/*
 * Serves rows already held in memory as a read-only, scroll-insensitive result set. Each element
 * of rows is a BaseData array for one row. getData indexes it by the 1-based current row and
 * 1-based column, and currentRow starts at 0, before the first row.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

public class ArrayResultSet extends ResultSetOptions {
	private static String footprint = "$Revision: #1 $";

	public ArrayResultSet(Object[] rows, int rowCount, ConnectionCore connection) {
		this.rows = rows;
		this.rowCount = rowCount;
		this.currentRow = 0;
		this.totalRows = this.rows.length;
		this.connection = connection;
	}

	public int getColumnAccess() {
		return 2;
	}

	public BaseData getData(int column, int accessIntent) throws SQLException {
		return ((BaseData[]) this.rows[(this.currentRow - 1)])[column - 1];
	}

	public int getScrollType() {
		return java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	public int getConcurrency() {
		return java.sql.ResultSet.CONCUR_READ_ONLY;
	}

	private Object[] rows;
	private int rowCount;
}
