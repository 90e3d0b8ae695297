/*
 * Writes and reads values of several hundred thousand characters or bytes, through Clob, Blob,
 * streams and plain getters and setters. connectWithRows recreates table lv_t on a new connection
 * and fills it with copies of the fixed TEXT, JSON and BYTES values, which each test reads back
 * and compares. Other tests check spilling of long values to temporary files under
 * thresholdForDiskOverflow, the cap set by setMaxFieldSize, and every stream, Clob and Blob setter
 * of a PreparedStatement.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.sql.*;

import org.junit.jupiter.api.Test;

class LargeValueTest {
    /**
     * Each repetition is 19 characters, so TEXT is 380000 characters long, within the
     * varchar(400000) column; it contains characters outside ASCII.
     */
    static final String TEXT = "line \u00e4\u00e9 0123456789\n".repeat(20000);
    /**
     * A JSON string literal: TEXT in quotes with each newline written as the two characters \ and
     * n, giving 380000 + 20000 + 2 = 400002 characters.
     */
    static final String JSON = "\"" + TEXT.replace("\n", "\\n") + "\"";
    static final byte[] BYTES = new byte[300000];

    static {
        // The fixed seed makes BYTES the same on every run.
        new Random(7).nextBytes(BYTES);
    }

    static String read(Reader r) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        // read(buf) returns -1 at the end of the stream; the loop also stops on 0.
        for (int n; (n = r.read(buf)) > 0;) sb.append(buf, 0, n);
        return sb.toString();
    }

    /**
     * Drops and recreates lv_t on every call, so each test starts from the same table, with the
     * copies numbered 1 to rows. The JSON value is bound as a string and cast in the SQL with
     * ?::json. The returned connection is still open and the caller closes it.
     */
    static Connection connectWithRows(String extra, int rows) throws Exception {
        Connection con = StandIn.connect(extra);
        try (Statement st = con.createStatement()) {
            st.execute("drop table if exists lv_t");
            st.execute("create table lv_t (id int, t text, v varchar(400000), j json, b bytea)");
        }
        try (PreparedStatement ps = con.prepareStatement("insert into lv_t values (?, ?, ?, ?::json, ?)")) {
            for (int i = 1; i <= rows; i++) {
                ps.setInt(1, i);
                ps.setString(2, TEXT);
                ps.setString(3, TEXT);
                ps.setString(4, JSON);
                ps.setBytes(5, BYTES);
                ps.executeUpdate();
            }
        }
        return con;
    }

    @Test
    void largeTextJsonAndByteaReadThroughClobBlobAndStreams() throws Exception {
        String sql = "select t, v, j, b from lv_t";
        try (Connection con = connectWithRows("", 1); PreparedStatement ps = con.prepareStatement(sql)) {
            // Pass 0 reads through a plain Statement and pass 1 through the PreparedStatement, so
            // both result paths are covered.
            for (int prepared = 0; prepared < 2; prepared++) {
                ResultSet rs = prepared == 0 ? con.createStatement().executeQuery(sql) : ps.executeQuery();
                assertTrue(rs.next());
                // Columns 1 to 3 are text, varchar and json, all read as character data; only the
                // json column holds JSON.
                for (int col = 1; col <= 3; col++) {
                    String expected = col == 3 ? JSON : TEXT;
                    Clob clob = rs.getClob(col);
                    assertEquals(expected.length(), clob.length());
                    // Clob positions start at 1, so getSubString(6, 10) equals substring(5, 15).
                    assertEquals(expected.substring(5, 15), clob.getSubString(6, 10));
                    assertEquals(expected, read(clob.getCharacterStream()));
                    // The ASCII stream must give one byte per character, the same count as
                    // length(), even though TEXT has non-ASCII characters.
                    assertEquals(expected.length(), clob.getAsciiStream().readAllBytes().length);
                    assertEquals(expected, read(rs.getCharacterStream(col)));
                    assertEquals(expected.length(), rs.getAsciiStream(col).readAllBytes().length);
                    assertEquals(expected, rs.getString(col));
                }
                Blob blob = rs.getBlob(4);
                assertEquals(BYTES.length, blob.length());
                assertArrayEquals(Arrays.copyOfRange(BYTES, 10, 15), blob.getBytes(11, 5));
                // position is 1-based as well: the slice taken from array index 123456 is found at
                // 123457.
                assertEquals(123457, blob.position(Arrays.copyOfRange(BYTES, 123456, 123466), 1));
                assertArrayEquals(BYTES, blob.getBinaryStream().readAllBytes());
                assertArrayEquals(BYTES, rs.getBinaryStream(4).readAllBytes());
                assertArrayEquals(BYTES, rs.getBytes(4));
                rs.close();
            }
        }
    }

    static int tempFiles() {
        // list returns null when the folder cannot be read, which counts as 0; only names of the
        // form gp*.tmp are counted.
        String[] names = new File(System.getProperty("java.io.tmpdir")).list((d, n) -> n.startsWith("gp") && n.endsWith(".tmp"));
        return names == null ? 0 : names.length;
    }

    @Test
    void valuesPastTheOverflowThresholdSpillAndAreReleasedWhenTheRowMovesOn() throws Exception {
        // A threshold of 1 makes every long value spill; three rows are inserted.
        try (Connection con = connectWithRows(";thresholdForDiskOverflow=1", 3);
                ResultSet rs = con.createStatement().executeQuery("select id, t, b from lv_t order by id")) {
            // The baseline is taken after the query but before the first row, so it excludes this
            // result set's spill files.
            int before = tempFiles();
            for (int i = 1; i <= 3; i++) {
                assertTrue(rs.next());
                assertArrayEquals(BYTES, rs.getBytes(3));
                assertEquals(TEXT, rs.getString(2));
                // Only the long columns t and b spill, not id, and moving to the next row frees
                // the previous row's files, so the count stays at before + 2 instead of growing.
                assertEquals(before + 2, tempFiles(), "one spill file per long column in row " + i);
            }
            assertFalse(rs.next());
            // Once next returns false after the last row, the remaining spill files are deleted.
            assertEquals(before, tempFiles());
        }
    }

    @Test
    void maxFieldSizeCapsLongTextAndBytes() throws Exception {
        try (Connection con = connectWithRows("", 1); Statement st = con.createStatement()) {
            // The cap of 10 applies to character and binary columns alike.
            st.setMaxFieldSize(10);
            try (ResultSet rs = st.executeQuery("select t, v, b, j from lv_t")) {
                assertTrue(rs.next());
                assertEquals(TEXT.substring(0, 10), rs.getString(1));
                assertEquals(10, rs.getString(2).length());
                assertArrayEquals(Arrays.copyOf(BYTES, 10), rs.getBytes(3));
                assertEquals(10, rs.getBinaryStream(3).readAllBytes().length);
                // the character-stream cap is counted in two-byte characters
                assertEquals(TEXT.substring(0, 5), read(rs.getCharacterStream(1)));
                assertEquals(5, read(rs.getCharacterStream(4)).length());
                // A Clob is not cut by the cap and still reports all 380000 characters.
                assertEquals(TEXT.length(), rs.getClob(1).length());
            }
        }
    }

    @Test
    void streamsClobsBlobsAndLargeArraysWriteAndReadBackEqual() throws Exception {
        // 12 characters times 30000 gives 360000 ASCII characters.
        String ascii = "plain ascii ".repeat(30000);
        try (Connection con = connectWithRows("", 1);
                PreparedStatement ps = con.prepareStatement("insert into lv_t (id, t, b) values (?, ?, ?)")) {
            ps.setInt(1, 2);
            // Row 2 passes explicit lengths, row 3 none, row 4 an ASCII stream with an int length
            // and a binary stream with a long length, row 5 an ASCII stream without length and
            // plain setBytes.
            ps.setCharacterStream(2, new StringReader(TEXT), TEXT.length());
            ps.setBinaryStream(3, new ByteArrayInputStream(BYTES), BYTES.length);
            ps.executeUpdate();
            ps.setInt(1, 3);
            ps.setCharacterStream(2, new StringReader(TEXT));
            ps.setBinaryStream(3, new ByteArrayInputStream(BYTES));
            ps.executeUpdate();
            ps.setInt(1, 4);
            ps.setAsciiStream(2, new ByteArrayInputStream(ascii.getBytes(StandardCharsets.US_ASCII)), ascii.length());
            ps.setBinaryStream(3, new ByteArrayInputStream(BYTES), (long) BYTES.length);
            ps.executeUpdate();
            ps.setInt(1, 5);
            ps.setAsciiStream(2, new ByteArrayInputStream(ascii.getBytes(StandardCharsets.US_ASCII)));
            ps.setBytes(3, BYTES);
            ps.executeUpdate();
            try (ResultSet rs = con.createStatement().executeQuery("select t, b from lv_t where id = 1")) {
                assertTrue(rs.next());
                ps.setInt(1, 6);
                // Row 6 copies row 1 by passing the Clob and Blob just read, while their result
                // set is still open.
                ps.setClob(2, rs.getClob(1));
                ps.setBlob(3, rs.getBlob(2));
                ps.executeUpdate();
            }
            try (ResultSet rs = con.createStatement().executeQuery("select id, t, b from lv_t order by id")) {
                for (int id = 1; id <= 6; id++) {
                    assertTrue(rs.next());
                    assertEquals(id, rs.getInt(1));
                    // Rows 4 and 5 hold the ASCII text; all the others, including the copied row
                    // 6, hold TEXT.
                    assertEquals(id == 4 || id == 5 ? ascii : TEXT, rs.getString(2), "row " + id);
                    assertArrayEquals(BYTES, rs.getBytes(3), "row " + id);
                }
                assertFalse(rs.next());
            }
        }
    }
}
