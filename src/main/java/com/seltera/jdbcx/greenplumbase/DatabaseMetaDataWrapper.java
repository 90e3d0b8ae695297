package com.seltera.jdbcx.greenplumbase;

import com.seltera.jdbc.greenplumbase.DriverUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Database metadata reached through a pooled connection's handle: answers
 * getConnection() with the handle and wraps the result sets it returns.
 */
public class DatabaseMetaDataWrapper implements DatabaseMetaData
{
    protected DatabaseMetaData databaseMetaData;
    protected BaseConnectionWrapper connectionWrapper;

    public DatabaseMetaDataWrapper ()
    {
    }

    public DatabaseMetaDataWrapper (DatabaseMetaData databaseMetaData,
                                    BaseConnectionWrapper connectionWrapper)
    {
        initialize (databaseMetaData, connectionWrapper);
    }

    public void initialize (DatabaseMetaData databaseMetaData,
                            BaseConnectionWrapper connectionWrapper)
    {
        this.databaseMetaData = databaseMetaData;
        this.connectionWrapper = connectionWrapper;
    }

    protected ResultSet wrapResultSet (ResultSet resultSet) throws SQLException
    {
        if (resultSet == null)
            return null;
        return DriverUtil.classCreator.createResultSetWrapper (resultSet, connectionWrapper);
    }

    @Override
    public Connection getConnection () throws SQLException
    {
        return connectionWrapper;
    }

    @Override
    public <T> T unwrap (Class<T> iface) throws SQLException
    {
        if (iface.isInstance (this))
            return iface.cast (this);
        return databaseMetaData.unwrap (iface);
    }

    @Override
    public boolean isWrapperFor (Class<?> iface) throws SQLException
    {
        return (iface.isInstance (this) || databaseMetaData.isWrapperFor (iface));
    }

