/*
 * Supplies JDBC database metadata for one connection by filling the capability fields inherited
 * from MetaDataProperties with fixed answers chosen from the connection's product name, version
 * numbers and the flags isPostgres, isGreenplum and isRedshift. The constructor runs once and
 * fixes every static answer, including useNewCatalogQueries, which getResultSetSQL later passes to
 * the table query. getTypeInfo builds the type list in code on every call rather than querying the
 * server, adding or dropping rows by flag, versionNumber and the connection's custom type names.
 * For catalog requests, getImplResultSet checks the catalog argument through isCurrentDatabase and
 * either returns an EmptyResultSet or defers to the base class. getResultSetSQL maps request ids
 * to the matching MetadataQueries builder.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.EmptyResultSet;
import com.seltera.jdbc.greenplumbase.MetaDataProperties;
import com.seltera.jdbc.greenplumbase.RequestOptions;
import com.seltera.jdbc.greenplumbase.RequestValues;
import com.seltera.jdbc.greenplumbase.ResultSetOptions;
import com.seltera.jdbc.greenplumbase.StatementOptions;
import com.seltera.jdbc.greenplumbase.StringList;
import com.seltera.jdbc.greenplumbase.TypeInfo;
import com.seltera.jdbc.greenplumbase.TypeInfoList;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * Each instance is tied to one connection. The constructor fixes the capability answers from that
 * connection once, while getTypeInfo, getImplResultSet and getResultSetSQL read the connection
 * again on each call, so flags such as isRedshift, fetchTwfsAsTime and customTypeNames are taken
 * as they stand at call time there.
 */
public class GreenplumDatabaseMetaData extends MetaDataProperties
{
   private static String footprint = "$Revision$";

   /**
    * Assigned first in the constructor and read by every later method. It must be non-null,
    * because the constructor dereferences it on its next lines without a check.
    */
   GreenplumImplConnection connection;
   /**
    * Computed once at the end of the constructor from the product flags and version, and read only
    * by getResultSetSQL when it builds the table listing for request 1.
    */
   boolean useNewCatalogQueries;

