/*
 * Implements java.sql.Driver by handing URL checks and parsing to a URL parser, and connection
 * creation to DriverUtil, both chosen by a driver name worked out on first use. connect first
 * checks the URL with acceptsURL. It then parses the URL and Properties into connection
 * properties, gets a connection object, records the URL on it and opens it. getPropertyInfo builds
 * the property list from the implementation core, then fills in values from the parsed URL or from
 * the raw Properties.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The java.sql.Driver of a driver: the name of the subclass ("XxxDriver")
 * selects the implementation classes through DriverUtil.
 */
public abstract class BaseDriver implements Driver
{
    private String driverName;
    private BaseURLParser urlParser;

    protected BaseDriver ()
    {
    }

    protected String getDriverName ()
    {
        // The name is resolved on first use and cached, so later calls skip DriverUtil.
        if (driverName == null)
            driverName = DriverUtil.getDriverName (this);
        return (driverName);
    }

    private BaseURLParser getUrlParser ()
    {
        if (urlParser == null)
            urlParser = DriverUtil.createUrlParser (getDriverName ());
        return (urlParser);
    }

    public Connection connect (String url, Properties info) throws SQLException
    {
        // Returning null for a URL this driver does not accept is what the Driver contract asks
        // for, so DriverManager can try other drivers.
        if (!acceptsURL (url))
            return (null);
        BaseConnectionProperties props = getUrlParser ().parse (url, info, getDriverName (), null);
        // A null parse result also gives null rather than an exception.
        if (props == null)
            return (null);
        BaseConnection connection = DriverUtil.connectionForDriver (this);
        // The URL is stored on the connection before open(props) runs.
        connection.url = url;
        connection.open (props);
        return (connection);
    }

    public boolean acceptsURL (String url) throws SQLException
    {
        return (getUrlParser ().acceptsURL (url, getDriverName ()));
    }

    public DriverPropertyInfo[] getPropertyInfo (String url, Properties info)
        throws SQLException
    {
        BaseDriverPropertyInfos infos = new BaseDriverPropertyInfos ();
        ConnectionCore impl = DriverUtil.createConnectionImpl (getDriverName ());
        if (impl != null)
            impl.getImplPropertyInfo (infos);
        BaseConnectionProperties props = null;
        // For an unaccepted URL, values come from info alone; if info is also null, props stays
        // null and setValues leaves every default in place.
        if (acceptsURL (url))
            props = getUrlParser ().parse (url, info, getDriverName (), null);
        else if (info != null)
            props = new BaseConnectionProperties (info);
        infos.setValues (props);
        return (infos.toArray ());
    }

    public boolean jdbcCompliant ()
    {
        // The driver reports itself as not JDBC compliant.
        return (false);
    }

    public Logger getParentLogger () throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException ("getParentLogger");
    }
}
