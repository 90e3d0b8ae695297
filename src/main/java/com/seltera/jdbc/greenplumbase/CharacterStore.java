package com.seltera.jdbc.greenplumbase;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.sql.SQLException;

/**
 * A reference-counted character buffer: in memory up to cacheChars characters, beyond that
 * the whole content moves to a temporary file (two bytes per character). A new store counts
 * as opened once; open() adds a user, close() drops one and the last close frees the data.
 * Read positions are 1-based, write and truncate positions 0-based.
 */
public class CharacterStore {
	private final int cacheChars;
	private final BaseExceptions exceptions;
	private char[] chars = new char[0];
	private long length;
	private File file;
	private RandomAccessFile raf;
	private int useCount = 1;

	public CharacterStore(int cacheChars, BaseExceptions paramBaseExceptions) {
		this.cacheChars = cacheChars < 0 ? 2048 : cacheChars;
		this.exceptions = paramBaseExceptions;
	}

	private SQLException wrap(Exception paramException) {
		if (this.exceptions != null)
			return this.exceptions.wrapException(paramException);
		return new SQLException(paramException.getMessage(), "HY000", paramException);
	}

	public synchronized void open() throws SQLException {
		if (this.useCount <= 0) {
			this.chars = new char[0];
			this.length = 0;
		}
		this.useCount++;
	}

	public synchronized void close() throws SQLException {
		if (this.useCount <= 0)
			return;
		this.useCount--;
		if (this.useCount == 0) {
			this.chars = new char[0];
			this.length = 0;
			dropFile();
		}
	}

	public synchronized int getUseCount() {
		return this.useCount;
	}

	private void dropFile() throws SQLException {
		if (this.raf != null) {
			try {
				this.raf.close();
			} catch (IOException localIOException) {
				throw wrap(localIOException);
			} finally {
				this.raf = null;
				this.file.delete();
				this.file = null;
			}
		}
	}

	public synchronized long getLength() throws SQLException {
		return this.length;
	}

	/** Replaces the content with everything the reader gives. */
	public synchronized void load(Reader paramReader) throws SQLException {
		truncate(0L);
		write(0L, paramReader);
	}

	public synchronized void truncate(long newLength) throws SQLException {
		if (newLength < this.length) {
			this.length = newLength;
			if (this.raf != null) {
				try {
					this.raf.setLength(newLength * 2);
				} catch (IOException localIOException) {
					throw wrap(localIOException);
				}
			}
		}
	}

	/** Writes the reader's characters from the 0-based position on, growing the content. */
	public synchronized void write(long position, Reader paramReader) throws SQLException {
		char[] chunk = new char[8192];
		long next = position;
		try {
			int i;
			while ((i = paramReader.read(chunk, 0, chunk.length)) != -1) {
				write(next, chunk, 0, i);
				next += i;
			}
		} catch (IOException localIOException) {
			throw wrap(localIOException);
		}
	}

	/** Writes characters at the 0-based position, growing the content. */
	public synchronized void write(long position, char[] buf, int off, int len)
			throws SQLException {
		if (len <= 0)
			return;
		long end = position + len;
		try {
			if ((this.raf == null) && (end > this.cacheChars))
				spill();
			if (this.raf != null) {
				byte[] bytes = new byte[len * 2];
				for (int i = 0; i < len; i++) {
					char c = buf[off + i];
					bytes[2 * i] = (byte) (c >> 8);
					bytes[2 * i + 1] = (byte) c;
				}
				if (position > this.length)
					this.raf.setLength(position * 2);
				this.raf.seek(position * 2);
				this.raf.write(bytes);
			} else {
				if (this.chars.length < end) {
					char[] grown = new char[(int) Math.min(this.cacheChars, Math.max(end, 2L * this.chars.length))];
					System.arraycopy(this.chars, 0, grown, 0, (int) this.length);
					this.chars = grown;
				}
				if (position > this.length)
					java.util.Arrays.fill(this.chars, (int) this.length, (int) position, ' ');
				System.arraycopy(buf, off, this.chars, (int) position, len);
			}
		} catch (IOException localIOException) {
			throw wrap(localIOException);
		}
		if (end > this.length)
			this.length = end;
	}

	private void spill() throws IOException {
		this.file = File.createTempFile("gpclob", ".tmp");
		this.file.deleteOnExit();
		this.raf = new RandomAccessFile(this.file, "rw");
		byte[] bytes = new byte[(int) this.length * 2];
		for (int i = 0; i < this.length; i++) {
			bytes[2 * i] = (byte) (this.chars[i] >> 8);
			bytes[2 * i + 1] = (byte) this.chars[i];
		}
		this.raf.write(bytes);
		this.chars = new char[0];
	}

	/**
	 * Reads up to len characters from the 1-based position into buf at off; returns the count,
	 * or -1 past the end.
	 */
	public synchronized int read(char[] buf, int off, long position, int len)
			throws SQLException {
		long index = position - 1;
		if (index >= this.length)
			return -1;
		int count = (int) Math.min(len, this.length - index);
		if (count <= 0)
			return 0;
		if (this.raf == null) {
			System.arraycopy(this.chars, (int) index, buf, off, count);
			return count;
		}
		try {
			byte[] bytes = new byte[count * 2];
			this.raf.seek(index * 2);
			this.raf.readFully(bytes);
			for (int j = 0; j < count; j++)
				buf[off + j] = (char) (((bytes[2 * j] & 0xff) << 8) | (bytes[2 * j + 1] & 0xff));
		} catch (IOException localIOException) {
			throw wrap(localIOException);
		}
		return count;
	}

	/** A reader over the content from the first character; each reader keeps its own position. */
	public Reader getReader() throws SQLException {
		return getReader(1L, Long.MAX_VALUE);
	}

	/** A reader over at most count characters from the 1-based position start. */
	public Reader getReader(final long start, final long count) throws SQLException {
		return new Reader() {
			long position = start;
			long left = count;

			public int read(char[] cbuf, int off, int len) throws IOException {
				if (len == 0)
					return 0;
				if (this.left <= 0)
					return -1;
				try {
					int n = CharacterStore.this.read(cbuf, off, this.position, (int) Math.min(len, this.left));
					if (n > 0) {
						this.position += n;
						this.left -= n;
					}
					return n;
				} catch (SQLException e) {
					throw new IOException(e.getMessage(), e);
				}
			}

			public void close() {
			}
		};
	}
}