   public GreenplumDatabaseMetaData(GreenplumImplConnection conn) throws SQLException
   {
      // This assignment has to come before everything else, because each following setting reads a
      // field or method of the connection.
      this.connection = conn;

      // Set the fixed metadata values
      databaseProductName = connection.productName;  // Just copy what's from the connection.
      // Product name and version are copied by reference once; reassigning the connection's fields
      // later does not change these answers. The equals calls on databaseProductName further down
      // assume it is non-null and would throw NullPointerException otherwise.
      databaseProductVersion = connection.productVersion;
      databaseMajorVersion = connection.majorVersion;
      databaseMinorVersion = connection.minorVersion;
      supportsFullOuterJoins = Boolean.TRUE;
      schemaTerm = "schema";

      procedureTerm = "procedure";
      // catalogTerm, the supportsCatalogsIn group and maxCatalogNameLength all follow
      // getSupportsCatalogs(). Without catalog support the term is the empty string and the
      // catalog name length is 0.
      if (connection.getSupportsCatalogs())
         catalogTerm = "database";
      else
         catalogTerm = "";

      readOnly = Boolean.FALSE;
      nullsAreSortedHigh = Boolean.TRUE;
      nullsAreSortedLow = Boolean.FALSE;
      nullsAreSortedAtStart = Boolean.FALSE;
      nullsAreSortedAtEnd = Boolean.FALSE;
      nullPlusNonNullIsNull = Boolean.TRUE;
      storesUpperCaseIdentifiers = Boolean.FALSE;
      storesLowerCaseIdentifiers = Boolean.TRUE;
      storesMixedCaseIdentifiers = Boolean.FALSE;
      storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
      storesLowerCaseQuotedIdentifiers = Boolean.FALSE;
      storesMixedCaseQuotedIdentifiers = Boolean.FALSE;
      // Keyword and function lists are each one string with entries separated by bare commas and
      // no spaces; any entry added should keep that format.
      sqlKeywords =
         "ANALYSE,ANALYZE,ARRAY,ASYMMETRIC,BINARY,CURRENT_ROLE,DO,FREEZE,ILIKE,ISNULL,LIMIT,LOCALTIME,LOCALTIMESTAMP,NEW,NOTNULL,OFF,OFFSET,OLD,PLACING,SIMILAR,SYMMETRIC,VERBOSE";
      numericFunctions =
         "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,MOD,PI,POWER,RADIANS,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE";
      stringFunctions =
         "ASCII,CHAR,CONCAT,INSERT,LCASE,LEFT,LENGTH,LOCATE,LOCATE_2,LTRIM,REPEAT,REPLACE,RIGHT,RTRIM,SPACE,SUBSTRING,UCASE";
      systemFunctions = "DATABASE,IFNULL,USER";
      timeDateFunctions =
         "CURDATE,CURRENT_DATE,CURTIME,CURRENT_TIME,CURRENT_TIMESTAMP,DAYNAME,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,EXTRACT,HOUR,MINUTE,MONTH,MONTHNAME,NOW,QUARTER,SECOND,TIMESTAMPDIFF,TIMESTAMPADD,WEEK,YEAR";

      supportsAlterTableWithAddColumn = Boolean.TRUE;
      supportsAlterTableWithDropColumn = Boolean.TRUE;
      supportsColumnAliasing = Boolean.TRUE;
      supportsTableCorrelationNames = Boolean.TRUE;
      supportsDifferentTableCorrelationNames = Boolean.FALSE;
      supportsExpressionsInOrderBy = Boolean.TRUE;
      supportsOrderByUnrelated = Boolean.FALSE;
      supportsGroupBy = Boolean.TRUE;
      supportsGroupByUnrelated = Boolean.FALSE;
      supportsGroupByBeyondSelect = Boolean.TRUE;
      supportsLikeEscapeClause = Boolean.TRUE;
      supportsNonNullableColumns = Boolean.TRUE;
      supportsMinimumSQLGrammar = Boolean.TRUE;
      supportsCoreSQLGrammar = Boolean.TRUE;
      supportsExtendedSQLGrammar = Boolean.FALSE;
      supportsANSI92EntryLevelSQL = Boolean.TRUE;
      supportsANSI92IntermediateSQL = Boolean.FALSE;
      supportsANSI92FullSQL = Boolean.FALSE;
      supportsOuterJoins = Boolean.TRUE;
      supportsLimitedOuterJoins = Boolean.TRUE;
      supportsSchemasInDataManipulation = Boolean.TRUE;

      // Exact, case-sensitive comparison with the copied product name. Only this literal turns off
      // schema names in procedure calls and index definitions; every other name, including a
      // differently cased spelling, reports both as supported.
      if (databaseProductName.equals("Redshift"))
      {
         supportsSchemasInProcedureCalls = Boolean.FALSE;
         supportsSchemasInIndexDefinitions = Boolean.FALSE;
      }
      else
      {
         supportsSchemasInProcedureCalls = Boolean.TRUE;
         supportsSchemasInIndexDefinitions = Boolean.TRUE;
      }

      // Schema names in table and privilege definitions are reported as supported for every
      // product, unlike the two flags chosen just above.
      supportsSchemasInTableDefinitions = Boolean.TRUE;
      supportsSchemasInPrivilegeDefinitions = Boolean.TRUE;
      catalogAtStart = Boolean.TRUE;
      // With catalog support four of the five catalog-usage flags become TRUE; index definitions
      // stay FALSE in both branches, so only the other four depend on this check.
      if (connection.getSupportsCatalogs())
      {
         supportsCatalogsInDataManipulation = Boolean.TRUE;
         supportsCatalogsInProcedureCalls = Boolean.TRUE;
         supportsCatalogsInTableDefinitions = Boolean.TRUE;
         supportsCatalogsInIndexDefinitions = Boolean.FALSE;
         supportsCatalogsInPrivilegeDefinitions = Boolean.TRUE;
      }
      else
      {
         supportsCatalogsInDataManipulation = Boolean.FALSE;
         supportsCatalogsInProcedureCalls = Boolean.FALSE;
         supportsCatalogsInTableDefinitions = Boolean.FALSE;
         supportsCatalogsInIndexDefinitions = Boolean.FALSE;
         supportsCatalogsInPrivilegeDefinitions = Boolean.FALSE;
      }
      supportsPositionedDelete = Boolean.FALSE;
      supportsPositionedUpdate = Boolean.FALSE;
      supportsSelectForUpdate = Boolean.FALSE;

      // Either product-name literal, matched exactly, reports stored procedures as unsupported and
      // sets supportsStoredFunctionsUsingCallSyntax to FALSE. Any other name takes the else
      // branch, which assigns supportsStoredProcedures only.
      if (databaseProductName.equals("HAWQ") || databaseProductName.equals("Redshift"))
      {
         supportsStoredProcedures = Boolean.FALSE;
         supportsStoredFunctionsUsingCallSyntax = Boolean.FALSE;
      }
      else
         supportsStoredProcedures = Boolean.TRUE;

      supportsSubqueriesInComparisons = Boolean.TRUE;
      supportsSubqueriesInExists = Boolean.TRUE;
      supportsSubqueriesInIns = Boolean.TRUE;
      supportsSubqueriesInQuantifieds = Boolean.TRUE;
      supportsCorrelatedSubqueries = Boolean.TRUE;
      supportsUnion = Boolean.TRUE;
      supportsUnionAll = Boolean.TRUE;
      supportsOpenCursorsAcrossCommit = Boolean.FALSE;
      supportsOpenCursorsAcrossRollback = Boolean.FALSE;
      supportsOpenStatementsAcrossCommit = Boolean.TRUE;
      supportsOpenStatementsAcrossRollback = Boolean.TRUE;
      supportsResultSetTypeScrollSensitive = Boolean.FALSE;
      supportsBatchUpdates = Boolean.TRUE;

      this.maxConnections = 0; // NO LIMIT
      this.maxStatements = 0; // NO LIMIT
      this.maxColumnsInGroupBy = 0;  // NO LIMIT
      this.maxColumnsInOrderBy = 0; // NO LIMIT
      this.maxColumnsInSelect = 0; // NO LIMIT
      this.maxColumnsInTable = 0; // NO LIMIT
      this.maxTablesInSelect = 0; // NO LIMIT
      this.maxColumnsInIndex = 0; // No limit
      this.maxRowSize = 0; // NO LIMIT
      this.maxBinaryLiteralLength = 0;  // NO LIMIT
      this.maxCharLiteralLength = 0;  // NO LIMIT
      // Name-length limits of 63 apply to procedure, cursor, column, schema, table and user names;
      // catalog names get the same limit only under the catalog condition below.
      this.maxProcedureNameLength = 63;
      this.maxCursorNameLength = 63;
      this.maxColumnNameLength = 63;
      this.maxSchemaNameLength = 63;

      // Catalog names only have a length when catalogs are supported
      if (connection.getSupportsCatalogs())
         maxCatalogNameLength = 63;
      else
         maxCatalogNameLength = 0;

      this.maxTableNameLength = 63;
      this.maxUserNameLength = 63;
      this.maxStatementLength = 0; // NO LIMIT
      this.maxIndexLength = 0; // NO LIMIT

      // Identifiers are quoted with a double quote, a period separates catalog from the rest of a
      // name, and a single backslash is reported as the search-string escape.
      this.identifierQuoteString = "\"";
      this.catalogSeparator = ".";
      this.searchStringEscape = "\\";
      this.extraNameCharacters = "";
      this.supportsTransactions = Boolean.TRUE;

      this.supportsMultipleTransactions = Boolean.TRUE;

      // Result-set visibility and detection flags are FALSE for all three result-set types,
      // forward-only, scroll-insensitive and scroll-sensitive.
      updatableConcurrencyForwardOnly = Boolean.FALSE;
      ownUpdatesVisibleForwardOnly = Boolean.FALSE;
      ownDeletesVisibleForwardOnly = Boolean.FALSE;
      ownInsertsVisibleForwardOnly = Boolean.FALSE;
      othersUpdatesVisibleForwardOnly = Boolean.FALSE;
      othersDeletesVisibleForwardOnly = Boolean.FALSE;
      othersInsertsVisibleForwardOnly = Boolean.FALSE;
      updatesDetectedForwardOnly = Boolean.FALSE;
      deletesDetectedForwardOnly = Boolean.FALSE;
      insertsDetectedForwardOnly = Boolean.FALSE;

      updatableConcurrencyScrollInsensitive = Boolean.FALSE;
      ownUpdatesVisibleScrollInsensitive = Boolean.FALSE;
      ownDeletesVisibleScrollInsensitive = Boolean.FALSE;
      ownInsertsVisibleScrollInsensitive = Boolean.FALSE;
      othersUpdatesVisibleScrollInsensitive = Boolean.FALSE;
      othersDeletesVisibleScrollInsensitive = Boolean.FALSE;
      othersInsertsVisibleScrollInsensitive = Boolean.FALSE;
      updatesDetectedScrollInsensitive = Boolean.FALSE;
      deletesDetectedScrollInsensitive = Boolean.FALSE;
      insertsDetectedScrollInsensitive = Boolean.FALSE;

      updatableConcurrencyScrollSensitive = Boolean.FALSE;
      ownUpdatesVisibleScrollSensitive = Boolean.FALSE;
      ownDeletesVisibleScrollSensitive = Boolean.FALSE;
      ownInsertsVisibleScrollSensitive = Boolean.FALSE;
      othersUpdatesVisibleScrollSensitive = Boolean.FALSE;
      othersDeletesVisibleScrollSensitive = Boolean.FALSE;
      othersInsertsVisibleScrollSensitive = Boolean.FALSE;
      updatesDetectedScrollSensitive = Boolean.FALSE;
      deletesDetectedScrollSensitive = Boolean.FALSE;
      insertsDetectedScrollSensitive = Boolean.FALSE;

      usesLocalFiles = Boolean.FALSE;
      usesLocalFilePerTable = Boolean.FALSE;
      supportsIntegrityEnhancementFacility = Boolean.FALSE;
      doesMaxRowSizeIncludeBlobs = Boolean.TRUE;
      supportsConvert = Boolean.TRUE;
      supportsDataDefinitionAndDataManipulationTransactions = Boolean.TRUE;
      supportsDataManipulationTransactionsOnly = Boolean.FALSE;
      // Only isGreenplum decides this: with it set, DDL is reported as not committing the open
      // transaction; every other connection reports TRUE.
      if (connection.isGreenplum)
         dataDefinitionCausesTransactionCommit = Boolean.FALSE;
      else
         dataDefinitionCausesTransactionCommit = Boolean.TRUE;
      dataDefinitionIgnoredInTransactions = Boolean.FALSE;
      // Default isolation is reported with the java.sql.Connection read-committed constant.
      defaultTransactionIsolation = Connection.TRANSACTION_READ_COMMITTED;

      allProceduresAreCallable = Boolean.FALSE;
      allTablesAreSelectable = Boolean.TRUE;
      supportsMixedCaseIdentifiers = Boolean.FALSE;
      supportsMixedCaseQuotedIdentifiers = Boolean.TRUE;
      supportsMultipleResultSets = Boolean.TRUE;
      supportsResultSetTypeForwardOnly = Boolean.TRUE;
      supportsResultSetTypeScrollInsensitive = Boolean.TRUE;
      supportsNamedParameters = Boolean.TRUE;
      supportsSavepoints = Boolean.TRUE;
      supportsMultipleOpenResults = Boolean.FALSE;
      supportsGetGeneratedKeys = Boolean.TRUE;
      supportsResultSetHoldability = Boolean.FALSE;

      // Holdability support follows isPostgres alone: TRUE when it is set, FALSE otherwise.
      if (connection.isPostgres)
         supportsResultSetHoldability = Boolean.TRUE;
      else
         supportsResultSetHoldability = Boolean.FALSE;

      // SQLSTATE codes are declared to follow the SQL convention through the DatabaseMetaData
      // constant; row-id lifetime and both LOB size limits are reported as 0.
      sqlStateType = DatabaseMetaData.sqlStateSQL;
      rowIdLifetime = 0;
      maxLogicalLobSize = 0;
      maxLobLength = 0;

      // Chooses the catalog-query variant from product and version. For example isPostgres with
      // majorVersion 8 and minorVersion 4 gives true, 8 and 3 gives false, 9 with any minor gives
      // true; isGreenplum needs majorVersion 6 or more. A connection with neither flag set always
      // gets false.
      useNewCatalogQueries = ((connection.isPostgres && (connection.majorVersion >= 9 || (connection.majorVersion == 8 && connection.minorVersion >= 4)))
                              || (connection.isGreenplum && connection.majorVersion >= 6));
   }

