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
	public BufferedBytes buffer;
	public boolean bufferDetached;

	public BaseBinaryValue(BaseConnection paramBaseConnection, int paramInt) {
		this.connection = paramBaseConnection;
		this.type = paramInt;
	}

	public byte[] getBytes(int paramInt, Transliterator paramTransliterator, BaseExceptions paramBaseExceptions)
			throws SQLException {
		if (this.isNull)
			return null;
		if (this.buffer == null)
			return new byte[0];
		long l = this.buffer.getSize();
		if ((paramInt >= 0) && (l > paramInt))
			l = paramInt;
		if (l >= Integer.MAX_VALUE)
			throw invalidConversion(paramBaseExceptions);
		byte[] arrayOfByte = new byte[(int) l];
		try {
			int i = 0;
			while (i < l)
				i += this.buffer.read(i, arrayOfByte, i, (int) l - i);
		} catch (Exception localException) {
			throw wrap(localException, paramBaseExceptions);
		}
		return arrayOfByte;
	}

	/** The bytes as lowercase hex digits. */
	public String getString(int paramInt, BaseExceptions paramBaseExceptions) throws SQLException {
		if (this.isNull)
			return null;
		int i = paramInt & 0x7fffffff;
		String str = hex(getBytes(i == 0x7fffffff ? -1 : (i + 1) / 2, paramBaseExceptions));
		return str.length() > i ? str.substring(0, i) : str;
	}

	public InputStream getBinaryStream(int paramInt, BaseConnection paramBaseConnection,
			BaseExceptions paramBaseExceptions, boolean paramBoolean) throws SQLException {
		if (this.isNull)
			return null;
		if (this.buffer == null)
			return new java.io.ByteArrayInputStream(new byte[0]);
		this.bufferDetached = true;
		InputStream localInputStream = this.buffer.getInputStream();
		if (paramInt != -1) {
			LimitedInputStream localLimitedInputStream = new LimitedInputStream(localInputStream, -1L,
					paramBaseConnection, paramBaseExceptions);
			localLimitedInputStream.maxLength = paramInt;
			localInputStream = localLimitedInputStream;
		}
		return localInputStream;
	}

	/** A detached copy with its own buffer. */
	public BaseData createValueCopy() throws SQLException {
		BaseBinaryValue localBaseBinaryValue;
		try {
			localBaseBinaryValue = (BaseBinaryValue) clone();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			throw wrap(localCloneNotSupportedException, null);
		}
		localBaseBinaryValue.buffer = null;
		localBaseBinaryValue.bufferDetached = false;
		localBaseBinaryValue.cached = false;
		localBaseBinaryValue.cachedValues = null;
		if ((!this.isNull) && (this.buffer != null)) {
			try {
				localBaseBinaryValue.buffer = new BufferedBytes(1024);
				localBaseBinaryValue.buffer.writeStream(0L, this.buffer.getInputStream());
			} catch (Exception localException) {
				throw wrap(localException, null);
			}
		}
		return localBaseBinaryValue;
	}

	/** Releases the bytes of the current value unless a stream over them was handed out. */
	public void closeLongData() throws SQLException {
		if ((this.buffer != null) && (!this.bufferDetached)) {
			try {
				this.buffer.truncate(0L);
			} catch (Exception localException) {
				throw wrap(localException, null);
			}
		}
	}

	public void close() throws IOException {
		try {
			closeLongData();
		} catch (SQLException localSQLException) {
			throw new IOException(localSQLException.getMessage(), localSQLException);
		}
	}
}
