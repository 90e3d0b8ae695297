/*
 * Declares the writes a protocol message builder offers: single bytes, byte ranges, tags, whole
 * arrays, strings, C strings and text drawn from a Reader, each reporting failure as SQLException.
 */
package com.seltera.jdbc.greenplum;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

public interface MessageWriter
{
	void writeByte(byte b) throws SQLException;
	void writeBytes(byte[] arr, int off, int len) throws SQLException;
	void writeTag(byte tag) throws SQLException;
	void writeByteArray(byte [] array) throws SQLException;
	void writeString(String str) throws SQLException;
	void writeCString(String str) throws SQLException;
	void writeReader( Reader reader ) throws SQLException, IOException;
}
