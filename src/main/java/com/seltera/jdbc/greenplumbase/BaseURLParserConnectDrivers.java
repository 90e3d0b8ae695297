/*
 * Recognises and splits driver URLs of the form given in the class comment. acceptsURL matches the
 * prefix that prefixFor builds, ignoring case. parse splits the rest at the first ';' into a host
 * part and a pairs part, reads the host and an optional port from the host part, and hands the
 * pairs and info to parseProperties. It then writes the host and the checked port over those
 * properties as serverName and portNumber, with 5432 as the fallback port. Any malformed host or
 * port ends in the SQLException built by invalid: code 6010 with the whole URL.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

/**
 * Reads URLs of the form
 * jdbc:seltera:<driver>://host[:port][;property=value]...
 * Property names are case-insensitive.
 */
public class BaseURLParserConnectDrivers extends BaseURLParser
{
    static final String URL_START = "jdbc:seltera:";
    static final String DEFAULT_PORT = "5432";

    public BaseURLParserConnectDrivers ()
    {
    }

    static String prefixFor (String driverName)
    {
        return (URL_START + driverName.toLowerCase (Locale.ROOT) + "://");
    }

    public boolean acceptsURL (String url, String driverName)
    {
        if (url == null || driverName == null)
            return (false);
        String prefix = prefixFor (driverName);
        return (url.length () >= prefix.length ()
                && url.regionMatches (true, 0, prefix, 0, prefix.length ()));
    }

    public BaseConnectionProperties parse (String url, Properties info, String driverName,
                                           BaseExceptions exceptions)
        throws SQLException
    {
        if (!acceptsURL (url, driverName))
            return (null);
        String rest = url.substring (prefixFor (driverName).length ());
        int semi = rest.indexOf (';');
        String hostPart = (semi == -1) ? rest : rest.substring (0, semi);
        String pairs = (semi == -1) ? "" : rest.substring (semi + 1);
        if (hostPart.endsWith ("/"))
            hostPart = hostPart.substring (0, hostPart.length () - 1);

        String host;
        String port = null;
        // A bracketed host such as "[::1]:6000" keeps its colons: host "::1", port "6000". Any
        // text after ']' other than ":port" is rejected.
        if (hostPart.startsWith ("["))
        {
            int close = hostPart.indexOf (']');
            if (close == -1)
                throw invalid (url, exceptions);
            host = hostPart.substring (1, close);
            String after = hostPart.substring (close + 1);
            if (after.startsWith (":"))
                port = after.substring (1);
            else if (after.length () > 0)
                throw invalid (url, exceptions);
        }
        else
        {
            // The last colon separates the port; "db1:" yields an empty port, which parseInt then
            // rejects.
            int colon = hostPart.lastIndexOf (':');
            host = (colon == -1) ? hostPart : hostPart.substring (0, colon);
            if (colon != -1)
                port = hostPart.substring (colon + 1);
        }
        if (port != null)
        {
            try
            {
                // Parsing and reprinting normalises the port, so " 06000" becomes "6000"; 0 and
                // 65536 are rejected.
                int p = Integer.parseInt (port.trim ());
                if (p <= 0 || p > 65535)
                    throw invalid (url, exceptions);
                port = String.valueOf (p);
            }
            catch (NumberFormatException e)
            {
                throw invalid (url, exceptions);
            }
        }

        BaseConnectionProperties props = parseProperties (pairs, info);
        if (host.length () > 0)
            props.put ("serverName", host);
        if (port != null)
            props.put ("portNumber", port);
        // A port from the URL host part replaces one from the pairs or info; 5432 applies only
        // when none of them gave one.
        if (props.get ("portNumber") == null)
            props.put ("portNumber", DEFAULT_PORT);
        return (props);
    }

    private static SQLException invalid (String url, BaseExceptions exceptions)
    {
        if (exceptions == null)
            exceptions = new BaseExceptions ((String) null);
        return (exceptions.createException (6010, new String[] { url }));
    }

    /**
     * Returns the properties of info overlaid with the "name=value;..." pairs
     * (a pair's value runs to the next ';'; empty pairs are skipped).
     */
    public static BaseConnectionProperties parseProperties (String pairs, Properties info)
    {
        BaseConnectionProperties props = new BaseConnectionProperties (info);
        if (pairs == null)
            return (props);
        int start = 0;
        // Looping while start <= length also handles the last segment. In "a=1;;=x;b=2" the empty
        // pair and the nameless pair are skipped; names are trimmed but values are not.
        while (start <= pairs.length ())
        {
            int end = pairs.indexOf (';', start);
            if (end == -1)
                end = pairs.length ();
            String pair = pairs.substring (start, end);
            int eq = pair.indexOf ('=');
            if (eq > 0)
            {
                String name = pair.substring (0, eq).trim ();
                if (name.length () > 0)
                    props.put (name, pair.substring (eq + 1));
            }
            start = end + 1;
        }
        return (props);
    }
}
