/*
 * Checks that messages the server raises while a statement runs are chained onto
 * Statement.getWarnings in the order they were raised. It also checks that clearWarnings and a new
 * execution both empty that chain. A connection property given an out-of-range value should leave
 * a warning on the Connection instead of failing the connect.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLWarning;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class WarningTest {
    @Test
    void serverNoticesAndWarningsReachTheStatement() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            // The block raises a WARNING and then a NOTICE, and both are expected as warnings: the
            // first at the head of the chain, the second reached through getNextWarning.
            st.execute("DO $$ BEGIN RAISE WARNING 'warn one'; RAISE NOTICE 'note two'; END $$");
            SQLWarning w = st.getWarnings();
            assertNotNull(w);
            assertTrue(w.getMessage().contains("warn one"), w.getMessage());
            assertNotNull(w.getNextWarning());
            assertTrue(w.getNextWarning().getMessage().contains("note two"), w.getNextWarning().getMessage());
            st.clearWarnings();
            assertNull(st.getWarnings());

            // Dropping a table that does not exist with "if exists" makes the server send a notice
            // naming the table, and that notice must surface even through executeUpdate.
            st.executeUpdate("drop table if exists warn_missing_table");
            assertNotNull(st.getWarnings());
            assertTrue(st.getWarnings().getMessage().contains("warn_missing_table"), st.getWarnings().getMessage());
            // a new execution starts with no warnings
            try (ResultSet rs = st.executeQuery("select 1")) {
                assertTrue(rs.next());
            }
            assertNull(st.getWarnings());
        }
    }

    @Test
    void outOfRangeConnectionPropertyIsAConnectionWarning() throws Exception {
        // The value 5000 is appended to the connection string; the connect is expected to succeed
        // and to record a warning with error code 7009.
        try (Connection con = StandIn.connect(";maxNumericScale=5000")) {
            SQLWarning w = con.getWarnings();
            assertNotNull(w);
            assertEquals(7009, w.getErrorCode(), w.getMessage());
            con.clearWarnings();
            assertNull(con.getWarnings());
        }
        // A connection opened without that suffix must start with no warnings, so the warning
        // belongs to the earlier connection only.
        try (Connection con = StandIn.connect()) {
            assertNull(con.getWarnings());
        }
    }
}
