/*
 * Reads backend protocol messages for one statement from the connection's shared MessageBuffer,
 * and tracks which reader owns the connection through connection.activeReader. Before a request is
 * sent, prepareStreamWith first drains any responses still unread up to ReadyForQuery. It discards
 * this reader's own leftovers, or copies another reader's into that reader's SpareBuffer, then
 * starts a message on the shared MessageSender. After sending, enterBuffer or beginBuffer flushes
 * and claims the connection, and the parse methods consume headers, strings, error and notice
 * fields, column descriptions and command tags. The finish methods consume ReadyForQuery's status
 * byte, update the session idle flag, release ownership and switch back from the spare buffer,
 * with savepoint and rollback steps driven by transactionErrorMode.
 */
package com.seltera.jdbc.greenplum.wire;

import com.seltera.greenplumutil.ByteUtil;
import com.seltera.greenplumutil.BufferException;
import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplum.Column;
import com.seltera.jdbc.greenplum.GreenplumImplConnection;
import com.seltera.jdbc.greenplum.TypeInfo;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.ParameterDescriptor;
import com.seltera.jdbc.greenplumbase.ParameterMetaDataSource;
import com.seltera.jdbc.greenplumbase.WarningCollector;

import java.sql.SQLException;

public class MessageReader {
    /**
     * Created lazily by bufferUntilSync; while this.buffer points to it, the reader replays
     * messages that were already copied off the wire instead of reading the shared connection
     * buffer.
     */
    private SpareBuffer backupBuffer;
    ConnectionState connection;
    private WarningCollector errors;
    /**
     * Scratch array for null-terminated strings that run past the end of the buffered data; it is
     * sized to at least messageLength and reused across calls.
     */
    byte[] overflow;
    public byte messageType;
    /**
     * Payload length of the current message, excluding the four-byte length word itself: a header
     * declaring length 9 gives 5.
     */
    int messageLength;
    public boolean pending = false;
    /**
     * The last error built by readErrorMessage; it is cleared whenever the reader claims or resets
     * the buffer, and finishTransactionError chains rollback exceptions onto it.
     */
    SQLException pendingException;
    private MessageSender sender;
    private MessageBuffer buffer;

    /**
     * Captures the connection's sender and shared buffer once, so this.buffer can later be swapped
     * to the spare buffer and restored to that same shared instance.
     */
    public MessageReader(ConnectionState connection, WarningCollector errors) {
        this.connection = connection;
        this.sender = connection.messageSender;
        this.buffer = connection.messageBuffer;
        this.errors = errors;
    }

    public MessageBuffer getBuffer() {
        return this.buffer;
    }

    public MessageSender prepareStream(char type) throws SQLException {
        return prepareStreamWith(type, ExecuteMode.DEFAULT, false);
    }

    public MessageSender prepareStreamFlagged(char type, boolean hasMeta) throws SQLException {
        return prepareStreamWith(type, ExecuteMode.DEFAULT, hasMeta);
    }

    /**
     * Order matters: deferred work runs first, then responses still unread on the wire are
     * consumed so the next request's replies are not mixed with old ones, and only then is a new
     * message started.
     */
    public MessageSender prepareStreamWith(char type, ExecuteMode mode, boolean hasMeta) throws SQLException {
        if (this.connection.resendBegin) {
            this.connection.baseConnection.runDeferred();
        }
        // If this reader owns the connection, its leftover responses are discarded; if another
        // reader does, they are copied into that reader's spare buffer so it can still read them
        // after this request goes out.
        if (this.connection.activeReader != null) {
            if (this.connection.activeReader == this) {
                skipToSync();
            } else {
                this.connection.activeReader.bufferUntilSync();
            }
        }
        // A reader that was replaying its spare buffer returns to the shared buffer before issuing
        // a new request, dropping anything it had not read.
        if (this.buffer == this.backupBuffer) {
            this.backupBuffer.reset();
            this.buffer = this.connection.messageBuffer;
        }
        this.sender.start(type, mode, hasMeta);
        return this.sender;
    }

    public void finishStream() {
        this.sender.end();
    }

    /**
     * Clears read positions and pendingException without taking ownership or flushing.
     */
    public void resetState() {
        this.buffer.resetPositions();
        this.pendingException = null;
    }

