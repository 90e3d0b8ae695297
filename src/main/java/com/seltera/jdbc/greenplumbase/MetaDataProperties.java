package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The driver-specific side of DatabaseMetaData: the fixed answers a driver sets in its fields, and
 * the hooks BaseDatabaseMetaData calls for the result-set requests.
 */
public abstract class MetaDataProperties
{
	// The connection the metadata belongs to (set by BaseDatabaseMetaData)
	public BaseConnection baseConnection;
	// The statement that ran the last catalog query (null when no query was run)
	StatementBase lastStatement;

	protected String catalogSeparator;
	protected String catalogTerm;
	protected String databaseProductName;
	protected String databaseProductVersion;
	protected String extraNameCharacters;
	protected String identifierQuoteString;
	protected String numericFunctions;
	protected String procedureTerm;
	protected String schemaTerm;
	protected String searchStringEscape;
	protected String sqlKeywords;
	protected String stringFunctions;
	protected String systemFunctions;
	protected String timeDateFunctions;
	protected int databaseMajorVersion;
	protected int databaseMinorVersion;
	protected int defaultTransactionIsolation;
	protected int maxBinaryLiteralLength;
	protected int maxCatalogNameLength;
	protected int maxCharLiteralLength;
	protected int maxColumnNameLength;
	protected int maxColumnsInGroupBy;
	protected int maxColumnsInIndex;
	protected int maxColumnsInOrderBy;
	protected int maxColumnsInSelect;
	protected int maxColumnsInTable;
	protected int maxConnections;
	protected int maxCursorNameLength;
	protected int maxIndexLength;
	protected int maxLobLength;
	protected int maxProcedureNameLength;
	protected int maxRowSize;
	protected int maxSchemaNameLength;
	protected int maxStatementLength;
	protected int maxStatements;
	protected int maxTableNameLength;
	protected int maxTablesInSelect;
	protected int maxUserNameLength;
	protected int rowIdLifetime;
	protected int sqlStateType;
	protected long maxLogicalLobSize;
	protected Boolean allProceduresAreCallable;
	protected Boolean allTablesAreSelectable;
	protected Boolean catalogAtStart;
	protected Boolean dataDefinitionCausesTransactionCommit;
	protected Boolean dataDefinitionIgnoredInTransactions;
	protected Boolean deletesDetectedForwardOnly;
	protected Boolean deletesDetectedScrollInsensitive;
	protected Boolean deletesDetectedScrollSensitive;
	protected Boolean doesMaxRowSizeIncludeBlobs;
	protected Boolean insertsDetectedForwardOnly;
	protected Boolean insertsDetectedScrollInsensitive;
	protected Boolean insertsDetectedScrollSensitive;
	protected Boolean nullPlusNonNullIsNull;
	protected Boolean nullsAreSortedAtEnd;
	protected Boolean nullsAreSortedAtStart;
	protected Boolean nullsAreSortedHigh;
	protected Boolean nullsAreSortedLow;
	protected Boolean othersDeletesVisibleForwardOnly;
	protected Boolean othersDeletesVisibleScrollInsensitive;
	protected Boolean othersDeletesVisibleScrollSensitive;
	protected Boolean othersInsertsVisibleForwardOnly;
	protected Boolean othersInsertsVisibleScrollInsensitive;
	protected Boolean othersInsertsVisibleScrollSensitive;
	protected Boolean othersUpdatesVisibleForwardOnly;
	protected Boolean othersUpdatesVisibleScrollInsensitive;
	protected Boolean othersUpdatesVisibleScrollSensitive;
	protected Boolean ownDeletesVisibleForwardOnly;
	protected Boolean ownDeletesVisibleScrollInsensitive;
	protected Boolean ownDeletesVisibleScrollSensitive;
	protected Boolean ownInsertsVisibleForwardOnly;
	protected Boolean ownInsertsVisibleScrollInsensitive;
	protected Boolean ownInsertsVisibleScrollSensitive;
	protected Boolean ownUpdatesVisibleForwardOnly;
	protected Boolean ownUpdatesVisibleScrollInsensitive;
	protected Boolean ownUpdatesVisibleScrollSensitive;
	protected Boolean readOnly;
	protected Boolean storesLowerCaseIdentifiers;
	protected Boolean storesLowerCaseQuotedIdentifiers;
	protected Boolean storesMixedCaseIdentifiers;
	protected Boolean storesMixedCaseQuotedIdentifiers;
	protected Boolean storesUpperCaseIdentifiers;
	protected Boolean storesUpperCaseQuotedIdentifiers;
	protected Boolean supportsAlterTableWithAddColumn;
	protected Boolean supportsAlterTableWithDropColumn;
	protected Boolean supportsBatchUpdates;
	protected Boolean supportsCatalogsInDataManipulation;
	protected Boolean supportsCatalogsInIndexDefinitions;
	protected Boolean supportsCatalogsInPrivilegeDefinitions;
	protected Boolean supportsCatalogsInProcedureCalls;
	protected Boolean supportsCatalogsInTableDefinitions;
	protected Boolean supportsColumnAliasing;
	protected Boolean supportsConvert;
	protected Boolean supportsCoreSQLGrammar;
	protected Boolean supportsCorrelatedSubqueries;
	protected Boolean supportsDataDefinitionAndDataManipulationTransactions;
	protected Boolean supportsDataManipulationTransactionsOnly;
	protected Boolean supportsDifferentTableCorrelationNames;
	protected Boolean supportsExpressionsInOrderBy;
	protected Boolean supportsExtendedSQLGrammar;
	protected Boolean supportsFullOuterJoins;
	protected Boolean supportsGetGeneratedKeys;
	protected Boolean supportsGroupBy;
	protected Boolean supportsGroupByBeyondSelect;
	protected Boolean supportsGroupByUnrelated;
	protected Boolean supportsIntegrityEnhancementFacility;
	protected Boolean supportsLikeEscapeClause;
	protected Boolean supportsLimitedOuterJoins;
	protected Boolean supportsMinimumSQLGrammar;
	protected Boolean supportsMixedCaseIdentifiers;
	protected Boolean supportsMixedCaseQuotedIdentifiers;
	protected Boolean supportsMultipleOpenResults;
	protected Boolean supportsMultipleResultSets;
	protected Boolean supportsMultipleTransactions;
	protected Boolean supportsNamedParameters;
	protected Boolean supportsNonNullableColumns;
	protected Boolean supportsOpenCursorsAcrossCommit;
	protected Boolean supportsOpenCursorsAcrossRollback;
	protected Boolean supportsOpenStatementsAcrossCommit;
	protected Boolean supportsOpenStatementsAcrossRollback;
	protected Boolean supportsOrderByUnrelated;
	protected Boolean supportsOuterJoins;
	protected Boolean supportsPositionedDelete;
	protected Boolean supportsPositionedUpdate;
	protected Boolean supportsResultSetHoldability;
	protected Boolean supportsResultSetTypeForwardOnly;
	protected Boolean supportsResultSetTypeScrollInsensitive;
	protected Boolean supportsResultSetTypeScrollSensitive;
	protected Boolean supportsSavepoints;
	protected Boolean supportsSchemasInDataManipulation;
	protected Boolean supportsSchemasInIndexDefinitions;
	protected Boolean supportsSchemasInPrivilegeDefinitions;
	protected Boolean supportsSchemasInProcedureCalls;
	protected Boolean supportsSchemasInTableDefinitions;
	protected Boolean supportsSelectForUpdate;
	protected Boolean supportsStoredFunctionsUsingCallSyntax;
	protected Boolean supportsStoredProcedures;
	protected Boolean supportsSubqueriesInComparisons;
	protected Boolean supportsSubqueriesInExists;
	protected Boolean supportsSubqueriesInIns;
	protected Boolean supportsSubqueriesInQuantifieds;
	protected Boolean supportsTableCorrelationNames;
	protected Boolean supportsTransactions;
	protected Boolean supportsUnion;
	protected Boolean supportsUnionAll;
	protected Boolean updatableConcurrencyForwardOnly;
	protected Boolean updatableConcurrencyScrollInsensitive;
	protected Boolean updatableConcurrencyScrollSensitive;
	protected Boolean updatesDetectedForwardOnly;
	protected Boolean updatesDetectedScrollInsensitive;
	protected Boolean updatesDetectedScrollSensitive;
	protected Boolean usesLocalFilePerTable;
	protected Boolean usesLocalFiles;
	protected Boolean supportsANSI92EntryLevelSQL;
	protected Boolean supportsANSI92IntermediateSQL;
	protected Boolean supportsANSI92FullSQL;

