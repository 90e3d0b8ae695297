package com.seltera.jdbc.greenplumbase;

import com.seltera.jdbc.extensions.DDBulkLoad;

/**
 * The bulk load object of a connection.
 */
public class BaseBulkLoad implements DDBulkLoad
{
    public BaseConnection connection;

    public BaseBulkLoad (BaseConnection connection)
    {
        this.connection = connection;
    }
}
