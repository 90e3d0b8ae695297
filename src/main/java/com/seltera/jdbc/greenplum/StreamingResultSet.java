package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageReader;
import com.seltera.jdbc.greenplum.wire.MessageSender;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.ResultSetOptions;
import com.seltera.jdbc.greenplumbase.LongDataCloseable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * Forward-only result set that reads rows straight from the protocol stream, one data message per
 * fetch.
 */
public class StreamingResultSet extends ResultSetOptions
{
	private static String footprint = "$Revision$";
	
	protected Column[]						columns;
	ExtendedQueryExecutor					query;
    				// Reference to query that spawned us
	MessageReader							protocol;
	private boolean							finished;

	StreamingResultSet() { type = 0; }

	public void attachQuery(ExtendedQueryExecutor query) {
		// Rows are decoded into the query's own parameter columns, so each fetch overwrites the
		// values the previous fetch returned.
		columns = query.resultColumns;
		this.query = query;
		finished = false;
		protocol = this.query.protocolHandler;
	}

	@Override
	public BaseData getData(int column, int accessIntent) throws SQLException {
		// Column is 1-based. The returned object is the live column value and is overwritten by
		// the next fetch.
		return columns[column - 1].value;
	}

	@Override
	public boolean fetchAtPosition(int index) throws SQLException {
		if( finished )
			return false;
		// Notices are consumed and skipped. Any message type not handled here throws.
		while(true) {
			byte nextMsg = protocol.readMessageType();
			if( nextMsg == 'D' ) {
				protocol.readColumnDefaults(columns);
				return true;
			}
			if( nextMsg == 'C' ) {
				finished = true;
				protocol.parseCommandComplete();
				// If a 'Z' message follows the completion, it is consumed here and the query's
				// resultState is set to 1.
				if( protocol.peekByte() == 'Z' ) {
					protocol.readMessageHeader();
					protocol.finishTransactionError();
					query.resultState = ExtendedQueryExecutor.RESULT_STATE_DONE;
				}
				closeLongDataValues();
				return false;
			}
			if( nextMsg == 'E' ) {
				finished = true;
				query.resultState = ExtendedQueryExecutor.RESULT_STATE_DONE;
				closeLongDataValues();
				// Long-data values are closed before the error is read. The error is thrown only
				// when query.resultSetMode is 0; otherwise the rows simply end.
				SQLException e = protocol.readErrorMessage();
				if( query.resultSetMode == 0 )
					throw e;
				return false;
			}
			if( nextMsg == 'N' ) {
				protocol.readNoticeMessage();
				continue;
			}
			// 's' ends a batch of fetchSize rows. Inside a transaction the portal outlives the
			// Sync, so the next batch is asked for; otherwise it is the end of data.
			if( nextMsg == 's' ) {
				protocol.skipToSync();
				if( query.fetchSize > 0 && !query.implConnection.sessionState.idle ) {
					MessageSender buf = protocol.prepareStream('E');
					buf.writeEmptyString();
					buf.writeInt32(query.fetchSize);
					buf.beginMessage('S');
					protocol.enterBuffer();
					continue;
				}
				query.resultState = ExtendedQueryExecutor.RESULT_STATE_DONE;
				finished = true;
				closeLongDataValues();
				return false;
			}
			throw new SQLException( "Unexpected message type:" + nextMsg );
		}
	}

	@Override
	public int getColumnAccess() {
		return 2;
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void close() throws SQLException {
		// An unfinished stream is drained so the connection is positioned past this result. Data
		// rows and notices are skipped until 'C', 's' or 'E'. That message's body is skipped
		// too, so an error found here is not raised.
		if( !finished )
		{
			byte nextMsg = protocol.readMessageType();
			boolean skipping = true;
			while(skipping)
			{
				if( nextMsg == 'D' || nextMsg == 'N' )
				{
					protocol.skipRemaining();
					nextMsg = protocol.readMessageType();
				}
				else if( nextMsg == 'C' || nextMsg == 's' || nextMsg == 'E' )
				{
					protocol.skipRemaining();
					skipping = false;
				}
				else
					throw new SQLException( "Unexpected message type:" + nextMsg );
			}
			
			closeLongDataValues();
		}
		finished = true;
		super.close();
	}

	/**
	 * A null or empty column array is a no-op.
	 */
	private void closeLongDataValues() throws SQLException {
		if( null != columns ) {
			int len = columns.length;
			if( len <= 0 )
				return;
			for(int i = 0; i < len; ++i) {
				Column c = columns[i];
				if( c.value instanceof LongDataCloseable )
					((LongDataCloseable)c.value).closeLongData();
			}
		}
	}
	@Override
	public void closeForFailover() throws SQLException {
	}
	
	@Override
	public BaseData readBlob(RandomAccessFile file) throws SQLException, IOException {
		return null;
	}
	@Override
	public BaseData readClob(RandomAccessFile file) throws SQLException, IOException {
		return null;
	}
	@Override
	public void writeBlob(RandomAccessFile file, BaseData blob) throws SQLException, IOException {		
	}
	@Override
	public void writeClob(RandomAccessFile file, BaseData clob) throws SQLException, IOException {		
	}	
	
	@Override
	public void setFetchSize(int fetchSize) 
	{
		// This operation is not supported.
	}
	/**
	 * Prepares data for the next result set when multiple result sets are returned.
	 */
	@Override
	protected boolean setupForNextResultSetInMultipleResult(
					int existingAccessIntent) throws SQLException
					{
		return true;
	}
}
