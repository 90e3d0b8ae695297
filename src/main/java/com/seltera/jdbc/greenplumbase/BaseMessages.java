package com.seltera.jdbc.greenplumbase;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The driver's message catalog: for each code a text (with {0}... arguments)
 * and an SQL state, read from messages.properties beside this class.
 */
public class BaseMessages
{
    private static final String BUNDLE_NAME = "com.seltera.jdbc.greenplumbase.messages";

    private ResourceBundle bundle;

    public BaseMessages ()
    {
        this (null);
    }

    public BaseMessages (String locale)
    {
        try
        {
            if (locale == null || locale.length () == 0)
                bundle = ResourceBundle.getBundle (BUNDLE_NAME, Locale.ROOT);
            else
                bundle = ResourceBundle.getBundle (BUNDLE_NAME, Locale.forLanguageTag (locale.replace ('_', '-')));
        }
        catch (MissingResourceException e)
        {
            bundle = null;
        }
    }

    public BaseMessages getBundle ()
    {
        return (this);
    }

    private String lookup (String key)
    {
        if (bundle == null)
            return (null);
        try
        {
            return (bundle.getString (key));
        }
        catch (MissingResourceException e)
        {
            return (null);
        }
    }

    /**
     * Returns the text of code with arg filled in; arg is null, a String[]
     * (or Object[]) of arguments, or one argument.
     */
    public String getMessage (int code, Object arg)
    {
        String text = lookup (String.valueOf (code));
        if (text == null)
            text = "Error " + code + (arg == null ? "" : ": {0}");
        Object[] args;
        if (arg == null)
            args = new Object[0];
        else if (arg instanceof Object[])
            args = (Object[]) arg;
        else
            args = new Object[] { arg };
        if (args.length == 0 && text.indexOf ('{') < 0)
            return (text);
        Object[] filled = new Object[Math.max (args.length, 4)];
        for (int i = 0; i < filled.length; i++)
            filled[i] = (i < args.length && args[i] != null) ? args[i] : "";
        try
        {
            return (new MessageFormat (text.replace ("'", "''")).format (filled));
        }
        catch (IllegalArgumentException e)
        {
            return (text);
        }
    }

    /** Returns the SQL state of code, HY000 when the catalog has none. */
    public String getSqlState (int code)
    {
        String state = lookup (code + ".state");
        return (state == null ? "HY000" : state);
    }
}
