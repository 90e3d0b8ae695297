/*
 * Answers JDBC DatabaseMetaData calls using a MetaDataProperties object tied to one
 * BaseConnection. Catalog methods such as getTables build two things: the request arguments, as
 * numbered slots, through values(), and the output column layout through columns(). They then hand
 * a numeric request id to getResultSet, which runs the request through properties and wraps the
 * rows in a ResultSet. getTableTypes and getTypeInfo build their rows in memory instead, and
 * several catalog methods always return an empty result with the standard layout. Scalar answers
 * read properties fields directly, with unset Boolean flags read as false through bool().
 * initialize must have run before any other call.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;

/**
 * java.sql.DatabaseMetaData over the fixed answers and catalog queries of a driver's
 * MetaDataProperties.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Version reported by getDriverVersion as "1.0" and by the major/minor getters; changing
	 * either constant changes all three answers together.
	 */
	static final int DRIVER_MAJOR_VERSION = 1;
	static final int DRIVER_MINOR_VERSION = 0;

	/**
	 * Used for closed checks, for creating fallback statements, as the factory for cell values in
	 * built rows, and for building the unwrap exception.
	 */
	protected BaseConnection connection;
	/**
	 * Supplies every fixed answer and runs the catalog requests; its lastStatement field is also
	 * used as a hand-off channel by getResultSet.
	 */
	protected MetaDataProperties properties;

	/**
	 * Delegates to initialize, so both constructors end up in the same state only once initialize
	 * has run.
	 */
	public BaseDatabaseMetaData(BaseConnection connection, MetaDataProperties properties)
	{
		initialize(connection, properties);
	}

	/**
	 * Leaves connection and properties null; until initialize is called, nearly every method
	 * dereferences a null field and throws NullPointerException.
	 */
	public BaseDatabaseMetaData()
	{
	}

	/**
	 * Besides storing both references, it also links the properties back to the same connection,
	 * so the two sides agree on which connection requests use.
	 */
	public void initialize(BaseConnection connection, MetaDataProperties properties)
	{
		this.connection = connection;
		this.properties = properties;
		// With a null properties argument this line throws NullPointerException, but only after
		// both fields above have already been assigned.
		properties.baseConnection = connection;
	}

	/**
	 * Treats an unset (null) flag as false, so a MetaDataProperties that never assigns, say,
	 * supportsUnion makes supportsUnion() answer false rather than throw on unboxing.
	 */
	private static boolean bool(Boolean b)
	{
		return b != null && b.booleanValue();
	}

	// ---------------------------------------------------------------- result-set requests

	private static final int S = Types.VARCHAR;
	private static final int SH = Types.SMALLINT;
	private static final int I = Types.INTEGER;

	/**
	 * Reads the arguments as alternating name and type pairs: columns("TABLE_CAT", S, "KEY_SEQ",
	 * SH) yields two columns. An odd argument count throws ArrayIndexOutOfBoundsException at i +
	 * 1, and a misplaced value throws ClassCastException. Each call returns a new
	 * StatementOptions, and the label always equals the name.
	 */
	private static StatementOptions columns(Object... nameAndType)
	{
		StatementOptions so = new StatementOptions();
		for (int i = 0; i < nameAndType.length; i += 2)
		{
			BaseColumn c = new BaseColumn();
			c.name = (String) nameAndType[i];
			c.label = c.name;
			c.type = ((Integer) nameAndType[i + 1]).intValue();
			// Precision is the digit count and display size adds one for a sign: a SMALLINT holds
			// up to 5 digits, so it shows in 6 characters, and an INTEGER holds up to 10 digits,
			// so it shows in 11. Any code not listed here takes the varchar name with precision
			// and display size 128.
			switch (c.type)
			{
				case Types.SMALLINT:
					c.typeName = "int2";
					c.precision = 5;
					c.displaySize = 6;
					break;
				case Types.INTEGER:
					c.typeName = "int4";
					c.precision = 10;
					c.displaySize = 11;
					break;
				case Types.BOOLEAN:
					c.typeName = "bool";
					c.precision = 1;
					c.displaySize = 1;
					break;
				default:
					c.typeName = "varchar";
					c.precision = 128;
					c.displaySize = 128;
					break;
			}
			// No layout built here claims a column is nullable or non-null.
			c.nullable = DatabaseMetaData.columnNullableUnknown;
			so.addColumn(c);
		}
		return so;
	}

	/**
	 * Removes exactly one pair of enclosing double quotes, and only when the properties enable it.
	 * "\"Orders\"" becomes Orders and "\"a\"b\"" becomes a"b, since inner quotes are kept. A lone
	 * "\"" is shorter than 2, so it is returned unchanged, as is null.
	 */
	private String unquote(String value)
	{
		if (value != null && properties.stripDoubleQuotesFromValues() && value.length() >= 2
			&& value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"')
			return value.substring(1, value.length() - 1);
		return value;
	}

	/**
	 * Reads the arguments as alternating slot numbers and values. Only String values pass through
	 * unquote; Integer flags, String[] type lists and nulls are stored as given, so getTables'
	 * types array is never unquoted element by element.
	 */
	private RequestValues values(Object... slotAndValue)
	{
		RequestValues values = new RequestValues();
		for (int i = 0; i < slotAndValue.length; i += 2)
		{
			Object value = slotAndValue[i + 1];
			if (value instanceof String)
				value = unquote((String) value);
			values.setValue(((Integer) slotAndValue[i]).intValue(), value);
		}
		return values;
	}

	/**
	 * Runs request id through the driver and wraps its rows in a ResultSet whose columns are those
	 * of so.
	 */
	protected ResultSet getResultSet(int id, RequestValues values, StatementOptions so) throws SQLException
	{
		connection.checkClosed();
		so.kind = id;
		properties.lastStatement = null;
		RequestOptions options = new RequestOptions();
		options.requestId = id;
		ResultSetOptions rso = properties.getImplResultSet(id, values, options, so);
		StatementBase statement = properties.lastStatement;
		properties.lastStatement = null;
		return wrap(statement, so, rso);
	}

	/**
	 * Attaches the converted rows to a statement: the one recorded by the request if any,
	 * otherwise a new statement from the connection.
	 */
	private ResultSet wrap(StatementBase statement, StatementOptions so, ResultSetOptions rso) throws SQLException
	{
		if (statement == null)
			statement = (StatementBase) connection.createStatement();
		ResultSet rs = DriverUtil.classCreator.createResultSet(statement, so, statement.fillIn(rso, so));
		// closeOnCompletion makes the statement close once the returned result set is closed, so
		// callers that close only the result set do not leave the statement open.
		statement.closeOnCompletion();
		return rs;
	}

	/**
	 * Runs the same closed-connection check as the queried methods, so a closed connection fails
	 * the same way whether or not the answer is always empty.
	 */
	private ResultSet emptyResult(StatementOptions so) throws SQLException
	{
		connection.checkClosed();
		return wrap(null, so, new EmptyResultSet());
	}

	/**
	 * Each element of rows is one row as a BaseData array whose cells follow the order of so's
	 * columns; the row count is taken from the array length.
	 */
	private ResultSet rowsResult(StatementOptions so, Object[] rows) throws SQLException
	{
		connection.checkClosed();
		return wrap(null, so, new ArrayResultSet(rows, rows.length, connection.implConnection));
	}

	/**
	 * Builds a fresh value object for each cell; a null string becomes SQL NULL instead of being
	 * stored.
	 */
	private BaseData stringValue(String s) throws SQLException
	{
		BaseData v = connection.implConnection.newStringValue();
		if (s == null)
			v.setNull();
		else
			v.setString(s);
		return v;
	}

	/**
	 * Narrows any Number with intValue(), so a Long outside the int range wraps rather than
	 * failing; null becomes SQL NULL.
	 */
	private BaseData intValue(Number n) throws SQLException
	{
		BaseData v = connection.implConnection.newIntegerValue();
		if (n == null)
			v.setNull();
		else
			v.setInt(n.intValue());
		return v;
	}

	/**
	 * Booleans are built as BooleanValueData on the connection rather than through an
	 * implConnection factory like the string and integer cells.
	 */
	private BaseData booleanValue(Boolean b) throws SQLException
	{
		BooleanValueData v = new BooleanValueData(connection);
		if (b == null)
			v.setNull();
		else
			v.setBoolean(b.booleanValue());
		return v;
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
		throws SQLException
	{
		// Catalog, schema pattern, table pattern and types fill slots 1 to 4; the types array is
		// not unquoted and may be null.
		return getResultSet(1, values(1, catalog, 2, schemaPattern, 3, tableNamePattern, 4, types),
			columns("TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "TABLE_TYPE", S, "REMARKS", S,
				"TYPE_CAT", S, "TYPE_SCHEM", S, "TYPE_NAME", S, "SELF_REFERENCING_COL_NAME", S,
				"REF_GENERATION", S));
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
		String columnNamePattern) throws SQLException
	{
		// Uses the same slot numbering as getTables, with the column name pattern in slot 4.
		return getResultSet(2, values(1, catalog, 2, schemaPattern, 3, tableNamePattern, 4, columnNamePattern),
			columns("TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "COLUMN_NAME", S, "DATA_TYPE", I,
				"TYPE_NAME", S, "COLUMN_SIZE", I, "BUFFER_LENGTH", I, "DECIMAL_DIGITS", I, "NUM_PREC_RADIX", I,
				"NULLABLE", I, "REMARKS", S, "COLUMN_DEF", S, "SQL_DATA_TYPE", I, "SQL_DATETIME_SUB", I,
				"CHAR_OCTET_LENGTH", I, "ORDINAL_POSITION", I, "IS_NULLABLE", S, "SCOPE_CATALOG", S,
				"SCOPE_SCHEMA", S, "SCOPE_TABLE", S, "SOURCE_DATA_TYPE", SH, "IS_AUTOINCREMENT", S,
				"IS_GENERATEDCOLUMN", S));
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
		throws SQLException
	{
		// Procedure and function lookups use slots 1 to 3, adding the column pattern in slot 4 for
		// the column variants.
		return getResultSet(5, values(1, catalog, 2, schemaPattern, 3, procedureNamePattern),
			columns("PROCEDURE_CAT", S, "PROCEDURE_SCHEM", S, "PROCEDURE_NAME", S, "RESERVED1", S,
				"RESERVED2", S, "RESERVED3", S, "REMARKS", S, "PROCEDURE_TYPE", SH, "SPECIFIC_NAME", S));
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
		String columnNamePattern) throws SQLException
	{
		return getResultSet(6, values(1, catalog, 2, schemaPattern, 3, procedureNamePattern, 4, columnNamePattern),
			columns("PROCEDURE_CAT", S, "PROCEDURE_SCHEM", S, "PROCEDURE_NAME", S, "COLUMN_NAME", S,
				"COLUMN_TYPE", SH, "DATA_TYPE", I, "TYPE_NAME", S, "PRECISION", I, "LENGTH", I, "SCALE", SH,
				"RADIX", SH, "NULLABLE", SH, "REMARKS", S, "COLUMN_DEF", S, "SQL_DATA_TYPE", I,
				"SQL_DATETIME_SUB", I, "CHAR_OCTET_LENGTH", I, "ORDINAL_POSITION", I, "IS_NULLABLE", S,
				"SPECIFIC_NAME", S));
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
		throws SQLException
	{
		return getResultSet(23, values(1, catalog, 2, schemaPattern, 3, functionNamePattern),
			columns("FUNCTION_CAT", S, "FUNCTION_SCHEM", S, "FUNCTION_NAME", S, "REMARKS", S,
				"FUNCTION_TYPE", SH, "SPECIFIC_NAME", S));
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
		String columnNamePattern) throws SQLException
	{
		return getResultSet(24, values(1, catalog, 2, schemaPattern, 3, functionNamePattern, 4, columnNamePattern),
			columns("FUNCTION_CAT", S, "FUNCTION_SCHEM", S, "FUNCTION_NAME", S, "COLUMN_NAME", S,
				"COLUMN_TYPE", SH, "DATA_TYPE", I, "TYPE_NAME", S, "PRECISION", I, "LENGTH", I, "SCALE", SH,
				"RADIX", SH, "NULLABLE", SH, "REMARKS", S, "CHAR_OCTET_LENGTH", I, "ORDINAL_POSITION", I,
				"IS_NULLABLE", S, "SPECIFIC_NAME", S));
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
		boolean nullable) throws SQLException
	{
		// Here the catalog goes in slot 9, not slot 1. Scope is passed as an Integer in slot 4,
		// and nullable as 1 or 0 in slot 5, so nullable=true stores Integer 1.
		return getResultSet(7, values(9, catalog, 2, schema, 3, table, 4, Integer.valueOf(scope), 5,
				Integer.valueOf(nullable ? 1 : 0)),
			columns("SCOPE", SH, "COLUMN_NAME", S, "DATA_TYPE", I, "TYPE_NAME", S, "COLUMN_SIZE", I,
				"BUFFER_LENGTH", I, "DECIMAL_DIGITS", SH, "PSEUDO_COLUMN", SH));
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
		String columnNamePattern) throws SQLException
	{
		// Like getBestRowIdentifier, this puts the catalog in slot 9 while the patterns keep slots
		// 2 to 4.
		return getResultSet(18, values(9, catalog, 2, schemaPattern, 3, tableNamePattern, 4, columnNamePattern),
			columns("TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "COLUMN_NAME", S, "DATA_TYPE", I,
				"COLUMN_SIZE", I, "DECIMAL_DIGITS", I, "NUM_PREC_RADIX", I, "COLUMN_USAGE", S, "REMARKS", S,
				"CHAR_OCTET_LENGTH", I, "IS_NULLABLE", S));
	}

	/**
	 * Sends the request with no slots set.
	 */
	public ResultSet getCatalogs() throws SQLException { return getResultSet(8, values(), columns("TABLE_CAT", S)); }
	/**
	 * Passes null for both filters, which values stores as null in both slots.
	 */
	public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		// The slot order is reversed compared with the other requests: the catalog goes in slot 2
		// and the schema pattern in slot 1.
		return getResultSet(15, values(2, catalog, 1, schemaPattern),
			columns("TABLE_SCHEM", S, "TABLE_CATALOG", S));
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
		throws SQLException
	{
		return getResultSet(9, values(1, catalog, 2, schema, 3, table, 4, columnNamePattern),
			columns("TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "COLUMN_NAME", S, "GRANTOR", S,
				"GRANTEE", S, "PRIVILEGE", S, "IS_GRANTABLE", S));
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
		throws SQLException
	{
		return getResultSet(16, values(1, catalog, 2, schemaPattern, 3, tableNamePattern),
			columns("TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "GRANTOR", S, "GRANTEE", S,
				"PRIVILEGE", S, "IS_GRANTABLE", S));
	}

	/**
	 * Returns a new layout on each call, which matters because getResultSet writes so.kind into
	 * it; a shared instance would carry the last request id between callers.
	 */
	private static StatementOptions keyColumns()
	{
		return columns("PKTABLE_CAT", S, "PKTABLE_SCHEM", S, "PKTABLE_NAME", S, "PKCOLUMN_NAME", S,
			"FKTABLE_CAT", S, "FKTABLE_SCHEM", S, "FKTABLE_NAME", S, "FKCOLUMN_NAME", S, "KEY_SEQ", SH,
			"UPDATE_RULE", SH, "DELETE_RULE", SH, "FK_NAME", S, "PK_NAME", S, "DEFERRABILITY", SH);
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
		String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
	{
		// The parent table fills slots 1 to 3 and the foreign table slots 5 to 7; slot 4 is left
		// unset.
		return getResultSet(10, values(1, parentCatalog, 2, parentSchema, 3, parentTable, 5, foreignCatalog, 6,
			foreignSchema, 7, foreignTable), keyColumns());
	}

	/**
	 * Exported keys name the parent table, so they use slots 1 to 3, the same as the parent side
	 * of getCrossReference.
	 */
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return getResultSet(11, values(1, catalog, 2, schema, 3, table), keyColumns()); }
	/**
	 * Imported keys name the foreign-key table, so they use slots 5 to 7, the same as the foreign
	 * side of getCrossReference.
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return getResultSet(12, values(5, catalog, 6, schema, 7, table), keyColumns()); }

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
		boolean approximate) throws SQLException
	{
		// unique and approximate travel as Integer 1 or 0 in slots 4 and 5, so unique=false,
		// approximate=true stores 0 and 1.
		return getResultSet(13, values(1, catalog, 2, schema, 3, table, 4, Integer.valueOf(unique ? 1 : 0), 5,
				Integer.valueOf(approximate ? 1 : 0)),
			columns("TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "NON_UNIQUE", Types.BOOLEAN,
				"INDEX_QUALIFIER", S, "INDEX_NAME", S, "TYPE", SH, "ORDINAL_POSITION", SH, "COLUMN_NAME", S,
				"ASC_OR_DESC", S, "CARDINALITY", Types.BIGINT, "PAGES", Types.BIGINT, "FILTER_CONDITION", S));
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		return getResultSet(14, values(1, catalog, 2, schema, 3, table),
			columns("TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "COLUMN_NAME", S, "KEY_SEQ", SH,
				"PK_NAME", S));
	}

	/**
	 * Answers from the in-memory list of table types rather than a request; the rows still go
	 * through the closed check and a statement.
	 */
	public ResultSet getTableTypes() throws SQLException
	{
		StringList types = properties.getTableTypes();
		// Sorts the returned list in place into natural String order, which is case-sensitive:
		// "TABLE" precedes "VIEW", and every upper-case name precedes any lower-case one.
		java.util.Collections.sort(types);
		Object[] rows = new Object[types.size()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new BaseData[] {stringValue(types.get(i))};
		return rowsResult(columns("TABLE_TYPE", S), rows);
	}

	public ResultSet getTypeInfo() throws SQLException
	{
		// Passes a fresh RequestOptions with no request id set, unlike getResultSet.
		TypeInfoList list = properties.getTypeInfo(new RequestOptions());
		Object[] rows = new Object[list.size()];
		for (int i = 0; i < rows.length; i++)
		{
			TypeInfo t = list.get(i);
			// Cell order must match the column list below position by position; SQL_DATA_TYPE and
			// SQL_DATETIME_SUB are always SQL NULL, and precision is boxed because the field is
			// primitive.
			rows[i] = new BaseData[] {stringValue(t.typeName), intValue(t.dataType),
				intValue(Integer.valueOf(t.precision)), stringValue(t.literalPrefix), stringValue(t.literalSuffix),
				stringValue(t.createParams), intValue(t.nullable), booleanValue(t.caseSensitive),
				intValue(t.searchable), booleanValue(t.unsignedAttribute), booleanValue(t.fixedPrecScale),
				booleanValue(t.autoIncrement), stringValue(t.localTypeName), intValue(t.minimumScale),
				intValue(t.maximumScale), intValue(null), intValue(null), intValue(t.numPrecRadix)};
		}
		return rowsResult(columns("TYPE_NAME", S, "DATA_TYPE", I, "PRECISION", I, "LITERAL_PREFIX", S,
			"LITERAL_SUFFIX", S, "CREATE_PARAMS", S, "NULLABLE", SH, "CASE_SENSITIVE", Types.BOOLEAN,
			"SEARCHABLE", SH, "UNSIGNED_ATTRIBUTE", Types.BOOLEAN, "FIXED_PREC_SCALE", Types.BOOLEAN,
			"AUTO_INCREMENT", Types.BOOLEAN, "LOCAL_TYPE_NAME", S, "MINIMUM_SCALE", SH, "MAXIMUM_SCALE", SH,
			"SQL_DATA_TYPE", I, "SQL_DATETIME_SUB", I, "NUM_PREC_RADIX", I), rows);
	}

	/**
	 * Whatever the arguments, this and the methods that follow it return zero rows with the
	 * standard column layout; the filter arguments are not read.
	 */
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		return emptyResult(columns("SCOPE", SH, "COLUMN_NAME", S, "DATA_TYPE", I, "TYPE_NAME", S,
			"COLUMN_SIZE", I, "BUFFER_LENGTH", I, "DECIMAL_DIGITS", SH, "PSEUDO_COLUMN", SH));
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
		throws SQLException
	{
		return emptyResult(columns("TYPE_CAT", S, "TYPE_SCHEM", S, "TYPE_NAME", S, "CLASS_NAME", S,
			"DATA_TYPE", I, "REMARKS", S, "BASE_TYPE", SH));
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
		throws SQLException
	{
		return emptyResult(columns("TYPE_CAT", S, "TYPE_SCHEM", S, "TYPE_NAME", S, "SUPERTYPE_CAT", S,
			"SUPERTYPE_SCHEM", S, "SUPERTYPE_NAME", S));
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
		throws SQLException
	{
		return emptyResult(columns("TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "SUPERTABLE_NAME", S));
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
		String attributeNamePattern) throws SQLException
	{
		return emptyResult(columns("TYPE_CAT", S, "TYPE_SCHEM", S, "TYPE_NAME", S, "ATTR_NAME", S,
			"DATA_TYPE", I, "ATTR_TYPE_NAME", S, "ATTR_SIZE", I, "DECIMAL_DIGITS", I, "NUM_PREC_RADIX", I,
			"NULLABLE", I, "REMARKS", S, "ATTR_DEF", S, "SQL_DATA_TYPE", I, "SQL_DATETIME_SUB", I,
			"CHAR_OCTET_LENGTH", I, "ORDINAL_POSITION", I, "IS_NULLABLE", S, "SCOPE_CATALOG", S,
			"SCOPE_SCHEMA", S, "SCOPE_TABLE", S, "SOURCE_DATA_TYPE", SH));
	}

	/**
	 * Reports no client info properties, again as an empty result with the standard columns.
	 */
	public ResultSet getClientInfoProperties() throws SQLException { return emptyResult(columns("NAME", S, "MAX_LEN", I, "DEFAULT_VALUE", S, "DESCRIPTION", S)); }

	// ---------------------------------------------------------------- scalar answers

	public Connection getConnection() throws SQLException { return connection; }
	/**
	 * Returns the URL stored on the connection.
	 */
	public String getURL() throws SQLException { return connection.url; }
	public String getUserName() throws SQLException { return properties.getUserName(); }
	/**
	 * Appends " JDBC Driver" to the connection's driver name.
	 */
	public String getDriverName() throws SQLException { return connection.driverName + " JDBC Driver"; }
	public String getDriverVersion() throws SQLException { return DRIVER_MAJOR_VERSION + "." + DRIVER_MINOR_VERSION; }
	public int getDriverMajorVersion() { return DRIVER_MAJOR_VERSION; }
	public int getDriverMinorVersion() { return DRIVER_MINOR_VERSION; }
	/**
	 * Reports JDBC 4.2 regardless of the properties.
	 */
	public int getJDBCMajorVersion() { return 4; }
	public int getJDBCMinorVersion() { return 2; }
	public String getDatabaseProductName() { return properties.databaseProductName; }
	public String getDatabaseProductVersion() { return properties.databaseProductVersion; }
	public int getDatabaseMajorVersion() { return properties.databaseMajorVersion; }
	public int getDatabaseMinorVersion() { return properties.databaseMinorVersion; }
	public String getCatalogSeparator() { return properties.catalogSeparator; }
	public String getCatalogTerm() { return properties.catalogTerm; }
	public String getSchemaTerm() { return properties.schemaTerm; }
	public String getProcedureTerm() { return properties.procedureTerm; }
	public String getExtraNameCharacters() { return properties.extraNameCharacters; }
	public String getIdentifierQuoteString() { return properties.identifierQuoteString; }
	public String getSearchStringEscape() { return properties.searchStringEscape; }
	public String getSQLKeywords() { return properties.sqlKeywords; }
	public String getNumericFunctions() { return properties.numericFunctions; }
	public String getStringFunctions() { return properties.stringFunctions; }
	public String getSystemFunctions() { return properties.systemFunctions; }
	public String getTimeDateFunctions() { return properties.timeDateFunctions; }
	public boolean isCatalogAtStart() { return bool(properties.catalogAtStart); }
	public boolean isReadOnly() { return bool(properties.readOnly); }
	public int getDefaultTransactionIsolation() { return properties.defaultTransactionIsolation; }
	public int getSQLStateType() { return properties.sqlStateType; }
	/**
	 * Uses the property as an index into the enum's declaration order, so 0 gives
	 * ROWID_UNSUPPORTED; a value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.values()[properties.rowIdLifetime]; }
	public long getMaxLogicalLobSize() { return properties.maxLogicalLobSize; }
	/**
	 * Fixed answer; supportsResultSetHoldability accepts this value unconditionally.
	 */
	public int getResultSetHoldability() { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }

	/**
	 * CLOSE_CURSORS_AT_COMMIT is always accepted; any other value, including an invalid one, takes
	 * the single property flag.
	 */
	public boolean supportsResultSetHoldability(int holdability) throws SQLException
	{
		if (holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT)
			return true;
		return bool(properties.supportsResultSetHoldability);
	}

	public boolean supportsANSI92EntryLevelSQL() { return bool(properties.supportsANSI92EntryLevelSQL); }
	public boolean supportsANSI92IntermediateSQL() { return bool(properties.supportsANSI92IntermediateSQL); }
	public boolean supportsANSI92FullSQL() { return bool(properties.supportsANSI92FullSQL); }
	public boolean supportsConvert(int fromType, int toType) throws SQLException { return properties.supportsConvert(fromType, toType); }

	/**
	 * Each known type reads its own flag; an unknown code answers false.
	 */
	public boolean supportsResultSetType(int type) throws SQLException
	{
		switch (type)
		{
			case ResultSet.TYPE_FORWARD_ONLY:
				return bool(properties.supportsResultSetTypeForwardOnly);
			case ResultSet.TYPE_SCROLL_INSENSITIVE:
				return bool(properties.supportsResultSetTypeScrollInsensitive);
			case ResultSet.TYPE_SCROLL_SENSITIVE:
				return bool(properties.supportsResultSetTypeScrollSensitive);
		}
		return false;
	}

	/**
	 * The type must pass first, so an unsupported type is false even for read-only. Read-only is
	 * then always true, updatable reads the per-type flag, and any other concurrency is false.
	 * Example: TYPE_SCROLL_INSENSITIVE with CONCUR_UPDATABLE reads
	 * updatableConcurrencyScrollInsensitive.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		if (!supportsResultSetType(type))
			return false;
		if (concurrency == ResultSet.CONCUR_READ_ONLY)
			return true;
		if (concurrency != ResultSet.CONCUR_UPDATABLE)
			return false;
		return bool(pick(type, properties.updatableConcurrencyForwardOnly,
			properties.updatableConcurrencyScrollInsensitive, properties.updatableConcurrencyScrollSensitive));
	}

	/**
	 * Selects one of three per-type flags; an unknown type gives null, which bool() turns into
	 * false.
	 */
	private static Boolean pick(int type, Boolean forwardOnly, Boolean scrollInsensitive, Boolean scrollSensitive)
	{
		switch (type)
		{
			case ResultSet.TYPE_FORWARD_ONLY:
				return forwardOnly;
			case ResultSet.TYPE_SCROLL_INSENSITIVE:
				return scrollInsensitive;
			case ResultSet.TYPE_SCROLL_SENSITIVE:
				return scrollSensitive;
		}
		return null;
	}

	/**
	 * This and the visibility and detection methods below share one pattern: pick the flag for the
	 * given result set type, then treat unset or unknown as false.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		return bool(pick(type, properties.ownUpdatesVisibleForwardOnly, properties.ownUpdatesVisibleScrollInsensitive,
			properties.ownUpdatesVisibleScrollSensitive));
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException
	{
		return bool(pick(type, properties.ownDeletesVisibleForwardOnly, properties.ownDeletesVisibleScrollInsensitive,
			properties.ownDeletesVisibleScrollSensitive));
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException
	{
		return bool(pick(type, properties.ownInsertsVisibleForwardOnly, properties.ownInsertsVisibleScrollInsensitive,
			properties.ownInsertsVisibleScrollSensitive));
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		return bool(pick(type, properties.othersUpdatesVisibleForwardOnly,
			properties.othersUpdatesVisibleScrollInsensitive, properties.othersUpdatesVisibleScrollSensitive));
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException
	{
		return bool(pick(type, properties.othersDeletesVisibleForwardOnly,
			properties.othersDeletesVisibleScrollInsensitive, properties.othersDeletesVisibleScrollSensitive));
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException
	{
		return bool(pick(type, properties.othersInsertsVisibleForwardOnly,
			properties.othersInsertsVisibleScrollInsensitive, properties.othersInsertsVisibleScrollSensitive));
	}

	public boolean updatesAreDetected(int type) throws SQLException
	{
		return bool(pick(type, properties.updatesDetectedForwardOnly, properties.updatesDetectedScrollInsensitive,
			properties.updatesDetectedScrollSensitive));
	}

	public boolean deletesAreDetected(int type) throws SQLException
	{
		return bool(pick(type, properties.deletesDetectedForwardOnly, properties.deletesDetectedScrollInsensitive,
			properties.deletesDetectedScrollSensitive));
	}

	public boolean insertsAreDetected(int type) throws SQLException
	{
		return bool(pick(type, properties.insertsDetectedForwardOnly, properties.insertsDetectedScrollInsensitive,
			properties.insertsDetectedScrollSensitive));
	}

	/**
	 * All four standard levels share the one supportsTransactions flag; TRANSACTION_NONE and
	 * unknown levels answer false.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		switch (level)
		{
			case Connection.TRANSACTION_READ_UNCOMMITTED:
			case Connection.TRANSACTION_READ_COMMITTED:
			case Connection.TRANSACTION_REPEATABLE_READ:
			case Connection.TRANSACTION_SERIALIZABLE:
				return bool(properties.supportsTransactions);
		}
		return false;
	}

	/**
	 * These four answers are fixed and ignore the properties.
	 */
	public boolean supportsStatementPooling() { return false; }
	public boolean locatorsUpdateCopy() { return true; }
	public boolean autoCommitFailureClosesAllResultSets() { return false; }
	public boolean generatedKeyAlwaysReturned() { return false; }
	/**
	 * Limits come straight from primitive int fields, so an unset limit reads as the field's
	 * stored value, typically 0.
	 */
	public int getMaxBinaryLiteralLength() { return properties.maxBinaryLiteralLength; }
	public int getMaxCatalogNameLength() { return properties.maxCatalogNameLength; }
	public int getMaxCharLiteralLength() { return properties.maxCharLiteralLength; }
	public int getMaxColumnNameLength() { return properties.maxColumnNameLength; }
	public int getMaxColumnsInGroupBy() { return properties.maxColumnsInGroupBy; }
	public int getMaxColumnsInIndex() { return properties.maxColumnsInIndex; }
	public int getMaxColumnsInOrderBy() { return properties.maxColumnsInOrderBy; }
	public int getMaxColumnsInSelect() { return properties.maxColumnsInSelect; }
	public int getMaxColumnsInTable() { return properties.maxColumnsInTable; }
	public int getMaxConnections() { return properties.maxConnections; }
	public int getMaxCursorNameLength() { return properties.maxCursorNameLength; }
	public int getMaxIndexLength() { return properties.maxIndexLength; }
	public int getMaxProcedureNameLength() { return properties.maxProcedureNameLength; }
	public int getMaxRowSize() { return properties.maxRowSize; }
	public int getMaxSchemaNameLength() { return properties.maxSchemaNameLength; }
	public int getMaxStatementLength() { return properties.maxStatementLength; }
	public int getMaxStatements() { return properties.maxStatements; }
	public int getMaxTableNameLength() { return properties.maxTableNameLength; }
	public int getMaxTablesInSelect() { return properties.maxTablesInSelect; }
	public int getMaxUserNameLength() { return properties.maxUserNameLength; }
	/**
	 * Capability flags below all go through bool(), so an unset flag answers false.
	 */
	public boolean allProceduresAreCallable() { return bool(properties.allProceduresAreCallable); }
	public boolean allTablesAreSelectable() { return bool(properties.allTablesAreSelectable); }
	public boolean dataDefinitionCausesTransactionCommit() { return bool(properties.dataDefinitionCausesTransactionCommit); }
	public boolean dataDefinitionIgnoredInTransactions() { return bool(properties.dataDefinitionIgnoredInTransactions); }
	public boolean doesMaxRowSizeIncludeBlobs() { return bool(properties.doesMaxRowSizeIncludeBlobs); }
	public boolean nullPlusNonNullIsNull() { return bool(properties.nullPlusNonNullIsNull); }
	public boolean nullsAreSortedAtEnd() { return bool(properties.nullsAreSortedAtEnd); }
	public boolean nullsAreSortedAtStart() { return bool(properties.nullsAreSortedAtStart); }
	public boolean nullsAreSortedHigh() { return bool(properties.nullsAreSortedHigh); }
	public boolean nullsAreSortedLow() { return bool(properties.nullsAreSortedLow); }
	public boolean storesLowerCaseIdentifiers() { return bool(properties.storesLowerCaseIdentifiers); }
	public boolean storesLowerCaseQuotedIdentifiers() { return bool(properties.storesLowerCaseQuotedIdentifiers); }
	public boolean storesMixedCaseIdentifiers() { return bool(properties.storesMixedCaseIdentifiers); }
	public boolean storesMixedCaseQuotedIdentifiers() { return bool(properties.storesMixedCaseQuotedIdentifiers); }
	public boolean storesUpperCaseIdentifiers() { return bool(properties.storesUpperCaseIdentifiers); }
	public boolean storesUpperCaseQuotedIdentifiers() { return bool(properties.storesUpperCaseQuotedIdentifiers); }
	public boolean supportsAlterTableWithAddColumn() { return bool(properties.supportsAlterTableWithAddColumn); }
	public boolean supportsAlterTableWithDropColumn() { return bool(properties.supportsAlterTableWithDropColumn); }
	public boolean supportsBatchUpdates() { return bool(properties.supportsBatchUpdates); }
	public boolean supportsCatalogsInDataManipulation() { return bool(properties.supportsCatalogsInDataManipulation); }
	public boolean supportsCatalogsInIndexDefinitions() { return bool(properties.supportsCatalogsInIndexDefinitions); }
	public boolean supportsCatalogsInPrivilegeDefinitions() { return bool(properties.supportsCatalogsInPrivilegeDefinitions); }
	public boolean supportsCatalogsInProcedureCalls() { return bool(properties.supportsCatalogsInProcedureCalls); }
	public boolean supportsCatalogsInTableDefinitions() { return bool(properties.supportsCatalogsInTableDefinitions); }
	public boolean supportsColumnAliasing() { return bool(properties.supportsColumnAliasing); }
	public boolean supportsConvert() { return bool(properties.supportsConvert); }
	public boolean supportsCoreSQLGrammar() { return bool(properties.supportsCoreSQLGrammar); }
	public boolean supportsCorrelatedSubqueries() { return bool(properties.supportsCorrelatedSubqueries); }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() { return bool(properties.supportsDataDefinitionAndDataManipulationTransactions); }
	public boolean supportsDataManipulationTransactionsOnly() { return bool(properties.supportsDataManipulationTransactionsOnly); }
	public boolean supportsDifferentTableCorrelationNames() { return bool(properties.supportsDifferentTableCorrelationNames); }
	public boolean supportsExpressionsInOrderBy() { return bool(properties.supportsExpressionsInOrderBy); }
	public boolean supportsExtendedSQLGrammar() { return bool(properties.supportsExtendedSQLGrammar); }
	public boolean supportsFullOuterJoins() { return bool(properties.supportsFullOuterJoins); }
	public boolean supportsGetGeneratedKeys() { return bool(properties.supportsGetGeneratedKeys); }
	public boolean supportsGroupBy() { return bool(properties.supportsGroupBy); }
	public boolean supportsGroupByBeyondSelect() { return bool(properties.supportsGroupByBeyondSelect); }
	public boolean supportsGroupByUnrelated() { return bool(properties.supportsGroupByUnrelated); }
	public boolean supportsIntegrityEnhancementFacility() { return bool(properties.supportsIntegrityEnhancementFacility); }
	public boolean supportsLikeEscapeClause() { return bool(properties.supportsLikeEscapeClause); }
	public boolean supportsLimitedOuterJoins() { return bool(properties.supportsLimitedOuterJoins); }
	public boolean supportsMinimumSQLGrammar() { return bool(properties.supportsMinimumSQLGrammar); }
	public boolean supportsMixedCaseIdentifiers() { return bool(properties.supportsMixedCaseIdentifiers); }
	public boolean supportsMixedCaseQuotedIdentifiers() { return bool(properties.supportsMixedCaseQuotedIdentifiers); }
	public boolean supportsMultipleOpenResults() { return bool(properties.supportsMultipleOpenResults); }
	public boolean supportsMultipleResultSets() { return bool(properties.supportsMultipleResultSets); }
	public boolean supportsMultipleTransactions() { return bool(properties.supportsMultipleTransactions); }
	public boolean supportsNamedParameters() { return bool(properties.supportsNamedParameters); }
	public boolean supportsNonNullableColumns() { return bool(properties.supportsNonNullableColumns); }
	public boolean supportsOpenCursorsAcrossCommit() { return bool(properties.supportsOpenCursorsAcrossCommit); }
	public boolean supportsOpenCursorsAcrossRollback() { return bool(properties.supportsOpenCursorsAcrossRollback); }
	public boolean supportsOpenStatementsAcrossCommit() { return bool(properties.supportsOpenStatementsAcrossCommit); }
	public boolean supportsOpenStatementsAcrossRollback() { return bool(properties.supportsOpenStatementsAcrossRollback); }
	public boolean supportsOrderByUnrelated() { return bool(properties.supportsOrderByUnrelated); }
	public boolean supportsOuterJoins() { return bool(properties.supportsOuterJoins); }
	public boolean supportsPositionedDelete() { return bool(properties.supportsPositionedDelete); }
	public boolean supportsPositionedUpdate() { return bool(properties.supportsPositionedUpdate); }
	public boolean supportsSavepoints() { return bool(properties.supportsSavepoints); }
	public boolean supportsSchemasInDataManipulation() { return bool(properties.supportsSchemasInDataManipulation); }
	public boolean supportsSchemasInIndexDefinitions() { return bool(properties.supportsSchemasInIndexDefinitions); }
	public boolean supportsSchemasInPrivilegeDefinitions() { return bool(properties.supportsSchemasInPrivilegeDefinitions); }
	public boolean supportsSchemasInProcedureCalls() { return bool(properties.supportsSchemasInProcedureCalls); }
	public boolean supportsSchemasInTableDefinitions() { return bool(properties.supportsSchemasInTableDefinitions); }
	public boolean supportsSelectForUpdate() { return bool(properties.supportsSelectForUpdate); }
	public boolean supportsStoredFunctionsUsingCallSyntax() { return bool(properties.supportsStoredFunctionsUsingCallSyntax); }
	public boolean supportsStoredProcedures() { return bool(properties.supportsStoredProcedures); }
	public boolean supportsSubqueriesInComparisons() { return bool(properties.supportsSubqueriesInComparisons); }
	public boolean supportsSubqueriesInExists() { return bool(properties.supportsSubqueriesInExists); }
	public boolean supportsSubqueriesInIns() { return bool(properties.supportsSubqueriesInIns); }
	public boolean supportsSubqueriesInQuantifieds() { return bool(properties.supportsSubqueriesInQuantifieds); }
	public boolean supportsTableCorrelationNames() { return bool(properties.supportsTableCorrelationNames); }
	public boolean supportsTransactions() { return bool(properties.supportsTransactions); }
	public boolean supportsUnion() { return bool(properties.supportsUnion); }
	public boolean supportsUnionAll() { return bool(properties.supportsUnionAll); }
	public boolean usesLocalFilePerTable() { return bool(properties.usesLocalFilePerTable); }
	public boolean usesLocalFiles() { return bool(properties.usesLocalFiles); }

	// ---------------------------------------------------------------- java.sql.Wrapper

	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }

	/**
	 * Returns this object cast to iface when it implements it. Otherwise it throws the driver
	 * exception for code 6307, with String.valueOf(iface) as its argument, which gives "null" for
	 * a null iface.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
			return iface.cast(this);
		throw connection.getExceptions().createException(6307, new String[] {String.valueOf(iface)});
	}
}
