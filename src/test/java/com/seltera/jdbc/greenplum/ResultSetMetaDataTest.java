/*
 * Checks the result set metadata the driver reports for one fixed query over a table built once
 * before the tests run. A default connection describes each column by label, name, SQL type, type
 * name, precision, scale, display size and sign, while nullability stays unknown and
 * auto-increment false. With ExtendedColumnMetaData=true, the same query, run plain or prepared,
 * also reports schema, table, nullability and auto-increment. Both tests need createTable to have
 * run, because QUERY reads rsmd_t.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResultSetMetaDataTest {
    /**
     * Five columns: id, amount and note are taken as they stand, name is relabelled nm, and calc
     * is computed. Label, catalog name and table origin can therefore differ from column to
     * column.
     */
    static final String QUERY = "select id, name as nm, amount, note, id + 1 as calc from rsmd_t";

    /**
     * Drops and recreates the table on every run, so the serial, not null and numeric(10,2)
     * definitions the checks expect are in place. Nothing inserts rows, so only metadata is read.
     */
    @BeforeAll
    static void createTable() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists rsmd_t");
            st.execute("create table rsmd_t (id serial primary key, name varchar(10) not null, amount numeric(10,2), note text)");
        }
    }

    @Test
    void describedColumnsGiveNamesTypesAndSizes() throws Exception {
        try (Connection con = StandIn.connect(); ResultSet rs = con.createStatement().executeQuery(QUERY)) {
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(5, md.getColumnCount());
            assertEquals("nm", md.getColumnLabel(2));
            assertEquals("calc", md.getColumnName(5));
            // Expected values in select order, so index i - 1 of each array belongs to column i.
            // The varchar reports its declared length 10 as precision and size. numeric(10,2)
            // gives precision 10, scale 2 and size 12. The integer columns give precision 10 and
            // size 11. Only the character columns are unsigned.
            int[] types = {Types.INTEGER, Types.VARCHAR, Types.NUMERIC, Types.LONGVARCHAR, Types.INTEGER};
            String[] names = {"INTEGER", "CHARACTER VARYING", "NUMERIC", "TEXT", "INTEGER"};
            int[] precisions = {10, 10, 10, 1073741823, 10};
            int[] scales = {0, 0, 2, 0, 0};
            int[] sizes = {11, 10, 12, 1073741823, 11};
            boolean[] signed = {true, false, true, false, true};
            for (int i = 1; i <= 5; i++) {
                assertEquals(types[i - 1], md.getColumnType(i), "type " + i);
                assertEquals(names[i - 1], md.getColumnTypeName(i), "type name " + i);
                assertEquals(precisions[i - 1], md.getPrecision(i), "precision " + i);
                assertEquals(scales[i - 1], md.getScale(i), "scale " + i);
                assertEquals(sizes[i - 1], md.getColumnDisplaySize(i), "display size " + i);
                assertEquals(signed[i - 1], md.isSigned(i), "signed " + i);
                // Without extended metadata, nullability is unknown even for id and name, which
                // the table declares not null. Auto-increment is false even for the serial id.
                assertEquals(ResultSetMetaData.columnNullableUnknown, md.isNullable(i), "nullable " + i);
                assertFalse(md.isAutoIncrement(i));
            }
            assertEquals("java.math.BigDecimal", md.getColumnClassName(3));
            // Metadata of one column must not carry into the next. The current_user column that
            // follows a numeric(10,2) must report scale 0, not 2, and money must count as signed.
            md = con.createStatement().executeQuery("select 1.25::numeric(10,2), current_user, 12.5::money").getMetaData();
            assertEquals(0, md.getScale(2), "scale after a numeric column");
            assertTrue(md.isSigned(3), "money is signed");
        }
    }

    @Test
    void extendedColumnMetaDataAddsSchemaTableNullabilityAndAutoIncrement() throws Exception {
        // The extra text is appended to the URL by StandIn.connect, which turns extended metadata
        // on for this connection only.
        try (Connection con = StandIn.connect(";ExtendedColumnMetaData=true");
                PreparedStatement ps = con.prepareStatement(QUERY + " where id > ?")) {
            ps.setInt(1, 0);
            // Pass 0 runs QUERY on a plain statement, and pass 1 runs the prepared form with id >
            // 0. Both passes must describe the columns alike.
            for (int prepared = 0; prepared < 2; prepared++) {
                ResultSet rs = prepared == 0 ? con.createStatement().executeQuery(QUERY) : ps.executeQuery();
                ResultSetMetaData md = rs.getMetaData();
                // Only the first four columns come from rsmd_t. calc is computed and is checked on
                // its own below.
                for (int i = 1; i <= 4; i++) {
                    assertEquals("public", md.getSchemaName(i));
                    assertEquals("rsmd_t", md.getTableName(i));
                }
                // The serial id counts as auto-increment. id (primary key) and name (not null) are
                // not nullable, while amount may be null. calc has no table column behind it, so
                // its nullability stays unknown and its table name is empty.
                assertTrue(md.isAutoIncrement(1));
                assertFalse(md.isAutoIncrement(3));
                assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
                assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(2));
                assertEquals(ResultSetMetaData.columnNullable, md.isNullable(3));
                assertEquals(ResultSetMetaData.columnNullableUnknown, md.isNullable(5));
                assertEquals("", md.getTableName(5));
                // Turning extended metadata on must not change the precision of name, which stays
                // at its declared length 10.
                assertEquals(10, md.getPrecision(2));
                rs.close();
            }
            // labels stay as given, the catalog name goes to getColumnName, also for a repeated column
            ResultSet rs = con.createStatement().executeQuery("select name as a, name as b from rsmd_t");
            ResultSetMetaData md = rs.getMetaData();
            assertEquals("a", md.getColumnLabel(1));
            assertEquals("b", md.getColumnLabel(2));
            assertEquals("name", md.getColumnName(2));
            // findColumn matches by label, so "b" resolves to column 2 even though both columns
            // have the catalog name "name".
            assertEquals(2, rs.findColumn("b"));
        }
    }
}
