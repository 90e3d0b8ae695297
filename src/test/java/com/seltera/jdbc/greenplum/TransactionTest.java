/*
 * Checks transaction control: visibility of committed and rolled-back work to a second session,
 * savepoints, isolation levels as the server reports them, and what happens after an error inside
 * a transaction. Before each data test, table creates an empty table keyed on id on its own
 * connection, so a repeated id raises an error. count reads row counts through a given statement,
 * so one session's view can be compared with another's.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class TransactionTest {
    /**
     * Joins the table name into the SQL, so it suits only the fixed names these tests pass.
     */
    private static int count(Statement st, String table) throws SQLException {
        try (ResultSet rs = st.executeQuery("select count(*) from " + table)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Runs on its own connection in autocommit mode, so the table is committed before the test's
     * connections use it.
     */
    private static void table(String name) throws SQLException {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists " + name);
            st.executeUpdate("create table " + name + " (id int primary key)");
        }
    }

    @Test
    void commitShowsAndRollbackDropsChangesOfEachTransaction() throws Exception {
        table("tx_vis");
        try (Connection con = StandIn.connect(); Connection other = StandIn.connect();
                Statement st = con.createStatement(); Statement ot = other.createStatement()) {
            // Trace: row 1 is seen by its own session but not by the other until commit. Row 2 is
            // rolled back, and row 3 is committed, so the other sees 2. Row 4 is still
            // uncommitted, so the other sees 2.
            con.setAutoCommit(false);
            assertFalse(con.getAutoCommit());
            st.executeUpdate("insert into tx_vis values (1)");
            assertEquals(1, count(st, "tx_vis"));
            assertEquals(0, count(ot, "tx_vis"));
            con.commit();
            assertEquals(1, count(ot, "tx_vis"));
            st.executeUpdate("insert into tx_vis values (2)");
            con.rollback();
            assertEquals(1, count(st, "tx_vis"));
            st.executeUpdate("insert into tx_vis values (3)");
            con.commit();
            assertEquals(2, count(ot, "tx_vis"));
            st.executeUpdate("insert into tx_vis values (4)");
            assertEquals(2, count(ot, "tx_vis"));
            // Turning autocommit back on commits pending row 4, so the other sees 3. Row 5 is then
            // visible at once, making 4.
            con.setAutoCommit(true);
            assertEquals(3, count(ot, "tx_vis"));
            st.executeUpdate("insert into tx_vis values (5)");
            assertEquals(4, count(ot, "tx_vis"));
        }
    }

    @Test
    void savepointsRollBackPartOfATransaction() throws Exception {
        table("tx_sp");
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            con.setAutoCommit(false);
            st.executeUpdate("insert into tx_sp values (1)");
            // Trace: row 1, unnamed savepoint, row 2, named savepoint, row 3. Rolling back to
            // named leaves rows 1 and 2, and rolling back to unnamed leaves row 1.
            Savepoint unnamed = con.setSavepoint();
            st.executeUpdate("insert into tx_sp values (2)");
            Savepoint named = con.setSavepoint("tx_named");
            assertEquals("tx_named", named.getSavepointName());
            st.executeUpdate("insert into tx_sp values (3)");
            con.rollback(named);
            assertEquals(2, count(st, "tx_sp"));
            con.rollback(unnamed);
            assertEquals(1, count(st, "tx_sp"));
            Savepoint released = con.setSavepoint("tx_gone");
            st.executeUpdate("insert into tx_sp values (4)");
            con.releaseSavepoint(released);
            // Once released, tx_gone cannot be rolled back to, giving 3B001. That error, under the
            // default error behaviour, rolls back the whole transaction, including rows 1 and 4.
            // Only row 5 is then inserted and committed, so the count is 1.
            SQLException e = assertThrows(SQLException.class, () -> con.rollback(released));
            assertEquals("3B001", e.getSQLState());
            st.executeUpdate("insert into tx_sp values (5)");
            con.commit();
            assertEquals(1, count(st, "tx_sp"));
        }
    }

    @Test
    void isolationLevelsReachTheServer() throws Exception {
        // Levels and names pair up by index. The server names each level in lower case with
        // spaces.
        int[] levels = {Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED,
            Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE};
        String[] names = {"read uncommitted", "read committed", "repeatable read", "serializable"};
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            // A new connection starts at read committed.
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, con.getTransactionIsolation());
            for (int i = 0; i < levels.length; i++) {
                con.setTransactionIsolation(levels[i]);
                assertEquals(levels[i], con.getTransactionIsolation());
                try (ResultSet rs = st.executeQuery("show transaction_isolation")) {
                    rs.next();
                    assertEquals(names[i], rs.getString(1));
                }
            }
            // With autocommit off, repeatable read must hold for two transactions in a row,
            // because the loop commits after each pass.
            con.setAutoCommit(false);
            con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
            for (int i = 0; i < 2; i++, con.commit())
                try (ResultSet rs = st.executeQuery("show transaction_isolation")) {
                    rs.next();
                    assertEquals("repeatable read", rs.getString(1));
                }
            // 3 matches none of the four JDBC level constants (1, 2, 4, 8), so it is refused with
            // 7004 and the level stays unchanged.
            SQLException e = assertThrows(SQLException.class, () -> con.setTransactionIsolation(3));
            assertEquals(7004, e.getErrorCode());
            assertEquals(Connection.TRANSACTION_REPEATABLE_READ, con.getTransactionIsolation());
        }
    }

    @Test
    void errorInATransactionRollsItBackByDefault() throws Exception {
        table("tx_err");
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            con.setAutoCommit(false);
            st.executeUpdate("insert into tx_err values (1)");
            // The duplicate id gives 23505, and a second exception with code 7005 is chained after
            // it.
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("insert into tx_err values (1)"));
            assertEquals("23505", e.getSQLState());
            assertNotNull(e.getNextException());
            assertEquals(7005, e.getNextException().getErrorCode());
            // The failure rolled back row 1 with its transaction, so after row 2 is committed the
            // count is 1.
            st.executeUpdate("insert into tx_err values (2)");
            con.commit();
            assertEquals(1, count(st, "tx_err"));

            st.executeUpdate("insert into tx_err values (3)");
            try (PreparedStatement ps = con.prepareStatement("insert into tx_err values (?)")) {
                ps.setInt(1, 4);
                ps.addBatch();
                ps.setInt(1, 2);
                ps.addBatch();
                // Row 3, then a batch of 4 and the duplicate 2. The batch failure also chains 7005
                // and rolls back rows 3 and 4, so after row 5 the table holds rows 2 and 5.
                BatchUpdateException b = assertThrows(BatchUpdateException.class, ps::executeBatch);
                assertEquals(7005, b.getNextException().getErrorCode());
            }
            st.executeUpdate("insert into tx_err values (5)");
            con.commit();
            assertEquals(2, count(st, "tx_err"));
        }
    }

    @Test
    void errorInATransactionWithBehaviorNoneLeavesItAborted() throws Exception {
        table("tx_none");
        // With TransactionErrorBehavior=None, nothing is chained after the error and the
        // transaction stays aborted. The next insert therefore fails with 25P02 until rollback
        // ends it. Row 1 is lost with that rollback, so only row 3 is committed and the count is
        // 1.
        try (Connection con = StandIn.connect(";TransactionErrorBehavior=None"); Statement st = con.createStatement()) {
            con.setAutoCommit(false);
            st.executeUpdate("insert into tx_none values (1)");
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("insert into tx_none values (1)"));
            assertNull(e.getNextException());
            e = assertThrows(SQLException.class, () -> st.executeUpdate("insert into tx_none values (2)"));
            assertEquals("25P02", e.getSQLState());
            con.rollback();
            st.executeUpdate("insert into tx_none values (3)");
            con.commit();
            assertEquals(1, count(st, "tx_none"));
        }
    }
}
