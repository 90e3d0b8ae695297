/*
 * Presents a ResultSetOptions row source as a read-only JDBC ResultSet. Forward-only results walk
 * the source one position at a time, tracking the row number, an end flag and a first row read
 * ahead by isBeforeFirst. Scrollable results copy each row into a list when they first reach it;
 * every move works against that list and reads further rows only as far as the move needs.
 * getValue finds the current row's holder and records wasNull, and the typed getters convert that
 * holder through BaseData. Label getters go through a case-insensitive label map, and all update
 * and insert methods throw SQLFeatureNotSupportedException.
 */
package com.seltera.jdbc.greenplumbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JDBC result set over a ResultSetOptions. Forward-only results read straight from the
 * ResultSetOptions; scroll-insensitive results keep copies of the rows read so far, because a
 * streaming ResultSetOptions overwrites its values on every fetch. Read-only.
 */
public class ResultSetBase implements ResultSet
{
	protected StatementBase			statement;
	/**
	 * Column descriptions used for counts, lookups and conversions; initialize falls back to the
	 * source's own options, then to an empty set.
	 */
	protected StatementOptions		statementOptions;
	protected ResultSetOptions		resultSetOptions;
	protected BaseConnection		connection;
	protected BaseExceptions		exceptions;

	private int						resultSetType;
	private boolean					closed;
	private boolean					wasNull;
	/**
	 * The statement's fetch size at creation, changed by setFetchSize; positive values are passed
	 * on to the source.
	 */
	private int						fetchSize;
	private int						fetchDirection = ResultSet.FETCH_FORWARD;
	/**
	 * Row cap taken from the statement; fetchNext applies it only when positive, so 0 means no
	 * cap.
	 */
	private int						maxRows;
	/**
	 * Size cap for character and binary columns only; see maxLength.
	 */
	private int						maxFieldSize;
	private SQLWarning				warnings;

	// current row (1-based); 0 before the first row
	private int						row;
	// forward-only: the rows have ended
	private boolean					endOfRows;
	// forward-only: the first row was read ahead by isBeforeFirst
	private boolean					firstRowRead;
	// scroll-insensitive: copies of the rows read so far
	private List<BaseData[]>		rows;
	/**
	 * Scroll-insensitive: the source reported its end, so no further fetches are tried.
	 */
	private boolean					allRowsRead;

	/**
	 * Maps each lower-cased column label to its 1-based index; built on the first findColumn call.
	 */
	private Map<String, Integer>	labels;
	/**
	 * Built on the first getMetaData call and reused after that.
	 */
	private ResultSetMetaData		metaData;

	public ResultSetBase() {
	}

	public ResultSetBase(StatementBase statement, StatementOptions statementOptions,
			ResultSetOptions resultSetOptions) throws SQLException {
		initialize(statement, statementOptions, resultSetOptions);
	}

	public void initialize(StatementBase statement, StatementOptions statementOptions,
			ResultSetOptions resultSetOptions) throws SQLException {
		this.statement = statement;
		this.resultSetOptions = resultSetOptions;
		// The given options win, then the source's own options, then an empty set. The source's
		// options are filled in only when missing.
		if( statementOptions == null )
			statementOptions = resultSetOptions.options;
		if( statementOptions == null )
			statementOptions = new StatementOptions();
		this.statementOptions = statementOptions;
		if( resultSetOptions.options == null )
			resultSetOptions.options = statementOptions;

		// The connection comes from the statement, or else from the source's connection. The
		// source's connection and exceptions are then filled in when they are null, so later
		// fetches have them.
		if( statement != null )
			connection = statement.connection;
		else if( resultSetOptions.connection != null )
			connection = resultSetOptions.connection.baseConnection;
		if( resultSetOptions.connection == null && connection != null )
			resultSetOptions.connection = connection.implConnection;
		if( connection != null )
			exceptions = connection.getExceptions();
		else
			exceptions = resultSetOptions.exceptions;
		if( resultSetOptions.exceptions == null )
			resultSetOptions.exceptions = exceptions;

		int requested;
		// Statement settings are copied once here; later changes on the statement do not reach
		// this result set.
		if( statement != null ) {
			requested = statement.getResultSetType();
			maxRows = statement.getMaxRows();
			maxFieldSize = statement.getMaxFieldSize();
			fetchSize = statement.getFetchSize();
			if( fetchSize > 0 )
				resultSetOptions.setFetchSize(fetchSize);
		}
		else
			requested = resultSetOptions.getScrollType();
		// Only insensitive scrolling is offered; a sensitive request is served insensitively.
		resultSetType = (requested == ResultSet.TYPE_FORWARD_ONLY)
				? ResultSet.TYPE_FORWARD_ONLY : ResultSet.TYPE_SCROLL_INSENSITIVE;
		// Only scrollable results get a row cache, so rows == null marks forward-only results
		// throughout the class.
		if( resultSetType != ResultSet.TYPE_FORWARD_ONLY )
			rows = new ArrayList<BaseData[]>();
	}

