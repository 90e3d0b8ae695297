package com.seltera.jdbc.greenplumbase;

/**
 * The parts of an INSERT ... VALUES statement a bulk load (COPY) needs.
 */
public interface BulkInsertStatement
{
    /** The table name as written in the statement. */
    String getTableName ();

    /** The column list as written (without the parentheses), or "*" when there is none. */
    String getColumnNames ();

    /** The number of parameter markers. */
    int getParameterCount ();
}
