package com.seltera.jdbc.greenplum.copy;

import com.seltera.greenplumutil.ObjectList;
import com.seltera.jdbc.greenplum.GreenplumImplConnection;
import com.seltera.jdbc.greenplum.MessageWriter;
import com.seltera.jdbc.greenplum.wire.BufferingMessageWriter;
import com.seltera.jdbc.greenplum.wire.ExecuteMode;
import com.seltera.jdbc.greenplum.wire.MessageReader;
import com.seltera.jdbc.greenplum.wire.MessageSender;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseTimestamp;
import com.seltera.jdbc.greenplumbase.BulkInsertStatement;
import com.seltera.jdbc.greenplumbase.ParameterMetaDataSource;
import com.seltera.jdbc.greenplumbase.Parameter;

import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

/**
 * Sends a batch of parameter rows to the server as CSV COPY data over the connection's message
 * stream.
 */
public class CopyInWriter {

   /**
    * The delimiter byte for writing data for COPY.
    */
   public static final byte DELIMITER_BYTE = 0x1F;

   /**
    * The quote byte for writing data for COPY.
    */
   public static final byte QUOTE_BYTE = 0x7F;

   /**
    * The newline byte for writing data for COPY.
    */
   public static final byte NEWLINE_BYTE = '\n';

   /**
    * The marker byte used to denote NULL data for COPY.
    */
   public static final byte NULL_MARKER_BYTE = 0x01;

   /**
    * SQLSTATE HY000 is the general error code used for every exception raised here.
    */
   public static final String SQL_STATE_GENERAL_ERROR = "HY000";

   /**
    * Array of byte representations for hex digits.
    */
   public static final byte[] HEX_DIGITS_BYTES = { '0', '1', '2', '3', '4', '5', '6', '7',
         '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

   /**
    * Array of char representations for hex digits.
    */
   public static final char[] HEX_DIGITS_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
         '9', 'a', 'b', 'c', 'd', 'e', 'f' };

   private final GreenplumImplConnection connection;

   public CopyInWriter(GreenplumImplConnection connection) {
      this.connection = connection;
   }

   /**
    * Executes a <code>COPY FROM</code> operation using the given batch of
    * parameter rows as the data source.
    * @param source the reader used to talk to the server
    * @param statement the underlying statement
    * @param batch the individual parameter rows to be copied in
    * @param bufferRows whether to use the option-list syntax with UTF8
    *          encoding and write through a {@link BufferingMessageWriter}
    * @return an array whose first element holds the number of rows copied in
    * @throws SQLException
    */
   public int[] copyFromStdin(MessageReader source, BulkInsertStatement statement, ObjectList batch,
         boolean bufferRows) throws SQLException {

      StringBuilder query = new StringBuilder();
      String columnNames = statement.getColumnNames();
      query.append("COPY ").append(statement.getTableName());
      // "*" stands for all columns, so no column list is written.
      if (!"*".equals(columnNames)) {
         query.append(" (").append(columnNames).append(")");
      }
      query.append(" FROM STDIN WITH ");

      // Both forms name the same delimiter, quote and NULL bytes that writeBatchValues emits, and
      // they must stay in step. Only the option-list form also sets the encoding to UTF8.
      if (bufferRows) {
         query.append("(FORMAT CSV,ENCODING 'UTF8',DELIMITER '")
               .append((char) DELIMITER_BYTE).append("',QUOTE '").append((char) QUOTE_BYTE)
               .append("',NULL '").append((char) NULL_MARKER_BYTE).append("')");
      }
      else {
         query.append("CSV DELIMITER '").append((char) DELIMITER_BYTE).append("' QUOTE '")
               .append((char) QUOTE_BYTE).append("' NULL '").append((char) NULL_MARKER_BYTE)
               .append('\'');
      }

      source.prepareStream('Q').writeString(query.toString());
      source.enterBuffer();
      // A '2' message may come first. After it, an optional 'C' completion is parsed before the
      // real reply header.
      byte typeTag = source.readMessageHeader();
      // skip messages preceding the copy-in response
      if (typeTag == '2') {
         typeTag = source.readMessageType();
         if (typeTag == 'C') {
            source.parseCommandComplete();
            typeTag = source.readMessageHeader();
         }
      }

      // discard the rest of the message
      source.skipRemaining();
      source.clearOwner();
      // Anything but 'G' means the server did not enter copy-in mode. The rest of that message is
      // skipped first, so the stream stays aligned when the error is raised.
      if (typeTag != 'G') {
         throw connection.exceptions.createException(7018,
               new String[] { Character.toString((char) typeTag) }, SQL_STATE_GENERAL_ERROR,
               0);
      }

      MessageSender copyData = source.prepareStreamWith('d',
            ExecuteMode.PARALLEL, false);
      if (bufferRows) {
         writeBatchValues(new BufferingMessageWriter(copyData), connection,
               batch, statement);
      }
      else {
         writeBatchValues(copyData, connection, batch, statement);
      }

      // send the data
      source.enterBuffer();
      source.clearOwner();
      // finish the copy
      source.prepareStream('c');
      source.enterBuffer();
      // now read the server response
      SQLException copyException = null;
      // After 'c' the server answers, after any notices, with 'E' on failure, or otherwise with
      // completion and then 'Z', which leads to finishCopy.
      byte serverResponseTypeTag = source.readMessageType();
      while (serverResponseTypeTag == 'N') {
         source.readNoticeMessage();
         serverResponseTypeTag = source.readMessageType();
      }
      if (serverResponseTypeTag == 'E') {
         // the copy failed -- nothing to do except to return the error
         copyException = source.readErrorMessage();
      }
      else if (serverResponseTypeTag == 'C') {
         // read the command completion, then the following message
         source.parseCommandComplete();
         serverResponseTypeTag = source.readMessageHeader();
      }
      // Only results[0] is set, to the whole batch size; the other elements stay 0. On failure
      // every element is 0 in the BatchUpdateException.
      int[] results = new int[batch.size()];
      if (copyException == null) {
         // the first element carries the number of rows copied
         results[0] = batch.size();
         if (serverResponseTypeTag == 'Z') {
            source.finishCopy();
         }
         return results;
      }
      else {
         BatchUpdateException be = new BatchUpdateException(copyException.getMessage()
               + " The entire batch operation was rolled back.",
               copyException.getSQLState(), copyException.getErrorCode(), results);
         be.setNextException(copyException.getNextException());
         throw be;
      }
   }

