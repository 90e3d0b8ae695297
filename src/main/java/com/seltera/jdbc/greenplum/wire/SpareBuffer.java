package com.seltera.jdbc.greenplum.wire;

import com.seltera.greenplumutil.BufferException;
import com.seltera.greenplumutil.BufferedBytes;

import java.io.InputStream;
import java.sql.SQLException;

public class SpareBuffer extends MessageBuffer {
    private BufferedBytes buffer;
    private long position;

    public SpareBuffer(ConnectionState state) {
        super(state);
        buffer = new BufferedBytes(64, state.bufferSizeKb);
    }

    public void reset() throws SQLException {
        try {
            buffer.truncate(0L);
            position = 0;
        } catch (Exception e) {
            throw state.exceptions.wrapException(e);
        }

        readPos = 0;
        limit = 0;
    }

    /*
     * Append
     */
    public void append(InputStream stream) throws SQLException {
        try {
            buffer.writeStream(buffer.getSize(), stream);
        } catch (Exception e) {
            throw state.exceptions.wrapException(e);
        }
    }

    /* MessageBuffer subclass methods */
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
     * @return the total number of bytes fetched
     * @throws SQLException
     *             on error
     */
    @Override
    int fetch(byte[] buffer, int offset, int max) throws SQLException {
        int ret = -1;

        try {
            ret = this.buffer.read(position, buffer, offset, max);
            position += ret;
        } catch (BufferException e) {
            throw state.exceptions.wrapException(e);
        }

        return ret;
    }

    /**
     * Consume bytes from the source and discard.
     * 
     * @param length
     *            the number of bytes to discard
     */
    @Override
    void discard(int length) throws SQLException {
        position += length;
    }
}
