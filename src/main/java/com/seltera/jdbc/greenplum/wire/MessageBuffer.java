/*
 * Reads big-endian protocol values and byte streams from a fixed-size byte array. Subclasses
 * refill the array through fetch and drop source bytes through discard. Bytes from readPos up to
 * limit are buffered but not yet read; each read method takes bytes from there and calls fill when
 * too few remain. The three stream views use the same array and positions, so reading from a
 * stream moves the same cursor as readByte or readInt. Each stream accessor returns one reused
 * instance per kind, reset to a new byte count, so the next call of the same kind restarts a
 * stream handed out earlier.
 */
package com.seltera.jdbc.greenplum.wire;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Buffered reader for protocol messages; subclasses supply the bytes.
 */
public abstract class MessageBuffer {
    ConnectionState state;
    /**
     * The capacity is fixed when the object is built; fill can hold at most this many bytes at
     * once.
     */
    byte[] buffer;
    /**
     * Index of the next unread byte; always at most limit.
     */
    int readPos;
    /**
     * One past the last valid byte in buffer; bytes at limit and beyond are stale.
     */
    int limit;
    RawStream rawStream;
    EscapedStream escapedStream;
    HexStream hexStream;

    public MessageBuffer(ConnectionState state) {
        this.state = state;

        // The size comes from the connection state in kilobytes, so a value of 32 gives a
        // 32768-byte array.
        buffer = new byte[this.state.bufferSizeKb * 1024];
    }

    /* subclass Interface */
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
     *             on error or timeout
     */
    abstract int fetch(byte[] buffer, int offset, int max) throws SQLException;

    /**
     * Consume bytes from the source and discard.
     * 
     * @param length
     *            the number of bytes to discard
     * @throws SQLException
     *             on error or timeout
     */
    abstract void discard(int length) throws SQLException;

    /**
     * Internal method to refill the buffer. Unread bytes are moved to the
     * start of the buffer and at least the required number of new bytes is
     * fetched behind them.
     * 
     * @param required
     *            number of new bytes to fetch from the source
     * @throws SQLException
     *             on error
     */
    protected void fill(int required) throws SQLException {
        // Counts only newly fetched bytes, not the leftovers moved below, so required is measured
        // against fresh data.
        int total = 0;

        if (readPos < limit) {
            /* shift the remaining to the beginning of the buffer */
            int remaining = limit - readPos;
            // The unread tail moves to index 0 so the fetch below has the largest free space. For
            // example, readPos 90 and limit 100 move 10 bytes to the front, and limit becomes 10.
            System.arraycopy(buffer, readPos, buffer, 0, remaining);
            limit = remaining;
        } else {
            limit = 0;
        }

        // fetch may return fewer bytes than asked for, so the loop repeats until at least required
        // bytes have arrived. required must fit in the free space after the leftovers, or fetch
        // would be asked for zero bytes.
        while (total < required) {
            int length = fetch(buffer, limit, buffer.length - limit);
            limit += length;
            total += length;
        }

        // The leftovers now start at 0, so the cursor is rewound to match.
        readPos = 0;
    }

    protected void resetPositions() {
        readPos = 0;
        limit = 0;
    }

    public void skip(int length) throws SQLException {
        // Skips within the buffered bytes only move the cursor.
        if (length <= (limit - readPos)) {
            readPos += length;
        } else {
            // The buffered part counts toward the skip and is dropped by emptying the buffer; only
            // the rest goes to the source. With 10 bytes buffered, skip(25) calls discard(15).
            length -= (limit - readPos);
            limit = 0;
            readPos = 0;

            discard(length);
        }
    }

    public final byte readByte() throws SQLException {
        if (readPos >= limit) {
            fill(1);
        }

        return buffer[readPos++];
    }

    public final void readBytes(byte[] buffer, int offset, int length)
        throws SQLException {
        // If the whole request is already buffered, one copy serves it without touching the
        // source.
        if (length <= (limit - readPos)) {
            /* fastest way */
            System.arraycopy(this.buffer, readPos, buffer, offset, length);
            readPos += length;
        } else {
            /* use the buffer as needed */
            while (true) {
                int chunk = limit - readPos;

                if (length <= chunk) {
                    System.arraycopy(this.buffer, readPos, buffer, offset,
                        length);
                    readPos += length;
                    break;
                }

                // Copies everything buffered, then empties the buffer so fill can use the whole
                // array for the next part.
                System.arraycopy(this.buffer, readPos, buffer, offset, chunk);

                length -= chunk;
                offset += chunk;

                limit = 0;
                readPos = 0;
                // The request is capped at the array length because fill cannot fetch more than
                // the array holds. Larger reads take several passes of this loop.
                fill(length <= this.buffer.length ? length : this.buffer.length);
            }
        }
    }

