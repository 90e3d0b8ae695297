package com.seltera.jdbc.greenplumbase;

import java.io.Closeable;
import java.sql.SQLException;

/** A value or reader holding long data that is released when the row moves on. */
public interface LongDataCloseable extends Closeable {
	void closeLongData() throws SQLException;
}
