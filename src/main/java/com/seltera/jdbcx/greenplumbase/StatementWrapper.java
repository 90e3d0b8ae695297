/*
 * Forwards the Statement calls it overrides to a physical statement held in a field, so code
 * working through a pooled connection's handle does not reach the physical object directly. Apart
 * from getConnection, each overridden Statement method calls the physical statement inside a try
 * block and turns any SQLException into whatever err returns. The methods that yield result sets
 * pass them through wrapResultSet, which asks the shared class creator for a wrapper bound to this
 * object and the handle. The no-argument constructor leaves both references unset, so initialize
 * must run before any other call.
 */
package com.seltera.jdbcx.greenplumbase;

import com.seltera.jdbc.greenplumbase.DriverUtil;

import java.sql.*;

/**
 * A statement reached through a pooled connection's handle: delegates to the
 * physical statement, answers getConnection() with the handle and wraps the
 * result sets it returns.
 */
public class StatementWrapper extends HandleWrapper implements Statement
{
    /**
     * The physical statement; every forwarding method dereferences it, so it must be set by
     * initialize first.
     */
    protected Statement statement;

    /**
     * Leaves the instance uninitialized; whoever creates it this way has to call initialize before
     * use.
     */
    public StatementWrapper ()
    {
    }

    /**
     * Same as the no-argument constructor followed by initialize.
     */
    public StatementWrapper (BaseConnectionWrapper connectionWrapper, Statement statement)
    {
        initialize (connectionWrapper, statement);
    }

    /**
     * Overwrites both references; a statement held before is not closed or otherwise touched here.
     */
    public void initialize (BaseConnectionWrapper connectionWrapper, Statement statement)
    {
        // connectionWrapper is the inherited handle field that both getConnection and
        // wrapResultSet read.
        this.connectionWrapper = connectionWrapper;
        this.statement = statement;
    }

    /**
     * A null from the physical statement stays null, so callers still see JDBC's "no result set"
     * answer, for example getResultSet after an update or after the last result.
     */
    protected ResultSet wrapResultSet (ResultSet resultSet) throws SQLException
    {
        // The wrapper is built with this object rather than the physical statement, along with the
        // handle.
        return resultSet == null ? null : DriverUtil.classCreator.createResultSetWrapper (this, resultSet, connectionWrapper);
    }

    /**
     * Exposes the physical statement, typed as a JDBC Wrapper, to code in the same package.
     */
    Wrapper wrapped () { return (statement); }

    @Override
    public Connection getConnection () throws SQLException
    {
        // Returns the handle instead of calling statement.getConnection, so callers reach the
        // pooled handle rather than the physical connection beneath it.
        return connectionWrapper;
    }

    /**
     * Arguments go to the physical statement unchanged; on failure, the exception thrown is the
     * one err returns for the caught SQLException.
     */
    @Override public void addBatch(String a) throws SQLException { try { statement.addBatch(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void cancel() throws SQLException { try { statement.cancel(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void clearBatch() throws SQLException { try { statement.clearBatch(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void clearWarnings() throws SQLException { try { statement.clearWarnings(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Closes only the physical statement; the handle it belongs to is not touched here.
     */
    @Override public void close() throws SQLException { try { statement.close(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void closeOnCompletion() throws SQLException { try { statement.closeOnCompletion(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Only a flag comes back here; any result set the statement produced is wrapped when the
     * caller fetches it through getResultSet.
     */
    @Override public boolean execute(String a) throws SQLException { try { return statement.execute(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean execute(String a, int[] b) throws SQLException { try { return statement.execute(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean execute(String a, String[] b) throws SQLException { try { return statement.execute(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean execute(String a, int b) throws SQLException { try { return statement.execute(a, b); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The update-count array comes straight from the physical statement.
     */
    @Override public int[] executeBatch() throws SQLException { try { return statement.executeBatch(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * The query's result set is wrapped before it is returned.
     */
    @Override public ResultSet executeQuery(String a) throws SQLException { try { return wrapResultSet(statement.executeQuery(a)); } catch (SQLException ex) { throw err(ex); } }
    @Override public int executeUpdate(String a) throws SQLException { try { return statement.executeUpdate(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public int executeUpdate(String a, int[] b) throws SQLException { try { return statement.executeUpdate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public int executeUpdate(String a, String[] b) throws SQLException { try { return statement.executeUpdate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public int executeUpdate(String a, int b) throws SQLException { try { return statement.executeUpdate(a, b); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getFetchDirection() throws SQLException { try { return statement.getFetchDirection(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getFetchSize() throws SQLException { try { return statement.getFetchSize(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Generated keys are wrapped as well, with null passed through.
     */
    @Override public ResultSet getGeneratedKeys() throws SQLException { try { return wrapResultSet(statement.getGeneratedKeys()); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxFieldSize() throws SQLException { try { return statement.getMaxFieldSize(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getMaxRows() throws SQLException { try { return statement.getMaxRows(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * This only advances the physical statement; the next result set must then be fetched through
     * getResultSet to be wrapped.
     */
    @Override public boolean getMoreResults() throws SQLException { try { return statement.getMoreResults(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean getMoreResults(int a) throws SQLException { try { return statement.getMoreResults(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getQueryTimeout() throws SQLException { try { return statement.getQueryTimeout(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Each call asks the class creator again for a wrapper around whatever the physical statement
     * returns.
     */
    @Override public ResultSet getResultSet() throws SQLException { try { return wrapResultSet(statement.getResultSet()); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getResultSetConcurrency() throws SQLException { try { return statement.getResultSetConcurrency(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getResultSetHoldability() throws SQLException { try { return statement.getResultSetHoldability(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getResultSetType() throws SQLException { try { return statement.getResultSetType(); } catch (SQLException ex) { throw err(ex); } }
    @Override public int getUpdateCount() throws SQLException { try { return statement.getUpdateCount(); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Warnings are returned from the physical statement as they are, without wrapping.
     */
    @Override public SQLWarning getWarnings() throws SQLException { try { return statement.getWarnings(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean isCloseOnCompletion() throws SQLException { try { return statement.isCloseOnCompletion(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean isClosed() throws SQLException { try { return statement.isClosed(); } catch (SQLException ex) { throw err(ex); } }
    @Override public boolean isPoolable() throws SQLException { try { return statement.isPoolable(); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setCursorName(String a) throws SQLException { try { statement.setCursorName(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setEscapeProcessing(boolean a) throws SQLException { try { statement.setEscapeProcessing(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setFetchDirection(int a) throws SQLException { try { statement.setFetchDirection(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setFetchSize(int a) throws SQLException { try { statement.setFetchSize(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setMaxFieldSize(int a) throws SQLException { try { statement.setMaxFieldSize(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setMaxRows(int a) throws SQLException { try { statement.setMaxRows(a); } catch (SQLException ex) { throw err(ex); } }
    @Override public void setPoolable(boolean a) throws SQLException { try { statement.setPoolable(a); } catch (SQLException ex) { throw err(ex); } }
    /**
     * Takes a timeout in seconds, as JDBC defines, and passes it on unchanged.
     */
    @Override public void setQueryTimeout(int a) throws SQLException { try { statement.setQueryTimeout(a); } catch (SQLException ex) { throw err(ex); } }
}
