/*
 * Builds each driver object by loading a fixed class name, creating it through the no-argument
 * constructor, then handing the caller's arguments to its initialize method. The exceptions caught
 * also cover bad casts and null arguments read inside the try. Two styles are mixed. Some methods
 * call initialize inside the try, so its exceptions are swallowed and the created object is still
 * returned. Others call it after a null check, so its exceptions reach the caller. Statement,
 * prepared statement and result set factories pick a failover class name when failoverMode is
 * nonzero.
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
 * Creates the JDBC 4.0 implementation classes by name; a method returns
 * null when its class cannot be instantiated.
 */
public class Jdbc40ClassCreator implements BaseClassCreator
{

    private static  String footprint = "$Revision: #1 $";
    /**
     * Each name is resolved by Class.forName on every call, never at class load, so a name that
     * cannot be loaded only shows up as a null result from its factory.
     */
    private static  String statementWrapperClassName      = "com.seltera.jdbcx.greenplumbase.BaseStatementWrapper40";
    private static  String callableStatementClassName     = "com.seltera.jdbc.greenplumbase.BaseCallableStatement40";
    private static  String poolableCallableStatementClassName      = "com.seltera.jdbc.greenplumbase.BaseCallableStatementPoolable40";
    private static  String callbackStatementClassName     = "com.seltera.jdbc.greenplumbase.BaseCallbleStatement40";
    private static  String connectionClassName            = "com.seltera.jdbc.greenplumbase.BaseConnection40";
    private static  String databaseMetaDataClassName      = "com.seltera.jdbc.greenplumbase.BaseDatabaseMetaData40";
    private static  String parameterMetaDataClassName      = "com.seltera.jdbc.greenplumbase.BaseParameterMetaData40";
    private static  String preparedStatementClassName     = "com.seltera.jdbc.greenplumbase.BasePreparedStatement40";
    private static  String xaConnectionClassName          = "com.seltera.jdbcx.greenplumbase.BaseXAConnection40";
    private static  String preparedStatementWrapperClassName  = "com.seltera.jdbcx.greenplumbase.BasePreparedStatementWrapper40";
    private static  String resultSetWrapperClassName      = "com.seltera.jdbcx.greenplumbase.BaseResultSetWrapper40";
    private static  String pooledConnectionClassName      = "com.seltera.jdbcx.greenplumbase.BasePooledConnection40";
    private static  String databaseMetaDataWrapperClassName  = "com.seltera.jdbcx.greenplumbase.BaseDatabaseMetaDataWrapper40";
    private static  String connectionWrapperClassName     = "com.seltera.jdbcx.greenplumbase.BaseConnectionWrapper40";
    private static  String callableStatementWrapperClassName = "com.seltera.jdbcx.greenplumbase.BaseCallableStatementWrapper40";
    private static  String statementClassName             = "com.seltera.jdbc.greenplumbase.BaseStatement40";
    private static  String resultSetMetaDataClassName     = "com.seltera.jdbc.greenplumbase.BaseResultSetMetaData40";
    private static  String resultSetClassName             = "com.seltera.jdbc.greenplumbase.BaseResultSet40";
    private static  String poolablePreparedStatementClassName     = "com.seltera.jdbc.greenplumbase.BasePreparedStatementPoolable40";
    private static  String exceptionsClassName            = "com.seltera.jdbc.greenplumbase.BaseExceptions40";
    /**
     * Failover variants, used only by the statement, prepared statement and result set factories
     * when failoverMode is nonzero. The other factories have no failover counterpart.
     */
    private static  String statementFailoverClassName = "com.seltera.jdbc.greenplumbase.BaseStatement40ForFailover";
    private static  String preparedStatementFailoverClassName = "com.seltera.jdbc.greenplumbase.BasePreparedStatement40ForFailover";
    private static  String resultSetFailoverClassName = "com.seltera.jdbc.greenplumbase.BaseResultSet40ForFailover";

	/**
	 * There is no initialize step. The new connection is returned as built, or null if the class
	 * cannot be loaded or created.
	 */
	@Override
	public BaseConnection createConnection ()
	{
		BaseConnection connection = null;
		try { connection =
			(BaseConnection) 
			Class.forName(connectionClassName).newInstance(); }
		catch (Exception exception) {}
		return (connection);
	}


