/*
 * Checks the driver's DatabaseMetaData against a schema whose objects are known exactly.
 * createSchema builds dbmd once before all tests, with tables, a view, a sequence, indexes, a
 * grant, three functions and a procedure; dropSchema removes it after the last test. The tests
 * only read that schema, so each expected list depends on its fixed set of objects and not on test
 * order. column reads one column of a result set into a list and closes it, and labels reads its
 * column names, so layouts can be compared with the JDBC column lists. Connections come from
 * StandIn.connect, in one test with a URL option that turns catalogs off.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DatabaseMetaDataTest {
    /**
     * S is the schema name, also passed where a pattern is expected; D is the database name, which
     * the driver must report as the catalog.
     */
    static final String S = "dbmd", D = StandIn.DATABASE;

    @BeforeAll
    static void createSchema() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            // Dropping with cascade first means objects left by an earlier run do not make the
            // creates fail.
            st.execute("drop schema if exists dbmd cascade");
            st.execute("create schema dbmd");
            // parent supplies a NOT NULL varchar(30) with a default and a nullable numeric(10,2)
            // for the column test, plus the primary key that child references.
            st.execute("create table dbmd.parent (id int primary key, name varchar(30) not null default 'x',"
                    + " price numeric(10,2))");
            // child's foreign key has ON DELETE CASCADE and no ON UPDATE clause, which the key
            // test reads back as cascade and no action.
            st.execute("create table dbmd.child (id serial primary key,"
                    + " parent_id int references dbmd.parent (id) on delete cascade, note text)");
            // The key is declared (b, a), opposite to name order, so tests can tell key order from
            // alphabetical order.
            st.execute("create table dbmd.pair (b int, a int, u int, primary key (b, a))");
            // loose has no primary key, a nullable column u under a unique index, and a generated
            // column g.
            st.execute("create table dbmd.loose (u int, g int generated always as (u * 2) stored)");
            st.execute("create unique index loose_u on dbmd.loose (u)");
            st.execute("create view dbmd.v_parent as select id, name from dbmd.parent");
            // The sequence must not show up among the tables getTables lists.
            st.execute("create sequence dbmd.seq1");
            // A non-unique index, so index info has both kinds to report for child.
            st.execute("create index child_note on dbmd.child (note)");
            // Gives PUBLIC a SELECT grant beside the privileges the creating user holds.
            st.execute("grant select on dbmd.parent to public");
            // add2 returns a scalar, upto a set, pairs a two-column table, and bump is a procedure
            // with one INOUT parameter; the tests expect each shape to be reported differently.
            st.execute("create function dbmd.add2(a int, b int) returns int language sql as 'select a + b'");
            st.execute("create function dbmd.upto(n int) returns setof int language sql"
                    + " as 'select generate_series(1, n)'");
            st.execute("create function dbmd.pairs() returns table (k int, v text) language sql"
                    + " as 'select 1, ''a'''");
            st.execute("create procedure dbmd.bump(inout x int) language plpgsql as 'begin x := x + 1; end'");
        }
    }

    @AfterAll
    static void dropSchema() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.execute("drop schema if exists dbmd cascade");
        }
    }

    /** Values of one column over all rows. */
    static List<String> column(ResultSet rs, String name) throws Exception {
        List<String> values = new ArrayList<>();
        // Naming the existing variable in try closes rs even if a read fails; values keep row
        // order.
        try (rs) {
            while (rs.next())
                values.add(rs.getString(name));
        }
        return values;
    }

    static List<String> labels(ResultSet rs) throws Exception {
        ResultSetMetaData md = rs.getMetaData();
        List<String> names = new ArrayList<>();
        // ResultSetMetaData columns are numbered from 1.
        for (int i = 1; i <= md.getColumnCount(); i++)
            names.add(md.getColumnName(i));
        return names;
    }

    @Test
    void scalarPropertiesDescribeServerAndDriver() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            assertEquals("Greenplum", md.getDatabaseProductName());
            // Only the major version is fixed at 7; the rest of the version string may vary.
            assertTrue(md.getDatabaseProductVersion().startsWith("7."), md.getDatabaseProductVersion());
            assertEquals(7, md.getDatabaseMajorVersion());
            assertTrue(md.getDriverName().contains("Greenplum"), md.getDriverName());
            // The driver version string must be exactly major.minor, built from the two numeric
            // getters.
            assertEquals(md.getDriverMajorVersion() + "." + md.getDriverMinorVersion(), md.getDriverVersion());
            assertEquals(StandIn.USER, md.getUserName());
            assertEquals(StandIn.url(""), md.getURL());
            assertSame(con, md.getConnection());
            assertEquals("\"", md.getIdentifierQuoteString());
            assertEquals("\\", md.getSearchStringEscape());
            assertTrue(md.storesLowerCaseIdentifiers());
            assertFalse(md.storesMixedCaseIdentifiers());
            assertTrue(md.supportsMixedCaseQuotedIdentifiers());
            assertTrue(md.getSQLKeywords().contains("ILIKE"));
            assertTrue(md.getNumericFunctions().contains("ABS"));
            assertTrue(md.getTimeDateFunctions().contains("NOW"));
            assertEquals("DATABASE,IFNULL,USER", md.getSystemFunctions());
            assertEquals("database", md.getCatalogTerm());
            assertEquals("schema", md.getSchemaTerm());
            assertTrue(md.supportsFullOuterJoins());
            assertTrue(md.supportsStoredProcedures());
            assertTrue(md.supportsCatalogsInDataManipulation());
            assertTrue(md.supportsSavepoints());
            assertEquals(DatabaseMetaData.sqlStateSQL, md.getSQLStateType());
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
        }
    }

    @Test
    void tablesFollowTypeFiltersAndPatterns() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            // A null types array means every table type.
            ResultSet rs = md.getTables(null, S, "%", null);
            // These are the ten columns JDBC defines for getTables, in that order.
            assertEquals(List.of("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT",
                    "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION"), labels(rs));
            List<String> rows = new ArrayList<>();
            try (rs) {
                while (rs.next())
                    rows.add(rs.getString(1) + "." + rs.getString("TABLE_NAME") + ":" + rs.getString("TABLE_TYPE"));
            }
            // sequences are not listed: the raw codes are T, V and S (system table)
            assertEquals(List.of(D + ".child:TABLE", D + ".loose:TABLE", D + ".pair:TABLE",
                    D + ".parent:TABLE", D + ".v_parent:VIEW"), rows);
            assertEquals(List.of("v_parent"), column(md.getTables(null, S, "%", new String[] {"VIEW"}), "TABLE_NAME"));
            // _ matches one character and % any run, so dbm_ matches dbmd, and p_r%t matches
            // parent but not pair.
            assertEquals(List.of("parent"), column(md.getTables(null, "dbm_", "p_r%t", new String[] {"TABLE"}),
                    "TABLE_NAME"));
            // Here _ matches the a of pair; escaped as \_ on the next line it must match a literal
            // underscore, and no table name has one.
            assertEquals(List.of("pair"), column(md.getTables(null, S, "p_ir", null), "TABLE_NAME"));
            assertEquals(List.of(), column(md.getTables(null, S, "p\\_ir", null), "TABLE_NAME"));
            // Names in double quotes are taken as exact identifiers rather than patterns.
            assertEquals(List.of("parent"), column(md.getTables(null, "\"dbmd\"", "\"parent\"", null), "TABLE_NAME"));
            // pg_class is a system table, so adding VIEW to the filter brings no other row.
            assertEquals(List.of("SYSTEM TABLE"), column(md.getTables(null, "pg_catalog", "pg_class",
                    new String[] {"SYSTEM TABLE", "VIEW"}), "TABLE_TYPE"));
            // The three types come back in alphabetical order.
            assertEquals(List.of("SYSTEM TABLE", "TABLE", "VIEW"), column(md.getTableTypes(), "TABLE_TYPE"));
            // a failing call closes its statement on the server
            for (int i = 0; i < 2; i++)
                assertEquals("22025", assertThrows(SQLException.class, () -> md.getTables(null, S, "%\\", null))
                        .getSQLState());
            // The pattern ending in a lone escape fails with SQLSTATE 22025 twice in a row, and a
            // count of 0 in pg_prepared_statements then shows neither try left a prepared
            // statement behind.
            assertEquals(List.of("0"), column(con.createStatement().executeQuery(
                    "select count(*) from pg_prepared_statements"), "count"));
        }
    }

    @Test
    void columnsReportTypesSizesNullabilityAndDefaults() throws Exception {
        // Rows come in ordinal order: id, name, price.
        try (Connection con = StandIn.connect(); ResultSet rs = con.getMetaData().getColumns(null, S, "parent", "%")) {
            ResultSetMetaData rsmd = rs.getMetaData();
            // These are the 24 standard getColumns columns; column 5 is DATA_TYPE and column 22
            // SOURCE_DATA_TYPE, typed INTEGER and SMALLINT as JDBC defines them.
            assertEquals(24, rsmd.getColumnCount());
            assertEquals("IS_GENERATEDCOLUMN", rsmd.getColumnName(24));
            assertEquals(Types.INTEGER, rsmd.getColumnType(5));
            assertEquals(Types.SMALLINT, rsmd.getColumnType(22));
            assertTrue(rs.next());
            assertEquals("id", rs.getString("COLUMN_NAME"));
            assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
            // id is NOT NULL through its primary key, though not declared so.
            assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
            assertEquals("NO", rs.getString("IS_NULLABLE"));
            assertTrue(rs.next());
            assertEquals("name", rs.getString("COLUMN_NAME"));
            assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
            assertEquals(30, rs.getInt("COLUMN_SIZE"));
            // The default comes back as the server's expression text, cast included, not as the
            // bare value x.
            assertEquals("'x'::character varying", rs.getString("COLUMN_DEF"));
            assertEquals(2, rs.getInt("ORDINAL_POSITION"));
            assertTrue(rs.next());
            assertEquals("price", rs.getString("COLUMN_NAME"));
            assertEquals(Types.NUMERIC, rs.getInt("DATA_TYPE"));
            // For numeric(10,2), COLUMN_SIZE is the precision 10 and DECIMAL_DIGITS the scale 2.
            assertEquals(10, rs.getInt("COLUMN_SIZE"));
            assertEquals(2, rs.getInt("DECIMAL_DIGITS"));
            assertEquals(DatabaseMetaData.columnNullable, rs.getInt("NULLABLE"));
            assertEquals("YES", rs.getString("IS_NULLABLE"));
            assertNull(rs.getString("COLUMN_DEF"));
            assertFalse(rs.next());
        }
        try (Connection con = StandIn.connect()) {
            // Of id, parent_id and note, only note matches n%.
            assertEquals(List.of("note"), column(con.getMetaData().getColumns(null, S, "child", "n%"), "COLUMN_NAME"));
            // u is an ordinary column and g a generated one, in ordinal order.
            assertEquals(List.of("NO", "YES"), column(con.getMetaData().getColumns(null, S, "loose", "%"),
                    "IS_GENERATEDCOLUMN"));
        }
    }

    @Test
    void keysLinkParentAndChild() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            // ordered by column name, KEY_SEQ is the place in the key
            try (ResultSet rs = md.getPrimaryKeys(null, S, "pair")) {
                assertEquals(List.of("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME"),
                        labels(rs));
                assertTrue(rs.next());
                // a has KEY_SEQ 2 because it is second in the declared key (b, a), even though it
                // is listed first.
                assertEquals("a", rs.getString("COLUMN_NAME"));
                assertEquals(2, rs.getShort("KEY_SEQ"));
                assertEquals("pair_pkey", rs.getString("PK_NAME"));
                assertTrue(rs.next());
                assertEquals("b", rs.getString("COLUMN_NAME"));
                assertEquals(1, rs.getShort("KEY_SEQ"));
                assertFalse(rs.next());
            }
            // All three calls describe the single foreign key from child to parent, so each result
            // must hold the same one row with 14 columns.
            ResultSet[] all = {md.getImportedKeys(null, S, "child"), md.getExportedKeys(null, S, "parent"),
                    md.getCrossReference(null, S, "parent", null, S, "child")};
            for (ResultSet rs : all) {
                try (rs) {
                    assertEquals(14, rs.getMetaData().getColumnCount());
                    assertEquals("DEFERRABILITY", rs.getMetaData().getColumnName(14));
                    assertTrue(rs.next());
                    assertEquals(D, rs.getString("PKTABLE_CAT"));
                    assertEquals("parent", rs.getString("PKTABLE_NAME"));
                    assertEquals("id", rs.getString("PKCOLUMN_NAME"));
                    assertEquals("child", rs.getString("FKTABLE_NAME"));
                    assertEquals("parent_id", rs.getString("FKCOLUMN_NAME"));
                    assertEquals(1, rs.getShort("KEY_SEQ"));
                    // No ON UPDATE clause gives NO ACTION; the declared ON DELETE CASCADE gives
                    // cascade.
                    assertEquals(DatabaseMetaData.importedKeyNoAction, rs.getShort("UPDATE_RULE"));
                    assertEquals(DatabaseMetaData.importedKeyCascade, rs.getShort("DELETE_RULE"));
                    assertEquals("child_parent_id_fkey", rs.getString("FK_NAME"));
                    assertEquals("parent_pkey", rs.getString("PK_NAME"));
                    assertEquals(DatabaseMetaData.importedKeyNotDeferrable, rs.getShort("DEFERRABILITY"));
                    assertFalse(rs.next());
                }
            }
            // parent references nothing, and swapping the primary and foreign tables in
            // getCrossReference finds no key.
            assertEquals(List.of(), column(md.getImportedKeys(null, S, "parent"), "FK_NAME"));
            assertEquals(List.of(), column(md.getCrossReference(null, S, "child", null, S, "parent"), "FK_NAME"));
        }
    }

    @Test
    void indexInfoListsUniqueAndOtherIndexes() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            // With unique=false every index is listed, ordered by NON_UNIQUE, so the unique
            // child_pkey comes before child_note.
            try (ResultSet rs = md.getIndexInfo(null, S, "child", false, true)) {
                assertEquals(13, rs.getMetaData().getColumnCount());
                assertTrue(rs.next());
                assertFalse(rs.getBoolean("NON_UNIQUE"));
                assertEquals("child_pkey", rs.getString("INDEX_NAME"));
                assertEquals("id", rs.getString("COLUMN_NAME"));
                assertTrue(rs.next());
                assertTrue(rs.getBoolean("NON_UNIQUE"));
                assertEquals("child_note", rs.getString("INDEX_NAME"));
                assertEquals(DatabaseMetaData.tableIndexOther, rs.getShort("TYPE"));
                assertEquals(1, rs.getShort("ORDINAL_POSITION"));
                assertEquals("note", rs.getString("COLUMN_NAME"));
                assertEquals("A", rs.getString("ASC_OR_DESC"));
                assertFalse(rs.next());
            }
            // unique=true drops the non-unique child_note.
            assertEquals(List.of("child_pkey"), column(md.getIndexInfo(null, S, "child", true, false), "INDEX_NAME"));
        }
    }

    @Test
    void bestRowIdentifierPrefersKeyAndHonoursNullable() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            // Unlike getPrimaryKeys, this lists columns in key order, b before a, and gives
            // TYPE_NAME in upper case.
            try (ResultSet rs = md.getBestRowIdentifier(null, S, "pair", DatabaseMetaData.bestRowSession, false)) {
                assertEquals("PSEUDO_COLUMN", rs.getMetaData().getColumnName(8));
                assertTrue(rs.next());
                assertEquals("b", rs.getString("COLUMN_NAME"));
                assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
                assertEquals("INTEGER", rs.getString("TYPE_NAME"));
                assertEquals(DatabaseMetaData.bestRowNotPseudo, rs.getShort("PSEUDO_COLUMN"));
                assertTrue(rs.next());
                assertEquals("a", rs.getString("COLUMN_NAME"));
                assertFalse(rs.next());
            }
            // a unique index over a nullable column counts only when nullable columns are allowed
            assertEquals(List.of(), column(md.getBestRowIdentifier(null, S, "loose", 0, false), "COLUMN_NAME"));
            // Scope 0 is bestRowTemporary; once nullable columns are allowed, the unique index on
            // u qualifies.
            assertEquals(List.of("u"), column(md.getBestRowIdentifier(null, S, "loose", 0, true), "COLUMN_NAME"));
        }
    }

    @Test
    void pseudoColumnsAreEmptyWithTheirLayout() throws Exception {
        // No pseudo columns exist, yet the empty result must still have the 12-column JDBC layout.
        try (Connection con = StandIn.connect(); ResultSet rs = con.getMetaData().getPseudoColumns(null, S, "%", "%")) {
            assertEquals(12, rs.getMetaData().getColumnCount());
            assertEquals("COLUMN_USAGE", rs.getMetaData().getColumnName(9));
            assertFalse(rs.next());
        }
    }

    @Test
    void privilegesShowGrants() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            List<String> table = new ArrayList<>();
            // par% matches parent but not pair, whose third letter is i.
            try (ResultSet rs = md.getTablePrivileges(null, S, "par%")) {
                assertEquals("IS_GRANTABLE", rs.getMetaData().getColumnName(7));
                while (rs.next())
                    table.add(rs.getString("TABLE_NAME") + ":" + rs.getString("GRANTEE") + ":"
                            + rs.getString("PRIVILEGE"));
            }
            // PUBLIC holds only the granted SELECT, while the connecting user, who created the
            // table, holds DELETE.
            assertTrue(table.contains("parent:PUBLIC:SELECT"), table.toString());
            assertTrue(table.contains("parent:" + StandIn.USER + ":DELETE"), table.toString());
            assertFalse(table.contains("parent:PUBLIC:INSERT"), table.toString());
            List<String> cols = new ArrayList<>();
            // Column privileges follow the table grants: for name, PUBLIC gets SELECT and the user
            // UPDATE, DELETE has no column form and never appears, and na% matches no other
            // column.
            try (ResultSet rs = md.getColumnPrivileges(null, S, "parent", "na%")) {
                assertEquals(8, rs.getMetaData().getColumnCount());
                while (rs.next())
                    cols.add(rs.getString("COLUMN_NAME") + ":" + rs.getString("GRANTEE") + ":"
                            + rs.getString("PRIVILEGE"));
            }
            assertTrue(cols.contains("name:PUBLIC:SELECT"), cols.toString());
            assertTrue(cols.contains("name:" + StandIn.USER + ":UPDATE"), cols.toString());
            assertFalse(cols.stream().anyMatch(c -> c.contains("DELETE") || !c.startsWith("name:")), cols.toString());
        }
    }

    @Test
    void schemasCatalogsAndTypeInfo() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            // Every schema is listed, system ones included, each with the database as its catalog.
            try (ResultSet rs = md.getSchemas()) {
                assertEquals(List.of("TABLE_SCHEM", "TABLE_CATALOG"), labels(rs));
                List<String> all = new ArrayList<>();
                while (rs.next())
                    all.add(rs.getString(1) + "@" + rs.getString(2));
                assertTrue(all.containsAll(List.of("dbmd@" + D, "public@" + D, "pg_catalog@" + D)), all.toString());
            }
            assertEquals(List.of("dbmd"), column(md.getSchemas(null, "dbm%"), "TABLE_SCHEM"));
            // Only the current database is listed as a catalog.
            assertEquals(List.of(D), column(md.getCatalogs(), "TABLE_CAT"));
            try (ResultSet rs = md.getTypeInfo()) {
                // getTypeInfo must be sorted by DATA_TYPE ascending; each row is checked against
                // the one before it.
                assertEquals(18, rs.getMetaData().getColumnCount());
                int last = Integer.MIN_VALUE;
                List<String> names = new ArrayList<>();
                while (rs.next()) {
                    int type = rs.getInt("DATA_TYPE");
                    assertTrue(type >= last, "not ordered by DATA_TYPE at " + rs.getString(1));
                    last = type;
                    names.add(rs.getString("TYPE_NAME") + ":" + type);
                }
                // The numbers are java.sql.Types values: INTEGER 4, BIGINT -5, LONGVARCHAR -1 for
                // text, DATE 91.
                assertTrue(names.containsAll(List.of("INTEGER:4", "BIGINT:-5", "TEXT:-1", "DATE:91")), names.toString());
            }
        }
    }

    @Test
    void proceduresAndFunctionsWithTheirColumns() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            // getProcedures lists the functions and the procedure together, by name.
            assertEquals(List.of("add2", "bump", "pairs", "upto"), column(md.getProcedures(null, S, "%"), "PROCEDURE_NAME"));
            try (ResultSet rs = md.getFunctions(null, S, "%")) {
                assertEquals(List.of("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "REMARKS", "FUNCTION_TYPE",
                        "SPECIFIC_NAME"), labels(rs));
                List<String> funcs = new ArrayList<>();
                while (rs.next())
                    funcs.add(rs.getString("FUNCTION_NAME") + ":" + rs.getShort("FUNCTION_TYPE"));
                // the procedure is not a function; a set-returning function returns a table
                assertEquals(List.of("add2:" + DatabaseMetaData.functionNoTable,
                        "pairs:" + DatabaseMetaData.functionReturnsTable,
                        "upto:" + DatabaseMetaData.functionReturnsTable), funcs);
            }
            List<String> procCols = new ArrayList<>();
            try (ResultSet rs = md.getProcedureColumns(null, S, "%", "%")) {
                assertEquals(20, rs.getMetaData().getColumnCount());
                while (rs.next())
                    procCols.add(rs.getString("PROCEDURE_NAME") + "." + rs.getString("COLUMN_NAME") + ":"
                            + rs.getShort("COLUMN_TYPE") + ":" + rs.getInt("DATA_TYPE") + ":"
                            + rs.getInt("ORDINAL_POSITION"));
            }
            // Each entry reads name.column:COLUMN_TYPE:DATA_TYPE:ORDINAL_POSITION.
            // add2.returnValue:5:4:0 is the return value (procedureColumnReturn 5), INTEGER, at
            // position 0; bump.x:2:4:1 is the INOUT parameter (2). pairs has no return row: k and
            // v are result columns (3), and v, being text, is LONGVARCHAR -1.
            assertEquals(List.of("add2.returnValue:5:4:0", "add2.a:1:4:1", "add2.b:1:4:2", "bump.x:2:4:1",
                    "pairs.k:3:4:1", "pairs.v:3:-1:2", "upto.returnValue:5:4:0", "upto.n:1:4:1"), procCols);
            List<String> funcCols = new ArrayList<>();
            try (ResultSet rs = md.getFunctionColumns(null, S, "%", "%")) {
                // The last of the 17 columns is SPECIFIC_NAME, which here equals the function
                // name.
                assertEquals(17, rs.getMetaData().getColumnCount());
                assertEquals("SPECIFIC_NAME", rs.getMetaData().getColumnName(17));
                while (rs.next())
                    funcCols.add(rs.getString("FUNCTION_NAME") + "." + rs.getString("COLUMN_NAME") + ":"
                            + rs.getShort("COLUMN_TYPE") + ":" + rs.getInt("ORDINAL_POSITION") + ":"
                            + rs.getString("SPECIFIC_NAME"));
            }
            assertTrue(funcCols.containsAll(List.of("add2.returnValue:" + DatabaseMetaData.functionReturn + ":0:add2",
                    "add2.a:" + DatabaseMetaData.functionColumnIn + ":1:add2",
                    "pairs.k:" + DatabaseMetaData.functionColumnResult + ":1:pairs")), funcCols.toString());
            // A column pattern without wildcards matches just that one parameter name.
            assertEquals(List.of("b"), column(md.getFunctionColumns(null, S, "add2", "b"), "COLUMN_NAME"));
            // a {call} finds its routine by the name as written: quoted, qualified, any case
            try (CallableStatement cs = con.prepareCall("{call \"dbmd\".BUMP(?)}")) {
                // The quoted schema keeps its case and BUMP folds to bump, so the routine is found
                // and its INOUT parameter is reported.
                assertEquals(ParameterMetaData.parameterModeInOut, cs.getParameterMetaData().getParameterMode(1));
            }
        }
    }

    @Test
    void otherCatalogGivesEmptyResults() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            // A catalog other than the current database matches nothing in any of these calls.
            assertEquals(List.of(), column(md.getTables("otherdb", S, "%", null), "TABLE_NAME"));
            assertEquals(List.of(), column(md.getColumns("otherdb", S, "%", "%"), "COLUMN_NAME"));
            assertEquals(List.of(), column(md.getImportedKeys("otherdb", S, "child"), "FK_NAME"));
            assertEquals(List.of(), column(md.getBestRowIdentifier("otherdb", S, "pair", 0, true), "COLUMN_NAME"));
            assertEquals(List.of(), column(md.getSchemas("otherdb", null), "TABLE_SCHEM"));
            // Naming the current database as catalog still finds the table.
            assertEquals(List.of("parent"), column(md.getTables(D, S, "parent", null), "TABLE_NAME"));
        }
    }

    @Test
    void withoutCatalogSupportCatalogColumnIsNull() throws Exception {
        // The URL option supportsCatalogs=false turns catalog reporting off.
        try (Connection con = StandIn.connect(";supportsCatalogs=false")) {
            DatabaseMetaData md = con.getMetaData();
            // With catalogs off, the term is empty, the maximum name length is 0 and getCatalogs
            // returns no rows.
            assertEquals("", md.getCatalogTerm());
            assertFalse(md.supportsCatalogsInDataManipulation());
            assertEquals(0, md.getMaxCatalogNameLength());
            assertEquals(List.of(), column(md.getCatalogs(), "TABLE_CAT"));
            List<String> cats = new ArrayList<>();
            try (ResultSet rs = md.getTables(null, S, "parent", null)) {
                while (rs.next())
                    cats.add(rs.getString("TABLE_CAT") + "." + rs.getString("TABLE_NAME"));
            }
            // TABLE_CAT is SQL NULL, which the string concatenation prints as null.
            assertEquals(List.of("null.parent"), cats);
            // Arrays.asList is used because List.of rejects a null element.
            assertEquals(java.util.Arrays.asList((String) null), column(md.getSchemas(null, "dbmd"), "TABLE_CATALOG"));
            // no catalog is the current one
            assertEquals(List.of(), column(md.getTables(D, S, "parent", null), "TABLE_NAME"));
        }
    }
}
