/*
 * Covers PreparedStatement: round trips through every typed setter and the setObject variants,
 * parameter metadata, generated keys, and how the prepareThreshold setting governs server-side
 * named statements. preparedCount reads pg_prepared_statements, which lists the prepared
 * statements of the current session, to see when a named statement is created and when close
 * deallocates it. Several tests run on both a default connection and one with a threshold, since
 * re-execution after a type change or an error must work in either mode; where the modes differ,
 * as with a string bound for an int column, the expected counts differ too.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class PreparedStatementTest {
    /**
     * Counts the server-side prepared statements of the session that st belongs to.
     */
    private static int preparedCount(Statement st) throws SQLException {
        try (ResultSet rs = st.executeQuery("select count(*) from pg_prepared_statements")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void everySetterStoresAValueReadBackEqual() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists ps_all");
            // Column b is a smallint so that setByte has a target, and nu receives the null.
            st.executeUpdate("create table ps_all (i int, l bigint, s smallint, b smallint, f real, d float8,"
                    + " n numeric(10,3), bo boolean, v varchar(20), dt date, tm time, ts timestamp, by bytea, nu int)");
            Date date = Date.valueOf("2021-03-04");
            Time time = Time.valueOf("05:06:07");
            Timestamp ts = Timestamp.valueOf("2021-03-04 05:06:07.123");
            try (PreparedStatement ps = con.prepareStatement(
                    "insert into ps_all values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
                ps.setInt(1, 7);
                // 1L << 40 is 1099511627776, beyond the int range, so the long must reach the
                // bigint column intact.
                ps.setLong(2, 1L << 40);
                ps.setShort(3, (short) -3);
                ps.setByte(4, (byte) 9);
                ps.setFloat(5, 1.5f);
                ps.setDouble(6, 2.25);
                ps.setBigDecimal(7, new BigDecimal("12.345"));
                ps.setBoolean(8, true);
                ps.setString(9, "it's");
                ps.setDate(10, date);
                ps.setTime(11, time);
                ps.setTimestamp(12, ts);
                ps.setBytes(13, new byte[] {0, 1, (byte) 255});
                // setNull with Types.INTEGER fills column nu, which getObject reads back as null.
                ps.setNull(14, Types.INTEGER);
                assertEquals(1, ps.executeUpdate());
            }
            try (PreparedStatement q = con.prepareStatement("select * from ps_all where i = ? and v = ?")) {
                q.setInt(1, 7);
                // The same string is the lookup key, so the row is found only if the apostrophe
                // went through unchanged in both statements.
                q.setString(2, "it's");
                try (ResultSet rs = q.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(1L << 40, rs.getLong(2));
                    assertEquals(-3, rs.getShort(3));
                    assertEquals(9, rs.getByte(4));
                    assertEquals(1.5f, rs.getFloat(5));
                    assertEquals(2.25, rs.getDouble(6));
                    assertEquals(new BigDecimal("12.345"), rs.getBigDecimal(7));
                    assertTrue(rs.getBoolean(8));
                    assertEquals(date, rs.getDate(10));
                    assertEquals(time, rs.getTime(11));
                    assertEquals(ts, rs.getTimestamp(12));
                    assertArrayEquals(new byte[] {0, 1, (byte) 255}, rs.getBytes(13));
                    assertNull(rs.getObject(14));
                    assertFalse(rs.next());
                }
            }
        }
    }

    @Test
    void setObjectWithAndWithoutTargetTypeAndReExecution() throws Exception {
        try (Connection con = StandIn.connect();
                PreparedStatement ps = con.prepareStatement("select ?::text, ? + 1, ?::numeric")) {
            ps.setObject(1, "x");
            ps.setObject(2, 41);
            // With target type DECIMAL and scale 2, "2.50" comes back as a BigDecimal keeping its
            // scale; BigDecimal.equals compares scale, so 2.5 would not match.
            ps.setObject(3, "2.50", Types.DECIMAL, 2);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("x", rs.getString(1));
                assertEquals(42, rs.getInt(2));
                assertEquals(new BigDecimal("2.50"), rs.getBigDecimal(3));
            }
            // Re-execution with other Java types: an int with target VARCHAR arrives as the text
            // "5", and a long replacing the earlier int gives 9 + 1 = 10.
            ps.setObject(1, 5, Types.VARCHAR);
            ps.setObject(2, 9L);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("5", rs.getString(1));
                assertEquals(10, rs.getInt(2));
            }
            // Once the parameters are cleared, execution fails with error code 6323.
            ps.clearParameters();
            SQLException e = assertThrows(SQLException.class, ps::executeQuery);
            assertEquals(6323, e.getErrorCode());
        }
    }

    @Test
    void floatTargetTypeKeepsDoublePrecision() throws Exception {
        // A threshold of 2 and a second statement holding two queries; each statement runs once
        // here.
        try (Connection con = StandIn.connect(";prepareThreshold=2");
                PreparedStatement ps = con.prepareStatement("select ?::float8");
                PreparedStatement two = con.prepareStatement("select ?::float8; select 1")) {
            for (PreparedStatement p : new PreparedStatement[] {ps, two}) {
                // Types.FLOAT is a double-precision type in JDBC, so the value must come back with
                // all its digits, not rounded to a Java float.
                p.setObject(1, 0.1234567890123, Types.FLOAT);
                // execute returns true because the first result is a result set; only that first
                // result is read.
                assertTrue(p.execute());
                try (ResultSet rs = p.getResultSet()) {
                    assertTrue(rs.next());
                    // Equality is exact, with no tolerance: a trip through float would change the
                    // value.
                    assertEquals(0.1234567890123, rs.getDouble(1));
                }
            }
        }
    }

    @Test
    void prepareThresholdCreatesANamedStatementAndCloseDeallocatesIt() throws Exception {
        try (Connection con = StandIn.connect(";prepareThreshold=3"); Statement st = con.createStatement()) {
            PreparedStatement ps = con.prepareStatement("select ? * 2");
            for (int i = 1; i <= 4; i++) {
                ps.setInt(1, i);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(i * 2, rs.getInt(1));
                }
                // With threshold 3 the first two executions leave no named statement; the third
                // creates one and the fourth reuses it, so the counts are 0, 0, 1, 1.
                assertEquals(i < 3 ? 0 : 1, preparedCount(st), "after execution " + i);
            }
            ps.close();
            // Closing the PreparedStatement deallocates its named statement on the server.
            assertEquals(0, preparedCount(st));
        }
        // With default settings, four executions followed by close also leave nothing prepared.
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            PreparedStatement ps = con.prepareStatement("select ? * 2");
            for (int i = 1; i <= 4; i++) {
                ps.setInt(1, i);
                ps.executeQuery().close();
            }
            ps.close();
            assertEquals(0, preparedCount(st));
        }
    }

    @Test
    void reExecutionAfterATypeChangeOrAFailureAndSeveralStatementsInOne() throws Exception {
        for (String extra : new String[] {"", ";prepareThreshold=3"}) {
            try (Connection con = StandIn.connect(extra); Statement st = con.createStatement()) {
                // The parameter is first a string, then an int; the second execution must work
                // after the parameter's type changed.
                try (PreparedStatement ps = con.prepareStatement("select cast(? as int) + 1")) {
                    ps.setString(1, "1");
                    assertEquals(2, firstInt(ps));
                    ps.setInt(1, 2);
                    assertEquals(3, firstInt(ps));
                }
                try (PreparedStatement ps = con.prepareStatement("select 10 / ?")) {
                    // 22012 is the standard SQLState for division by zero. With threshold 3 the
                    // failing third execution is the one that reaches the threshold; the later
                    // executions must still work, and the second division by zero fails the same
                    // way.
                    for (int d : new int[] {2, 2, 0, 5, 0, 1}) { // the 3rd execution is the threshold one
                        ps.setInt(1, d);
                        if (d == 0) {
                            assertEquals("22012", assertThrows(SQLException.class, ps::executeQuery).getSQLState());
                        } else {
                            assertEquals(10 / d, firstInt(ps), extra);
                        }
                    }
                }
                st.executeUpdate("drop table if exists ps_multi");
                st.executeUpdate("create table ps_multi (a int)");
                try (PreparedStatement ps = con.prepareStatement("insert into ps_multi values (?)")) {
                    for (int i = 1; i <= 4; i++) { // a string is refused for the int column
                        if (i == 3) {
                            ps.setString(1, "3");
                        } else {
                            ps.setInt(1, i);
                        }
                        // Only on the threshold connection is the string refused; on the default
                        // connection it is inserted as 3.
                        if (i == 3 && !extra.isEmpty()) {
                            assertThrows(SQLException.class, ps::executeUpdate);
                        } else {
                            assertEquals(1, ps.executeUpdate());
                        }
                    }
                }
                try (PreparedStatement ps = con.prepareStatement("insert into ps_multi values (10); insert into ps_multi values (?)");
                        PreparedStatement ps2 = con.prepareStatement("insert into ps_multi values (100); insert into ps_multi values (100)")) {
                    // Each pass inserts 10 and 20 through ps and 100 twice through ps2: 4 rows
                    // summing 230, so three passes add 12 rows and 690.
                    for (int i = 0; i < 3; i++) {
                        ps.setInt(1, 20);
                        ps.executeUpdate();
                        ps2.executeUpdate();
                    }
                }
                try (ResultSet rs = st.executeQuery("select count(*), sum(a) from ps_multi")) {
                    assertTrue(rs.next());
                    // On the default connection rows 1 to 4 went in (4 rows, sum 10); with
                    // threshold 3 row 3 was refused (3 rows, sum 7). Adding 12 rows and 690 gives
                    // 16 and 700, or 15 and 697.
                    assertEquals(extra.isEmpty() ? 16 : 15, rs.getInt(1));
                    assertEquals((extra.isEmpty() ? 10 : 7) + 690, rs.getInt(2));
                }
            }
        }
        // With threshold 1 the very first execution already leaves one named statement on the
        // server.
        try (Connection con = StandIn.connect(";prepareThreshold=1"); Statement st = con.createStatement()) {
            PreparedStatement ps = con.prepareStatement("select ? * 2");
            ps.setInt(1, 4);
            assertEquals(8, firstInt(ps));
            assertEquals(1, preparedCount(st));
            ps.close(); // extendedProtocolMode deallocates the statement parsed at the first execution
            assertEquals(0, preparedCount(st));
        }
    }

    /**
     * Runs the query, requires at least one row and returns its first column as an int; the result
     * set is closed before returning.
     */
    private static int firstInt(PreparedStatement ps) throws SQLException {
        try (ResultSet rs = ps.executeQuery()) {
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    @Test
    void parameterMetaDataComesFromTheServer() throws Exception {
        try (Connection con = StandIn.connect();
                PreparedStatement ps = con.prepareStatement("select ?::int4 + ?::int8, ?::date")) {
            // The metadata is requested before any parameter is set, so the types follow the casts
            // in the SQL: int4 as INTEGER, int8 as BIGINT, date as DATE.
            ParameterMetaData md = ps.getParameterMetaData();
            assertEquals(3, md.getParameterCount());
            assertEquals(Types.INTEGER, md.getParameterType(1));
            assertEquals(Types.BIGINT, md.getParameterType(2));
            assertEquals(Types.DATE, md.getParameterType(3));
            assertEquals(ParameterMetaData.parameterModeIn, md.getParameterMode(1));
        }
    }

    @Test
    void generatedKeysReturnEveryInsertedRow() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists ps_keys");
            st.executeUpdate("create table ps_keys (id serial, name text)");
            // With RETURN_GENERATED_KEYS a multi-row insert gives one key row per inserted row:
            // serial ids 1, 2 and 3 in the freshly created table.
            assertEquals(3, st.executeUpdate("insert into ps_keys (name) values ('a'),('b'),('c')",
                    Statement.RETURN_GENERATED_KEYS));
            assertKeys(st.getGeneratedKeys(), 1, 2, 3);
            // Naming the column limits the key result to that single column; the ids continue at 4
            // and 5.
            assertEquals(2, st.executeUpdate("insert into ps_keys (name) values ('d'),('e')", new String[] {"id"}));
            try (ResultSet rs = st.getGeneratedKeys()) {
                assertEquals(1, rs.getMetaData().getColumnCount());
                assertKeys(rs, 4, 5);
            }
            try (PreparedStatement ps = con.prepareStatement("insert into ps_keys (name) values (?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, "f");
                assertEquals(1, ps.executeUpdate());
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    assertTrue(rs.next());
                    // The keys of this prepared insert include the name column as well, so the
                    // whole inserted row comes back, with the new id 6.
                    assertEquals(6, rs.getInt("id"));
                    assertEquals("f", rs.getString(2));
                }
            }
        }
    }

    /**
     * Requires exactly the given ids in order, followed by no further row.
     */
    private static void assertKeys(ResultSet rs, int... ids) throws SQLException {
        for (int id : ids) {
            assertTrue(rs.next());
            assertEquals(id, rs.getInt(1));
        }
        assertFalse(rs.next());
    }

    @Test
    void booleanValueRejectsAStringThatIsNoBoolean() throws Exception {
        // BooleanValueData accepts "true", but setString throws SQLException for text that is not
        // a boolean.
        var data = new com.seltera.jdbc.greenplumbase.BooleanValueData(null);
        data.setString("true");
        assertThrows(SQLException.class, () -> data.setString("maybe"));
    }
}
