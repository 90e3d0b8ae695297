/*
 * Checks plain and prepared statement behaviour against a live server. It covers update counts,
 * results reached through execute, getResultSet and getMoreResults, and errors that carry the
 * server's SQL state while the connection stays usable. It also covers generated keys chosen by
 * column index, and reading on after a result is closed early or the session ends in the middle of
 * a value. Each test drops or replaces the objects it uses.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class StatementTest {
    @Test
    void updatesReportTheirRowCountsAndQueriesReturnRows() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            // DDL reports 0, and DML reports the rows it touched. The update hits ids 2 and 3 and
            // the delete removes id 1, leaving (2, "bx") and (3, "cx").
            st.executeUpdate("drop table if exists st_rows");
            assertEquals(0, st.executeUpdate("create table st_rows (id int, name varchar(20))"));
            assertEquals(3, st.executeUpdate("insert into st_rows values (1,'a'),(2,'b'),(3,'c')"));
            assertEquals(2, st.executeUpdate("update st_rows set name = name || 'x' where id > 1"));
            assertEquals(1, st.executeUpdate("delete from st_rows where id = 1"));
            try (ResultSet rs = st.executeQuery("select id, name from st_rows order by id")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertEquals("bx", rs.getString("name"));
                assertTrue(rs.next());
                assertEquals(3, rs.getInt("id"));
                assertEquals("cx", rs.getString(2));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void executeReportsResultSetThenUpdateCount() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            // For a query, execute returns true and the update count is -1. getMoreResults
            // returning false while the count stays -1 means there are no more results.
            assertTrue(st.execute("select 1 as one"));
            try (ResultSet rs = st.getResultSet()) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt("one"));
            }
            assertEquals(-1, st.getUpdateCount());
            assertFalse(st.getMoreResults());
            assertEquals(-1, st.getUpdateCount());

            st.executeUpdate("drop table if exists st_exec");
            st.executeUpdate("create table st_exec (id int)");
            // For an insert, execute returns false, gives no result set and reports count 2. After
            // getMoreResults the count drops back to -1.
            assertFalse(st.execute("insert into st_exec values (1), (2)"));
            assertNull(st.getResultSet());
            assertEquals(2, st.getUpdateCount());
            assertFalse(st.getMoreResults());
            assertEquals(-1, st.getUpdateCount());
        }
    }

    @Test
    void sqlErrorCarriesServerStateAndConnectionGoesOn() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            // An unknown table gives state 42P01 and a message naming it. The same statement must
            // then still run the next query.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from no_such_table"));
            assertEquals("42P01", e.getSQLState());
            assertTrue(e.getMessage().contains("no_such_table"), e.getMessage());
            try (ResultSet rs = st.executeQuery("select 42")) {
                assertTrue(rs.next());
                assertEquals(42, rs.getInt(1));
            }
        }
    }

    @Test
    void generatedKeysByColumnIndexNameTheTablesColumns() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists st_keys");
            // Columns by index are 1 id, 2 name and 3 v. Keys {1, 3} return id 1 and the default v
            // 7, and {2} returns name even though nothing generates it.
            st.executeUpdate("create table st_keys (id serial, name text, v int default 7)");
            assertEquals(1, st.executeUpdate("insert into st_keys (name) values ('a')", new int[] {1, 3}));
            try (ResultSet rs = st.getGeneratedKeys()) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt("id"));
                assertEquals(7, rs.getInt("v"));
            }
            assertFalse(st.execute("insert into st_keys (name) values ('b')", new int[] {2}));
            try (ResultSet rs = st.getGeneratedKeys()) {
                assertTrue(rs.next());
                assertEquals("b", rs.getString("name"));
            }
            // The prepared form with index 1 returns id 3, because this is the third row in a
            // fresh table.
            try (PreparedStatement ps = con.prepareStatement("insert into st_keys (name) values (?)", new int[] {1})) {
                ps.setString(1, "c");
                assertEquals(1, ps.executeUpdate());
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    assertTrue(rs.next());
                    assertEquals(3, rs.getInt("id"));
                }
            }
            // Index 4 is past the table's three columns, so it is refused with error 6302.
            assertEquals(6302, assertThrows(SQLException.class,
                    () -> st.executeUpdate("insert into st_keys (name) values ('d')", new int[] {4})).getErrorCode());
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void closingAResultBeforeItsEndSkipsTheNoticesAmongItsRows() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            // The function raises a notice for each row, so notices arrive mixed in among the
            // rows.
            st.executeUpdate("create or replace function st_note(i int) returns int language plpgsql"
                    + " as $$ begin raise notice 'row %', i; return i; end $$");
            ResultSet rs = st.executeQuery("select st_note(i) from generate_series(1, 5) i");
            assertTrue(rs.next());
            // Closing after the first row must skip the remaining rows and notices, so that the
            // next query on the same statement reads its own result. The timeout runs in a
            // separate thread, so a hang fails the test instead of blocking it.
            rs.close();
            try (ResultSet next = st.executeQuery("select 42")) {
                assertTrue(next.next());
                assertEquals(42, next.getInt(1));
            }
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aLinkLostInsideALargeValueRaisesAnError() throws Exception {
        // con is closed in the finally block rather than by try-with-resources, because closing
        // can fail once its session has been ended.
        Connection con = StandIn.connect();
        // This query on the second session ends con's backend, but only while that backend waits
        // in ClientWrite, which is blocked on sending to the client.
        try (Connection other = StandIn.connect(); PreparedStatement ps = other.prepareStatement(
                "select pg_terminate_backend(pid) from pg_stat_activity where pid = ? and wait_event = 'ClientWrite'")) {
            Statement st = con.createStatement();
            try (ResultSet rs = st.executeQuery("select pg_backend_pid()")) {
                rs.next();
                ps.setInt(1, rs.getInt(1));
            }
            // The loop below relies on the server being blocked while it sends this
            // 30,000,000-character value.
            ResultSet rs = st.executeQuery("select repeat('x', 30000000)");
            // once the server waits for the client to read on, its session is ended
            boolean ended = false;
            // Polls every 50 ms until the terminate query returns a row, which means the backend
            // was found in that wait and signalled.
            while (!ended) {
                Thread.sleep(50);
                try (ResultSet r = ps.executeQuery()) {
                    ended = r.next();
                }
            }
            // Reading on must raise an SQLException once the session is gone.
            assertThrows(SQLException.class, rs::next);
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                // the link is gone
            }
        }
    }
}