    @Override
    public boolean allProceduresAreCallable () throws SQLException
    {
        try { return databaseMetaData.allProceduresAreCallable (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean allTablesAreSelectable () throws SQLException
    {
        try { return databaseMetaData.allTablesAreSelectable (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean autoCommitFailureClosesAllResultSets () throws SQLException
    {
        try { return databaseMetaData.autoCommitFailureClosesAllResultSets (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit () throws SQLException
    {
        try { return databaseMetaData.dataDefinitionCausesTransactionCommit (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean dataDefinitionIgnoredInTransactions () throws SQLException
    {
        try { return databaseMetaData.dataDefinitionIgnoredInTransactions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean deletesAreDetected (int type) throws SQLException
    {
        try { return databaseMetaData.deletesAreDetected (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean doesMaxRowSizeIncludeBlobs () throws SQLException
    {
        try { return databaseMetaData.doesMaxRowSizeIncludeBlobs (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean generatedKeyAlwaysReturned () throws SQLException
    {
        try { return databaseMetaData.generatedKeyAlwaysReturned (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getAttributes (String catalog, String schema, String name, String name2) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getAttributes (catalog, schema, name, name2)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getBestRowIdentifier (String catalog, String schema, String name, int type, boolean x) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getBestRowIdentifier (catalog, schema, name, type, x)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getCatalogSeparator () throws SQLException
    {
        try { return databaseMetaData.getCatalogSeparator (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getCatalogTerm () throws SQLException
    {
        try { return databaseMetaData.getCatalogTerm (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getCatalogs () throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getCatalogs ()); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getClientInfoProperties () throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getClientInfoProperties ()); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getColumnPrivileges (String catalog, String schema, String name, String name2) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getColumnPrivileges (catalog, schema, name, name2)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getColumns (String catalog, String schema, String name, String name2) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getColumns (catalog, schema, name, name2)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getCrossReference (String catalog, String schema, String name, String name2, String name3, String name4) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getCrossReference (catalog, schema, name, name2, name3, name4)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getDatabaseMajorVersion () throws SQLException
    {
        try { return databaseMetaData.getDatabaseMajorVersion (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getDatabaseMinorVersion () throws SQLException
    {
        try { return databaseMetaData.getDatabaseMinorVersion (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getDatabaseProductName () throws SQLException
    {
        try { return databaseMetaData.getDatabaseProductName (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getDatabaseProductVersion () throws SQLException
    {
        try { return databaseMetaData.getDatabaseProductVersion (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getDefaultTransactionIsolation () throws SQLException
    {
        try { return databaseMetaData.getDefaultTransactionIsolation (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getDriverMajorVersion ()
    {
        return databaseMetaData.getDriverMajorVersion ();
    }

    @Override
    public int getDriverMinorVersion ()
    {
        return databaseMetaData.getDriverMinorVersion ();
    }

    @Override
    public String getDriverName () throws SQLException
    {
        try { return databaseMetaData.getDriverName (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getDriverVersion () throws SQLException
    {
        try { return databaseMetaData.getDriverVersion (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getExportedKeys (String catalog, String schema, String name) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getExportedKeys (catalog, schema, name)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getExtraNameCharacters () throws SQLException
    {
        try { return databaseMetaData.getExtraNameCharacters (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getFunctionColumns (String catalog, String schema, String name, String name2) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getFunctionColumns (catalog, schema, name, name2)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getFunctions (String catalog, String schema, String name) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getFunctions (catalog, schema, name)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getIdentifierQuoteString () throws SQLException
    {
        try { return databaseMetaData.getIdentifierQuoteString (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getImportedKeys (String catalog, String schema, String name) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getImportedKeys (catalog, schema, name)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getIndexInfo (String catalog, String schema, String name, boolean x, boolean x2) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getIndexInfo (catalog, schema, name, x, x2)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getJDBCMajorVersion () throws SQLException
    {
        try { return databaseMetaData.getJDBCMajorVersion (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getJDBCMinorVersion () throws SQLException
    {
        try { return databaseMetaData.getJDBCMinorVersion (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxBinaryLiteralLength () throws SQLException
    {
        try { return databaseMetaData.getMaxBinaryLiteralLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxCatalogNameLength () throws SQLException
    {
        try { return databaseMetaData.getMaxCatalogNameLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxCharLiteralLength () throws SQLException
    {
        try { return databaseMetaData.getMaxCharLiteralLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxColumnNameLength () throws SQLException
    {
        try { return databaseMetaData.getMaxColumnNameLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxColumnsInGroupBy () throws SQLException
    {
        try { return databaseMetaData.getMaxColumnsInGroupBy (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxColumnsInIndex () throws SQLException
    {
        try { return databaseMetaData.getMaxColumnsInIndex (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxColumnsInOrderBy () throws SQLException
    {
        try { return databaseMetaData.getMaxColumnsInOrderBy (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxColumnsInSelect () throws SQLException
    {
        try { return databaseMetaData.getMaxColumnsInSelect (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxColumnsInTable () throws SQLException
    {
        try { return databaseMetaData.getMaxColumnsInTable (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxConnections () throws SQLException
    {
        try { return databaseMetaData.getMaxConnections (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxCursorNameLength () throws SQLException
    {
        try { return databaseMetaData.getMaxCursorNameLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxIndexLength () throws SQLException
    {
        try { return databaseMetaData.getMaxIndexLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxProcedureNameLength () throws SQLException
    {
        try { return databaseMetaData.getMaxProcedureNameLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxRowSize () throws SQLException
    {
        try { return databaseMetaData.getMaxRowSize (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxSchemaNameLength () throws SQLException
    {
        try { return databaseMetaData.getMaxSchemaNameLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxStatementLength () throws SQLException
    {
        try { return databaseMetaData.getMaxStatementLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxStatements () throws SQLException
    {
        try { return databaseMetaData.getMaxStatements (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxTableNameLength () throws SQLException
    {
        try { return databaseMetaData.getMaxTableNameLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxTablesInSelect () throws SQLException
    {
        try { return databaseMetaData.getMaxTablesInSelect (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getMaxUserNameLength () throws SQLException
    {
        try { return databaseMetaData.getMaxUserNameLength (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getNumericFunctions () throws SQLException
    {
        try { return databaseMetaData.getNumericFunctions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getPrimaryKeys (String catalog, String schema, String name) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getPrimaryKeys (catalog, schema, name)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getProcedureColumns (String catalog, String schema, String name, String name2) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getProcedureColumns (catalog, schema, name, name2)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getProcedureTerm () throws SQLException
    {
        try { return databaseMetaData.getProcedureTerm (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getProcedures (String catalog, String schema, String name) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getProcedures (catalog, schema, name)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getPseudoColumns (String catalog, String schema, String name, String name2) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getPseudoColumns (catalog, schema, name, name2)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getResultSetHoldability () throws SQLException
    {
        try { return databaseMetaData.getResultSetHoldability (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public RowIdLifetime getRowIdLifetime () throws SQLException
    {
        try { return databaseMetaData.getRowIdLifetime (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getSQLKeywords () throws SQLException
    {
        try { return databaseMetaData.getSQLKeywords (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public int getSQLStateType () throws SQLException
    {
        try { return databaseMetaData.getSQLStateType (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getSchemaTerm () throws SQLException
    {
        try { return databaseMetaData.getSchemaTerm (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getSchemas () throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getSchemas ()); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getSchemas (String catalog, String schema) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getSchemas (catalog, schema)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getSearchStringEscape () throws SQLException
    {
        try { return databaseMetaData.getSearchStringEscape (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getStringFunctions () throws SQLException
    {
        try { return databaseMetaData.getStringFunctions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getSuperTables (String catalog, String schema, String name) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getSuperTables (catalog, schema, name)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getSuperTypes (String catalog, String schema, String name) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getSuperTypes (catalog, schema, name)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getSystemFunctions () throws SQLException
    {
        try { return databaseMetaData.getSystemFunctions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getTablePrivileges (String catalog, String schema, String name) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getTablePrivileges (catalog, schema, name)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getTableTypes () throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getTableTypes ()); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getTables (String catalog, String schema, String name, String[] types) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getTables (catalog, schema, name, types)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getTimeDateFunctions () throws SQLException
    {
        try { return databaseMetaData.getTimeDateFunctions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getTypeInfo () throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getTypeInfo ()); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getUDTs (String catalog, String schema, String name, int[] columnIndexes) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getUDTs (catalog, schema, name, columnIndexes)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getURL () throws SQLException
    {
        try { return databaseMetaData.getURL (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public String getUserName () throws SQLException
    {
        try { return databaseMetaData.getUserName (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public ResultSet getVersionColumns (String catalog, String schema, String name) throws SQLException
    {
        try { return wrapResultSet (databaseMetaData.getVersionColumns (catalog, schema, name)); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean insertsAreDetected (int type) throws SQLException
    {
        try { return databaseMetaData.insertsAreDetected (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean isCatalogAtStart () throws SQLException
    {
        try { return databaseMetaData.isCatalogAtStart (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean isReadOnly () throws SQLException
    {
        try { return databaseMetaData.isReadOnly (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean locatorsUpdateCopy () throws SQLException
    {
        try { return databaseMetaData.locatorsUpdateCopy (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean nullPlusNonNullIsNull () throws SQLException
    {
        try { return databaseMetaData.nullPlusNonNullIsNull (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean nullsAreSortedAtEnd () throws SQLException
    {
        try { return databaseMetaData.nullsAreSortedAtEnd (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean nullsAreSortedAtStart () throws SQLException
    {
        try { return databaseMetaData.nullsAreSortedAtStart (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean nullsAreSortedHigh () throws SQLException
    {
        try { return databaseMetaData.nullsAreSortedHigh (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean nullsAreSortedLow () throws SQLException
    {
        try { return databaseMetaData.nullsAreSortedLow (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean othersDeletesAreVisible (int type) throws SQLException
    {
        try { return databaseMetaData.othersDeletesAreVisible (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean othersInsertsAreVisible (int type) throws SQLException
    {
        try { return databaseMetaData.othersInsertsAreVisible (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean othersUpdatesAreVisible (int type) throws SQLException
    {
        try { return databaseMetaData.othersUpdatesAreVisible (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean ownDeletesAreVisible (int type) throws SQLException
    {
        try { return databaseMetaData.ownDeletesAreVisible (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean ownInsertsAreVisible (int type) throws SQLException
    {
        try { return databaseMetaData.ownInsertsAreVisible (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean ownUpdatesAreVisible (int type) throws SQLException
    {
        try { return databaseMetaData.ownUpdatesAreVisible (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean storesLowerCaseIdentifiers () throws SQLException
    {
        try { return databaseMetaData.storesLowerCaseIdentifiers (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean storesLowerCaseQuotedIdentifiers () throws SQLException
    {
        try { return databaseMetaData.storesLowerCaseQuotedIdentifiers (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean storesMixedCaseIdentifiers () throws SQLException
    {
        try { return databaseMetaData.storesMixedCaseIdentifiers (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean storesMixedCaseQuotedIdentifiers () throws SQLException
    {
        try { return databaseMetaData.storesMixedCaseQuotedIdentifiers (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean storesUpperCaseIdentifiers () throws SQLException
    {
        try { return databaseMetaData.storesUpperCaseIdentifiers (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean storesUpperCaseQuotedIdentifiers () throws SQLException
    {
        try { return databaseMetaData.storesUpperCaseQuotedIdentifiers (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsANSI92EntryLevelSQL () throws SQLException
    {
        try { return databaseMetaData.supportsANSI92EntryLevelSQL (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsANSI92FullSQL () throws SQLException
    {
        try { return databaseMetaData.supportsANSI92FullSQL (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsANSI92IntermediateSQL () throws SQLException
    {
        try { return databaseMetaData.supportsANSI92IntermediateSQL (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsAlterTableWithAddColumn () throws SQLException
    {
        try { return databaseMetaData.supportsAlterTableWithAddColumn (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsAlterTableWithDropColumn () throws SQLException
    {
        try { return databaseMetaData.supportsAlterTableWithDropColumn (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsBatchUpdates () throws SQLException
    {
        try { return databaseMetaData.supportsBatchUpdates (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsCatalogsInDataManipulation () throws SQLException
    {
        try { return databaseMetaData.supportsCatalogsInDataManipulation (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsCatalogsInIndexDefinitions () throws SQLException
    {
        try { return databaseMetaData.supportsCatalogsInIndexDefinitions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions () throws SQLException
    {
        try { return databaseMetaData.supportsCatalogsInPrivilegeDefinitions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsCatalogsInProcedureCalls () throws SQLException
    {
        try { return databaseMetaData.supportsCatalogsInProcedureCalls (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsCatalogsInTableDefinitions () throws SQLException
    {
        try { return databaseMetaData.supportsCatalogsInTableDefinitions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsColumnAliasing () throws SQLException
    {
        try { return databaseMetaData.supportsColumnAliasing (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsConvert () throws SQLException
    {
        try { return databaseMetaData.supportsConvert (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsConvert (int type, int type2) throws SQLException
    {
        try { return databaseMetaData.supportsConvert (type, type2); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsCoreSQLGrammar () throws SQLException
    {
        try { return databaseMetaData.supportsCoreSQLGrammar (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsCorrelatedSubqueries () throws SQLException
    {
        try { return databaseMetaData.supportsCorrelatedSubqueries (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions () throws SQLException
    {
        try { return databaseMetaData.supportsDataDefinitionAndDataManipulationTransactions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsDataManipulationTransactionsOnly () throws SQLException
    {
        try { return databaseMetaData.supportsDataManipulationTransactionsOnly (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsDifferentTableCorrelationNames () throws SQLException
    {
        try { return databaseMetaData.supportsDifferentTableCorrelationNames (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsExpressionsInOrderBy () throws SQLException
    {
        try { return databaseMetaData.supportsExpressionsInOrderBy (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsExtendedSQLGrammar () throws SQLException
    {
        try { return databaseMetaData.supportsExtendedSQLGrammar (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsFullOuterJoins () throws SQLException
    {
        try { return databaseMetaData.supportsFullOuterJoins (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsGetGeneratedKeys () throws SQLException
    {
        try { return databaseMetaData.supportsGetGeneratedKeys (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsGroupBy () throws SQLException
    {
        try { return databaseMetaData.supportsGroupBy (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsGroupByBeyondSelect () throws SQLException
    {
        try { return databaseMetaData.supportsGroupByBeyondSelect (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsGroupByUnrelated () throws SQLException
    {
        try { return databaseMetaData.supportsGroupByUnrelated (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsIntegrityEnhancementFacility () throws SQLException
    {
        try { return databaseMetaData.supportsIntegrityEnhancementFacility (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsLikeEscapeClause () throws SQLException
    {
        try { return databaseMetaData.supportsLikeEscapeClause (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsLimitedOuterJoins () throws SQLException
    {
        try { return databaseMetaData.supportsLimitedOuterJoins (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsMinimumSQLGrammar () throws SQLException
    {
        try { return databaseMetaData.supportsMinimumSQLGrammar (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsMixedCaseIdentifiers () throws SQLException
    {
        try { return databaseMetaData.supportsMixedCaseIdentifiers (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsMixedCaseQuotedIdentifiers () throws SQLException
    {
        try { return databaseMetaData.supportsMixedCaseQuotedIdentifiers (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsMultipleOpenResults () throws SQLException
    {
        try { return databaseMetaData.supportsMultipleOpenResults (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsMultipleResultSets () throws SQLException
    {
        try { return databaseMetaData.supportsMultipleResultSets (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsMultipleTransactions () throws SQLException
    {
        try { return databaseMetaData.supportsMultipleTransactions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsNamedParameters () throws SQLException
    {
        try { return databaseMetaData.supportsNamedParameters (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsNonNullableColumns () throws SQLException
    {
        try { return databaseMetaData.supportsNonNullableColumns (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsOpenCursorsAcrossCommit () throws SQLException
    {
        try { return databaseMetaData.supportsOpenCursorsAcrossCommit (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsOpenCursorsAcrossRollback () throws SQLException
    {
        try { return databaseMetaData.supportsOpenCursorsAcrossRollback (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsOpenStatementsAcrossCommit () throws SQLException
    {
        try { return databaseMetaData.supportsOpenStatementsAcrossCommit (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsOpenStatementsAcrossRollback () throws SQLException
    {
        try { return databaseMetaData.supportsOpenStatementsAcrossRollback (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsOrderByUnrelated () throws SQLException
    {
        try { return databaseMetaData.supportsOrderByUnrelated (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsOuterJoins () throws SQLException
    {
        try { return databaseMetaData.supportsOuterJoins (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsPositionedDelete () throws SQLException
    {
        try { return databaseMetaData.supportsPositionedDelete (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsPositionedUpdate () throws SQLException
    {
        try { return databaseMetaData.supportsPositionedUpdate (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsResultSetConcurrency (int type, int type2) throws SQLException
    {
        try { return databaseMetaData.supportsResultSetConcurrency (type, type2); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsResultSetHoldability (int type) throws SQLException
    {
        try { return databaseMetaData.supportsResultSetHoldability (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsResultSetType (int type) throws SQLException
    {
        try { return databaseMetaData.supportsResultSetType (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSavepoints () throws SQLException
    {
        try { return databaseMetaData.supportsSavepoints (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSchemasInDataManipulation () throws SQLException
    {
        try { return databaseMetaData.supportsSchemasInDataManipulation (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSchemasInIndexDefinitions () throws SQLException
    {
        try { return databaseMetaData.supportsSchemasInIndexDefinitions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSchemasInPrivilegeDefinitions () throws SQLException
    {
        try { return databaseMetaData.supportsSchemasInPrivilegeDefinitions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSchemasInProcedureCalls () throws SQLException
    {
        try { return databaseMetaData.supportsSchemasInProcedureCalls (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSchemasInTableDefinitions () throws SQLException
    {
        try { return databaseMetaData.supportsSchemasInTableDefinitions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSelectForUpdate () throws SQLException
    {
        try { return databaseMetaData.supportsSelectForUpdate (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsStatementPooling () throws SQLException
    {
        try { return databaseMetaData.supportsStatementPooling (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax () throws SQLException
    {
        try { return databaseMetaData.supportsStoredFunctionsUsingCallSyntax (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsStoredProcedures () throws SQLException
    {
        try { return databaseMetaData.supportsStoredProcedures (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSubqueriesInComparisons () throws SQLException
    {
        try { return databaseMetaData.supportsSubqueriesInComparisons (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSubqueriesInExists () throws SQLException
    {
        try { return databaseMetaData.supportsSubqueriesInExists (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSubqueriesInIns () throws SQLException
    {
        try { return databaseMetaData.supportsSubqueriesInIns (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsSubqueriesInQuantifieds () throws SQLException
    {
        try { return databaseMetaData.supportsSubqueriesInQuantifieds (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsTableCorrelationNames () throws SQLException
    {
        try { return databaseMetaData.supportsTableCorrelationNames (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsTransactionIsolationLevel (int type) throws SQLException
    {
        try { return databaseMetaData.supportsTransactionIsolationLevel (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsTransactions () throws SQLException
    {
        try { return databaseMetaData.supportsTransactions (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsUnion () throws SQLException
    {
        try { return databaseMetaData.supportsUnion (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean supportsUnionAll () throws SQLException
    {
        try { return databaseMetaData.supportsUnionAll (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean updatesAreDetected (int type) throws SQLException
    {
        try { return databaseMetaData.updatesAreDetected (type); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean usesLocalFilePerTable () throws SQLException
    {
        try { return databaseMetaData.usesLocalFilePerTable (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }

    @Override
    public boolean usesLocalFiles () throws SQLException
    {
        try { return databaseMetaData.usesLocalFiles (); }
        catch (SQLException e) { throw connectionWrapper.errorOccurred (e); }
    }
}
