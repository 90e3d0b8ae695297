/*
 * Checks that SpyXAResource passes each XAResource call to the wrapped resource, logs the method
 * signature, each argument and the result, and passes failures back to the caller. The recording
 * Resource appends each call's name and can be set up to throw either an XAException or a runtime
 * exception. The spy writes through SpyLoggerForDataSource into a StringWriter, and each test
 * reads that text back. JUnit Jupiter creates a new instance for each test method by default, so
 * every test starts with a fresh log, resource and spy.
 */
package com.seltera.jdbcspygreenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.Test;

class SpyXAResourceTest {
    /** The caller's resource: records calls, fails when told to. */
    static class Resource implements XAResource {
        final StringBuilder calls = new StringBuilder();
        RuntimeException runtimeFailure;
        XAException xaFailure;
        int timeout = 30;

        /**
         * The name is recorded before any failure is thrown, so the call list shows the attempt
         * even when it fails; a set XAException is thrown ahead of a runtime failure.
         */
        void call(String name) throws XAException {
            calls.append(name).append(' ');
            if (xaFailure != null)
                throw xaFailure;
            if (runtimeFailure != null)
                throw runtimeFailure;
        }

        public void start(Xid x, int f) throws XAException { call("start"); }
        public void end(Xid x, int f) throws XAException { call("end"); }
        /**
         * XA_RDONLY is returned so the test can check that the spy passes the value through and
         * logs its constant name.
         */
        public int prepare(Xid x) throws XAException { call("prepare"); return XA_RDONLY; }
        public void commit(Xid x, boolean one) throws XAException { call("commit"); }
        public void rollback(Xid x) throws XAException { call("rollback"); }
        public void forget(Xid x) throws XAException { call("forget"); }
        public Xid[] recover(int f) throws XAException { call("recover"); return new Xid[] {XID}; }
        /**
         * The comparison is by identity, so the test's expectation of true needs the spy to hand
         * over the wrapped resource rather than the second spy.
         */
        public boolean isSameRM(XAResource r) throws XAException { call("isSameRM"); return r == this; }
        public int getTransactionTimeout() throws XAException { call("getTimeout"); return timeout; }
        /**
         * The stored value is what getTransactionTimeout later returns, so reading back 60 shows
         * that both calls reach the same resource.
         */
        public boolean setTransactionTimeout(int s) throws XAException { call("setTimeout"); timeout = s; return true; }
    }

    /**
     * The log is expected to show these ids in hex, with gtrid bytes 1 and 0xab as "01ab" and
     * bqual 2 as "02".
     */
    static final Xid XID = new Xid() {
        public int getFormatId() { return 7; }
        public byte[] getGlobalTransactionId() { return new byte[] {1, (byte) 0xab}; }
        public byte[] getBranchQualifier() { return new byte[] {2}; }
    };

    final StringWriter log = new StringWriter();
    final Resource resource = new Resource();
    /**
     * The spy under test and the second spy built in the first test write to this same log.
     */
    final SpyXAResource spy = new SpyXAResource(resource, new SpyLoggerForDataSource(new PrintWriter(log)));

    @Test
    void logsEachCallWithArgumentsAndResult() throws Exception {
        spy.start(XID, XAResource.TMNOFLAGS);
        // Both flags are ORed together, and the log is expected to name each one, joined by '|'.
        spy.end(XID, XAResource.TMSUCCESS | XAResource.TMONEPHASE);
        assertEquals(XAResource.XA_RDONLY, spy.prepare(XID));
        spy.commit(XID, true);
        spy.rollback(XID);
        spy.forget(XID);
        assertSame(XID, spy.recover(XAResource.TMSTARTRSCAN)[0]);
        assertTrue(spy.isSameRM(new SpyXAResource(resource, new SpyLoggerForDataSource(new PrintWriter(log)))));
        assertTrue(spy.setTransactionTimeout(60));
        assertEquals(60, spy.getTransactionTimeout());
        // The recorded order also shows that setTransactionTimeout reached the resource before
        // getTransactionTimeout.
        assertEquals("start end prepare commit rollback forget recover isSameRM setTimeout getTimeout ",
                resource.calls.toString());

        String text = log.toString();
        String xid = "xid = Xid[formatId=7, gtrid=01ab, bqual=02]";
        // Each fragment is checked only with contains, so their relative order is not checked, and
        // only the first fragment carries the spy's toString prefix; line separators are turned
        // into "\n" first so the check works on any platform.
        for (String expected : new String[] {
                spy + ".start(Xid xid, int flags)\n" + xid + "\nflags = TMNOFLAGS\nOK\n",
                "flags = TMSUCCESS|TMONEPHASE\nOK\n",
                ".prepare(Xid xid)\n" + xid + "\nOK (XA_RDONLY)\n",
                ".commit(Xid xid, boolean onePhase)\n" + xid + "\nonePhase = true\nOK\n",
                ".rollback(Xid xid)\n" + xid + "\nOK\n",
                ".forget(Xid xid)\n" + xid + "\nOK\n",
                ".recover(int flag)\nflag = TMSTARTRSCAN\n==> Xid[formatId=7, gtrid=01ab, bqual=02]\nOK (Xid[1])\n",
                ".isSameRM(XAResource xares)\n", "OK (true)\n",
                ".setTransactionTimeout(int seconds)\nseconds = 60\nOK (true)\n",
                ".getTransactionTimeout()\nOK (60)\n"})
            assertTrue(text.replace(System.lineSeparator(), "\n").contains(expected), expected + " in\n" + text);
    }

    @Test
    void xaExceptionIsLoggedAndRethrownUnchanged() {
        resource.xaFailure = new XAException(XAException.XA_RBROLLBACK);
        XAException e = assertThrows(XAException.class, () -> spy.commit(XID, false));
        // The same instance must come back, not a wrapped copy.
        assertSame(resource.xaFailure, e);
        String text = log.toString();
        assertTrue(text.contains("FAILED") && text.contains("errorCode=" + XAException.XA_RBROLLBACK), text);
        // A failed call must log FAILED and never the OK that ends a successful call.
        assertFalse(text.contains("OK"), text);
    }

    @Test
    void otherThrowableBecomesXAException() {
        resource.runtimeFailure = new IllegalStateException("boom");
        XAException e = assertThrows(XAException.class, () -> spy.prepare(XID));
        // A non-XA failure is turned into an XAException with XAER_RMERR, keeping the original as
        // its cause and logging its class name and message.
        assertEquals(XAException.XAER_RMERR, e.errorCode);
        assertSame(resource.runtimeFailure, e.getCause());
        assertTrue(log.toString().contains("FAILED: java.lang.IllegalStateException: boom"), log.toString());
    }
}
