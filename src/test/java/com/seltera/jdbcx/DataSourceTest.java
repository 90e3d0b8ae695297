/*
 * Runs GreenplumDataSource against a live server whose host, port, database, user and password
 * come from a system property, else an environment variable, else a built-in fallback. The effects
 * helper reads three observable results of data-source properties. The tests use it to show that
 * setters, a properties file and a JNDI Reference all configure connections the same way. Other
 * tests check transaction error handling and login failures against DriverManager. Last, a
 * PooledConnection hands out wrapper handles over one physical session and tells listeners about
 * closes and fatal errors.
 */
package com.seltera.jdbcx;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Reference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.Test;

import com.seltera.jdbcx.greenplumbase.*;

class DataSourceTest {
    static String setting(String name, String fallback) {
        // The environment value serves only as the default, so a system property wins, and an
        // empty value counts as unset.
        String value = System.getProperty(name, System.getenv(name));
        return value == null || value.isEmpty() ? fallback : value;
    }

    static final String HOST = setting("GP_HOST", "localhost");
    /**
     * A non-numeric GP_PORT makes parseInt throw while the class initialises, so no test in the
     * class can run.
     */
    static final int PORT = Integer.parseInt(setting("GP_PORT", "55432"));
    static final String DATABASE = setting("GP_DATABASE", "gptest");
    static final String USER = setting("GP_USER", "gpuser");
    static final String PASSWORD = setting("GP_PASSWORD", "gppass");

    static GreenplumDataSource dataSource() {
        GreenplumDataSource ds = new GreenplumDataSource();
        ds.setServerName(HOST);
        ds.setPortNumber(PORT);
        ds.setDatabaseName(DATABASE);
        ds.setUser(USER);
        ds.setPassword(PASSWORD);
        return ds;
    }

    /** Varchar precision, the type of a timetz column and the catalog term: three properties' effects. */
    static String effects(Connection con) throws SQLException {
        try (Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("select 'a'::varchar, '10:00+02'::timetz")) {
            ResultSetMetaData md = rs.getMetaData();
            // The three parts are joined with spaces, so an empty catalog term leaves the string
            // ending in a space.
            return md.getPrecision(1) + " " + md.getColumnType(2) + " " + con.getMetaData().getCatalogTerm();
        }
    }

    @Test
    void dataSourceConnectsAndItsPropertiesTakeEffect() throws Exception {
        GreenplumDataSource ds = dataSource();
        assertInstanceOf(ConnectionPoolDataSource.class, ds);
        // The data source must support pooling but must not be an XA data source.
        assertFalse(ds instanceof javax.sql.XADataSource);
        ds.setMaxVarcharSize(123);
        ds.setFetchTWFSasTime(true);
        ds.setSupportsCatalogs(false);
        try (Connection con = ds.getConnection()) {
            // With max varchar size 123, timetz fetched as time and catalogs off, the result is
            // "123 ", then Types.TIME, then a space and an empty term.
            assertEquals("123 " + Types.TIME + " ", effects(con));
        }
        // This source is built without credentials, which go to getConnection instead, and shows
        // the defaults: precision 10485760, timetz as TIMESTAMP and the term "database".
        GreenplumDataSource plain = new GreenplumDataSource();
        plain.setServerName(HOST);
        plain.setPortNumber(PORT);
        plain.setDatabaseName(DATABASE);
        try (Connection con = plain.getConnection(USER, PASSWORD)) {
            assertEquals("10485760 " + Types.TIMESTAMP + " database", effects(con));
            assertEquals(USER, con.getMetaData().getUserName());
        }
    }