    public final short readShort() throws SQLException {
        int pos = readPos;

        // When fewer than two bytes follow pos, fill is asked only for the shortfall, since it
        // keeps the bytes already buffered.
        if ((pos + 2) >= limit) {
            fill(2 - (limit - pos));
            pos = readPos;
        }

        readPos += 2;
        // Big-endian: the first byte is the high half. Bytes 0x01 0x02 give 258.
        return (short) (((buffer[pos] & 0xff) << 8) | (buffer[pos + 1] & 0xff));
    }

    public final int readInt() throws SQLException {
        int pos = readPos;

        if ((pos + 4) >= limit) {
            // With 3 bytes buffered, fill(1) moves those 3 to the front and fetches at least one
            // more, so pos is taken again from readPos.
            fill(4 - (limit - pos));
            pos = readPos;
        }

        readPos += 4;
        // Masking with 0xff stops sign extension of negative bytes. For example, 0x00 0x00 0x01
        // 0x02 gives 258.
        return (((buffer[pos] & 0xff) << 24)
                | ((buffer[pos + 1] & 0xff) << 16)
                | ((buffer[pos + 2] & 0xff) << 8) | (buffer[pos + 3] & 0xff));
    }

    public final long readLong() throws SQLException {
        int pos = readPos;

        if ((pos + 8) >= limit) {
            fill(8 - (limit - pos));
            pos = readPos;
        }

        readPos += 8;
        // Builds two 32-bit halves. The high half is widened and shifted by 32, and the low half
        // is masked to an unsigned value so that its sign bit does not subtract from the high
        // half.
        return ((((long) ((buffer[pos] << 24)
                | ((buffer[pos + 1] & 0xff) << 16)
                | ((buffer[pos + 2] & 0xff) << 8) | (buffer[pos + 3] & 0xff))) << 32)
                + ((((buffer[pos + 4] << 24)
                        | ((buffer[pos + 5] & 0xff) << 16)
                        | ((buffer[pos + 6] & 0xff) << 8) | (buffer[pos + 7] & 0xff)) & 0xffffffffl)));
    }

