/*
 * Holds one binary column value in a byte buffer that may be longer than the value, with
 * dataLength marking how many leading bytes are valid. Setters and populate grow the buffer only
 * when the incoming value is larger, then copy into it. read and write use a length-prefixed wire
 * form in which -1 stands for null. setObject, setNull and read clear the cached flag and
 * cachedValues, which drops any cached state kept by BaseData.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;
import java.util.zip.Checksum;

public abstract class BinaryData extends BaseData {
	public BinaryData(BaseConnection paramBaseConnection, int type, int size) {
		this.connection = paramBaseConnection;
		this.type = type;
		this.data = new byte[size];
		this.dataLength = size;
	}

	public void setNeedWrapper(boolean paramBoolean) {
		this.needWrapper = paramBoolean;
	}

	public void populate(BaseData paramBaseData) throws SQLException {
		super.populate(paramBaseData);
		if (!this.isNull) {
			if (!(paramBaseData instanceof BinaryData)) {
				throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.",
						"HY000");
			}

			BinaryData localBinaryData = (BinaryData) paramBaseData;

			// The buffer is reused when it is big enough. For example, a 16-byte buffer receiving
			// 10 bytes keeps its 16 slots and dataLength becomes 10, so bytes past dataLength are
			// left over from earlier values.
			if (this.data.length < localBinaryData.data.length) {
				this.data = new byte[localBinaryData.data.length];
			}

			this.dataLength = localBinaryData.dataLength;
			System.arraycopy(localBinaryData.data, 0, this.data, 0, this.dataLength);
		}
	}

	public void setNull(int paramInt) throws SQLException {
		if (!supportsType(paramInt)) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
					"HY000");
		}

		this.isNull = true;
		this.cached = false;
		this.cachedValues = null;
	}

	public void setNull() {
		this.isNull = true;
		this.cached = false;
		this.cachedValues = null;
	}

	public void setObject(int paramInt, Object paramObject) throws SQLException {
		if (!supportsType(paramInt))
			throw new SQLException("It is a development-time error to specify this type to 'setData' on this BaseData object.",
					"HY000");
		this.cached = false;
		this.cachedValues = null;
		if (paramObject == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
			// A non-null value must be a byte[], or the cast throws ClassCastException.
			byte[] arrayOfByte = (byte[]) paramObject;
			if (arrayOfByte.length > this.data.length) {
				this.data = new byte[arrayOfByte.length];
			}
			System.arraycopy(arrayOfByte, 0, this.data, 0, arrayOfByte.length);
			this.dataLength = arrayOfByte.length;
		}
	}

	public void setBytes(byte[] paramArrayOfByte, int paramInt) throws SQLException {
		this.isNull = false;
		if (paramArrayOfByte.length > this.data.length) {
			this.data = new byte[paramArrayOfByte.length];
		}
		System.arraycopy(paramArrayOfByte, 0, this.data, 0, paramArrayOfByte.length);
		this.dataLength = paramArrayOfByte.length;
	}

	public void setBytesWithLength(byte[] paramArrayOfByte, int length, int paramInt2) throws SQLException {
		this.isNull = false;
		if (length > this.data.length) {
			this.data = new byte[length];
		}
		System.arraycopy(paramArrayOfByte, 0, this.data, 0, length);
		this.dataLength = length;
	}

	public void write(FrontEndOutput paramFrontEndOutput) throws SQLException {
		if (this.isNull) {
			paramFrontEndOutput.writeInt(-1);
		} else {
			paramFrontEndOutput.writeInt(this.dataLength);
			paramFrontEndOutput.writeByteArray(this.data, 0, this.dataLength);
		}
	}

	public void read(FrontEndInput paramFrontEndInput) throws SQLException {
		// a length of -1 marks a null value
		int length = paramFrontEndInput.readInt();
		if (length == -1) {
			this.isNull = true;
		} else {
			// Unlike the setters, read reallocates whenever the length differs, so after a
			// non-null read the buffer length matches the value exactly; a length of 0 gives an
			// empty array.
			if ((this.data == null) || (this.data.length != length)) {
				this.data = new byte[length];
			}
			paramFrontEndInput.readBytes(this.data, 0, length);
			this.dataLength = length;
			this.isNull = false;
		}
		this.cached = false;
		this.cachedValues = null;
	}

	protected byte[] data;
	protected int dataLength;
	protected boolean needWrapper = true;
	private static String footprint = "$Revision: #1 $";

	/**
	 * Null or empty values leave the checksum untouched and return the caller's running value.
	 * Otherwise only the valid bytes are fed into the Checksum, and its new total is returned.
	 */
	public long updateChecksum(BaseJavaImplementation paramBaseJavaImplementation, Checksum paramCrc32, long paramLong) {
		if ((this.isNull) || (this.dataLength <= 0)) {
			return paramLong;
		}

		paramCrc32.update(this.data, 0, this.dataLength);

		return paramCrc32.getValue();
	}
}
