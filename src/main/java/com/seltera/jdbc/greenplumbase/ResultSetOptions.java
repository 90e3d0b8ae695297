package com.seltera.jdbc.greenplumbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * The driver-specific side of a result set: ResultSetBase asks it for rows (fetchAtPosition) and
 * column values (getData).
 */
public abstract class ResultSetOptions
{
	// 0 streaming, 1 disposition (metadata)
	public int					type;
	// Column descriptions and the metadata request kind
	public StatementOptions		options;
	public ConnectionCore		connection;
	public BaseExceptions		exceptions;
	// Row positions for results that know their rows (1-based; 0 = before the first row)
	public int					currentRow;
	public int					totalRows = -1;

	/**
	 * Returns the value of a column (1-based) of the current row.
	 */
	public abstract BaseData getData(int column, int accessIntent) throws SQLException;

	/**
	 * Moves to the given row (1-based). Results that know their rows position directly; streaming
	 * results fetch the next row and ignore the index. Returns false past the last row.
	 */
	public boolean fetchAtPosition(int index) throws SQLException {
		if( index < 1 || index > totalRows ) {
			currentRow = (index < 1) ? 0 : totalRows + 1;
			return false;
		}
		currentRow = index;
		return true;
	}

	public int getColumnAccess() {
		return 2;
	}

	public void reset() {
		currentRow = 0;
	}

	public void close() throws SQLException {
	}

	public void closeForFailover() throws SQLException {
	}

	public BaseData readBlob(RandomAccessFile file) throws SQLException, IOException {
		return null;
	}

	public BaseData readClob(RandomAccessFile file) throws SQLException, IOException {
		return null;
	}

	public void writeBlob(RandomAccessFile file, BaseData blob) throws SQLException, IOException {
	}

	public void writeClob(RandomAccessFile file, BaseData clob) throws SQLException, IOException {
	}

	public void setFetchSize(int fetchSize) {
	}

	protected boolean setupForNextResultSetInMultipleResult(int existingAccessIntent) throws SQLException {
		return false;
	}

	/**
	 * The scrolling this result supports by itself: TYPE_FORWARD_ONLY unless overridden.
	 */
	public int getScrollType() {
		return java.sql.ResultSet.TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() {
		return java.sql.ResultSet.CONCUR_READ_ONLY;
	}
}
