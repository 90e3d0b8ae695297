/*
 * Presents a pooled connection's DatabaseMetaData to callers through a wrapper, so that nothing
 * obtained from it leads back around the handle. Apart from getConnection, each interface method
 * forwards to the held metadata object. The ones that return a ResultSet send it through
 * wrapResultSet, which builds a wrapper against the same handle, and getConnection answers with
 * that handle directly. Inside every try block, an SQLException from the forwarded call goes to
 * the inherited err method, and whatever err returns is what gets thrown. Both held references are
 * set by the constructor or by initialize, and they must be in place before any other method runs.
 */
package com.seltera.jdbcx.greenplumbase;

import com.seltera.jdbc.greenplumbase.DriverUtil;

import java.sql.*;

/**
 * Database metadata reached through a pooled connection's handle: answers
 * getConnection() with the handle and wraps the result sets it returns.
 */
public class DatabaseMetaDataWrapper extends HandleWrapper implements DatabaseMetaData
{
    /**
     * Underlying metadata object that every delegate below dereferences. It stays null until the
     * constructor or initialize sets it, so any forwarding call made before then fails with a
     * NullPointerException. Because the field is protected, a subclass can call it directly, and
     * doing so skips both the err conversion and the result-set wrapping applied in this class.
     */
    protected DatabaseMetaData databaseMetaData;

    /**
     * Leaves both references unset, so the instance cannot be used until initialize is called.
     * This form lets a caller create the wrapper first and attach the metadata and its handle
     * later.
     */
    public DatabaseMetaDataWrapper ()
    {
    }

    /**
     * Builds a ready wrapper in one step by going through initialize, so field setup lives in one
     * place. Java dispatch also means a subclass override of initialize runs here.
     */
    public DatabaseMetaDataWrapper (DatabaseMetaData databaseMetaData, BaseConnectionWrapper connectionWrapper)
    {
        initialize (databaseMetaData, connectionWrapper);
    }

    /**
     * Sets the metadata delegate and the handle that both getConnection and wrapResultSet hand
     * out. Each call replaces both references and checks neither for null. A null metadata
     * argument makes later delegates throw, and a null handle makes getConnection return null. The
     * two arguments should belong together, because result sets fetched from this metadata are
     * built against the handle given here.
     */
    public void initialize (DatabaseMetaData databaseMetaData, BaseConnectionWrapper connectionWrapper)
    {
        this.databaseMetaData = databaseMetaData;
        // connectionWrapper is not declared in this class, so it comes from a superclass. Its
        // declared type must accept a BaseConnectionWrapper and must also be returnable as a
        // Connection, as getConnection shows.
        this.connectionWrapper = connectionWrapper;
    }

    /**
     * Turns a result set from the underlying metadata into the wrapped form callers receive. A
     * null input returns null without touching the factory. For a non-null result, for example the
     * one getCatalogs produces, the static DriverUtil.classCreator factory builds the wrapper,
     * passing along the current connectionWrapper.
     */
    protected ResultSet wrapResultSet (ResultSet resultSet) throws SQLException
    {
        // The null test runs first so the factory is never asked to wrap a missing result. The
        // handle is passed so that each wrapper is built against the same handle this metadata
        // returns from getConnection.
        return resultSet == null ? null : DriverUtil.classCreator.createResultSetWrapper (resultSet, connectionWrapper);
    }

    /**
     * Exposes the underlying metadata typed as java.sql.Wrapper, which DatabaseMetaData extends.
     * It has package access, so only classes in this package can reach the unwrapped object this
     * way.
     */
    Wrapper wrapped () { return (databaseMetaData); }

    /**
     * Answers with the handle rather than asking the underlying metadata for its connection. Code
     * that navigates from metadata back to its connection therefore stays on the wrapper instead
     * of reaching the physical connection underneath.
     */
    @Override
    public Connection getConnection () throws SQLException
    {
        // The stored handle is returned without consulting databaseMetaData. This method therefore
        // never throws despite its throws clause, and repeated calls return the same object until
        // initialize replaces it.
        return connectionWrapper;
    }

