/*
 * Exercises cursor movement, row limits and fetch size on result sets. ROWS yields five rows whose
 * values grow with g. assertRow checks a row's values together with its row number, so any wrong
 * move shows up as a mismatch. Scroll-insensitive results, from both plain and prepared
 * statements, must reach any row from any direction, while forward-only results must refuse every
 * move except next. A second connection watches a sequence to see how many rows the server
 * produced for each fetch.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ScrollTest {
    /**
     * Row g holds g, "v" followed by g, a run of g * 10000 'x' characters, and one byte equal to g
     * (g as two hex digits, decoded). For g = 3 that is 3, "v3", 30000 characters and byte 0x03.
     */
    static final String ROWS = "select g, 'v' || g, repeat('x', g * 10000), decode(lpad(to_hex(g), 2, '0'), 'hex') "
            + "from generate_series(1, 5) g";

    /**
     * Tying getRow to g means each check also confirms the cursor's position, not only the values
     * it reads.
     */
    static void assertRow(ResultSet rs, int g) throws SQLException {
        assertEquals(g, rs.getInt(1));
        assertEquals("v" + g, rs.getString(2));
        assertEquals(g * 10000, rs.getString(3).length());
        assertArrayEquals(new byte[] {(byte) g}, rs.getBytes(4));
        assertEquals(g, rs.getRow());
    }

    @Test
    void scrollInsensitiveResultsMoveEveryWayAndKeepRowCopies() throws Exception {
        try (Connection con = StandIn.connect();
                Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                PreparedStatement ps = con.prepareStatement(ROWS + " where g > ?",
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            ps.setInt(1, 0);
            // Pass 0 uses the plain statement, and pass 1 uses the prepared one with g > 0, which
            // selects the same five rows.
            for (int prepared = 0; prepared < 2; prepared++) {
                ResultSet rs = prepared == 0 ? st.executeQuery(ROWS) : ps.executeQuery();
                assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
                // Trace: last gives 5, first gives 1, absolute(3) gives 3 and relative(-1) gives
                // 2. previous gives 1, and a second previous moves before the first row and
                // returns false. absolute(-2) counts from the end: 5 - 2 + 1 = 4. absolute(9) is
                // past the five rows, so it returns false and leaves the cursor after the last
                // row.
                assertTrue(rs.last());
                assertRow(rs, 5);
                assertTrue(rs.first());
                assertRow(rs, 1);
                assertTrue(rs.absolute(3));
                assertRow(rs, 3);
                assertTrue(rs.relative(-1));
                assertRow(rs, 2);
                assertTrue(rs.previous());
                assertRow(rs, 1);
                assertFalse(rs.previous());
                assertTrue(rs.isBeforeFirst());
                assertTrue(rs.absolute(-2));
                assertRow(rs, 4);
                assertFalse(rs.absolute(9));
                assertTrue(rs.isAfterLast());
                // Rows already passed, including their large text values, are read again in full,
                // so earlier rows must stay available after the cursor has moved on.
                rs.beforeFirst();
                assertTrue(rs.next());
                assertRow(rs, 1);
                rs.afterLast();
                assertTrue(rs.previous());
                assertTrue(rs.isLast());
                assertRow(rs, 5);
                rs.close();
            }
        }
    }

    @Test
    void forwardOnlyResultsRefuseScrolling() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("select 1 union all select 2")) {
            assertTrue(rs.next());
            // Every move except next must fail with the same error code, even relative(1) and
            // absolute(1), which would only go forward.
            for (Executable move : new Executable[] {
                    rs::previous, rs::first, rs::last, rs::beforeFirst, rs::afterLast, () -> rs.absolute(1),
                    () -> rs.relative(1)}) {
                assertEquals(6304, assertThrows(SQLException.class, move).getErrorCode());
            }
            // The refused moves leave the cursor on row 1, so next reaches row 2.
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    void maxRowsLimitsTheRowsReturned() throws Exception {
        String sql = "select g from generate_series(1, 25) g where g > ?";
        try (Connection con = StandIn.connect(); Statement st = con.createStatement();
                PreparedStatement ps = con.prepareStatement(sql)) {
            // The limit of 7 cuts the 25 series rows. count also checks that rows arrive numbered
            // 1, 2, 3 and so on.
            st.setMaxRows(7);
            assertEquals(7, count(st.executeQuery("select g from generate_series(1, 25) g")));
            ps.setInt(1, 0);
            ps.setMaxRows(10);
            assertEquals(10, count(ps.executeQuery()));
            // A fetch size below the limit must not change the count, which stays at 10.
            ps.setFetchSize(4);
            assertEquals(10, count(ps.executeQuery()));
            // A max row setting of 0 removes the limit, so all 25 rows return.
            ps.setMaxRows(0);
            assertEquals(25, count(ps.executeQuery()));
            st.execute("drop table if exists scroll_keys");
            st.execute("create table scroll_keys (id serial, v int)");
            // With generated keys requested and a max row limit of 1, executeUpdate must still
            // report all 3 inserted rows. It must also return within 20 seconds.
            try (PreparedStatement keys = con.prepareStatement(
                    "insert into scroll_keys (v) select g from generate_series(1, 3) g", Statement.RETURN_GENERATED_KEYS)) {
                keys.setMaxRows(1);
                assertEquals(3, assertTimeoutPreemptively(Duration.ofSeconds(20), () -> keys.executeUpdate()));
            }
        }
    }

    @Test
    void fetchSizeSetsTheRowsEachExecuteAsksForInATransaction() throws Exception {
        // watcher is a separate session, used only to read the sequence while con's result is
        // still open.
        try (Connection con = StandIn.connect(); Connection watcher = StandIn.connect();
                Statement st = con.createStatement()) {
            st.execute("drop sequence if exists scroll_seq");
            st.execute("create sequence scroll_seq");
            // Autocommit is turned off before the query, so the fetch size is checked inside a
            // transaction that is committed at the end.
            con.setAutoCommit(false);
            try (PreparedStatement ps = con.prepareStatement(
                    "select g, nextval('scroll_seq') from generate_series(1, 10) g where 1 = ?")) {
                ps.setInt(1, 1);
                // Each produced row calls nextval, so the sequence's last value counts the rows
                // the server has produced. After the first next it is 4, the fetch size, rather
                // than 10.
                ps.setFetchSize(4);
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                assertEquals(4, lastValue(watcher));
                int rows = 1;
                while (rs.next()) assertEquals(++rows, rs.getInt(1));
                assertEquals(10, rows);
                // A max row limit of 6 with fetch size 4 still yields exactly 6 rows.
                ps.setMaxRows(6);
                assertEquals(6, count(ps.executeQuery()));
            }
            con.commit();
        }
    }

    static long lastValue(Connection con) throws SQLException {
        try (ResultSet rs = con.createStatement().executeQuery("select last_value from scroll_seq")) {
            rs.next();
            return rs.getLong(1);
        }
    }

    /**
     * Reads to the end, asserting that column 1 of the n-th row equals n. It therefore fits only
     * queries whose first column runs 1, 2, 3 and so on in order. It closes the result set and
     * returns n.
     */
    static int count(ResultSet rs) throws SQLException {
        int n = 0;
        while (rs.next()) assertEquals(++n, rs.getInt(1));
        rs.close();
        return n;
    }
}
