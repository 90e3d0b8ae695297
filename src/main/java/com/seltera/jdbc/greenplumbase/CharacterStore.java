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

	public synchronized void truncate(long paramLong) throws SQLException {
		if (paramLong < this.length) {
			this.length = paramLong;
			if (this.raf != null) {
				try {
					this.raf.setLength(paramLong * 2);
				} catch (IOException localIOException) {
					throw wrap(localIOException);
				}
			}
		}
	}

	/** Writes the reader's characters from the 0-based position on, growing the content. */
	public synchronized void write(long paramLong, Reader paramReader) throws SQLException {
		char[] arrayOfChar = new char[8192];
		long l = paramLong;
		try {
			int i;
			while ((i = paramReader.read(arrayOfChar, 0, arrayOfChar.length)) != -1) {
				write(l, arrayOfChar, 0, i);
				l += i;
			}
		} catch (IOException localIOException) {
			throw wrap(localIOException);
		}
	}

	/** Writes characters at the 0-based position, growing the content. */
	public synchronized void write(long paramLong, char[] paramArrayOfChar, int paramInt1, int paramInt2)
			throws SQLException {
		if (paramInt2 <= 0)
			return;
		long l = paramLong + paramInt2;
		try {
			if ((this.raf == null) && (l > this.cacheChars))
				spill();
			if (this.raf != null) {
				byte[] arrayOfByte = new byte[paramInt2 * 2];
				for (int i = 0; i < paramInt2; i++) {
					char c = paramArrayOfChar[paramInt1 + i];
					arrayOfByte[2 * i] = (byte) (c >> 8);
					arrayOfByte[2 * i + 1] = (byte) c;
				}
				if (paramLong > this.length)
					this.raf.setLength(paramLong * 2);
				this.raf.seek(paramLong * 2);
				this.raf.write(arrayOfByte);
			} else {
				if (this.chars.length < l) {
					char[] arrayOfChar = new char[(int) Math.min(this.cacheChars, Math.max(l, 2L * this.chars.length))];
					System.arraycopy(this.chars, 0, arrayOfChar, 0, (int) this.length);
					this.chars = arrayOfChar;
				}
				if (paramLong > this.length)
					java.util.Arrays.fill(this.chars, (int) this.length, (int) paramLong, ' ');
				System.arraycopy(paramArrayOfChar, paramInt1, this.chars, (int) paramLong, paramInt2);
			}
		} catch (IOException localIOException) {
			throw wrap(localIOException);
		}
		if (l > this.length)
			this.length = l;
	}

	private void spill() throws IOException {
		this.file = File.createTempFile("gpclob", ".tmp");
		this.file.deleteOnExit();
		this.raf = new RandomAccessFile(this.file, "rw");
		byte[] arrayOfByte = new byte[(int) this.length * 2];
		for (int i = 0; i < this.length; i++) {
			arrayOfByte[2 * i] = (byte) (this.chars[i] >> 8);
			arrayOfByte[2 * i + 1] = (byte) this.chars[i];
		}
		this.raf.write(arrayOfByte);
		this.chars = new char[0];
	}

	/**
	 * Reads up to len characters from the 1-based position into buf at off; returns the count,
	 * or -1 past the end.
	 */
	public synchronized int read(char[] paramArrayOfChar, int paramInt1, long paramLong, int paramInt2)
			throws SQLException {
		long l = paramLong - 1;
		if (l >= this.length)
			return -1;
		int i = (int) Math.min(paramInt2, this.length - l);
		if (i <= 0)
			return 0;
		if (this.raf == null) {
			System.arraycopy(this.chars, (int) l, paramArrayOfChar, paramInt1, i);
			return i;
		}
		try {
			byte[] arrayOfByte = new byte[i * 2];
			this.raf.seek(l * 2);
			this.raf.readFully(arrayOfByte);
			for (int j = 0; j < i; j++)
				paramArrayOfChar[paramInt1 + j] = (char) (((arrayOfByte[2 * j] & 0xff) << 8) | (arrayOfByte[2 * j + 1] & 0xff));
		} catch (IOException localIOException) {
			throw wrap(localIOException);
		}
		return i;
	}

	/** A reader over the content from the first character; each reader keeps its own position. */
	public Reader getReader() throws SQLException {
		return getReader(1L, Long.MAX_VALUE);
	}

	/** A reader over at most len characters from the 1-based position. */
	public Reader getReader(final long paramLong1, final long paramLong2) throws SQLException {
		return new Reader() {
			long position = paramLong1;
			long left = paramLong2;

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