    /**
     * Every boolean, int and String delegate from here on has the same shape: forward the call,
     * return the value unchanged, and pass any SQLException to err, throwing whatever err returns.
     * Only SQLException is caught, so runtime exceptions from the underlying object, including a
     * NullPointerException when it is unset, reach the caller untouched.
     */
    @Override public boolean allProceduresAreCallable() throws SQLException { try { return databaseMetaData.allProceduresAreCallable(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean allTablesAreSelectable() throws SQLException { try { return databaseMetaData.allTablesAreSelectable(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean autoCommitFailureClosesAllResultSets() throws SQLException { try { return databaseMetaData.autoCommitFailureClosesAllResultSets(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean dataDefinitionCausesTransactionCommit() throws SQLException { try { return databaseMetaData.dataDefinitionCausesTransactionCommit(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean dataDefinitionIgnoredInTransactions() throws SQLException { try { return databaseMetaData.dataDefinitionIgnoredInTransactions(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The int argument is passed through without any range check here. Deciding whether a given
     * result-set type is valid is left entirely to the underlying metadata, and any SQLException
     * it raises still goes through err.
     */
    @Override public boolean deletesAreDetected(int a) throws SQLException { try { return databaseMetaData.deletesAreDetected(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { try { return databaseMetaData.doesMaxRowSizeIncludeBlobs(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean generatedKeyAlwaysReturned() throws SQLException { try { return databaseMetaData.generatedKeyAlwaysReturned(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * First of the result-set delegates. The wrapResultSet call sits inside the try, so an
     * SQLException thrown while building the wrapper is converted by err just like one from the
     * underlying query. The four string arguments, nulls included, are forwarded in their original
     * order.
     */
    @Override public ResultSet getAttributes(String a, String b, String c, String d) throws SQLException { try { return wrapResultSet(databaseMetaData.getAttributes(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The int and boolean arguments are forwarded unchanged with the three strings. The returned
     * rows, or null, go through wrapResultSet like every other ResultSet here.
     */
    @Override public ResultSet getBestRowIdentifier(String a, String b, String c, int d, boolean f) throws SQLException { try { return wrapResultSet(databaseMetaData.getBestRowIdentifier(a, b, c, d, f)); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getCatalogSeparator() throws SQLException { try { return databaseMetaData.getCatalogSeparator(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getCatalogTerm() throws SQLException { try { return databaseMetaData.getCatalogTerm(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The no-argument result-set calls, such as this one and getClientInfoProperties, follow the
     * same wrap-inside-try path as the ones that take filters.
     */
    @Override public ResultSet getCatalogs() throws SQLException { try { return wrapResultSet(databaseMetaData.getCatalogs()); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getClientInfoProperties() throws SQLException { try { return wrapResultSet(databaseMetaData.getClientInfoProperties()); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getColumnPrivileges(String a, String b, String c, String d) throws SQLException { try { return wrapResultSet(databaseMetaData.getColumnPrivileges(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getColumns(String a, String b, String c, String d) throws SQLException { try { return wrapResultSet(databaseMetaData.getColumns(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Takes six strings that must reach the underlying call in exactly this order. Swapping any
     * pair would silently describe a different pair of tables rather than fail.
     */
    @Override public ResultSet getCrossReference(String a, String b, String c, String d, String f, String g) throws SQLException { try { return wrapResultSet(databaseMetaData.getCrossReference(a, b, c, d, f, g)); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The int version and limit values are returned exactly as the underlying metadata reports
     * them. The wrapper neither caches nor adjusts them, so each call goes to the delegate again.
     */
    @Override public int getDatabaseMajorVersion() throws SQLException { try { return databaseMetaData.getDatabaseMajorVersion(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getDatabaseMinorVersion() throws SQLException { try { return databaseMetaData.getDatabaseMinorVersion(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getDatabaseProductName() throws SQLException { try { return databaseMetaData.getDatabaseProductName(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getDatabaseProductVersion() throws SQLException { try { return databaseMetaData.getDatabaseProductVersion(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getDefaultTransactionIsolation() throws SQLException { try { return databaseMetaData.getDefaultTransactionIsolation(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The DatabaseMetaData interface declares no SQLException for the two driver-version methods,
     * so there is no try block and err is never involved. Any runtime exception from the delegate
     * passes straight to the caller.
     */
    @Override public int getDriverMajorVersion() { return databaseMetaData.getDriverMajorVersion(); }
    @Override public int getDriverMinorVersion() { return databaseMetaData.getDriverMinorVersion(); }
    /**
     * From here the methods return to the throwing form. Driver name and version strings come from
     * the underlying driver's metadata, not from this wrapper.
     */
    @Override public String getDriverName() throws SQLException { try { return databaseMetaData.getDriverName(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getDriverVersion() throws SQLException { try { return databaseMetaData.getDriverVersion(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Key and index lookups return rows only through wrapResultSet. A null result from the
     * underlying metadata stays null instead of becoming an empty wrapper.
     */
    @Override public ResultSet getExportedKeys(String a, String b, String c) throws SQLException { try { return wrapResultSet(databaseMetaData.getExportedKeys(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getExtraNameCharacters() throws SQLException { try { return databaseMetaData.getExtraNameCharacters(); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getFunctionColumns(String a, String b, String c, String d) throws SQLException { try { return wrapResultSet(databaseMetaData.getFunctionColumns(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getFunctions(String a, String b, String c) throws SQLException { try { return wrapResultSet(databaseMetaData.getFunctions(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getIdentifierQuoteString() throws SQLException { try { return databaseMetaData.getIdentifierQuoteString(); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getImportedKeys(String a, String b, String c) throws SQLException { try { return wrapResultSet(databaseMetaData.getImportedKeys(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The two boolean filters travel with the three strings in their original positions. The
     * wrapper adds no defaults and never rewrites a null catalog or schema.
     */
    @Override public ResultSet getIndexInfo(String a, String b, String c, boolean d, boolean f) throws SQLException { try { return wrapResultSet(databaseMetaData.getIndexInfo(a, b, c, d, f)); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getJDBCMajorVersion() throws SQLException { try { return databaseMetaData.getJDBCMajorVersion(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getJDBCMinorVersion() throws SQLException { try { return databaseMetaData.getJDBCMinorVersion(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxBinaryLiteralLength() throws SQLException { try { return databaseMetaData.getMaxBinaryLiteralLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxCatalogNameLength() throws SQLException { try { return databaseMetaData.getMaxCatalogNameLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxCharLiteralLength() throws SQLException { try { return databaseMetaData.getMaxCharLiteralLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxColumnNameLength() throws SQLException { try { return databaseMetaData.getMaxColumnNameLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxColumnsInGroupBy() throws SQLException { try { return databaseMetaData.getMaxColumnsInGroupBy(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxColumnsInIndex() throws SQLException { try { return databaseMetaData.getMaxColumnsInIndex(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxColumnsInOrderBy() throws SQLException { try { return databaseMetaData.getMaxColumnsInOrderBy(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxColumnsInSelect() throws SQLException { try { return databaseMetaData.getMaxColumnsInSelect(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxColumnsInTable() throws SQLException { try { return databaseMetaData.getMaxColumnsInTable(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Limit values, including zero, are returned without interpretation. Whatever meaning zero
     * carries is left to the caller, since this method only relays the number.
     */
    @Override public int getMaxConnections() throws SQLException { try { return databaseMetaData.getMaxConnections(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxCursorNameLength() throws SQLException { try { return databaseMetaData.getMaxCursorNameLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxIndexLength() throws SQLException { try { return databaseMetaData.getMaxIndexLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxProcedureNameLength() throws SQLException { try { return databaseMetaData.getMaxProcedureNameLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxRowSize() throws SQLException { try { return databaseMetaData.getMaxRowSize(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxSchemaNameLength() throws SQLException { try { return databaseMetaData.getMaxSchemaNameLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxStatementLength() throws SQLException { try { return databaseMetaData.getMaxStatementLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxStatements() throws SQLException { try { return databaseMetaData.getMaxStatements(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxTableNameLength() throws SQLException { try { return databaseMetaData.getMaxTableNameLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxTablesInSelect() throws SQLException { try { return databaseMetaData.getMaxTablesInSelect(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxUserNameLength() throws SQLException { try { return databaseMetaData.getMaxUserNameLength(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getNumericFunctions() throws SQLException { try { return databaseMetaData.getNumericFunctions(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Primary-key rows are wrapped against the same handle as every other metadata result. Closing
     * or navigating them therefore goes through the result-set wrapper the factory builds.
     */
    @Override public ResultSet getPrimaryKeys(String a, String b, String c) throws SQLException { try { return wrapResultSet(databaseMetaData.getPrimaryKeys(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Procedure and pseudo-column queries forward their patterns unchanged. Any escaping of
     * pattern characters is the caller's job, using the value getSearchStringEscape reports.
     */
    @Override public ResultSet getProcedureColumns(String a, String b, String c, String d) throws SQLException { try { return wrapResultSet(databaseMetaData.getProcedureColumns(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getProcedureTerm() throws SQLException { try { return databaseMetaData.getProcedureTerm(); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getProcedures(String a, String b, String c) throws SQLException { try { return wrapResultSet(databaseMetaData.getProcedures(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getPseudoColumns(String a, String b, String c, String d) throws SQLException { try { return wrapResultSet(databaseMetaData.getPseudoColumns(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getResultSetHoldability() throws SQLException { try { return databaseMetaData.getResultSetHoldability(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The RowIdLifetime enum is returned as is, because only ResultSet values pass through
     * wrapResultSet. Scalar and enum results need no wrapping.
     */
    @Override public RowIdLifetime getRowIdLifetime() throws SQLException { try { return databaseMetaData.getRowIdLifetime(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getSQLKeywords() throws SQLException { try { return databaseMetaData.getSQLKeywords(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getSQLStateType() throws SQLException { try { return databaseMetaData.getSQLStateType(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getSchemaTerm() throws SQLException { try { return databaseMetaData.getSchemaTerm(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The no-argument and two-argument getSchemas overloads each forward to their matching
     * overload on the underlying object. Both wrap their result the same way.
     */
    @Override public ResultSet getSchemas() throws SQLException { try { return wrapResultSet(databaseMetaData.getSchemas()); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getSchemas(String a, String b) throws SQLException { try { return wrapResultSet(databaseMetaData.getSchemas(a, b)); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getSearchStringEscape() throws SQLException { try { return databaseMetaData.getSearchStringEscape(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getStringFunctions() throws SQLException { try { return databaseMetaData.getStringFunctions(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Type-hierarchy lookups use the same three-pattern form as the other searches. Their rows are
     * wrapped before being returned.
     */
    @Override public ResultSet getSuperTables(String a, String b, String c) throws SQLException { try { return wrapResultSet(databaseMetaData.getSuperTables(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getSuperTypes(String a, String b, String c) throws SQLException { try { return wrapResultSet(databaseMetaData.getSuperTypes(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getSystemFunctions() throws SQLException { try { return databaseMetaData.getSystemFunctions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getTablePrivileges(String a, String b, String c) throws SQLException { try { return wrapResultSet(databaseMetaData.getTablePrivileges(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getTableTypes() throws SQLException { try { return wrapResultSet(databaseMetaData.getTableTypes()); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The String[] of table types is handed over as the same reference, with no copy made here. A
     * caller that changes the array after this returns does not affect this call, because the call
     * has already completed.
     */
    @Override public ResultSet getTables(String a, String b, String c, String[] d) throws SQLException { try { return wrapResultSet(databaseMetaData.getTables(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getTimeDateFunctions() throws SQLException { try { return databaseMetaData.getTimeDateFunctions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getTypeInfo() throws SQLException { try { return wrapResultSet(databaseMetaData.getTypeInfo()); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The int[] of type codes is forwarded as the same reference, just like the table-type array
     * in getTables. Null is passed through without any check.
     */
    @Override public ResultSet getUDTs(String a, String b, String c, int[] d) throws SQLException { try { return wrapResultSet(databaseMetaData.getUDTs(a, b, c, d)); } catch (SQLException ex) { throw err(ex); } }
    /**
     * URL and user name are taken from the underlying metadata rather than from the handle. They
     * describe the physical connection's settings as that object reports them.
     */
    @Override public String getURL() throws SQLException { try { return databaseMetaData.getURL(); } catch (SQLException ex) { throw err(ex); } }
    @Override public String getUserName() throws SQLException { try { return databaseMetaData.getUserName(); } catch (SQLException ex) { throw err(ex); } }
    @Override public ResultSet getVersionColumns(String a, String b, String c) throws SQLException { try { return wrapResultSet(databaseMetaData.getVersionColumns(a, b, c)); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Each of the detection and visibility checks takes a result-set type int and forwards it
     * unchanged. No value is checked against the ResultSet type constants here.
     */
    @Override public boolean insertsAreDetected(int a) throws SQLException { try { return databaseMetaData.insertsAreDetected(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean isCatalogAtStart() throws SQLException { try { return databaseMetaData.isCatalogAtStart(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Reports read-only status as the underlying metadata sees it. It asks databaseMetaData and
     * never the handle, so it does not reflect any state the handle itself may hold.
     */
    @Override public boolean isReadOnly() throws SQLException { try { return databaseMetaData.isReadOnly(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean locatorsUpdateCopy() throws SQLException { try { return databaseMetaData.locatorsUpdateCopy(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean nullPlusNonNullIsNull() throws SQLException { try { return databaseMetaData.nullPlusNonNullIsNull(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean nullsAreSortedAtEnd() throws SQLException { try { return databaseMetaData.nullsAreSortedAtEnd(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean nullsAreSortedAtStart() throws SQLException { try { return databaseMetaData.nullsAreSortedAtStart(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean nullsAreSortedHigh() throws SQLException { try { return databaseMetaData.nullsAreSortedHigh(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean nullsAreSortedLow() throws SQLException { try { return databaseMetaData.nullsAreSortedLow(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The others-visibility trio relays the underlying answer for the given result-set type. Their
     * own-visibility counterparts below follow the same pattern.
     */
    @Override public boolean othersDeletesAreVisible(int a) throws SQLException { try { return databaseMetaData.othersDeletesAreVisible(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean othersInsertsAreVisible(int a) throws SQLException { try { return databaseMetaData.othersInsertsAreVisible(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean othersUpdatesAreVisible(int a) throws SQLException { try { return databaseMetaData.othersUpdatesAreVisible(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean ownDeletesAreVisible(int a) throws SQLException { try { return databaseMetaData.ownDeletesAreVisible(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean ownInsertsAreVisible(int a) throws SQLException { try { return databaseMetaData.ownInsertsAreVisible(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean ownUpdatesAreVisible(int a) throws SQLException { try { return databaseMetaData.ownUpdatesAreVisible(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Identifier-case answers come straight from the underlying metadata. Code that folds or
     * quotes names should use these values rather than assume a case.
     */
    @Override public boolean storesLowerCaseIdentifiers() throws SQLException { try { return databaseMetaData.storesLowerCaseIdentifiers(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { try { return databaseMetaData.storesLowerCaseQuotedIdentifiers(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean storesMixedCaseIdentifiers() throws SQLException { try { return databaseMetaData.storesMixedCaseIdentifiers(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { try { return databaseMetaData.storesMixedCaseQuotedIdentifiers(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean storesUpperCaseIdentifiers() throws SQLException { try { return databaseMetaData.storesUpperCaseIdentifiers(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { try { return databaseMetaData.storesUpperCaseQuotedIdentifiers(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The long run of supports methods that starts here has no logic of its own. Each one returns
     * the delegate's boolean, converting only SQLExceptions through err.
     */
    @Override public boolean supportsANSI92EntryLevelSQL() throws SQLException { try { return databaseMetaData.supportsANSI92EntryLevelSQL(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsANSI92FullSQL() throws SQLException { try { return databaseMetaData.supportsANSI92FullSQL(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsANSI92IntermediateSQL() throws SQLException { try { return databaseMetaData.supportsANSI92IntermediateSQL(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsAlterTableWithAddColumn() throws SQLException { try { return databaseMetaData.supportsAlterTableWithAddColumn(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsAlterTableWithDropColumn() throws SQLException { try { return databaseMetaData.supportsAlterTableWithDropColumn(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsBatchUpdates() throws SQLException { try { return databaseMetaData.supportsBatchUpdates(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsCatalogsInDataManipulation() throws SQLException { try { return databaseMetaData.supportsCatalogsInDataManipulation(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsCatalogsInIndexDefinitions() throws SQLException { try { return databaseMetaData.supportsCatalogsInIndexDefinitions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { try { return databaseMetaData.supportsCatalogsInPrivilegeDefinitions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsCatalogsInProcedureCalls() throws SQLException { try { return databaseMetaData.supportsCatalogsInProcedureCalls(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsCatalogsInTableDefinitions() throws SQLException { try { return databaseMetaData.supportsCatalogsInTableDefinitions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsColumnAliasing() throws SQLException { try { return databaseMetaData.supportsColumnAliasing(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsConvert() throws SQLException { try { return databaseMetaData.supportsConvert(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * This overload takes two type codes and is kept apart from the no-argument supportsConvert
     * above. Each forwards to the overload with the same signature, so the argument order from and
     * to is kept.
     */
    @Override public boolean supportsConvert(int a, int b) throws SQLException { try { return databaseMetaData.supportsConvert(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsCoreSQLGrammar() throws SQLException { try { return databaseMetaData.supportsCoreSQLGrammar(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsCorrelatedSubqueries() throws SQLException { try { return databaseMetaData.supportsCorrelatedSubqueries(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { try { return databaseMetaData.supportsDataDefinitionAndDataManipulationTransactions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsDataManipulationTransactionsOnly() throws SQLException { try { return databaseMetaData.supportsDataManipulationTransactionsOnly(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsDifferentTableCorrelationNames() throws SQLException { try { return databaseMetaData.supportsDifferentTableCorrelationNames(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsExpressionsInOrderBy() throws SQLException { try { return databaseMetaData.supportsExpressionsInOrderBy(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsExtendedSQLGrammar() throws SQLException { try { return databaseMetaData.supportsExtendedSQLGrammar(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsFullOuterJoins() throws SQLException { try { return databaseMetaData.supportsFullOuterJoins(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsGetGeneratedKeys() throws SQLException { try { return databaseMetaData.supportsGetGeneratedKeys(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsGroupBy() throws SQLException { try { return databaseMetaData.supportsGroupBy(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsGroupByBeyondSelect() throws SQLException { try { return databaseMetaData.supportsGroupByBeyondSelect(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsGroupByUnrelated() throws SQLException { try { return databaseMetaData.supportsGroupByUnrelated(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsIntegrityEnhancementFacility() throws SQLException { try { return databaseMetaData.supportsIntegrityEnhancementFacility(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsLikeEscapeClause() throws SQLException { try { return databaseMetaData.supportsLikeEscapeClause(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsLimitedOuterJoins() throws SQLException { try { return databaseMetaData.supportsLimitedOuterJoins(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsMinimumSQLGrammar() throws SQLException { try { return databaseMetaData.supportsMinimumSQLGrammar(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsMixedCaseIdentifiers() throws SQLException { try { return databaseMetaData.supportsMixedCaseIdentifiers(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { try { return databaseMetaData.supportsMixedCaseQuotedIdentifiers(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Answers about multiple results and transactions are relayed as is. The wrapper does not
     * restrict the handle to match them.
     */
    @Override public boolean supportsMultipleOpenResults() throws SQLException { try { return databaseMetaData.supportsMultipleOpenResults(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsMultipleResultSets() throws SQLException { try { return databaseMetaData.supportsMultipleResultSets(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsMultipleTransactions() throws SQLException { try { return databaseMetaData.supportsMultipleTransactions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsNamedParameters() throws SQLException { try { return databaseMetaData.supportsNamedParameters(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsNonNullableColumns() throws SQLException { try { return databaseMetaData.supportsNonNullableColumns(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsOpenCursorsAcrossCommit() throws SQLException { try { return databaseMetaData.supportsOpenCursorsAcrossCommit(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsOpenCursorsAcrossRollback() throws SQLException { try { return databaseMetaData.supportsOpenCursorsAcrossRollback(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsOpenStatementsAcrossCommit() throws SQLException { try { return databaseMetaData.supportsOpenStatementsAcrossCommit(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsOpenStatementsAcrossRollback() throws SQLException { try { return databaseMetaData.supportsOpenStatementsAcrossRollback(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsOrderByUnrelated() throws SQLException { try { return databaseMetaData.supportsOrderByUnrelated(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsOuterJoins() throws SQLException { try { return databaseMetaData.supportsOuterJoins(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsPositionedDelete() throws SQLException { try { return databaseMetaData.supportsPositionedDelete(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsPositionedUpdate() throws SQLException { try { return databaseMetaData.supportsPositionedUpdate(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Both ints, the result-set type and the concurrency, are forwarded in order with no
     * validation. An invalid combination is reported however the underlying metadata chooses, and
     * any SQLException goes through err.
     */
    @Override public boolean supportsResultSetConcurrency(int a, int b) throws SQLException { try { return databaseMetaData.supportsResultSetConcurrency(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Holdability and result-set type support are checked per argument by the delegate. The
     * wrapper only relays the answer.
     */
    @Override public boolean supportsResultSetHoldability(int a) throws SQLException { try { return databaseMetaData.supportsResultSetHoldability(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsResultSetType(int a) throws SQLException { try { return databaseMetaData.supportsResultSetType(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSavepoints() throws SQLException { try { return databaseMetaData.supportsSavepoints(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSchemasInDataManipulation() throws SQLException { try { return databaseMetaData.supportsSchemasInDataManipulation(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSchemasInIndexDefinitions() throws SQLException { try { return databaseMetaData.supportsSchemasInIndexDefinitions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { try { return databaseMetaData.supportsSchemasInPrivilegeDefinitions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSchemasInProcedureCalls() throws SQLException { try { return databaseMetaData.supportsSchemasInProcedureCalls(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSchemasInTableDefinitions() throws SQLException { try { return databaseMetaData.supportsSchemasInTableDefinitions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSelectForUpdate() throws SQLException { try { return databaseMetaData.supportsSelectForUpdate(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Reports statement pooling as the underlying metadata sees it. The wrapper does not take into
     * account any pooling done around the handle.
     */
    @Override public boolean supportsStatementPooling() throws SQLException { try { return databaseMetaData.supportsStatementPooling(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { try { return databaseMetaData.supportsStoredFunctionsUsingCallSyntax(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsStoredProcedures() throws SQLException { try { return databaseMetaData.supportsStoredProcedures(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSubqueriesInComparisons() throws SQLException { try { return databaseMetaData.supportsSubqueriesInComparisons(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSubqueriesInExists() throws SQLException { try { return databaseMetaData.supportsSubqueriesInExists(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSubqueriesInIns() throws SQLException { try { return databaseMetaData.supportsSubqueriesInIns(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsSubqueriesInQuantifieds() throws SQLException { try { return databaseMetaData.supportsSubqueriesInQuantifieds(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsTableCorrelationNames() throws SQLException { try { return databaseMetaData.supportsTableCorrelationNames(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The isolation level int is passed unchanged. The answer concerns the underlying database,
     * not whatever level the handle currently has set.
     */
    @Override public boolean supportsTransactionIsolationLevel(int a) throws SQLException { try { return databaseMetaData.supportsTransactionIsolationLevel(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsTransactions() throws SQLException { try { return databaseMetaData.supportsTransactions(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsUnion() throws SQLException { try { return databaseMetaData.supportsUnion(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean supportsUnionAll() throws SQLException { try { return databaseMetaData.supportsUnionAll(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Like the other detection methods, this one forwards the result-set type and relays the
     * boolean answer.
     */
    @Override public boolean updatesAreDetected(int a) throws SQLException { try { return databaseMetaData.updatesAreDetected(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean usesLocalFilePerTable() throws SQLException { try { return databaseMetaData.usesLocalFilePerTable(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Last delegate, following the same try and err shape as the others. Any new DatabaseMetaData
     * method added to this class should follow that shape, and should use wrapResultSet if it
     * returns a ResultSet.
     */
    @Override public boolean usesLocalFiles() throws SQLException { try { return databaseMetaData.usesLocalFiles(); } catch (SQLException ex) { throw err(ex); } }
}
