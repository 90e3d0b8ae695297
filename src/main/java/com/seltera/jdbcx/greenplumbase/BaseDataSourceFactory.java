package com.seltera.jdbcx.greenplumbase;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Rebuilds a data source from the Reference its getReference() made.
 */
public abstract class BaseDataSourceFactory implements ObjectFactory
{
    public BaseDataSourceFactory ()
    {
    }

    /** Loads the subclass's properties from the Reference. */
    protected abstract void implLoadProperties (Reference ref, BaseDataSource ds);

    @Override
    public Object getObjectInstance (Object obj, Name name, Context nameCtx,
                                     Hashtable<?, ?> environment)
        throws Exception
    {
        if (!(obj instanceof Reference))
            return null;
        Reference ref = (Reference) obj;
        BaseDataSource ds = (BaseDataSource) Class.forName (ref.getClassName ())
            .getDeclaredConstructor ().newInstance ();

        RefAddr refAddress = ref.get ("user");
        if (refAddress != null) ds.setUser ((String) refAddress.getContent ());
        refAddress = ref.get ("password");
        if (refAddress != null) ds.setPassword ((String) refAddress.getContent ());
        refAddress = ref.get ("serverName");
        if (refAddress != null) ds.setServerName ((String) refAddress.getContent ());
        refAddress = ref.get ("portNumber");
        if (refAddress != null) ds.setPortNumber (Integer.parseInt ((String) refAddress.getContent ()));
        refAddress = ref.get ("databaseName");
        if (refAddress != null) ds.setDatabaseName ((String) refAddress.getContent ());

        implLoadProperties (ref, ds);
        return ds;
    }
}
