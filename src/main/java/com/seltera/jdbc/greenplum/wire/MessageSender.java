package com.seltera.jdbc.greenplum.wire;

import com.seltera.greenplumutil.BufferException;
import com.seltera.greenplumutil.HexUtil;
import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplum.MessageWriter;
import com.seltera.jdbc.greenplumbase.BaseTimestamp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Builds outgoing protocol messages: Byte1 type (none when the type is 0), Int32 length
 * (counting itself and the body), body; integers big-endian. A message's length is patched
 * when the next message begins or on flush.
 */
public class MessageSender implements MessageWriter {
    /** In PARALLEL mode a CopyData message is sent once it holds this many bytes. */
    private static final int CHUNK_SIZE = 64 * 1024;

    private final ConnectionState state;
    private final OutputStream out;
    private byte[] buf = new byte[8192];
    private int count;
    /** offset of the open message's length slot, -1 when no message is open */
    private int lengthAt = -1;
    private char type;
    private ExecuteMode mode = ExecuteMode.DEFAULT;

    public MessageSender(ConnectionState state) throws IOException {
        this.state = state;
        this.out = state.socket.getOutputStream();
    }

    /**
     * Empties the send buffer and opens a message of the given type.
     * 
     * @param hasMeta not used
     */
    public void start(char type, ExecuteMode mode, boolean hasMeta) {
        count = 0;
        lengthAt = -1;
        this.mode = mode;
        open(type);
    }

    /**
     * Ends the open message and opens the next one.
     */
    public void beginMessage(char type) throws SQLException {
        close();
        open(type);
    }

    /**
     * Ends the open message, so that none is left open.
     */
    public void end() {
        close();
    }

    /**
     * Ends the open message and sends everything buffered.
     */
    public void flush() throws SQLException {
        close();
        send();
        try {
            out.flush();
        } catch (IOException e) {
            throw state.exceptions.wrapException(new BufferException(1002, e.getMessage()));
        }
    }

    private void open(char type) {
        if (type != 0) {
            put((byte) type);
        }
        this.type = type;
        lengthAt = count;
        ensure(4);
        count += 4;
    }

    private void close() {
        if (lengthAt >= 0) {
            int len = count - lengthAt;
            buf[lengthAt] = (byte) (len >>> 24);
            buf[lengthAt + 1] = (byte) (len >>> 16);
            buf[lengthAt + 2] = (byte) (len >>> 8);
            buf[lengthAt + 3] = (byte) len;
            lengthAt = -1;
        }
    }

    private void send() throws SQLException {
        try {
            if (count > 0) {
                out.write(buf, 0, count);
            }
            count = 0;
        } catch (IOException e) {
            count = 0;
            throw state.exceptions.wrapException(new BufferException(1002, e.getMessage()));
        }
    }

    /* in PARALLEL mode a full CopyData message goes out and the next one is opened */
    private void checkChunk() throws SQLException {
        if (mode == ExecuteMode.PARALLEL && type == 'd' && lengthAt >= 0
            && count - lengthAt >= CHUNK_SIZE) {
            close();
            send();
            open('d');
        }
    }

    private void ensure(int n) {
        if (count + n > buf.length) {
            byte[] grown = new byte[Math.max(buf.length * 2, count + n)];
            System.arraycopy(buf, 0, grown, 0, count);
            buf = grown;
        }
    }

    private void put(byte b) {
        ensure(1);
        buf[count++] = b;
    }

    private void put(byte[] b, int off, int len) {
        ensure(len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    private byte[] encode(String s) {
        Transliterator t = state.getTransliterator();
        return t != null ? t.encode(s) : s.getBytes(StandardCharsets.UTF_8);
    }

    /* raw writers */

    public void writeByte(byte b) throws SQLException {
        put(b);
        checkChunk();
    }

    public void writeBytes(byte[] b, int off, int len) throws SQLException {
        put(b, off, len);
        checkChunk();
    }

    public void writeInt16(int v) {
        ensure(2);
        buf[count++] = (byte) (v >>> 8);
        buf[count++] = (byte) v;
    }

    public void writeInt32(int v) {
        ensure(4);
        buf[count++] = (byte) (v >>> 24);
        buf[count++] = (byte) (v >>> 16);
        buf[count++] = (byte) (v >>> 8);
        buf[count++] = (byte) v;
    }

    private void writeInt64(long v) {
        writeInt32((int) (v >>> 32));
        writeInt32((int) v);
    }

    /**
     * The encoded string, then a NUL (no NUL inside a CopyData message).
     */
    public void writeString(String s) throws SQLException {
        byte[] b = encode(s);
        put(b, 0, b.length);
        if (type != 'd') {
            put((byte) 0);
        }
        checkChunk();
    }

    /**
     * The encoded characters, then a NUL.
     */
    public void writeChars(char[] chars) throws SQLException {
        writeString(new String(chars));
    }

    /**
     * The encoded string without a NUL.
     */
    public void writeText(String s) {
        byte[] b = encode(s);
        put(b, 0, b.length);
    }

    /**
     * An empty string: one NUL byte.
     */
    public void writeEmptyString() {
        put((byte) 0);
    }

    /* COPY data writers (CSV with the quote byte 0x7F) */

    public void writeTag(byte tag) throws SQLException {
        writeByte(tag);
    }

    public void writeByteArray(byte[] array) throws SQLException {
        writeHex(array);
    }

    public void writeCString(String str) throws SQLException {
        writeQuoted(encode(str));
    }

    public void writeReader(Reader reader) throws SQLException, IOException {
        writeCString(readAll(reader));
    }

    /**
     * "\x" and the lowercase hex digits of the bytes.
     */
    void writeHex(byte[] array) throws SQLException {
        put((byte) '\\');
        put((byte) 'x');
        byte[] digits = new byte[array.length * 2];
        HexUtil.encode(array, digits);
        writeBytes(digits, 0, digits.length);
    }

    /**
     * The bytes between quote bytes (0x7F), with every inner quote byte doubled.
     */
    void writeQuoted(byte[] b) throws SQLException {
        put((byte) 0x7F);
        for (int i = 0; i < b.length; i++) {
            put(b[i]);
            if (b[i] == 0x7F) {
                put((byte) 0x7F);
            }
        }
        put((byte) 0x7F);
        checkChunk();
    }

    static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] chunk = new char[8192];
        int n;
        while ((n = reader.read(chunk, 0, chunk.length)) != -1) {
            sb.append(chunk, 0, n);
        }
        return sb.toString();
    }

