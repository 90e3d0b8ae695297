package com.seltera.jdbc.greenplum.copy;

import com.seltera.jdbc.greenplum.GreenplumImplConnection;
import com.seltera.jdbc.greenplum.wire.MessageBuffer;
import com.seltera.jdbc.greenplum.wire.MessageReader;
import com.seltera.jdbc.greenplum.copy.CopyOperation.CopyRequest;

import java.sql.SQLException;

/**
 * Base for file COPY transfers. Subclasses send the query and data, and processResponses reads
 * server messages until one ends the current round.
 */
public abstract class CopyTransfer {

	/** connection */
	protected final GreenplumImplConnection connection;

	/** the value returned when parsing the command completion */
	protected int rowCount;

	// used internally
	protected CopyRequest request;

	private int overallFormat;

	private int[] columnFormats;

	// a flag telling whether the transfer is done
	protected boolean copyEnded;

	public CopyTransfer(GreenplumImplConnection connection, CopyRequest request) {
		this.connection = connection;
		this.request = request;
	}

	abstract public void transfer(MessageReader messageReader)
			throws SQLException;

	abstract public void handleData(byte[] bytes) throws SQLException;

	protected void processResponses(MessageReader messageReader)
			throws SQLException {
		MessageBuffer buffer = messageReader.getBuffer();
		SQLException exception = null;
		boolean transferEnded = false;
		while (!transferEnded) {

			byte typeTag = messageReader
					.readMessageType();
			int messageLen = messageReader.getMessageLength();

			// 'd' ends the round after handing over one data message. 'c' marks the copy ended and
			// passes null to handleData, then reading goes on until 'Z'. 'C' stores its parse
			// result and continues.
			switch (typeTag) {
			case '2':
				// skip the message and keep reading
				messageReader.skipRemaining();
				break;

			case 'd':
				byte[] data = new byte[messageLen];
				buffer.readBytes(data, 0, messageLen);
				handleData(data);
				transferEnded = true;
				break;

			case 'N':
				messageReader.readNoticeMessage();
				break;

			case 'E':
				exception = messageReader.readErrorMessage();
				transferEnded = true;
				break;

			case 'H':
			case 'G':
				readFormats(buffer);
				transferEnded = true;
				break;

			case 'c':
				messageReader.skipRemaining();
				copyEnded = true;
				handleData(null);
				break;
			case 'Z':
				messageReader.finishCopy();
				transferEnded = true;
				break;
			case 'C':
				rowCount = messageReader.parseCommandComplete();
				break;
			case 'D':
			case 'T':
				messageReader.skipRemaining();
				transferEnded = true;
				break;
			default:
				throw connection.exceptions.createException(7022,
						new String[] { String.valueOf(typeTag) });
			}
		}

		// The error is raised only after the loop ends, wrapping the server text with the file
		// name as 7023.
		if (exception != null) {
			throw connection.exceptions.createException(7023, new String[] {
					request.getFileName(), exception.getMessage() });
		}
	}

	/**
	 * Reads a 1-byte overall format, a 2-byte column count, then one 2-byte format per column.
	 */
	private void readFormats(MessageBuffer buffer) throws SQLException {
		overallFormat = buffer.readByte();
		short n = buffer.readShort();
		columnFormats = new int[n];
		for (int i = 0; i < n; i++) {
			columnFormats[i] = buffer.readShort();
		}
	}
	
	/**
	 * Sends an 'f' message whose text the server puts in the error that ends the COPY.
	 */
	public void sendCopyFail(MessageReader messageReader, String text) throws SQLException {
	     messageReader.prepareStream('f').writeString(text);
	        messageReader.enterBuffer();
	        messageReader.clearOwner();
	}

	/**
	 * Runs a COPY that names STDIN or STDOUT itself, to which JDBC gives no data to send and no
	 * place for the rows: the copy-in is failed, the copy-out is read to its end, and 7024 is
	 * raised, with the server's error, if any, as the next exception.
	 */
	public void refuse(MessageReader messageReader, String sql) throws SQLException {
		SQLException refused = connection.exceptions.createException(7024,
				new String[] { request.getDirection() });
		messageReader.prepareStream('Q').writeString(sql);
		messageReader.enterBuffer();
		while (true) {
			switch (messageReader.readMessageType()) {
			case 'G':
				messageReader.skipRemaining();
				messageReader.clearOwner();
				sendCopyFail(messageReader, refused.getMessage());
				break;
			case 'E':
				// the 'Z' after it is read with it
				refused.setNextException(messageReader.readErrorMessage());
				throw refused;
			case 'Z':
				messageReader.finishCopy();
				throw refused;
			default:
				messageReader.skipRemaining();
				break;
			}
		}
	}

	public int getRowCount() {
		return rowCount;
	}
}