   /**
    * Returns a new three-entry list on every call, so a caller may change it without affecting
    * later calls. The entries are listed in alphabetical order.
    */
   @Override
   protected StringList getTableTypes() throws SQLException
   {
      // No catalog query, the list is fixed
      StringList r = new StringList();

      r.add("SYSTEM TABLE");
      r.add("TABLE");
      r.add("VIEW");

      return r;
   }

   /**
    * Builds a fresh TypeInfoList on every call by appending rows in a fixed order. Rows outside
    * any condition appear for every connection; the others depend on isRedshift, isPostgres,
    * isGreenplum, versionNumber or fetchTwfsAsTime, and one row is added per entry in
    * connection.customTypeNames. Every row sets the same sixteen fields, with null where a column
    * has no value, and localTypeName always copies typeName.
    */
   @Override
   // The filter is not used
   protected TypeInfoList getTypeInfo(RequestOptions filter) throws SQLException
   {
      // Values of the NULLABLE and SEARCHABLE columns
      final Short typeNoNulls = (short) DatabaseMetaData.typeNoNulls;
      final Short typeNullable = (short) DatabaseMetaData.typeNullable;
      final Short searchNone = (short) DatabaseMetaData.typePredNone;
      final Short searchBasic = (short) DatabaseMetaData.typePredBasic;
      final Short searchAll = (short) DatabaseMetaData.typeSearchable;
      TypeInfoList result = new TypeInfoList();

      // XML is listed only for isPostgres with versionNumber at or above 8030000, reported with
      // the java.sql.Types.SQLXML code 2009 and not searchable.
      if (connection.isPostgres && connection.versionNumber >= 8030000L)
      {
         TypeInfo xmlInfo = new TypeInfo();
         xmlInfo.typeName = "XML";
         xmlInfo.autoIncrement = null;
         xmlInfo.caseSensitive = Boolean.TRUE;
         xmlInfo.createParams = null;
         xmlInfo.dataType = (short) 2009;
         xmlInfo.fixedPrecScale = Boolean.FALSE;
         xmlInfo.literalPrefix = "'";
         xmlInfo.literalSuffix = "'";
         xmlInfo.localTypeName = xmlInfo.typeName;
         xmlInfo.maximumScale = null;
         xmlInfo.minimumScale = null;
         xmlInfo.nullable = typeNullable;
         xmlInfo.numPrecRadix = null;
         xmlInfo.precision = 10485760;
         xmlInfo.searchable = searchNone;
         xmlInfo.unsignedAttribute = null;
         result.addTypeInfo(xmlInfo);
      }

      // Rows inside the !connection.isRedshift blocks are left out for such connections. BOOLEAN,
      // BIGINT, CHARACTER, NUMERIC, INTEGER, SMALLINT, REAL, DOUBLE PRECISION, CHARACTER VARYING,
      // DATE and TIMESTAMP are added for every connection.
      if (!connection.isRedshift)
      {
         TypeInfo bitInfo = new TypeInfo();
         bitInfo.typeName = "BIT";
         bitInfo.autoIncrement = null;
         bitInfo.caseSensitive = Boolean.FALSE;
         bitInfo.createParams = null;
         // BIT without a length reports Types.BIT (-7) with precision 1; the second BIT row below
         // covers the form that takes a length.
         bitInfo.dataType = (short) -7;
         bitInfo.fixedPrecScale = Boolean.FALSE;
         bitInfo.literalPrefix = "'";
         bitInfo.literalSuffix = "'";
         bitInfo.localTypeName = bitInfo.typeName;
         bitInfo.maximumScale = null;
         bitInfo.minimumScale = null;
         bitInfo.nullable = typeNullable;
         bitInfo.numPrecRadix = null;
         bitInfo.precision = 1;
         bitInfo.searchable = searchBasic;
         bitInfo.unsignedAttribute = null;
         result.addTypeInfo(bitInfo);
      }

      TypeInfo booleanInfo = new TypeInfo();
      booleanInfo.typeName = "BOOLEAN";
      booleanInfo.autoIncrement = null;
      booleanInfo.caseSensitive = Boolean.FALSE;
      booleanInfo.createParams = null;
      // BOOLEAN uses Types.BOOLEAN (16) with precision 1 and basic search support.
      booleanInfo.dataType = (short) 16;
      booleanInfo.fixedPrecScale = Boolean.FALSE;
      booleanInfo.literalPrefix = "'";
      booleanInfo.literalSuffix = "'";
      booleanInfo.localTypeName = booleanInfo.typeName;
      booleanInfo.maximumScale = null;
      booleanInfo.minimumScale = null;
      booleanInfo.nullable = typeNullable;
      booleanInfo.numPrecRadix = null;
      booleanInfo.precision = 1;
      booleanInfo.searchable = searchBasic;
      booleanInfo.unsignedAttribute = null;
      result.addTypeInfo(booleanInfo);

      // BIGINT uses Types.BIGINT (-5) with 19 decimal digits and scale fixed at 0, and is marked
      // neither auto-increment nor unsigned.
      TypeInfo bigintInfo = new TypeInfo();
      bigintInfo.typeName = "BIGINT";
      bigintInfo.autoIncrement = Boolean.FALSE;
      bigintInfo.caseSensitive = Boolean.FALSE;
      bigintInfo.createParams = null;
      bigintInfo.dataType = (short) -5;
      bigintInfo.fixedPrecScale = Boolean.FALSE;
      bigintInfo.literalPrefix = null;
      bigintInfo.literalSuffix = null;
      bigintInfo.localTypeName = bigintInfo.typeName;
      bigintInfo.maximumScale = (short) 0;
      bigintInfo.minimumScale = (short) 0;
      bigintInfo.nullable = typeNullable;
      bigintInfo.numPrecRadix = 10;
      bigintInfo.precision = 19;
      bigintInfo.searchable = searchAll;
      bigintInfo.unsignedAttribute = Boolean.FALSE;
      result.addTypeInfo(bigintInfo);

      if (!connection.isRedshift)
      {
         // BIGSERIAL shares code -5 with BIGINT and differs in autoIncrement TRUE and typeNoNulls,
         // so a caller looking up rows by DATA_TYPE alone sees both names for one code.
         TypeInfo bigserialInfo = new TypeInfo();
         bigserialInfo.typeName = "BIGSERIAL";
         bigserialInfo.autoIncrement = Boolean.TRUE;
         bigserialInfo.caseSensitive = Boolean.FALSE;
         bigserialInfo.createParams = null;
         bigserialInfo.dataType = (short) -5;
         bigserialInfo.fixedPrecScale = Boolean.FALSE;
         bigserialInfo.literalPrefix = null;
         bigserialInfo.literalSuffix = null;
         bigserialInfo.localTypeName = bigserialInfo.typeName;
         bigserialInfo.maximumScale = null;
         bigserialInfo.minimumScale = null;
         bigserialInfo.nullable = typeNoNulls;
         bigserialInfo.numPrecRadix = 10;
         bigserialInfo.precision = 19;
         bigserialInfo.searchable = searchAll;
         bigserialInfo.unsignedAttribute = null;
         result.addTypeInfo(bigserialInfo);

         TypeInfo byteaInfo = new TypeInfo();
         byteaInfo.typeName = "BYTEA";
         byteaInfo.autoIncrement = null;
         byteaInfo.caseSensitive = Boolean.TRUE;
         byteaInfo.createParams = null;
         // BYTEA reports Types.LONGVARBINARY (-4) with precision Integer.MAX_VALUE and is
         // case-sensitive.
         byteaInfo.dataType = (short) -4;
         byteaInfo.fixedPrecScale = Boolean.FALSE;
         byteaInfo.literalPrefix = "'";
         byteaInfo.literalSuffix = "'";
         byteaInfo.localTypeName = byteaInfo.typeName;
         byteaInfo.maximumScale = null;
         byteaInfo.minimumScale = null;
         byteaInfo.nullable = typeNullable;
         byteaInfo.numPrecRadix = null;
         byteaInfo.precision = Integer.MAX_VALUE;
         byteaInfo.searchable = searchAll;
         byteaInfo.unsignedAttribute = null;
         result.addTypeInfo(byteaInfo);

         TypeInfo bitVaryingInfo = new TypeInfo();
         bitVaryingInfo.typeName = "BIT VARYING";
         bitVaryingInfo.autoIncrement = null;
         bitVaryingInfo.caseSensitive = Boolean.FALSE;
         bitVaryingInfo.createParams = "max length";
         // BIT VARYING reports Types.VARBINARY (-3) and takes a "max length" creation parameter.
         bitVaryingInfo.dataType = (short) -3;
         bitVaryingInfo.fixedPrecScale = Boolean.FALSE;
         bitVaryingInfo.literalPrefix = "'";
         bitVaryingInfo.literalSuffix = "'";
         bitVaryingInfo.localTypeName = bitVaryingInfo.typeName;
         bitVaryingInfo.maximumScale = null;
         bitVaryingInfo.minimumScale = null;
         bitVaryingInfo.nullable = typeNullable;
         bitVaryingInfo.numPrecRadix = null;
         bitVaryingInfo.precision = 83886080;
         bitVaryingInfo.searchable = searchBasic;
         bitVaryingInfo.unsignedAttribute = null;
         result.addTypeInfo(bitVaryingInfo);

         // BIT with a length, reported as BINARY
         TypeInfo bitLengthInfo = new TypeInfo();
         // Within the same block the type name BIT appears a second time; this row differs from
         // the first by code -2 and the "length" creation parameter.
         bitLengthInfo.typeName = "BIT";
         bitLengthInfo.autoIncrement = null;
         bitLengthInfo.caseSensitive = Boolean.FALSE;
         bitLengthInfo.createParams = "length";
         bitLengthInfo.dataType = (short) -2;
         bitLengthInfo.fixedPrecScale = Boolean.FALSE;
         bitLengthInfo.literalPrefix = "'";
         bitLengthInfo.literalSuffix = "'";
         bitLengthInfo.localTypeName = bitLengthInfo.typeName;
         bitLengthInfo.maximumScale = null;
         bitLengthInfo.minimumScale = null;
         bitLengthInfo.nullable = typeNullable;
         bitLengthInfo.numPrecRadix = null;
         bitLengthInfo.precision = 83886080;
         bitLengthInfo.searchable = searchBasic;
         bitLengthInfo.unsignedAttribute = null;
         result.addTypeInfo(bitLengthInfo);

         TypeInfo textInfo = new TypeInfo();
         textInfo.typeName = "TEXT";
         textInfo.autoIncrement = null;
         textInfo.caseSensitive = Boolean.TRUE;
         textInfo.createParams = null;
         // TEXT reports Types.LONGVARCHAR (-1), is case-sensitive and fully searchable.
         textInfo.dataType = (short) -1;
         textInfo.fixedPrecScale = Boolean.FALSE;
         textInfo.literalPrefix = "'";
         textInfo.literalSuffix = "'";
         textInfo.localTypeName = textInfo.typeName;
         textInfo.maximumScale = null;
         textInfo.minimumScale = null;
         textInfo.nullable = typeNullable;
         textInfo.numPrecRadix = null;
         textInfo.precision = 1073741823; // 1GB - 1
         textInfo.searchable = searchAll;
         textInfo.unsignedAttribute = null;
         result.addTypeInfo(textInfo);
      }

      TypeInfo characterInfo = new TypeInfo();
      characterInfo.typeName = "CHARACTER";
      characterInfo.autoIncrement = null;
      characterInfo.caseSensitive = Boolean.TRUE;
      characterInfo.createParams = "length";
      // CHARACTER reports Types.CHAR (1) and takes a single "length" parameter.
      characterInfo.dataType = (short) 1;
      characterInfo.fixedPrecScale = Boolean.FALSE;
      characterInfo.literalPrefix = "'";
      characterInfo.literalSuffix = "'";
      characterInfo.localTypeName = characterInfo.typeName;
      characterInfo.maximumScale = null;
      characterInfo.minimumScale = null;
      characterInfo.nullable = typeNullable;
      characterInfo.numPrecRadix = null;
      characterInfo.precision = 10485760;
      characterInfo.searchable = searchAll;
      characterInfo.unsignedAttribute = null;
      result.addTypeInfo(characterInfo);

      TypeInfo numericInfo = new TypeInfo();
      numericInfo.typeName = "NUMERIC";
      numericInfo.autoIncrement = null;
      numericInfo.caseSensitive = Boolean.FALSE;
      // NUMERIC takes two creation parameters, precision then scale, and allows up to 1000 digits
      // with scale from 0 to 999; numPrecRadix is left null.
      numericInfo.createParams = "precision,scale";
      numericInfo.dataType = (short) 2;
      numericInfo.fixedPrecScale = Boolean.FALSE;
      numericInfo.literalPrefix = null;
      numericInfo.literalSuffix = null;
      numericInfo.localTypeName = numericInfo.typeName;
      numericInfo.maximumScale = (short) 999;
      numericInfo.minimumScale = (short) 0;
      numericInfo.nullable = typeNullable;
      numericInfo.numPrecRadix = null;
      numericInfo.precision = 1000;
      numericInfo.searchable = searchAll;
      numericInfo.unsignedAttribute = Boolean.FALSE;
      result.addTypeInfo(numericInfo);

      TypeInfo integerInfo = new TypeInfo();
      integerInfo.typeName = "INTEGER";
      integerInfo.autoIncrement = Boolean.FALSE;
      integerInfo.caseSensitive = Boolean.FALSE;
      integerInfo.createParams = null;
      // INTEGER uses Types.INTEGER (4) with 10 decimal digits and scale fixed at 0.
      integerInfo.dataType = (short) 4;
      integerInfo.fixedPrecScale = Boolean.FALSE;
      integerInfo.literalPrefix = null;
      integerInfo.literalSuffix = null;
      integerInfo.localTypeName = integerInfo.typeName;
      integerInfo.maximumScale = (short) 0;
      integerInfo.minimumScale = (short) 0;
      integerInfo.nullable = typeNullable;
      integerInfo.numPrecRadix = 10;
      integerInfo.precision = 10;
      integerInfo.searchable = searchAll;
      integerInfo.unsignedAttribute = Boolean.FALSE;
      result.addTypeInfo(integerInfo);

      if (!connection.isRedshift)
      {
         // SERIAL mirrors BIGSERIAL for code 4: same code as INTEGER, but auto-increment and
         // typeNoNulls.
         TypeInfo serialInfo = new TypeInfo();
         serialInfo.typeName = "SERIAL";
         serialInfo.autoIncrement = Boolean.TRUE;
         serialInfo.caseSensitive = Boolean.FALSE;
         serialInfo.createParams = null;
         serialInfo.dataType = (short) 4;
         serialInfo.fixedPrecScale = Boolean.FALSE;
         serialInfo.literalPrefix = null;
         serialInfo.literalSuffix = null;
         serialInfo.localTypeName = serialInfo.typeName;
         serialInfo.maximumScale = (short) 0;
         serialInfo.minimumScale = (short) 0;
         serialInfo.nullable = typeNoNulls;
         serialInfo.numPrecRadix = 10;
         serialInfo.precision = 10;
         serialInfo.searchable = searchAll;
         serialInfo.unsignedAttribute = Boolean.FALSE;
         result.addTypeInfo(serialInfo);
      }

      TypeInfo smallintInfo = new TypeInfo();
      smallintInfo.typeName = "SMALLINT";
      smallintInfo.autoIncrement = Boolean.FALSE;
      smallintInfo.caseSensitive = Boolean.FALSE;
      smallintInfo.createParams = null;
      // SMALLINT uses Types.SMALLINT (5) with 5 decimal digits.
      smallintInfo.dataType = (short) 5;
      smallintInfo.fixedPrecScale = Boolean.FALSE;
      smallintInfo.literalPrefix = null;
      smallintInfo.literalSuffix = null;
      smallintInfo.localTypeName = smallintInfo.typeName;
      smallintInfo.maximumScale = (short) 0;
      smallintInfo.minimumScale = (short) 0;
      smallintInfo.nullable = typeNullable;
      smallintInfo.numPrecRadix = 10;
      smallintInfo.precision = 5;
      smallintInfo.searchable = searchAll;
      smallintInfo.unsignedAttribute = Boolean.FALSE;
      result.addTypeInfo(smallintInfo);

      TypeInfo realInfo = new TypeInfo();
      realInfo.typeName = "REAL";
      realInfo.autoIncrement = Boolean.FALSE;
      realInfo.caseSensitive = Boolean.FALSE;
      // REAL states precision in binary digits, radix 2 and 24 bits, and accepts a "precision"
      // creation parameter; DOUBLE PRECISION below uses 53 bits and takes none.
      realInfo.createParams = "precision";
      realInfo.dataType = (short) 7;
      realInfo.fixedPrecScale = Boolean.FALSE;
      realInfo.literalPrefix = null;
      realInfo.literalSuffix = null;
      realInfo.localTypeName = realInfo.typeName;
      realInfo.maximumScale = null;
      realInfo.minimumScale = null;
      realInfo.nullable = typeNullable;
      realInfo.numPrecRadix = 2;
      realInfo.precision = 24;
      realInfo.searchable = searchAll;
      realInfo.unsignedAttribute = Boolean.FALSE;
      result.addTypeInfo(realInfo);

      TypeInfo doubleInfo = new TypeInfo();
      doubleInfo.typeName = "DOUBLE PRECISION";
      doubleInfo.autoIncrement = Boolean.FALSE;
      doubleInfo.caseSensitive = Boolean.FALSE;
      doubleInfo.createParams = null;
      doubleInfo.dataType = (short) 8;
      doubleInfo.fixedPrecScale = Boolean.FALSE;
      doubleInfo.literalPrefix = null;
      doubleInfo.literalSuffix = null;
      doubleInfo.localTypeName = doubleInfo.typeName;
      doubleInfo.maximumScale = null;
      doubleInfo.minimumScale = null;
      doubleInfo.nullable = typeNullable;
      doubleInfo.numPrecRadix = 2;
      doubleInfo.precision = 53;
      doubleInfo.searchable = searchAll;
      doubleInfo.unsignedAttribute = Boolean.FALSE;
      result.addTypeInfo(doubleInfo);

      TypeInfo varcharInfo = new TypeInfo();
      varcharInfo.typeName = "CHARACTER VARYING";
      varcharInfo.autoIncrement = null;
      varcharInfo.caseSensitive = Boolean.TRUE;
      varcharInfo.createParams = "max length";
      // CHARACTER VARYING reports Types.VARCHAR (12) with a "max length" parameter and the same
      // precision as CHARACTER.
      varcharInfo.dataType = (short) 12;
      varcharInfo.fixedPrecScale = Boolean.FALSE;
      varcharInfo.literalPrefix = "'";
      varcharInfo.literalSuffix = "'";
      varcharInfo.localTypeName = varcharInfo.typeName;
      varcharInfo.maximumScale = null;
      varcharInfo.minimumScale = null;
      varcharInfo.nullable = typeNullable;
      varcharInfo.numPrecRadix = null;
      varcharInfo.precision = 10485760;
      varcharInfo.searchable = searchAll;
      varcharInfo.unsignedAttribute = null;
      result.addTypeInfo(varcharInfo);

      if (!connection.isRedshift)
      {
         TypeInfo timestampTzInfo = new TypeInfo();
         // TIMESTAMP WITH TIME ZONE reports Types.TIMESTAMP (93) with precision 34 and JDBC escape
         // literals {ts'...'}; fractional seconds range from 0 to 6.
         timestampTzInfo.typeName = "TIMESTAMP WITH TIME ZONE";
         timestampTzInfo.autoIncrement = null;
         timestampTzInfo.caseSensitive = Boolean.FALSE;
         timestampTzInfo.createParams = "fractional_seconds_precision";
         timestampTzInfo.dataType = (short) 93;
         timestampTzInfo.fixedPrecScale = Boolean.FALSE;
         timestampTzInfo.literalPrefix = "{ts'";
         timestampTzInfo.literalSuffix = "'}";
         timestampTzInfo.localTypeName = timestampTzInfo.typeName;
         timestampTzInfo.maximumScale = (short) 6;
         timestampTzInfo.minimumScale = (short) 0;
         timestampTzInfo.nullable = typeNullable;
         timestampTzInfo.numPrecRadix = null;
         timestampTzInfo.precision = 34;
         timestampTzInfo.searchable = searchAll;
         timestampTzInfo.unsignedAttribute = null;
         result.addTypeInfo(timestampTzInfo);
      }

      TypeInfo dateInfo = new TypeInfo();
      dateInfo.typeName = "DATE";
      dateInfo.autoIncrement = null;
      dateInfo.caseSensitive = Boolean.FALSE;
      dateInfo.createParams = null;
      // DATE uses Types.DATE (91) with precision 10 and the {d'...'} escape, and is listed for
      // every connection.
      dateInfo.dataType = (short) 91;
      dateInfo.fixedPrecScale = Boolean.FALSE;
      dateInfo.literalPrefix = "{d'";
      dateInfo.literalSuffix = "'}";
      dateInfo.localTypeName = dateInfo.typeName;
      dateInfo.maximumScale = null;
      dateInfo.minimumScale = null;
      dateInfo.nullable = typeNullable;
      dateInfo.numPrecRadix = null;
      dateInfo.precision = 10;
      dateInfo.searchable = searchAll;
      dateInfo.unsignedAttribute = null;
      result.addTypeInfo(dateInfo);

      if (!connection.isRedshift)
      {
         // dataType and precision are left unset here and filled by the fetchTwfsAsTime branch
         // below, so the row must be added only after that branch.
         TypeInfo timeInfo = new TypeInfo();
         timeInfo.typeName = "TIME";
         timeInfo.autoIncrement = null;
         timeInfo.caseSensitive = Boolean.FALSE;
         timeInfo.createParams = "fractional_seconds_precision";
         timeInfo.fixedPrecScale = Boolean.FALSE;
         timeInfo.literalPrefix = "{t'";
         timeInfo.literalSuffix = "'}";
         timeInfo.localTypeName = timeInfo.typeName;
         timeInfo.maximumScale = (short) 6;
         timeInfo.minimumScale = (short) 0;
         timeInfo.nullable = typeNullable;
         timeInfo.numPrecRadix = null;
         timeInfo.searchable = searchAll;
         timeInfo.unsignedAttribute = null;

         // TIME is reported either as TIME or as TIMESTAMP
         if (connection.fetchTwfsAsTime)
         {
            // With fetchTwfsAsTime set, TIME reports Types.TIME (92) with precision 15.
            timeInfo.dataType = (short) 92;
            timeInfo.precision = 15;
         }
         else
         {
            // Otherwise TIME is reported as a TIMESTAMP code with precision 26, the same values
            // the TIMESTAMP row uses.
            timeInfo.dataType = (short) 93;
            timeInfo.precision = 26;
         }
         // Added only now that both branch-dependent fields are set.
         result.addTypeInfo(timeInfo);
      }

      TypeInfo timestampInfo = new TypeInfo();
      timestampInfo.typeName = "TIMESTAMP";
      timestampInfo.autoIncrement = null;
      timestampInfo.caseSensitive = Boolean.FALSE;
      timestampInfo.createParams = "fractional_seconds_precision";
      timestampInfo.dataType = (short) 93;
      timestampInfo.fixedPrecScale = Boolean.FALSE;
      timestampInfo.literalPrefix = "{ts'";
      timestampInfo.literalSuffix = "'}";
      timestampInfo.localTypeName = timestampInfo.typeName;
      timestampInfo.maximumScale = (short) 6;
      timestampInfo.minimumScale = (short) 0;
      timestampInfo.nullable = typeNullable;
      timestampInfo.numPrecRadix = null;
      // TIMESTAMP precision 26 matches TIME in the non-fetchTwfsAsTime mode.
      timestampInfo.precision = 26;
      timestampInfo.searchable = searchAll;
      timestampInfo.unsignedAttribute = null;
      result.addTypeInfo(timestampInfo);

      if (!connection.isRedshift)
      {
         TypeInfo timeTzInfo = new TypeInfo();
         timeTzInfo.typeName = "TIME WITH TIME ZONE";
         timeTzInfo.autoIncrement = null;
         timeTzInfo.caseSensitive = Boolean.FALSE;
         timeTzInfo.createParams = "fractional_seconds_precision";
         timeTzInfo.fixedPrecScale = Boolean.FALSE;
         timeTzInfo.literalPrefix = "{t'";
         timeTzInfo.literalSuffix = "'}";
         timeTzInfo.localTypeName = timeTzInfo.typeName;
         timeTzInfo.maximumScale = (short) 6;
         timeTzInfo.minimumScale = (short) 0;
         timeTzInfo.nullable = typeNullable;
         timeTzInfo.numPrecRadix = null;
         timeTzInfo.searchable = searchAll;
         timeTzInfo.unsignedAttribute = null;

         // The same switch as for TIME; both with-zone precisions are six wider than the matching
         // TIME ones, 21 against 15 and 32 against 26.
         if (connection.fetchTwfsAsTime)
         {
            timeTzInfo.dataType = (short) 92;
            timeTzInfo.precision = 21;
         }
         else
         {
            timeTzInfo.dataType = (short) 93;
            timeTzInfo.precision = 32;
         }
         result.addTypeInfo(timeTzInfo);
      }

      // JSON needs isGreenplum with versionNumber at least 5000000 or isPostgres at least 9020000;
      // it is reported as VARCHAR with precision Integer.MAX_VALUE.
      if ((connection.isGreenplum && connection.versionNumber >= 5000000L) || (
              connection.isPostgres && connection.versionNumber >= 9020000L))
      {
         TypeInfo jsonInfo = new TypeInfo();
         jsonInfo.typeName = "JSON";
         jsonInfo.dataType = (short) 12;
         jsonInfo.precision = Integer.MAX_VALUE;
         jsonInfo.literalPrefix = "'";
         jsonInfo.literalSuffix = "'";
         jsonInfo.createParams = null;
         jsonInfo.nullable = typeNullable;
         jsonInfo.caseSensitive = Boolean.TRUE;
         jsonInfo.searchable = searchAll;
         jsonInfo.unsignedAttribute = null;
         jsonInfo.fixedPrecScale = Boolean.FALSE;
         jsonInfo.autoIncrement = null;
         jsonInfo.localTypeName = jsonInfo.typeName;
         jsonInfo.minimumScale = null;
         jsonInfo.maximumScale = null;
         jsonInfo.numPrecRadix = null;
         result.addTypeInfo(jsonInfo);
      }

      // JSONB is listed only for isPostgres at versionNumber 9040000 or higher, with the same
      // shape as JSON.
      if (connection.isPostgres && connection.versionNumber >= 9040000L)
      {
         TypeInfo jsonbInfo = new TypeInfo();
         jsonbInfo.typeName = "JSONB";
         jsonbInfo.dataType = (short) 12;
         jsonbInfo.precision = Integer.MAX_VALUE;
         jsonbInfo.literalPrefix = "'";
         jsonbInfo.literalSuffix = "'";
         jsonbInfo.createParams = null;
         jsonbInfo.nullable = typeNullable;
         jsonbInfo.caseSensitive = Boolean.TRUE;
         jsonbInfo.searchable = searchAll;
         jsonbInfo.unsignedAttribute = null;
         jsonbInfo.fixedPrecScale = Boolean.FALSE;
         jsonbInfo.autoIncrement = null;
         jsonbInfo.localTypeName = jsonbInfo.typeName;
         jsonbInfo.minimumScale = null;
         jsonbInfo.maximumScale = null;
         jsonbInfo.numPrecRadix = null;
         result.addTypeInfo(jsonbInfo);
      }

      // UUID uses the same version gate as XML for isPostgres and as JSON for isGreenplum,
      // reported as a 36-character VARCHAR that is not case-sensitive.
      if ((connection.isGreenplum && connection.versionNumber >= 5000000L) || (
              connection.isPostgres && connection.versionNumber >= 8030000L))
      {
         TypeInfo uuidInfo = new TypeInfo();
         uuidInfo.typeName = "UUID";
         uuidInfo.dataType = (short) 12;
         uuidInfo.precision = 36;
         uuidInfo.literalPrefix = "'";
         uuidInfo.literalSuffix = "'";
         uuidInfo.createParams = null;
         uuidInfo.nullable = typeNullable;
         uuidInfo.caseSensitive = Boolean.FALSE;
         uuidInfo.searchable = searchAll;
         uuidInfo.unsignedAttribute = null;
         uuidInfo.fixedPrecScale = Boolean.FALSE;
         uuidInfo.autoIncrement = null;
         uuidInfo.localTypeName = uuidInfo.typeName;
         uuidInfo.minimumScale = null;
         uuidInfo.maximumScale = null;
         uuidInfo.numPrecRadix = null;
         result.addTypeInfo(uuidInfo);
      }

      if ((connection.isPostgres && connection.versionNumber >= 8030000L) || (
              connection.isGreenplum && connection.versionNumber >= 5000000L))
      {
         TypeInfo snapshotInfo = new TypeInfo();
         snapshotInfo.typeName = "TXID_SNAPSHOT";
         snapshotInfo.dataType = (short) 12;
         // Precision comes from connection.maxVarcharSize at call time, as for INTERVAL and the
         // geometric types.
         snapshotInfo.precision = connection.maxVarcharSize;
         snapshotInfo.literalPrefix = "'";
         snapshotInfo.literalSuffix = "'";
         snapshotInfo.createParams = null;
         snapshotInfo.nullable = typeNullable;
         snapshotInfo.caseSensitive = Boolean.TRUE;
         snapshotInfo.searchable = searchNone;
         snapshotInfo.unsignedAttribute = null;
         snapshotInfo.fixedPrecScale = Boolean.FALSE;
         snapshotInfo.autoIncrement = null;
         snapshotInfo.localTypeName = snapshotInfo.typeName;
         snapshotInfo.minimumScale = null;
         snapshotInfo.maximumScale = null;
         snapshotInfo.numPrecRadix = null;
         result.addTypeInfo(snapshotInfo);
      }

      if (!connection.isRedshift)
      {
         // Array order fixes the order in which the six geometric rows are appended.
         String[] geoTypes = {"POINT", "LSEG", "BOX", "PATH", "POLYGON", "CIRCLE"};

         for (String typeName : geoTypes)
         {
            // POINT and POLYGON are marked not searchable and the other four fully searchable; the
            // comparison ignores case, but the names in the array are already upper case.
            result.addTypeInfo(
                    createGeometricTypeInfo(typeNullable,
                            (typeName.equalsIgnoreCase("POINT") || typeName.equalsIgnoreCase("POLYGON")) ? searchNone : searchAll,
                            typeName));
         }

         // LINE is added for every isPostgres connection and for isGreenplum only from
         // versionNumber 6000000.
         if (connection.isPostgres ||
                 (connection.isGreenplum && connection.versionNumber >= 6000000L))
         {
            result.addTypeInfo(
                    createGeometricTypeInfo(typeNullable, searchAll, "LINE"));
         }

         TypeInfo inetInfo = new TypeInfo();
         inetInfo.typeName = "INET";
         inetInfo.autoIncrement = null;
         inetInfo.caseSensitive = Boolean.FALSE;
         inetInfo.createParams = null;
         inetInfo.dataType = (short) 12;
         inetInfo.fixedPrecScale = Boolean.FALSE;
         inetInfo.literalPrefix = "'";
         inetInfo.literalSuffix = "'";
         inetInfo.localTypeName = inetInfo.typeName;
         inetInfo.maximumScale = null;
         inetInfo.minimumScale = null;
         inetInfo.nullable = typeNullable;
         inetInfo.numPrecRadix = null;
         // INET and CIDR both report VARCHAR with precision 128.
         inetInfo.precision = 128;
         inetInfo.searchable = searchAll;
         inetInfo.unsignedAttribute = null;
         result.addTypeInfo(inetInfo);

         TypeInfo cidrInfo = new TypeInfo();
         cidrInfo.typeName = "CIDR";
         cidrInfo.autoIncrement = null;
         cidrInfo.caseSensitive = Boolean.FALSE;
         cidrInfo.createParams = null;
         cidrInfo.dataType = (short) 12;
         cidrInfo.fixedPrecScale = Boolean.FALSE;
         cidrInfo.literalPrefix = "'";
         cidrInfo.literalSuffix = "'";
         cidrInfo.localTypeName = cidrInfo.typeName;
         cidrInfo.maximumScale = null;
         cidrInfo.minimumScale = null;
         cidrInfo.nullable = typeNullable;
         cidrInfo.numPrecRadix = null;
         cidrInfo.precision = 128;
         cidrInfo.searchable = searchAll;
         cidrInfo.unsignedAttribute = null;
         result.addTypeInfo(cidrInfo);

         TypeInfo macaddrInfo = new TypeInfo();
         macaddrInfo.typeName = "MACADDR";
         macaddrInfo.autoIncrement = null;
         macaddrInfo.caseSensitive = Boolean.FALSE;
         macaddrInfo.createParams = null;
         macaddrInfo.dataType = (short) 12;
         macaddrInfo.fixedPrecScale = Boolean.FALSE;
         macaddrInfo.literalPrefix = "'";
         macaddrInfo.literalSuffix = "'";
         macaddrInfo.localTypeName = macaddrInfo.typeName;
         macaddrInfo.maximumScale = null;
         macaddrInfo.minimumScale = null;
         macaddrInfo.nullable = typeNullable;
         macaddrInfo.numPrecRadix = null;
         // MACADDR reports VARCHAR with precision 17; MACADDR8 below uses the same precision but
         // only for isPostgres at versionNumber 10000000 or higher.
         macaddrInfo.precision = 17;
         macaddrInfo.searchable = searchAll;
         macaddrInfo.unsignedAttribute = null;
         result.addTypeInfo(macaddrInfo);

         if (connection.isPostgres && connection.versionNumber >= 10000000L)
         {
            TypeInfo macaddr8Info = new TypeInfo();
            macaddr8Info.typeName = "MACADDR8";
            macaddr8Info.autoIncrement = null;
            macaddr8Info.caseSensitive = Boolean.FALSE;
            macaddr8Info.createParams = null;
            macaddr8Info.dataType = (short) 12;
            macaddr8Info.fixedPrecScale = Boolean.FALSE;
            macaddr8Info.literalPrefix = "'";
            macaddr8Info.literalSuffix = "'";
            macaddr8Info.localTypeName = macaddr8Info.typeName;
            macaddr8Info.maximumScale = null;
            macaddr8Info.minimumScale = null;
            macaddr8Info.nullable = typeNullable;
            macaddr8Info.numPrecRadix = null;
            macaddr8Info.precision = 17;
            macaddr8Info.searchable = searchAll;
            macaddr8Info.unsignedAttribute = null;
            result.addTypeInfo(macaddr8Info);
         }

         // PG_LSN is listed for isPostgres from versionNumber 9040000, as a VARCHAR of precision
         // 17.
         if (connection.isPostgres && connection.versionNumber >= 9040000L)
         {
            TypeInfo lsnInfo = new TypeInfo();
            lsnInfo.typeName = "PG_LSN";
            lsnInfo.autoIncrement = null;
            lsnInfo.caseSensitive = Boolean.FALSE;
            lsnInfo.createParams = null;
            lsnInfo.dataType = (short) 12;
            lsnInfo.fixedPrecScale = Boolean.FALSE;
            lsnInfo.literalPrefix = "'";
            lsnInfo.literalSuffix = "'";
            lsnInfo.localTypeName = lsnInfo.typeName;
            lsnInfo.maximumScale = null;
            lsnInfo.minimumScale = null;
            lsnInfo.nullable = typeNullable;
            lsnInfo.numPrecRadix = null;
            lsnInfo.precision = 17;
            lsnInfo.searchable = searchAll;
            lsnInfo.unsignedAttribute = null;
            result.addTypeInfo(lsnInfo);
         }

         TypeInfo moneyInfo = new TypeInfo();
         moneyInfo.typeName = "MONEY";
         moneyInfo.autoIncrement = null;
         moneyInfo.caseSensitive = Boolean.FALSE;
         moneyInfo.createParams = null;
         moneyInfo.dataType = (short) 12;
         // MONEY is the only row with fixedPrecScale TRUE, and its scale is pinned to exactly 2.
         moneyInfo.fixedPrecScale = Boolean.TRUE;
         moneyInfo.literalPrefix = "'";
         moneyInfo.literalSuffix = "'";
         moneyInfo.localTypeName = moneyInfo.typeName;
         moneyInfo.searchable = searchAll;
         moneyInfo.unsignedAttribute = null;
         moneyInfo.nullable = typeNullable;
         moneyInfo.numPrecRadix = null;
         moneyInfo.maximumScale = (short) 2;
         moneyInfo.minimumScale = (short) 2;
         // Precision is 27 under the same version gate as UUID and 15 for older or other servers.
         if ((connection.isPostgres && connection.versionNumber >= 8030000L) || (
                 connection.isGreenplum && connection.versionNumber >= 5000000L))
            moneyInfo.precision = 27;
         else
            moneyInfo.precision = 15;
         result.addTypeInfo(moneyInfo);
      }

      // One row is appended per map entry, in the map's iteration order. Each value is cast to
      // String, so a non-String value throws ClassCastException and a null value throws
      // NullPointerException; two entries with the same value lead to two addTypeInfo calls.
      for (Map.Entry extensionType : connection.customTypeNames.entrySet())
         if (((String) extensionType.getValue()).equalsIgnoreCase("CITEXT"))
         {
            // A value equal to CITEXT in any case becomes a case-insensitive LONGVARCHAR row with
            // the same precision as TEXT.
            TypeInfo citextInfo = new TypeInfo();
            citextInfo.typeName = "CITEXT";
            citextInfo.autoIncrement = null;
            citextInfo.caseSensitive = Boolean.FALSE;
            citextInfo.createParams = null;
            citextInfo.dataType = (short) -1;
            citextInfo.fixedPrecScale = Boolean.FALSE;
            citextInfo.literalPrefix = "'";
            citextInfo.literalSuffix = "'";
            citextInfo.localTypeName = citextInfo.typeName;
            citextInfo.maximumScale = null;
            citextInfo.minimumScale = null;
            citextInfo.nullable = typeNullable;
            citextInfo.numPrecRadix = null;
            citextInfo.precision = 1073741823;
            citextInfo.searchable = searchAll;
            citextInfo.unsignedAttribute = null;
            result.addTypeInfo(citextInfo);
         }
         else
         {
            // Any other extension type becomes a VARCHAR row named by its upper-cased value, for
            // example citext2 becomes CITEXT2, with precision 10485760.
            TypeInfo extensionInfo = new TypeInfo();
            extensionInfo.typeName = ((String) extensionType.getValue()).toUpperCase();
            extensionInfo.autoIncrement = null;
            extensionInfo.caseSensitive = Boolean.FALSE;
            extensionInfo.createParams = null;
            extensionInfo.dataType = (short) 12;
            extensionInfo.fixedPrecScale = Boolean.FALSE;
            extensionInfo.literalPrefix = "'";
            extensionInfo.literalSuffix = "'";
            extensionInfo.localTypeName = extensionInfo.typeName;
            extensionInfo.maximumScale = null;
            extensionInfo.minimumScale = null;
            extensionInfo.nullable = typeNullable;
            extensionInfo.numPrecRadix = null;
            extensionInfo.precision = 10485760;
            extensionInfo.searchable = searchAll;
            extensionInfo.unsignedAttribute = null;
            result.addTypeInfo(extensionInfo);
         }

      if (!connection.isRedshift)
      {
         TypeInfo intervalInfo = new TypeInfo();
         intervalInfo.typeName = "INTERVAL";
         intervalInfo.dataType = (short) 12;
         // INTERVAL is reported as VARCHAR sized by connection.maxVarcharSize, with numeric-style
         // scale 0 and radix 10.
         intervalInfo.precision = connection.maxVarcharSize;
         intervalInfo.literalPrefix = "'";
         intervalInfo.literalSuffix = "'";
         intervalInfo.createParams = null;
         intervalInfo.nullable = typeNullable;
         intervalInfo.caseSensitive = Boolean.FALSE;
         intervalInfo.searchable = searchAll;
         intervalInfo.unsignedAttribute = Boolean.TRUE;
         intervalInfo.fixedPrecScale = Boolean.FALSE;
         intervalInfo.autoIncrement = Boolean.FALSE;
         intervalInfo.localTypeName = intervalInfo.typeName;
         intervalInfo.minimumScale = (short) 0;
         intervalInfo.maximumScale = (short) 0;
         intervalInfo.numPrecRadix = 10;
         result.addTypeInfo(intervalInfo);
      }

      if ((connection.isPostgres && connection.versionNumber >= 9020000L) || (
              connection.isGreenplum && connection.versionNumber >= 6000000L))
      {
         // Range types share the shape built by createRangeTypeInfo; only the name and the fixed
         // precision, the last argument, differ per row.
         result.addTypeInfo(createRangeTypeInfo(typeNullable, searchAll, "INT4RANGE", 38));
         result.addTypeInfo(createRangeTypeInfo(typeNullable, searchAll, "INT8RANGE", 56));
         result.addTypeInfo(createRangeTypeInfo(typeNullable, searchAll, "NUMRANGE", 1350));
         result.addTypeInfo(createRangeTypeInfo(typeNullable, searchAll, "TSRANGE", 57));
         result.addTypeInfo(createRangeTypeInfo(typeNullable, searchAll, "TSTZRANGE", 65));
         result.addTypeInfo(createRangeTypeInfo(typeNullable, searchAll, "DATERANGE", 25));
      }

      // The list is returned in append order; nothing here sorts it.
      return result;
   }

