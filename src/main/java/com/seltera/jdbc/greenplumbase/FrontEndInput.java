package com.seltera.jdbc.greenplumbase;

import java.io.Reader;
import java.sql.SQLException;

/** Reads the spool form that values write with FrontEndOutput. */
public interface FrontEndInput {
	int readInt() throws SQLException;

	boolean readBoolean() throws SQLException;

	byte readByte() throws SQLException;

	void readBytes(byte[] buf, int off, int len) throws SQLException;

	void readCharArray(char[] buf, int off, int len) throws SQLException;

	Reader readReader() throws SQLException;
}