    @Test
    void transactionErrorBehaviorNoneKeepsAbortedTransaction() throws Exception {
        GreenplumDataSource ds = dataSource();
        // With "None" a failed statement leaves the transaction aborted, so the next statement
        // fails with SQLSTATE 25P02 until a rollback.
        ds.setTransactionErrorBehavior("None");
        try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
            con.setAutoCommit(false);
            // A successful query first opens the transaction that the failure then aborts.
            st.executeQuery("select 1").close();
            assertThrows(SQLException.class, () -> st.executeQuery("select * from dst_no_such_table"));
            assertEquals("25P02", assertThrows(SQLException.class, () -> st.executeQuery("select 1")).getSQLState());
            con.rollback();
        }
    }

    @Test
    void wrongPasswordFailsAsThroughTheDriver() throws Exception {
        // The data source must report a bad password with SQLSTATE 28P01 and the same message as a
        // connect through DriverManager with the equal URL.
        SQLException viaDataSource = assertThrows(SQLException.class, () -> dataSource().getConnection(USER, "wrong"));
        SQLException viaDriver = assertThrows(SQLException.class, () -> DriverManager.getConnection(
                "jdbc:seltera:greenplum://" + HOST + ":" + PORT + ";databaseName=" + DATABASE, USER, "wrong"));
        assertEquals("28P01", viaDataSource.getSQLState());
        assertEquals(viaDriver.getMessage(), viaDataSource.getMessage());
        // a ';' in the password is part of it
        assertEquals("28P01", assertThrows(SQLException.class,
                () -> dataSource().getConnection(USER, PASSWORD + ";x")).getSQLState());
    }

    @Test
    void connectionPropertiesFileFillsDefaults() throws Exception {
        // The keys are upper case, and the file is found through the connectionPropertiesFile
        // system property when the data source is constructed.
        Path file = Files.createTempFile("dst", ".properties");
        try (FileWriter w = new FileWriter(file.toFile())) {
            w.write("USER=" + USER + "\nPASSWORD=" + PASSWORD + "\nSERVERNAME=" + HOST + "\nPORTNUMBER=" + PORT
                    + "\nDATABASENAME=" + DATABASE + "\nMAXVARCHARSIZE=77\nFETCHTWFSASTIME=true\n");
        }
        System.setProperty("connectionPropertiesFile", file.toString());
        GreenplumDataSource ds;
        // The property and file are removed right after construction, even if it throws, so later
        // data sources and tests do not pick them up.
        try {
            ds = new GreenplumDataSource();
        } finally {
            System.clearProperty("connectionPropertiesFile");
            Files.delete(file);
        }
        assertEquals(USER, ds.getUser());
        assertEquals(PORT, ds.getPortNumber());
        try (Connection con = ds.getConnection()) {
            // The file's values act like setter calls: precision 77 and timetz as TIME, with
            // catalogs left at their default.
            assertEquals("77 " + Types.TIME + " database", effects(con));
        }
        // Once the property is cleared, a new data source has no user and the default max varchar
        // size of 10485760.
        GreenplumDataSource none = new GreenplumDataSource();
        assertNull(none.getUser());
        assertEquals(10485760, none.getMaxVarcharSize());
    }

    @Test
    void referenceRebuildsAnEqualDataSourceThatConnects() throws Exception {
        GreenplumDataSource ds = dataSource();
        ds.setMaxVarcharSize(55);
        ds.setFetchTWFSasTime(true);
        ds.setBatchMechanism("MultiRowInsert");
        Reference ref = ds.getReference();
        assertEquals(GreenplumDataSourceFactory.class.getName(), ref.getFactoryClassName());
        assertEquals(GreenplumDataSource.class.getName(), ref.getClassName());
        assertEquals(USER, ref.get("user").getContent());
        // The Reference holds every property as a string, so the int 55 is stored as "55".
        assertEquals("55", ref.get("maxVarcharSize").getContent());

        // The factory rebuilds a data source from the Reference and returns null for any object
        // that is not one.
        Object rebuilt = new GreenplumDataSourceFactory().getObjectInstance(ref, null, null, null);
        GreenplumDataSource copy = assertInstanceOf(GreenplumDataSource.class, rebuilt);
        // Equal References show that every property, including the batch mechanism, survives the
        // round trip.
        assertEquals(ref, copy.getReference());
        assertEquals("MultiRowInsert", copy.getBatchMechanism());
        try (Connection con = copy.getConnection()) {
            assertEquals("55 " + Types.TIME + " database", effects(con));
        }
        assertNull(new GreenplumDataSourceFactory().getObjectInstance("not a reference", null, null, null));
    }

    /**
     * Records listener events in order; an error is kept as its SQLSTATE class, for example "error
     * 08".
     */
    static class Events implements ConnectionEventListener {
        final List<String> seen = new ArrayList<>();

        public void connectionClosed(ConnectionEvent e) {
            seen.add("closed");
        }

        public void connectionErrorOccurred(ConnectionEvent e) {
            seen.add("error " + e.getSQLException().getSQLState().substring(0, 2));
        }
    }

    /**
     * The server process id tells whether two handles share one physical session.
     */
    static int backendPid(Connection con) throws SQLException {
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select pg_backend_pid()")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void pooledConnectionHandsOutHandlesAndTellsListeners() throws Exception {
        PooledConnection pc = dataSource().getPooledConnection();
        assertInstanceOf(BasePooledConnection.class, pc);
        Events events = new Events();
        pc.addConnectionEventListener(events);
        try {
            Connection handle = pc.getConnection();
            // Every object reached from the handle is a wrapper, and each back link
            // (getConnection, getStatement) must return the wrapper rather than the object it
            // wraps.
            assertInstanceOf(BaseConnectionWrapper.class, handle);
            int pid = backendPid(handle);

            Statement st = handle.createStatement();
            assertInstanceOf(StatementWrapper.class, st);
            assertSame(handle, st.getConnection());
            ResultSet rs = st.executeQuery("select 1");
            assertInstanceOf(ResultSetWrapper.class, rs);
            assertSame(st, rs.getStatement());
            PreparedStatement ps = handle.prepareStatement("select ?::int");
            assertInstanceOf(PreparedStatementWrapper.class, ps);
            assertSame(handle, ps.getConnection());
            ps.setInt(1, 7);
            try (ResultSet prs = ps.executeQuery()) {
                assertSame(ps, prs.getStatement());
                assertTrue(prs.next());
                assertEquals(7, prs.getInt(1));
            }
            CallableStatement cs = handle.prepareCall("{call pg_backend_pid()}");
            assertInstanceOf(CallableStatementWrapper.class, cs);
            assertSame(handle, cs.getConnection());
            DatabaseMetaData md = handle.getMetaData();
            assertInstanceOf(DatabaseMetaDataWrapper.class, md);
            assertSame(handle, md.getConnection());

            // Closing a handle makes it unusable and fires a single closed event, while the
            // physical session stays open for reuse.
            handle.close();
            assertTrue(handle.isClosed());
            assertThrows(SQLException.class, handle::createStatement);
            assertEquals(List.of("closed"), events.seen);

            Connection next = pc.getConnection();
            // The same process id shows the next handle reuses the session.
            assertEquals(pid, backendPid(next));
            // a new handle closes the one still open, without an event
            Connection third = pc.getConnection();
            assertTrue(next.isClosed());
            assertEquals(List.of("closed"), events.seen);
            third.close();
            assertEquals(List.of("closed", "closed"), events.seen);
        } finally {
            // Closing the pooled connection ends the physical session, after which asking for a
            // handle must fail.
            pc.close();
        }
        assertThrows(SQLException.class, pc::getConnection);
    }

    @Test
    void fatalErrorTellsListeners() throws Exception {
        PooledConnection pc = dataSource().getPooledConnection();
        Events events = new Events();
        pc.addConnectionEventListener(events);
        try {
            Connection handle = pc.getConnection();
            int pid = backendPid(handle);
            // A second, separate connection terminates the pooled session's server process to
            // provoke a fatal error.
            try (Connection other = dataSource().getConnection();
                 PreparedStatement kill = other.prepareStatement("select pg_terminate_backend(?)")) {
                kill.setInt(1, pid);
                kill.executeQuery().close();
            }
            // The next use must fail with a class 08 state, and the listeners must receive exactly
            // one error event and no closed event.
            SQLException e = assertThrows(SQLException.class, () -> backendPid(handle));
            assertTrue(e.getSQLState().startsWith("08"), e.getSQLState());
            assertEquals(List.of("error 08"), events.seen);
        } finally {
            try {
                pc.close();
            } catch (SQLException deadLink) {
                // the close message cannot be written to the terminated backend
            }
        }
    }
}