	// ------------------------------------------------------------------------------------------
	// helpers

	private SQLException error(int code) {
		return exceptions.createException(code);
	}

	private SQLException error(int code, String arg) {
		return exceptions.createException(code, new String[] { arg });
	}

	private SQLFeatureNotSupportedException notSupported(String what) {
		return new SQLFeatureNotSupportedException(what + " is not supported", "0A000");
	}

	protected void checkClosed() throws SQLException {
		if( closed )
			throw error(6300);
	}

	private void checkScrollable() throws SQLException {
		checkClosed();
		// Moves other than next, and isLast, need the cached row list, so forward-only results
		// raise 6304 here.
		if( resultSetType == ResultSet.TYPE_FORWARD_ONLY )
			throw error(6304);
	}

	private int columnCount() {
		return statementOptions.getColumnCount();
	}

	/**
	 * Reads the next row of the ResultSetOptions, honouring the statement's maxRows.
	 */
	private boolean fetchNext(int position) throws SQLException {
		// A positive maxRows stops reading past that row without asking the source; with maxRows
		// 5, position 6 reports no row.
		if( maxRows > 0 && position > maxRows )
			return false;
		// Positions are 1-based row numbers; next asks for row + 1.
		return resultSetOptions.fetchAtPosition(position);
	}

	/**
	 * Scrollable results: reads and copies rows until the cache holds count rows or the rows end.
	 */
	private void readRowsUpTo(int count) throws SQLException {
		// Fetches the position after the last cached row until count rows are cached: with 3
		// cached, count 5 fetches positions 4 and 5. Once the end is seen, allRowsRead stops every
		// later attempt.
		while( !allRowsRead && rows.size() < count ) {
			if( !fetchNext(rows.size() + 1) ) {
				allRowsRead = true;
				break;
			}
			int n = columnCount();
			BaseData[] copy = new BaseData[n];
			for(int c = 1; c <= n; c++) {
				BaseData value = resultSetOptions.getData(c, 1);
				// Each value is copied because the source reuses its holders on the next fetch; a
				// null holder stays null.
				copy[c - 1] = (value == null) ? null : value.createValueCopy();
			}
			rows.add(copy);
		}
	}

	private void readAllRows() throws SQLException {
		// Integer.MAX_VALUE makes the loop stop only at the end of the rows.
		readRowsUpTo(Integer.MAX_VALUE);
	}

	private boolean onRow() {
		// Scrollable results are on a row when row is within 1..cached count; forward-only results
		// are on a row from row 1 until the end flag is set.
		if( rows != null )
			return row >= 1 && row <= rows.size();
		return row >= 1 && !endOfRows;
	}

	/**
	 * Returns the value of a column of the current row and records whether it is SQL NULL.
	 */
	protected BaseData getValue(int column) throws SQLException {
		checkClosed();
		// Both checks run before wasNull changes, so a failed call leaves the previous wasNull in
		// place.
		if( column < 1 || column > columnCount() )
			throw error(6302, String.valueOf(column));
		if( !onRow() )
			throw error(6301);
		BaseData value;
		if( rows != null )
			value = rows.get(row - 1)[column - 1];
		else
			value = resultSetOptions.getData(column, 1);
		// The getters that call this read wasNull right after it to choose their NULL answer, so
		// it must run before any conversion.
		wasNull = (value == null) || value.isNull();
		return value;
	}

