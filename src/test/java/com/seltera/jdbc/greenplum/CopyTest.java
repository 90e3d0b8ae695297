/*
 * Runs COPY statements through a plain Statement, where the driver reads or writes a file on the
 * client for COPY ... FROM/TO '<path>' and reports failures with its own vendor error codes. Each
 * test opens a connection through StandIn.connect, builds its own table, runs COPY against a
 * temporary file, then checks the update count, the table contents or the file text. The helpers
 * quote a path as a SQL literal, check the error code of a failing statement and count rows.
 * openHandles uses /proc/self/fd to check that a failed copy keeps no handle on its file.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class CopyTest {
    /**
     * Doubles each single quote so the path is a valid string literal; a temp name such as
     * /tmp/copy_it's1.csv becomes '/tmp/copy_it''s1.csv'.
     */
    private static String quoted(Path file) {
        return "'" + file.toString().replace("'", "''") + "'";
    }

    /**
     * Requires an SQLException whose vendor error code equals errorCode, showing the message on a
     * mismatch, and returns it so callers can check its text.
     */
    private static SQLException assertFails(Statement st, String sql, int errorCode) {
        SQLException e = assertThrows(SQLException.class, () -> st.execute(sql));
        assertEquals(errorCode, e.getErrorCode(), e.getMessage());
        return e;
    }

    private static void assertCount(Statement st, String table, int count) throws SQLException {
        try (ResultSet rs = st.executeQuery("select count(*) from " + table)) {
            assertTrue(rs.next());
            assertEquals(count, rs.getInt(1));
        }
    }

    // how many of this process's open file handles refer to file
    private static long openHandles(Path file) throws Exception {
        // Each entry under /proc/self/fd is a symbolic link to what that descriptor has open, so
        // this works only where that Linux directory exists.
        try (java.util.stream.Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file);
                } catch (Exception gone) {
                    // A descriptor can close between the listing and the link read; such an entry
                    // is not counted.
                    return false;
                }
            }).count();
        }
    }

    /**
     * The apostrophe in the temp file prefix means the path itself needs quoting, so this load
     * also exercises quoted().
     */
    @Test
    void copyFromClientFileLoadsRows() throws Exception {
        Path file = Files.createTempFile("copy_it's", ".csv");
        // Three CSV rows: a plain one, a quoted field holding a comma, and an empty unquoted last
        // field, which CSV reads as NULL.
        Files.writeString(file, "1,alpha\n2,\"be,ta\"\n3,\n", StandardCharsets.UTF_8);
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists copy_in");
            st.executeUpdate("create table copy_in (id int, name text, note text default 'd')");
            // Only id and name are listed, so note takes its default 'd'; execute returns false
            // because COPY yields an update count, not a result set.
            assertFalse(st.execute("COPY copy_in (id, name) FROM " + quoted(file) + " WITH (FORMAT csv)"));
            assertEquals(3, st.getUpdateCount());
            try (ResultSet rs = st.executeQuery("select id, name, note from copy_in order by id")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertEquals("alpha", rs.getString(2));
                assertEquals("d", rs.getString(3));
                assertTrue(rs.next());
                assertEquals("be,ta", rs.getString(2));
                assertTrue(rs.next());
                assertNull(rs.getString(2));
                assertFalse(rs.next());
            }
        } finally {
            Files.deleteIfExists(file);
        }
    }

    @Test
    void copyToClientFileWritesRows() throws Exception {
        Path file = Files.createTempFile("copy_out", ".txt");
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists copy_out");
            st.executeUpdate("create table copy_out (id int, name text)");
            st.executeUpdate("insert into copy_out values (1, 'a b'), (2, null), (3, 'x\ty')");
            assertFalse(st.execute("copy copy_out to " + quoted(file)));
            assertEquals(3, st.getUpdateCount());
            // Text format writes tab-separated fields, NULL as \N and an embedded tab as the two
            // characters \t.
            assertEquals("1\ta b\n2\t\\N\n3\tx\\ty\n", Files.readString(file, StandardCharsets.UTF_8));
            // a query copied as CSV with a header, then the connection goes on
            st.execute("copy (select id from copy_out where id > 1 order by id) to " + quoted(file)
                + " with (format csv, header)");
            // Two rows pass id > 1; the header line is written to the file but not counted.
            assertEquals(2, st.getUpdateCount());
            assertEquals("id\n2\n3\n", Files.readString(file, StandardCharsets.UTF_8));
            // After two copy-outs the statement still runs queries and the table still has its
            // three rows.
            assertCount(st, "copy_out", 3);
        } finally {
            Files.deleteIfExists(file);
        }
    }

    @Test
    void largeFileRoundTrips() throws Exception {
        Path in = Files.createTempFile("copy_big_in", ".txt");
        Path out = Files.createTempFile("copy_big_out", ".txt");
        StringBuilder text = new StringBuilder();
        // 20000 lines with non-ASCII letters, so the exact text comparison after the round trip
        // catches both lost rows and wrong UTF-8 handling in either direction.
        for (int i = 0; i < 20000; i++) {
            text.append(i).append('\t').append("row-").append(i).append("-äß\n");
        }
        Files.writeString(in, text, StandardCharsets.UTF_8);
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists copy_big");
            st.executeUpdate("create table copy_big (id int, name text)");
            // executeUpdate returns the copied row count, the same number getUpdateCount gives
            // after execute.
            assertEquals(20000, st.executeUpdate("copy copy_big from " + quoted(in)));
            assertEquals(20000, st.executeUpdate("copy (select * from copy_big order by id) to " + quoted(out)));
            assertEquals(text.toString(), Files.readString(out, StandardCharsets.UTF_8));
        } finally {
            Files.deleteIfExists(in);
            Files.deleteIfExists(out);
        }
    }

    @Test
    void unreadableOrUnwritableFileRaises7021() throws Exception {
        Path dir = Files.createTempDirectory("copy_dir");
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists copy_err");
            st.executeUpdate("create table copy_err (id int)");
            st.executeUpdate("insert into copy_err values (1)");
            // the server fails the copy of a missing file as well, so no INSERT statement runs
            st.executeUpdate("create temp table copy_err_log (n int)");
            // A statement-level trigger: any INSERT on copy_err, even of zero rows, would add one
            // row to copy_err_log.
            st.executeUpdate("create or replace function copy_err_log() returns trigger language plpgsql"
                + " as $$begin insert into copy_err_log values (1); return null; end$$");
            st.executeUpdate("create trigger copy_err_t after insert on copy_err execute function copy_err_log()");
            assertFails(st, "copy copy_err from " + quoted(dir.resolve("missing.txt")), 7021);
            assertCount(st, "copy_err_log", 0);
            // The target lies under a directory that does not exist, so the file cannot be
            // created, and the table keeps its one row.
            assertFails(st, "copy copy_err to " + quoted(dir.resolve("no/such/dir.txt")), 7021);
            assertCount(st, "copy_err", 1);
        } finally {
            // This delete only works because neither copy created anything inside dir, which is
            // still empty.
            Files.deleteIfExists(dir);
        }
    }

    @Test
    void serverErrorDuringCopyRaises7023AndLoadsNothing() throws Exception {
        Path file = Files.createTempFile("copy_bad", ".txt");
        // The second line is not an integer, so the server rejects the data; the copy is one
        // statement, so the valid first row is not kept either.
        Files.writeString(file, "1\nnot a number\n", StandardCharsets.UTF_8);
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists copy_bad");
            st.executeUpdate("create table copy_bad (id int)");
            SQLException e = assertFails(st, "copy copy_bad from " + quoted(file), 7023);
            assertTrue(e.getMessage().contains("not a number"), e.getMessage());
            // Even after the server error, the driver must have closed its handle on the file.
            assertEquals(0, openHandles(file));
            // A missing table is also a server-side failure, so it gives 7023 rather than the file
            // error 7021.
            assertFails(st, "copy copy_no_such_table to " + quoted(file), 7023);
            assertCount(st, "copy_bad", 0);
        } finally {
            Files.deleteIfExists(file);
        }
    }

    /**
     * Each timeout runs its test in a separate thread, so a copy that leaves the connection
     * waiting fails the test instead of hanging the run.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void copyTheDriverCannotRunRaises7025Or7024() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            // With no FROM or TO, or with an unquoted file name, there is no client file to use,
            // and the test expects 7025.
            assertFails(st, "copy copy_in", 7025);
            assertFails(st, "copy copy_in from somefile", 7025);
            // JDBC has no data for STDIN and no place for STDOUT: the copy-in is failed, the copy-out read
            st.executeUpdate("drop table if exists copy_std");
            st.executeUpdate("create table copy_std (id int)");
            st.executeUpdate("insert into copy_std values (1)");
            assertFails(st, "copy copy_std from stdin", 7024);
            assertFails(st, "copy copy_std to stdout", 7024);
            // The failed copy-in added nothing, and the query after it shows the connection is
            // usable again.
            assertCount(st, "copy_std", 1);
            try (ResultSet rs = st.executeQuery("select 1")) {
                assertTrue(rs.next());
            }
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void copyBatchReportsTheErrorAfterNotices() throws Exception {
        // The URL suffix makes the driver send batches with COPY; the trigger raises a notice for
        // each row, so notices arrive before the key violation.
        try (Connection con = StandIn.connect(";BatchMechanism=Copy"); Statement st = con.createStatement()) {
            st.executeUpdate("drop table if exists copy_note");
            st.executeUpdate("create table copy_note (id int primary key)");
            st.executeUpdate("create or replace function copy_note() returns trigger language plpgsql"
                + " as $$begin raise notice 'row %', new.id; return new; end$$");
            st.executeUpdate("create trigger copy_note_t before insert on copy_note for each row execute function copy_note()");
            try (PreparedStatement ps = con.prepareStatement("insert into copy_note values (?)")) {
                // Id 2 appears twice, which breaks the primary key.
                for (int id : new int[] {1, 2, 2}) {
                    ps.setInt(1, id);
                    ps.addBatch();
                }
                // 23505 is the unique-violation SQLSTATE, so the batch must surface that error
                // rather than stop at the notices ahead of it.
                assertEquals("23505", assertThrows(BatchUpdateException.class, ps::executeBatch).getSQLState());
            }
            // The batch fails as a whole, so neither row 1 nor the first row 2 is kept.
            assertCount(st, "copy_note", 0);
        }
    }
}
