package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplumbase.BaseConnection;
import com.seltera.jdbc.greenplumbase.BinaryData;
import com.seltera.jdbc.greenplumbase.FrontEndInput;

import java.sql.SQLException;

public abstract class AbstractBinaryValue extends BinaryData implements StreamValue
{
	boolean decoded = false;

	/**
	 * @param connection the BaseConnection to which this value is associated
	 * @param typeCode the value's type code
	 * @param octetLength the initial size of the data buffer
	 */
	public AbstractBinaryValue(BaseConnection connection, int typeCode, int octetLength) 
	{
		super( connection, typeCode, octetLength );
	}

	@Override
	public void readValue( MessageBuffer buf ) throws SQLException
	{
		// The buffer is replaced only when too small, so data can be longer than dataLength.
		// Length 0 gives an empty, non-null value.
		dataLength = buf.readInt();
		if( dataLength > 0 )
		{
			if( dataLength > data.length )
				data = new byte[dataLength];
			buf.readBytes( data, 0, dataLength );
		}
		isNull = dataLength < 0;
		// Any earlier decoding is stale once new bytes arrive.
		decoded = false;
	}

	@Override
	public void read(FrontEndInput input) throws SQLException
	{
		super.read(input);
		decoded = false;
	}
	// Returns the value as a string
	@Override
	public Object getObject() throws SQLException
	{
		// Objects are returned in string form.
		return getString(-1, null);
	}
}