	/**
	 * initialize runs outside the try, so its SQLException reaches the caller, while a failed load
	 * still quietly gives null.
	 */
	@Override
	public com.seltera.jdbcx.greenplumbase.XAConnectionImpl 
	createXAConnection (com.seltera.jdbcx.greenplumbase.XADataSourceImpl info,
							   BaseConnection connection)
		throws SQLException
	{
		com.seltera.jdbcx.greenplumbase.XAConnectionImpl xaConnection = null;
		try { xaConnection =
            (com.seltera.jdbcx.greenplumbase.XAConnectionImpl) Class.forName(xaConnectionClassName)
			.newInstance(); }
		
		catch (Exception exception) {}

        if (xaConnection != null)
            xaConnection.initialize (info, connection);
		return (xaConnection);
	}
          
          
    /**
     * There is no failoverMode check, so one class serves every mode. initialize runs only on a
     * created statement, and its SQLException propagates.
     */
    @Override
    public CallableStatementBase createCallableStatement (BaseConnection connection,
                                               String sql,
                                               int resultSetType,
                                               int resultSetConcurrency,
                                               int resultSetHoldability)
        throws SQLException
    {
        CallableStatementBase statement = null;
        try { statement =
            (CallableStatementBase) Class
            .forName (callableStatementClassName)
            .newInstance(); }
        catch (Exception exception) {}
        
        if (statement != null)
            statement.initialize (connection, sql,
                                                  resultSetType,
                                                  resultSetConcurrency,
                                                  resultSetHoldability);
        return (statement);
    }


     /**
      * The method declares no exception yet calls initialize outside the try, so that initialize
      * overload throws no checked exception.
      */
     @Override
     public PoolableCallableStatement createPoolableCallableStatement (CallableStatementBase statement,
                                                                       ParameterValues parameterValues)
	{
		PoolableCallableStatement poolable = null;
		try { poolable =
            (PoolableCallableStatement) Class
            .forName (poolableCallableStatementClassName)
            .newInstance(); }
		catch (Exception exception) {}
        
        if (poolable != null)
            poolable.initialize (statement, parameterValues);
        return (poolable);
	}
       

	/**
	 * initialize is inside the try, so any exception from it is swallowed and the caller still
	 * receives the created callback object.
	 */
	@Override
	public StatementCallback 
	createCallbackStatement(Connection connection)
	{
		StatementCallback callback = null;
		try { callback =
            (StatementCallback) Class.forName(callbackStatementClassName)
			.newInstance ();
			callback.initialize (connection); }
		catch (Exception exception) {}
		return (callback);
	}


	/**
	 * initialize sits inside the try, so this method returns null, a set-up object, or one whose
	 * initialize failed. None of these raises an exception.
	 */
	@Override
	public BaseDatabaseMetaData createDatabaseMetaData (BaseConnection connection,
                                          MetaDataProperties properties)
    {
		BaseDatabaseMetaData data = null;
		try { data = (BaseDatabaseMetaData) Class
			.forName(databaseMetaDataClassName)
			.newInstance();
              data.initialize (connection, properties); }
		catch (Exception exception) {}
		return (data);
    }


	/**
	 * Same pattern: the object is assigned before initialize, so a failure in initialize still
	 * returns the instance.
	 */
	@Override
	public ParameterMetaDataImpl createParameterMetaData (ParameterMetaDataSource source)
	{
		ParameterMetaDataImpl parameterMetaData = null;
		try { parameterMetaData =
			(ParameterMetaDataImpl) Class
			.forName(parameterMetaDataClassName)
			.newInstance(); 
		parameterMetaData.initialize (source);}
		catch (Exception exception) {}
		return (parameterMetaData);
	}