   /**
    * Returns an empty result when the requested catalog is not the current database.
    */
   @Override
   protected ResultSetOptions getImplResultSet(
           int requestId, RequestValues requestValues,
           RequestOptions opts,
           StatementOptions statementOptions) throws SQLException
   {
      // Stays null when requestValues is null, in which case the base class is called directly.
      String dbParam = null;

      if (requestValues != null)
      {
         // The position of the catalog parameter depends on the request
         switch (requestId)
         {
            // Request 7, the best-row-identifier query in getResultSetSQL, and request 18, the
            // pseudo-columns query, carry the catalog at value index 9.
            case 7:
            case 18:
               dbParam = (String) requestValues.getValue(9);
               break;
            // Request 12, the imported-keys query, carries the catalog at index 5.
            case 12:
               dbParam = (String) requestValues.getValue(5);
               break;
            // Request 15, the schemas query, carries the catalog at index 2.
            case 15:
               dbParam = (String) requestValues.getValue(2);
               break;
            // Every other request is read at index 1; the cast throws ClassCastException if that
            // value is not a String.
            default:
               dbParam = (String) requestValues.getValue(1);
               break;
         }

         // A null catalog always reaches the base class. A non-null one short-circuits when it is
         // not the current database, which includes every non-null catalog when catalogs are
         // unsupported; for example a request naming sales on a connection to database sales
         // continues, while one naming other returns empty.
         if ((!isCurrentDatabase(dbParam)) && (dbParam != null))
         {
            requestValues.clear();  // The parameters are not needed for the empty result

            // The empty result is returned without issuing any query.
            return new EmptyResultSet();
         }
      }

      // Reached when the values are null, the catalog is null, or it names the current database.
      return super.getImplResultSet(requestId, requestValues, opts, statementOptions);
   }


