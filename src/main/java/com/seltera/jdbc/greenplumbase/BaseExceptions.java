/*
 * Builds SQLExceptions and SQLWarnings from catalog codes. The text comes from BaseMessages with
 * the arguments filled in, and the SQL state comes from the caller or else from the catalog. Every
 * createException overload ends in the five-argument form, with the vendor code defaulting to the
 * message code. If neither init, initialize nor a constructor set a catalog, getMessages creates
 * one for the root locale. wrapException turns any non-SQL throwable into code 6001, passes its
 * message as the argument and keeps it as the cause.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;

/**
 * Makes the driver's SQLExceptions and SQLWarnings from a code of the
 * message catalog. Server errors come as code 6001 with the server's text
 * as argument and the server's SQL state.
 */
public class BaseExceptions
{
    public BaseMessages messages;
    boolean lines;

    public BaseExceptions ()
    {
    }

    public BaseExceptions (String locale)
    {
        init (locale);
    }

    public BaseExceptions (BaseMessages messages, boolean lines)
    {
        initialize (messages, lines);
    }

    public void init (String locale)
    {
        messages = new BaseMessages (locale);
    }

    public void initialize (BaseMessages messages, boolean lines)
    {
        this.messages = messages;
        this.lines = lines;
    }

    public BaseMessages getMessages ()
    {
        // Fallback when no catalog was supplied: a BaseMessages with no locale reads the root
        // bundle.
        if (messages == null)
            messages = new BaseMessages ();
        return (messages);
    }

    public String getMessageText (int code)
    {
        return (getMessages ().getMessage (code, null));
    }

    public String getSqlState (int code)
    {
        return (getMessages ().getSqlState (code));
    }

    public SQLException createException (int code)
    {
        return (createException (code, null, null, code, null));
    }

    public SQLException createException (int code, String sqlState)
    {
        return (createException (code, null, sqlState, code, null));
    }

    public SQLException createException (int code, String[] args)
    {
        return (createException (code, args, null, code, null));
    }

    public SQLException createException (int code, String[] args, String sqlState)
    {
        return (createException (code, args, sqlState, code, null));
    }

    public SQLException createException (int code, String[] args, String sqlState, int vendorCode)
    {
        return (createException (code, args, sqlState, vendorCode, null));
    }

    public SQLException createException (int code, String[] args, String sqlState, int vendorCode,
                                         Throwable cause)
    {
        String text = getMessages ().getMessage (code, args);
        // A null or empty state from the caller falls back to the catalog's state, which is HY000
        // when the catalog has none.
        if (sqlState == null || sqlState.length () == 0)
            sqlState = getSqlState (code);
        SQLException e;
        // SQL state class 0A means "feature not supported", so a state such as 0A000 gives the
        // SQLFeatureNotSupportedException subtype that callers can catch.
        if (sqlState.startsWith ("0A"))
            e = new SQLFeatureNotSupportedException (text, sqlState, vendorCode);
        else
            e = new SQLException (text, sqlState, vendorCode);
        // The constructors used above take no cause, so the cause is attached afterwards; the
        // exception is new, so no cause is set yet.
        if (cause != null)
            e.initCause (cause);
        return (e);
    }

    /** Returns t itself when it is an SQLException, else wraps it as 6001. */
    public SQLException wrapException (Throwable t)
    {
        if (t instanceof SQLException)
            return ((SQLException) t);
        String text = t.getMessage ();
        // Some throwables have no message, for example a bare NullPointerException; toString still
        // gives at least the class name.
        if (text == null)
            text = t.toString ();
        // The original throwable stays reachable as the cause of the 6001 exception.
        return (createException (6001, new String[] { text }, null, 6001, t));
    }

    public SQLWarning createWarning (int code, String[] args)
    {
        String state = getSqlState (code);
        // Server text turned into a warning gets the general warning state 01000 instead of the
        // catalog state for 6001.
        if (code == 6001)
            state = "01000";
        return (new SQLWarning (getMessages ().getMessage (code, args), state, code));
    }
}
