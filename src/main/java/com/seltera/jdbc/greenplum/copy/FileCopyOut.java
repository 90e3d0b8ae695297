/*
 * Runs a COPY that sends rows to the client and writes each received data message's bytes,
 * unchanged and in order, to the file the request names. CopyTransfer.processResponses reads the
 * messages and hands each payload to handleData, which keeps it in receivedData for transfer to
 * write.
 */
package com.seltera.jdbc.greenplum.copy;

import com.seltera.jdbc.greenplum.GreenplumImplConnection;
import com.seltera.jdbc.greenplum.copy.CopyOperation.CopyRequest;
import com.seltera.jdbc.greenplum.wire.MessageReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

public class FileCopyOut extends CopyTransfer {

	// used internally to handle the received data
	private byte[] receivedData;

	public FileCopyOut(GreenplumImplConnection connection, CopyRequest request) {
		super(connection, request);
	}

	@Override
	public void transfer(MessageReader messageReader) throws SQLException {
		// send the request
		messageReader.prepareStream('Q').writeString(request.getSql());
		messageReader.enterBuffer();

		// process the response
		processResponses(messageReader);

		// start writing the file
		OutputStream os = null;
		try {
			os = new FileOutputStream(new File(request.getFileName()));
			// Each pass returns after one data message. The 'c' message sets copyEnded and clears
			// receivedData through handleData(null), so the final pass writes nothing.
			while (!copyEnded) {
				// read the response
				processResponses(messageReader);

				if (receivedData != null)
					os.write(receivedData);
			}
		} catch (IOException ioe) {
			throw connection.exceptions.createException(7021, 
					new String[] { request.getFileName(), ioe.getMessage() });
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException ioe) {
			}
		}
	}

	@Override
	public void handleData(byte[] bytes) throws SQLException {
		this.receivedData = bytes;
	}
}
