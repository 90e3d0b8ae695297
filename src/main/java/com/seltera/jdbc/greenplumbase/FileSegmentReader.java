package com.seltera.jdbc.greenplumbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.sql.SQLException;

/**
 * A Reader implementation that reads characters from a segment
 * of a RandomAccessFile.
 */

class FileSegmentReader extends Reader implements LongDataCloseable
{
    /* class data                                                           */
    /* ------------------------------------------------------------------   */
    
    private static String footprint = "$Revision: #2 $";
    
    
    /* instance data                                                        */
    /* ------------------------------------------------------------------   */

    RandomAccessFile file;
    long length, bytesRead, offset;
    
    
    /* constructors                                                         */
    /* ------------------------------------------------------------------   */
    
    protected FileSegmentReader (RandomAccessFile file,
                                 long offset, long length)
    {
        this.file = file;
        this.offset = offset;
        this.length = length;
        this.bytesRead = 0;
    }
    
    /**
     * Does nothing.
     */
    public void close () throws IOException {
    }
    
    /**
     * Specifies whether this stream can be marked.
     * Specified by markSupported in class Reader.
     * Returns: true if and only if this stream supports the mark and reset method.
     */
    public boolean markSupported () {
        return false;
    }
    
    
    /**
     * Marks the present position in the stream; not supported, does nothing.
     * Specified by: mark in class Reader
     * readAheadLimit - Limit on the number of characters that may be read while still preserving the mark.
     */
    public synchronized void mark (int readAheadLimit) {
    }
    
    
    
    /**
     * Resets the stream; not supported, does nothing.
     * Specified by: reset in class Reader
     */
    public synchronized void reset () throws IOException {
    }
    
    
    
    
    /* package public methods                                               */
    /* ================================================================== */


    /**
     * Does nothing.
     */
    public void closeLongData()
        throws SQLException
    {
    }
    
    /**
     * Returns the number of bytes remaining in the segment
     */
    public int available () throws IOException {
        return ((int) (length - bytesRead));
    }
    
    /**
     * Reads the next character from the file segment
     */
    public int read () throws IOException  {
        int result;
        
        if (bytesRead == 0)
            file.seek (offset);
        
        if (bytesRead == length)
            result = -1;
        else {
            result = file.readChar();
            bytesRead += 2;
        }
        
        return (result);
    }
    
    
    public int read (char[] cbuf, int off, int len)
        throws IOException
    {
        int count = 0;
        int c = 0;
        
        for (int k = 0; ((k < len) && (c > -1)); k++) {
            c = read ();
            
            if (c != -1) {
                cbuf[off+k] = (char) c;
                count++;
            }
        }
            
        return ((count == 0) ? -1 : count);
    }
    
}
