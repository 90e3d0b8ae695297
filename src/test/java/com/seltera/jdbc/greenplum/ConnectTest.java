/*
 * Checks opening and closing connections through DriverManager with the driver URL and
 * credentials. A good login must report the server as Greenplum 7. A wrong password must carry the
 * server's state and text, and an unreachable port an 08 state. Closing must end the server
 * session, which a second connection sees disappear from pg_stat_activity. A separate JVM runs the
 * example program and its output is checked.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class ConnectTest {
    @Test
    void md5LoginConnectsAndIdentifiesGreenplum() throws Exception {
        try (Connection con = StandIn.connect()) {
            DatabaseMetaData md = con.getMetaData();
            assertEquals("Greenplum", md.getDatabaseProductName());
            // The version string must start with 7.0, and the major version must read as 7.
            assertTrue(md.getDatabaseProductVersion().startsWith("7.0"), md.getDatabaseProductVersion());
            assertEquals(7, md.getDatabaseMajorVersion());
        }
    }

    @Test
    void wrongPasswordCarriesServerTextAndState() {
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(StandIn.url(""), StandIn.USER, "wrong"));
        // 28P01 is the server's state for a failed password.
        assertEquals("28P01", e.getSQLState());
        assertTrue(e.getMessage().contains("password authentication failed"), e.getMessage());
    }

    @Test
    void portWithoutServerFailsWithConnectionError() {
        // Nothing is expected to listen on port 1, so the failure is a connection error, SQLState
        // class 08.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
                "jdbc:seltera:greenplum://localhost:1;databaseName=x", StandIn.USER, StandIn.PASSWORD));
        assertTrue(e.getSQLState().startsWith("08"), e.getSQLState());
    }

    @Test
    void closeEndsTheServerSession() throws Exception {
        try (Connection watcher = StandIn.connect(); Statement st = watcher.createStatement()) {
            // Opened outside try-with-resources because the test closes it by hand and then uses
            // it closed.
            Connection con = StandIn.connect();
            int pid;
            try (ResultSet rs = con.createStatement().executeQuery("select pg_backend_pid()")) {
                assertTrue(rs.next());
                pid = rs.getInt(1);
            }
            con.close();
            assertTrue(con.isClosed());
            int sessions = 1;
            // The backend leaves pg_stat_activity after close rather than at once, so the watcher
            // polls up to 50 times at 100 ms, about 5 seconds.
            for (int i = 0; i < 50 && sessions > 0; i++) {
                try (ResultSet rs = st.executeQuery("select count(*) from pg_stat_activity where pid = " + pid)) {
                    rs.next();
                    sessions = rs.getInt(1);
                }
                if (sessions > 0) Thread.sleep(100);
            }
            assertEquals(0, sessions);
            // A closed connection refuses to create statements.
            assertThrows(SQLException.class, con::createStatement);
        }
    }

    @Test
    void readmeExampleRunsAndPrintsItsRows() throws Exception {
        // Launches a child JVM that runs the example source file directly, with the compiled
        // driver on the classpath; the relative paths need the project root as working directory.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                "examples/GreenplumExample.java").redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a full pipe cannot block the child; stderr
        // is merged in so a failure shows everything.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        assertTrue(out.contains("Connected to Greenplum"), out);
        // A row the example prints; it must appear along with the connect message.
        assertTrue(out.contains("2 Oslo 709000"), out);
        assertTrue(new File("examples/GreenplumExample.java").isFile());
    }
}
