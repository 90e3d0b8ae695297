/*
 * Carries batch update counts that can be replaced after the exception is built. The class keeps
 * its own reference in counts, and getUpdateCounts answers from that field instead of from the
 * superclass. setUpdateCounts can therefore change what callers see after construction.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

/**
 * A BatchUpdateException whose update counts can be replaced after it was made.
 */
public class DriverBatchUpdateException extends BatchUpdateException
{
    private static final long serialVersionUID = 1L;
    /**
     * Holds the array the caller passed in, not a copy; it is the source of getUpdateCounts.
     */
    private int[] counts;

    public DriverBatchUpdateException (String reason, int[] updateCounts)
    {
        super (reason, updateCounts);
        counts = updateCounts;
    }

    public DriverBatchUpdateException (String reason, String sqlState, int vendorCode,
                                       int[] updateCounts, Throwable cause)
    {
        super (reason, sqlState, vendorCode, updateCounts, cause);
        counts = updateCounts;
    }

    /** Wraps a failure that carries no update counts. */
    public DriverBatchUpdateException (SQLException e)
    {
        // Uses the message, SQL state and vendor code of e, keeps e as the cause and supplies an
        // empty counts array.
        this (e.getMessage (), e.getSQLState (), e.getErrorCode (), new int[0], e);
    }

    public void setUpdateCounts (int[] updateCounts)
    {
        counts = updateCounts;
    }

    @Override
    public int[] getUpdateCounts ()
    {
        // Returns the held array itself, so changes a caller makes to it are visible to later
        // callers.
        return (counts);
    }
}
