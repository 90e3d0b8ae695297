/*
 * Runs parsed SQL statements over the PostgreSQL frontend/backend message protocol. Each statement
 * goes out as a simple Query, as a Parse/Describe/Bind/Execute sequence, or as a COPY transfer.
 * execute and executeBatch write messages through a MessageSender taken from protocolHandler and
 * flush them. processResponses, getNextResultType and readBatchResults then read the replies into
 * resultState, resultColumns, rowsAffected, batchCounts and, when a RETURNING clause is appended,
 * the generated-key rows. When the connection's prepare threshold is above 1, executions are
 * counted and the statement turns into a named server statement at the threshold. setup must run
 * first, because every other method writes through the handler it creates.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.HexUtil;
import com.seltera.greenplumutil.StringUtil;
import com.seltera.jdbc.greenplum.wire.ConnectionState;
import com.seltera.jdbc.greenplum.wire.MessageReader;
import com.seltera.jdbc.greenplum.wire.MessageSender;
import com.seltera.jdbc.greenplumbase.ArrayResultSet;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.BaseImplStatement;
import com.seltera.jdbc.greenplumbase.ConnectionCore;
import com.seltera.jdbc.greenplumbase.DriverBatchUpdateException;
import com.seltera.jdbc.greenplumbase.ExecutionContext;
import com.seltera.jdbc.greenplumbase.LongDataCloseable;
import com.seltera.jdbc.greenplumbase.Parameter;
import com.seltera.jdbc.greenplumbase.ParameterDescriptor;
import com.seltera.jdbc.greenplumbase.ParameterMetaDataSource;
import com.seltera.jdbc.greenplumbase.ParsedSql;
import com.seltera.jdbc.greenplumbase.ResultSetOptions;
import com.seltera.jdbc.greenplumbase.SizedInputStream;
import com.seltera.jdbc.greenplumbase.StatementOptions;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.ParseException;

public class ExtendedQueryExecutor extends BaseImplStatement {
  private static String footprint = "$Revision: #24 $";
  /**
   * Owning connection: source of the protocol stream, the id counter for statement names, server
   * version flags and connect properties.
   */
  private GreenplumImplConnection connection;
  /**
   * Stream state shared with the connection; cursorFetch, batchSyncInterval and
   * transactionErrorMode are read from and written to it.
   */
  ConnectionState protocolConnection;
  /**
   * Created in setup; every message of this statement, except the catalog query in
   * fetchColumnMetadata and the cancel request, goes through it.
   */
  MessageReader protocolHandler;
  /**
   * "PS" plus a connection id for a named server statement, or "I" for the unnamed one, which is
   * written on the wire as an empty name; close deallocates it by this name.
   */
  public String preparedName;
  private boolean prepared;
  /**
   * Set only when a ParseComplete arrives after prepare; it stops a second Parse in execute and
   * decides whether close sends DEALLOCATE.
   */
  private boolean parsed;
  /**
   * When true, parameter 0 is the function's return slot: it gets no placeholder, no oid and no
   * value, so every parameter loop starts at offset 1.
   */
  public boolean functionCall;
  public String procedureName;
  /**
   * Holds one of the RESULT_STATE_* values or 3 after a CommandComplete with a count;
   * getNextResultType returns it as the result type.
   */
  public int resultState;
  /**
   * Marks that the first DataRow of the current execution has filled the out parameters; execute
   * clears it so the next execution fills them again.
   */
  private boolean bindDone;
  /**
   * Set for function calls and out parameters; it changes how BindComplete and RowDescription are
   * handled in processResponses.
   */
  private boolean binaryParams;
  private int rowsAffected;
  // descriptors of the columns returned by the statement
  public Column[] resultColumns;
  /**
   * Cached Bind result-format section, two bytes per column, rebuilt only when the column count
   * changes.
   */
  private byte[] resultFormats;
  /**
   * Cached Bind parameter-format section, two bytes per parameter, kept between executions while
   * cachedParamCount still matches.
   */
  private byte[] formatBytes;
  /**
   * Per-statement counts of the last batch; while it is not null, getNextResultType reports a row
   * count (3) and reads nothing.
   */
  private int[] batchCounts;
  /**
   * Starts at -1 so that the first writeParamValues always builds formatBytes, even for a
   * statement with no parameters.
   */
  private int cachedParamCount = -1;
  /**
   * Column layout and rows of RETURNING output, collected in processResponses and cleared at the
   * start of each non-COPY execute.
   */
  private StatementOptions autoKeyColumns;
  BaseData[][] autoKeyValues;

  /**
   * Recomputed in prepare and execute from the generated-key settings; when true, buildSqlText
   * appends a returning clause and DataRows are stored as keys.
   */
  boolean hasReturning = false;
  /**
   * True while tryServerPrepare sends Parse together with Bind; it makes writeResultFormats
   * request no format codes and lets processResponses replace resultColumns.
   */
  boolean serverSidePrepare = false;
  /**
   * True once a named statement exists on the server; close then deallocates it in extended mode,
   * and executeBatch skips its own Parse.
   */
  boolean statementCreated = false;
  /**
   * Set after the first extended-mode batch; execute then stops counting executions and binds the
   * batch's statement directly.
   */
  boolean batchPrepared= false;
  /**
   * Compared with the prepare threshold in tryServerPrepare; processResponses lowers it again when
   * the Parse of that execution fails.
   */
  int executionCount = 0;
  /**
   * Passed to toPgTypeOid when an oid is derived from a JDBC type; it is true whenever the prepare
   * threshold is above 1 and extended batches clear it.
   */
  boolean preferBinary = false;
  /**
   * Parameter set used by describeColumns and executeBatch; it is taken from the first parameter
   * set.
   */
  ParameterMetaDataSource currentParams;
  /**
   * Lets describeColumns send its own Parse and Describe only once; execute sets it in extended
   * mode because the execution already describes the result.
   */
  boolean describedDone = false;
  private boolean copyInProgress = false;
  private static final char QUOTE = '\'';
  /**
   * Shared by quoteString, toBitString, streamToHex and toHexLiteral, each of which clears it
   * first, so a result must be turned into a String before the next of these calls.
   */
  private StringBuilder buffer = new StringBuilder();
  /**
   * One flag per parameter marker; describeParameters builds no descriptor for a flagged marker,
   * and the array length is the minimum column count an overload must have in findRowIndex.
   */
  boolean[] paramFlags;
  /**
   * PENDING means messages have been sent and their replies are not yet read, ROWS means rows are
   * waiting to be streamed, and DONE means ReadyForQuery has been read.
   */
  static final int RESULT_STATE_ROWS = 2;
  static final int RESULT_STATE_PENDING = 0;
  static final int RESULT_STATE_DONE = 1;

  ExtendedQueryExecutor(GreenplumImplConnection connection) {
    this.connection = connection;
    protocolConnection = connection.protocolStream;
    // Starting at DONE makes getNextResultType report no results (1) before the first execute.
    resultState = RESULT_STATE_DONE;
    if (connection.getPrepareThreshold() > 1) {
      preferBinary = true;
    }
  }

  @Override
  public void setup(ConnectionCore core, ExecutionContext context) {
    // The reader needs the execution context handed in here, so protocolHandler exists only after
    // this call.
    super.setup(core, context);
    protocolHandler = new MessageReader(protocolConnection, context);
  }

  boolean[] allocateParamFlags(int count) {
    paramFlags = new boolean[count];
    return paramFlags;
  }

  /**
   * Writes Parse, Describe statement and Sync in one buffer, flushes them, and reads the replies
   * up to ReadyForQuery, so ParameterDescription fills reqParams and RowDescription fills
   * resultColumns. Each call takes a fresh name from the connection counter. Only statements of
   * parsed type 3 send parameter oids; any other type sends the count 0, which lets the server
   * infer every type.
   */
  private void sendParseAndDescribe(ParameterMetaDataSource reqParams) throws SQLException {
    preparedName = "PS"+connection.nextId();
    statementCreated = true;
    MessageSender buf = protocolHandler.prepareStream('P');
    buf.writeString(preparedName);
    buf.writeString(buildSqlText());
    if (parsedSql.getType() == 3) {
      writeParamOids(buf);
    } else {
      buf.writeInt16(0);
    }
    buf.beginMessage('D');
    buf.writeByte((byte)83); // describe statement
    buf.writeString(preparedName);
    buf.beginMessage('S');
    protocolHandler.enterBuffer();
    processResponses(reqParams);
  }

  /**
   * Writes the Parse message's parameter count and oids; an oid of 0 leaves the type to the
   * server. For a function call with 3 markers the count is 2 and oids are written for markers 1
   * and 2 only. With no parameter sets every oid is 0; otherwise the first set's descriptor oid is
   * used, or a hint derived from the JDBC type when one of the two conditions below holds.
   */
  private void writeParamOids(MessageSender buf) throws SQLException {
    int pCount = parsedSql.getParameterCount();
    int offset = 0;
    if (functionCall) {
      offset++;
      buf.writeInt16(pCount-1);
      binaryParams = true;
    } else {
      buf.writeInt16(pCount);
    }
    if (parameterSets == null) {
      for (int i = offset; i < pCount; i++) {
        buf.writeInt32(0); // no oids
      }
    } else {
      ParameterMetaDataSource pmds = (ParameterMetaDataSource) parameterSets.get(0);
      for (int i = offset; i < pCount; i++) {
        boolean inParam = false;
        boolean outParam = false;
        if (pmds.inParameters[i] != null) {
          inParam = true;
        }
        if (pmds.outParameters[i] != null) {
          outParam = true;
          binaryParams = true;
        }
        // A marker that only has an out parameter is declared with the void type (2278) so it
        // needs no bound value.
        if (outParam && !inParam) {
          buf.writeInt32(2278); // void
        } else {
          ParameterDescriptor desc = pmds.getDescriptor(i);
          int oid = 0;
          if (desc != null) {
            oid = desc.oid;
          } else if ((connection.extendedProtocolMode && serverSidePrepare) || connection.useParamBindingsAsHints) {
            oid = GreenplumImplConnection.toPgTypeOid(pmds.inParameters[i].sqlType, preferBinary);
          }
          buf.writeInt32(oid);
        }
      }
    }
  }

  @Override
  public void prepare(ParameterMetaDataSource reqParams) throws SQLException {
    hasReturning = returnGeneratedKeys || generatedKeyColumnNames != null;
    prepared = true;
    int offset = 0;
    if (functionCall) {
      parsedSql.setParameterText(0,"");
      offset++;
    }
    int pCount = parsedSql.getParameterCount();
    for (int i = offset, paramNum = 1; i < pCount; i++) {
      parsedSql.setParameterText(i, "$" + paramNum++);
    }
    if (connection.extendedProtocolMode) {
      currentParams = reqParams;
    }
    // Type 3 statements, extended-protocol mode and inlined literal parameters all defer the
    // Parse: execute, describeColumns or describeParameters send it later.
    if (parsedSql.getType() == 3) {
      return ;
    }
    if (connection.extendedProtocolMode || (parsedSql.usesLiteralParameters())) {
      return;
    }
    sendParseAndDescribe(reqParams);
  }

  @Override
  public void execute() throws SQLException {
    resultState = RESULT_STATE_PENDING;
    String sql = getParsedSql().getSql().trim();
    String copyCmd = null;
    com.seltera.jdbc.greenplum.copy.CopyOperation.CopyRequest copyRequest = null;
    // Detection is purely textual: only SQL whose trimmed, upper-cased text starts with COPY goes
    // to the copy parser, and a parse failure becomes error 7025 carrying the SQL and the parser
    // message.
    if(sql.toUpperCase().startsWith("COPY")){
      try {
        copyRequest = com.seltera.jdbc.greenplum.copy.CopyOperation.parse(sql);
      } catch (ParseException e) {
        throw implConnection.exceptions.createException(7025, new String[]{ sql, e.getMessage()});
      }
      copyCmd = copyRequest.getSql();
    }
    if (copyCmd != null) {
      copyInProgress = true;
      com.seltera.jdbc.greenplum.copy.CopyTransfer copyRunner= null;
      String direction = copyRequest.getDirection();
      if (direction == null) {throw implConnection.exceptions.createException(7024, new String[]{direction}); }
      if(direction.equals("STDIN")){
       copyRunner = new com.seltera.jdbc.greenplum.copy.FileCopyIn(connection, copyRequest);
      }
      else if (direction.equals("STDOUT")) {
       copyRunner = new com.seltera.jdbc.greenplum.copy.FileCopyOut(connection, copyRequest);
      }
      if (copyCmd.length() == 0) {
        copyRunner.refuse(protocolHandler, sql); // STDIN or STDOUT itself
      }
      copyRunner.transfer(protocolHandler);
      // With copyInProgress set, the next getNextResultType reports this count as the result
      // without reading from the stream.
      rowsAffected = copyRunner.getRowCount();
    } else {
      copyInProgress = false;
      batchCounts = null;
      if (connection.extendedProtocolMode) {
        // Marks the result as described, so a later describeColumns sends no extra Parse and
        // Describe for this execution.
        describedDone = true;
      }
      hasReturning = returnGeneratedKeys || generatedKeyColumnNames != null;
      autoKeyColumns = null;
      autoKeyValues = null;
      if (!prepared) {
        MessageSender buf = protocolHandler.prepareStream('Q');
        buf.writeString(buildSqlText());
      } else if (((connection.extendedProtocolMode && connection.getPrepareThreshold() > 1 && ! batchPrepared && ! parsedSql.usesLiteralParameters()))) {
        tryServerPrepare();
      } else if( parsedSql.usesLiteralParameters()) {
        MessageSender buf = protocolHandler.prepareStream('Q');
        String query = buildSqlText();
        if (parsedSql.getParameterCount() > 0) {
          // Only statements with markers need substitution; bindValues takes its values from the
          // first parameter set.
          query = bindValues((ParameterMetaDataSource) parameterSets.get(0));
        }
        buf.writeString(query);
      } else {
        if (!parsed) {
          // The Parse is sent at most once; after its ParseComplete, later executions go straight
          // to Bind and Execute.
          sendParseAndDescribe((ParameterMetaDataSource) parameterSets.get(0));
        }
        resultState = RESULT_STATE_PENDING;
        sendBindExecute();
      }
      // Cleared so that the first DataRow of this execution fills the out parameters again.
      bindDone = false;
      protocolHandler.enterBuffer();
    }
  }

  /**
   * Substitutes the parameter values as literals into the statement text
   * for the simple query protocol.
   */
  private String bindValues(ParameterMetaDataSource pmds) throws SQLException {
    // Builds each marker's SQL literal from the value's own type code and the oid derived from the
    // marker's declared JDBC type, then reassembles the text. A null value becomes the unquoted
    // word null; numbers pass through signedLiteral; strings, dates and times are quoted with
    // single quotes escaped; bytes become hex literals and bit values become B'...' literals.
    int paramCount = pmds.count();
    int offset = functionCall ? 1 : 0;
    String tmpString = null;
    for (int pos = offset; pos < paramCount; pos++) {
      Parameter param = pmds.inParameters[pos];
      BaseData value = null;
      if (param != null) {
        value = param.getValue();
      }
      if (value == null || value.isNull()) {
        parsedSql.setParameterText(pos,"null");
        continue;
      }
      int type =  value.getType();
      // The oid always comes from the declared JDBC type with binary preference, so the same value
      // can be written differently under different declared types.
      switch(GreenplumImplConnection.toPgTypeOid(param.sqlType, true)) {
      case 16: // bool
        if ( type == 9 ||
              type == 1 ||
              type == 3 ||
              type == 4 ||
              type == 5 ||
              type == 6 ||
              type == 7 ||
              type == 8) {
          // Values of the listed type codes become the quoted letters t or f; any other value is
          // quoted as its string form.
          tmpString = quoteString(value.getBoolean(connection.exceptions)?"t":"f");
        } else {
          tmpString = quoteString(value.getString(- 1 ,connection.exceptions));
        }
        break;
      case 17: // bytea
        if (type == 14) {
          InputStream is = value.getBinaryStream();
          long size = -1;
          // A stream of known length is read to the end and hex-encoded; without a known length
          // the value's bytes are fetched instead.
          if (is instanceof SizedInputStream)
            size = ((SizedInputStream)is).length();
          if (size == -1) {
            tmpString = toHexLiteral(toHex(
                value.getBytes( -1 ,connection.exceptions)));
          }
          else {
            tmpString = toHexLiteral(streamToHex(is, size));
          }
        } else {
          tmpString = toHexLiteral(toHex(
              value.getBytes( -1 ,connection.exceptions)));
        }
        break;
      case 20: // int8
        tmpString = signedLiteral(String.valueOf(value.getLong(connection.exceptions)));
        break;
      case 21: // int2
        tmpString = signedLiteral(String.valueOf(value.getShort(connection.exceptions)));
        break;
      case 23: // int4
        tmpString = signedLiteral(String.valueOf(value.getInteger(connection.exceptions)));
        break;
      case 700: // float4
        tmpString = signedLiteral(String.valueOf(value.getFloat(connection.exceptions)));
        break;
      case 701: // float8
        tmpString = signedLiteral(String.valueOf(value.getDouble(connection.exceptions)));
        break;
      case 1082: // date
        if (type == 11) {
          tmpString = quoteString(String.valueOf(value.getDate(-9999,connection.exceptions)));
        } else {
          if (type == 13) {
            tmpString = quoteString(String.valueOf(value.getTimestamp(-9999, connection.exceptions)));
          } else {
            tmpString = quoteString(value.getString(-1, connection.exceptions));
          }
        }
        break;
      case 1083: // time
      case 1266: // timetz
        if (type == 12) {
          tmpString = quoteString(String.valueOf(value.getTime(-9999, connection.exceptions)));
        } else if (type == 13) {
          tmpString = quoteString(String.valueOf(value.getTimestamp(-9999, connection.exceptions)));
        } else {
          tmpString = quoteString(value.getString(-1, connection.exceptions));
        }
        break;
      case 1114: // timestamp
      case 1184: // timestamptz
        if (type == 12) {
          // A time bound to a timestamp gets the epoch date in front of it through formatTime.
          tmpString = quoteString(formatTime(value.getTime(-9999, connection.exceptions)));
        } else if (type == 11) {
          tmpString = quoteString(String.valueOf(value.getDate(-9999,connection.exceptions)));
        } else if (type == 13) {
          tmpString = quoteString(String.valueOf(value.getTimestamp(-9999, connection.exceptions)));
        } else {
          tmpString = quoteString(value.getString(-1, connection.exceptions));
        }
        break;
      case 1560: // bit
      case 1562: // varbit
        if (type == 2 || type == 14 || type == 19) {
          tmpString = toBitString(
              value.getBytes( -1 ,connection.exceptions));
        } else if (type == 9) {
          tmpString = toBitLiteral(value.getBoolean(connection.exceptions)?"1":"0");
        } else {
          tmpString = toBitLiteral(value.getString(- 1 ,connection.exceptions));
        }
        break;
      case 1700: // numeric
        // A value of type code 9 is inlined as an integer; any other value goes through
        // numericLiteral, which quotes text that is not a number.
        if (type == 9) {
          tmpString = signedLiteral(String.valueOf(value.getInteger(connection.exceptions)));
        } else {
          tmpString = numericLiteral(value.getString( -1, connection.exceptions));
        }
        break;
      default:
        tmpString = quoteString(value.getString(-1, connection.exceptions));
        break;
      }
      // The marker's text is replaced, so buildSqlText below yields the statement with every
      // literal in place.
      parsedSql.setParameterText(pos,tmpString) ;
    }
    return buildSqlText();
  }

  // inlines a value that parses as a number, quotes anything else
  private String numericLiteral(String value) {
    if (value == null) {
      return null;
    }
    try {
      String trimmed = value.trim();
      new BigDecimal(trimmed);
      return signedLiteral(trimmed);
    } catch (NumberFormatException e) {
      return quoteString(value);
    }
  }

  // a negative number is parenthesized so that it cannot join a preceding operator
  private String signedLiteral(String number) {
    // Example: "-7" becomes "(-7)", so "x - ?" turns into "x - (-7)" rather than "x --7", in which
    // the two dashes would start an SQL comment.
    if (number != null && number.startsWith("-")) {
      return "(" + number + ")";
    }
    return number;
  }

  /**
   * Puts the epoch date in front of the time text and adds the milliseconds as three digits;
   * floorMod keeps them within 0 to 999 even for a negative millisecond value, so -1 gives 999.
   */
  private String formatTime(Time t) {
    return "1970-01-01 " + t.toString() + '.' + String.format("%03d", Math.floorMod(t.getTime(), 1000L));
  }

  /**
   * Writes eight bit characters per byte, most significant bit first, so the byte 0xA5 gives
   * 10100101. Masking with 1 after each shift drops the sign extension of negative bytes. Null or
   * empty input yields B''.
   */
  private String toBitString(byte[] data) {
    buffer.setLength(0);
    if (data != null && data.length > 0 ) {
      for (int i = 0; i < data.length; i++) {
        byte b = data[i];
        buffer.append(b >> 7 & 1);
        buffer.append(b >> 6 & 1);
        buffer.append(b >> 5 & 1);
        buffer.append(b >> 4 & 1);
        buffer.append(b >> 3 & 1);
        buffer.append(b >> 2 & 1);
        buffer.append(b >> 1 & 1);
        buffer.append(b & 1);
      }
    }
    return toBitLiteral(buffer.toString());
  }

  /**
   * Reads the stream in chunks of at most Integer.MAX_VALUE bytes and hex-encodes each chunk,
   * counting size down until none is left. A size of zero or less yields an empty hex string, and
   * any read failure is wrapped into an SQLException.
   */
  private String streamToHex(InputStream is, long size) throws SQLException {
    buffer.setLength(0);
    if (size <= 0) {
      return toHex("".getBytes());
    }
    try {
      do {
        int len = (int)
            (size > Integer.MAX_VALUE ? Integer.MAX_VALUE : size);
        byte[] data = new byte[len];
        for (int i = 0, bytesRead = 0; i < len; i+= bytesRead){
          bytesRead = is.read(data, i, data.length - i);
          if (bytesRead == -1)
            break;
        }
        buffer.append(toHex(data));
        size -= Integer.MAX_VALUE;
      } while (size > 0);
    } catch (Exception e) {
      throw implConnection.exceptions.wrapException(e);
    }
    return buffer.toString();
  }

  /**
   * Wraps the text in single quotes after doubling any quotes inside it through escapeQuotes; a
   * null value yields no text at all.
   */
  private String quoteString(String value) {
    buffer.setLength(0);
    if (value != null) {
      buffer.append(QUOTE).append(StringUtil.escapeQuotes(value)).append(QUOTE);
    }
    return buffer.toString();
  }

  /**
   * Uses its own builder rather than the shared buffer, because streamToHex appends its result to
   * that buffer.
   */
  private String toHex(byte[] data) {
    StringBuilder buffer = new StringBuilder();
    if (data != null) {
      for (byte b : data) {
        buffer.append(HexUtil.toHex(b));
      }
    }
    return buffer.toString();
  }

  /**
   * Uses a local builder so it can take text just produced in the shared buffer, as toBitString
   * does.
   */
  private String toBitLiteral(String bits) {
    StringBuilder buffer = new StringBuilder();
    if (bits != null) {
      buffer.append("B").append(QUOTE).append(StringUtil.escapeQuotes(bits)).append(QUOTE);
    }
    return buffer.toString();
  }

  /**
   * For hex "0aff" the result is '\x0aff' when the server is known to be version 9 or later, or in
   * extended mode, and X'0aff' otherwise.
   */
  private String toHexLiteral(String hex) {
    buffer.setLength(0);
    if (hex != null) {
      if ( (connection.serverVersionKnown && connection.serverMajorVersion >= 9) ||
          (connection.extendedProtocolMode) )  {
        buffer.append(QUOTE).append("\\x" + hex).append(QUOTE);
      } else {
        buffer.append("X").append(QUOTE).append(hex).append(QUOTE);
      }
    }
    return buffer.toString();
  }

  /**
   * Counts the executions of the statement; below the prepare threshold the
   * unnamed statement is used, at the threshold a named server side
   * statement is created, and after that only bind and execute are sent.
   */
  private void tryServerPrepare() throws SQLException {
    // Example with threshold 3: executions 1 and 2 parse the unnamed statement, execution 3
    // creates a named statement, and execution 4 and later only bind and execute.
    int execThreshold = connection.getPrepareThreshold();
    currentParams = (ParameterMetaDataSource) parameterSets.get(0);

    // While set, writeResultFormats requests no format codes and processResponses drops the old
    // columns, because this execution's Describe supplies new ones.
    serverSidePrepare = true;
    resultState = RESULT_STATE_PENDING;

    executionCount++;

    if (executionCount < execThreshold) {
      preparedName = "I";
      sendServerPrepare();
    }
    else if (executionCount == execThreshold) {
      statementCreated = true;
      preparedName = "PS" + connection.nextId();
      sendServerPrepare();
    }
    else  {
      // the statement already exists on the server
      serverSidePrepare = false;
      sendBindExecute();
    }
  }

  /**
   * Sends Parse, Bind, Describe portal, Execute and Sync in one buffer, so the statement is parsed
   * and run in a single round trip. The name "I" stands for the unnamed statement and is written
   * as an empty name. The two stream flavours differ only in the flag passed for the unnamed
   * statement.
   */
  private void sendServerPrepare() throws SQLException {
    MessageSender buf = null;
    if (preparedName.startsWith("I"))  {
      buf = protocolHandler.prepareStreamFlagged('P',true);
    } else {
      buf = protocolHandler.prepareStreamFlagged('P',false);
    }
    buf.writeString(preparedName.startsWith("I") ? "" : preparedName);
    buf.writeString(buildSqlText());
    writeParamOids(buf);
    buf.beginMessage('B');
    // The portal is always unnamed, and writeExecuteSync executes that same unnamed portal.
    buf.writeEmptyString();
    if (preparedName.startsWith("I") )  {
      buf.writeEmptyString();
    } else  {
      buf.writeString(preparedName);
    }

    ParameterMetaDataSource reqParams = (ParameterMetaDataSource) parameterSets.get(0);
    writeParamValues(buf, reqParams);
    // serverSidePrepare is set at this point, so the result-format count written is 0.
    writeResultFormats(buf);
    buf.beginMessage('D');
    buf.writeByte((byte)80); // describe portal
    buf.writeEmptyString();

    writeExecuteSync(buf);
  }

  private void sendBindExecute() throws SQLException {
    // Binds parameters to a statement that already exists, either the named one or the one parsed
    // by sendParseAndDescribe, and executes it with Sync.
    MessageSender buf = protocolHandler.prepareStream('B');
    // send an unnamed portal
    buf.writeEmptyString();
    buf.writeString(preparedName);
    ParameterMetaDataSource reqParams = (ParameterMetaDataSource) parameterSets.get(0);
    writeParamValues(buf, reqParams);
    writeResultFormats(buf);
    if (executionCount > 0 && resultColumns == null) { // the columns of the threshold execution are not known
      buf.beginMessage('D');
      buf.writeByte((byte)80); // describe portal
      buf.writeEmptyString();
    }
    writeExecuteSync(buf);
  }

  // writes the result-column format codes of a Bind message
  private void writeResultFormats(MessageSender buf) throws SQLException {
    // A table of n columns gives the count n and 2n bytes, each pair holding a 0 high byte and the
    // column's format code. With no known columns, or during a server prepare, the count is 0.
    if (resultColumns != null && !serverSidePrepare) {
      int columnCount = resultColumns.length;
      if (resultFormats == null || resultFormats.length != columnCount * 2) {
        resultFormats = new byte[columnCount * 2];
        for (int i = 0; i < columnCount; i++) {
          resultFormats[i*2+1] = (byte)resultColumns[i].formatCode;
        }
      }
      buf.writeInt16(columnCount);
      buf.writeBytes(resultFormats, 0, resultFormats.length);
    } else {
      buf.writeInt16(0);
    }
  }

  /**
   * Execute uses the unnamed portal and limits the rows to fetchSize, where 0 lets the server
   * return all of them; the Sync then ends the message group.
   */
  private void writeExecuteSync(MessageSender buf) throws SQLException {
    buf.beginMessage('E');
    buf.writeEmptyString();
    buf.writeInt32(fetchSize);
    buf.beginMessage('S');
  }

  @Override
  public int getNextResultType() throws SQLException {
    if (resultState == RESULT_STATE_DONE)
      return 1;
    if (copyInProgress)
    {
      resultState = RESULT_STATE_DONE;
      return 3;
    }
    if (batchCounts == null) {
      ParameterMetaDataSource reqParams = null;
      if (parameterSets != null) {
        reqParams = (ParameterMetaDataSource) parameterSets.get(0);
      }
      processResponses(reqParams);
      if (resultState == RESULT_STATE_DONE)
        return 1;
      // With a RETURNING clause, rows are read as generated keys rather than streamed, so reading
      // goes on until the statement's CommandComplete or ReadyForQuery.
      while ((hasReturning && resultState == RESULT_STATE_ROWS)) {
        processResponses(reqParams);
      }
      int type = resultState;
      byte mode = protocolHandler.peekByte();
      // When ReadyForQuery is next it is consumed now, so the transaction state is updated and the
      // following call returns 1 without reading.
      if (mode == 'Z') {
        protocolHandler.readMessageHeader();
        protocolHandler.finishTransaction();
        resultState = RESULT_STATE_DONE;
      }
      return type;
    } else {
      return 3;
    }
  }

  @Override
  public StatementOptions describeColumns(StatementOptions statementOptions)
      throws SQLException {
    if (connection.extendedProtocolMode && prepared && !describedDone) {
      describedDone = true;
      if (connection.getPrepareThreshold()  > 1) {
        MessageSender buf = protocolHandler.prepareStreamFlagged('P',true);
        buf.writeEmptyString();
        buf.writeString(buildSqlText());
        buf.writeInt16(0);
        buf.beginMessage('D');
        buf.writeByte((byte)83); // describe statement
        buf.writeEmptyString();
        buf.beginMessage('S');
        protocolHandler.enterBuffer();
        processResponses(currentParams);
      } else if (!parsed) {
        sendParseAndDescribe(currentParams);
      }
    }
    if (resultSetMode != 0) {
      return statementOptions;
    }
    if (resultColumns != null) {
      // With extended column metadata enabled, the catalog lookup below refines resultColumns
      // before they are copied.
      if (connection.extendedColumnMetaData && resultColumns.length > 0) {
        fetchColumnMetadata(parsedSql);
      }
      StatementOptions columns = new StatementOptions();
      for (int i = 0; i < resultColumns.length; i++) {
        columns.addColumn(resultColumns[i]);
      }
      return columns;
    } else {
      return null;
    }
  }

  /**
   * Queries the catalog for table, column, type and default information of
   * the described columns.
   */
  public void fetchColumnMetadata(ParsedSql query) throws SQLException {
    // Uses a separate reader on the same stream, and cursor fetching is switched off through
    // resetFetchState so the catalog query returns its rows in one pass; the saved setting is put
    // back at the end.
    MessageReader handler = new MessageReader(protocolConnection, executionContext);
    int firsttable = 0, tablecnt = 0, attrno = 0, validcnt = 0;
    final StringBuilder query_buf = new StringBuilder(4096);
    boolean versionKnown = connection.serverVersionKnown;
    long serverVersion = connection.serverMajorVersion;
    boolean savedCursorFetch = protocolConnection.cursorFetch;
    resetFetchState(); // temporarily disable cursor fetch

    // Servers known to be version 12 or later read a column default through pg_get_expr; older
    // servers read d.adsrc.
    query_buf.append("select c.oid,a.attnum,n.nspname,c.relname,a.attname,t.typname,a.attnotnull,"
        + ((versionKnown && serverVersion >= 12 ) ? "pg_catalog.pg_get_expr(d.adbin, d.adrelid)" : "d.adsrc")
        + ",r.contype from ((((pg_catalog.pg_class c inner join pg_catalog.pg_namespace n on n.oid=c.relnamespace and (");

    // A table oid is added only when it differs from the previous column's, so the oids 10, 10,
    // 20, 10 give c.oid=10 or c.oid=20 or c.oid=10. Columns whose table oid is 0 are skipped.
    for (int c = 0; c < resultColumns.length; c++) {
      if (firsttable != resultColumns[c].tableOid && resultColumns[c].tableOid > 0) {
        firsttable = resultColumns[c].tableOid;
        if (tablecnt > 0)
          query_buf.append(" or ");
        tablecnt++;
        query_buf.append("c.oid=").append(resultColumns[c].tableOid);
      }
    }
    // When no column comes from a table, no query is sent and resultColumns stays as it is.
    if (tablecnt > 0) {
      query_buf.append(")) inner join pg_catalog.pg_attribute a on (not a.attisdropped) and ");
      String lower_query = query.getSql().toLowerCase();
      int firstfrom = lower_query.indexOf("from");
      int firststar = lower_query.indexOf('*');

      // The test is textual: any star before the first "from", even one in a*2, selects every
      // attribute, while a star at position 0 does not count.
      boolean usestar = firststar > 0 && firstfrom > firststar;
      if (usestar) {
        query_buf.append("a.attnum>0");
      } else {
        query_buf.append('(');
        for (int c = 0; c < resultColumns.length; c++) {
          // validcnt counts the columns whose column number is 0, and readColumnAttributes
          // receives it.
          if (resultColumns[c].columnNumber == 0)
            validcnt++;
          if (attrno > 0)
            query_buf.append(" or ");
          attrno++;
          query_buf.append("a.attnum=").append(Short.toString(resultColumns[c].columnNumber));
        }
        query_buf.append(')');
      }
      query_buf.append(" and a.attrelid=c.oid) inner join pg_catalog.pg_type t on t.oid=a.atttypid) left outer join pg_attrdef d on a.atthasdef and d.adrelid=a.attrelid and d.adnum=a.attnum)");
      query_buf.append(" left outer join pg_constraint r on r.conrelid=a.attrelid and r.conkey=array[a.attnum]");
      MessageSender buf = handler.prepareStream('Q');
      buf.writeString(query_buf.toString());
      bindDone = false;
      handler.enterBuffer();
      byte mode = handler.readMessageType();
      // Only a RowDescription reply updates the columns; any other first reply is discarded up to
      // Sync.
      if ('T' == mode) {
        resultColumns = handler.readColumnAttributes(connection.isRedshift, resultColumns, validcnt);
      } else {
        handler.skipToSync();
      }
    }
    protocolConnection.cursorFetch = savedCursorFetch;
  }

  @Override
  public int getNextRowsAffectedCount() throws SQLException {
    return rowsAffected;
  }

  @Override
  public void close() throws SQLException {
    // Unread rows or counts (states 2 and 3) are discarded up to Sync, so the stream is clean for
    // the next statement.
    if (resultState != RESULT_STATE_PENDING && resultState != RESULT_STATE_DONE)
      protocolHandler.skipToSync();
    // DEALLOCATE is sent for a parsed statement in simple mode, or in extended mode only when a
    // named statement was created.
    if (parsed && (!connection.extendedProtocolMode || statementCreated)) {
      connection.executeSql("DEALLOCATE \"" + preparedName + "\"");
    }
    closeLongDataColumns();
  }

  public void closeLongDataColumns() {
    // Closes the values of columns whose value type code is 166 or 172 through LongDataCloseable;
    // an SQLException ends the loop for the remaining columns without being reported.
    if (resultColumns == null) {
      return;
    }
    int columnCount = resultColumns.length;
    try {
      for (int pos = 0; pos < columnCount; pos++) {
        if (resultColumns[pos] != null) {
          int type = resultColumns[pos].value.getType();
          if (type == 166 || type == 172) {
            ((LongDataCloseable)resultColumns[pos].value).closeLongData();
          }
        }
      }
    } catch (SQLException e) {
      //ignore the exceptions....
    }
  }

  @Override
  public void cancel() throws SQLException {
    // the cancel request goes over a separate connection
    ConnectionState cancelConnection = new ConnectionState(connection);
    // Sends the cancel request code, backend pid and key, then closes the extra connection;
    // pending makes processResponses raise error 6078 at the next RowDescription.
    MessageReader cancelHandler = new MessageReader(cancelConnection,executionContext);
    MessageSender buf = cancelHandler.prepareStream('\0');
    buf.writeInt32(80877102); // cancel request code
    buf.writeInt32(connection.backendPid);
    buf.writeInt32(connection.backendKey);
    cancelHandler.enterBuffer();
    protocolHandler.pending = true;
    cancelConnection.close();
  }

  @Override
  public void processCancelResponse() throws SQLException {
    // Discards the cancelled statement's remaining replies up to ReadyForQuery.
    protocolHandler.skipToSync();
  }

  @Override
  public StatementOptions describeAutoGeneratedKeyColumns()
          throws SQLException {
    // The columns are collected from the first RETURNING row of the latest execution.
    return autoKeyColumns;
  }

  @Override
  public ResultSetOptions getAutoGeneratedKeyResultSet()
          throws SQLException {
    // Wraps the key rows collected in processResponses, one row per DataRow received.
    return new ArrayResultSet(autoKeyValues, autoKeyValues.length, connection);
  }

  @Override
  public boolean supportsBatchParameters() {
    // Batches are bound one parameter set at a time unless they are emulated as a single multi-row
    // insert.
    return ! useSingleMultiRowInsertForParamBatchEmulation();
  }

  @Override
  public boolean useSingleMultiRowInsertForParamBatchEmulation() {
    // Only statements of parse type 4 with more than one batch entry qualify. A BatchMechanism of
    // MultiRowInsert, in any case, enables the emulation; an empty or missing property leaves it
    // to the Redshift flag.
    if (parsedSql.getType() != 4)
      return false; // not an insert
    if (batchParameters.getBatchCount() <= 1)
      return false;
    String flavor = implConnection.connectProps.get("BatchMechanism");
    if (flavor == null || flavor.length() == 0)
      return connection.isRedshift;
    else return flavor.equalsIgnoreCase("MultiRowInsert");
  }

  @Override
  public int getMaxNumberOfParametersInSQL() {
    // The Bind message writes the parameter count as a 16-bit signed integer, which tops out at
    // 32767.
    return 32767;
  }

  @Override
  public boolean supportsBatchStatements() {
    return true;
  }

  @Override
  public void executeBatch() throws SQLException {
    resultState = RESULT_STATE_PENDING;
    if (connection.serverVersionKnown && parsedSql.usesLiteralParameters()) {
      sendParseAndDescribe(currentParams);
    }
    if (parameterSets != null ) {
      // In extended mode a batch binds without type hints or binary preference, and the first
      // batch parses a named statement and shares its parameter flags with every set.
      if (connection.extendedProtocolMode) {
        serverSidePrepare = false;
        preferBinary = false;
        currentParams = (ParameterMetaDataSource) parameterSets.get(0);
        if (!statementCreated) {
          sendParseAndDescribe(currentParams);
          statementCreated = true;
          copyFlagsToBatch();
          resultState = RESULT_STATE_PENDING;
        }
      }
      // The COPY path needs BatchMechanism set to Copy, an insert of parse type 4, more than one
      // row, markers present, a copyable statement, supported parameter types and a server known
      // to be version 8 or later.
      if ("Copy".equalsIgnoreCase(connection.connectProps.get("BatchMechanism"))
      && parsedSql.getType() == 4 && parameterSets.size() > 1
      && parsedSql.getParameterCount() > 0 && parsedSql.isCopyable()) {
        ParameterMetaDataSource reqParams = (ParameterMetaDataSource) parameterSets.get(0);
        if (hasUnsupportedParam(reqParams, parsedSql.getParameterCount()))
        {
          // fall back to bound execution
        }
        else if ( ! (connection.serverVersionKnown && connection.serverMajorVersion >= 8)) {
          // fall back to bound execution
        }
        else if ("*".equals(parsedSql.getColumnNames()) && tableColumnCount() != parsedSql.getParameterCount()) {
          // fall back to bound execution: the markers fill only the first columns
        }
        else {
          com.seltera.jdbc.greenplum.copy.CopyInWriter copier =
              new com.seltera.jdbc.greenplum.copy.CopyInWriter(connection);
          com.seltera.greenplumutil.ObjectList rows = new com.seltera.greenplumutil.ObjectList();
          rows.addAll(parameterSets);
          // The last argument is true only for servers after version 9.0; on success the copier's
          // counts become batchCounts and the bound path is skipped.
          batchCounts = copier.copyFromStdin( protocolHandler,
                                  parsedSql,
                                  rows,
                                  ((connection.serverMajorVersion > 9) ||
                                  (connection.serverMajorVersion == 9 && connection.serverMinorVersion > 0)) );
          return;
        }
      }
      executeBatchStatements();
      if(connection.extendedProtocolMode && (!batchPrepared)) {
        batchPrepared = true;
      }
    } else {
      executeBatchAsQuery();
    }
  }

  // the number of columns of the INSERT's table, which a COPY without a column list fills
  private int tableColumnCount() throws SQLException {
    // Counts the live, non-system columns of the INSERT's table, resolving the name through a
    // regclass cast; count(*) always returns one row, and the statement is closed even on failure.
    java.sql.PreparedStatement ps = connection.baseConnection.prepareStatement(
        "select count(*) from pg_catalog.pg_attribute where attrelid = ?::regclass and attnum > 0 and not attisdropped");
    try {
      ps.setString(1, parsedSql.getTableName());
      ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getInt(1);
    } finally {
      ps.close();
    }
  }

  private void copyFlagsToBatch() {
    // The first set's flags array is shared by the batch defaults and every parameter set.
    batchParameters.defaultParameters.flags = currentParams.flags;
    for (int c = 0; c < parameterSets.size(); c++) {
      ((ParameterMetaDataSource) parameterSets.elementAt(c)).flags = currentParams.flags;
    }
  }


  boolean hasUnsupportedParam(ParameterMetaDataSource reqParams, int pCount) {
    // Returns true when any non-null marker value has a type code of 14 or more, other than 18;
    // such rows keep the batch on the bound path.
    Parameter[] param = reqParams.inParameters;
    for (int c = 0; c < pCount; c++) {
      Parameter elem = param[c];
      if (elem.isNull()) {
        continue;
      } else {
        int type = elem.getType();
        if (type >= 14 && type != 18) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Writes one Bind (unnamed portal, default result formats) and one Execute without a row limit
   * per parameter set. Every batchSyncInterval executions the buffer is flushed without a Sync;
   * the first flush starts the reader thread, so replies are read while later binds are still
   * being written. With an interval of 100 and 250 sets, flushes follow sets 100 and 200, and the
   * final Sync carries the last 50.
   */
  private void executeBatchStatements() throws SQLException {
    int paramsCount;
    if (parsedSql.getType() == 1) {
      // Statements of parse type 1 are rejected with message 6053 before anything is written.
      throw new DriverBatchUpdateException(connection.exceptions.getMessageText(6053),new int[]{});
    }
    paramsCount = parameterSets.size();
    int queryCount = 0;
    MessageSender buf = protocolHandler.prepareStream('B');
    BatchExecutorThread batchRunner = new BatchExecutorThread(paramsCount);
    boolean newFlushPoint = true;
    SQLException valueError = null;

    for (int c = 0; c < paramsCount; c++) {
      // bind params
      ParameterMetaDataSource reqParams = (ParameterMetaDataSource) parameterSets.get(c);
      buf.writeEmptyString();
      buf.writeString(preparedName);
      try {
        writeParamValues(buf, reqParams);
      } catch (SQLException e) {
        // before the first flush nothing has gone out; after it, the unfinished bind goes out with the sync
        // below, and the server rejects it and rolls back the rows sent
        if (newFlushPoint) {
          throw e;
        }
        valueError = e;
        break;
      }
      buf.writeInt16(0);

      buf.beginMessage('E');
      buf.writeEmptyString();
      buf.writeInt32(0);
      queryCount++;
      // Stops writing as soon as the reader thread has failed, instead of sending the remaining
      // sets.
      throwThreadError(batchRunner);
      if (queryCount == protocolConnection.batchSyncInterval) {
        // When the interval ends at the last set, no extra flush happens; the Sync after the loop
        // sends everything together.
        if (c == paramsCount - 1) {
          // last one, the sync below ends the batch
          break;
        } else {
          protocolHandler.beginBuffer(newFlushPoint);
          if (newFlushPoint) {
            batchRunner.start();
          }
          newFlushPoint = false;
          protocolHandler.finishStream();
          queryCount = 0;
        }
      }
      if (c != paramsCount - 1)  {
        buf.beginMessage('B');
      }
    }
    throwThreadError(batchRunner);
    buf.beginMessage('S');
    // The reader is started here only when no earlier flush started it, so it always runs exactly
    // once.
    protocolHandler.beginBuffer(newFlushPoint);
    if (newFlushPoint) {
      batchRunner.start();
    }

    try {
      // An interruption restores the thread's interrupt flag and becomes error 6052.
      batchRunner.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new SQLException("Threading was interrupted while waiting on a join", "HY000", 6052);
    }
    if (valueError != null) {
      // A value that could not be written is reported first, with the server's rejection of the
      // partial batch chained behind it.
      valueError.setNextException(batchRunner.getException());
      throw valueError;
    }
    throwThreadError(batchRunner);
    // One count per parameter set, in the order the sets were bound.
    batchCounts = batchRunner.getResults();
  }

  /**
   * Joins the parsed statements with semicolons into one simple Query and reads one count per
   * statement; a statement of parse type 1 aborts the batch with message 6053 before anything is
   * sent.
   */
  private void executeBatchAsQuery() throws SQLException {
    int queryCount = parsedSql.getStatementCount();
    StringBuilder buf = connection.getSqlBuilder();
    for (int c = 0; c < queryCount; c++) {
      parsedSql.nextStatement();
      String sql = parsedSql.getSql();
      if (parsedSql.getType() == 1) {
        throw new DriverBatchUpdateException(connection.exceptions.getMessageText(6053),new int[]{});
      }
      buf.append(StringUtil.charsOf(sql),StringUtil.startOf(sql),sql.length());
      if (c != queryCount - 1) {
        buf.append(';');
      }
    }
    MessageSender buffer = protocolHandler.prepareStream('Q');
    buffer.writeString(buf.toString());
    protocolHandler.enterBuffer();
    batchCounts = readBatchResults(queryCount);
  }

  /**
   * Reads the replies up to ReadyForQuery and stores each CommandComplete count in order;
   * completions beyond size are skipped. With size 3 and the replies C, C, E, it throws a
   * BatchUpdateException whose count array has length 2, with its entries left at 0.
   */
  public int[] readBatchResults(int size) throws SQLException {
    int[] batchCounts = new int[size];
    int queryCount = 0;
    // With cursor fetching on, a leading BindComplete and its CommandComplete are consumed before
    // the counting starts.
    if (protocolConnection.cursorFetch && protocolHandler.readMessageType()== '2') {
      if(protocolHandler.readMessageType() == 'C') protocolHandler.parseCommandComplete();
    }
    boolean done = false;
    byte mode;
    SQLException err = null;
    while (!done) {
      mode = protocolHandler.readMessageType();
      switch (mode) {
      case 'E':
        err = protocolHandler.readErrorMessage();
        done = true;
        break;
      case 'N':
        protocolHandler.readNoticeMessage();
        break;
      case 'Z':
        protocolHandler.finishTransaction();
        done = true;
        break;
      case 'C':
      {
        if (queryCount < batchCounts.length) {
          int c = protocolHandler.parseCommandComplete();
          queryCount++;
          batchCounts[queryCount-1] = c;
        } else {
          protocolHandler.skipRemaining();
        }
        break;
      }
      default :
        protocolHandler.skipRemaining(); // e.g. the rows of a RETURNING
        break;
      }
      if (err != null) {
        int[] successResults = new int[queryCount];
        BatchUpdateException bue = new BatchUpdateException(err.getMessage() + " The entire batch operation was rolled back.",
                                       err.getSQLState(),
                                       err.getErrorCode(),
                                       successResults);
        bue.setNextException(err.getNextException()); // the 7005 of a rolled back transaction
        throw bue;
      }
    }
    return batchCounts;
  }

  /**
   * Reads a pipelined batch's replies on its own thread while the caller keeps writing binds; a
   * failure is kept for throwThreadError rather than thrown. batchResults starts as a zeroed array
   * of the batch size until run replaces it.
   */
  class BatchExecutorThread extends Thread{
    private int[] batchResults;
    private int batchSize;
    private SQLException threadException;

    public BatchExecutorThread(int size) {
      this.batchSize = size;
      this.batchResults  = new int[batchSize];
    }

    @Override
    public void run() {
      try {
        this.batchResults = readBatchResults(batchSize);
      } catch (SQLException e) {
        this.threadException = e;
      }
    }

    public SQLException getException() {
      return threadException;
    }

    public int[] getResults() {
      return batchResults;
    }
  }

  /**
   * Rethrows on the calling thread an exception recorded by the reader thread; it does nothing
   * while the reader has not failed.
   */
  public void throwThreadError(BatchExecutorThread thread) throws SQLException {
    SQLException tempException= thread.getException();
    if (tempException != null) {
      throw tempException;
    }
  }

  @Override
  public int[] getBatchRowsAffectedCount() throws SQLException {
    // Null unless a batch ran; holds the counts from the COPY, pipelined or joined-query path.
    return batchCounts;
  }

  @Override
  public ResultSetOptions getNextResultSet(int forDisposition) throws SQLException {
    StreamingResultSet rs;
    // Disposition 1 gets a metadata result set; any other value gets a plain streaming one, and
    // both read their rows from this executor's stream.
    if (forDisposition == 1) {
      rs = new MetadataResultSet();
    } else {
      rs = new StreamingResultSet();
    }
    rs.attachQuery(this);
    return rs;
  }

  @Override
  public ResultSetOptions getNextResultSet() throws SQLException {
    StreamingResultSet rs = new StreamingResultSet();
    rs.attachQuery(this);
    return rs;
  }

  @Override
  public int getNextResultSetType() {
    if (resultSetMode == 0) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public String getRowIdColumnName() {
    return null;
  }

  /**
   * Finds the overload whose parameter rows fit valid markers. A new group starts where the
   * attribute number (column 7) does not rise, and rows of type 1790 count only when their number
   * is 0. It returns 0 for no rows, -1 for no fit, and error 7002 for a second fit. Example with
   * valid 3: numbers 1, 2, 1, 2, 3 give groups of 2 and 3 columns, so it returns row 3.
   */
  int findRowIndex(ResultSet rs, int valid) throws SQLException {
    int rowCount = 0;
    while (rs.next())
      rowCount++;
    if (rowCount == 0) {
      return 0;
    }

    // The result set must be scrollable, because it is counted first and then scanned again from
    // the start.
    rs.beforeFirst();
    // a row group matches when it has enough columns; a second match is ambiguous
    int matchRowBase = 1;
    int result = -1;
    int column = -1;
    int matchRowOffset = 0;
    int cnt = 0;
    int attnum = 0, type = 0;
    boolean checkrows = true;
    while (checkrows) {
      checkrows = rs.next();
      if (checkrows) {
        matchRowOffset++;
        attnum = rs.getInt(7);
        type = rs.getInt(6);
      }
      if (attnum <= column || ! checkrows) {
        if (cnt >= valid) {
          if (result != -1) {
            String[] param = new String[]{procedureName};
            throw connection.exceptions.createException(7002, param);
          }
          result = matchRowBase;
        }
        cnt = 1;
        matchRowBase = matchRowOffset;
      } else {
        if (type == 1790) {
          if (attnum == 0) {
            cnt++;
          }
        }
        else {
          cnt++;
        }
      }
      column = attnum;
    }
    return result;
  }

  @Override
  public void describeParameters(ParameterMetaDataSource reqParams) throws SQLException {
    if (connection.extendedProtocolMode && !parsed && procedureName == null) {
      if (connection.getPrepareThreshold()  > 1) {
        MessageSender buf = protocolHandler.prepareStreamFlagged('P',true);
        buf.writeEmptyString();
        buf.writeString(buildSqlText());
        writeParamOids(buf);
        buf.beginMessage('D');
        buf.writeByte((byte)83); // describe statement
        buf.writeEmptyString();
        buf.beginMessage('S');
        protocolHandler.enterBuffer();
        processResponses(reqParams);
      } else {
        sendParseAndDescribe(reqParams);
      }
    }
    if (procedureName == null) {
      return;
    }
    ResultSet rs = null;
    try {
      String functionArgsSql = MetadataQueries.buildProcedureColumnsQuery(connection,
                                                                     null,
                                                                     procedureName,
                                                                     null,
                                                                     false);
      java.sql.PreparedStatement ps = connection.baseConnection.prepareStatement(functionArgsSql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, procedureName);
      rs = ps.executeQuery();
      // The statement closes together with the result set, which the finally block closes.
      ps.closeOnCompletion();
      int matchRow = findRowIndex(rs, paramFlags.length);
      // A result of 0 makes rs.absolute(0) return false, so the first unflagged marker ends the
      // method without a descriptor.
      if (matchRow < 0) {
        return;
      }
      int fromPos = 0;
      boolean valid = rs.absolute(matchRow);
      for (int c = 0; c < paramFlags.length; c++) {
        int type = rs.getInt(6);
        if (c != 0 ) {
          while (valid && type == 1790) {
            valid = rs.next();
            if (!valid)
              break;
            type = rs.getInt(6);
          }
        }
        if (! paramFlags[c]) { // flagged parameters are skipped
          if (valid) {
            TypeInfo tdesc =
                    connection.buildFieldInfo(type, - 1, - 1, DatabaseMetaData.procedureNullableUnknown, -1);
            ParameterDescriptor f =
                    new ParameterDescriptor();
            f.oid = type;
            f.sqlType = tdesc.sqlType;
            f.typeName = tdesc.typeName;
            f.name = rs.getString(4);
            f.precision = tdesc.precision;
            f.scale = tdesc.scale;
            f.displaySize = tdesc.displaySize;
            f.signed = false;
            f.transliterator = protocolConnection.getTransliterator();
            f.nullable = 1;
            f.mode = rs.getInt(5);
            f.internalType = BaseData.internalTypeFor(f.sqlType);
            reqParams.setDescriptor(fromPos, f);
            fromPos++;
          } else {
            return;
          }
        }
        valid = rs.next();
      }
    } finally {
      if (rs != null) rs.close();
    }
  }

  @Override
  public void setSQL(ParsedSql queryObject) throws SQLException {
    // A new statement starts without binary parameters, and the long-data values of the previous
    // statement's columns are closed.
    binaryParams = false;
    super.setSQL(queryObject);
    closeLongDataColumns();
  }

  @Override
  public void setupCommunicationChannelForFailover(ConnectionCore newConnection) {
  }

  @Override
  public void setupNextResultSet(ResultSetOptions rs) throws SQLException {
    // Attaches the given result set, which must be a StreamingResultSet, to this executor's
    // stream.
    StreamingResultSet result = (StreamingResultSet )rs;
    result.attachQuery(this);
  }

  /**
   * Reads protocol messages until one settles the state: ReadyForQuery (DONE), a counted
   * CommandComplete (3), or rows ready after BindComplete or RowDescription (ROWS). An
   * ErrorResponse sets DONE and is thrown. Along the way it records parse completion, parameter
   * descriptions, column layouts, out-parameter values, generated keys and the
   * standard_conforming_strings setting.
   */
  public void processResponses(ParameterMetaDataSource reqParams) throws SQLException {
    // A server-side prepare execution brings its own row description, so old columns are dropped
    // unless rows are still being read.
    if (connection.extendedProtocolMode && prepared && serverSidePrepare && resultState != RESULT_STATE_ROWS) {
      resultColumns = null;
    }
    MessageReader handler = this.protocolHandler;
    byte mode = handler.readMessageType();
    boolean parseComplete = false;
    while (true) {
      switch (mode) {
      case '1' : // parse complete
        parseComplete = true;
        if (prepared) {
          parsed = true;
        }
        break;
      case '2' : // bind complete
        // Without a Describe in the sequence, rows follow BindComplete at once, so the known
        // columns are reused; when an error comes next the loop goes on reading.
        if (!protocolConnection.cursorFetch && resultColumns != null && !binaryParams) {
          if (handler.peekByte() == 'E') {
            handler.readMessageHeader();
            break;
          }
          resultState = RESULT_STATE_ROWS;
          return;
        }
        break;
      case 'C' : // command completion
        rowsAffected = handler.parseCommandComplete();
        // A count of -1 means no usable count, so the loop goes on reading.
        if (rowsAffected != -1) {
          resultState = 3;
          return;
        }
        break;
      case 'D' :
        // data row
        if (hasReturning || (binaryParams && parameterSets != null && !bindDone)) {
          handler.readColumnDefaults(resultColumns);
          if (parameterSets != null) {
            ParameterMetaDataSource reqParam = (ParameterMetaDataSource) parameterSets.get(0);
            int len = reqParam.count();
            int getPos = 0;
            for (int c = 0; c < len; c++) {
              Parameter param = reqParam.outParameters[c];
              if (param != null) {
                param.setValue(resultColumns[getPos++].value);
              }
            }
          }
          if (hasReturning) {
            int row = 0;
            // The first key row fixes the key columns; each further row grows autoKeyValues by one
            // and stores copies made with createValueCopy.
            if (autoKeyColumns == null || autoKeyValues == null) {
              autoKeyColumns = new StatementOptions();
              for (int c=0 ; c < resultColumns.length; c++) {
                autoKeyColumns.addColumn(resultColumns[c]);
              }
              autoKeyValues = new BaseData[1][];
            } else {
              row = autoKeyValues.length;
              autoKeyValues = java.util.Arrays.copyOf(autoKeyValues, row + 1);
            }
            autoKeyValues[row] = new BaseData[resultColumns.length];
            for (int c=0 ; c < resultColumns.length; c++) {
              autoKeyValues[row][c] = resultColumns[c].value.createValueCopy();
            }
          }
          bindDone = true;
        } else {
          handler.skipRemaining();
        }
        break;
      case 'E' : // error
        resetFetchState();
        // A failure before ParseComplete during counted preparation undoes the count and the
        // creation flag, so the next execution sends its Parse again.
        if (serverSidePrepare && !parseComplete) { // the parse failed: the next execution parses again
          executionCount--;
          statementCreated = false;
        }
        resultState = RESULT_STATE_DONE;
        throw handler.readErrorMessage();
      case 'N' : // NOTICE
        handler.readNoticeMessage();
        break;
      case 'S': // parameter status
        // Only the parameter matching entry 2 of the names list is read; the values on and off set
        // the flag, and any other value leaves it unchanged.
        if (2 == handler.indexOfMatch(GreenplumImplConnection.CONNECTION_PARAM_NAMES)) {
          String setting = handler.readString();
          if (setting.equals("on")) {
            connection.standardConformingStrings = true;
          } else {
            if (setting.equals("off")) {
              connection.standardConformingStrings = false;
            }
          }
        } else {
          handler.skipString();
        }
        break;
      case 'T' : // row description
        // A RowDescription answering a plain describe only records the layout; the loop then goes
        // on to ReadyForQuery.
        if( isBindNeeded(parseComplete) ) {
          resultColumns = handler.readColumns(connection, parsedSql.getType() != 3);
        }
        else {
          // After a cancel, the description is read and error 6078 (HY008) is thrown, with any
          // server error chained, once the stream has been advanced past the cancelled statement.
          if (handler.pending) {
            resultColumns = handler.readColumns(connection, parsedSql.getType() != 3);
            SQLException cancelled = connection.exceptions.createException( 6078, "HY008");
            if (handler.peekByte() == 'E') {
              // the error of the cancelled statement ends a transaction like any other error
              handler.readMessageType();
              cancelled.setNextException(handler.readErrorMessage().getNextException());
            } else {
              handler.skipToSync();
            }
            throw cancelled;
          }
          resultColumns = handler.readColumns(connection, false);
          // Otherwise the description is followed by rows, so control goes back to the caller,
          // which streams them.
          resultState = RESULT_STATE_ROWS;
          return ;
        }
        break;
      case 'Z' : //ready for query
        handler.finishTransaction();
        resultState = RESULT_STATE_DONE;
        return;
      case 't' : // parameter description
        // Fills reqParams with the server's parameter types; the function return slot is taken
        // into account.
        handler.readFieldDescriptions(connection,reqParams,functionCall);
        break;
      default:
        break;
      }
      mode = handler.readMessageType();
    }
  }

  /**
   * True when a RowDescription belongs to a describe whose rows are not coming now. In simple mode
   * any parse makes it true; in extended mode the parse must also come with binary parameters or
   * outside counted preparation. tryServerPrepare's combined sequence therefore makes it false,
   * and its rows follow the description.
   */
  private boolean isBindNeeded(boolean parseComplete) {
    boolean isBindNeeded;
    if (!connection.extendedProtocolMode) {
      isBindNeeded = parseComplete;
    } else {
      isBindNeeded = parseComplete && (binaryParams || ! serverSidePrepare);
    }
    return isBindNeeded;
  }

  /**
   * Cursor fetching is switched off only in extended mode for prepared statements with a threshold
   * above 1; fetchColumnMetadata puts its own saved value back.
   */
  private void resetFetchState() {
    if (connection.extendedProtocolMode && protocolConnection.cursorFetch && prepared && connection.getPrepareThreshold() > 1) {
      protocolConnection.cursorFetch = false;
    }
  }

  /*
   * Writes the parameter format codes, followed by the count and the values
   * of the parameters (a null value is written as length -1).
   */
  private void writeParamValues(MessageSender buf, ParameterMetaDataSource reqParams) throws SQLException {
    // The format section is rebuilt when the parameter count changes or the first value marker has
    // no descriptor; otherwise the cached bytes are reused. Two value markers give the count 2,
    // four format bytes, the count 2 again, and then the values.
    int paramCount = reqParams.count();
    int offset = functionCall ? 1 : 0;
    if (cachedParamCount  != paramCount - offset || reqParams.getDescriptor(offset) == null) {
      cachedParamCount = paramCount - offset;
      formatBytes = new byte[2*cachedParamCount];
      for (int pos = offset, i = 0; pos < paramCount; pos++) {
        ParameterDescriptor desc = reqParams.getDescriptor(pos);
        int oid = 0;
        if (desc != null) {
          oid = desc.oid;
        } else {
          if (reqParams.inParameters[pos] == null)  {
            oid = 2278;
          } else {
            oid = GreenplumImplConnection.toPgTypeOid(reqParams.inParameters[pos].sqlType, preferBinary);
          }
        }
        // Each pair gets a 0 high byte and, in the low byte, the format that binaryFormatFlag
        // picks for the oid.
        formatBytes[i*2+1] = GreenplumImplConnection.binaryFormatFlag(oid);
        i++;
      }
    }
    buf.writeInt16(cachedParamCount );
    if (cachedParamCount  > 0 ) {
      buf.writeBytes(formatBytes, 0, formatBytes.length);
    }
    buf.writeInt16(cachedParamCount);
    for (int pos = offset; pos < paramCount; pos++) {
      Parameter param = reqParams.inParameters[pos];
      BaseData value = null;
      if (param != null) {
        value = param.getValue();
      }
      if (value == null || value.isNull()) {
        buf.writeNullValue();
        continue;
      }
      int type = value.getType();
      ParameterDescriptor desc = reqParams.getDescriptor(pos);
      int oid= 0;
      if (desc != null) {
        oid = desc.oid;
      } else {
        // The oid is derived the same way as when the format codes were built, so each value's
        // encoding matches its declared format.
        oid = GreenplumImplConnection.toPgTypeOid(reqParams.inParameters[pos].sqlType, preferBinary);
      }
      switch(oid) {
      case 16: // bool
        if (type == 9 || type == 1 || type == 3 || type == 4 || type == 5 || type == 6 || type == 7
            || type == 8) {
          buf.writeBoolValue(value.getBoolean(connection.exceptions));
        } else {
          buf.writeTextValue(value.getString( -1,connection.exceptions));
        }
        break;
      case 17: // bytea
        if (type == 14) {
          InputStream is = value.getBinaryStream();
          long size = -1;
          if (is instanceof SizedInputStream)
            size = ((SizedInputStream)is).length();
          if (size == -1) {
            buf.writeByteaValue(
              value.getBytes( -1 ,connection.exceptions));
          }
          else {
            buf.writeByteaStream(is, size);
          }
        } else {
          buf.writeByteaValue(
              value.getBytes( -1 ,connection.exceptions));
        }
        break;
      case 20: // int8
        buf.writeInt8Value(value.getLong(connection.exceptions));
        break;
      case 21: // int2
        buf.writeInt2Value(value.getShort(connection.exceptions));
        break;
      case 23: // int4
        buf.writeInt4Value(value.getInteger(connection.exceptions));
        break;
      case 700: // float4
        buf.writeFloat4Value(value.getFloat(connection.exceptions));
        break;
      case 701: // float8
        buf.writeFloat8Value(value.getDouble(connection.exceptions));
        break;
      case 1082: // date
        if (type == 11) {
          buf.writeDateValue(value.getDate( -9999,connection.exceptions));
        } else if (type == 13) {
          buf.writeTimestampAsDateValue(value.getTimestamp( -9999, connection.exceptions));
        } else {
          buf.writeTextValue(value.getString( -1,connection.exceptions));
        }
        break;
      case 1083: // time
      case 1266: // timetz
        if (type == 12) {
          buf.writeTimeValue(value.getTime( -9999,connection.exceptions));
        } else if (type == 13) {
          buf.writeTimestampAsTimeValue(value.getTimestamp( -9999, connection.exceptions));
        } else {
          buf.writeTextValue(value.getString( -1,connection.exceptions));
        }
        break;
      case 1114: // timestamp
      case 1184: // timestamptz
        if (type == 12) {
          buf.writeTimeAsTimestampValue(value.getTime( -9999,connection.exceptions));
        } else if (type == 11) {
          buf.writeDateAsTimestampValue(value.getDate( -9999,connection.exceptions));
        } else if (type == 13) {
          buf.writeTimestampValue(value.getTimestamp( -9999, connection.exceptions));
        } else {
          buf.writeTextValue(value.getString( -1,connection.exceptions));
        }
        break;
      case 1560: // bit
      case 1562: // varbit
        if (type == 2 || type == 14 || type == 19) {
          buf.writeBitsValue(value.getBytes( -1,connection.exceptions));
        } else if (type == 9) {
          buf.writeBitValue(value.getBoolean(connection.exceptions));
        } else {
          buf.writeTextValue(value.getString( -1,connection.exceptions));
        }
        break;
      case 1700: // numeric
        // Values of type codes 9, 1, 3, 4 and 5 are sent as numeric values through their long
        // form; others go as text.
        if (type == 9 || type == 1 || type == 3 || type == 4 || type == 5) {
          buf.writeNumericValue(value.getLong(connection.exceptions));
        } else {
          buf.writeTextValue(value.getString( -1,connection.exceptions));
        }
        break;
      default:
        // Any oid not listed is sent as text without a declared type.
        buf.writeUntypedValue(value.getString( - 1,connection.exceptions));
        break;
      }
    }
  }

  @Override
  public String getPreparedStatementName() {
    return preparedName;
  }

  @Override
  public void setPreparedStatementName(String preparedName) {
    this.preparedName = preparedName;
  }

  /**
   * Every Parse and simple Query takes its text from here, so generated keys come back as
   * DataRows. With key names id and ts the text ends in "returning id, ts"; without names it ends
   * in "returning *".
   */
  public String buildSqlText() {
    StringBuilder sql = new StringBuilder(parsedSql.getSql());
    if (hasReturning) {
      sql.append(" returning ");
      if (generatedKeyColumnNames != null) {
        for (int col = 0; col < generatedKeyColumnNames.length; col++) {
          if (col > 0) {
            sql.append(", ");
          }
          sql.append(generatedKeyColumnNames[col]);
        }
      } else {
        sql.append("*");
      }
    }
    return sql.toString();
  }

  @Override
  public BatchUpdateException generateBatchUpdateExceptionForMultiRowInsert(
      SQLException e, int[] updateCount) throws SQLException {
    BatchUpdateException bue = super.generateBatchUpdateExceptionForMultiRowInsert(e,
        updateCount);
    // In transaction error mode 2 the given counts are set on the exception, which must then be a
    // DriverBatchUpdateException.
    if (protocolConnection.transactionErrorMode == 2) {
      ((DriverBatchUpdateException) bue).setUpdateCounts(updateCount);
    }
    return bue;
  }
}
