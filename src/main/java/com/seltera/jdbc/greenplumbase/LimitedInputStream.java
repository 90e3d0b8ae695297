/*
 * Wraps a byte stream. Each read first checks that the stream and connection are still open, then
 * stops at maxLength, then adds the bytes to bytesRead and compares them with declaredLength. An
 * IOException is thrown at the read that passes the declared length, or at end of stream if the
 * total falls short. The check does not run when a read stops at maxLength before reaching the
 * source. close closes the source once.
 */
package com.seltera.jdbc.greenplumbase;

import java.io.IOException;
import java.io.InputStream;

/**
 * The byte twin of ClobReader: checks that the connection is open, cuts the stream at
 * maxLength and, for a declared length other than -1, checks that the stream has exactly
 * that many bytes.
 */
public class LimitedInputStream extends InputStream {
	BaseConnection connection;
	InputStream source;
	BaseExceptions exceptions;
	long declaredLength;
	long bytesRead;
	boolean closed;
	/**
	 * Public so a caller can set the cap after construction; by default there is no cap.
	 */
	public long maxLength = Long.MAX_VALUE;

	public LimitedInputStream(InputStream source, long declaredLength, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions) {
		this.source = source;
		this.declaredLength = declaredLength;
		this.connection = paramBaseConnection;
		this.exceptions = paramBaseExceptions;
	}

	void ensureOpen() throws IOException {
		// A null connection skips the connection test. A connection whose implConnection is null
		// or whose connectionState is 1 fails it.
		if (this.closed || ((this.connection != null)
				&& ((this.connection.implConnection == null) || (this.connection.implConnection.connectionState == 1))))
			throw new IOException(message(6009));
	}

	private String message(int code) {
		if (this.exceptions != null)
			return this.exceptions.createException(code).getMessage();
		// Without an exceptions object, only the numeric code goes into the message.
		return "Stream error " + code;
	}

	private void count(int n) throws IOException {
		if (n != -1)
			this.bytesRead += n;
		if (this.declaredLength != -1) {
			// With declaredLength 10, a read that brings the total to 12 throws. A source that
			// ends after 8 bytes throws on the -1 read, because 8 is not 10.
			if ((n != -1) ? (this.bytesRead > this.declaredLength) : (this.bytesRead != this.declaredLength))
				throw new IOException(message(6031));
		}
	}

	public int read() throws IOException {
		ensureOpen();
		if (this.bytesRead >= this.maxLength)
			return -1;
		int i = this.source.read();
		count(i == -1 ? -1 : 1);
		return i;
	}

	public int read(byte[] buf, int off, int len) throws IOException {
		ensureOpen();
		// A zero-length request returns 0 even at the cap, as the InputStream contract requires.
		if (len == 0)
			return 0;
		if (this.bytesRead >= this.maxLength)
			return -1;
		// With maxLength 100, bytesRead 95 and len 20, len is cut to 5; the result is at most len,
		// so the cast keeps it within int.
		if (this.bytesRead + len > this.maxLength)
			len = (int) (this.maxLength - this.bytesRead);
		int i = this.source.read(buf, off, len);
		count(i);
		return i;
	}

	public int available() throws IOException {
		ensureOpen();
		// Never reports more bytes than maxLength still allows.
		return (int) Math.min(this.source.available(), this.maxLength - this.bytesRead);
	}

	public void close() throws IOException {
		// A second close does nothing, so the source is closed only once.
		if (this.closed)
			return;
		this.closed = true;
		this.source.close();
	}
}