   /**
    * Writes out a batch of values to a {@link MessageWriter}.
    * @param out the {@link MessageWriter} to write data to
    * @param connection the underlying connection
    * @param batch the parameter rows; each row holds one value per parameter
    * @param statement the statement against which the values are interpreted
    * @throws SQLException
    */
   public static void writeBatchValues(MessageWriter out, GreenplumImplConnection connection,
         ObjectList batch, BulkInsertStatement statement) throws SQLException {
      // The formatters are created per call because SimpleDateFormat keeps mutable state. They use
      // the default time zone.
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss.SSS");
      // 30 chars fit the longest output, "yyyy-MM-dd HH:mm:ss.nnnnnnnnn", which is 29.
      char[] timeStampBuffer = new char[30];
      int totalRows = batch.size();
      int totalColumns = statement.getParameterCount();
      for (int index = 0; index < totalRows; index++) {
         Parameter[] values = ((ParameterMetaDataSource) batch
               .get(index)).inParameters;
         for (int columnNum = 0; columnNum < totalColumns; columnNum++) {
            Parameter value = values[columnNum];
            // -9999 is a sentinel, so NULL is handled before the value's type is asked. A NULL of
            // any type writes only the marker byte.
            int type = value.isNull() ? -9999 : value.getType();
            switch (type) {
               case -9999:
                  // NULL value
                  out.writeTag(NULL_MARKER_BYTE);
                  break;
               case 2:
                  // convert to generic byte array
                  out.writeByteArray(value.getValue().getBytes(Integer.MAX_VALUE,
                        connection.exceptions));
                  break;
               case 3:
                  // short
                  out.writeString(Short.toString(value.getValue().getShort(connection.exceptions)));
                  break;
               case 4:
                  // int
                  out.writeString(Integer.toString(value.getValue().getInteger(connection.exceptions)));
                  break;
               case 5:
                  // long
                  out.writeString(Long.toString(value.getValue().getLong(connection.exceptions)));
                  break;
               case 6:
                  // float
                  out.writeString(Float.toString(value.getValue().getFloat(connection.exceptions)));
                  break;
               case 7:
                  // double
                  out.writeString(Double.toString(value.getValue().getDouble(connection.exceptions)));
                  break;
               case 8:
                  // decimal
                  out.writeString(value.getValue().getBigDecimal(connection.exceptions).toPlainString());
                  break;
               case 9:
                  // boolean as '1' or '0'
                  out.writeTag(value.getValue().getBoolean(connection.exceptions) ? (byte) '1' : (byte) '0');
                  break;
               case 18:
                  // stream value
                  try {
                     out.writeReader(value.getValue().getCharacterStreamReader(Integer.MAX_VALUE,
                           connection.baseConnection, connection.exceptions, false));
                  }
                  catch (IOException e) {
                     throw connection.exceptions.createException(7019, new String[0],
                           SQL_STATE_GENERAL_ERROR, 0, e);
                  }
                  break;
               case 10:
                  // string
                  String strValue = value.getValue().getString(Integer.MAX_VALUE >>> 1,
                        connection.exceptions);
                  out.writeCString(strValue);
                  break;
               case 11:
                  // DATE
                  out.writeString(df.format(value.getValue().getDate(-9999, connection.exceptions)));
                  break;
               case 12:
                  // TIME
                  out.writeString(tf.format(value.getValue().getTime(-9999, connection.exceptions)));
                  break;
               case 13:
                  // TIMESTAMP
                  int tsLen = formatTimestamp(value, timeStampBuffer,
                        connection.exceptions);
                  out.writeString(new String(timeStampBuffer, 0, tsLen));
                  break;
               // Any other type aborts the whole batch with error 7020, naming the type code.
               default:
                  // unsupported type
                  throw connection.exceptions.createException(7020,
                        new String[] { Integer.toString(type) }, SQL_STATE_GENERAL_ERROR);
            }
            // Every value is followed by one byte: the delimiter between columns, and a newline
            // after the last. Each batch entry therefore becomes one CSV line.
            out.writeByte((columnNum + 1) < totalColumns ? DELIMITER_BYTE
                  : NEWLINE_BYTE);
         }
      }
   }

