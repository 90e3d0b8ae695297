/*
 * Reads a length-prefixed bytea column from a MessageBuffer into a lazily allocated BufferedBytes,
 * choosing a decoding by server kind, major version and the value's first two bytes. Hex-prefixed
 * values go through a hex stream. Other values on newer servers are copied raw with their first
 * two bytes kept, and older servers get an escaped stream. populate and getObject follow the blob
 * value: they copy a type 166 source and return the string form.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.BufferException;
import com.seltera.greenplumutil.BufferedBytes;
import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.BaseBinaryValue;
import com.seltera.jdbc.greenplumbase.LongDataCloseable;

import java.io.InputStream;
import java.sql.SQLException;

public class ByteaValue extends BaseBinaryValue implements StreamValue, LongDataCloseable
{
    int bufferSize = ((GreenplumImplConnection)connection.implConnection).diskOverflowThreshold;
    
    public ByteaValue( GreenplumImplConnection connection, int type )
    {
        super( connection.baseConnection, type );
    }

    @Override
    public void readValue( MessageBuffer sStream ) throws SQLException
    {
        // Dropping a detached, non-reusable buffer forces a new allocation below instead of
        // resetting a buffer that is still marked detached.
        if( bufferDetached && buffer != null &&  !buffer.reusable )
            buffer = null;
        bufferDetached = false;
        int byteaLength = sStream.readInt();
        if( byteaLength >= 0 )
        {
            try
            {
                if( buffer == null )
                    buffer = new BufferedBytes( bufferSize );
                else
                    buffer.reset( 2 );
                switch( byteaLength )
                {
                    // A zero length returns before the trailing isNull assignment, so the flag is
                    // set here and the buffer is left reset and empty.
                    case 0:
                        isNull = false;
                        return;
                }
                // loc is the next write offset in the buffer; it becomes 2 when the two prefix
                // bytes have to be kept as data.
                long loc = 0;
                GreenplumImplConnection conn = (GreenplumImplConnection)connection.implConnection;
                InputStream bytea;
                // On these servers the first two bytes decide the format, and they are taken off
                // the remaining length. A one-byte value (a 1-bit bit string) has no prefix to read.
                if(((conn.isPostgres && conn.majorVersion >= 9)|| conn.isGreenplum && conn.majorVersion >= 6) && byteaLength >= 2)
                {
                    char first = (char)sStream.readByte();
                    char second = (char)sStream.readByte();
                    // Example: a length of 6 whose first bytes are backslash and 'x' leaves 4
                    // characters for the hex stream; otherwise those 2 bytes are stored at offsets
                    // 0 and 1 and the remaining 4 are read raw.
                    byteaLength -= 2;
                    // hex output format starts with "\x"
                    if((first == 92) && (second == 120))
                    {
                        bytea = sStream.hexStream( byteaLength );
                    }
                    else
                    {
                        buffer.writeByte( loc++, (byte)first );
                        buffer.writeByte( loc++, (byte)second );
                        bytea = sStream.rawStream( byteaLength );
                    }
                }
                else
                {
                    bytea = sStream.escapedStream( byteaLength );
                }
                buffer.writeStream( loc, bytea );
            }
            catch( Exception e )
            {
                throw connection.getExceptions().wrapException( e );
            }
        }
        // a negative length marks a null value
        isNull = byteaLength < 0;
    }

    @Override
    public void populate( BaseData other ) throws SQLException
    {
        super.populate( other );
        // Only a non-null result copied from a type 166 source has its buffer truncated and
        // refilled from the source's binary stream.
        if( isNull || other.getType() != 166 )
        {
            return;
        }
        if( buffer == null )
        {
            buffer = new BufferedBytes( bufferSize );
        }
        else
        {
            try
            {
                buffer.truncate( 0L );
            }
            catch( BufferException e )
            {
                throw connection.getExceptions().wrapException( e );
            }
        }
        try
        {
            buffer.writeStream( 0L, other.getBinaryStream( -1, connection, connection.getExceptions(), false ) );
        }
        catch( Exception e )
        {
            throw connection.getExceptions().wrapException( e );
        }
    }

    @Override
    public Object getObject() throws SQLException
    {
        if( isNull )
        {
            return null;
        }
        return getString( -1, null );
    }
}
