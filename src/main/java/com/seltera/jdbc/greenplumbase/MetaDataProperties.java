/*
 * Supplies the driver-specific half of database metadata. A subclass fills the protected fields
 * with fixed answers and implements getTableTypes, getTypeInfo and getResultSetSQL.
 * getImplResultSet runs a catalog request in order: it asks getResultSetSQL for the query, which
 * also fills the RequestValues, prepares that query on baseConnection, binds the values by
 * position, records the statement in lastStatement and executes it. The remaining hooks return
 * fixed answers for a subclass to override.
 */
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

	/**
	 * Fixed text answers; each stays null until the driver sets it.
	 */
	protected String catalogSeparator, catalogTerm, databaseProductName, databaseProductVersion, extraNameCharacters;
	protected String identifierQuoteString, numericFunctions, procedureTerm, schemaTerm, searchStringEscape;
	protected String sqlKeywords, stringFunctions, systemFunctions, timeDateFunctions;
	/**
	 * Numeric limits and versions; each starts at 0 until the driver sets it.
	 */
	protected int databaseMajorVersion, databaseMinorVersion, defaultTransactionIsolation, maxBinaryLiteralLength, maxCatalogNameLength;
	protected int maxCharLiteralLength, maxColumnNameLength, maxColumnsInGroupBy, maxColumnsInIndex, maxColumnsInOrderBy;
	protected int maxColumnsInSelect, maxColumnsInTable, maxConnections, maxCursorNameLength, maxIndexLength;
	protected int maxLobLength, maxProcedureNameLength, maxRowSize, maxSchemaNameLength, maxStatementLength;
	protected int maxStatements, maxTableNameLength, maxTablesInSelect, maxUserNameLength, rowIdLifetime;
	protected int sqlStateType;
	protected long maxLogicalLobSize;
	/**
	 * These are Boolean wrappers, not boolean, so each starts null until the driver sets it.
	 */
	protected Boolean allProceduresAreCallable, allTablesAreSelectable, catalogAtStart, dataDefinitionCausesTransactionCommit, dataDefinitionIgnoredInTransactions;
	protected Boolean deletesDetectedForwardOnly, deletesDetectedScrollInsensitive, deletesDetectedScrollSensitive, doesMaxRowSizeIncludeBlobs, insertsDetectedForwardOnly;
	protected Boolean insertsDetectedScrollInsensitive, insertsDetectedScrollSensitive, nullPlusNonNullIsNull, nullsAreSortedAtEnd, nullsAreSortedAtStart;
	protected Boolean nullsAreSortedHigh, nullsAreSortedLow, othersDeletesVisibleForwardOnly, othersDeletesVisibleScrollInsensitive, othersDeletesVisibleScrollSensitive;
	protected Boolean othersInsertsVisibleForwardOnly, othersInsertsVisibleScrollInsensitive, othersInsertsVisibleScrollSensitive, othersUpdatesVisibleForwardOnly, othersUpdatesVisibleScrollInsensitive;
	protected Boolean othersUpdatesVisibleScrollSensitive, ownDeletesVisibleForwardOnly, ownDeletesVisibleScrollInsensitive, ownDeletesVisibleScrollSensitive, ownInsertsVisibleForwardOnly;
	protected Boolean ownInsertsVisibleScrollInsensitive, ownInsertsVisibleScrollSensitive, ownUpdatesVisibleForwardOnly, ownUpdatesVisibleScrollInsensitive, ownUpdatesVisibleScrollSensitive;
	protected Boolean readOnly, storesLowerCaseIdentifiers, storesLowerCaseQuotedIdentifiers, storesMixedCaseIdentifiers, storesMixedCaseQuotedIdentifiers;
	protected Boolean storesUpperCaseIdentifiers, storesUpperCaseQuotedIdentifiers, supportsAlterTableWithAddColumn, supportsAlterTableWithDropColumn, supportsBatchUpdates;
	protected Boolean supportsCatalogsInDataManipulation, supportsCatalogsInIndexDefinitions, supportsCatalogsInPrivilegeDefinitions, supportsCatalogsInProcedureCalls, supportsCatalogsInTableDefinitions;
	protected Boolean supportsColumnAliasing, supportsConvert, supportsCoreSQLGrammar, supportsCorrelatedSubqueries, supportsDataDefinitionAndDataManipulationTransactions;
	protected Boolean supportsDataManipulationTransactionsOnly, supportsDifferentTableCorrelationNames, supportsExpressionsInOrderBy, supportsExtendedSQLGrammar, supportsFullOuterJoins;
	protected Boolean supportsGetGeneratedKeys, supportsGroupBy, supportsGroupByBeyondSelect, supportsGroupByUnrelated, supportsIntegrityEnhancementFacility;
	protected Boolean supportsLikeEscapeClause, supportsLimitedOuterJoins, supportsMinimumSQLGrammar, supportsMixedCaseIdentifiers, supportsMixedCaseQuotedIdentifiers;
	protected Boolean supportsMultipleOpenResults, supportsMultipleResultSets, supportsMultipleTransactions, supportsNamedParameters, supportsNonNullableColumns;
	protected Boolean supportsOpenCursorsAcrossCommit, supportsOpenCursorsAcrossRollback, supportsOpenStatementsAcrossCommit, supportsOpenStatementsAcrossRollback, supportsOrderByUnrelated;
	protected Boolean supportsOuterJoins, supportsPositionedDelete, supportsPositionedUpdate, supportsResultSetHoldability, supportsResultSetTypeForwardOnly;
	protected Boolean supportsResultSetTypeScrollInsensitive, supportsResultSetTypeScrollSensitive, supportsSavepoints, supportsSchemasInDataManipulation, supportsSchemasInIndexDefinitions;
	protected Boolean supportsSchemasInPrivilegeDefinitions, supportsSchemasInProcedureCalls, supportsSchemasInTableDefinitions, supportsSelectForUpdate, supportsStoredFunctionsUsingCallSyntax;
	protected Boolean supportsStoredProcedures, supportsSubqueriesInComparisons, supportsSubqueriesInExists, supportsSubqueriesInIns, supportsSubqueriesInQuantifieds;
	protected Boolean supportsTableCorrelationNames, supportsTransactions, supportsUnion, supportsUnionAll, updatableConcurrencyForwardOnly;
	protected Boolean updatableConcurrencyScrollInsensitive, updatableConcurrencyScrollSensitive, updatesDetectedForwardOnly, updatesDetectedScrollInsensitive, updatesDetectedScrollSensitive;
	protected Boolean usesLocalFilePerTable, usesLocalFiles, supportsANSI92EntryLevelSQL, supportsANSI92IntermediateSQL, supportsANSI92FullSQL;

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
		// A null RequestValues is replaced by an empty one, so getResultSetSQL always has an
		// object to bind into.
		if (values == null)
			values = new RequestValues();
		// The query must be built before binding, because getResultSetSQL is what adds the bind
		// values.
		String sql = getResultSetSQL(requestId, values, options);
		// The statement is prepared on the connection this metadata belongs to, which must be set
		// beforehand.
		PreparedStatementBase statement = (PreparedStatementBase) baseConnection.prepareStatement(sql);
		ArrayList<Object> binds = values.getBindValues();
		// Bind value i goes to marker i + 1. An Integer is bound with setInt and every other value
		// is cast to String, so any other type fails with ClassCastException.
		for (int i = 0; i < binds.size(); i++)
		{
			Object value = binds.get(i);
			if (value instanceof Integer)
				statement.setInt(i + 1, ((Integer) value).intValue());
			else
				statement.setString(i + 1, (String) value);
		}
		// Recorded before execution, so lastStatement names this statement even when execution
		// then fails.
		lastStatement = statement;
		try
		{
			return statement.executeImplQuery(requestId, statementOptions);
		}
		catch (SQLException e)
		{
			// On failure the statement is closed before the error is rethrown; on success it stays
			// open.
			statement.close();
			throw e;
		}
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		// Reports no conversion between any pair of types unless overridden.
		return false;
	}

	protected String getUserName() throws SQLException
	{
		// Delegates to implConnection.getCurrentUser; with the ConnectionCore default that returns
		// null.
		return baseConnection.implConnection.getCurrentUser();
	}

	protected String getClientInfoPropertiesDescription(String name) throws SQLException
	{
		return null;
	}

	protected boolean exposeDatabaseMetaDataExtraColumns(int requestId)
	{
		// The three extra-column hooks agree by default: no extra columns, null ordinals and a
		// count of 0.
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
		// By default, names keep any surrounding double quotes.
		return false;
	}
}
