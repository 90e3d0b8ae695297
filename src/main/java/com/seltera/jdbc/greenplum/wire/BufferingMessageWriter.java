/*
 * Forwards each write to a MessageSender but does its own text encoding. Strings become UTF-8
 * bytes, not bytes from the connection's transliterator. Byte arrays go out as "\x" hex, and C
 * strings go between 0x7F quote bytes.
 */
package com.seltera.jdbc.greenplum.wire;

import com.seltera.jdbc.greenplum.MessageWriter;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Writes COPY data into the sender's open CopyData message with text encoded as UTF-8 (the
 * COPY names ENCODING 'UTF8'), whatever the client encoding.
 */
public class BufferingMessageWriter implements MessageWriter {
    private final MessageSender sender;

    public BufferingMessageWriter(MessageSender sender) {
        this.sender = sender;
    }

    public void writeByte(byte b) throws SQLException {
        sender.writeByte(b);
    }

    public void writeBytes(byte[] arr, int off, int len) throws SQLException {
        sender.writeBytes(arr, off, len);
    }

    public void writeTag(byte tag) throws SQLException {
        sender.writeByte(tag);
    }

    public void writeByteArray(byte[] array) throws SQLException {
        sender.writeHex(array);
    }

    public void writeString(String str) throws SQLException {
        // No NUL terminator is added, unlike MessageSender.writeString outside a CopyData message.
        byte[] b = str.getBytes(StandardCharsets.UTF_8);
        sender.writeBytes(b, 0, b.length);
    }

    public void writeCString(String str) throws SQLException {
        sender.writeQuoted(str.getBytes(StandardCharsets.UTF_8));
    }

    public void writeReader(Reader reader) throws SQLException, IOException {
        // The whole reader is read into memory first, then quoted as one value.
        writeCString(MessageSender.readAll(reader));
    }
}
