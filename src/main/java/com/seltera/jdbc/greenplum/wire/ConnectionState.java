/*
 * Holds one server connection and the state the wire classes share through its public fields. The
 * constructor resolves the host and port from the connection properties and connects a plain
 * socket. It then builds a MessageSender on that socket's output stream and a SocketBuffer.
 * startSsl layers TLS over the connected socket and rebuilds both objects, because they are bound
 * to the old socket's streams. If either setup fails, the socket is closed before the SQLException
 * with state 08001 is thrown.
 */
package com.seltera.jdbc.greenplum.wire;

import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplum.GreenplumImplConnection;
import com.seltera.jdbc.greenplumbase.BaseExceptions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.SQLException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * One physical connection to the server: the socket, the shared receive buffer and the shared
 * outgoing message sender.
 */
public class ConnectionState {
    public GreenplumImplConnection baseConnection;
    public BaseExceptions exceptions;
    public Socket socket;
    public int bufferSizeKb = 32;
    public MessageBuffer messageBuffer;
    public MessageSender messageSender;
    public MessageReader activeReader;
    public Transliterator transliterator;
    /**
     * Set only through setTransliterator; it stays at 1 until a transliterator is installed.
     */
    public int maxBytesPerChar = 1;
    /** 0 none, 1 ROLLBACK, 2 rollback to savepoint */
    public int transactionErrorMode = 1;
    /** a postponed BEGIN is owed before the next message */
    public boolean resendBegin;
    public boolean outsideTransaction = true;
    public boolean cursorFetch;
    public int batchSyncInterval = 1000;

    /**
     * Kept for startSsl, which uses the same host and port for the TLS layer and as the default
     * certificate name.
     */
    private final String host;
    private final int port;

    /**
     * Opens a TCP connection to the serverName/portNumber of the connection.
     */
    public ConnectionState(GreenplumImplConnection connection) throws SQLException {
        this.baseConnection = connection;
        this.exceptions = connection.exceptions;
        String serverName = connection.connectProps.get("serverName");
        // A missing or empty serverName falls back to "localhost".
        host = (serverName == null || serverName.length() == 0) ? "localhost" : serverName;
        int portNumber = 5432;
        String portText = connection.connectProps.get("portNumber");
        // A blank portNumber keeps 5432. " 5433 " is trimmed and parsed as 5433.
        if (portText != null && portText.trim().length() > 0) {
            try {
                portNumber = Integer.parseInt(portText.trim());
            } catch (NumberFormatException e) {
                // A bad port fails before any socket is created.
                throw exceptions.createException(6001,
                    new String[] { "Invalid portNumber: " + portText }, "08001");
            }
        }
        port = portNumber;
        try {
            // The socket is assigned before connect so close() in the catch can release it when
            // the connect fails.
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port));
            socket.setTcpNoDelay(true);
            // Creating the sender inside the try covers an IOException from getOutputStream.
            messageSender = new MessageSender(this);
        } catch (IOException e) {
            close();
            throw exceptions.createException(6002,
                new String[] { host + ":" + port, e.getMessage() }, "08001");
        }
        messageBuffer = new SocketBuffer(this);
    }

    public Transliterator getTransliterator() {
        return transliterator;
    }

    public void setTransliterator(Transliterator transliterator) {
        this.transliterator = transliterator;
        // Passing null keeps the previous maxBytesPerChar.
        if (transliterator != null) {
            maxBytesPerChar = transliterator.getMaxBytesPerChar();
        }
    }

    /**
     * "None", "RollbackTransaction" or "RollbackSavepoint" (0, 1, 2).
     */
    public void setTransactionErrorBehavior(String behavior) {
        // Any other value, or null, leaves the mode unchanged.
        if ("None".equalsIgnoreCase(behavior)) {
            transactionErrorMode = 0;
        } else if ("RollbackTransaction".equalsIgnoreCase(behavior)) {
            transactionErrorMode = 1;
        } else if ("RollbackSavepoint".equalsIgnoreCase(behavior)) {
            transactionErrorMode = 2;
        }
    }

    /**
     * Wraps the socket in SSL (after the server accepted the SSLRequest) and renews the receive
     * buffer and the sender.
     */
    public void startSsl() throws SQLException {
        try {
            KeyManager[] keyManagers = null;
            String keyStore = property("keyStore");
            // property maps an empty value to null, so an empty keyStore means no client key
            // managers.
            if (keyStore != null) {
                String keyStorePassword = property("keyStorePassword");
                String keyPassword = property("keyPassword");
                KeyStore ks = loadKeyStore(keyStore, keyStorePassword);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // keyPassword falls back to keyStorePassword, and then to an empty password.
                String pw = keyPassword != null ? keyPassword : keyStorePassword;
                kmf.init(ks, pw != null ? pw.toCharArray() : new char[0]);
                keyManagers = kmf.getKeyManagers();
            }

            TrustManager[] trustManagers = null;
            // Validation is on unless the property is "false" in any letter case, so a missing
            // property means validate.
            boolean validate = !"false".equalsIgnoreCase(property("validateServerCertificate"));
            if (!validate) {
                // With validation off, these checks return without examining the chain.
                trustManagers = new TrustManager[] { new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                } };
            } else {
                String trustStore = property("trustStore");
                // Without a trustStore the array stays null, and SSLContext.init then uses the
                // default trust managers.
                if (trustStore != null) {
                    KeyStore ts = loadKeyStore(trustStore, property("trustStorePassword"));
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(ts);
                    trustManagers = tmf.getTrustManagers();
                }
            }

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, trustManagers, null);

            String certHost = property("hostNameInCertificate");
            // With validation on and no hostNameInCertificate, the connected host is the expected
            // name. With validation off and no name set, certHost stays null and no name check is
            // enabled.
            if (certHost == null && validate) {
                certHost = host;
            }
            // The last argument, autoClose, makes closing the SSL socket also close the underlying
            // TCP socket.
            SSLSocket sslSocket = (SSLSocket) context.getSocketFactory().createSocket(socket,
                certHost != null ? certHost : host, port, true);
            if (certHost != null) {
                SSLParameters params = sslSocket.getSSLParameters();
                // "HTTPS" endpoint identification makes the handshake check the certificate
                // against the host name passed to createSocket.
                params.setEndpointIdentificationAlgorithm("HTTPS");
                sslSocket.setSSLParameters(params);
            }
            sslSocket.setUseClientMode(true);
            sslSocket.startHandshake();
            // The field is replaced only after a successful handshake. The new sender then writes
            // through the encrypted stream.
            socket = sslSocket;
            messageSender = new MessageSender(this);
        } catch (Exception e) {
            // Any failure, from key loading to the handshake, closes the connection.
            close();
            throw exceptions.createException(6001,
                new String[] { "SSL handshake failed: " + e.getMessage() }, "08001");
        }
        // The receive buffer is renewed outside the try, after the socket field already holds the
        // SSL socket.
        messageBuffer = new SocketBuffer(this);
    }

    private String property(String name) {
        String value = baseConnection.connectProps.get(name);
        // An empty value counts as absent.
        return (value == null || value.length() == 0) ? null : value;
    }

    private static KeyStore loadKeyStore(String path, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(path);
        try {
            // A null password is passed through to KeyStore.load.
            ks.load(in, password != null ? password.toCharArray() : null);
        } finally {
            // The file stream is closed even when loading fails.
            in.close();
        }
        return ks;
    }

    /**
     * Closes the socket.
     */
    public void close() {
        if (socket != null) {
            try {
                // The field is not cleared, so a later call closes the same socket again and any
                // IOException is ignored.
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
