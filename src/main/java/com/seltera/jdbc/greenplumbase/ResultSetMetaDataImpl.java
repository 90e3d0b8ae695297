/*
 * Answers JDBC column-metadata queries from a list of column descriptions that initialize builds
 * from an array, a List or a StatementOptions. Every method taking a column number goes through
 * column(), which checks the 1-based number and reads the matching 0-based list entry. The
 * no-argument constructor leaves the list unset, so initialize must run before any query. String
 * properties pass through text(), so a missing value comes back as an empty string rather than
 * null.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

/**
 * ResultSetMetaData over the column descriptions of a result (a BaseColumn[] or a List of them).
 */
public class ResultSetMetaDataImpl implements ResultSetMetaData
{
	private List<?>				columns;
	private BaseExceptions		exceptions;

	public ResultSetMetaDataImpl() {
	}

	public ResultSetMetaDataImpl(Object columns, BaseExceptions exceptions) {
		initialize(columns, exceptions);
	}

	public void initialize(Object columns, BaseExceptions exceptions) {
		// Any other input, null included, becomes an empty list, so getColumnCount returns 0 and
		// every column number fails the range check.
		if( columns instanceof Object[] )
			this.columns = Arrays.asList((Object[]) columns);
		else if( columns instanceof List )
			this.columns = (List<?>) columns;
		else if( columns instanceof StatementOptions )
			this.columns = ((StatementOptions) columns).columns;
		else
			this.columns = Arrays.asList();
		this.exceptions = exceptions;
	}

	private BaseColumn column(int column) throws SQLException {
		// JDBC numbers columns from 1: with 3 columns, 0 and 4 raise error 6302 carrying the
		// number as text, while 3 reads get(2). The cast assumes every entry is a BaseColumn.
		if( column < 1 || column > columns.size() )
			throw exceptions.createException(6302, new String[] { String.valueOf(column) });
		return (BaseColumn) columns.get(column - 1);
	}

	private static String text(String s) {
		return (s == null) ? "" : s;
	}

	@Override public int getColumnCount() throws SQLException { return columns.size(); }
	@Override public boolean isAutoIncrement(int column) throws SQLException { return column(column).autoIncrement; }
	@Override public boolean isCaseSensitive(int column) throws SQLException { return column(column).caseSensitive; }
	@Override public boolean isSearchable(int column) throws SQLException { return column(column).searchable; }
	@Override
	public boolean isCurrency(int column) throws SQLException {
		// The lookup runs only so that a bad column number still throws; currency is never
		// reported.
		column(column);
		return false;
	}

	@Override public int isNullable(int column) throws SQLException { return column(column).nullable; }
	@Override
	public boolean isSigned(int column) throws SQLException {
		BaseColumn c = column(column);
		// A non-numeric type still counts as signed when the column description sets its own
		// signed flag.
		return isSignedType(c.type) || c.signed;
	}

	/** True for the numeric java.sql.Types codes (ParameterMetaDataImpl uses it too). */
	static boolean isSignedType(int type) {
		switch( type ) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	@Override public int getColumnDisplaySize(int column) throws SQLException { return column(column).displaySize; }
	@Override
	public String getColumnLabel(int column) throws SQLException {
		BaseColumn c = column(column);
		// The label falls back to the name when it is null or empty, and getColumnName does the
		// reverse, so each returns "" only when both are empty.
		return (c.label != null && c.label.length() > 0) ? c.label : text(c.name);
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		BaseColumn c = column(column);
		return (c.name != null && c.name.length() > 0) ? c.name : text(c.label);
	}

	@Override public String getSchemaName(int column) throws SQLException { return text(column(column).schemaName); }
	@Override public int getPrecision(int column) throws SQLException { return column(column).precision; }
	@Override public int getScale(int column) throws SQLException { return column(column).scale; }
	@Override public String getTableName(int column) throws SQLException { return text(column(column).tableName); }
	@Override public String getCatalogName(int column) throws SQLException { return text(column(column).catalogName); }
	@Override public int getColumnType(int column) throws SQLException { return column(column).type; }
	@Override public String getColumnTypeName(int column) throws SQLException { return text(column(column).typeName); }
	@Override public boolean isReadOnly(int column) throws SQLException { return !column(column).updatable; }
	@Override public boolean isWritable(int column) throws SQLException { return column(column).updatable; }
	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		// As in isCurrency, the call only validates the number; the result is always false.
		column(column);
		return false;
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		return classNameOf(column(column).type);
	}

	/** The Java class name for a java.sql.Types code (ParameterMetaDataImpl uses it too). */
	static String classNameOf(int type) {
		switch( type ) {
		case Types.BIT:
		case Types.BOOLEAN:
			return "java.lang.Boolean";
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return "java.lang.Integer";
		case Types.BIGINT:
			return "java.lang.Long";
		case Types.REAL:
			return "java.lang.Float";
		case Types.FLOAT:
		case Types.DOUBLE:
			return "java.lang.Double";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "java.math.BigDecimal";
		case Types.DATE:
			return "java.sql.Date";
		case Types.TIME:
			return "java.sql.Time";
		case Types.TIMESTAMP:
			return "java.sql.Timestamp";
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			// "[B" is the JVM class name of byte[].
			return "[B";
		case Types.BLOB:
			return "java.sql.Blob";
		case Types.CLOB:
		case Types.SQLXML:
			return "java.sql.Clob";
		// Any code not listed above, such as VARCHAR, maps to String.
		default:
			return "java.lang.String";
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Succeeds only when this object already implements iface; otherwise, or on null, error
		// 6307 names the requested type, with "null" for a null argument.
		if( iface != null && iface.isInstance(this) )
			return (T) this;
		throw exceptions.createException(6307, new String[] { (iface == null) ? "null" : iface.getName() });
	}

	@Override public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface != null && iface.isInstance(this); }
}
