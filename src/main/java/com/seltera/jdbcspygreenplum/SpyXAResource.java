package com.seltera.jdbcspygreenplum;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class SpyXAResource implements XAResource {

    private static String footprint = "$Revision: #1 $";

    public SpyXAResource(XAResource resource, SpyLoggerForDataSource spyLogger)
    {
        // wrap resource
        this.wrappedResource = resource;

        // save spy logger
        this.spyLogger = spyLogger;

        // give ourselves an id
        synchronized (SpyXAResource.class) { this.id = ++lastId; }
    }

    public final String toString()
    {
        return "XAResource[" + id + ']';
    }

    public void commit(Xid xid, boolean onePhase) throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".commit(Xid xid, boolean onePhase)");
        this.spyLogger.println("xid = " + this.spyLogger.xidToString(xid));
        this.spyLogger.println("onePhase = " + onePhase);

        // do operation
        try
        {
            this.wrappedResource.commit(xid, onePhase);
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        this.spyLogger.println("OK");
        return;
    } // end commit()

    public void end(Xid xid, int flags) throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".end(Xid xid, int flags)");
        this.spyLogger.println("xid = " + this.spyLogger.xidToString(xid));
        this.spyLogger.println("flags = " + this.spyLogger.xaFlagsToString(flags));

        // do operation
        try
        {
            this.wrappedResource.end(xid, flags);
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        this.spyLogger.println("OK");
        return;
    } // end end()

    public void forget(Xid xid) throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".forget(Xid xid)");
        this.spyLogger.println("xid = " + this.spyLogger.xidToString(xid));

        // do operation
        try
        {
            this.wrappedResource.forget(xid);
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        this.spyLogger.println("OK");
        return;
    } // end forget()

    public int getTransactionTimeout() throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".getTransactionTimeout()");

        // do operation
        int result;
        try
        {
            result = this.wrappedResource.getTransactionTimeout();
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        this.spyLogger.println("OK (" + result + ')');

        // return value
        return result;
    } // end getTransactionTimeout()

    public int prepare(Xid xid) throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".prepare(Xid xid)");
        this.spyLogger.println("xid = " + this.spyLogger.xidToString(xid));

        // do operation
        int result;
        try
        {
            result = this.wrappedResource.prepare(xid);
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        this.spyLogger.println("OK (" + this.spyLogger.prepareResultToString(result) + ')');

        // return value
        return result;
    } // end prepare()

    public Xid[] recover(int flag) throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".recover(int flag)");
        this.spyLogger.println("flag = " + this.spyLogger.xaFlagsToString(flag));

        // do operation
        Xid[] result;
        try
        {
            result = this.wrappedResource.recover(flag);
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        if(result == null)
        {
            this.spyLogger.println("OK (null)");
        }
        else
        {
            for(int t = 0; t < result.length; ++t)
            {
                this.spyLogger.println("==> " + this.spyLogger.xidToString(result[t]));
            } // end for
            this.spyLogger.println("OK (Xid[" + result.length + "])");
        } // end if

        // return value
        return result;
    } // end recover()

    public void rollback(Xid xid) throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".rollback(Xid xid)");
        this.spyLogger.println("xid = " + this.spyLogger.xidToString(xid));

        // do operation
        try
        {
            this.wrappedResource.rollback(xid);
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        this.spyLogger.println("OK");
        return;
    } // end rollback()

    public boolean setTransactionTimeout(int seconds) throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".setTransactionTimeout(int seconds)");
        this.spyLogger.println("seconds = " + seconds);

        // do operation
        boolean result;
        try
        {
            result = this.wrappedResource.setTransactionTimeout(seconds);
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        this.spyLogger.println("OK (" + result + ')');

        // return value
        return result;
    } // end setTransactionTimeout()

    public void start(Xid xid, int flags) throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".start(Xid xid, int flags)");
        this.spyLogger.println("xid = " + this.spyLogger.xidToString(xid));
        this.spyLogger.println("flags = " + this.spyLogger.xaFlagsToString(flags));

        // do operation
        try
        {
            this.wrappedResource.start(xid, flags);
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        this.spyLogger.println("OK");
        return;
    } // end start()

    public boolean isSameRM(XAResource xares) throws XAException
    {
        // log
        this.spyLogger.println("\n" + this + ".isSameRM(XAResource xares)");
        this.spyLogger.println("xares = " + xares);

        // do operation
        boolean result;
        try
        {
            // unwrap so we can call real method on underlying resource
            if(xares instanceof SpyXAResource)
            {
                xares = ((SpyXAResource) xares).wrappedResource;
            } // end if

            // do operation
            result = this.wrappedResource.isSameRM(xares);
        }
        catch(Throwable ble)
        {
            // log
            throw this.spyLogger.toXAException(ble);
        } // end catch

        // log unexceptional execution
        this.spyLogger.println("OK (" + result + ')');

        // return value
        return result;
    } // end isSameRM()

    private XAResource wrappedResource;

    private SpyLoggerForDataSource spyLogger;

    private int id;

    private static int lastId = 0; // increment every time a resource is created

} // end class SpyXAResource
