/*
 * Holds the settings every test uses to reach the server, plus helpers that build the driver URL
 * and open connections from those settings. Each value is read once, when the class loads, from a
 * system property, else an environment variable, else a fixed fallback.
 */
package com.seltera.jdbc.greenplum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/** Settings of the server the tests reach: environment GP_HOST, GP_PORT, GP_DATABASE, GP_USER, GP_PASSWORD. */
final class StandIn {
    /**
     * A system property wins over the environment. An empty value counts as unset, so GP_PORT set
     * to "" yields "55432".
     */
    static String setting(String name, String fallback) {
        String value = System.getProperty(name, System.getenv(name));
        return value == null || value.isEmpty() ? fallback : value;
    }

    static final String HOST = setting("GP_HOST", "localhost");
    static final String PORT = setting("GP_PORT", "55432");
    static final String DATABASE = setting("GP_DATABASE", "gptest");
    static final String USER = setting("GP_USER", "gpuser");
    static final String PASSWORD = setting("GP_PASSWORD", "gppass");

    /**
     * extra is appended right after the database name, so it must begin with ";", as in
     * ";encryptionMethod=SSL".
     */
    static String url(String extra) {
        return "jdbc:seltera:greenplum://" + HOST + ":" + PORT + ";databaseName=" + DATABASE + extra;
    }

    static Connection connect() throws SQLException {
        return connect("");
    }

    static Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection(url(extra), USER, PASSWORD);
    }

    /**
     * Writes user and password into the caller's Properties object, then connects with no URL
     * extras.
     */
    static Connection connect(Properties props) throws SQLException {
        props.setProperty("user", USER);
        props.setProperty("password", PASSWORD);
        return DriverManager.getConnection(url(""), props);
    }

    private StandIn() {
    }
}
