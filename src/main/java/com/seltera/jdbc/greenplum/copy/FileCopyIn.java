package com.seltera.jdbc.greenplum.copy;

import com.seltera.jdbc.greenplum.GreenplumImplConnection;
import com.seltera.jdbc.greenplum.copy.CopyOperation.CopyRequest;
import com.seltera.jdbc.greenplum.wire.MessageReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class FileCopyIn extends CopyTransfer {

	public FileCopyIn(GreenplumImplConnection connection, CopyRequest copyRequest) {
		super(connection, copyRequest);
	}

	@Override
	public void transfer(MessageReader messageReader) throws SQLException {
		// send SQL
		messageReader.prepareStream('Q').writeString(request.getSql());
		messageReader.enterBuffer();

		// Waits for 'G', or an error, before any file bytes are sent.
		processResponses(messageReader);

		messageReader.clearOwner();
		// read the file
		InputStream is = null;
		SQLException failure = null;
		try {
			is = new FileInputStream(new File(request.getFileName()));
			int bytesRead = 0;
			// The file goes out in 64 KiB chunks, one 'd' message per read.
			byte[] b = new byte[64 * 1024];
			while ((bytesRead = is.read(b)) > 0) {
				messageReader.prepareStream('d').writeBytes(b, 0, bytesRead);
				messageReader.enterBuffer();
				messageReader.clearOwner();
			}
		} catch (IOException ioe) {
			failure = connection.exceptions.createException(7021, new String[] { request.getFileName(), ioe.getMessage() });
			throw failure;
		} finally {
			try {
				// The file is closed first, so a server error cannot leave it open. A close failure
				// is ignored.
				if (is != null)
					is.close();
			} catch (IOException ioe) {
			}
			// 'c' ends the copy and its responses are drained. When the file could not be opened
			// or read, 'f' fails it instead, so the server keeps none of it, and the 7021 error,
			// not the server's answer to 'f', is the one raised.
			if (failure == null) {
				messageReader.prepareStream('c');
				messageReader.enterBuffer();
				processResponses(messageReader);
			} else {
				sendCopyFail(messageReader, failure.getMessage());
				try {
					processResponses(messageReader);
				} catch (SQLException copyFailed) {
				}
			}
		}
	}

	/**
	 * Copy-in receives no data messages, so there is nothing to keep.
	 */
	@Override
	public void handleData(byte[] bytes) throws SQLException {
	}

}
