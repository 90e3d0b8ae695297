package com.seltera.greenplumutil;

import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Builds the Kerberos (GSS-API) token the client sends when the server asks for GSS
 * authentication.
 */
public class KerberosAuthenticator {
    private static final String KERBEROS_OID = "1.2.840.113554.1.2.2";

    private final String servicePrincipal;
    private final String loginConfigName;

    private KerberosAuthenticator(String servicePrincipal, String loginConfigName) {
        this.servicePrincipal = servicePrincipal;
        this.loginConfigName = loginConfigName;
    }

    /**
     * @param spnOrHost a service principal ("service@host", or the Kerberos principal
     *            "service/host@REALM") or a bare host name, which becomes "postgres@host"
     * @param loginConfigName the JAAS login configuration entry to log in with; null or empty
     *            uses the credentials already available (ticket cache)
     */
    public static KerberosAuthenticator forService(String spnOrHost, String loginConfigName)
        throws BufferException {
        if (spnOrHost == null || spnOrHost.length() == 0) {
            throw new BufferException(1006, "no service principal name");
        }
        String spn = spnOrHost.indexOf('@') == -1 ? "postgres@" + spnOrHost : spnOrHost;
        return new KerberosAuthenticator(spn, loginConfigName);
    }

    /**
     * The first context token for the service.
     * 
     * @param input the token received from the server, or null for the first round
     */
    public byte[] initialToken(final byte[] input) throws BufferException {
        PrivilegedExceptionAction<byte[]> action = new PrivilegedExceptionAction<byte[]>() {
            public byte[] run() throws Exception {
                GSSManager manager = GSSManager.getInstance();
                Oid mech = new Oid(KERBEROS_OID);
                GSSName name = manager.createName(servicePrincipal, servicePrincipal.indexOf('/') == -1
                    ? GSSName.NT_HOSTBASED_SERVICE : GSSName.NT_USER_NAME);
                GSSContext context = manager.createContext(name, mech, null,
                    GSSContext.DEFAULT_LIFETIME);
                context.requestMutualAuth(false);
                byte[] in = input != null ? input : new byte[0];
                byte[] token = context.initSecContext(in, 0, in.length);
                return token != null ? token : new byte[0];
            }
        };
        try {
            if (loginConfigName != null && loginConfigName.length() > 0) {
                LoginContext login = new LoginContext(loginConfigName);
                login.login();
                return Subject.doAs(login.getSubject(), action);
            }
            return action.run();
        } catch (java.security.PrivilegedActionException e) {
            throw new BufferException(1006, e.getException().getMessage());
        } catch (Exception e) {
            throw new BufferException(1006, e.getMessage());
        }
    }
}
