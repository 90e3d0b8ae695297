/*
 * Holds a character column value as raw bytes in the connection's encoding and decodes them with a
 * Transliterator taken from the connection's protocol stream. getString is the hub: most typed
 * getters decode the full text with getString(-1), usually trim it and parse it with a standard
 * Java parser. Parse failures become SQLException code 6024, while SQLExceptions raised during
 * decoding pass through unchanged. The ASCII stream and the reader are built over the raw bytes,
 * not over the decoded string. The copy constructor and populate carry the converter along with
 * the data, so the copy decodes the same way.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.BufferException;
import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplumbase.BaseConnection;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseTimestamp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class TextValue extends AbstractBinaryValue {
	 /**
	  * Allocates the source's full capacity but copies only the dataLength bytes in use, and
	  * shares the source's converter instance.
	  */
	 public TextValue(TextValue textvalue)
	 {
	        super(textvalue.connection, textvalue.type, textvalue.data.length);
	        dataLength = textvalue.dataLength;
	        if(dataLength > 0)
	            System.arraycopy(textvalue.data, 0, data, 0, textvalue.dataLength);
	        isNull = textvalue.isNull;
	        converter = textvalue.converter;
	    }

	    public TextValue(GreenplumImplConnection connection, int length)
	    {
	        // Type code 168 is used when the caller gives no type.
	        super(connection.baseConnection, 168, length);
	        converter = connection.protocolStream.getTransliterator();
	    }

	    public TextValue(GreenplumImplConnection connection, int type, int length)
	    {
	        super(connection.baseConnection, type, length);
	        converter = connection.protocolStream.getTransliterator();
	    }

	    @Override
	    public void populate(BaseData other)
	    		throws SQLException {
	        // Besides whatever super.populate takes over, the converter is copied as well, so the
	        // bytes are decoded with the encoding they came with. other must be a TextValue, or
	        // the cast throws ClassCastException.
	        super.populate(other);
	        converter = ((TextValue)other).converter;
	    }

	    @Override
	    public BaseData createValueCopy()
	    		throws SQLException {
	        return new TextValue(this);
	    }

	    @Override
	    public String getString(int maxLength, BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return null;
	        // A negative maxLength such as -1, and Integer.MAX_VALUE itself, both become
	        // Integer.MAX_VALUE and take the path without truncation.
	        int maxChars = maxLength & 0x7fffffff;
	        if(maxChars == 0x7fffffff)
	            try {
	                return converter.decode(data, 0, dataLength);
	            }
	            catch(BufferException bufferexception) {
	                throw baseexceptions.wrapException(bufferexception);
	            }
	        try {
	            String s = converter.decode(data, 0, dataLength);
	            // The limit counts decoded characters, not bytes; maxChars 3 on "hello" gives
	            // "hel".
	            if(maxChars < s.length())
	                s = s.substring(0, maxChars);
	            return s;
	        }
	        catch(BufferException bufferexception) {
	            throw baseexceptions.wrapException(bufferexception);
	        }
	    }

	    @Override
	    public BigDecimal getBigDecimal(BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return null;
	        try {
	            // BigDecimal rejects surrounding blanks, hence the trim; a NumberFormatException
	            // goes to the generic catch and becomes 6024.
	            return new BigDecimal(getString(-1, baseexceptions).trim());
	        }
	        catch(SQLException sqlexception) {
	            // SQLExceptions from getString are rethrown as they are, so the generic catch
	            // below does not turn them into 6024; the other getters follow the same pattern.
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	    }

	    @Override
	    public boolean getBoolean(BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return false;
	        String s = getString(-1, baseexceptions).trim();
	        // Matching ignores case and surrounding blanks, so " T " is true and "0" is false; any
	        // other text, including an empty string, raises 6024.
	        if(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t") || s.equalsIgnoreCase("1"))
	            return true;
	        if(s.equalsIgnoreCase("false") || s.equalsIgnoreCase("f") || s.equalsIgnoreCase("0"))
	            return false;
	        else
	            throw baseexceptions.createException(6024);
	    }

	    @Override
	    public byte getByte(BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return 0;
	        byte value;
	        try {
	            String s = getString(-1, baseexceptions).trim();
	            // Byte.parseByte accepts only -128 to 127, so "200" fails and becomes 6024.
	            value = Byte.parseByte(s);
	        }
	        catch(SQLException sqlexception) {
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	        return value;
	    }

	    @Override
	    public byte[] getBytes(int i, Transliterator charsetconverter, BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return null;
	        String s = getString(-1, baseexceptions);
	        // The result is re-encoded from the decoded text by encodeString, not copied from
	        // data.
	        byte bytes[] = encodeString(s, null, baseexceptions);
	        // A limit other than -1 cuts the encoded bytes; i = 2 on 5 bytes keeps the first 2.
	        if(i != -1 && bytes.length > i) {
	            byte truncated[] = new byte[i];
	            System.arraycopy(bytes, 0, truncated, 0, i);
	            bytes = truncated;
	        }
	        return bytes;
	    }

	    @Override
	    public short getShort(BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return 0;
	        short value;
	        try {
	            String s = getString(-1, baseexceptions).trim();
	            // Short.parseShort accepts only -32768 to 32767; larger values become 6024.
	            value = Short.parseShort(s);
	        }
	        catch(SQLException sqlexception) {
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	        return value;
	    }

	    @Override
	    public int getInteger(BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return 0;
	        int i;
	        try {
	            String s = getString(-1, baseexceptions).trim();
	            // Integer.parseInt accepts only plain integers, so "12.0" or "1e3" becomes 6024.
	            i = Integer.parseInt(s);
	        }
	        catch(SQLException sqlexception) {
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	        return i;
	    }

	    @Override
	    public long getLong(BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return 0L;
	        long l;
	        try {
	            String s = getString(-1, baseexceptions).trim();
	            l = parseLong(s);
	        }
	        catch(SQLException sqlexception) {
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	        return l;
	    }

	    @Override
	    public float getFloat(BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return 0.0F;
	        float f;
	        try {
	            f = Float.parseFloat(getString(-1, baseexceptions).trim());
	        }
	        catch(SQLException sqlexception) {
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	        return f;
	    }

	    @Override
	    public double getDouble(BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return 0.0D;
	        double d;
	        try {
	            // Unlike the other numeric getters, the text goes to parseDouble without being
	            // trimmed.
	            String s = getString(-1, baseexceptions);
	            d = parseDouble(s);
	        }
	        catch(SQLException sqlexception) {
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	        return d;
	    }

	    @Override
	    public Date getDate(int i, BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return null;
	        Date date;
	        try {
	            String s = getString(-1, baseexceptions).trim();
	            // Date.valueOf needs the form yyyy-[m]m-[d]d; any other text throws
	            // IllegalArgumentException, which becomes 6024.
	            date = Date.valueOf(s);
	        }
	        catch(SQLException sqlexception) {
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	        return date;
	    }

	    @Override
	    public Time getTime(int i, BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return null;
	        Time time;
	        try {
	            String s = getString(-1, baseexceptions).trim();
	            // Time.valueOf needs the form hh:mm:ss; any other text becomes 6024.
	            time = Time.valueOf(s);
	        }
	        catch(SQLException sqlexception) {
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	        return time;
	    }

	    @Override
	    public BaseTimestamp getTimestamp(int i, BaseExceptions baseexceptions)
	    		throws SQLException {
	        if(isNull)
	            return null;
	        String s = getString(-1, baseexceptions);
	        // Only the marker -9999 takes the trimmed parse with 6024 wrapping; any other value
	        // passes the untrimmed text and the connection to BaseTimestamp.parse and lets its
	        // exceptions out as they are thrown.
	        if(i != -9999)
	            return BaseTimestamp.parse(s, connection);
	        BaseTimestamp timestamp;
	        try {
	            timestamp = BaseTimestamp.parse(s.trim());
	        }
	        catch(SQLException sqlexception) {
	            throw sqlexception;
	        }
	        catch(Exception exception) {
	            SQLException converted = baseexceptions.createException(6024);
	            converted.initCause(exception);
	            throw converted;
	        }
	        return timestamp;
	    }

	    @Override
	    public InputStream getASCIIStream(int i, BaseConnection baseconnection, BaseExceptions baseexceptions, boolean flag)
	    		throws SQLException {
	        if(isNull)
	            return null;
	        try {
	            // The stream reads the stored bytes, not the decoded string, and the converter
	            // handles the conversion; a BufferException becomes 6024.
	            return converter.toAsciiStream(new ByteArrayInputStream(data, 0, dataLength));
	        }
	        catch(BufferException bufferexception) {
	            SQLException sqlexception = baseexceptions.createException(6024);
	            sqlexception.initCause(bufferexception);
	            throw sqlexception;
	        }
	    }

	    @Override
	    public Reader getCharacterStreamReader(int i, BaseConnection baseconnection, BaseExceptions baseexceptions, boolean flag)
	    		throws SQLException {
	        if(isNull)
	            return null;
	        try {
	            // The reader is built over the stored bytes in the same way, so it decodes with
	            // this value's converter.
	            return converter.getReader(new ByteArrayInputStream(data, 0, dataLength));
	        }
	        catch(BufferException bufferexception) {
	            SQLException sqlexception = baseexceptions.createException(6024);
	            sqlexception.initCause(bufferexception);
	            throw sqlexception;
	        }
	    }

	    @Override
	    public Object getObject(int i, int j, int decimalDigits, BaseConnection baseconnection, BaseExceptions baseexceptions)
	    		throws SQLException {
	        // The marker -999 returns a fresh copy of the stored bytes without decoding them;
	        // every other value goes to the superclass.
	        if(i == -999) {
	            byte bytes[] = new byte[dataLength];
	            System.arraycopy(data, 0, bytes, 0, dataLength);
	            return bytes;
	        } else {
	            return super.getObject(i, j, decimalDigits, baseconnection, baseexceptions);
	        }
	    }

	    private static String footprint = "$Revision$";
	    /**
	     * Decodes and encodes this value's bytes; each constructor sets it, and so does populate.
	     */
	    Transliterator converter;

}
