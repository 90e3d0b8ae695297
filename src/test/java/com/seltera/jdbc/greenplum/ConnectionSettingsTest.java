/*
 * Checks connection options that change how result columns are described and which Java class
 * their values take. fetchTWFSasTime makes time columns TIME instead of TIMESTAMP. The max size
 * options cap described precision, scale and display size without cutting the values. Values out
 * of range raise a 7009 warning per option and keep the defaults. Storage thresholds decide
 * whether a varchar is described as LONGVARCHAR and can be read as a Clob. Each test compares a
 * connection with the option against the described defaults.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;

import org.junit.jupiter.api.Test;

class ConnectionSettingsTest {
    /**
     * Plain time and timetz, read by both connections of the first test.
     */
    static final String TIMES = "select time '13:45:10' t, '13:45:10+02'::timetz tz";

    @Test
    void fetchTwfsAsTimeReportsTimeColumnsAsTime() throws Exception {
        try (Connection con = StandIn.connect(";fetchTWFSasTime=true");
                ResultSet rs = con.createStatement().executeQuery(TIMES)) {
            assertTrue(rs.next());
            // With the option both time and timetz are TIME, with precision 15.
            assertEquals(Types.TIME, rs.getMetaData().getColumnType(1));
            assertEquals(Types.TIME, rs.getMetaData().getColumnType(2));
            assertEquals(15, rs.getMetaData().getPrecision(1));
            assertEquals(Time.valueOf("13:45:10"), rs.getObject(1));
            // The timetz value becomes a Time at 11:45:10 UTC, as 13:45:10 at +02.
            assertEquals(new Time(java.time.Instant.parse("1970-01-01T11:45:10Z").toEpochMilli()), rs.getObject(2));
        }
        try (Connection con = StandIn.connect(); ResultSet rs = con.createStatement().executeQuery(TIMES)) {
            assertTrue(rs.next());
            // By default time is TIMESTAMP with precision 26, and timetz comes back as a
            // Timestamp.
            assertEquals(Types.TIMESTAMP, rs.getMetaData().getColumnType(1));
            assertEquals(26, rs.getMetaData().getPrecision(1));
            assertInstanceOf(Timestamp.class, rs.getObject(2));
        }
    }

    @Test
    void sizeLimitsCapTheDescribedColumns() throws Exception {
        try (Connection con = StandIn.connect(
                ";maxVarcharSize=4;maxLongVarcharSize=100;maxNumericPrecision=5;maxNumericScale=2");
                ResultSet rs = con.createStatement().executeQuery(
                        "select 'abcdef'::varchar(6) v, 'x'::text t, 1.234::numeric(10,3) n, '{}'::json j")) {
            // No warnings, so all four limits were accepted.
            assertNull(con.getWarnings());
            ResultSetMetaData md = rs.getMetaData();
            // varchar(6) is described as 4 and text as 100, yet the values below still read whole.
            assertEquals(4, md.getPrecision(1));
            assertEquals(4, md.getColumnDisplaySize(1));
            assertEquals(100, md.getPrecision(2));
            // numeric(10,3) is described as 5 and 2 while its value keeps 1.234.
            assertEquals(5, md.getPrecision(3));
            assertEquals(2, md.getScale(3));
            // json is described with display size 4, the same cap as varchar.
            assertEquals(4, md.getColumnDisplaySize(4));
            assertTrue(rs.next());
            assertEquals("abcdef", rs.getString(1));
            assertEquals("1.234", rs.getString(3));
        }
    }

    @Test
    void outOfRangeLimitsWarnAndKeepTheDefaults() throws Exception {
        // Each option is out of range: 0 for varchar, scale 999, precision 1001, and one above the
        // default long varchar size.
        try (Connection con = StandIn.connect(";maxVarcharSize=0;maxNumericScale=999;maxNumericPrecision=1001;"
                + "maxLongVarcharSize=1073741824");
                ResultSet rs = con.createStatement().executeQuery("select 'ab'::varchar(30), 1.5::numeric(12,4), 't'::text")) {
            int warnings = 0;
            for (SQLWarning w = con.getWarnings(); w != null; w = w.getNextWarning()) {
                assertEquals(7009, w.getErrorCode());
                warnings++;
            }
            // One 7009 warning for each of the four rejected options.
            assertEquals(4, warnings);
            ResultSetMetaData md = rs.getMetaData();
            // The defaults stay: varchar(30) is 30, numeric is 12 and 4, text is 1073741823.
            assertEquals(30, md.getPrecision(1));
            assertEquals(12, md.getPrecision(2));
            assertEquals(4, md.getScale(2));
            assertEquals(1073741823, md.getPrecision(3));
        }
    }

    @Test
    void storageThresholdsChooseTheValueClassAndValuesReadEqual() throws Exception {
        String sql = "select 'abcdefghijkl'::varchar(12) lv, 'ab'::varchar(6) sv, 'abc'::char(3) c, B'10110'::bit(5) b";
        try (Connection con = StandIn.connect(";varcharClobThreshold=8;charStorageThreshold=2;binaryStorageThreshold=3");
                ResultSet rs = con.createStatement().executeQuery(sql)) {
            // varchar(12) is above the threshold of 8, so it is LONGVARCHAR and can be read as a
            // Clob; varchar(6) stays VARCHAR.
            assertEquals(Types.LONGVARCHAR, rs.getMetaData().getColumnType(1));
            assertEquals(Types.VARCHAR, rs.getMetaData().getColumnType(2));
            assertTrue(rs.next());
            assertEquals("abcdefghijkl", rs.getString(1));
            assertEquals("abc", rs.getClob(1).getSubString(1, 3));
            // A column not above the threshold refuses getClob with 6024.
            assertEquals(6024, assertThrows(SQLException.class, () -> rs.getClob(2)).getErrorCode());
            // The char and binary thresholds leave the values readable: char(3) as "abc", bit(5)
            // as "10110".
            assertEquals("abc", rs.getString(3));
            assertEquals("10110", rs.getString(4));
            // bit '10110' packs into one byte, 22.
            assertArrayEquals(new byte[] {22}, rs.getBytes(4));
        }
        try (Connection con = StandIn.connect(); ResultSet rs = con.createStatement().executeQuery(sql)) {
            // Without the threshold option, varchar(12) is plain VARCHAR and getClob is refused.
            assertEquals(Types.VARCHAR, rs.getMetaData().getColumnType(1));
            assertTrue(rs.next());
            assertEquals(6024, assertThrows(SQLException.class, () -> rs.getClob(1)).getErrorCode());
        }
    }
}
