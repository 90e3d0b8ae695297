/*
 * Builds every object the BaseClassCreator contract asks for by calling its constructor directly,
 * passing the caller's arguments through unchanged. DriverUtil installs this creator as its shared
 * classCreator only when the DDTEK.includeFinalizers system property reads "false"; otherwise it
 * uses a FinalizerClassCreator. The statement, prepared statement and result set factories read
 * the connection's failoverMode and build the failover subclass when it is nonzero. No method here
 * catches anything, so a constructor's exception reaches the caller, and no method returns null.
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
This BaseClassCreator instantiates the driver's implementation
classes directly.
*/

public class DefaultClassCreator
	implements BaseClassCreator
{
    private static  String footprint = "$Revision: #1 $";

	/**
	 * DriverUtil.createConnection sets implConnection and driverName on the returned object right
	 * after this call.
	 */
	@Override
	public BaseConnection createConnection ()
    {
		return (new BaseConnection());
	}


	/**
	 * The XA connection is built around an existing BaseConnection and the data source object it
	 * came from, both handed to the constructor as given.
	 */
	@Override
	public com.seltera.jdbcx.greenplumbase.XAConnectionImpl 
	createXAConnection (com.seltera.jdbcx.greenplumbase.XADataSourceImpl info,
											BaseConnection connection)
		throws SQLException
	{
		return (new com.seltera.jdbcx.greenplumbase.XAConnectionImpl (info, connection));
	}


	/**
	 * There is no failoverMode check here, so one class serves every mode, and the three result
	 * set settings pass through untouched.
	 */
	@Override
	public CallableStatementBase createCallableStatement (BaseConnection connection,
                                               String sql,
                                               int resultSetType,
                                               int resultSetConcurrency,
                                               int   resultSetHoldability)
        throws SQLException
    {
        return (new CallableStatementBase (connection, sql, 
                                                            resultSetType,
                                                            resultSetConcurrency,
                                                            resultSetHoldability));
   }


	/**
	 * Pairs an already built callable statement with its parameter values for pooling. It declares
	 * no checked exception, so this constructor cannot raise one.
	 */
	@Override
	public PoolableCallableStatement createPoolableCallableStatement (CallableStatementBase statement,
                                                                      ParameterValues parameterValues)
	{
		return (new PoolableCallableStatement(statement, parameterValues));
	}
         

	/**
	 * Takes a plain java.sql.Connection rather than a BaseConnection, so any Connection
	 * implementation can be passed in.
	 */
	@Override
	public StatementCallback 
	createCallbackStatement(Connection connection)
	{
		return (new StatementCallback (connection));
    }


	/**
	 * Any SQLException from the metadata constructor propagates to the caller unchanged.
	 */
	@Override
	public BaseDatabaseMetaData createDatabaseMetaData (BaseConnection connection,
                                          MetaDataProperties properties)
        throws SQLException
    {
		return (new BaseDatabaseMetaData (connection, properties));
    }


	@Override
	public ParameterMetaDataImpl createParameterMetaData (ParameterMetaDataSource source)
	{
		return (new ParameterMetaDataImpl ( source));
	}


    /**
     * A failoverMode of 0 selects PreparedStatementBase. Any other value, negative ones included,
     * selects PreparedStatementFailover with the same eight arguments, and the caller sees only
     * the PreparedStatementBase type.
     */
    @Override
    public PreparedStatementBase createPreparedStatement (BaseConnection connection,
                                               String sql,
                                               int resultSetType,
                                               int resultSetConcurrency,
                                               int resultSetHoldability,
                                               boolean returnRowids,
                                               StatementOptions statementOptions,
                                               String[] rowIdColumnNames)
        throws SQLException
    {
		if (connection.failoverMode == 0)
        return (new PreparedStatementBase (connection, sql, 
                                                            resultSetType,
                                                            resultSetConcurrency,
                                                            resultSetHoldability,
															returnRowids,
                                                            statementOptions, 
															rowIdColumnNames));
		else
			return (new PreparedStatementFailover (connection, sql, 
                                                            resultSetType,
                                                            resultSetConcurrency,
                                                            resultSetHoldability,
															returnRowids,
                                                            statementOptions, 
															rowIdColumnNames));
    }

	
	/**
	 * Wraps an existing prepared statement for pooling without consulting failoverMode, so a
	 * failover statement is wrapped the same way as a plain one.
	 */
	@Override
	public PoolablePreparedStatement 
	createPoolablePreparedStatement(PreparedStatementBase statement,
									ParameterValues parameterValues)
	{
		return (new PoolablePreparedStatement(statement, parameterValues));
	}

          
    /**
     * The mode is read from the statement's own connection, so a result set always follows the
     * failover setting of the statement that produced it.
     */
    @Override
    public ResultSetBase createResultSet (StatementBase statement,
                                    StatementOptions statementOptions,
                                    ResultSetOptions resultSetOptions)
        throws SQLException
    {
		if (statement.connection.failoverMode == 0)
        return (new ResultSetBase (statement, statementOptions, 
                                                    resultSetOptions));
		else
			return (new ResultSetFailover (statement, statementOptions,
			                              resultSetOptions));
    }


	/**
	 * The metadata argument is typed Object, so whatever the caller passes is forwarded without
	 * any type check here.
	 */
	@Override
	public ResultSetMetaDataImpl createResultSetMetaData (Object metaData, BaseExceptions exceptions)
	{
		return (new ResultSetMetaDataImpl (metaData, exceptions));
	}


	/**
	 * Uses the same test as createPreparedStatement: 0 gives StatementBase, and anything else
	 * gives StatementFailover.
	 */
	@Override
	public StatementBase 
	createStatement(BaseConnection connection,
					int resultSetType,
					int resultSetConcurrency,
					int resultSetHoldability)
		throws SQLException
	{
		if (connection.failoverMode == 0)
		return (new StatementBase(connection, resultSetType,
			resultSetConcurrency,
			resultSetHoldability));
		else
			return (new StatementFailover(connection, resultSetType,
			                              resultSetConcurrency,
			                              resultSetHoldability));
	}
        

    /**
     * The wrapper factories from here on pair an underlying JDBC object with the
     * BaseConnectionWrapper passed in.
     */
    @Override
    public com.seltera.jdbcx.greenplumbase.CallableStatementWrapper
        createCallableStatementWrapper (BaseConnectionWrapper connectionWrapper,
                                                CallableStatement callableStatement)
     {
         return (new com.seltera.jdbcx.greenplumbase.CallableStatementWrapper (connectionWrapper, callableStatement));
     }


	/**
	 * Wraps the given pooled connection together with the BaseExceptions instance supplied by the
	 * caller.
	 */
	@Override
	public BaseConnectionWrapper
	 createConnectionWrapper (BasePooledConnection pooledConnection,
                              BaseExceptions exceptions)
	{
		return (new BaseConnectionWrapper(pooledConnection, exceptions));
	}
         

    @Override
    public com.seltera.jdbcx.greenplumbase.DatabaseMetaDataWrapper
        createDatabaseMetaDataWrapper (DatabaseMetaData databaseMetaData,
                                       BaseConnectionWrapper connectionWrapper)
     {
         return (new com.seltera.jdbcx.greenplumbase.DatabaseMetaDataWrapper (databaseMetaData,
                                                                      connectionWrapper));
     }


	/**
	 * Builds the pooled connection around the given BaseConnection, with nothing else configured
	 * here.
	 */
	@Override
	public BasePooledConnection 
	createPooledConnection (BaseConnection connection)
    {
		return (new BasePooledConnection (connection));
	}


    @Override
    public com.seltera.jdbcx.greenplumbase.PreparedStatementWrapper 
        createPreparedStatementWrapper (BaseConnectionWrapper connectionWrapper,
                                                PreparedStatement preparedStatement)
    {
         return (new com.seltera.jdbcx.greenplumbase.PreparedStatementWrapper (connectionWrapper,
                                                                        preparedStatement));
    }


    /**
     * There are two ResultSetWrapper overloads. This one also records the owning StatementWrapper;
     * the next one omits it.
     */
    @Override
    public com.seltera.jdbcx.greenplumbase.ResultSetWrapper 
    createResultSetWrapper (com.seltera.jdbcx.greenplumbase.StatementWrapper statementWrapper,
                            ResultSet resultSet,
                            BaseConnectionWrapper connectionWrapper)
        throws SQLException
    {
         return (new com.seltera.jdbcx.greenplumbase.ResultSetWrapper (statementWrapper, 
                                                                     resultSet,
                                                                     connectionWrapper));
    }


	@Override
	public com.seltera.jdbcx.greenplumbase.ResultSetWrapper
	 createResultSetWrapper (ResultSet resultSet,
                             BaseConnectionWrapper connectionWrapper)
		throws SQLException
	{
		 return (new com.seltera.jdbcx.greenplumbase.ResultSetWrapper (resultSet, connectionWrapper));
	}


	@Override
	public com.seltera.jdbcx.greenplumbase.StatementWrapper 
	createStatementWrapper (BaseConnectionWrapper 
                             connectionWrapper,
							Statement underlyingStatement)
	{
		 return (new com.seltera.jdbcx.greenplumbase.StatementWrapper (connectionWrapper, underlyingStatement));
	}


	/**
	 * BaseExceptions can be built from a locale string here, or from an existing BaseMessages and
	 * a lines flag below. Both forward straight to the matching constructor.
	 */
	@Override
	public BaseExceptions createExceptions (String locale)
        throws SQLException
    {
        return (new BaseExceptions (locale));
	}


		@Override
		public BaseExceptions createExceptions (BaseMessages messages, boolean lines)
			throws SQLException
		{
			return (new BaseExceptions (messages, lines));
		}
    
}
