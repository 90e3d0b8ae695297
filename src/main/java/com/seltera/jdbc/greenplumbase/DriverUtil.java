/*
 * Fixes, once at class load, which BaseClassCreator all driver objects are built through. It turns
 * a driver name into a connection or URL parser by loading classes whose names follow a fixed
 * package pattern. Class loading runs the static initializer before createConnection can read
 * classCreator, but the field is public and can be replaced afterwards.
 */
package com.seltera.jdbc.greenplumbase;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Creates connections and URL parsers for the driver, and holds the
 * class creator chosen by the DDTEK.includeFinalizers system property.
 */

public class DriverUtil
{
    /* class data                                                           */
    /* ------------------------------------------------------------------   */
    
    private static String footprint = "$Revision: #4 $";

    public static BaseClassCreator classCreator = null;

    
    /*====================================================================*/
    
    
    /* class initializer                                                    */
    /* ------------------------------------------------------------------   */
    
    static {
        // Only a case-insensitive "false" turns finalizers off. An unset property, an unreadable
        // one, or any other value keeps FinalizerClassCreator.
        String include = getSystemProperty ("DDTEK.includeFinalizers");
        boolean useFinalizers = true;
        if ((include != null) && (include.equalsIgnoreCase ("FALSE")))
            useFinalizers = false;
        if (useFinalizers)
            classCreator = new FinalizerClassCreator();
        else
            classCreator = new DefaultClassCreator();
    }
    

    /* methods                                                              */
    /* ------------------------------------------------------------------   */
    

    private static String getSystemProperty (final String propertyName)
    {
        try
        {
            // Reads the property inside a privileged block. Any Throwable, such as a
            // SecurityException, yields null, which the initializer treats like an unset property.
            return (String)AccessController.doPrivileged (
            new PrivilegedAction()
            {
                public Object run()
                {
                    return ( System.getProperty (propertyName));
                }
            });
        }
        catch (Throwable exception)
        {
            return (null);
        }
    }

        
    protected static String getDriverName (BaseDriver driver)
    {
        return (extractClassPrefix (driver.toString(), "Driver"));
    }
        
    
        
    protected static BaseConnection connectionForDriver (BaseDriver driver)
    {
        return (createConnection (getDriverName (driver)));
    }
        
    
        
    public static BaseConnection createConnection (String driverName)
    {
        // If createConnectionImpl fails, implConnection stays null, and ClobReader.ensureOpen
        // treats such a connection as unusable.
        BaseConnection connection = classCreator.createConnection();
        connection.implConnection =
            createConnectionImpl (driverName);
        connection.driverName =
            driverName;
            
        return (connection);
	}

    
    
    public static ConnectionCore createConnectionImpl (String driverName)
	{
		ConnectionCore connectionImpl = null;
		// Builds com.seltera.jdbc.<lowercased name>.<name>ImplConnection, so "Foo" loads
		// com.seltera.jdbc.foo.FooImplConnection. Every exception, including a null name or a
		// class that is not a ConnectionCore, gives null.
		try { connectionImpl =
			(ConnectionCore) Class.forName("com.seltera.jdbc."
        									   + driverName.toLowerCase()
        									   + "."
        									   + driverName
        									   + "ImplConnection")
        			  .newInstance(); }
		catch (Exception exception) {}
		return (connectionImpl);
    }


    public static BaseURLParser createUrlParser (String jdbcEngineName)
    {
        BaseURLParser urlParser = null;
        // A missing class falls back to BaseURLParserConnectDrivers. A class that cannot be
        // instantiated or accessed gives null, and unchecked exceptions such as ClassCastException
        // propagate.
        try { urlParser =
                  (BaseURLParser) Class
                  .forName ("com.seltera.jdbc."
                             + jdbcEngineName.toLowerCase()
                             + "."
                             + jdbcEngineName
                             + "URLParser")
                  .newInstance(); }
        catch (ClassNotFoundException exception) {
            urlParser = new BaseURLParserConnectDrivers();
        }
        catch (InstantiationException exception) {}
        catch (IllegalAccessException exception) {}
        return (urlParser);
    }


    /**
     * Returns the part of name after its last '.' and before the first
     * following occurrence of postfix.
     */
    public static String
    extractClassPrefix (String name,
                        String postfix)
    {
        // Walks from dot to dot until none is left. For "a.b.FooDriver@1f" dotPos ends at 3, the
        // result starts at 4, and "Foo" is returned. With no '.' the result starts at index 1, and
        // a missing postfix makes substring throw.
        int dotIndex = 0;
        int dotPos   = 0;
        do {
            dotPos = dotIndex;
            dotIndex = name.indexOf (".", dotPos + 1);
        } while (dotIndex != -1);
        dotPos++;
        return (name.substring (dotPos, name.indexOf (postfix, dotPos)));
    }

    public static boolean hasSunSql()
    {
    	 return("com.seltera".indexOf("sun.sql") != -1);
    }
     
    public static boolean lacksSunSql()
    {
    	 return("com.seltera".indexOf("sun.sql") == -1);
    }
    
     /*======================================================================*/
}