    public final float readFloat() throws SQLException {
        // Reinterprets the four bytes as IEEE 754 bits rather than converting a number.
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws SQLException {
        return Double.longBitsToDouble(readLong());
    }

    /* Stream interface methods */

    /**
     * Get a stream that consumes length bytes from the buffer as data is read.
     * 
     * @param length
     *            the number of bytes the stream may consume
     */
    public InputStream rawStream(int length) {
        // The stream is created once and reused, so each call restarts the same object.
        if (rawStream == null) {
            rawStream = new RawStream();
        }

        rawStream.init(length);
        return rawStream;
    }

    /**
     * Passes up to length bytes of the buffer through unchanged, reading through readBytes so that
     * source refills happen as needed.
     */
    private class RawStream extends InputStream {
        int length;
        int consumed;

        void init(int length) {
            this.length = length;
            consumed = 0;
        }

        @Override
        public int available() {
            return 0;
        }

        @Override
        public void close() {
        }

        @Override
        public synchronized void mark(int readlimit) {
        }

        @Override
        public boolean markSupported() {
            return false;
        }

        @Override
        public int read() {
            return -1;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return read(buffer, 0, buffer.length);
        }

        @Override
        public synchronized void reset() {
        }

        @Override
        public long skip(long n) {
            return 0;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int chunk;

            if (consumed == this.length) {
                return -1;
            }

            chunk = length;
            // Limits the chunk so the stream never reads past its assigned byte count and into the
            // next message.
            if ((consumed + length) > this.length) {
                chunk = this.length - consumed;
            }

            try {
                readBytes(buffer, offset, chunk);
            } catch (Exception e) {
                // InputStream can only throw IOException, so the SQLException is wrapped with its
                // message kept.
                throw new IOException(e.getMessage(), e);
            }

            consumed += chunk;
            return chunk;
        }
    }

    /* escaped stream: decodes backslash escapes and three-digit octal escapes */
    private class EscapedStream extends InputStream {
        static final byte ASCII_ZERO = 0x30;
        int length;
        int consumed;

        void init(int length) {
            this.length = length;
            consumed = 0;
        }

        @Override
        public int available() {
            return 0;
        }

        @Override
        public void close() {
        }

        @Override
        public synchronized void mark(int readlimit) {
        }

        @Override
        public boolean markSupported() {
            return false;
        }

        @Override
        public int read() {
            return -1;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return read(buffer, 0, buffer.length);
        }

        @Override
        public synchronized void reset() {
        }

        @Override
        public long skip(long n) {
            return 0;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int count = 0;
            // Works on a local copy of the cursor and writes readPos back before each fill,
            // because fill moves the data and resets readPos.
            int pos = readPos;

            if (consumed == this.length) {
                return -1;
            }

            if (readPos >= limit) {
                try {
                    fill(1);
                } catch (Exception e) {
                    throw new IOException(e.getMessage(), e);
                }

                pos = readPos;
            }

            for (count = 0; (count < length) && (consumed < this.length); count++) {
                char c1, c2;

                if (pos >= limit) {
                    readPos = pos;

                    try {
                        fill(1);
                    } catch (Exception e) {
                        throw new IOException(e.getMessage(), e);
                    }

                    pos = readPos;
                }

                c1 = (char) MessageBuffer.this.buffer[pos++];

                if (c1 == '\\') {
                    if (pos >= limit) {
                        readPos = pos;

                        try {
                            fill(1);
                        } catch (Exception e) {
                            throw new IOException(e.getMessage(), e);
                        }

                        pos = readPos;
                    }

                    c2 = (char) MessageBuffer.this.buffer[pos++];

                    // A doubled backslash becomes one backslash byte and uses 2 input bytes.
                    if (c2 == '\\') {
                        buffer[offset++] = (byte) '\\';
                        consumed += 2;
                    } else {
                        byte b;

                        // The octal form needs two more digits after c2; if they are not all
                        // buffered, fill fetches the shortfall.
                        if ((pos + 2) >= limit) {
                            readPos = pos;

                            try {
                                fill(2 - (limit - pos));
                            } catch (Exception e) {
                                throw new IOException(e.getMessage(), e);
                            }

                            pos = readPos;
                        }

                        // Each digit has 0x30 subtracted and is shifted left by 3 octal places.
                        // The digits 1, 0, 1 give ((1<<3)+0)<<3 + 1 = 65, one byte from 4 input
                        // bytes.
                        b = (byte) (((byte) ((byte) ((byte) (c2 - ASCII_ZERO) << 3) + (byte) (MessageBuffer.this.buffer[pos++] - ASCII_ZERO)) << 3) + (byte) (MessageBuffer.this.buffer[pos++] - ASCII_ZERO));
                        buffer[offset++] = b;
                        consumed += 4;
                    }
                } else {
                    buffer[offset++] = (byte) c1;
                    consumed++;
                }
            }

            // Saves the local cursor so later buffer reads continue after the decoded input.
            readPos = pos;
            return count;
        }
    }

    public InputStream escapedStream(int length) {
        if (escapedStream == null) {
            escapedStream = new EscapedStream();
        }

        escapedStream.init(length);
        return escapedStream;
    }

    /* hex stream */
    private class HexStream extends InputStream {
        /**
         * Counts hex characters in the input; each pair yields one output byte.
         */
        int length;
        int consumed;

        void init(int length) {
            this.length = length;
            consumed = 0;
        }

        @Override
        public int available() {
            return 0;
        }

        @Override
        public void close() {
        }

        @Override
        public synchronized void mark(int readlimit) {
        }

        @Override
        public boolean markSupported() {
            return false;
        }

        @Override
        public int read() {
            return -1;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return read(buffer, 0, buffer.length);
        }

        @Override
        public synchronized void reset() {
        }

        @Override
        public long skip(long n) {
            return 0;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int pos = readPos;

            if (consumed == this.length) {
                return -1;
            }

            // Makes sure at least one full pair is buffered before decoding.
            if ((pos + 2) >= limit) {
                try {
                    fill(2 - (limit - pos));
                } catch (Exception e) {
                    throw new IOException(e.getMessage(), e);
                }

                pos = readPos;
            }

            int max = length;
            // max is limited by half of the characters left in this stream's count and by half of
            // the characters buffered. A single read never refills partway through.
            if (max > ((this.length - consumed) / 2)) {
                max = ((this.length - consumed) / 2);
            }

            if (max > ((limit - pos) / 2)) {
                max = ((limit - pos) / 2);
            }

            int expected = max;

            while (max > 0) {
                int n1 = (char) MessageBuffer.this.buffer[pos++];
                int n2 = (char) MessageBuffer.this.buffer[pos++];
                byte b;

                // Digits, lower-case and upper-case letters are told apart by comparing code
                // points. "4f" gives (4<<4) + 15 = 79.
                if (n1 <= '9') {
                    b = (byte) (n1 - '0');
                } else if (n1 >= 'a') {
                    b = (byte) ((n1 - 'a') + 10);
                } else {
                    b = (byte) ((n1 - 'A') + 10);
                }

                b = (byte) (b << 4);

                if (n2 <= '9') {
                    b = (byte) (b + (byte) (n2 - '0'));
                } else if (n2 >= 'a') {
                    b = (byte) (b + (byte) ((n2 - 'a') + 10));
                } else {
                    b = (byte) (b + (byte) ((n2 - 'A') + 10));
                }

                buffer[offset++] = b;
                max--;
            }

            // Two input characters were used for each byte produced.
            consumed += (expected * 2);

            readPos = pos;
            return expected;
        }
    }

    /**
     * The length given is the number of hex characters in the input, so the stream produces half
     * that many bytes.
     */
    public InputStream hexStream(int length) {
        if (hexStream == null) {
            hexStream = new HexStream();
        }

        hexStream.init(length);
        return hexStream;
    }
}