	public MetaDataProperties()
	{
	}

	/**
	 * The table types getTableTypes() reports.
	 */
	protected abstract StringList getTableTypes() throws SQLException;

	/**
	 * The rows getTypeInfo() reports, ordered by DATA_TYPE.
	 */
	protected abstract TypeInfoList getTypeInfo(RequestOptions options) throws SQLException;

	/**
	 * The catalog query of a request. The query builder adds the values for its parameter
	 * markers to the RequestValues (RequestValues.bind), in marker order.
	 */
	protected abstract String getResultSetSQL(int requestId, RequestValues values, RequestOptions options)
		throws SQLException;

	/**
	 * Runs the catalog query of a request with its values bound as parameters and returns the
	 * rows; the columns the caller sees are those of statementOptions.
	 */
	protected ResultSetOptions getImplResultSet(int requestId, RequestValues values, RequestOptions options,
		StatementOptions statementOptions) throws SQLException
	{
		if (values == null)
			values = new RequestValues();
		String sql = getResultSetSQL(requestId, values, options);
		PreparedStatementBase statement = (PreparedStatementBase) baseConnection.prepareStatement(sql);
		ArrayList<Object> binds = values.getBindValues();
		for (int i = 0; i < binds.size(); i++)
		{
			Object value = binds.get(i);
			if (value instanceof Integer)
				statement.setInt(i + 1, ((Integer) value).intValue());
			else
				statement.setString(i + 1, (String) value);
		}
		lastStatement = statement;
		return statement.executeImplQuery(requestId, statementOptions);
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		return false;
	}

	protected String getUserName() throws SQLException
	{
		return baseConnection.implConnection.getCurrentUser();
	}

	protected String getClientInfoPropertiesDescription(String name) throws SQLException
	{
		return null;
	}

	protected boolean exposeDatabaseMetaDataExtraColumns(int requestId)
	{
		return false;
	}

	protected short[] getDatabaseMetaDataExtraColumnsOrdinals(int requestId) throws SQLException
	{
		return null;
	}

	protected short getDatabaseMetaDataExtraColumnsCount(int requestId) throws SQLException
	{
		return 0;
	}

	/**
	 * True when names passed to the metadata calls lose their surrounding double quotes.
	 */
	protected boolean stripDoubleQuotesFromValues()
	{
		return false;
	}
}