   /**
    * Returns the SQL text for a metadata request by passing the connection, parameters and options
    * to the matching MetadataQueries method; request ids not listed in the switch, such as 3 or
    * 17, leave the result null.
    */
   @Override
   protected String getResultSetSQL(int requestId,
                                    RequestValues params, RequestOptions opts)
         throws SQLException
   {
      String resultSetSQL = null;
      // Only the procedure requests 5 and 23 use this flag.
      boolean isVersion11OrHigher = false;

      switch (requestId)
      {
         case 1:
            // The only request that receives useNewCatalogQueries.
            resultSetSQL = MetadataQueries.getTables(
                    connection, params, opts, useNewCatalogQueries);
            break;
         case 2:
            resultSetSQL = MetadataQueries.getColumns(
                    connection, params, opts);
            break;
         case 5:
         case 23:
            // The test reads serverMajorVersion, not the majorVersion used in the constructor.
            if (connection.serverMajorVersion >= 11)
               isVersion11OrHigher = true;
            resultSetSQL = MetadataQueries.getProcedures(
                    connection, params, opts, isVersion11OrHigher);
            break;
         case 6:
         case 24:
            // Requests 6 and 24 share one builder; the last argument is true only for 24.
            resultSetSQL = MetadataQueries.getProcedureColumns(
                    connection, params, opts, 24 == requestId);
            break;
         case 7:
            resultSetSQL = MetadataQueries.getBestRowIdentifier(
                    connection, params, opts);
            break;
         case 8:
            // The catalog listing takes no request parameters, only the connection and options.
            resultSetSQL = MetadataQueries.getCatalogs(
                    connection, opts);
            break;
         case 9:
            resultSetSQL = MetadataQueries.getColumnPrivileges(
                    connection, params, opts);
            break;
         case 10:
            resultSetSQL = MetadataQueries.getCrossReference(
                    connection, params, opts);
            break;
         case 11:
            resultSetSQL = MetadataQueries.getExportedKeys(
                    connection, params, opts);
            break;
         case 12:
            resultSetSQL = MetadataQueries.getImportedKeys(
                    connection, params, opts);
            break;
         case 13:
            resultSetSQL = MetadataQueries.getIndexInfo(
                    connection, params, opts);
            break;
         case 14:
            resultSetSQL = MetadataQueries.getPrimaryKeys(
                    connection, params, opts);
            break;
         case 15:
            resultSetSQL = MetadataQueries.getSchemas(
                    connection, params, opts);
            break;
         case 16:
            resultSetSQL = MetadataQueries.getTablePrivileges(
                    connection, params, opts);
            break;
         case 18:
            resultSetSQL = MetadataQueries.getPseudoColumns(
                    connection, params, opts);
            break;
      }

      return resultSetSQL;
   }

