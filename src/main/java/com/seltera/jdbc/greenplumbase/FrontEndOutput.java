package com.seltera.jdbc.greenplumbase;

import java.io.Reader;
import java.sql.SQLException;

/** Writes the spool form of a value; FrontEndInput reads it back. */
public interface FrontEndOutput {
	void writeInt(int value) throws SQLException;

	void writeBoolean(boolean value) throws SQLException;

	void writeByte(byte value) throws SQLException;

	void writeByteArray(byte[] buf, int off, int len) throws SQLException;

	void writeChars(char[] buf, int off, int len) throws SQLException;

	void writeReader(Reader reader) throws SQLException;
}
