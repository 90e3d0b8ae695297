package com.seltera.jdbc.greenplumbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The state StatementBase shares with the driver side of a statement.
 */
public abstract class BaseImplStatement extends ImplStatement
{
    /** The parameter sets of a batch, and the set the application fills. */
    public static class BatchParameters
    {
        public ParameterMetaDataSource defaultParameters;
        public Vector<ParameterMetaDataSource> sets = new Vector<ParameterMetaDataSource> ();

        public int getBatchCount ()
        {
            return (sets.size ());
        }
    }

    public ParsedSql parsedSql;
    /** The parameter sets (ParameterMetaDataSource) of the next execution. */
    public Vector parameterSets;
    public BatchParameters batchParameters = new BatchParameters ();
    public boolean returnGeneratedKeys;
    public String[] generatedKeyColumnNames;
    /** Rows per Execute message (0 = all). */
    public int fetchSize;
    /** 0 = a user query, else the metadata request kind. */
    public int resultSetMode;
    public ExecutionContext executionContext;
    public ConnectionCore implConnection;

    @Override
    public void setup (ConnectionCore core, ExecutionContext context)
    {
        this.implConnection = core;
        this.executionContext = context;
    }

    @Override
    public void setSQL (ParsedSql sql) throws SQLException
    {
        this.parsedSql = sql;
    }

    public ParsedSql getParsedSql ()
    {
        return (parsedSql);
    }

    @Override
    public BatchUpdateException generateBatchUpdateExceptionForMultiRowInsert (
        SQLException e, int[] updateCount) throws SQLException
    {
        DriverBatchUpdateException bue = new DriverBatchUpdateException (e);
        bue.setNextException (e.getNextException ());
        return (bue);
    }
}
