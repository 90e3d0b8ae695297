/*
 * Checks that Statement.cancel called from a second thread ends a long pg_sleep promptly, and that
 * the same connection and statement run queries afterwards. A watcher connection polls
 * pg_stat_activity for the sleeping backend's pid so the cancel is sent only once the sleep is
 * running. The round runs twice: with autocommit and inside a transaction.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CancelTest {
    @Test
    void cancelFromSecondThreadEndsTheQueryAndConnectionGoesOn() throws Exception {
        // Runs the poll-and-cancel task apart from the test thread, which sits blocked in
        // executeQuery.
        ExecutorService other = Executors.newSingleThreadExecutor();
        try (Connection con = StandIn.connect(); Statement st = con.createStatement();
             Connection watcher = StandIn.connect(); Statement watch = watcher.createStatement()) {
            int pid;
            // The backend pid of con, so the watcher can find its sleeping query.
            try (ResultSet rs = st.executeQuery("select pg_backend_pid()")) {
                rs.next();
                pid = rs.getInt(1);
            }
            for (int round = 0; round < 2; round++) {
                con.setAutoCommit(round == 0); // the second round inside a transaction
                // cancel once the server runs the sleep, as a user watching it would
                other.submit(() -> {
                    // Polls at most 200 times 50 ms, about 10 seconds, then cancels whether or not
                    // the sleep was seen.
                    for (int i = 0; i < 200; i++) {
                        try (ResultSet rs = watch.executeQuery("select count(*) from pg_stat_activity where pid = "
                                + pid + " and state = 'active' and query like 'select pg_sleep%'")) {
                            rs.next();
                            if (rs.getInt(1) > 0) break;
                        }
                        Thread.sleep(50);
                    }
                    st.cancel();
                    return null;
                });
                long start = System.nanoTime();
                SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select pg_sleep(30)"));
                // The sleep asks for 30 seconds; ending within 20 shows the cancel cut it short.
                assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(20), "cancel was not prompt");
                // Accepts either the server's query-canceled state or HY008.
                assertTrue("57014".equals(e.getSQLState()) || "HY008".equals(e.getSQLState()),
                    e.getSQLState() + " " + e.getMessage());
                if (round == 1)
                    assertEquals(7005, e.getNextException().getErrorCode()); // rolled back, as after any error
                // The statement that was cancelled runs a new query on the same connection.
                try (ResultSet rs = st.executeQuery("select 7")) {
                    assertTrue(rs.next());
                    assertEquals(7, rs.getInt(1));
                }
            }
        } finally {
            // Interrupts the poller if it is still running when the test ends.
            other.shutdownNow();
        }
    }
}
