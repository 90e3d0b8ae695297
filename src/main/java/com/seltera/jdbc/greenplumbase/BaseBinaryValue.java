/*
 * Holds a binary value in a BufferedBytes and serves it as a byte array, as a hex string, or as a
 * stream over the buffer itself. getBinaryStream sets bufferDetached, and closeLongData then
 * leaves the buffer alone. Otherwise closeLongData, and close, which reports its error as an
 * IOException, truncate the held bytes. createValueCopy resets the clone's buffer and cache state,
 * then gives it a new buffer filled from this one.
 */
package com.seltera.jdbc.greenplumbase;

import com.seltera.greenplumutil.BufferedBytes;
import com.seltera.greenplumutil.Transliterator;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Bytes held in a BufferedBytes, which spills to a temporary file past its threshold. A
 * stream handed out keeps the buffer (bufferDetached); the next value read then starts a new
 * one unless the buffer is marked reusable.
 */
public abstract class BaseBinaryValue extends BaseData implements Cloneable {
	/**
	 * Null when no bytes are held; every getter treats a non-null value with a null buffer as
	 * empty.
	 */
	public BufferedBytes buffer;
	/**
	 * Once true, closeLongData stops truncating the buffer, because a stream from getBinaryStream
	 * is still reading it.
	 */
	public boolean bufferDetached;

	public BaseBinaryValue(BaseConnection paramBaseConnection, int type) {
		this.connection = paramBaseConnection;
		this.type = type;
	}

	public byte[] getBytes(int maxLength, Transliterator paramTransliterator, BaseExceptions paramBaseExceptions)
			throws SQLException {
		if (this.isNull)
			return null;
		// A non-null value without a buffer reads as zero bytes, not as null.
		if (this.buffer == null)
			return new byte[0];
		long length = this.buffer.getSize();
		// A negative maxLength means no cap. For example, a 10-byte buffer with maxLength 4 yields
		// 4 bytes.
		if ((maxLength >= 0) && (length > maxLength))
			length = maxLength;
		// The result array is indexed by int, so a length of Integer.MAX_VALUE or more is reported
		// as an invalid conversion.
		if (length >= Integer.MAX_VALUE)
			throw invalidConversion(paramBaseExceptions);
		byte[] bytes = new byte[(int) length];
		try {
			int offset = 0;
			// read may return fewer bytes than asked, so the loop advances both the buffer
			// position and the array offset by each count until length is reached.
			while (offset < length)
				offset += this.buffer.read(offset, bytes, offset, (int) length - offset);
		} catch (Exception localException) {
			throw wrap(localException, paramBaseExceptions);
		}
		return bytes;
	}

	/** The bytes as lowercase hex digits. */
	public String getString(int maxLength, BaseExceptions paramBaseExceptions) throws SQLException {
		// Checked first because getBytes returns null for a null value, and hex needs an array.
		if (this.isNull)
			return null;
		// Masking turns -1 into 0x7fffffff, which means no cap. Any other limit i needs only
		// (i+1)/2 bytes, since each byte gives two digits. For example, maxLength 5 reads 3 bytes,
		// makes 6 digits and cuts them to 5.
		int i = maxLength & 0x7fffffff;
		String str = hex(getBytes(i == 0x7fffffff ? -1 : (i + 1) / 2, paramBaseExceptions));
		return str.length() > i ? str.substring(0, i) : str;
	}

	public InputStream getBinaryStream(int maxLength, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions, boolean paramBoolean) throws SQLException {
		if (this.isNull)
			return null;
		if (this.buffer == null)
			return new java.io.ByteArrayInputStream(new byte[0]);
		// Set before the stream is returned, so a later closeLongData cannot truncate bytes the
		// caller is still reading.
		this.bufferDetached = true;
		InputStream localInputStream = this.buffer.getInputStream();
		// Only -1 leaves the stream unbounded; any other maxLength is enforced by a
		// LimitedInputStream.
		if (maxLength != -1) {
			LimitedInputStream localLimitedInputStream = new LimitedInputStream(localInputStream, -1L,
					paramBaseConnection, paramBaseExceptions);
			localLimitedInputStream.maxLength = maxLength;
			localInputStream = localLimitedInputStream;
		}
		return localInputStream;
	}

	/** A detached copy with its own buffer. */
	public BaseData createValueCopy() throws SQLException {
		BaseBinaryValue localBaseBinaryValue;
		try {
			// clone copies fields shallowly, so the copy would share this buffer and cache; the
			// lines below reset both before filling a buffer of its own.
			localBaseBinaryValue = (BaseBinaryValue) clone();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			throw wrap(localCloneNotSupportedException, null);
		}
		localBaseBinaryValue.buffer = null;
		localBaseBinaryValue.bufferDetached = false;
		localBaseBinaryValue.cached = false;
		localBaseBinaryValue.cachedValues = null;
		// A null or empty value leaves the copy with a null buffer.
		if ((!this.isNull) && (this.buffer != null)) {
			try {
				localBaseBinaryValue.buffer = new BufferedBytes(1024);
				// Streams every byte of this value into the copy from offset 0. Reading this way
				// does not mark this buffer detached.
				localBaseBinaryValue.buffer.writeStream(0L, this.buffer.getInputStream());
			} catch (Exception localException) {
				throw wrap(localException, null);
			}
		}
		return localBaseBinaryValue;
	}

	/** Releases the bytes of the current value unless a stream over them was handed out. */
	public void closeLongData() throws SQLException {
		// Only the contents are dropped; the buffer field itself stays set.
		if ((this.buffer != null) && (!this.bufferDetached)) {
			try {
				this.buffer.truncate(0L);
			} catch (Exception localException) {
				throw wrap(localException, null);
			}
		}
	}

	/**
	 * Runs closeLongData and rethrows its SQLException as an IOException that keeps the original
	 * as its cause.
	 */
	public void close() throws IOException {
		try {
			closeLongData();
		} catch (SQLException localSQLException) {
			throw new IOException(localSQLException.getMessage(), localSQLException);
		}
	}
}
