/*
 * Tests encrypted connections to a server on a separate SSL port, using a trust store file to
 * validate its certificate. Connections use the driver URL with extra settings appended. encrypted
 * asks the server, through its view of the current session, whether that session runs over SSL.
 * The tests cover a trusted session carrying large values, failure without trust unless validation
 * is off, host name matching, fallback or refusal against a server without SSL, and the same
 * settings given through data source setters.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import org.junit.jupiter.api.Test;

import com.seltera.jdbcx.GreenplumDataSource;

/**
 * Against the stand-in in SSL mode (greenplum-standin.sh start ssl): environment GP_SSL_PORT (55433), GP_SSL_DATA
 * (its folder, holding truststore.p12), GP_TRUSTSTORE_PASSWORD (standin); the fallbacks use the plain stand-in.
 */
class SslTest {
    /**
     * Each setting is read from a system property or an environment variable of the same name,
     * with the given fallback.
     */
    static final String PORT = StandIn.setting("GP_SSL_PORT", "55433");
    /**
     * When GP_SSL_DATA is unset, the default folder name ends in PORT, so the trust store path
     * follows the SSL port.
     */
    static final String TRUST = StandIn.setting("GP_SSL_DATA", "/tmp/greenplum-standin-" + PORT) + "/truststore.p12";
    static final String TRUST_PASSWORD = StandIn.setting("GP_TRUSTSTORE_PASSWORD", "standin");
    /**
     * URL suffix that demands SSL and trusts the certificate through the trust store. Tests append
     * further settings after it.
     */
    static final String TRUSTED = ";encryptionMethod=SSL;trustStore=" + TRUST + ";trustStorePassword=" + TRUST_PASSWORD;

    /**
     * Same URL form as StandIn.url, but with this class's SSL PORT.
     */
    static Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection("jdbc:seltera:greenplum://" + StandIn.HOST + ":" + PORT + ";databaseName="
                + StandIn.DATABASE + extra, StandIn.USER, StandIn.PASSWORD);
    }

    /**
     * Finds the current session's own row by its backend process id and returns its ssl flag. The
     * row must exist.
     */
    static boolean encrypted(Connection con) throws SQLException {
        try (ResultSet rs = con.createStatement().executeQuery(
                "select ssl from pg_stat_ssl where pid = pg_backend_pid()")) {
            assertTrue(rs.next());
            return rs.getBoolean(1);
        }
    }

    @Test
    void sslWithTrustStoreEncryptsTheSessionAndQueriesWork() throws Exception {
        try (Connection con = connect(TRUSTED)) {
            assertTrue(encrypted(con));
            try (ResultSet rs = con.createStatement().executeQuery(
                    "select repeat('x', 200000), count(*) from generate_series(1, 5000)")) {
                assertTrue(rs.next());
                assertEquals(200000, rs.getString(1).length());
                assertEquals(5000, rs.getInt(2));
            }
        }
    }

    @Test
    void certificateValidationNeedsTrustUnlessSwitchedOff() throws Exception {
        // Without a trust store, validation is on by default, so connecting fails and the message
        // must mention the certification path.
        SQLException e = assertThrows(SQLException.class, () -> connect(";encryptionMethod=SSL"));
        assertEquals("08001", e.getSQLState());
        assertTrue(e.getMessage().contains("certification path"), e.getMessage());
        // Switching validation off lets SSL connect without any trust store, and the session is
        // still encrypted.
        try (Connection con = connect(";encryptionMethod=SSL;validateServerCertificate=false")) {
            assertTrue(encrypted(con));
        }
    }

    @Test
    void hostNameInCertificateMustMatchTheCertificate() throws Exception {
        // hostNameInCertificate sets the name checked against the certificate. "otherhost" fails
        // with a message naming it, while "localhost" succeeds.
        SQLException e = assertThrows(SQLException.class, () -> connect(TRUSTED + ";hostNameInCertificate=otherhost"));
        assertEquals("08001", e.getSQLState());
        assertTrue(e.getMessage().contains("otherhost"), e.getMessage());
        try (Connection con = connect(TRUSTED + ";hostNameInCertificate=localhost")) {
            assertTrue(encrypted(con));
        }
    }

    @Test
    void serverWithoutSslFallsBackOnRequestAndFailsOnDemand() throws Exception {
        // StandIn.connect reaches the server without SSL. requestSSL still connects unencrypted,
        // with warning 7008 on the connection.
        try (Connection con = StandIn.connect(";encryptionMethod=requestSSL")) {
            SQLWarning w = con.getWarnings();
            assertNotNull(w);
            assertEquals(7008, w.getErrorCode());
            assertFalse(encrypted(con));
        }
        // Demanding SSL from the same server is refused with error 7007 and SQL state 08001.
        SQLException e = assertThrows(SQLException.class, () -> StandIn.connect(";encryptionMethod=SSL"));
        assertEquals(7007, e.getErrorCode());
        assertEquals("08001", e.getSQLState());
    }

    @Test
    void dataSourceTakesTheSameSslSettings() throws Exception {
        GreenplumDataSource ds = new GreenplumDataSource();
        ds.setServerName(StandIn.HOST);
        ds.setPortNumber(Integer.parseInt(PORT));
        ds.setDatabaseName(StandIn.DATABASE);
        ds.setUser(StandIn.USER);
        ds.setPassword(StandIn.PASSWORD);
        ds.setEncryptionMethod("SSL");
        ds.setTrustStore(TRUST);
        ds.setTrustStorePassword(TRUST_PASSWORD);
        ds.setHostNameInCertificate("localhost");
        try (Connection con = ds.getConnection()) {
            assertTrue(encrypted(con));
        }
        // Changing one setter on the same data source affects the next getConnection, which now
        // fails the host name check.
        ds.setHostNameInCertificate("otherhost");
        assertThrows(SQLException.class, ds::getConnection);
    }
}