    /* Bind parameter values: Int32 length, then the value */

    public void writeNullValue() {
        writeInt32(-1);
    }

    public void writeInt2Value(short v) {
        writeInt32(2);
        writeInt16(v);
    }

    public void writeInt4Value(int v) {
        writeInt32(4);
        writeInt32(v);
    }

    public void writeInt8Value(long v) {
        writeInt32(8);
        writeInt64(v);
    }

    public void writeFloat4Value(float v) {
        writeInt32(4);
        writeInt32(Float.floatToIntBits(v));
    }

    public void writeFloat8Value(double v) {
        writeInt32(8);
        writeInt64(Double.doubleToLongBits(v));
    }

    public void writeByteaValue(byte[] b) {
        writeInt32(b.length);
        put(b, 0, b.length);
    }

    /**
     * Exactly size bytes of the stream.
     */
    public void writeByteaStream(InputStream in, long size) throws SQLException {
        writeInt32((int) size);
        byte[] chunk = new byte[8192];
        long left = size;
        try {
            while (left > 0) {
                int n = in.read(chunk, 0, (int) Math.min(chunk.length, left));
                if (n == -1) {
                    throw state.exceptions.createException(6001,
                        new String[] { "The stream ended before its declared length " + size });
                }
                put(chunk, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            throw state.exceptions.wrapException(e);
        }
    }

    /** A value in text form: Int32 byte length, then the client-encoded text. */
    public void writeTextValue(String s) {
        byte[] b = encode(s);
        writeInt32(b.length);
        put(b, 0, b.length);
    }

    public void writeUntypedValue(String s) {
        writeTextValue(s);
    }

    public void writeBoolValue(boolean v) {
        writeTextValue(v ? "t" : "f");
    }

    public void writeNumericValue(long v) {
        writeTextValue(Long.toString(v));
    }

    public void writeBitValue(boolean v) {
        writeTextValue(v ? "1" : "0");
    }

    /** Eight bits per byte, most significant first. */
    public void writeBitsValue(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                for (int bit = 7; bit >= 0; bit--) {
                    sb.append((data[i] >> bit) & 1);
                }
            }
        }
        writeTextValue(sb.toString());
    }

    public void writeDateValue(java.sql.Date d) {
        writeTextValue(d.toString());
    }

    public void writeTimeValue(java.sql.Time t) {
        writeTextValue(timeText(t));
    }

    public void writeTimestampValue(BaseTimestamp ts) {
        writeTextValue(ts.toString());
    }

    public void writeTimestampAsDateValue(BaseTimestamp ts) {
        writeTextValue(dateText(ts));
    }

    public void writeTimestampAsTimeValue(BaseTimestamp ts) {
        StringBuilder sb = new StringBuilder();
        pad(sb, ts.getHours(), 2).append(':');
        pad(sb, ts.getMinutes(), 2).append(':');
        pad(sb, ts.getSeconds(), 2);
        if (ts.getNanos() > 0) {
            pad(sb.append('.'), ts.getNanos(), 9);
        }
        writeTextValue(sb.toString());
    }

    public void writeTimeAsTimestampValue(java.sql.Time t) {
        writeTextValue("1970-01-01 " + timeText(t));
    }

    public void writeDateAsTimestampValue(java.sql.Date d) {
        writeTextValue(d.toString() + " 00:00:00");
    }

    private static String timeText(java.sql.Time t) {
        int millis = (int) Math.floorMod(t.getTime(), 1000L);
        if (millis == 0) {
            return t.toString();
        }
        StringBuilder sb = new StringBuilder(t.toString()).append('.');
        return pad(sb, millis, 3).toString();
    }

    private static String dateText(BaseTimestamp ts) {
        StringBuilder sb = new StringBuilder();
        pad(sb, ts.getYear(), 4).append('-');
        pad(sb, ts.getMonth() + 1, 2).append('-');
        pad(sb, ts.getDate(), 2);
        return sb.toString();
    }

    private static StringBuilder pad(StringBuilder sb, int v, int digits) {
        String s = Integer.toString(v);
        for (int i = s.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(s);
    }
}
