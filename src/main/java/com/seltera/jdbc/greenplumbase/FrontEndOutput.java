package com.seltera.jdbc.greenplumbase;

import java.io.Reader;
import java.sql.SQLException;

/** Writes the spool form of a value; FrontEndInput reads it back. */
public interface FrontEndOutput {
	void writeInt(int paramInt) throws SQLException;

	void writeBoolean(boolean paramBoolean) throws SQLException;

	void writeByte(byte paramByte) throws SQLException;

	void writeByteArray(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws SQLException;

	void writeChars(char[] paramArrayOfChar, int paramInt1, int paramInt2) throws SQLException;

	void writeReader(Reader paramReader) throws SQLException;
}
