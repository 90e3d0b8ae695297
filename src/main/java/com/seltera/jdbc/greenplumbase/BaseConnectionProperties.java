/*
 * Keeps connection properties in a TreeMap ordered case-insensitively, so "User" and "user" are
 * one entry and iteration is alphabetical. Putting a null value removes the entry. The user and
 * password come back as char arrays, empty when unset, and toString lists the name=value pairs
 * with password entries left out.
 */
package com.seltera.jdbc.greenplumbase;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * The connection properties of one connection; names are case-insensitive.
 */
public class BaseConnectionProperties
{
    /**
     * The comparator makes lookups, replacements and removals ignore case. On replacement, the
     * TreeMap keeps the key as first inserted.
     */
    private final TreeMap<String, String> values =
        new TreeMap<String, String> (String.CASE_INSENSITIVE_ORDER);

    public BaseConnectionProperties ()
    {
    }

    public BaseConnectionProperties (Properties props)
    {
        putAll (props);
    }

    public String get (String name)
    {
        if (name == null)
            return (null);
        return (values.get (name));
    }

    public String getProperty (String name)
    {
        return (get (name));
    }

    public void put (String name, String value)
    {
        if (name == null)
            return;
        if (value == null)
            values.remove (name);
        else
            values.put (name, value);
    }

    public void putAll (Properties props)
    {
        if (props == null)
            return;
        // stringPropertyNames also yields names from the Properties' defaults and skips non-string
        // entries.
        for (String name : props.stringPropertyNames ())
            put (name, props.getProperty (name));
    }

    public Set<String> keySet ()
    {
        // This is the map's live key view, in case-insensitive order.
        return (values.keySet ());
    }

    public char[] getUserChars ()
    {
        String user = get ("user");
        return (user == null ? new char[0] : user.toCharArray ());
    }

    public char[] getPassword ()
    {
        String password = get ("password");
        return (password == null ? new char[0] : password.toCharArray ());
    }

    public String toString ()
    {
        StringBuilder sb = new StringBuilder ();
        for (Map.Entry<String, String> e : values.entrySet ())
        {
            // Skips any key ending in "password" in any case, such as "Password" or
            // "keyStorePassword".
            if (e.getKey ().equalsIgnoreCase ("password")
                || e.getKey ().toLowerCase ().endsWith ("password"))
                continue;
            if (sb.length () > 0)
                sb.append (';');
            sb.append (e.getKey ()).append ('=').append (e.getValue ());
        }
        return (sb.toString ());
    }
}