   /**
    * Answers false for every type pair, independent of the supportsConvert field set in the
    * constructor.
    */
   @Override
   public boolean supportsConvert(int fromType, int toType) throws SQLException
   {
      return false;
   }

   @Override
   protected String getUserName() throws SQLException
   {
      // Asks the connection for the current user on each call rather than caching it here.
      return connection.getCurrentUser();
   }

   @Override
   protected String getClientInfoPropertiesDescription(String ign) throws SQLException
   {
      // Returns null for any property name.
      return null;
   }

   /**
    * This hook and the two after it consistently report no extra columns for any request: false, a
    * null ordinal array and a count of 0.
    */
   @Override
   protected boolean exposeDatabaseMetaDataExtraColumns(int requestId)
   {
      return false;
   }

   @Override
   protected short[] getDatabaseMetaDataExtraColumnsOrdinals(int requestId) throws SQLException
   {
      return null;
   }

   @Override
   protected short getDatabaseMetaDataExtraColumnsCount(int requestId) throws SQLException
   {
      return 0;
   }

   /**
    * Returns true for every request and connection.
    */
   @Override
   protected boolean stripDoubleQuotesFromValues()
   {
      return true;
   }

   /**
    * Builds a geometric type row: VARCHAR code 12, case-sensitive, scale fixed at 0, radix 10,
    * with the caller choosing nullability and searchability.
    */
   private TypeInfo createGeometricTypeInfo(Short nullable, Short searchableSetting, String name)
   {
      TypeInfo info = new TypeInfo();
      info.typeName = name;
      info.dataType = (short) 12;
      // Read at call time, so each geometric row uses the connection's current maxVarcharSize.
      info.precision = connection.maxVarcharSize;
      info.literalPrefix = "'";
      info.literalSuffix = "'";
      info.createParams = null;
      info.nullable = nullable;
      info.caseSensitive = Boolean.TRUE;
      info.searchable = searchableSetting;
      info.unsignedAttribute = Boolean.TRUE;
      info.fixedPrecScale = Boolean.FALSE;
      info.autoIncrement = Boolean.FALSE;
      info.localTypeName = info.typeName;
      info.minimumScale = (short) 0;
      info.maximumScale = (short) 0;
      info.numPrecRadix = 10;
      return info;
   }