    /**
     * Flushes queued output before claiming the connection, so the responses the caller reads next
     * belong to what was just sent.
     */
    public MessageBuffer enterBuffer() throws SQLException {
        this.sender.flush();
        this.connection.activeReader = this;
        this.buffer.resetPositions();
        this.pendingException = null;
        return this.buffer;
    }

    /**
     * Unlike enterBuffer, ownership and the reset of positions and pendingException happen only
     * when own is true, and they happen before the flush.
     */
    public MessageBuffer beginBuffer(boolean own) throws SQLException {
        if (own) {
            this.connection.activeReader = this;
            this.buffer.resetPositions();
            this.pendingException = null;
        }
        this.sender.flush();
        return this.buffer;
    }

    public void clearOwner() {
        this.connection.activeReader = null;
    }

    /**
     * Discards messages up to and including ReadyForQuery. When the reader is already replaying
     * its spare buffer there is nothing on the wire for it, so only the spare buffer is reset.
     */
    public void skipToSync() throws SQLException {
        if (this.buffer != this.backupBuffer) {
            byte type;
            boolean inError = false;
            do {
                type = readMessageType();
                // The status byte after 'Z' is left for the finish method. If an ErrorResponse was
                // seen earlier, finishCopy is used, which restores the shared buffer and releases
                // ownership without creating a savepoint.
                if (type == 'Z') {
                    if (!inError) {
                        finishTransaction();
                        return;
                    } else {
                        finishCopy();
                        return;
                    }
                }
                if (type == 'E') {
                    inError = true;
                }
                // Every other message body, an ErrorResponse included, is skipped unparsed using
                // the length stored by readMessageType.
                this.buffer.skip(this.messageLength);
            } while (type != 'Z');
            return;
        }
        this.backupBuffer.reset();
    }

    // Copies all pending messages up to and including ReadyForQuery into the spare buffer
    public void bufferUntilSync() throws SQLException {
        // The spare buffer is created on first use and otherwise emptied, so it holds only one
        // batch of responses.
        if (this.backupBuffer == null) {
            this.backupBuffer = new SpareBuffer(this.connection);
        } else {
            this.backupBuffer.reset();
        }
        try {
            byte transactionState = (byte) -1;
            boolean done = false;
            while (!done) {
                // At least six bytes are made available: the type byte, the four-byte length, and
                // for 'Z' the status byte that is read straight from the array below.
                int bufLen = this.buffer.limit - this.buffer.readPos;
                if (bufLen < 6) {
                    this.buffer.fill(6 - bufLen);
                }
                int offset = this.buffer.readPos;
                byte type = this.buffer.buffer[offset++];
                // The length is decoded big-endian by hand without advancing readPos, because
                // rawStream(len + 1) then takes the type byte plus the length-counted message; a
                // 'Z' declaring length 5 requests 6 bytes.
                int len = (this.buffer.buffer[offset++] & 255) << 24 | (this.buffer.buffer[offset++] & 255) << 16
                        | (this.buffer.buffer[offset++] & 255) << 8 | this.buffer.buffer[offset++] & 255;
                this.backupBuffer.append(this.buffer.rawStream(len + 1));
                if (type == 'Z') {
                    done = true;
                    transactionState = (byte) (this.buffer.buffer[offset] & 255);
                }
            }
            // From here the reader serves later reads from the copy and no longer owns the
            // connection, so another reader can use the wire.
            this.buffer = this.backupBuffer;
            this.connection.activeReader = null;
            // A 'T' status means a transaction block is open. In transactionErrorMode 2 the
            // savepoint is created here, which is why finishTransaction skips it when the same
            // status is replayed from the spare buffer.
            if (transactionState == 'T') {
                this.connection.baseConnection.sessionState.idle = false;
                if (this.connection.transactionErrorMode == 2) {
                    this.connection.baseConnection.createSavepoint();
                }
            }
        } catch (Exception e) {
            // Any failure while copying is reported as error 6001 carrying the underlying message.
            throw this.connection.exceptions.createException(6001, new String[]{e.getMessage()});
        }
    }

