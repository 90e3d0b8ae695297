package com.seltera.jdbc.greenplum.wire;

import com.seltera.greenplumutil.BufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.sql.SQLException;

/**
 * MessageBuffer that fetches directly from a socket.
 */
public class SocketBuffer extends MessageBuffer {
    InputStream socketStream;

    /**
     * Constructor that takes the connection whose socket is read.
     * 
     * @param state
     *            the connection holding the socket to read from
     */
    public SocketBuffer(ConnectionState state) {
        super(state);

        try {
            socketStream = state.socket.getInputStream();
        } catch (Exception e) {
            // the stream stays unset
        }
    }

    /**
     * Fetch data from source. Data should be placed in the array starting at
     * the offset value. The result of the method indicates the number of bytes
     * that were read.
     * 
     * @param buffer
     *            the array in which to store the data
     * @param offset
     *            the position within the array to start the append
     * @param max
     *            the maximum number of bytes to append
     * @return the number of bytes read from the socket
     */
    @Override
    int fetch(byte[] buffer, int offset, int max) throws SQLException {
        int result;

        try {
            result = socketStream.read(buffer, offset, max);
        } catch (InterruptedIOException e) {
            throw new SQLException("SOCKETTIMEOUT");
        } catch (IOException e) {
            throw state.exceptions.wrapException(new BufferException(1001));
        } catch (Exception e) {
            throw state.exceptions
                .createException(6001, new String[] { e.getMessage() });
        }

        if (result == -1) {
            throw state.exceptions.wrapException(new BufferException(1001));
        }

        return result;
    }

    /**
     * Consume bytes from the source and discard.
     * 
     * @param length
     *            the number of bytes to skip on the socket
     * @throws SQLException
     *             if skipping fails
     */
    @Override
    void discard(int length) throws SQLException {
        try {
            socketStream.skip(length);
        } catch (Exception e) {
            throw state.exceptions
                .createException(6001, new String[] { e.getMessage() });
        }
    }
}
