/*
 * Connects with Kerberos (GSSAPI) authentication and checks, through the server's pg_stat_gssapi
 * view, that the session really was GSS-authenticated as the expected principal. The settings are
 * read once when the class loads, and kerberosSettings must run before any connect, since the
 * JDK's Kerberos and JAAS code take their configuration files from those system properties. The
 * failure cases check that the Kerberos or server error text comes through in the SQLException
 * message.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Against the stand-in in Kerberos mode (greenplum-standin.sh start kerberos): environment GP_KRB_PORT (55434),
 * GP_KRB_DATA (its folder, whose kerberos/ holds krb5.conf, jaas.conf and the client keytab), GP_KRB_USER (krbuser),
 * GP_KRB_REALM (STANDIN.TEST).
 */
class KerberosTest {
    static final String PORT = StandIn.setting("GP_KRB_PORT", "55434");
    /**
     * With the defaults this is /tmp/greenplum-standin-55434/kerberos.
     */
    static final String DIR = StandIn.setting("GP_KRB_DATA", "/tmp/greenplum-standin-" + PORT) + "/kerberos";
    static final String USER = StandIn.setting("GP_KRB_USER", "krbuser");
    static final String REALM = StandIn.setting("GP_KRB_REALM", "STANDIN.TEST");

    @BeforeAll
    static void kerberosSettings() {
        System.setProperty("java.security.krb5.conf", DIR + "/krb5.conf");
        System.setProperty("java.security.auth.login.config", DIR + "/jaas.conf");
    }

    /**
     * The URL is built from host, port and database, and extra is appended verbatim, so it must
     * begin with ';'. The user goes in the Properties and no password is given.
     */
    static Connection connect(String user, String extra) throws SQLException {
        Properties props = new Properties();
        props.setProperty("user", user);
        return DriverManager.getConnection("jdbc:seltera:greenplum://" + StandIn.HOST + ":" + PORT + ";databaseName="
                + StandIn.DATABASE + extra, props);
    }

    @Test
    void keytabLoginThroughKerberosRunsAsTheRole() throws Exception {
        // The same login without LOGINCONFIGNAME fails, as a later test shows; pid =
        // pg_backend_pid() limits pg_stat_gssapi to this session's own row.
        try (Connection con = connect(USER, ";LOGINCONFIGNAME=GreenplumStandIn");
                ResultSet rs = con.createStatement().executeQuery("select current_user, gss_authenticated, principal"
                        + " from pg_stat_gssapi where pid = pg_backend_pid()")) {
            assertTrue(rs.next());
            assertEquals(USER, rs.getString(1));
            assertTrue(rs.getBoolean(2));
            assertEquals(USER + "@" + REALM, rs.getString(3));
        }
    }

    @Test
    void servicePrincipalNameChoosesTheService() throws Exception {
        // Both the service@host form and the service/host@REALM form must be accepted.
        for (String spn : new String[] {"postgres@localhost", "postgres/localhost@" + REALM})
            try (Connection con = connect(USER, ";LOGINCONFIGNAME=GreenplumStandIn;servicePrincipalName=" + spn)) {
                assertFalse(con.isClosed());
            }
        SQLException e = assertThrows(SQLException.class,
                () -> connect(USER, ";LOGINCONFIGNAME=GreenplumStandIn;servicePrincipalName=postgres@otherhost"));
        assertTrue(e.getMessage().contains("not found in Kerberos database"), e.getMessage());
    }

    @Test
    void withoutTicketOrKeytabTheLoginFailsWithTheKerberosError() {
        SQLException e = assertThrows(SQLException.class, () -> connect(USER, ""));
        assertTrue(e.getMessage().contains("No valid credentials provided"), e.getMessage());
    }

    @Test
    void scramRequestFailsNamingTheMethod() {
        // Logging in with a password as scramuser must fail with error code 7000; 08001 is the
        // SQLState for a client unable to establish the connection, and the message names the
        // method.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:seltera:greenplum://"
                + StandIn.HOST + ":" + PORT + ";databaseName=" + StandIn.DATABASE, "scramuser", StandIn.PASSWORD));
        assertEquals(7000, e.getErrorCode());
        assertEquals("08001", e.getSQLState());
        assertTrue(e.getMessage().contains("SCRAM-SHA-256"), e.getMessage());
    }
}
