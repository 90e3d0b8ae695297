/*
 * Keeps a chain of SQLWarnings. Every method is synchronized, so threads that add, read and clear
 * warnings all see one consistent chain head.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.SQLWarning;

/**
 * Collects the warnings of a connection or a statement as a chain of
 * SQLWarnings.
 */
public class WarningCollector
{
    public BaseExceptions exceptions;
    private SQLWarning warnings;

    public WarningCollector ()
    {
    }

    public WarningCollector (BaseExceptions exceptions)
    {
        this.exceptions = exceptions;
    }

    public synchronized void addWarning (int code, String[] args)
    {
        // If no exception factory was given, one is made on first use so coded warnings can still
        // be built.
        if (exceptions == null)
            exceptions = new BaseExceptions ((String) null);
        addWarning (exceptions.createWarning (code, args));
    }

    public synchronized void addWarning (SQLWarning warning)
    {
        if (warning == null)
            return;
        // The first warning becomes the head; later ones go through setNextWarning, which appends
        // them at the end of the chain.
        if (warnings == null)
            warnings = warning;
        else
            warnings.setNextWarning (warning);
    }

    public synchronized SQLWarning getWarnings ()
    {
        return (warnings);
    }

    public synchronized void clearWarnings ()
    {
        warnings = null;
    }
}
