/*
 * Reads a length-prefixed binary value from a MessageBuffer into a BufferedBytes, copies binary
 * content from another value in populate, and reports its value through getString. The buffer is
 * allocated lazily with the connection's disk overflow threshold as its size. On later reads it is
 * reset rather than reallocated, unless it was marked detached and is not reusable.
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

public class BlobValue extends BaseBinaryValue implements StreamValue, LongDataCloseable
{
    int bufferSize = ((GreenplumImplConnection)connection.implConnection).diskOverflowThreshold;
    
    public BlobValue( GreenplumImplConnection connection )
    {
        super( connection.baseConnection, 172 );
    }

    @Override
    public void readValue( MessageBuffer sStream ) throws SQLException
    {
        // A detached buffer that cannot be reused is dropped here, so the read below allocates a
        // new one instead of resetting it; the detached flag is then cleared for the new value.
        if( bufferDetached && buffer != null &&  !buffer.reusable )
            buffer = null;
        bufferDetached = false;
        int bytesize = sStream.readInt();
        if( bytesize >= 0 )
        {
            try
            {
                if( buffer == null )
                    buffer = new BufferedBytes( bufferSize );
                else
                    buffer.reset( 2 );
                // Exactly bytesize bytes are copied unchanged from the message into the buffer,
                // starting at offset zero; a length of 0 leaves an empty, non-null value.
                InputStream lod = sStream.rawStream( bytesize );
                buffer.writeStream( 0L, lod );
            }
            catch( Exception e )
            {
                throw connection.getExceptions().wrapException( e );
            }
        }
        // a negative length marks a null value
        isNull = bytesize < 0;
    }

    @Override
    public void populate( BaseData other ) throws SQLException
    {
        super.populate( other );
        // Content is copied only when the result is not null and the source reports type 166; any
        // other source keeps only what super.populate set.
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