	/**
	 * The class is chosen inside the try: failoverMode 0 picks BasePreparedStatement40, and any
	 * other value picks the ForFailover variant. A null connection throws NullPointerException
	 * there, which is caught and gives null.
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
		PreparedStatementBase preparedStatement = null;
		try { if (connection.failoverMode == 0)
			preparedStatement =
            (PreparedStatementBase) Class.forName(preparedStatementClassName).newInstance();
			else
				preparedStatement =
            (PreparedStatementBase) Class.forName(preparedStatementFailoverClassName).newInstance(); }
		catch (Exception exception) {}
        
        // All eight arguments go to initialize. Its SQLException is not caught, so an
        // initialization failure reaches the caller instead of producing null.
        if (preparedStatement != null)
            preparedStatement.initialize(connection, sql,
                                                       resultSetType,
                                                       resultSetConcurrency,
                                                       resultSetHoldability,
                                                       returnRowids,
                                                       statementOptions,
                                                       rowIdColumnNames);
		return (preparedStatement);
	}


	/**
	 * initialize is inside the try, so its failures are swallowed, as in
	 * createPoolableCallableStatement's sibling methods that follow this style.
	 */
	@Override
	public PoolablePreparedStatement 
	createPoolablePreparedStatement(PreparedStatementBase statement,
									ParameterValues parameterValues)
	{
		PoolablePreparedStatement poolable = null;
		try { poolable =
			(PoolablePreparedStatement) Class
			.forName(poolablePreparedStatementClassName)
			.newInstance()
			;
		poolable.initialize(statement, parameterValues); }
		catch (Exception exception) {}
		return (poolable);
	}
          
          
     /**
      * failoverMode comes from statement.connection, read inside the try. A null statement or
      * connection is caught and gives null.
      */
     @Override
     public ResultSetBase createResultSet (StatementBase statement,
                                    StatementOptions options,
                                    ResultSetOptions resultSetOptions)
        throws SQLException
    {
         ResultSetBase rs = null;
         try { if (statement.connection.failoverMode == 0)
		      rs =
            (ResultSetBase) Class.forName(resultSetClassName)
			        .newInstance();
         else
   	      rs =
            (ResultSetBase) Class.forName(resultSetFailoverClassName)
			        .newInstance(); }
         catch (Exception exception) {}
         
        if (rs != null)
            rs.initialize(statement, options, resultSetOptions);
        return (rs);
    }


	/**
	 * Loads the metadata class and initializes it within the same try, so any failure leaves null
	 * or an uninitialized instance.
	 */
	@Override
	public ResultSetMetaDataImpl createResultSetMetaData (Object resultSetMetaData,
														  BaseExceptions exceptions)
	{
		ResultSetMetaDataImpl rsmd = null;
		try { rsmd =
			(ResultSetMetaDataImpl) Class.forName(resultSetMetaDataClassName)
			.newInstance();
			rsmd.initialize (resultSetMetaData, exceptions); }
		catch (Exception exception) {}
		return (rsmd);
	}


	/**
	 * The trailing false passed to initialize is fixed for every statement made here. The failover
	 * choice and null handling match createPreparedStatement.
	 */
	@Override
	public StatementBase 
	createStatement(BaseConnection connection,
					int resultSetType,
					int resultSetConcurrency,
					int resultSetHoldability)
		throws SQLException
	{
		StatementBase statement = null;
		try { if (connection.failoverMode == 0)
		        statement =
            (StatementBase) Class.forName(statementClassName).newInstance();
			else
				statement =
            (StatementBase) Class.forName(statementFailoverClassName).newInstance(); }
		catch (Exception exception) {}
        
        if (statement != null)
            statement.initialize (connection, resultSetType,
                                                 resultSetConcurrency,
                                                 resultSetHoldability, false);
		return (statement);
	}
          
          
    /**
     * Loading and initialize share one try, so the caller gets null, an initialized wrapper, or
     * one whose initialize threw.
     */
    @Override
    public com.seltera.jdbcx.greenplumbase.CallableStatementWrapper
     createCallableStatementWrapper (BaseConnectionWrapper wrapper,
                                                CallableStatement statement)
    {
        com.seltera.jdbcx.greenplumbase.CallableStatementWrapper s = null;
        try { s =
            (com.seltera.jdbcx.greenplumbase.CallableStatementWrapper) Class
            .forName (callableStatementWrapperClassName)
             .newInstance();
             s.initialize (wrapper, statement); }
        catch (Exception exception) {}
        return (s);
    }


	/**
	 * Same single-try pattern: an exception from initialize is swallowed and the wrapper object is
	 * still returned.
	 */
	@Override
	public BaseConnectionWrapper
	createConnectionWrapper (BasePooledConnection connection,
                             BaseExceptions exceptions)
	{
		BaseConnectionWrapper wrapper = null;
		try { wrapper =
			(BaseConnectionWrapper) Class.forName(connectionWrapperClassName)
				.newInstance();
				wrapper.initialize (connection, exceptions); }
		catch (Exception exception) {}
		return (wrapper);
	}


	/**
	 * initialize receives the metadata and its connection wrapper inside the try, so nothing from
	 * it reaches the caller.
	 */
	@Override
	public com.seltera.jdbcx.greenplumbase.DatabaseMetaDataWrapper createDatabaseMetaDataWrapper (DatabaseMetaData data,
                                                                            BaseConnectionWrapper wrapper)
	{
		com.seltera.jdbcx.greenplumbase.DatabaseMetaDataWrapper w = null;
		try { w =
			(com.seltera.jdbcx.greenplumbase.DatabaseMetaDataWrapper) Class
			.forName(databaseMetaDataWrapperClassName)
			.newInstance();
			w.initialize (data, wrapper); }
		catch (Exception exception) {}
		return (w);
	}