    // Reads a null-terminated string that does not fit in the buffer into the overflow array
    private int readLongString() throws SQLException {
        // Assumes the string fits within messageLength bytes. Example: 10 unread bytes without a
        // terminator are copied, the buffer is emptied, and each fetch adds up to the smaller of
        // the buffer size and the room left. If the terminator lands at index 14 of 30 bytes, 14
        // is returned and the 15 bytes after it move back to the buffer start with limit 15.
        int i;
        if (this.overflow == null || this.overflow.length < this.messageLength) {
            this.overflow = new byte[this.messageLength];
        }
        System.arraycopy(this.buffer.buffer, this.buffer.readPos, this.overflow, 0, this.buffer.limit - this.buffer.readPos);
        int len = this.buffer.limit - this.buffer.readPos;
        this.buffer.limit = 0;
        this.buffer.readPos = 0;
        int pos = -1;
        // Only the newly fetched bytes are scanned, since the earlier ones are known to hold no
        // terminator.
        while (pos == -1) {
            if (this.buffer.buffer.length < this.overflow.length - len) {
                i = this.buffer.buffer.length;
            } else {
                i = this.overflow.length - len;
            }
            int start = len;
            len += this.buffer.fetch(this.overflow, len, i);
            for (i = start; i < len; i++) {
                if (this.overflow[i] == (byte) 0) {
                    pos = i;
                    break;
                }
            }
        }
        // Bytes after the terminator belong to the rest of the message, so they become the
        // buffer's contents and reading continues from position 0.
        if (pos < len) {
            i = (len - pos) - 1;
            System.arraycopy(this.overflow, pos + 1, this.buffer.buffer, 0, i);
            this.buffer.readPos = 0;
            this.buffer.limit = i;
        }
        return pos;
    }

    /**
     * The fast path decodes in place when the terminator is already buffered, then advances past
     * it. Otherwise the string is assembled in overflow. Either way the result excludes the zero
     * byte and is decoded with the connection's transliterator.
     */
    public final String readString() throws SQLException {
        int zeroAt = -1;
        int curpos = this.buffer.readPos;
        while (curpos < this.buffer.limit) {
            if (this.buffer.buffer[curpos] == (byte) 0) {
                zeroAt = curpos;
                break;
            }
            curpos++;
        }
        try {
            if (zeroAt == -1) {
                int len = readLongString();
                return this.connection.transliterator.decode(this.overflow, 0, len);
            }
            String value = this.connection.transliterator.decode(this.buffer.buffer, this.buffer.readPos, zeroAt - this.buffer.readPos);
            this.buffer.readPos = zeroAt + 1;
            return value;
        } catch (BufferException ex) {
            // Decoding failures become error 6001 carrying the decoder's message.
            throw this.connection.exceptions.createException(6001, new String[]{ex.getMessage()});
        }
    }

