/*
 * Formats XA values such as Xids, flag sets and prepare results into readable text and writes log
 * lines to a PrintWriter. toXAException also turns any failure into an XAException and logs it.
 */
package com.seltera.jdbcspygreenplum;

import java.io.PrintWriter;
import java.util.HexFormat;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Writes the spy log of an XAResource (see SpyXAResource) to a PrintWriter.
 */
public class SpyLoggerForDataSource
{
    private PrintWriter writer;

    public SpyLoggerForDataSource (PrintWriter writer)
    {
        this.writer = writer;
    }

    public void println (String text)
    {
        // Flushed after each line so the log is complete up to the last call.
        writer.println (text);
        writer.flush ();
    }

    public String xidToString (Xid xid)
    {
        if (xid == null)
            return "null";
        // Both ids print as lowercase hex from HexFormat; for example, a gtrid of bytes 1 and 255
        // prints as 01ff.
        return "Xid[formatId=" + xid.getFormatId ()
            + ", gtrid=" + HexFormat.of ().formatHex (xid.getGlobalTransactionId ())
            + ", bqual=" + HexFormat.of ().formatHex (xid.getBranchQualifier ()) + "]";
    }

    public String xaFlagsToString (int flags)
    {
        if (flags == XAResource.TMNOFLAGS)
            return "TMNOFLAGS";
        // Each known flag found in flags is named in this array order and removed from rest; for
        // example, TMJOIN plus bit 0x1 gives TMJOIN|0x1.
        int[] values = { XAResource.TMJOIN, XAResource.TMENDRSCAN, XAResource.TMSTARTRSCAN,
                         XAResource.TMSUSPEND, XAResource.TMSUCCESS, XAResource.TMRESUME,
                         XAResource.TMFAIL, XAResource.TMONEPHASE };
        String[] names = { "TMJOIN", "TMENDRSCAN", "TMSTARTRSCAN", "TMSUSPEND", "TMSUCCESS",
                           "TMRESUME", "TMFAIL", "TMONEPHASE" };
        StringBuilder result = new StringBuilder ();
        int rest = flags;
        for (int i = 0; i < values.length; i++)
        {
            if ((flags & values[i]) != 0)
            {
                if (result.length () > 0)
                    result.append ('|');
                result.append (names[i]);
                rest &= ~values[i];
            }
        }
        // Bits not covered by any known flag are kept and printed once, in hex, after the names.
        if (rest != 0)
        {
            if (result.length () > 0)
                result.append ('|');
            result.append ("0x").append (Integer.toHexString (rest));
        }
        return result.toString ();
    }

    public String prepareResultToString (int result)
    {
        if (result == XAResource.XA_OK)
            return "XA_OK";
        if (result == XAResource.XA_RDONLY)
            return "XA_RDONLY";
        // Any other prepare result prints as its decimal number.
        return Integer.toString (result);
    }

    /**
     * Logs a failure and returns it as an XAException: the same object when
     * it already is one, else a new XAException(XAER_RMERR) caused by it.
     */
    public XAException toXAException (Throwable t)
    {
        XAException xaException;
        if (t instanceof XAException)
            xaException = (XAException) t;
        else
        {
            xaException = new XAException (XAException.XAER_RMERR);
            xaException.initCause (t);
        }
        // The log line shows the original throwable and the code of the returned exception, which
        // is XAER_RMERR's value for wrapped failures.
        println ("FAILED: " + t + " (XAException errorCode=" + xaException.errorCode + ")");
        return xaException;
    }
}
