/*
 * A result set with zero rows. Reading a column always throws, every positioned fetch answers
 * false, and the type reported is scroll-insensitive.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;

/**
 * A result with no rows.
 */
public class EmptyResultSet extends ResultSetOptions
{
	public EmptyResultSet() {
		// totalRows is inherited from ResultSetOptions.
		totalRows = 0;
	}

	@Override
	public BaseData getData(int column, int accessIntent) throws SQLException {
		// If no exceptions object has been set, a plain SQLException is thrown instead of the
		// driver's coded error 6025.
		throw exceptions != null ? exceptions.createException(6025) : new SQLException("No current row");
	}

	@Override
	public boolean fetchAtPosition(int index) throws SQLException {
		return false;
	}

	@Override
	public int getScrollType() {
		return java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE;
	}
}