	private BaseColumn column(int column) {
		return statementOptions.getColumn(column);
	}

	/**
	 * The maxFieldSize limit, for character and binary columns only; -1 is no limit.
	 */
	private int maxLength(int column) {
		// Other column types get -1 even when a limit is set; maxFieldSize 100 caps a VARCHAR
		// column but not a NUMERIC one.
		if( maxFieldSize <= 0 )
			return -1;
		switch( column(column).type ) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return maxFieldSize;
		default:
			return -1;
		}
	}

	// ------------------------------------------------------------------------------------------
	// moving

	@Override
	public boolean next() throws SQLException {
		checkClosed();
		// Once past the cache (after last), the cursor stays there. Otherwise one more row is
		// cached and the cursor steps onto it: on row 3 of 3 rows the read finds the end, row
		// becomes 4 and false is returned.
		if( rows != null ) {
			if( row > rows.size() )
				return false;
			readRowsUpTo(row + 1);
			row++;
			return row <= rows.size();
		}
		if( endOfRows )
			return false;
		// A row already read ahead by isBeforeFirst is taken without another fetch.
		if( firstRowRead ) {
			firstRowRead = false;
			row = 1;
			return true;
		}
		if( fetchNext(row + 1) ) {
			row++;
			return true;
		}
		// The end is remembered, so later calls return false without asking the source again.
		endOfRows = true;
		return false;
	}

	@Override
	public void close() throws SQLException {
		// A second close does nothing.
		if( closed )
			return;
		closed = true;
		// The source is closed first; finally still frees cached long values and tells the
		// statement even when that close throws.
		try {
			resultSetOptions.close();
		}
		finally {
			if( rows != null ) {
				// Cached holders that are LongDataCloseable release their long data, and then the
				// cache is dropped.
				for(BaseData[] r : rows)
					for(BaseData v : r)
						if( v instanceof LongDataCloseable )
							((LongDataCloseable) v).closeLongData();
				rows = null;
			}
			if( statement != null )
				statement.resultSetClosed(this);
		}
	}

	@Override public boolean isClosed() throws SQLException { return closed; }
	@Override
	public boolean wasNull() throws SQLException {
		checkClosed();
		return wasNull;
	}

	@Override
	public boolean absolute(int target) throws SQLException {
		checkScrollable();
		// A target beyond the rows leaves the cursor after last, at rows + 1: absolute(7) on 5
		// rows puts row at 6 and returns false.
		if( target > 0 ) {
			readRowsUpTo(target);
			if( target <= rows.size() ) {
				row = target;
				return true;
			}
			row = rows.size() + 1;
			return false;
		}
		// Negative targets count from the end, so every row is read first. On 10 rows, -1 gives 10
		// and -10 gives 1, while -11 (index 0) and absolute(0) both leave the cursor before the
		// first row.
		if( target < 0 ) {
			readAllRows();
			int index = rows.size() + 1 + target;
			if( index >= 1 ) {
				row = index;
				return true;
			}
		}
		row = 0;
		return false;
	}

	@Override
	public boolean relative(int count) throws SQLException {
		checkScrollable();
		// The sum is resolved as absolute would resolve it, except that zero or below means before
		// first: row 3 moved by -5 returns false on row 0.
		int target = row + count;
		if( target <= 0 ) {
			row = 0;
			return false;
		}
		return absolute(target);
	}

	@Override
	public boolean previous() throws SQLException {
		checkScrollable();
		// From row 1 or from before first, the cursor goes before first.
		if( row <= 1 ) {
			row = 0;
			return false;
		}
		row--;
		// After the decrement, a row still past the cache is clamped to the last cached row.
		if( row > rows.size() )
			row = rows.size();
		return row >= 1;
	}

	@Override public boolean first() throws SQLException { return absolute(1); }
	/**
	 * last is absolute(-1), so it reads every remaining row.
	 */
	@Override public boolean last() throws SQLException { return absolute(-1); }
	@Override
	public void beforeFirst() throws SQLException {
		checkScrollable();
		// No reading is needed, because row 0 is before first.
		row = 0;
	}

	@Override
	public void afterLast() throws SQLException {
		checkScrollable();
		// All rows are read so that after last can be placed at rows + 1.
		readAllRows();
		row = rows.size() + 1;
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		checkClosed();
		if( rows != null ) {
			// Reading one row lets an empty result answer false.
			readRowsUpTo(1);
			return row == 0 && rows.size() > 0;
		}
		// Forward-only: the first row is read ahead to learn whether there is one.
		if( row == 0 && !endOfRows && !firstRowRead ) {
			if( fetchNext(1) )
				firstRowRead = true;
			else
				endOfRows = true;
		}
		// True only while a read-ahead row is waiting, that is, a first row exists and next has
		// not been called yet.
		return row == 0 && firstRowRead;
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		checkClosed();
		// Only cached rows count, and an empty result never reports after last.
		if( rows != null )
			return row > 0 && row > rows.size() && rows.size() > 0;
		// Forward-only results report after last only when rows were read and next has since hit
		// the end; an empty result stays at row 0 and answers false.
		return endOfRows && row > 0;
	}

	@Override
	public boolean isFirst() throws SQLException {
		checkClosed();
		// onRow keeps before-first positions, and forward-only results that have ended, from
		// counting as the first row.
		return row == 1 && onRow();
	}

	@Override
	public boolean isLast() throws SQLException {
		// Forward-only results raise 6304 here through checkScrollable.
		checkScrollable();
		if( row < 1 )
			return false;
		// Reading one row past the current one shows whether another exists: on row 3, if no
		// fourth row arrives, the cache stays at 3 and true is returned.
		readRowsUpTo(row + 1);
		return row == rows.size();
	}

	@Override
	public int getRow() throws SQLException {
		checkClosed();
		// Gives 0 before the first row and after the last.
		return onRow() ? row : 0;
	}

	@Override
	public int getType() throws SQLException {
		checkClosed();
		return resultSetType;
	}

	@Override
	public int getConcurrency() throws SQLException {
		checkClosed();
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		checkClosed();
		// Only the three JDBC directions are accepted (6306 otherwise), and forward-only results
		// accept only FETCH_FORWARD (6304).
		if( direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
				&& direction != ResultSet.FETCH_UNKNOWN )
			throw error(6306, String.valueOf(direction));
		if( direction != ResultSet.FETCH_FORWARD && resultSetType == ResultSet.TYPE_FORWARD_ONLY )
			throw error(6304);
		fetchDirection = direction;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		checkClosed();
		return fetchDirection;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		checkClosed();
		// Negative sizes raise 6306; 0 is passed on to the source like any other size.
		if( rows < 0 )
			throw error(6306, String.valueOf(rows));
		fetchSize = rows;
		// Forwarded so that the source's following fetches use the new size.
		resultSetOptions.setFetchSize(rows);
	}

	@Override
	public int getFetchSize() throws SQLException {
		checkClosed();
		return fetchSize;
	}

	@Override
	public Statement getStatement() throws SQLException {
		checkClosed();
		return statement;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		checkClosed();
		return warnings;
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkClosed();
		warnings = null;
	}

	@Override public String getCursorName() throws SQLException { throw notSupported("getCursorName"); }
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		checkClosed();
		if( metaData == null )
			metaData = new ResultSetMetaDataImpl(statementOptions.columns, exceptions);
		return metaData;
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		checkClosed();
		if( labels == null ) {
			labels = new HashMap<String, Integer>();
			// Columns are entered from last to first, so when two labels match case-insensitively
			// the lower index wins. A non-empty label is preferred over the column name, and
			// columns with neither are left out.
			for(int c = columnCount(); c >= 1; c--) {
				BaseColumn col = column(c);
				String name = (col.label != null && col.label.length() > 0) ? col.label : col.name;
				if( name != null )
					labels.put(name.toLowerCase(), c);
			}
		}
		// A null or unknown label raises 6303 naming it.
		Integer index = (columnLabel == null) ? null : labels.get(columnLabel.toLowerCase());
		if( index == null )
			throw error(6303, columnLabel);
		return index;
	}

	@Override
	public int getHoldability() throws SQLException {
		checkClosed();
		// Without a statement the result reports HOLD_CURSORS_OVER_COMMIT.
		return (statement != null) ? statement.getResultSetHoldability()
				: ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	// ------------------------------------------------------------------------------------------
	// getters by index

	@Override public String getString(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getString(maxLength(columnIndex), exceptions); }
	/**
	 * Primitive getters answer 0 or false for SQL NULL; callers tell a real zero apart through
	 * wasNull.
	 */
	@Override public boolean getBoolean(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? false : v.getBoolean(exceptions); }
	@Override public byte getByte(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? 0 : v.getByte(exceptions); }
	@Override public short getShort(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? 0 : v.getShort(exceptions); }
	@Override public int getInt(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? 0 : v.getInteger(exceptions); }
	@Override public long getLong(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? 0 : v.getLong(exceptions); }
	@Override public float getFloat(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? 0 : v.getFloat(exceptions); }
	@Override public double getDouble(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? 0 : v.getDouble(exceptions); }
	@Override public BigDecimal getBigDecimal(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getBigDecimal(exceptions); }
	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		BigDecimal d = getBigDecimal(columnIndex);
		// Rounded HALF_UP, so 1.25 at scale 1 gives 1.3.
		return (d == null) ? null : d.setScale(scale, RoundingMode.HALF_UP);
	}

	@Override public byte[] getBytes(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getBytes(maxLength(columnIndex), exceptions); }
	@Override public Date getDate(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getDate(-1, exceptions); }
	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// A null calendar reads the value as the plain getter does.
		if( cal == null )
			return getDate(columnIndex);
		BaseData v = getValue(columnIndex);
		return wasNull ? null : v.getDate(-1, cal, exceptions);
	}

	@Override public Time getTime(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getTime(-1, exceptions); }
	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		if( cal == null )
			return getTime(columnIndex);
		BaseData v = getValue(columnIndex);
		return wasNull ? null : v.getTime(-1, cal, exceptions);
	}

	@Override public Timestamp getTimestamp(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getTimestampValue(exceptions); }
	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		if( cal == null )
			return getTimestamp(columnIndex);
		BaseData v = getValue(columnIndex);
		return wasNull ? null : v.getTimestampValue(cal, exceptions);
	}

	@Override public InputStream getAsciiStream(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getASCIIStream(maxLength(columnIndex), connection, exceptions, false); }
	@Override @Deprecated public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw notSupported("getUnicodeStream"); }
	@Override public InputStream getBinaryStream(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getBinaryStream(maxLength(columnIndex), connection, exceptions, false); }
	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		BaseData v = getValue(columnIndex);
		return wasNull ? null
				: v.getCharacterStreamReader(maxLength(columnIndex), connection, exceptions, false);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		BaseData v = getValue(columnIndex);
		if( wasNull )
			return null;
		BaseColumn col = column(columnIndex);
		// Conversion follows the column's declared type and scale, with the maxFieldSize cap for
		// character and binary columns.
		return v.getObject(col.type, maxLength(columnIndex), col.scale, connection, exceptions);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// Only a null or empty map is accepted, since no custom type mapping is done.
		if( map == null || map.isEmpty() )
			return getObject(columnIndex);
		throw notSupported("getObject with a type map");
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		if( type == null )
			throw error(6306, "null");
		// Each known class routes to its typed getter. For the wrapper classes that getter returns
		// 0 or false on NULL, and the final wasNull check turns that into null: Integer.class on a
		// NULL column gives null, not 0.
		Object result;
		if( type == String.class ) result = getString(columnIndex);
		else if( type == Integer.class ) result = getInt(columnIndex);
		else if( type == Long.class ) result = getLong(columnIndex);
		else if( type == Short.class ) result = getShort(columnIndex);
		else if( type == Byte.class ) result = getByte(columnIndex);
		else if( type == Double.class ) result = getDouble(columnIndex);
		else if( type == Float.class ) result = getFloat(columnIndex);
		else if( type == Boolean.class ) result = getBoolean(columnIndex);
		else if( type == BigDecimal.class ) result = getBigDecimal(columnIndex);
		else if( type == java.math.BigInteger.class ) {
			BigDecimal d = getBigDecimal(columnIndex);
			result = (d == null) ? null : d.toBigInteger();
		}
		else if( type == Date.class ) result = getDate(columnIndex);
		else if( type == Time.class ) result = getTime(columnIndex);
		else if( type == Timestamp.class || type == java.util.Date.class ) result = getTimestamp(columnIndex);
		else if( type == java.time.LocalDate.class ) {
			Date d = getDate(columnIndex);
			result = (d == null) ? null : d.toLocalDate();
		}
		else if( type == java.time.LocalTime.class ) {
			Time t = getTime(columnIndex);
			result = (t == null) ? null : t.toLocalTime();
		}
		else if( type == java.time.LocalDateTime.class ) {
			Timestamp t = getTimestamp(columnIndex);
			result = (t == null) ? null : t.toLocalDateTime();
		}
		else if( type == byte[].class ) result = getBytes(columnIndex);
		else if( type == Clob.class ) result = getClob(columnIndex);
		else if( type == Blob.class ) result = getBlob(columnIndex);
		else if( type == Reader.class ) result = getCharacterStream(columnIndex);
		else if( type == InputStream.class ) result = getBinaryStream(columnIndex);
		else {
			// Any other class gets getObject's value only when it is already an instance of that
			// class; otherwise 6306 names the class.
			result = getObject(columnIndex);
			if( result != null && !type.isInstance(result) )
				throw error(6306, type.getName());
		}
		return wasNull ? null : (T) result;
	}

	@Override public Clob getClob(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getClob(connection, exceptions); }
	@Override public Blob getBlob(int columnIndex) throws SQLException { BaseData v = getValue(columnIndex); return wasNull ? null : v.getBlob(connection, exceptions); }
	@Override public String getNString(int columnIndex) throws SQLException { return getString(columnIndex); }
	@Override public Reader getNCharacterStream(int columnIndex) throws SQLException { return getCharacterStream(columnIndex); }
	@Override public NClob getNClob(int columnIndex) throws SQLException { throw notSupported("getNClob"); }
	@Override public SQLXML getSQLXML(int columnIndex) throws SQLException { throw notSupported("getSQLXML"); }
	@Override public URL getURL(int columnIndex) throws SQLException { throw notSupported("getURL"); }
	@Override public Ref getRef(int columnIndex) throws SQLException { throw notSupported("getRef"); }
	@Override public Array getArray(int columnIndex) throws SQLException { throw notSupported("getArray"); }
	@Override public RowId getRowId(int columnIndex) throws SQLException { throw notSupported("getRowId"); }
	// ------------------------------------------------------------------------------------------
	// getters by label

	@Override public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
	/**
	 * Label getters resolve the label through findColumn and then behave as their index forms.
	 */
	@Override public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
	@Override public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
	@Override public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
	@Override public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
	@Override public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
	@Override public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
	@Override public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
	@Override @Deprecated public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { return getBigDecimal(findColumn(columnLabel), scale); }
	@Override public BigDecimal getBigDecimal(String columnLabel) throws SQLException { return getBigDecimal(findColumn(columnLabel)); }
	@Override public byte[] getBytes(String columnLabel) throws SQLException { return getBytes(findColumn(columnLabel)); }
	@Override public Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
	@Override public Date getDate(String columnLabel, Calendar cal) throws SQLException { return getDate(findColumn(columnLabel), cal); }
	@Override public Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
	@Override public Time getTime(String columnLabel, Calendar cal) throws SQLException { return getTime(findColumn(columnLabel), cal); }
	@Override public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
	@Override public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { return getTimestamp(findColumn(columnLabel), cal); }
	@Override public InputStream getAsciiStream(String columnLabel) throws SQLException { return getAsciiStream(findColumn(columnLabel)); }
	@Override @Deprecated public InputStream getUnicodeStream(String columnLabel) throws SQLException { return getUnicodeStream(findColumn(columnLabel)); }
	@Override public InputStream getBinaryStream(String columnLabel) throws SQLException { return getBinaryStream(findColumn(columnLabel)); }
	@Override public Reader getCharacterStream(String columnLabel) throws SQLException { return getCharacterStream(findColumn(columnLabel)); }
	@Override public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }
	@Override public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(columnLabel), map); }
	@Override public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { return getObject(findColumn(columnLabel), type); }
	@Override public Clob getClob(String columnLabel) throws SQLException { return getClob(findColumn(columnLabel)); }
	@Override public Blob getBlob(String columnLabel) throws SQLException { return getBlob(findColumn(columnLabel)); }
	@Override public String getNString(String columnLabel) throws SQLException { return getNString(findColumn(columnLabel)); }
	@Override public Reader getNCharacterStream(String columnLabel) throws SQLException { return getNCharacterStream(findColumn(columnLabel)); }
	@Override public NClob getNClob(String columnLabel) throws SQLException { return getNClob(findColumn(columnLabel)); }
	@Override public SQLXML getSQLXML(String columnLabel) throws SQLException { return getSQLXML(findColumn(columnLabel)); }
	@Override public URL getURL(String columnLabel) throws SQLException { return getURL(findColumn(columnLabel)); }
	@Override public Ref getRef(String columnLabel) throws SQLException { return getRef(findColumn(columnLabel)); }
	@Override public Array getArray(String columnLabel) throws SQLException { return getArray(findColumn(columnLabel)); }
	@Override public RowId getRowId(String columnLabel) throws SQLException { return getRowId(findColumn(columnLabel)); }
	// ------------------------------------------------------------------------------------------
	// updates: the results are read-only

	@Override
	public boolean rowUpdated() throws SQLException {
		// Rows never change, so these report false while the result is open.
		checkClosed();
		return false;
	}

	@Override
	public boolean rowInserted() throws SQLException {
		checkClosed();
		return false;
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		checkClosed();
		return false;
	}

	@Override public void insertRow() throws SQLException { throw notSupported("insertRow"); }
	@Override public void updateRow() throws SQLException { throw notSupported("updateRow"); }
	@Override public void deleteRow() throws SQLException { throw notSupported("deleteRow"); }
	@Override public void refreshRow() throws SQLException { throw notSupported("refreshRow"); }
	@Override public void cancelRowUpdates() throws SQLException { throw notSupported("cancelRowUpdates"); }
	@Override public void moveToInsertRow() throws SQLException { throw notSupported("moveToInsertRow"); }
	@Override public void moveToCurrentRow() throws SQLException { throw notSupported("moveToCurrentRow"); }
	/**
	 * Every update method ends here with SQLFeatureNotSupportedException.
	 */
	private void update() throws SQLException {
		throw notSupported("Updating a result set");
	}

	@Override public void updateNull(int columnIndex) throws SQLException { update(); }
	@Override public void updateBoolean(int columnIndex, boolean x) throws SQLException { update(); }
	@Override public void updateByte(int columnIndex, byte x) throws SQLException { update(); }
	@Override public void updateShort(int columnIndex, short x) throws SQLException { update(); }
	@Override public void updateInt(int columnIndex, int x) throws SQLException { update(); }
	@Override public void updateLong(int columnIndex, long x) throws SQLException { update(); }
	@Override public void updateFloat(int columnIndex, float x) throws SQLException { update(); }
	@Override public void updateDouble(int columnIndex, double x) throws SQLException { update(); }
	@Override public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { update(); }
	@Override public void updateString(int columnIndex, String x) throws SQLException { update(); }
	@Override public void updateBytes(int columnIndex, byte[] x) throws SQLException { update(); }
	@Override public void updateDate(int columnIndex, Date x) throws SQLException { update(); }
	@Override public void updateTime(int columnIndex, Time x) throws SQLException { update(); }
	@Override public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { update(); }
	@Override public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { update(); }
	@Override public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { update(); }
	@Override public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { update(); }
	@Override public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { update(); }
	@Override public void updateObject(int columnIndex, Object x) throws SQLException { update(); }
	@Override public void updateNull(String columnLabel) throws SQLException { update(); }
	@Override public void updateBoolean(String columnLabel, boolean x) throws SQLException { update(); }
	@Override public void updateByte(String columnLabel, byte x) throws SQLException { update(); }
	@Override public void updateShort(String columnLabel, short x) throws SQLException { update(); }
	@Override public void updateInt(String columnLabel, int x) throws SQLException { update(); }
	@Override public void updateLong(String columnLabel, long x) throws SQLException { update(); }
	@Override public void updateFloat(String columnLabel, float x) throws SQLException { update(); }
	@Override public void updateDouble(String columnLabel, double x) throws SQLException { update(); }
	@Override public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { update(); }
	@Override public void updateString(String columnLabel, String x) throws SQLException { update(); }
	@Override public void updateBytes(String columnLabel, byte[] x) throws SQLException { update(); }
	@Override public void updateDate(String columnLabel, Date x) throws SQLException { update(); }
	@Override public void updateTime(String columnLabel, Time x) throws SQLException { update(); }
	@Override public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { update(); }
	@Override public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { update(); }
	@Override public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { update(); }
	@Override public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { update(); }
	@Override public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { update(); }
	@Override public void updateObject(String columnLabel, Object x) throws SQLException { update(); }
	@Override public void updateRef(int columnIndex, Ref x) throws SQLException { update(); }
	@Override public void updateRef(String columnLabel, Ref x) throws SQLException { update(); }
	@Override public void updateBlob(int columnIndex, Blob x) throws SQLException { update(); }
	@Override public void updateBlob(String columnLabel, Blob x) throws SQLException { update(); }
	@Override public void updateClob(int columnIndex, Clob x) throws SQLException { update(); }
	@Override public void updateClob(String columnLabel, Clob x) throws SQLException { update(); }
	@Override public void updateArray(int columnIndex, Array x) throws SQLException { update(); }
	@Override public void updateArray(String columnLabel, Array x) throws SQLException { update(); }
	@Override public void updateRowId(int columnIndex, RowId x) throws SQLException { update(); }
	@Override public void updateRowId(String columnLabel, RowId x) throws SQLException { update(); }
	@Override public void updateNString(int columnIndex, String nString) throws SQLException { update(); }
	@Override public void updateNString(String columnLabel, String nString) throws SQLException { update(); }
	@Override public void updateNClob(int columnIndex, NClob nClob) throws SQLException { update(); }
	@Override public void updateNClob(String columnLabel, NClob nClob) throws SQLException { update(); }
	@Override public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { update(); }
	@Override public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { update(); }
	@Override public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { update(); }
	@Override public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { update(); }
	@Override public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { update(); }
	@Override public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { update(); }
	@Override public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { update(); }
	@Override public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { update(); }
	@Override public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { update(); }
	@Override public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { update(); }
	@Override public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { update(); }
	@Override public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { update(); }
	@Override public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { update(); }
	@Override public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { update(); }
	@Override public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { update(); }
	@Override public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { update(); }
	@Override public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { update(); }
	@Override public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { update(); }
	@Override public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { update(); }
	@Override public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { update(); }
	@Override public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { update(); }
	@Override public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { update(); }
	@Override public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { update(); }
	@Override public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { update(); }
	@Override public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { update(); }
	@Override public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { update(); }
	@Override public void updateClob(int columnIndex, Reader reader) throws SQLException { update(); }
	@Override public void updateClob(String columnLabel, Reader reader) throws SQLException { update(); }
	@Override public void updateNClob(int columnIndex, Reader reader) throws SQLException { update(); }
	@Override public void updateNClob(String columnLabel, Reader reader) throws SQLException { update(); }

	// ------------------------------------------------------------------------------------------

	@Override
	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be unwrapped; any other interface, or null, raises 6307.
		if( iface != null && iface.isInstance(this) )
			return (T) this;
		throw error(6307, (iface == null) ? "null" : iface.getName());
	}

	@Override public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface != null && iface.isInstance(this); }
}
