/*
 * Runs JDBC escape syntax over StandIn connections and checks that the rewritten SQL yields the
 * right results. calls() pairs one sample call of each scalar function with its expected result;
 * the first test checks that these names equal exactly the union of the four function lists in
 * DatabaseMetaData, then runs each call inside {fn ...}. The other tests cover date, time and
 * timestamp literals, an escape inside a quoted string, outer-join and LIKE escape clauses, and
 * escapes mixed with ? parameters in a prepared statement.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class EscapeTest {
    /** One call of every function the metadata lists; expected text, number, or "" for any non-null value. */
    private static Map<String, Object> calls() {
        // A TreeMap keeps the calls in name order, so failures appear in the same order from run
        // to run.
        Map<String, Object> m = new TreeMap<>();
        m.put("ABS(-3)", 3); m.put("ACOS(1)", 0); m.put("ASIN(1)", Math.asin(1)); m.put("ATAN(1)", Math.atan(1));
        m.put("ATAN2(1, 2)", Math.atan2(1, 2)); m.put("CEILING(1.2)", 2); m.put("COS(1)", Math.cos(1));
        m.put("COT(1)", 1 / Math.tan(1)); m.put("DEGREES(1)", Math.toDegrees(1)); m.put("EXP(1)", Math.E);
        m.put("FLOOR(1.7)", 1); m.put("LOG(10)", Math.log(10)); m.put("LOG10(1000)", 3); m.put("MOD(7, 3)", 1);
        m.put("PI()", Math.PI); m.put("POWER(2, 10)", 1024); m.put("RADIANS(180)", Math.PI);
        m.put("ROUND(2.567, 2)", 2.57); m.put("SIGN(-5)", -1); m.put("SIN(1)", Math.sin(1)); m.put("SQRT(16)", 4);
        m.put("TAN(1)", Math.tan(1)); m.put("TRUNCATE(2.567, 1)", 2.5);
        m.put("ASCII('A')", 65); m.put("CHAR(66)", "B"); m.put("CONCAT('a', 'b')", "ab");
        // INSERT replaces 3 characters starting at position 2: 'a' + 'XY' + 'ef' gives 'aXYef'.
        m.put("INSERT('abcdef', 2, 3, 'XY')", "aXYef"); m.put("LCASE('AbC')", "abc"); m.put("LEFT('abcd', 2)", "ab");
        // LENGTH leaves out trailing blanks, giving 3 for 'abc  '. LOCATE_2 starts its search at
        // position 3, so the 'b' at position 2 is skipped and the one at 4 is found.
        m.put("LENGTH('abc  ')", 3); m.put("LOCATE('b', 'abcb')", 2); m.put("LOCATE_2('b', 'abcb', 3)", 4);
        m.put("LTRIM('  a')", "a"); m.put("REPEAT('ab', 3)", "ababab"); m.put("REPLACE('aXbX', 'X', 'y')", "ayby");
        m.put("RIGHT('abcd', 2)", "cd"); m.put("RTRIM('a  ')", "a"); m.put("SPACE(3)", "   ");
        m.put("SUBSTRING('abcdef', 2, 3)", "bcd"); m.put("UCASE('abc')", "ABC");
        m.put("DATABASE()", StandIn.DATABASE); m.put("IFNULL(NULL, 5)", 5); m.put("USER()", StandIn.USER);
        m.put("CURDATE()", ""); m.put("CURRENT_DATE()", ""); m.put("CURTIME()", ""); m.put("CURRENT_TIME()", "");
        m.put("CURRENT_TIMESTAMP()", ""); m.put("NOW()", "");
        // The date-part values below follow from this date: DAYOFWEEK counts Sunday as 1, and as
        // the seventh day of January it is day 7 of both month and year.
        String d = "{d '2024-01-07'}";
        m.put("DAYNAME(" + d + ")", "Sunday"); m.put("DAYOFMONTH(" + d + ")", 7); m.put("DAYOFWEEK(" + d + ")", 1);
        m.put("DAYOFYEAR(" + d + ")", 7); m.put("EXTRACT(YEAR FROM " + d + ")", 2024); m.put("MONTH(" + d + ")", 1);
        m.put("MONTHNAME(" + d + ")", "January"); m.put("QUARTER(" + d + ")", 1); m.put("WEEK(" + d + ")", 1);
        m.put("YEAR(" + d + ")", 2024); m.put("HOUR({t '10:11:12'})", 10); m.put("MINUTE({t '10:11:12'})", 11);
        // The expected text is "30", so the half second of the timestamp does not show in the
        // result.
        m.put("SECOND({ts '2024-01-02 03:04:30.5'})", "30");
        // Adding 2 days to 2020-01-01 10:00 gives 2020-01-03 10:00; the two midnights one day
        // apart are 24 hours apart.
        m.put("TIMESTAMPADD(SQL_TSI_DAY, 2, {ts '2020-01-01 10:00:00'})", Timestamp.valueOf("2020-01-03 10:00:00"));
        m.put("TIMESTAMPDIFF(SQL_TSI_HOUR, {ts '2020-01-01 00:00:00'}, {ts '2020-01-02 00:00:00'})", 24);
        return m;
    }

    @Test
    void everyListedFunctionEscapeRuns() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            DatabaseMetaData md = con.getMetaData();
            Map<String, Object> calls = calls();
            TreeSet<String> listed = new TreeSet<>();
            // The split keeps any blanks, so the sets match only if each list is comma-separated
            // without spaces.
            for (String list : new String[] {md.getNumericFunctions(), md.getStringFunctions(),
                    md.getSystemFunctions(), md.getTimeDateFunctions()})
                listed.addAll(java.util.Arrays.asList(list.split(",")));
            TreeSet<String> called = new TreeSet<>();
            // The name is the text before the first '(', upper-cased with Locale.ROOT so the
            // result does not depend on the default locale: "EXTRACT(YEAR FROM ...)" gives EXTRACT
            // and "LOCATE_2(...)" gives LOCATE_2.
            for (String call : calls.keySet())
                called.add(call.substring(0, call.indexOf('(')).toUpperCase(Locale.ROOT));
            // Both directions count: a listed function with no entry in calls(), or an entry for
            // an unlisted function, fails here, so adding a function to the metadata lists needs a
            // sample call in calls() too.
            assertEquals(listed, called);
            for (Map.Entry<String, Object> e : calls.entrySet()) {
                try (ResultSet rs = st.executeQuery("select {fn " + e.getKey() + "}")) {
                    assertTrue(rs.next());
                    Object want = e.getValue();
                    // Numbers compare as doubles within 1e-9 so trigonometric and log results
                    // survive rounding; Timestamps compare exactly; "" only asks for a non-null
                    // value, for the current date and time functions; anything else compares as
                    // text.
                    if (want instanceof Number)
                        assertEquals(((Number) want).doubleValue(), rs.getDouble(1), 1e-9, e.getKey());
                    else if (want instanceof Timestamp)
                        assertEquals(want, rs.getTimestamp(1), e.getKey());
                    else if (want.equals(""))
                        assertNotNull(rs.getObject(1), e.getKey());
                    else
                        assertEquals(want, rs.getString(1), e.getKey());
                }
            }
        }
    }

    @Test
    void dateTimeOuterJoinAndLikeEscapes() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            try (ResultSet rs = st.executeQuery(
                    "select {d '2020-01-02'}, {t '10:11:12'}, {ts '2020-01-02 03:04:05.5'}, '{fn ucase(x)}'")) {
                assertTrue(rs.next());
                assertEquals(Date.valueOf("2020-01-02"), rs.getDate(1));
                assertEquals(Time.valueOf("10:11:12"), rs.getTime(2));
                assertEquals(Timestamp.valueOf("2020-01-02 03:04:05.5"), rs.getTimestamp(3));
                assertEquals("{fn ucase(x)}", rs.getString(4));
            }
            st.executeUpdate("drop table if exists es_a, es_b");
            st.executeUpdate("create table es_a (id int, name text)");
            st.executeUpdate("create table es_b (id int)");
            // Two inserts are sent in a single executeUpdate call.
            st.executeUpdate("insert into es_a values (1, 'a_1'), (2, 'ab1'); insert into es_b values (2)");
            // With '!' as the escape character, 'a!_%' matches a literal underscore after 'a', so
            // 'a_1' matches and 'ab1' does not. Row 1 has no partner in es_b, so the left outer
            // join gives null for b.id.
            try (ResultSet rs = st.executeQuery("select a.id, b.id from {oj es_a a left outer join es_b b on a.id = b.id}"
                    + " where a.name like 'a!_%' {escape '!'}")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertNull(rs.getObject(2));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void escapesInAPreparedStatementKeepTheirParameters() throws Exception {
        try (Connection con = StandIn.connect();
                PreparedStatement ps = con.prepareStatement("select {fn lcase(?)}, {fn timestampadd(SQL_TSI_DAY, ?, {d '2020-01-01'})}"
                        + " where {fn length(?)} = 3")) {
            ps.setString(1, "XYZ");
            ps.setInt(2, 1);
            ps.setString(3, "abc  ");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("xyz", rs.getString(1));
                // One day added to 2020-01-01 gives 2020-01-02 at midnight; a row comes back at
                // all only because LENGTH ignores the trailing blanks of 'abc  ', making the where
                // clause true.
                assertEquals(Timestamp.valueOf("2020-01-02 00:00:00"), rs.getTimestamp(2));
            }
        }
    }
}