	/**
	 * The pooled connection is assigned before initialize, so a failed initialize still returns
	 * that instance.
	 */
	@Override
	public  BasePooledConnection
	createPooledConnection (BaseConnection connection)
	{
		BasePooledConnection pooled = null;
		try { pooled =
			(BasePooledConnection) Class.forName(pooledConnectionClassName).newInstance();
		pooled.initialize (connection); }
		catch (Exception exception) {}
		return (pooled);
	}


    /**
     * Follows the single-try pattern of the other wrapper factories, returning null only when
     * loading or creating fails.
     */
    @Override
    public com.seltera.jdbcx.greenplumbase.PreparedStatementWrapper
        createPreparedStatementWrapper (BaseConnectionWrapper wrapper,
                                        PreparedStatement statement)
    {
        com.seltera.jdbcx.greenplumbase.PreparedStatementWrapper s = null;
        try { s =
            (com.seltera.jdbcx.greenplumbase.PreparedStatementWrapper) Class
            .forName(preparedStatementWrapperClassName)
             .newInstance();
             s.initialize (wrapper, statement); }
        catch (Exception exception) {}
        return (s);
    }


    /**
     * Both ResultSetWrapper overloads load the same class and differ only in the initialize
     * overload they call. Here initialize runs after the null check, so its SQLException
     * propagates.
     */
    @Override
    public com.seltera.jdbcx.greenplumbase.ResultSetWrapper
        createResultSetWrapper (com.seltera.jdbcx.greenplumbase.StatementWrapper statement,
                                ResultSet resultSet,
                                BaseConnectionWrapper connectionWrapper)
        throws SQLException
    {
        com.seltera.jdbcx.greenplumbase.ResultSetWrapper rs = null;
        try { rs =
            (com.seltera.jdbcx.greenplumbase.ResultSetWrapper) Class.forName(resultSetWrapperClassName)
			.newInstance()
			; }
        catch (Exception exception) {}
        
        if (rs != null)
            rs.initialize (statement, resultSet, connectionWrapper);
        return (rs);
    }


	/**
	 * initialize gets only the result set and connection wrapper. As in the overload above, its
	 * exceptions reach the caller.
	 */
	@Override
	public com.seltera.jdbcx.greenplumbase.ResultSetWrapper
	createResultSetWrapper (ResultSet resultSet,
                            BaseConnectionWrapper connectionWrapper)
		throws SQLException
	{
		com.seltera.jdbcx.greenplumbase.ResultSetWrapper rs = null;
		try { rs =
			(com.seltera.jdbcx.greenplumbase.ResultSetWrapper) Class.forName(resultSetWrapperClassName)
			.newInstance()
			; }
		catch (Exception exception) {}
        
        if (rs != null)
            rs.initialize (resultSet, connectionWrapper);
		return (rs);
	}


    /**
     * initialize runs inside the try, so any failure gives null or an instance whose initialize
     * failed.
     */
    @Override
    public com.seltera.jdbcx.greenplumbase.StatementWrapper 
         createStatementWrapper (BaseConnectionWrapper connectionWrapper, Statement underlyingStatement)
    {
        com.seltera.jdbcx.greenplumbase.StatementWrapper s = null;
        try { s =
            (com.seltera.jdbcx.greenplumbase.StatementWrapper) Class
                .forName(statementWrapperClassName)
                .newInstance();
                s.initialize (connectionWrapper, underlyingStatement); }
        catch (Exception exception) {}
        return (s);
    }


	/**
	 * Setup goes through init rather than initialize, and it runs after the null check, so any
	 * exception it raises reaches the caller.
	 */
	@Override
	public BaseExceptions createExceptions (String locale)
        throws SQLException
    {
        BaseExceptions ex = null;
        try { ex =
			(BaseExceptions) Class.forName(exceptionsClassName).newInstance(); }
        catch (Exception exception) {}
        if (ex != null)
            ex.init (locale);
		return (ex);
	}

		
	/**
	 * This overload declares no exception. initialize sits inside the try, so a failure there is
	 * swallowed and the possibly uninitialized instance is returned.
	 */
	@Override
	public BaseExceptions createExceptions (BaseMessages messages,
											 boolean lines)
	{
		BaseExceptions ex = null;
		try { ex =
			(BaseExceptions) 
			Class.forName(exceptionsClassName).newInstance();
		ex.initialize(messages, lines); }
	    	catch (Exception exception) {}
		return (ex);
	}
     
}
