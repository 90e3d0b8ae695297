/*
 * Checks the driver object itself rather than queries: how getPropertyInfo merges URL settings,
 * the caller's Properties and defaults, which URLs acceptsURL takes, that the reported versions
 * agree with a connection's metadata, and that a character stream over a driver-built metadata row
 * reads correctly after a skip. Only the last two tests open a connection, through
 * StandIn.connect; the others work on the driver alone.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DriverTest {
    /**
     * Indexes the array by property name so the tests can look entries up directly; if two entries
     * shared a name, the later one would replace the earlier.
     */
    static Map<String, DriverPropertyInfo> byName(DriverPropertyInfo[] infos) {
        Map<String, DriverPropertyInfo> map = new HashMap<>();
        for (DriverPropertyInfo info : infos)
            map.put(info.name, info);
        return map;
    }

    @Test
    void propertyInfoListsPropertiesWithValuesDefaultsAndChoices() throws Exception {
        // DriverManager must hand back a GreenplumDriver for the StandIn URL, so the driver has to
        // be registered when this runs.
        Driver driver = DriverManager.getDriver(StandIn.url(""));
        assertInstanceOf(GreenplumDriver.class, driver);
        Properties info = new Properties();
        info.setProperty("user", "fromInfo");
        info.setProperty("maxVarcharSize", "99");
        // user is given both in the URL and in info, and the URL value wins, while maxVarcharSize,
        // set only in info, still appears. The URL writes encryptionmethod in lower case yet it is
        // reported under encryptionMethod, so URL keys are matched without regard to case.
        Map<String, DriverPropertyInfo> props = byName(driver.getPropertyInfo(
                "jdbc:seltera:greenplum://somehost:6000;user=fromUrl;encryptionmethod=SSL", info));
        assertEquals("fromUrl", props.get("user").value);
        assertEquals("somehost", props.get("serverName").value);
        assertTrue(props.get("serverName").required);
        assertEquals("6000", props.get("portNumber").value);
        assertEquals("99", props.get("maxVarcharSize").value);
        assertEquals("SSL", props.get("encryptionMethod").value);
        // The choices must come back in exactly this order, not just as the same set.
        assertEquals(Arrays.asList("noEncryption", "SSL", "requestSSL"),
                Arrays.asList(props.get("encryptionMethod").choices));
        assertEquals("Login ID", props.get("user").description);
        // Every reported property needs a non-empty description; the property name is the failure
        // message, so the offending entry is named.
        for (DriverPropertyInfo p : props.values())
            assertFalse(p.description == null || p.description.isEmpty(), p.name);
        // These are defaults for properties that neither the URL nor info sets.
        assertEquals("true", props.get("supportsCatalogs").value);
        assertEquals("RollbackTransaction", props.get("TransactionErrorBehavior").value);
        assertEquals(Arrays.asList("None", "RollbackTransaction"),
                Arrays.asList(props.get("TransactionErrorBehavior").choices));
        assertEquals("0", props.get("prepareThreshold").value);
        assertTrue(Arrays.asList(props.get("BatchMechanism").choices).contains("Copy"));

        // not the driver's URL: the defaults with the values of info
        props = byName(driver.getPropertyInfo("jdbc:other://somehost", info));
        assertEquals("fromInfo", props.get("user").value);
        // 5432 is what portNumber reports when no port comes from a URL of this driver.
        assertEquals("5432", props.get("portNumber").value);
        assertEquals("99", props.get("maxVarcharSize").value);
    }

    @Test
    void acceptsOnlyTheDriversUrlForm() throws Exception {
        Driver driver = new GreenplumDriver();
        // The prefix match ignores case and needs the "//" after the subprotocol; any other form,
        // such as another subprotocol or vendor, is refused.
        assertTrue(driver.acceptsURL("jdbc:seltera:greenplum://host:5432;databaseName=db"));
        assertTrue(driver.acceptsURL("jdbc:seltera:greenplum://host"));
        assertTrue(driver.acceptsURL("JDBC:SELTERA:GREENPLUM://host"));
        assertFalse(driver.acceptsURL("jdbc:seltera:greenplum:host"));
        assertFalse(driver.acceptsURL("jdbc:seltera:oracle://host"));
        assertFalse(driver.acceptsURL("jdbc:postgresql://host/db"));
        // Under the JDBC contract a driver returns null, not an exception, for a URL it does not
        // accept, so DriverManager can go on to other drivers.
        assertNull(driver.connect("jdbc:postgresql://host/db", new Properties()));
    }

    @Test
    void versionsMatchTheMetaData() throws Exception {
        Driver driver = new GreenplumDriver();
        try (Connection con = StandIn.connect()) {
            // The Driver methods and the DatabaseMetaData of a live connection must report the
            // same numbers.
            assertEquals(con.getMetaData().getDriverMajorVersion(), driver.getMajorVersion());
            assertEquals(con.getMetaData().getDriverMinorVersion(), driver.getMinorVersion());
        }
        assertEquals(1, driver.getMajorVersion());
        assertFalse(driver.jdbcCompliant());
    }

    @Test
    void characterStreamOfADriverBuiltRowReadsToTheEndAfterASkip() throws Exception {
        // getTableTypes builds its rows inside the driver, so this exercises the driver's own
        // character stream rather than one over server data.
        try (Connection con = StandIn.connect(); ResultSet rs = con.getMetaData().getTableTypes()) {
            assertTrue(rs.next());
            Reader r = rs.getCharacterStream(1);
            // skip must report the full count asked for, and reading then starts at index 2; this
            // holds only if the first table type has at least two characters.
            assertEquals(2, r.skip(2));
            StringBuilder rest = new StringBuilder();
            for (int c; (c = r.read()) != -1; )
                rest.append((char) c);
            // getString still works after the stream was read to its end, and gives the whole
            // value the stream was cut from.
            assertEquals(rs.getString(1).substring(2), rest.toString());
        }
    }
}
