/*
 * Holds a character large-object column read from the wire and decodes its bytes into a
 * CharacterStore through the connection's Transliterator. readValue reads a length and treats a
 * negative one as NULL. Otherwise it streams exactly that many bytes through a Reader into the
 * store, and the store is reused from row to row. populate copies the Transliterator from another
 * CharClobValue. getClob and getObject return a Clob only for type codes 164 and 163; for other
 * codes getClob throws an invalid-conversion error and getObject returns a String.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.BufferException;
import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.BaseConnection;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.CharacterStore;
import com.seltera.jdbc.greenplumbase.LongDataCloseable;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

public class CharClobValue extends ClobValue implements StreamValue, LongDataCloseable {
    /**
     * Taken from the connection's protocol stream at construction and replaced by populate when
     * the source holds data; readValue decodes every value with it.
     */
    private Transliterator readerFactory;

    public CharClobValue(GreenplumImplConnection gpconn, int type) {
        super(gpconn, type);
        this.readerFactory = gpconn.protocolStream.getTransliterator();
    }

    @Override
    public void setNull(int sqlType) throws SQLException {
        // Only the null flag is set; the store is left as it is.
        this.isNull = true;
    }

    @Override
    public void populate(BaseData aValue) throws SQLException {
        super.populate(aValue);
        // The reader factory is taken from the source only when it holds data; the cast requires
        // the source to be a CharClobValue.
        if (!this.isNull)
            this.readerFactory = ((CharClobValue)aValue).readerFactory;
    }

    @Override
    public void readValue(MessageBuffer mbInput) throws SQLException {
        try {
            // Runs before the length is read, so the NULL path and the data path both start from a
            // released store.
            releaseStore();
            int iLength = mbInput.readInt();
            if (iLength < 0) {
                this.isNull = true;
                return;
            }
            this.isNull = false;
            // The first non-NULL row creates the store; later rows reopen the same one instead of
            // allocating a new one.
            if (this.textStore == null) {
                this.textStore = new CharacterStore(2048, this.connection.getExceptions());
            } else {
                this.textStore.open();
            }
            this.storeOpen = true;
            // The stream is bounded to iLength bytes, so the Reader takes only this column's data
            // from the buffer.
            InputStream in = mbInput.rawStream(iLength);
            Reader reader = this.readerFactory.getReader(in);
            this.textStore.load(reader);
        } catch (BufferException be) {
            throw this.connection.getExceptions().wrapException(be);
        }
    }

    @Override
    public Clob getClob(BaseConnection conn, BaseExceptions msgs) throws SQLException {
        if (this.type == 164 || this.type == 163)
            return super.getClob(conn, msgs);
        throw invalidConversion(msgs);
    }

    @Override
    public Object getObject() throws SQLException {
        if (this.type == 164 || this.type == 163)
            return super.getClob(this.connection, null);
        // Any other type code yields the text as a String rather than a Clob.
        return getString(-1, null);
    }
}
