/*
 * Runs JDBC batch execution against a live server: plain Statement batches, and PreparedStatement
 * batches under the NativeBatch, MultiRowInsert and Copy mechanisms chosen by a connection option.
 * Each test builds its own table, runs a batch and checks the update counts. On failure it also
 * checks the BatchUpdateException's SQLState, error code and partial counts. After each run,
 * countAndSum reads back the row count and id sum to show which rows stayed. insertBatch can plant
 * a duplicate key at a chosen row, so a batch fails partway.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class BatchTest {
    /**
     * Gets row count and id sum in one query; coalesce keeps the sum at 0 for an empty table. For
     * example, ids 1 and 2 give {2, 3}.
     */
    private static long[] countAndSum(Statement st, String table) throws SQLException {
        try (ResultSet rs = st.executeQuery("select count(*), coalesce(sum(id), 0) from " + table)) {
            // An aggregate without GROUP BY always yields exactly one row, so the result of next
            // is not checked.
            rs.next();
            return new long[] {rs.getLong(1), rs.getLong(2)};
        }
    }

    @Test
    void statementBatchReturnsEachCount() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            // Dropping first lets the test rerun on a database that still holds the table from an
            // earlier run.
            st.executeUpdate("drop table if exists bt_st");
            st.addBatch("create table bt_st (id int primary key, name text)");
            st.addBatch("insert into bt_st values (1, 'a'), (2, 'b'), (3, 'c')");
            st.addBatch("update bt_st set name = 'x' where id > 1");
            st.addBatch("delete from bt_st where id = 3");
            // DDL reports 0, the three-row insert 3, the update touches ids 2 and 3 so 2, and the
            // delete 1.
            assertArrayEquals(new int[] {0, 3, 2, 1}, st.executeBatch());
            // A batch that has run is emptied, so a second executeBatch sends nothing and returns
            // a zero-length array.
            assertEquals(0, st.executeBatch().length);

            st.addBatch("insert into bt_st values (4, 'd')");
            st.addBatch("select * from bt_st");
            // A statement that yields rows is refused inside a batch, and the message names the
            // result set; the prepared select below checks the same for a PreparedStatement batch.
            BatchUpdateException e = assertThrows(BatchUpdateException.class, st::executeBatch);
            assertTrue(e.getMessage().contains("result set"), e.getMessage());
            try (PreparedStatement ps = con.prepareStatement("select ?")) {
                ps.setInt(1, 1);
                ps.addBatch();
                e = assertThrows(BatchUpdateException.class, ps::executeBatch);
                assertTrue(e.getMessage().contains("result set"), e.getMessage());
            }

            st.addBatch("insert into bt_st values (5, 'e')");
            st.addBatch("insert into bt_st values (1, 'dup')");
            // The expected 23505 means this batch reached the duplicate insert rather than failing
            // again on the earlier select.
            e = assertThrows(BatchUpdateException.class, st::executeBatch);
            assertEquals("23505", e.getSQLState());
            // The insert of id 5 is reported with count 0, and the table still holds only ids 1
            // and 2 (count 2, sum 3), so neither id 4 nor id 5 was kept.
            assertArrayEquals(new int[] {0}, e.getUpdateCounts());
            assertArrayEquals(new long[] {2, 3}, countAndSum(st, "bt_st"));
        }
    }

    private static void table(Statement st, String name) throws SQLException {
        st.executeUpdate("drop table if exists " + name);
        // The primary key is what makes a repeated id fail with 23505.
        st.executeUpdate("create table " + name + " (id int primary key, name text)");
    }

    /**
     * Adds rows with ids from through from+rows-1 and runs them as one prepared batch; -1 as
     * duplicate plants no collision, because ids here start at 1 or above.
     */
    private static int[] insertBatch(Connection con, String table, int from, int rows, int duplicate)
            throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("insert into " + table + " (id, name) values (?, ?)")) {
            for (int i = from; i < from + rows; i++) {
                // The planted row reuses the first id of the same batch. For example, from 10,
                // rows 3, duplicate 12 gives ids 10, 11, 10.
                ps.setInt(1, i == duplicate ? from : i);
                ps.setString(2, "n" + i);
                ps.addBatch();
            }
            return ps.executeBatch();
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void nativeBatchFlushesEveryBatchSyncIntervalAndRollsBackOnError() throws Exception {
        try (Connection con = StandIn.connect(";BatchMechanism=NativeBatch"); Statement st = con.createStatement()) {
            table(st, "bt_native");
            int[] counts = insertBatch(con, "bt_native", 1, 2500, -1);
            assertEquals(2500, counts.length);
            assertTrue(Arrays.stream(counts).allMatch(c -> c == 1));
            // Sum of 1..2500 is 2500*2501/2 = 3126250.
            assertArrayEquals(new long[] {2500, 2500L * 2501 / 2}, countAndSum(st, "bt_native"));
            // A row from the middle is checked by name, so values must have stayed paired with
            // their ids and not just been counted.
            try (ResultSet rs = st.executeQuery("select name from bt_native where id = 1234")) {
                rs.next();
                assertEquals("n1234", rs.getString(1));
            }

            // Ids 3000..4499 with id 4200 replaced by 3000; the collision is at batch index 1200.
            BatchUpdateException e = assertThrows(BatchUpdateException.class,
                    () -> insertBatch(con, "bt_native", 3000, 1500, 4200));
            assertEquals("23505", e.getSQLState());
            // All 1200 rows before the failing one are reported, yet the count below stays 2500,
            // so none of them stayed.
            assertEquals(1200, e.getUpdateCounts().length);
            assertEquals(2500, countAndSum(st, "bt_native")[0]);

            // a value that cannot be converted, before or after rows went out: no row stays, the connection answers
            for (int bad : new int[] {1, 1000}) {
                try (PreparedStatement ps = con.prepareStatement("insert into bt_native (id, name) values (?, ?)")) {
                    for (int i = 0; i < 1002; i++) {
                        // An int column bound with text that is not a number; the 6024 asserted
                        // below is the same code the column-type tests expect for a refused
                        // conversion.
                        if (i == bad)
                            ps.setString(1, "abc");
                        else
                            ps.setInt(1, 5000 + i);
                        ps.setString(2, "v");
                        ps.addBatch();
                    }
                    assertEquals(6024, assertThrows(BatchUpdateException.class, ps::executeBatch).getErrorCode());
                }
                assertEquals(2500, countAndSum(st, "bt_native")[0]);
            }
        }
    }

    @Test
    void multiRowInsertBatchRunsAsOneInsert() throws Exception {
        try (Connection con = StandIn.connect(";BatchMechanism=MultiRowInsert"); Statement st = con.createStatement()) {
            table(st, "bt_multi");
            // Each of the three rows is reported with count 1, though they run as one insert; ids
            // 1..3 sum to 6.
            assertArrayEquals(new int[] {1, 1, 1}, insertBatch(con, "bt_multi", 1, 3, -1));
            assertArrayEquals(new long[] {3, 6}, countAndSum(st, "bt_multi"));
            BatchUpdateException e = assertThrows(BatchUpdateException.class,
                    () -> insertBatch(con, "bt_multi", 10, 3, 12));
            assertEquals("23505", e.getSQLState());
            assertEquals(0, e.getUpdateCounts().length);
            assertEquals(3, countAndSum(st, "bt_multi")[0]);
        }
    }

    @Test
    void multiRowInsertSplitsAtTheParameterLimit() throws Exception {
        int columns = 200;
        StringBuilder ddl = new StringBuilder("create table bt_wide (id int primary key");
        StringBuilder ins = new StringBuilder("insert into bt_wide values (?");
        for (int c = 1; c < columns; c++) {
            ddl.append(", c").append(c).append(" int");
            ins.append(", ?");
        }
        // Rows per chunk under a 32767-parameter limit: 32767 / 200 = 163, since 163 * 200 = 32600
        // fits and 164 * 200 = 32800 does not.
        int perChunk = 32767 / columns;
        for (String behavior : new String[] {"RollbackTransaction", "RollbackSavepoint"}) {
            try (Connection con = StandIn.connect(";BatchMechanism=MultiRowInsert;TransactionErrorBehavior=" + behavior);
                    Statement st = con.createStatement()) {
                st.executeUpdate("drop table if exists bt_wide");
                st.executeUpdate(ddl + ")");
                try (PreparedStatement ps = con.prepareStatement(ins + ")")) {
                    // 168 rows split into a chunk of 163 and a chunk of 5.
                    for (int r = 0; r < perChunk + 5; r++) {
                        for (int c = 1; c <= columns; c++)
                            ps.setInt(c, c == 1 && r == perChunk + 2 ? 0 : r);
                        ps.addBatch();
                    }
                    BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
                    // Under both behaviors the first chunk's 163 rows stay in the table, but only
                    // RollbackSavepoint reports them in the update counts.
                    assertEquals(behavior.equals("RollbackSavepoint") ? perChunk : 0, e.getUpdateCounts().length);
                    assertEquals(perChunk, countAndSum(st, "bt_wide")[0]);
                }
            }
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void copyBatchCarriesEveryKindOfValue() throws Exception {
        try (Connection con = StandIn.connect(";BatchMechanism=Copy"); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists bt_copy");
            st.executeUpdate("create table bt_copy (id int primary key, s text, d date, t time, ts timestamp,"
                    + " n numeric(8,2), f float8, b boolean, by bytea)");
            // Holds comma, double quote, apostrophe, newline, carriage return, tab and backslash,
            // each needing escape in COPY data.
            String odd = "a,b\"c'd\ne\r\tf\\g";
            Date d = Date.valueOf("2022-02-03");
            Time t = Time.valueOf("04:05:06");
            Timestamp ts = Timestamp.valueOf("2022-02-03 04:05:06.789");
            int rows = 300;
            try (PreparedStatement ps = con.prepareStatement("insert into bt_copy values (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (int i = 0; i < rows; i++) {
                    ps.setInt(1, i);
                    // Even rows leave every column but id NULL; all of these are bound with a
                    // VARCHAR type whatever the column type.
                    if (i % 2 == 0) {
                        for (int c = 2; c <= 9; c++)
                            ps.setNull(c, Types.VARCHAR);
                    } else {
                        ps.setString(2, odd + i);
                        ps.setDate(3, d);
                        ps.setTime(4, t);
                        ps.setTimestamp(5, ts);
                        ps.setBigDecimal(6, new BigDecimal("-12.34"));
                        ps.setDouble(7, 0.5);
                        ps.setBoolean(8, true);
                        // Bytes include 0, a comma, a quote, a newline and 255, which reads back
                        // as -1.
                        ps.setBytes(9, new byte[] {0, ',', '"', '\n', (byte) 255});
                    }
                    ps.addBatch();
                }
                int[] counts = ps.executeBatch();
                assertEquals(rows, counts.length);
                // The first count carries the whole 300-row total.
                assertEquals(rows, counts[0]);

                ps.setInt(1, 1);
                ps.addBatch();
                // Id 1 already exists, so the batch fails on its first row; id 1000 is not kept
                // either, as the count and sum after the block show.
                ps.setInt(1, 1000);
                ps.addBatch();
                BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
                assertEquals("23505", e.getSQLState());
                assertArrayEquals(new int[] {0, 0}, e.getUpdateCounts());
            }
            // Ids 0..299 sum to 300*299/2 = 44850.
            assertArrayEquals(new long[] {rows, (long) rows * (rows - 1) / 2}, countAndSum(st, "bt_copy"));
            // an INSERT whose VALUES are not markers alone, fill only some columns or return rows is bound as with NativeBatch
            st.executeUpdate("drop table if exists bt_copy_bound");
            // Column x defaults to 'd', so rows inserted without x show whether the default
            // applied.
            st.executeUpdate("create table bt_copy_bound (id int, s text, x text default 'd')");
            int id = 0;
            // Three shapes: a function call in VALUES, a column list shorter than the table, and
            // RETURNING; ids run 1 to 6.
            for (String sql : new String[] {"insert into bt_copy_bound (id, s) values (?, upper(?))",
                    "insert into bt_copy_bound values (?, ?)", "insert into bt_copy_bound values (?, ?) returning id"}) {
                try (PreparedStatement ps = con.prepareStatement(sql)) {
                    for (String s : new String[] {"abc", "def"}) {
                        ps.setInt(1, ++id);
                        ps.setString(2, s);
                        ps.addBatch();
                    }
                    ps.executeBatch();
                }
            }
            try (ResultSet rs = st.executeQuery("select string_agg(s || x, ',' order by id) from bt_copy_bound")) {
                assertTrue(rs.next());
                // Ids 1 and 2 went through upper(), and every row got the default x appended.
                assertEquals("ABCd,DEFd,abcd,defd,abcd,defd", rs.getString(1));
            }
            // Id 6 is an even row and must be all NULL; id 7 is odd and carries every value.
            try (ResultSet rs = st.executeQuery("select * from bt_copy where id in (6, 7) order by id")) {
                assertTrue(rs.next());
                for (int c = 2; c <= 9; c++)
                    assertNull(rs.getObject(c));
                assertTrue(rs.next());
                assertEquals(odd + 7, rs.getString(2));
                assertEquals(d, rs.getDate(3));
                assertEquals(t, rs.getTime(4));
                assertEquals(ts, rs.getTimestamp(5));
                assertEquals(new BigDecimal("-12.34"), rs.getBigDecimal(6));
                assertEquals(0.5, rs.getDouble(7));
                assertTrue(rs.getBoolean(8));
                assertArrayEquals(new byte[] {0, ',', '"', '\n', (byte) 255}, rs.getBytes(9));
            }
        }
    }
}
