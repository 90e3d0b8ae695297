/*
 * Declares the factory through which the driver builds its objects: connections, statements,
 * result sets, metadata, pooled and XA connections, the jdbcx wrappers and exception factories.
 * Each method takes the object that owns the new one, such as a connection, statement or
 * connection wrapper, plus the settings it needs. It returns a base or wrapper type, so callers
 * depend only on those types and never on the implementing classes.
 */
package com.seltera.jdbc.greenplumbase;

import com.seltera.jdbcx.greenplumbase.BaseConnectionWrapper;
import com.seltera.jdbcx.greenplumbase.BasePooledConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the driver's JDBC and jdbcx objects; DriverUtil holds the one in use.
 */
public interface BaseClassCreator
{
    /**
     * Takes no arguments, so the returned connection carries nothing from this call.
     */
    BaseConnection createConnection ();

    /**
     * Builds the XA connection for an XA data source around an existing BaseConnection.
     */
    com.seltera.jdbcx.greenplumbase.XAConnectionImpl
    createXAConnection (com.seltera.jdbcx.greenplumbase.XADataSourceImpl info,
                        BaseConnection connection)
        throws SQLException;

    /**
     * The three int arguments are the JDBC result set type, concurrency and holdability for the
     * statement's result sets.
     */
    CallableStatementBase createCallableStatement (BaseConnection connection,
                                                   String sql,
                                                   int resultSetType,
                                                   int resultSetConcurrency,
                                                   int resultSetHoldability)
        throws SQLException;

    /**
     * Wraps an existing callable statement together with a ParameterValues.
     */
    PoolableCallableStatement createPoolableCallableStatement (CallableStatementBase statement,
                                                               ParameterValues parameterValues);

    /**
     * Unlike the other statement methods, this one takes a plain java.sql.Connection, not a
     * BaseConnection.
     */
    StatementCallback createCallbackStatement (Connection connection);

    /**
     * Builds the metadata of a connection from the given MetaDataProperties.
     */
    BaseDatabaseMetaData createDatabaseMetaData (BaseConnection connection,
                                                 MetaDataProperties properties)
        throws SQLException;

    ParameterMetaDataImpl createParameterMetaData (ParameterMetaDataSource source);

    /**
     * Besides the three result set settings, it takes whether row ids are returned, the statement
     * options and the row-id column names.
     */
    PreparedStatementBase createPreparedStatement (BaseConnection connection,
                                                   String sql,
                                                   int resultSetType,
                                                   int resultSetConcurrency,
                                                   int resultSetHoldability,
                                                   boolean returnRowids,
                                                   StatementOptions statementOptions,
                                                   String[] rowIdColumnNames)
        throws SQLException;

    /**
     * Counterpart of createPoolableCallableStatement for prepared statements.
     */
    PoolablePreparedStatement createPoolablePreparedStatement (PreparedStatementBase statement,
                                                               ParameterValues parameterValues);

    /**
     * A result set is built for a statement from both the statement's options and its own result
     * set options.
     */
    ResultSetBase createResultSet (StatementBase statement,
                                   StatementOptions statementOptions,
                                   ResultSetOptions resultSetOptions)
        throws SQLException;

    /**
     * The metadata source is passed as an untyped Object, and errors are raised through the given
     * exceptions.
     */
    ResultSetMetaDataImpl createResultSetMetaData (Object metaData, BaseExceptions exceptions);

    StatementBase createStatement (BaseConnection connection,
                                   int resultSetType,
                                   int resultSetConcurrency,
                                   int resultSetHoldability)
        throws SQLException;

    /**
     * Each wrapper method takes the connection wrapper plus the underlying JDBC object it wraps.
     */
    com.seltera.jdbcx.greenplumbase.CallableStatementWrapper
    createCallableStatementWrapper (BaseConnectionWrapper connectionWrapper,
                                    CallableStatement callableStatement);

    BaseConnectionWrapper createConnectionWrapper (BasePooledConnection pooledConnection,
                                                   BaseExceptions exceptions);

    com.seltera.jdbcx.greenplumbase.DatabaseMetaDataWrapper
    createDatabaseMetaDataWrapper (DatabaseMetaData databaseMetaData,
                                   BaseConnectionWrapper connectionWrapper);

    BasePooledConnection createPooledConnection (BaseConnection connection);

    com.seltera.jdbcx.greenplumbase.PreparedStatementWrapper
    createPreparedStatementWrapper (BaseConnectionWrapper connectionWrapper,
                                    PreparedStatement preparedStatement);

    com.seltera.jdbcx.greenplumbase.ResultSetWrapper
    createResultSetWrapper (com.seltera.jdbcx.greenplumbase.StatementWrapper statementWrapper,
                            ResultSet resultSet,
                            BaseConnectionWrapper connectionWrapper)
        throws SQLException;

    /**
     * This overload omits the statement wrapper that the previous one takes.
     */
    com.seltera.jdbcx.greenplumbase.ResultSetWrapper
    createResultSetWrapper (ResultSet resultSet,
                            BaseConnectionWrapper connectionWrapper)
        throws SQLException;

    com.seltera.jdbcx.greenplumbase.StatementWrapper
    createStatementWrapper (BaseConnectionWrapper connectionWrapper,
                            Statement underlyingStatement);

    /**
     * Builds an exception factory selected by a locale string.
     */
    BaseExceptions createExceptions (String locale) throws SQLException;

    /**
     * Builds an exception factory from the given messages and a boolean flag.
     */
    BaseExceptions createExceptions (BaseMessages messages, boolean lines) throws SQLException;
}
