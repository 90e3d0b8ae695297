package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CancelTest {
    @Test
    void cancelFromSecondThreadEndsTheQueryAndConnectionGoesOn() throws Exception {
        ScheduledExecutorService other = Executors.newSingleThreadScheduledExecutor();
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            for (int round = 0; round < 2; round++) {
                other.schedule(() -> {
                    st.cancel();
                    return null;
                }, 500, TimeUnit.MILLISECONDS);
                long start = System.nanoTime();
                SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select pg_sleep(30)"));
                assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(10), "cancel was not prompt");
                assertTrue("57014".equals(e.getSQLState()) || "HY008".equals(e.getSQLState()),
                    e.getSQLState() + " " + e.getMessage());
                try (ResultSet rs = st.executeQuery("select 7")) {
                    assertTrue(rs.next());
                    assertEquals(7, rs.getInt(1));
                }
            }
        } finally {
            other.shutdownNow();
        }
    }
}
