/*
 * Implements Clob and NClob by forwarding reads, searches, writes and truncation to a
 * CharacterStore, after checking arguments against 1-based JDBC positions. free() drops the store,
 * after which each method that calls checkOpen raises error 6009. The stream setters buffer in
 * memory and write to the store only when the stream is closed.
 */
package com.seltera.jdbc.greenplumbase;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;

/**
 * A Clob over a CharacterStore. The store was opened for this Clob by its maker; free()
 * closes it.
 */
public class BaseClob implements Clob, NClob {
	/**
	 * Null once free() has run, which is what checkOpen tests.
	 */
	private CharacterStore store;
	/**
	 * Taken from the connection when none is passed. It may stay null, and error then builds a
	 * plain SQLException.
	 */
	private BaseExceptions exceptions;

	public BaseClob(CharacterStore paramCharacterStore, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions) {
		this.store = paramCharacterStore;
		if ((paramBaseExceptions == null) && (paramBaseConnection != null))
			paramBaseExceptions = paramBaseConnection.exceptions;
		this.exceptions = paramBaseExceptions;
	}

	private SQLException error(int code) {
		if (this.exceptions != null)
			return this.exceptions.createException(code);
		return new SQLException("Invalid argument or state for a Clob.", "HY000");
	}

	private void checkOpen() throws SQLException {
		if (this.store == null)
			throw error(6009);
	}

	public long length() throws SQLException {
		checkOpen();
		return this.store.getLength();
	}

	public String getSubString(long pos, int length) throws SQLException {
		checkOpen();
		if ((pos < 1) || (length < 0))
			throw error(6065);
		// pos may be one past the end, which gives an empty string. For example, length 10 with
		// pos 8 and a requested length of 5 returns 3 characters.
		long l = this.store.getLength();
		if (pos > l + 1)
			throw error(6065);
		int i = (int) Math.min(length, l - pos + 1);
		char[] arrayOfChar = new char[i];
		int j = 0;
		while (j < i) {
			// The store is read at the 1-based position pos + j, whereas write is given pos - 1.
			int k = this.store.read(arrayOfChar, j, pos + j, i - j);
			// A read of zero or less ends the loop, and the characters read so far are returned.
			if (k <= 0)
				break;
			j += k;
		}
		return new String(arrayOfChar, 0, j);
	}

	public Reader getCharacterStream() throws SQLException {
		checkOpen();
		return this.store.getReader();
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		checkOpen();
		// The range must end inside the value. With length 10 and pos 8, a length of 3 passes and
		// a length of 4 fails.
		if ((pos < 1) || (length < 0) || (pos - 1 + length > this.store.getLength()))
			throw error(6065);
		return this.store.getReader(pos, length);
	}

	public InputStream getAsciiStream() throws SQLException {
		checkOpen();
		final Reader localReader = this.store.getReader();
		return new InputStream() {
			public int read() throws java.io.IOException {
				int c = localReader.read();
				if (c == -1)
					return -1;
				// Only single-byte read is defined, so bulk reads use InputStream's loop over it.
				// Characters above 127 come out as '?'.
				return c < 128 ? c : '?';
			}
		};
	}

	public long position(String searchstr, long start) throws SQLException {
		checkOpen();
		if ((searchstr == null) || (start < 1))
			throw error(6065);
		long l = this.store.getLength();
		// A start past the end finds nothing, even for an empty search string.
		if (start > l)
			return -1;
		// Loads the whole tail from start as one string and turns the index back into a 1-based
		// position. For example, "abcabc" searched for "ca" from start 2 gives the tail "bcabc",
		// index 1, result 3.
		String str = getSubString(start, (int) Math.min(Integer.MAX_VALUE, l - start + 1));
		int i = str.indexOf(searchstr);
		return i < 0 ? -1 : start + i;
	}

	public long position(Clob searchstr, long start) throws SQLException {
		if (searchstr == null)
			throw error(6065);
		// The pattern Clob is read in full, with its length cast to int.
		return position(searchstr.getSubString(1, (int) searchstr.length()), start);
	}

	public int setString(long pos, String str) throws SQLException {
		return setString(pos, str, 0, str.length());
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		checkOpen();
		if ((pos < 1) || (str == null) || (offset < 0) || (len < 0) || (offset + len > str.length()))
			throw error(6065);
		// Writes at the zero-based offset pos - 1. The count returned is len as requested, not a
		// figure from the store.
		this.store.write(pos - 1, new StringReader(str.substring(offset, offset + len)));
		return len;
	}

	public OutputStream setAsciiStream(final long pos) throws SQLException {
		checkOpen();
		if (pos < 1)
			throw error(6065);
		// Bytes collect in memory and reach the store only on close, decoded as US-ASCII and
		// written at pos - 1. A store failure surfaces as an IOException.
		return new ByteArrayOutputStream() {
			public void close() throws java.io.IOException {
				super.close();
				try {
					BaseClob.this.store.write(pos - 1,
							new StringReader(new String(toByteArray(), StandardCharsets.US_ASCII)));
				} catch (SQLException e) {
					throw new java.io.IOException(e.getMessage(), e);
				}
			}
		};
	}

	public Writer setCharacterStream(final long pos) throws SQLException {
		checkOpen();
		if (pos < 1)
			throw error(6065);
		// CharArrayWriter.close declares no checked exception, so a store failure on close is
		// thrown as IllegalStateException.
		return new CharArrayWriter() {
			public void close() {
				super.close();
				try {
					BaseClob.this.store.write(pos - 1, new StringReader(toString()));
				} catch (SQLException e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
		};
	}

	public void truncate(long len) throws SQLException {
		checkOpen();
		if (len < 0)
			throw error(6065);
		this.store.truncate(len);
	}

	public void free() throws SQLException {
		// A second call does nothing. After the first, every method that calls checkOpen fails.
		if (this.store != null) {
			this.store.close();
			this.store = null;
		}
	}
}