   private static int formatTimestamp(Parameter value, char[] buffer,
         BaseExceptions exceptions) throws SQLException {
      int offset = 0;
      // first yyyy-MM-dd
      BaseTimestamp timeStamp = value.getValue().getTimestamp(-9999, exceptions);
      offset = writeDigits(buffer, offset, timeStamp.getYear(), 4, false);
      buffer[offset++] = '-';
      // getMonth() is zero-based, hence +1.
      offset = writeDigits(buffer, offset, timeStamp.getMonth() + 1, 2, false);
      buffer[offset++] = '-';
      offset = writeDigits(buffer, offset, timeStamp.getDate(), 2, false);
      buffer[offset++] = ' ';
      // then HH:mm:ss
      offset = writeDigits(buffer, offset, timeStamp.getHours(), 2, false);
      buffer[offset++] = ':';
      offset = writeDigits(buffer, offset, timeStamp.getMinutes(), 2, false);
      buffer[offset++] = ':';
      offset = writeDigits(buffer, offset, timeStamp.getSeconds(), 2, false);
      // then optionally the nanoseconds (.SSS...)
      if (timeStamp.getNanos() > 0) {
         buffer[offset++] = '.';
         offset = writeDigits(buffer, offset, timeStamp.getNanos(),
               9, false);
      }
      return offset;
   }

   /**
    * Write out the digits of a non-negative number into buffer given its offset and
    * the required number of digits.
    * @param buffer the buffer to write into
    * @param offset the offset to write at
    * @param v the number to write
    * @param numDigits the required number of digits
    * @param optional if true then leading zeros are not padded and trailing
    *          zeros are dropped
    * @return the new offset for the buffer as a convenience
    */
   static int writeDigits(char[] buffer, int offset, int v,
         int numDigits, boolean optional) {
      // Digits fill from the right end of the numDigits-wide field. With optional false, 7 in two
      // digits gives "07" and 0 gives "00". With optional true, 500000000 in nine digits gives
      // "5", and 0 gives nothing.
      int endpos = numDigits;
      while (v > 0) {
         buffer[offset + (--endpos)] = (char) ('0' + (v % 10));
         v /= 10;
      }
      // pad "0" characters at the start if required
      while (!optional && endpos > 0) {
         buffer[offset + (--endpos)] = '0';
      }
      // drop trailing "0" characters when optional
      while (optional && numDigits > endpos && numDigits > 1
            && buffer[offset + numDigits - 1] == '0') {
         numDigits--;
      }
      // last return the new offset
      if (numDigits > endpos) {
         return offset + numDigits;
      }
      else {
         return offset;
      }
   }
}
