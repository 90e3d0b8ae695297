package com.seltera.jdbc.greenplumbase;

/**
 * The per-statement context handed to the driver side: it collects the
 * warnings (server notices) of the statement.
 */
public class ExecutionContext extends WarningCollector
{
    public ExecutionContext ()
    {
    }

    public ExecutionContext (BaseExceptions exceptions)
    {
        super (exceptions);
    }
}
