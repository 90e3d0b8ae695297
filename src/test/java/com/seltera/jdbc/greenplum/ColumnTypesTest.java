/*
 * Reads back values of many server types and checks the Java objects and conversions the result
 * set getters give. One test reads a wide literal row through a plain Statement, the text format,
 * including a user enum created beforehand. Another reads SCALARS through a PreparedStatement, the
 * binary format. The last two run the same checks in both formats through inTextAndBinary:
 * out-of-range and refused conversions raise error codes 6104 and 6024, and SQL NULL reads as null
 * or zero with wasNull set.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.*;
import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingConsumer;

class ColumnTypesTest {
    /**
     * Shared by the text and binary tests so the same scalars are checked in both formats; the
     * bytea literal holds 01 02 ff.
     */
    static final String SCALARS = "12::int2 i2, 123456::int4 i4, 5000000000::int8 i8, 1.5::float4 f4, 2.25::float8 f8, "
            + "'\\x0102ff'::bytea ba";

    @Test
    void everyTypeReadsBackInTextFormat() throws Exception {
        // The enum is created on a separate connection before the reading connection opens.
        try (Connection setup = StandIn.connect(); Statement st = setup.createStatement()) {
            st.execute("drop type if exists ct_mood");
            st.execute("create type ct_mood as enum ('sad', 'happy')");
        }
        // a new connection loads the enum through loadCustomTypes
        try (Connection con = StandIn.connect(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("select " + SCALARS + ", 12.34::numeric(10,2) nu, true bo, "
                        + "'ab'::char(4) ch, '42'::varchar(10) vc, 'txt'::text tx, date '2024-02-29' da, "
                        + "time '13:45:10' ti, '13:45:10+02'::timetz tz, timestamp '2024-02-29 13:45:10.123' ts, "
                        + "'13:45:10.5-03:30'::timetz tn, "
                        + "timestamptz '2024-02-29 13:45:10.123+00' tt, B'101'::bit(3) b3, B'1'::bit(1) b1, "
                        + "B'1101'::varbit vb, '{\"a\":1}'::json js, '{\"a\": 1}'::jsonb jb, '<x>1</x>'::xml xm, "
                        + "'a0eebc99-9c0b-4ef8-bb6d-6bb9bd380a11'::uuid id, '10.1.2.3'::inet ip, 12.5::money mo, "
                        + "'1 day 2 hours'::interval iv, '(1,2)'::point pt, '[1,5)'::int4range rg, "
                        + "'Hello'::citext ci, 'happy'::ct_mood en")) {
            assertTrue(rs.next());
            // int2 comes back from getObject as an Integer, not a Short.
            assertEquals(12, rs.getObject("i2"));
            assertEquals((short) 12, rs.getShort("i2"));
            assertEquals(123456, rs.getInt("i4"));
            assertEquals(new BigDecimal("123456"), rs.getBigDecimal("i4"));
            assertEquals(5000000000L, rs.getObject("i8"));
            // float4 gives a Float; getInt truncates 1.5 to 1.
            assertEquals(1.5f, rs.getObject("f4"));
            assertEquals(1, rs.getInt("f4"));
            assertEquals(2.25, rs.getObject("f8"));
            assertEquals("2.25", rs.getString("f8"));
            // Byte ff is signed in Java, so it reads as -1.
            assertArrayEquals(new byte[] {1, 2, -1}, rs.getBytes("ba"));
            assertArrayEquals(new byte[] {1, 2, -1}, (byte[]) rs.getObject("ba"));
            assertEquals(new BigDecimal("12.34"), rs.getObject("nu"));
            assertEquals(12, rs.getInt("nu"));
            assertEquals(Boolean.TRUE, rs.getObject("bo"));
            assertEquals(1, rs.getInt("bo"));
            // char(4) keeps its space padding: 'ab' reads as "ab  ".
            assertEquals("ab  ", rs.getString("ch"));
            assertEquals("42", rs.getObject("vc"));
            assertEquals(42L, rs.getLong("vc"));
            assertEquals("txt", rs.getObject("tx"));
            // A date also reads as a Timestamp at midnight of that day.
            assertEquals(Date.valueOf("2024-02-29"), rs.getDate("da"));
            assertEquals(Timestamp.valueOf("2024-02-29 00:00:00"), rs.getTimestamp("da"));
            assertEquals(Time.valueOf("13:45:10"), rs.getTime("ti"));
            // With default settings, getObject on a time column gives a Timestamp on 1970-01-01.
            assertEquals(Timestamp.valueOf("1970-01-01 13:45:10"), rs.getObject("ti"));
            assertEquals("13:45:10+02", rs.getString("tz"));
            // 13:45:10 at +02 is 11:45:10 UTC on the epoch date.
            assertEquals(Instant.parse("1970-01-01T11:45:10Z").toEpochMilli(), rs.getTime("tz").getTime());
            // 13:45:10.5 at -03:30 is 17:15:10.5 UTC.
            assertEquals(Instant.parse("1970-01-01T17:15:10.500Z"), rs.getTimestamp("tn").toInstant());
            assertEquals(Timestamp.valueOf("2024-02-29 13:45:10.123"), rs.getObject("ts"));
            assertEquals(Instant.parse("2024-02-29T13:45:10.123Z"), rs.getTimestamp("tt").toInstant());
            assertEquals("101", rs.getString("b3"));
            // bit(3) '101' packs into one byte, 5; a bit(1) reads as a Boolean.
            assertArrayEquals(new byte[] {5}, rs.getBytes("b3"));
            assertEquals(Boolean.TRUE, rs.getObject("b1"));
            assertEquals("1101", rs.getString("vb"));
            assertEquals("{\"a\":1}", rs.getObject("js"));
            assertEquals("{\"a\": 1}", rs.getString("jb"));
            assertEquals("<x>1</x>", rs.getString("xm"));
            assertEquals("a0eebc99-9c0b-4ef8-bb6d-6bb9bd380a11", rs.getObject("id"));
            assertEquals("10.1.2.3", rs.getString("ip"));
            assertEquals("$12.50", rs.getString("mo"));
            assertEquals("1 day 02:00:00", rs.getString("iv"));
            assertEquals("(1,2)", rs.getString("pt"));
            assertEquals("[1,5)", rs.getString("rg"));
            assertEquals("Hello", rs.getObject("ci"));
            assertEquals("happy", rs.getString("en"));
            // Type names come back in upper case for the extension type and the enum.
            assertEquals("CITEXT", rs.getMetaData().getColumnTypeName(rs.findColumn("ci")));
            assertEquals("CT_MOOD", rs.getMetaData().getColumnTypeName(rs.findColumn("en")));
        }
    }

    @Test
    void binaryFormatColumnsReadBackThroughPreparedStatement() throws Exception {
        try (Connection con = StandIn.connect();
                PreparedStatement ps = con.prepareStatement("select " + SCALARS + ", (-32768)::int2 lo, ?::int4 p")) {
            ps.setInt(1, -7);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(12, rs.getObject("i2"));
                assertEquals(-32768, rs.getShort("lo"));
                assertEquals(123456, rs.getObject("i4"));
                assertEquals(-7, rs.getInt("p"));
                assertEquals(5000000000L, rs.getObject("i8"));
                assertEquals(new BigDecimal("5000000000"), rs.getBigDecimal("i8"));
                assertEquals(1.5f, rs.getObject("f4"));
                assertEquals("1.5", rs.getString("f4"));
                assertEquals(2.25, rs.getObject("f8"));
                // getLong truncates 2.25 to 2, and getBoolean reads a nonzero number as true.
                assertEquals(2L, rs.getLong("f8"));
                assertTrue(rs.getBoolean("f8"));
                assertArrayEquals(new byte[] {1, 2, -1}, rs.getBytes("ba"));
                // In binary format getString on bytea gives the bytes as hex without a prefix.
                assertEquals("0102ff", rs.getString("ba"));
            }
        }
    }

    @Test
    void refusedConversionsRaiseTheValueErrors() throws Throwable {
        inTextAndBinary("select 300::int4 a, 5000000000::int8 b, 'abc'::varchar c, 1e300::float8 d", rs -> {
            // 6104 marks values out of the target range: 300 is above a byte's 127, 5000000000
            // above int's largest, 1e300 above long's.
            assertEquals(6104, assertThrows(SQLException.class, () -> rs.getByte("a")).getErrorCode());
            assertEquals(6104, assertThrows(SQLException.class, () -> rs.getInt("b")).getErrorCode());
            assertEquals(6104, assertThrows(SQLException.class, () -> rs.getLong("d")).getErrorCode());
            // 6024 marks conversions refused by type: non-numeric text to int, int to date, int8
            // to bytes.
            assertEquals(6024, assertThrows(SQLException.class, () -> rs.getInt("c")).getErrorCode());
            assertEquals(6024, assertThrows(SQLException.class, () -> rs.getDate("a")).getErrorCode());
            assertEquals(6024, assertThrows(SQLException.class, () -> rs.getBytes("b")).getErrorCode());
            // After the refused reads the row still reads: 300 fits a short.
            assertEquals(300, rs.getShort("a"));
        });
    }

    @Test
    void sqlNullReadsAsNullOrZeroAndSetsWasNull() throws Throwable {
        inTextAndBinary("select null::int4 a, null::int8 b, null::text c, null::bytea d, null::bool f, 1 g", rs -> {
            // A NULL number reads as 0 and sets wasNull; reading g resets it, since wasNull
            // reflects only the last getter.
            assertEquals(0, rs.getInt("a"));
            assertTrue(rs.wasNull());
            assertEquals(1, rs.getInt("g"));
            assertFalse(rs.wasNull());
            assertEquals(0L, rs.getLong("b"));
            assertTrue(rs.wasNull());
            assertNull(rs.getString("c"));
            assertNull(rs.getBytes("d"));
            // A NULL boolean reads as false, with wasNull set.
            assertFalse(rs.getBoolean("f"));
            assertTrue(rs.wasNull());
            assertNull(rs.getObject("a"));
        });
    }

    /** Runs sql as a plain statement (text format) and as a prepared one (binary format) and checks the first row of each. */
    private static void inTextAndBinary(String sql, ThrowingConsumer<ResultSet> check) throws Throwable {
        // The prepared statement is made once from the same sql and runs in the second pass.
        try (Connection con = StandIn.connect(); Statement st = con.createStatement();
                PreparedStatement ps = con.prepareStatement(sql)) {
            for (int binary = 0; binary < 2; binary++) {
                try (ResultSet rs = binary == 0 ? st.executeQuery(sql) : ps.executeQuery()) {
                    assertTrue(rs.next());
                    check.accept(rs);
                }
            }
        }
    }
}
