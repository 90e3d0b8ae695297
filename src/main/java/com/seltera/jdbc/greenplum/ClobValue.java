/*
 * Holds a character large object read from the wire or copied from another value. A value shorter
 * than inlineThreshold is kept as undecoded bytes in byteBuffer; a longer one is decoded by the
 * connection's Transliterator into a CharacterStore. Each read path first releases any previous
 * store, then sets inMemory and isNull, and every getter branches on inMemory, either decoding
 * bytes on demand or reading from the store. Numeric, boolean and date getters parse the full
 * string, mostly after trimming. ensureStored moves inline bytes into the store when a Clob is
 * requested, and closeLongData and releaseStore share the storeOpen flag to decide when the store
 * is closed or abandoned.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.BaseClob;
import com.seltera.jdbc.greenplumbase.BaseConnection;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseTimestamp;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.CharacterStore;
import com.seltera.jdbc.greenplumbase.LimitedInputStream;
import com.seltera.jdbc.greenplumbase.LongDataCloseable;
import com.seltera.jdbc.greenplumbase.FrontEndInput;
import com.seltera.jdbc.greenplumbase.FrontEndOutput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class ClobValue extends BaseData implements StreamValue, LongDataCloseable {
    /**
     * Holds decoded characters for large values, or for inline values once ensureStored has run;
     * storeOpen records whether this value currently holds it open.
     */
    protected CharacterStore textStore;
    protected boolean storeOpen;
    /**
     * When true, character readers from the store are wrapped in a ClobReader so a length limit
     * can be applied; setNeedWrapper changes it.
     */
    protected boolean needWrapper;
    /**
     * Long-data cache size from the connection, used only as the store size in read, where -1
     * selects a size of 2048.
     */
    protected final int cacheSize;
    private static final char[] emptyChars;
    private static final int maxCachedChars = 65536;
    /**
     * Reused buffer for building strings from the store; getString resets it to emptyChars after
     * any use above maxCachedChars, so a large array is not kept between calls.
     */
    private char[] charBuffer;
    /**
     * Raw bytes of an inline value; only the first byteLength bytes are valid, and the array grows
     * in readInlineBytes and populate but is not shrunk there.
     */
    protected byte[] byteBuffer;
    protected int byteLength;
    /**
     * Byte length at or above which readValue decodes into the store instead of keeping bytes;
     * with the default 16384, a 100-byte value stays inline and a 20000-byte value goes to the
     * store.
     */
    public int inlineThreshold;
    /**
     * Selects which representation the getters use: byteBuffer when true, textStore when false.
     */
    private boolean inMemory;
    /**
     * Decodes the byte form into characters; populate replaces it with the source's converter, so
     * copied bytes decode the same way.
     */
    protected Transliterator converter;

    public ClobValue(final GreenplumImplConnection connection, final int type) {
        this.needWrapper = true;
        this.charBuffer = ClobValue.emptyChars;
        // A one-byte array lets readInlineBytes and populate compare lengths before the first
        // value arrives without a null check.
        this.byteBuffer = new byte[1];
        this.inlineThreshold = 16384;
        this.inMemory = false;
        this.connection = connection.baseConnection;
        this.type = type;
        this.cacheSize = connection.baseConnection.getLongDataCacheSize();
        this.converter = connection.protocolStream.getTransliterator();
    }

    @Override
    public void readValue(final MessageBuffer messageBuffer) throws SQLException {
        try {
            // The previous value's store is closed or dropped before the new length decides where
            // this value lives.
            this.releaseStore();
            this.byteLength = messageBuffer.readInt();
            // A negative length marks a null value and reads no bytes; zero is a non-null empty
            // value kept inline.
            if (this.byteLength < 0) {
                this.isNull = true;
            } else {
                this.isNull = false;
                if (this.byteLength < this.inlineThreshold) {
                    this.inMemory = true;
                    this.readInlineBytes(messageBuffer, this.byteLength);
                } else {
                    this.inMemory = false;
                    this.readIntoStore(messageBuffer, this.byteLength);
                }
            }
        } catch (com.seltera.greenplumutil.BufferException ex) {
            throw this.connection.getExceptions().wrapException(ex);
        }
    }

    private void readInlineBytes(final MessageBuffer messageBuffer, final int n) throws SQLException {
        // The array grows only when needed; a larger array from an earlier value is reused, and
        // byteLength, not the array length, marks the valid bytes.
        if (n > this.byteBuffer.length) {
            this.byteBuffer = new byte[n];
        }
        messageBuffer.readBytes(this.byteBuffer, 0, n);
    }

    private void readIntoStore(final MessageBuffer messageBuffer, final int n) throws SQLException, com.seltera.greenplumutil.BufferException {
        // The first large value creates a store, and later ones reopen the existing store before
        // loading into it.
        if (this.textStore == null) {
            this.textStore = new CharacterStore(2048, this.connection.getExceptions());
        } else {
            this.textStore.open();
        }
        this.storeOpen = true;
        // Exactly n bytes are taken from the message as a raw stream and decoded through the
        // converter while loading, so the store holds characters rather than bytes.
        this.textStore.load(this.converter.getReader(messageBuffer.rawStream(n)));
    }

    @Override
    public boolean isCLOB() {
        return true;
    }

    @Override
    public void setNull(final int sqlType) throws SQLException {
        this.isNull = true;
    }

    @Override
    public void setNull() {
        // Unlike setNull(int), this also clears the cached flag and cached values, so conversions
        // of the old value are not returned.
        this.isNull = true;
        this.cached = false;
        this.cachedValues = null;
    }

    @Override
    public void populate(final BaseData other) throws SQLException {
        super.populate(other);
        this.releaseStore();
        if (this.isNull) {
            return;
        }
        // The source must be a ClobValue; any other BaseData fails this cast with a
        // ClassCastException.
        final ClobValue clobValue = (ClobValue)other;
        if (clobValue.inMemory) {
            this.inMemory = true;
            // Inline sources are copied byte for byte, and this buffer grows to the source array's
            // length when it is shorter; the assignment inside arraycopy sets byteLength before
            // the copy runs.
            if (this.byteBuffer.length < clobValue.byteBuffer.length) {
                this.byteBuffer = new byte[clobValue.byteBuffer.length];
            }
            System.arraycopy(clobValue.byteBuffer, 0, this.byteBuffer, 0, this.byteLength = clobValue.byteLength);
        } else {
            this.inMemory = false;
            // A stored source is read back as characters through its own reader and written into
            // this value's store from offset 0; the store is created with Integer.MAX_VALUE as its
            // size, or truncated if it already exists.
            if (this.textStore == null) {
                this.textStore = new CharacterStore(Integer.MAX_VALUE, this.connection.getExceptions());
            } else {
                this.textStore.truncate(0L);
            }
            this.textStore.write(0L, other.getCharacterStreamReader(-1, this.connection, this.connection.getExceptions(), false));
            this.storeOpen = true;
        }
        this.converter = clobValue.converter;
    }

    @Override
    public Reader getCharacterStreamReader(final int maxLength, final BaseConnection baseConnection, final BaseExceptions baseExceptions, final boolean b) throws SQLException {
        if (this.isNull) {
            return null;
        }
        // Inline bytes are decoded afresh on each call, so each reader starts at the first
        // character.
        if (this.inMemory) {
            try {
                return this.converter.getReader(new ByteArrayInputStream(this.byteBuffer, 0, this.byteLength));
            } catch (com.seltera.greenplumutil.BufferException ex) {
                final SQLException e = baseExceptions.createException(6024);
                e.initCause(ex);
                throw e;
            }
        }
        try {
            Reader reader = this.textStore.getReader();
            // The wrapper is added only when the store's reader is not already a ClobReader; a
            // given maxLength is halved, so a limit of 10 gives the ClobReader a limit of 5.
            if (this.needWrapper) {
                if (!(reader instanceof com.seltera.jdbc.greenplumbase.ClobReader)) {
                    reader = new com.seltera.jdbc.greenplumbase.ClobReader(reader, -1, baseConnection, baseExceptions);
                }
                if (maxLength != -1) {
                    ((com.seltera.jdbc.greenplumbase.ClobReader)reader).maxLength = maxLength / 2;
                }
            }
            return reader;
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public InputStream getASCIIStream(final int maxLength, final BaseConnection baseConnection, final BaseExceptions baseExceptions, final boolean b) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            Reader reader = null;
            // Both representations are first turned into a character reader and then back into
            // bytes through ReaderInputStream, wrapped in a LimitedInputStream so maxLength
            // applies to the resulting bytes.
            if (this.inMemory) {
                reader = this.converter.getReader(new ByteArrayInputStream(this.byteBuffer, 0, this.byteLength));
            } else {
                reader = this.textStore.getReader();
            }
            InputStream inputStream = new com.seltera.greenplumutil.ReaderInputStream(reader);
            if (!(inputStream instanceof LimitedInputStream)) {
                inputStream = new LimitedInputStream(inputStream, -1L, baseConnection, baseExceptions);
            }
            if (maxLength != -1) {
                ((LimitedInputStream)inputStream).maxLength = maxLength;
            }
            return inputStream;
        } catch (com.seltera.greenplumutil.BufferException ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public String getString(final int maxLength, final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        if (this.inMemory) {
            return this.getStringFromBytes(maxLength, baseExceptions);
        }
        try {
            // The copy length is the store length, capped at maxLength when one is given; lengths
            // of Integer.MAX_VALUE or more cannot fit a String and raise error 6024.
            long length = this.textStore.getLength();
            if (maxLength != -1 && length > maxLength) {
                length = maxLength;
            }
            if (length >= Integer.MAX_VALUE) {
                throw baseExceptions.createException(6024);
            }
            if (this.charBuffer.length < (int)length) {
                this.charBuffer = new char[(int)length];
            }
            // The store is read into the reused buffer, and the String keeps only the first length
            // characters of it.
            this.textStore.read(this.charBuffer, 0, 1L, this.charBuffer.length);
            final String s = new String(this.charBuffer, 0, (int)length);
            if (this.charBuffer.length > maxCachedChars) {
                this.charBuffer = ClobValue.emptyChars;
            }
            return s;
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    private String getStringFromBytes(final int maxLength, final BaseExceptions baseExceptions) throws SQLException {
        // Masking the sign bit turns the -1 no-limit marker into Integer.MAX_VALUE, so that case
        // decodes without truncation; for example, a maxLength of 5 on decoded text 'abcdefg'
        // returns 'abcde'.
        final int maxChars = maxLength & Integer.MAX_VALUE;
        if (maxChars == Integer.MAX_VALUE) {
            try {
                return this.converter.decode(this.byteBuffer, 0, this.byteLength);
            } catch (com.seltera.greenplumutil.BufferException ex) {
                throw baseExceptions.wrapException(ex);
            }
        }
        try {
            String s = this.converter.decode(this.byteBuffer, 0, this.byteLength);
            if (maxChars < s.length()) {
                s = s.substring(0, maxChars);
            }
            return s;
        } catch (com.seltera.greenplumutil.BufferException ex) {
            throw baseExceptions.wrapException(ex);
        }
    }

    @Override
    public Object getObject() throws SQLException {
        // Types 164 and 165 return a BaseClob over the store, which ensureStored fills from the
        // inline bytes when needed; every other type returns the full string.
        if (this.type == 164 || this.type == 165) {
            if (this.isNull) {
                return null;
            }
            try {
                this.ensureStored();
                this.textStore.open();
                return new BaseClob(this.textStore, this.connection, null);
            } catch (com.seltera.greenplumutil.BufferException ex) {
                throw new SQLException("Can't get Object");
            }
        }
        return this.getString(-1, null);
    }

    private void ensureStored() throws com.seltera.greenplumutil.BufferException, SQLException {
        // A value already in the store, or one whose store is already open, is left as is, so
        // repeated Clob requests do not reload it; inline bytes also stay in byteBuffer.
        if (!this.inMemory || this.storeOpen) {
            return;
        }
        if (this.textStore == null) {
            this.textStore = new CharacterStore(2048, this.connection.getExceptions());
        } else {
            this.textStore.open();
        }
        this.storeOpen = true;
        this.textStore.load(this.converter.getReader(new ByteArrayInputStream(this.byteBuffer, 0, this.byteLength)));
    }

    @Override
    public Clob getClob(final BaseConnection baseConnection, final BaseExceptions baseExceptions) throws SQLException {
        if (this.type == 164 || this.type == 165 || this.type == 163) {
            if (this.isNull) {
                return null;
            }
            try {
                this.ensureStored();
                this.textStore.open();
                return new BaseClob(this.textStore, baseConnection, baseExceptions);
            } catch (com.seltera.greenplumutil.BufferException ex) {
                final SQLException e = baseExceptions.createException(6024);
                e.initCause(ex);
                throw e;
            }
        }
        // Only types 164 and 165 (and 163 from CharClobValue) convert to a Clob.
        throw this.invalidConversion(baseExceptions);
    }

    @Override
    public void write(final FrontEndOutput output) throws SQLException {
        // Layout: a null flag, then for non-null values an inline flag followed either by the byte
        // length and bytes or by the store's character reader; read consumes the same order.
        output.writeBoolean(this.isNull);
        if (!this.isNull) {
            if (this.inMemory) {
                output.writeBoolean(true);
                output.writeInt(this.byteLength);
                output.writeByteArray(this.byteBuffer, 0, this.byteLength);
            } else {
                output.writeBoolean(false);
                output.writeReader(this.textStore.getReader());
            }
        }
    }

    @Override
    public void read(final FrontEndInput input) throws SQLException {
        this.isNull = input.readBoolean();
        if (!this.isNull) {
            if (input.readBoolean()) {
                this.inMemory = true;
                final int length = input.readInt();
                // The buffer is reallocated on any length mismatch, so afterwards its length
                // equals byteLength exactly.
                if (this.byteBuffer == null || this.byteBuffer.length != length) {
                    this.byteBuffer = new byte[length];
                }
                input.readBytes(this.byteBuffer, 0, length);
                this.byteLength = length;
            } else {
                this.inMemory = false;
                this.releaseStore();
                final Reader reader = input.readReader();
                if (this.textStore == null) {
                    // A cacheSize of -1 falls back to a store size of 2048.
                    this.textStore = new CharacterStore((this.cacheSize == -1) ? 2048 : this.cacheSize, this.connection.getExceptions());
                } else {
                    this.textStore.open();
                }
                this.storeOpen = true;
                this.textStore.load(reader);
            }
            // Cached conversions of the previous value are cleared only for non-null input.
            this.cached = false;
            this.cachedValues = null;
        }
    }

    @Override
    public boolean isStreamed() {
        return true;
    }

    @Override
    public void setNeedWrapper(final boolean needWrapper) {
        this.needWrapper = needWrapper;
    }

    /**
     * Numeric getters return 0 for null and otherwise parse the trimmed full string, turning a
     * parse failure into error 6024.
     */
    @Override
    public byte getByte(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        try {
            return Byte.parseByte(this.getString(-1, baseExceptions).trim());
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public BigDecimal getBigDecimal(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            return new BigDecimal(this.getString(-1, baseExceptions).trim());
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public boolean getBoolean(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return false;
        }
        try {
            // Accepts true, t or 1 and false, f or 0 in any letter case after trimming; any other
            // text raises error 6024.
            final String trim = this.getString(-1, baseExceptions).trim();
            if (trim.equalsIgnoreCase("true") || trim.equalsIgnoreCase("t") || trim.equalsIgnoreCase("1")) {
                return true;
            }
            if (trim.equalsIgnoreCase("false") || trim.equalsIgnoreCase("f") || trim.equalsIgnoreCase("0")) {
                return false;
            }
            throw baseExceptions.createException(6024);
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public byte[] getBytes(final int maxLength, final Transliterator charsetConverter, final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // The whole string is encoded with the caller's Transliterator and then cut to
            // maxLength bytes, so a limit of 3 on a 5-byte encoding keeps the first 3 bytes.
            final String string = this.getString(-1, baseExceptions);
            byte[] bytes = encodeString(string, charsetConverter, baseExceptions);
            if (maxLength != -1 && bytes.length > maxLength) {
                final byte[] array = new byte[maxLength];
                System.arraycopy(bytes, 0, array, 0, maxLength);
                bytes = array;
            }
            return bytes;
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    /**
     * Date and Time parse the trimmed string with Date.valueOf and Time.valueOf, so only the
     * yyyy-mm-dd and hh:mm:ss forms are accepted.
     */
    @Override
    public Date getDate(final int n, final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            return Date.valueOf(this.getString(-1, baseExceptions).trim());
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public Time getTime(final int n, final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            return Time.valueOf(this.getString(-1, baseExceptions).trim());
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public BaseTimestamp getTimestamp(final int n, final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            return BaseTimestamp.parse(this.getString(-1, baseExceptions).trim());
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public short getShort(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        try {
            return Short.parseShort(this.getString(-1, baseExceptions).trim());
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public int getInteger(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        try {
            return Integer.parseInt(this.getString(-1, baseExceptions).trim());
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public long getLong(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0L;
        }
        try {
            return Long.parseLong(this.getString(-1, baseExceptions).trim());
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public float getFloat(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(this.getString(-1, baseExceptions).trim());
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public double getDouble(final BaseExceptions baseExceptions) throws SQLException {
        if (this.isNull) {
            return 0.0;
        }
        try {
            final String string = this.getString(-1, baseExceptions);
            // Inline values go through the parseDouble helper without trimming, while stored
            // values are trimmed and parsed with Double.parseDouble.
            if (this.inMemory) {
                return parseDouble(string);
            }
            return Double.parseDouble(string.trim());
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final SQLException e = baseExceptions.createException(6024);
            e.initCause(ex);
            throw e;
        }
    }

    @Override
    public void closeLongData() throws SQLException {
        // Only a store that is still open has anything to close, including one that ensureStored
        // opened for an inline value.
        if (this.storeOpen) {
            this.textStore.close();
            this.storeOpen = false;
        }
    }

    @Override
    public void close() throws IOException {
    }

    /**
     * Closes an open store and drops the reference when its use count was above 1 before closing;
     * an unopened store with a nonzero use count is also dropped, so the next read creates a fresh
     * store instead of reopening that one.
     */
    protected void releaseStore() throws SQLException {
        if (this.textStore != null) {
            final int useCount = this.textStore.getUseCount();
            if (this.storeOpen) {
                this.textStore.close();
                this.storeOpen = false;
                if (useCount > 1) {
                    this.textStore = null;
                }
            } else if (useCount > 0) {
                this.textStore = null;
            }
        }
    }

    static {
        emptyChars = new char[0];
    }
}
