package com.seltera.jdbc.greenplumbase;

import com.seltera.greenplumutil.BufferException;
import com.seltera.greenplumutil.BufferedBytes;
import com.seltera.greenplumutil.ByteStreamReader;
import com.seltera.greenplumutil.InputStreamAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * This is a wrapper Reader implementation that carries a
 * declared length for the stream.  If this length does
 * not match the actual length of the stream, it throws
 * IOExceptions.
 * <p>Intended use of ClobReader.
 * <p> -Create new instance with the appropriate (streamable) Reader.
 * <p> -exec
 * <p> -read partial/none/all.
 */

public class ClobReader extends Reader
{
	/* class data																*/
	/* ---------------------------------------------------------------- */
    
    private static String footprint = "$Revision: #1 $";
    

	/* instance data															*/
	/* ---------------------------------------------------------------- */

	BaseConnection connection;
    Object lock;
    Reader source;
    boolean closed;
    
    long declaredLength;
    long charsRead;
    long markedCharsRead;
    public long maxLength = Long.MAX_VALUE;
	BaseExceptions exceptions;
    boolean checkState = true;
    BufferedBytes buffer;
    
    
    /* public constructors														*/
    /* ---------------------------------------------------------------- */
    
    public ClobReader (Reader reader, long length, BaseConnection connection,
                       BaseExceptions exceptions)
    {
        source = reader;
		this.exceptions = exceptions;
        declaredLength = length;
        charsRead = 0;
		closed = false;
        this.connection = connection;
        if (connection != null)
            this.lock = connection;
        else
            this.lock = this;
    }
	

	/* package public															*/
	/* ---------------------------------------------------------------- */
    
    
    
    void disableChecks () {
        checkState = false;
    }
    
    
    void ensureOpen ()
        throws IOException {
        if (closed || ((connection != null) &&
                       ((connection.implConnection == null) ||
                        (connection.implConnection.connectionState == 1))))
            throw new IOException (exceptions.createException (6009).getMessage());
    }
    
    void setConnection (BaseConnection connection) {
        this.connection = connection;
        this.lock = connection;
    }
    
    

    
    /*
     * Implementation of Reader interface
     */
    
    /**
     * Closes the underlying reader and releases any buffered data.
     */
    public void close () throws IOException {
        synchronized (lock) {
            if (closed)
                return;
            source.close();
            closed = true;
            if (buffer != null)
                try {
                    buffer.release (true);
                    buffer = null;
                } catch (BufferException exception) {}
        }
    }
    
    
    /**
     * Specified by: mark in class Reader
     * readAheadLimit - Limit on the number of characters that may be read
     * while still preserving the mark. After reading this many characters,
     * attempting to reset the stream may fail.
     */
    public synchronized void mark (int readAheadLimit)
        throws IOException {
        synchronized (lock) {
            if (closed)
                return;
            source.mark (readAheadLimit);
            markedCharsRead = charsRead;
        }
    }
    
    
    
    /**
     * Specifies whether this stream can be marked.
     * Specified by: markSupported in class Reader
     * returns: true if and only if this stream supports the mark and reset method.
     */
    public boolean markSupported () {
        synchronized (lock) {
            if (closed)
                return (false);
            else
                return (source.markSupported());
        }
    }
    
    
    
    /**
     * Reads a single character.
     * Specified by: read in class Reader
     * returns: The character read, as an integer in the range 0 to 65535 (0x00-0xffff), or -1 if the end of the stream has been reached
     * throws: IOException
     */
    public int read () throws IOException {
        synchronized (lock) {
            if (checkState)
                ensureOpen();
            
            if (charsRead == maxLength)
                return (-1);
            
            int c = source.read();
            
            if ((declaredLength == -1) && (c != -1))
                charsRead++;
            if (declaredLength != -1) {
                boolean throwIt = false;
                
                if (c != -1) {
                    charsRead++;
                    if (charsRead > declaredLength)
                        throwIt = true;
                }
                else {  // at end of input
                    if (charsRead != declaredLength)
                        throwIt = true;
                }
                if (throwIt)
                    throw new IOException (exceptions.messages.getBundle().
                                           getMessage (6031, null));
            }
            return (c);
        }
    }
    
    
    /**
     * Reads characters into a portion of an array.
     * Overrides: read in class Reader
     * cbuf - Destination buffer
     * off - Offset at which to start storing characters
     * len - Maximum number of characters to read
     * returns: The number of characters read, or -1 if the end of the stream has been reached
     * throws: IOException
     */
    public int read (char[] cbuf, int off, int len)
        throws IOException {
        synchronized (lock) {
            if (checkState)
                ensureOpen();
            
            if (charsRead == maxLength)
                return (-1);
            
            if ((cbuf.length - off) < len)
                throw new IOException (exceptions.createException (6065).getMessage());
            
            if ((charsRead + len) > maxLength)
                len = (int) (maxLength - charsRead);
            
            int actualRead = source.read (cbuf, off, len);
            
            if ((declaredLength == -1) && (actualRead != -1))
                charsRead += actualRead;
            if (declaredLength != -1) {
                boolean throwIt = false;
                
                if (actualRead != -1) {
                    charsRead += actualRead;
                    if (charsRead > declaredLength)
                        throwIt = true;
                }
                else {  // at end of input
                    if (charsRead != declaredLength)
                        throwIt = true;
                }
                if (throwIt)
                    throw new IOException (exceptions.messages.getBundle().
                                           getMessage (6031, null));
            }
            return (actualRead);
        }
    }
    
    
    /**
     * Overrides: read in class Reader
     * cbuf - Destination buffer
     */
    public int read (char[] cbuf) throws IOException {
        synchronized (lock) {
            return (read (cbuf, 0, cbuf.length));
        }
    }
    
    
    
    /**
     * Resets the stream and the count of characters read to the mark.
     */
    public synchronized void reset () throws IOException {
        synchronized (lock) {
            if (checkState)
                ensureOpen();
            
            source.reset();
            charsRead = markedCharsRead;
        }
    }
    
    
    
    /**
     * n - The number of characters to be skipped
     * returns: The number of characters actually skipped.
     */
    public long skip (long n) throws IOException {
        synchronized (lock) {
            if (checkState)
                ensureOpen();
            
            if (n > (maxLength - charsRead))
                n = maxLength - charsRead;
            
            long skipped = source.skip (n);
            charsRead += skipped;
            return (skipped);
        }
    }

    
    
    public long length() {
        return (declaredLength);
    }

    public long getLength() throws SQLException {
        if (declaredLength == -1)
            materialize();
        
        return (declaredLength);
    }

    
    /**
     * Copies the rest of the source into a buffer, reads further data
     * from that buffer and sets the declared length from the copied size.
     */
    public long materialize() throws SQLException {
        try {
            InputStream stream = new InputStreamAdapter (source);
            buffer = new BufferedBytes (2048);
            long offset = 0;
            int read = 0;
            byte[] bytes = new byte [1024];
            while (read != -1) {
                read = stream.read (bytes);
                if (read != -1) {
                    buffer.write (offset, bytes, 0, read);
                    offset += read;
            }}
            stream.close();
            source.close();
            source = new ByteStreamReader (buffer.getInputStream());
            declaredLength = offset/2;
        }
        catch (IOException exception) {
            throw exceptions.wrapException (exception);
        }
        catch (BufferException exception) {
            throw exceptions.wrapException (exception);
        }
        
        return (declaredLength);
    }
    
}