   // Range types are reported as VARCHAR with a fixed display size
   private TypeInfo createRangeTypeInfo(Short nullable, Short searchableSetting, String name, int size)
   {
      TypeInfo info = new TypeInfo();
      info.typeName = name;
      info.dataType = (short) 12;
      // The display size comes from the caller, for example 38 for INT4RANGE and 1350 for
      // NUMRANGE.
      info.precision = size;
      info.literalPrefix = "'";
      info.literalSuffix = "'";
      info.createParams = null;
      info.nullable = nullable;
      // Unlike the geometric helper, range rows are not case-sensitive; all other fixed fields
      // match it.
      info.caseSensitive = Boolean.FALSE;
      info.searchable = searchableSetting;
      info.unsignedAttribute = Boolean.TRUE;
      info.fixedPrecScale = Boolean.FALSE;
      info.autoIncrement = Boolean.FALSE;
      info.localTypeName = info.typeName;
      info.minimumScale = (short) 0;
      info.maximumScale = (short) 0;
      info.numPrecRadix = 10;
      return info;
   }

   /**
    * Checks whether the given catalog is the current database. Only true when the
    * connection supports catalogs.
    *
    * @param catalog requested catalog
    * @return true if catalog is null or is current database
    */
   boolean isCurrentDatabase(String catalog)
   {
      // Without catalog support every argument, null included, gives false, which getImplResultSet
      // only acts on when the catalog is non-null.
      if (connection.getSupportsCatalogs())
      {
         // The null check comes first so equals is never called on null. The comparison is
         // case-sensitive: with database sales, Sales gives false; a null getDatabaseName() also
         // makes any non-null catalog give false.
         if (catalog == null || catalog.equals(connection.getDatabaseName()))
         {
                 return true;
         }
      }
      // Reached for a catalog naming another database, or for any argument when catalogs are
      // unsupported.
      return false;
   }
}