    /**
     * Consumes one null-terminated string and returns the index of the first candidate whose bytes
     * equal it exactly, or -1. The comparison is on raw bytes with no decoding; with candidates ab
     * and abc and input abc, index 1 is returned because the lengths must match first.
     */
    public final int indexOfMatch(byte[][] field) throws SQLException {
        int zeroAt = -1;
        int curpos = this.buffer.readPos;
        while (curpos < this.buffer.limit) {
            if (this.buffer.buffer[curpos] == (byte) 0) {
                zeroAt = curpos;
                break;
            }
            curpos++;
        }
        byte[] chars;
        int offset;
        int len;
        if (zeroAt == -1) {
            len = readLongString();
            chars = this.overflow;
            offset = 0;
        } else {
            chars = this.buffer.buffer;
            offset = this.buffer.readPos;
            len = zeroAt - this.buffer.readPos;
            this.buffer.readPos = zeroAt + 1;
        }
        for (int i = 0; i < field.length; i++) {
            byte[] match = field[i];
            if (match.length == len) {
                boolean matched = true;
                for (int j = 0; j < len; j++) {
                    if (match[j] != chars[offset + j]) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Consumes bytes up to and including the next zero, refilling one byte at a time when buffered
     * data runs out, so strings of any length are skipped without touching the overflow array.
     */
    public final void skipString() throws SQLException {
        boolean done = false;
        while (!done) {
            while (this.buffer.readPos < this.buffer.limit) {
                int i = this.buffer.readPos;
                this.buffer.readPos = i + 1;
                if (this.buffer.buffer[i] == (byte) 0) {
                    return;
                }
            }
            this.buffer.fill(1);
        }
    }

    public void skipRemaining() throws SQLException {
        this.buffer.skip(this.messageLength);
    }

    /**
     * Returns the next byte without consuming it, or 0 when no more data can be read, so callers
     * looping on a specific type byte stop at end of input instead of failing.
     */
    public byte peekByte() throws SQLException {
        boolean available = true;
        if (this.buffer.readPos >= this.buffer.limit) {
            try {
                this.buffer.fill(1);
            } catch (Exception e) {
                available = false;
            }
        }
        return available ? this.buffer.buffer[this.buffer.readPos] : (byte) 0;
    }

    /**
     * Stores the type and payload length. An ErrorResponse is parsed and thrown at once, while a
     * NoticeResponse is consumed into warnings and 'N' is still returned so the caller can read
     * the next header.
     */
    public byte readMessageHeader() throws SQLException {
        this.messageType = this.buffer.readByte();
        this.messageLength = this.buffer.readInt() - 4;
        if (this.messageType == 'E') {
            throw readErrorMessage();
        }
        if (this.messageType == 'N') {
            readNoticeMessage();
        }
        return this.messageType;
    }

    /**
     * Header only: unlike readMessageHeader, errors and notices are not parsed, which leaves the
     * body for the caller to read or skip.
     */
    public byte readMessageType() throws SQLException {
        this.messageType = this.buffer.readByte();
        this.messageLength = this.buffer.readInt() - 4;
        return this.messageType;
    }

    /**
     * Walks the field list until a zero field type. Only the code, hint and message fields are
     * kept: hint text is appended as it arrives and message text gets a trailing period and space,
     * so the server's field order shapes the text. A warning is added only if some text was
     * collected; the code, or an empty string, is returned.
     */
    public String readNoticeMessage() throws SQLException {
        this.pending = false;
        byte fieldType = this.buffer.readByte();
        String sqlCode = "";
        StringBuilder message = new StringBuilder();
        while (fieldType != (byte) 0) {
            switch (fieldType) {
                case 'C':
                    sqlCode = readString();
                    break;
                case 'H':
                    message.append(readString());
                    break;
                case 'M':
                    message.append(readString()).append(". ");
                    break;
                default:
                    skipString();
                    break;
            }
            fieldType = this.buffer.readByte();
        }
        if (message.length() > 0) {
            this.errors.addWarning(6001, new String[]{message.toString()});
        }
        return sqlCode;
    }

    /**
     * Builds, stores and returns the exception rather than throwing it; readMessageHeader is the
     * caller that throws it.
     */
    public SQLException readErrorMessage() throws SQLException {
        this.pending = false;
        byte fieldType = this.buffer.readByte();
        String sqlCode = "";
        StringBuilder message = new StringBuilder();
        while (fieldType != (byte) 0) {
            switch (fieldType) {
                case 'C':
                    sqlCode = readString();
                    break;
                case 'H':
                    message.append(readString());
                    break;
                case 'M':
                    message.append(readString()).append(". ");
                    break;
                default:
                    skipString();
                    break;
            }
            fieldType = this.buffer.readByte();
        }
        // The server code 57P01 is reported as 08S01 instead.
        if ("57P01".equalsIgnoreCase(sqlCode)) {
            sqlCode = "08S01";
        }
        this.pendingException = this.connection.exceptions.createException(6001, new String[]{message.toString()}, sqlCode, 0);
        // If the next ReadyForQuery is already available, it is consumed now so the transaction
        // state is updated and any rollback exception is chained onto the returned error. This is
        // skipped while replaying the spare buffer and when no further byte can be read.
        if (this.buffer != this.backupBuffer) {
            boolean available = true;
            if (this.buffer.readPos >= this.buffer.limit) {
                try {
                    this.buffer.fill(1);
                } catch (Exception e) {
                    available = false;
                }
            }
            if (available && this.buffer.buffer[this.buffer.readPos] == 'Z') {
                readMessageHeader();
                finishTransactionError();
            }
        }
        return this.pendingException;
    }

    /**
     * Reads a count and then one type OID per parameter, each resolved through buildFieldInfo.
     * With summary true the descriptors are stored from position 1, otherwise from 0, so three
     * parameters fill 1 to 3 or 0 to 2.
     */
    public void readFieldDescriptions(GreenplumImplConnection conn, ParameterMetaDataSource source, boolean summary) throws SQLException {
        int count = this.buffer.readShort();
        int position = summary ? 1 : 0;
        for (int idx = 0; idx < count; idx++) {
            ParameterDescriptor resultInfo = new ParameterDescriptor();
            resultInfo.oid = this.buffer.readInt();
            TypeInfo meta = conn.buildFieldInfo(resultInfo.oid, -1, -1, 2, -1);
            resultInfo.sqlType = meta.sqlType;
            resultInfo.precision = meta.precision;
            resultInfo.scale = meta.scale;
            resultInfo.typeName = meta.typeName;
            resultInfo.signed = meta.signed;
            resultInfo.transliterator = meta.transliterator;
            resultInfo.nullable = 2;
            resultInfo.mode = 1;
            resultInfo.internalType = BaseData.internalTypeFor(resultInfo.sqlType);
            source.setDescriptor(position++, resultInfo);
        }
    }

    /**
     * Expects the first message's header to be read already; its two-byte count and the rest of
     * its body are skipped. Each following 'D' row carries length-prefixed text values, and
     * bytesRead counts what was consumed so the rest of the row can be skipped whatever fields
     * went unread.
     */
    public Column[] readColumnAttributes(boolean auto, Column[] setColumns, int setCount) throws SQLException {
        int tableOid = 0;
        int colNum = 0;
        int count = 0;
        int bytesRead = 2;
        byte[] field = new byte[256];
        this.buffer.readShort();
        this.buffer.skip(this.messageLength - 2);
        while ('D' == peekByte()) {
            bytesRead = 0;
            readMessageType();
            this.buffer.readShort();
            bytesRead += 2;
            int tableOidLength = this.buffer.readInt();
            bytesRead += 4;
            // A length of zero or less leaves the value unread and keeps the previous row's table
            // OID or column number.
            if (tableOidLength > 0) {
                field = readField(field, tableOidLength);
                bytesRead += tableOidLength;
                tableOid = Integer.parseInt(ByteUtil.toAscii(field, tableOidLength));
            }
            tableOidLength = this.buffer.readInt();
            bytesRead += 4;
            if (tableOidLength > 0) {
                field = readField(field, tableOidLength);
                bytesRead += tableOidLength;
                colNum = Integer.parseInt(ByteUtil.toAscii(field, tableOidLength));
            }
            // Only the first column matching both table OID and column number is filled; the break
            // means a later column with the same source gets nothing from this row.
            for (int i = 0; i < setColumns.length; i++) {
                if (tableOid == setColumns[i].tableOid && colNum == setColumns[i].columnNumber) {
                    int fieldLength;
                    count++;
                    fieldLength = this.buffer.readInt();
                    bytesRead += 4;
                    if (this.connection.baseConnection.getSupportsCatalogs()) {
                        setColumns[i].catalogName = this.connection.baseConnection.getDatabaseName();
                    }
                    if (fieldLength > 0) {
                        field = readField(field, fieldLength);
                        bytesRead += fieldLength;
                        setColumns[i].schemaName = decodeString(field, fieldLength);
                    }
                    fieldLength = this.buffer.readInt();
                    bytesRead += 4;
                    if (fieldLength > 0) {
                        field = readField(field, fieldLength);
                        bytesRead += fieldLength;
                        setColumns[i].tableName = decodeString(field, fieldLength);
                    }
                    fieldLength = this.buffer.readInt();
                    bytesRead += 4;
                    if (fieldLength > 0) {
                        field = readField(field, fieldLength);
                        bytesRead += fieldLength;
                        setColumns[i].name = decodeString(field, fieldLength);
                    }
                    fieldLength = this.buffer.readInt();
                    bytesRead += 4;
                    if (fieldLength > 0) {
                        field = readField(field, fieldLength);
                        bytesRead += fieldLength;
                    }
                    fieldLength = this.buffer.readInt();
                    bytesRead += 4;
                    if (fieldLength > 0) {
                        field = readField(field, fieldLength);
                        bytesRead += fieldLength;
                        // A value of f sets nullable to 1 and any other value sets 0; a missing
                        // value leaves it unchanged.
                        setColumns[i].nullable = ByteUtil.toAscii(field, fieldLength).equals("f") ? 1 : 0;
                    }
                    fieldLength = this.buffer.readInt();
                    bytesRead += 4;
                    if (fieldLength > 0) {
                        field = readField(field, fieldLength);
                        bytesRead += fieldLength;
                        String keyType = ByteUtil.toAscii(field, fieldLength);
                        // The key-type value must equal identity when auto is true, and otherwise
                        // must start with nextval.
                        if (auto) {
                            setColumns[i].autoIncrement = keyType.equals("identity");
                        } else {
                            setColumns[i].autoIncrement = keyType.startsWith("nextval");
                        }
                    }
                    fieldLength = this.buffer.readInt();
                    bytesRead += 4;
                    if (fieldLength > 0) {
                        field = readField(field, fieldLength);
                        bytesRead += fieldLength;
                        if (ByteUtil.toAscii(field, fieldLength).equals("u")) {
                            setColumns[i].updatable = true;
                        } else {
                            setColumns[i].updatable = false;
                        }
                    }
                    break;
                }
            }
            this.buffer.skip(this.messageLength - bytesRead);
        }
        // When fewer columns were matched than exist, each column with a non-empty table name
        // copies its metadata to later columns with the same table OID and column number, filling
        // the duplicates that the break above left empty.
        if (count + setCount != setColumns.length) {
            for (int firstIndex = 0; firstIndex < setColumns.length; firstIndex++) {
                if (setColumns[firstIndex].tableName.length() > 0) {
                    for (int secondIndex = firstIndex + 1; secondIndex < setColumns.length; secondIndex++) {
                        if (setColumns[secondIndex].tableOid == setColumns[firstIndex].tableOid && setColumns[secondIndex].columnNumber == setColumns[firstIndex].columnNumber) {
                            setColumns[secondIndex].baseName = setColumns[firstIndex].baseName;
                            setColumns[secondIndex].catalogName = setColumns[firstIndex].catalogName;
                            setColumns[secondIndex].schemaName = setColumns[firstIndex].schemaName;
                            setColumns[secondIndex].tableName = setColumns[firstIndex].tableName;
                            setColumns[secondIndex].name = setColumns[firstIndex].name;
                            setColumns[secondIndex].nullable = setColumns[firstIndex].nullable;
                            setColumns[secondIndex].autoIncrement = setColumns[firstIndex].autoIncrement;
                            setColumns[secondIndex].updatable = setColumns[firstIndex].updatable;
                        }
                    }
                }
            }
        }
        // Trailing messages through ReadyForQuery are consumed so the reader ends without unread
        // responses.
        skipToSync();
        return setColumns;
    }

    /**
     * Per column, reads a name, table OID, column number, type OID, type size and type modifier,
     * then skips the two-byte format code. formatCode is set here instead: from binaryFormatFlag
     * when summary is true, 0 otherwise.
     */
    public Column[] readColumns(GreenplumImplConnection conn, boolean summary) throws SQLException {
        int count = this.buffer.readShort();
        Column[] protocolCols = new Column[count];
        for (int i = 0; i < count; i++) {
            Column info = new Column();
            info.label = info.name = readString();
            info.tableOid = this.buffer.readInt();
            info.columnNumber = this.buffer.readShort();
            info.oid = this.buffer.readInt();
            info.length = this.buffer.readShort();
            info.typeModifier = this.buffer.readInt();
            this.buffer.skip(2);
            if (summary) {
                info.formatCode = GreenplumImplConnection.binaryFormatFlag(info.oid);
            } else {
                info.formatCode = 0;
            }
            info.applyTypeInfo(conn);
            protocolCols[i] = info;
        }
        return protocolCols;
    }

    /**
     * Each column's streamValue reads its own value from the buffer in order; setColumns must hold
     * at least as many entries as the count read.
     */
    public void readColumnDefaults(Column[] setColumns) throws SQLException {
        short columns = this.buffer.readShort();
        for (int i = 0; i < columns; i++) {
            setColumns[i].streamValue.readValue(this.buffer);
        }
    }

    /**
     * Consumes the ReadyForQuery status byte and updates the idle flag but never creates a
     * savepoint, unlike finishTransaction.
     */
    public void finishCopy() throws SQLException {
        this.pending = false;
        byte transactionState = this.buffer.readByte();
        if (this.backupBuffer != null) {
            try {
                // Reset failures are ignored so that the buffer switch and state update below
                // still run.
                this.backupBuffer.reset();
            } catch (Exception e) {
            }
        }
        this.buffer = this.connection.messageBuffer;
        if (this.connection.activeReader == this) {
            this.connection.activeReader = null;
        }
        if (transactionState == 'I') {
            this.connection.baseConnection.sessionState.idle = true;
        } else if (transactionState == 'T') {
            this.connection.baseConnection.sessionState.idle = false;
        }
    }

    /**
     * Status 'I' marks the session idle and 'T' marks it not idle; any other status leaves the
     * flag unchanged. The switch back to the shared buffer comes last, because the savepoint check
     * must know whether this status came from the spare buffer.
     */
    public void finishTransaction() throws SQLException {
        this.pending = false;
        byte transactionState = this.buffer.readByte();
        if (this.backupBuffer != null) {
            try {
                this.backupBuffer.reset();
            } catch (Exception e) {
            }
        }
        if (this.connection.activeReader == this) {
            this.connection.activeReader = null;
        }
        if (transactionState == 'I') {
            this.connection.baseConnection.sessionState.idle = true;
        } else if (transactionState == 'T') {
            this.connection.baseConnection.sessionState.idle = false;
            // When replaying, bufferUntilSync already created the savepoint for this same status,
            // so it is not created twice.
            if (this.buffer != this.backupBuffer && this.connection.transactionErrorMode == 2) {
                this.connection.baseConnection.createSavepoint();
            }
        }
        this.buffer = this.connection.messageBuffer;
    }

    /**
     * Used after an ErrorResponse. Status 'E' means the transaction failed: mode 1 runs a full
     * ROLLBACK and mode 2 rolls back to the savepoint, and each chains a second exception onto the
     * original error.
     */
    public void finishTransactionError() throws SQLException {
        this.pending = false;
        byte transactionState = this.buffer.readByte();
        if (this.backupBuffer != null) {
            try {
                this.backupBuffer.reset();
            } catch (Exception e) {
            }
        }
        if (this.connection.activeReader == this) {
            this.connection.activeReader = null;
        }
        if (transactionState == 'I') {
            this.connection.baseConnection.sessionState.idle = true;
        } else if (transactionState == 'E') {
            // pendingException is saved and put back around the rollback, so the chained exception
            // attaches to this error even if the rollback's own round trip clears the field.
            SQLException saved;
            if (this.connection.transactionErrorMode == 1) {
                saved = this.pendingException;
                this.connection.baseConnection.execute("ROLLBACK");
                SQLException tmp = this.connection.exceptions.createException(7005);
                this.pendingException = saved;
                this.pendingException.setNextException(tmp);
            } else if (this.connection.transactionErrorMode == 2) {
                saved = this.pendingException;
                this.connection.baseConnection.rollbackToSavepoint();
                SQLException updated = this.connection.exceptions.createException(7006);
                this.pendingException = saved;
                this.pendingException.setNextException(updated);
            }
        } else if (transactionState == 'T' && this.buffer != this.backupBuffer && this.connection.transactionErrorMode == 2) {
            this.connection.baseConnection.createSavepoint();
        }
        this.buffer = this.connection.messageBuffer;
    }

    // Parses a CommandComplete tag and returns its row count
    public final int parseCommandComplete() throws SQLException {
        // Ensures the whole tag is buffered before it is inspected byte by byte; tags that carry a
        // count return it, others return -1 or 0.
        if (this.buffer.readPos + this.messageLength >= this.buffer.limit) {
            this.buffer.fill(this.messageLength - (this.buffer.limit - this.buffer.readPos));
        }
        int offset;
        // This seven-byte tag carries an extra number before the count, so bytes up to and
        // including the next separator byte are skipped as well.
        if (this.buffer.buffer[this.buffer.readPos] == (byte) 73 && this.buffer.buffer[this.buffer.readPos + 1] == (byte) 78 && this.buffer.buffer[this.buffer.readPos + 2] == (byte) 83 && this.buffer.buffer[this.buffer.readPos + 3] == (byte) 69 && this.buffer.buffer[this.buffer.readPos + 4] == (byte) 82 && this.buffer.buffer[this.buffer.readPos + 5] == (byte) 84 && this.buffer.buffer[this.buffer.readPos + 6] == (byte) 32) {
            this.buffer.readPos += 7;
            do {
                offset = this.buffer.readPos;
                this.buffer.readPos = offset + 1;
            } while (this.buffer.buffer[offset] != (byte) 32);
        } else if (this.buffer.buffer[this.buffer.readPos] == (byte) 68 && this.buffer.buffer[this.buffer.readPos + 1] == (byte) 69 && this.buffer.buffer[this.buffer.readPos + 2] == (byte) 76 && this.buffer.buffer[this.buffer.readPos + 3] == (byte) 69 && this.buffer.buffer[this.buffer.readPos + 4] == (byte) 84 && this.buffer.buffer[this.buffer.readPos + 5] == (byte) 69 && this.buffer.buffer[this.buffer.readPos + 6] == (byte) 32) {
            this.buffer.readPos += 7;
        } else if (this.buffer.buffer[this.buffer.readPos] == (byte) 85 && this.buffer.buffer[this.buffer.readPos + 1] == (byte) 80 && this.buffer.buffer[this.buffer.readPos + 2] == (byte) 68 && this.buffer.buffer[this.buffer.readPos + 3] == (byte) 65 && this.buffer.buffer[this.buffer.readPos + 4] == (byte) 84 && this.buffer.buffer[this.buffer.readPos + 5] == (byte) 69 && this.buffer.buffer[this.buffer.readPos + 6] == (byte) 32) {
            this.buffer.readPos += 7;
        } else if (this.buffer.buffer[this.buffer.readPos] == (byte) 83 && this.buffer.buffer[this.buffer.readPos + 1] == (byte) 69 && this.buffer.buffer[this.buffer.readPos + 2] == (byte) 76 && this.buffer.buffer[this.buffer.readPos + 3] == (byte) 69 && this.buffer.buffer[this.buffer.readPos + 4] == (byte) 67 && this.buffer.buffer[this.buffer.readPos + 5] == (byte) 84) {
            this.buffer.readPos += this.messageLength;
            return -1;
        } else if (this.buffer.buffer[this.buffer.readPos] == (byte) 66 && this.buffer.buffer[this.buffer.readPos + 1] == (byte) 69 && this.buffer.buffer[this.buffer.readPos + 2] == (byte) 71 && this.buffer.buffer[this.buffer.readPos + 3] == (byte) 73 && this.buffer.buffer[this.buffer.readPos + 4] == (byte) 78 && this.buffer.buffer[this.buffer.readPos + 5] == (byte) 0) {
            this.buffer.readPos += 6;
            this.connection.outsideTransaction = false;
            return -1;
        } else if (this.buffer.buffer[this.buffer.readPos] != (byte) 67 || this.buffer.buffer[this.buffer.readPos + 1] != (byte) 79 || this.buffer.buffer[this.buffer.readPos + 2] != (byte) 80 || this.buffer.buffer[this.buffer.readPos + 3] != (byte) 89 || this.buffer.buffer[this.buffer.readPos + 4] != (byte) 32) {
            this.buffer.readPos += this.messageLength;
            return 0;
        } else {
            this.buffer.readPos += 5;
        }
        // Digits are accumulated until the terminator, which is then consumed too: bytes 4, 2 and
        // then zero give 4*10+2 = 42.
        int rowCount = 0;
        while (this.buffer.buffer[this.buffer.readPos] != (byte) 0) {
            rowCount = (rowCount * 10) + (this.buffer.buffer[this.buffer.readPos] - '0');
            offset = this.buffer.readPos;
            this.buffer.readPos = offset + 1;
        }
        this.buffer.readPos++;
        return rowCount;
    }

    public int getMessageLength() {
        return this.messageLength;
    }

    public WarningCollector getErrors() {
        return this.errors;
    }

    /**
     * Reuses the caller's array when it is large enough, otherwise allocates one of exactly length
     * bytes; callers must keep the returned array in place of their own.
     */
    private byte[] readField(byte[] field, int length) throws SQLException {
        byte[] target = field.length < length ? new byte[length] : field;
        this.buffer.readBytes(target, 0, length);
        return target;
    }

    /**
     * Decoding errors become a warning and an empty string rather than an exception, so one bad
     * metadata value does not abort the column scan.
     */
    private String decodeString(byte[] b, int length) {
        Transliterator transliterator = this.connection.getTransliterator();
        try {
            return transliterator.decode(b, 0, length);
        } catch (BufferException ex) {
            this.errors.addWarning(6001, new String[]{ex.getMessage()});
            return "";
        }
    }
}
