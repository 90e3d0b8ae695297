/*
 * Connects to PostgreSQL-protocol servers and serves as the driver's connection back end. open()
 * builds the socket stream, may switch it to SSL, and runs the version-3 startup and
 * authentication exchange. doFinalConnectionSetup() then settles the character encoding, parses
 * version(), reads tuning properties and loads custom type names; it relies on the encodings and
 * backend key that authenticate() captured, so it must run after open(). Afterwards the class
 * sends transaction control as small Parse/Bind/Execute/Sync exchanges or simple queries over
 * protocolStream and protocolMessenger, and buildFieldInfo turns server type OIDs into JDBC
 * metadata and value holders. getSqlBuilder() and buildFieldInfo() each hand back one reused
 * object, so a caller must use the result before the next call.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.BufferException;
import java.security.MessageDigest;
import com.seltera.greenplumutil.KerberosAuthenticator;
import com.seltera.greenplumutil.Transliterator;
import com.seltera.greenplumutil.Utf8Transliterator;
import com.seltera.jdbc.extensions.DDBulkLoad;
import com.seltera.jdbc.greenplumbase.BaseConnection;
import com.seltera.jdbc.greenplumbase.BaseConnectionProperties;
import com.seltera.jdbc.greenplumbase.BaseDriverPropertyInfos;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.EncodingNames;
import com.seltera.jdbc.greenplumbase.BaseBulkLoad;
import com.seltera.jdbc.greenplumbase.BaseColumn;
import com.seltera.jdbc.greenplumbase.EscapeTranslator;
import com.seltera.jdbc.greenplumbase.ConnectionCore;
import com.seltera.jdbc.greenplumbase.MetaDataProperties;
import com.seltera.jdbc.greenplumbase.ImplStatement;
import com.seltera.jdbc.greenplumbase.ResultSetBase;
import com.seltera.jdbc.greenplumbase.StatementBase;

import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Properties;

public class GreenplumImplConnection extends ConnectionCore
{
	private static String footprint = "$Revision: #21 $";
	/**
	 * Socket-level stream behind every exchange here; it holds the transliterator, the SSL switch,
	 * the resendBegin flag, the transaction error mode and the socket that getQueryTimeoutSocket
	 * hands out.
	 */
	com.seltera.jdbc.greenplum.wire.ConnectionState protocolStream;
	/**
	 * Message reader and writer over protocolStream; open() builds it again after startSsl() so
	 * later messages go through the switched stream.
	 */
	com.seltera.jdbc.greenplum.wire.MessageReader protocolMessenger;
    /**
     * Created by the first getSqlBuilder call and then cleared and handed out again on every later
     * call, so only one SQL text can be built at a time.
     */
    private StringBuilder sqlBuilder = null;
    /**
     * Source for nextId(); the first id handed out is 1 and each call adds one.
     */
    private int nextIdCounter = 1;

    /**
     * Bit and bit varying columns whose precision is at most this get a BitValue in
     * buildFieldInfo, longer ones a BitStringValue; the binaryStorageThreshold property replaces
     * it.
     */
    public int binaryStorageThreshold = 32768;
    /**
     * Replaced by the thresholdForDiskOverflow property in doFinalConnectionSetup when that
     * property parses as an int.
     */
    public int diskOverflowThreshold = 2048;
    /**
     * Character columns whose precision is at most this get a TextValue in buildFieldInfo, longer
     * ones a CharClobValue; the charStorageThreshold property replaces it.
     */
    public int charStorageThreshold = 32768;

    /**
     * Replaced by the useParamBindingsAsHintsForStoredProcCall property. Boolean.parseBoolean
     * turns any text other than "true", ignoring case, into false.
     */
    public boolean useParamBindingsAsHints = true;
    
    /**
     * Varchar columns with a precision up to this are reported as VARCHAR with a TextValue; longer
     * ones are reported as LONGVARCHAR with a CharClobValue. The varcharClobThreshold property
     * replaces it.
     */
    public int m_varcharClobThreshold = 32768;
    /**
     * When true, buildFieldInfo reports time and time-with-time-zone columns as Types.TIME with a
     * short precision; when false it reports them as TIMESTAMP. The fetchTWFSasTime property sets
     * it.
     */
    public boolean fetchTwfsAsTime = false;
    
	/**
	 * Filled in by authenticate(): the databaseName property when it is non-empty, otherwise the
	 * login user name. getCatalog() and getDatabaseName() return it.
	 */
	private String databaseName;
	public String productName;
	public String productVersion;
	/**
	 * Packs the first four version parts as a*1000000 + b*10000 + c*100 + d; for "9.6.3" that
	 * gives 9060300.
	 */
	public long versionNumber;
	public int majorVersion;
	public int minorVersion;
	/**
	 * Major and minor numbers of the "PostgreSQL x.y" part of version(). They are meaningful only
	 * when serverVersionKnown is true, which readPostgresVersion sets after a successful parse.
	 */
	public int serverMajorVersion;
	public int serverMinorVersion;
	public boolean serverVersionKnown = false;
	/**
	 * Set from the ExtendedColumnMetaData property; an absent property parses as false.
	 */
	public boolean extendedColumnMetaData = false;
	/**
	 * client_encoding as the server reported it in a ParameterStatus message during
	 * authenticate(); setupEncoding may replace it with "UTF-8".
	 */
	private String clientEncoding;
	/**
	 * Java charset name picked by setupEncoding. It is set only for an override, WIN1252, WIN1251
	 * or UTF-8 encodings; for any other encoding it keeps its earlier value.
	 */
	public String javaEncodingName;
	private String serverEncoding;
	/**
	 * Taken from the standard_conforming_strings parameter: "on" sets it, "off" clears it, any
	 * other value leaves it unchanged. readServerVersion forces it to true for a Redshift server.
	 */
	public boolean standardConformingStrings;
	/**
	 * Process id and secret key from the server's BackendKeyData ('K') message, which the protocol
	 * uses to identify this session in a cancel request.
	 */
	public int backendPid;
	public int backendKey;
	/**
	 * Default caps on reported display size and precision. Each default equals the upper bound
	 * that doFinalConnectionSetup accepts for the matching property.
	 */
	public int maxVarcharSize = 10485760;
    public int maxLongVarcharSize = 1073741823;
    public int maxNumericScale = 998;
    public int maxNumericPrecision = 1000;
    
    private boolean supportsCatalogs = true;
    
    public boolean getSupportsCatalogs() {
		return supportsCatalogs;
	}

	public void setSupportsCatalogs(boolean supportsCatalogs) {
		this.supportsCatalogs = supportsCatalogs;
	}

	/**
	 * Name of the savepoint that createSavepoint and rollbackToSavepoint share, used by the
	 * transaction error mode that creates a savepoint after BEGIN.
	 */
	public String savepointName = "ISP";
	/**
	 * Read from the codePageOverride property. When it is not null it replaces the server's client
	 * encoding in setupEncoding, both for the transliterator and for javaEncodingName.
	 */
	public String codePageOverride;
	
	private boolean includeFunctionsInGetProceduresCall = false;
	
    public String encryptionMethod;
	public String maxIndexKeys;
	
	private final String prepareThresholdKey = "prepareThreshold";
	/**
	 * Read only for Greenplum connections by readPrepareThreshold. Negative values and unparsable
	 * text leave it at 0.
	 */
	private int prepareThreshold = 0;
	/**
	 * True only when prepareThreshold ended up above 0.
	 */
	boolean extendedProtocolMode = false;
	
	/**
	 * Product flags fixed in the constructor: at most one of isGreenplum and isRedshift is set,
	 * and isPostgres is true exactly when neither is.
	 */
	boolean isPostgres;
	boolean isGreenplum;
	boolean isRedshift;
	
	/**
	 * Signatures searched for in toString() by the constructor, and in the text of version() by
	 * readServerVersion.
	 */
	static final char []
	greenplumChars = {'G','r','e','e','n','p','l','u','m'};
	static final char []
	postgresChars = {'P','o','s','t','g','r','e','S','Q','L'};
	static final char []
	hawqChars = {'H','A','W','Q'};
    static final char []
    redshiftChars = {'R','e','d','s','h','i','f','t'};

	static final String enterpriseDbName = "EnterpriseDB";

	/**
	 * Maps type OIDs to upper-cased type names. loadCustomTypes fills it, and the default branch
	 * of buildFieldInfo reads it.
	 */
	public HashMap<Integer,String> customTypeNames = new HashMap<Integer,String>();
    
	/**
	 * Type names reported in metadata. CITEXT_TYPE_NAME must match the upper-cased typname that
	 * loadCustomTypes stores, because buildFieldInfo compares the two.
	 */
	public final static String CITEXT_TYPE_NAME    = "CITEXT";
	public final static String LINE_TYPE_NAME      = "LINE";
	public final static String POINT_TYPE_NAME     = "POINT";
	public final static String LSEG_TYPE_NAME      = "LSEG";
	public final static String BOX_TYPE_NAME       = "BOX";
	public final static String POLYGON_TYPE_NAME   = "POLYGON";

	public final static String PATH_TYPE_NAME       = "PATH";
	public final static String CIRCLE_TYPE_NAME     = "CIRCLE";
	
	/**
	 * Works out the product flags from this object's toString() before any connection exists, so
	 * getImplPropertyInfo can tailor its property list.
	 */
	public GreenplumImplConnection()
	{
		this.driverMode = 2;
		
		String tempSigLower = new String(greenplumChars).toLowerCase();
		// Compares against the lower-cased signature, so this match is case-sensitive on the
		// toString() text.
		isGreenplum = (this.toString().indexOf(tempSigLower) != -1);
		if( !isGreenplum )
        {
            // The Redshift signature is checked only when the Greenplum one is missing, so the two
            // flags can never both be true.
            String redShiftSigLower = new String(redshiftChars).toLowerCase();
            isRedshift = (this.toString().indexOf(redShiftSigLower) != -1);
        }
		isPostgres = (!isRedshift && !isGreenplum);
		
		// The base-class flag postgresServer is raised only for the plain PostgreSQL case.
		if( isPostgres == true )
			postgresServer = true;
	}
	
	/**
	 * Returns the one shared builder, emptied with setLength(0) rather than reallocated. Every
	 * caller must call toString() before anything else calls getSqlBuilder, or its text is wiped.
	 */
	public StringBuilder getSqlBuilder()
    {
        if( sqlBuilder == null )
            sqlBuilder = new StringBuilder(1024);
        else
            sqlBuilder.setLength(0);
        return sqlBuilder;
    }
    
    @Override
	protected MetaDataProperties createImplDatabaseMetaData() throws SQLException
	{
		return new GreenplumDatabaseMetaData(this);
	}
    
   	@Override
	protected ImplStatement createImplStatement(int resultSetType,int concurrency) throws SQLException
	{		 
		return new ExtendedQueryExecutor(this);
	}
   	
   	/**
   	 * Lists the connection properties with their defaults and allowed choices. Several entries
   	 * depend on the product flags set in the constructor.
   	 */
   	@Override
	protected void getImplPropertyInfo(BaseDriverPropertyInfos s)
	{
		s.addProperty("user","Login ID","",null,false);
		s.addProperty("password","Login Password","",null,false);
		s.addProperty("databaseName","Database name","",null,false);
		s.addProperty("serverName","Server name","",null,true);
		// Redshift gets the default port 5439 and no authenticationMethod choice; the other
		// products get 5432 and a choice of userIdPassword or kerberos.
		if( isRedshift == true )
			s.addProperty("portNumber","Port number","5439",null,false);
		else
		{
			s.addProperty("portNumber","Port number","5432",null,false);
			s.addProperty("authenticationMethod","Authentication method to connect","userIdPassword", new String[]{"userIdPassword","kerberos"},false);
		}
		s.addProperty("encryptionMethod","Type of encryption to use for the connection","noEncryption",new String[]{"noEncryption","SSL","requestSSL"},false);
		s.addProperty("keyStore","The location of the key store used for SSL client authentication","",null,false);
		s.addProperty("keyStorePassword","The password needed to access the contents of the key store","",null,false);
		s.addProperty("keyPassword","The password of the key in the key store used for SSL client authentication","",null,false);		
		s.addProperty("trustStore","The location of the trust store used for SSL server authentication","",null,false);
		s.addProperty("trustStorePassword","The password needed to access the contents of the trust store","",null,false);		
		s.addProperty("validateServerCertificate","Specifies whether the driver will validate the server certificate returned by the database server.","true",null,false);		
		s.addProperty("hostNameInCertificate","Specifies the name the driver will use to compare with the Common Name in the certificate returned by the database server during the SSL session establishment.","",null,false);		
		s.addProperty("varcharClobThreshold","Specifies the threshold above which varchar columns will support the getClob method.",String.valueOf(32768),null,false);
		s.addProperty("supportsCatalogs","Specifies whether the driver will emulate support for Catalogs or not.","true",null,false);
		s.addProperty("maxVarcharSize","Specifies the display size and max precision for a varchar column described in ResultSetMetaData resultsets.",String.valueOf(10485760),null,false);
		s.addProperty("maxNumericScale","Specifies the max scale for a numeric column described in ResultSetMetaData resultsets.",String.valueOf(998),null,false);
		s.addProperty("maxNumericPrecision","Specifies the max precision for a numeric column described in ResultSetMetaData resultsets.",String.valueOf(1000),null,false);
		s.addProperty("maxLongVarcharSize","Specifies the display size and max precision for a long varchar column described in ResultSetMetaData resultsets.",String.valueOf(1073741823),null,false);
		s.addProperty("codePageOverride","Code page override",null,null,false);
		// RollbackSavepoint is offered only when neither the Greenplum flag nor the Redshift flag
		// is set.
		if( isGreenplum || isRedshift )
			s.addProperty("TransactionErrorBehavior","Determines how the driver handles errors that occur within a transaction.","RollbackTransaction",new String[]{"None","RollbackTransaction"},false);
		else
			s.addProperty("TransactionErrorBehavior","Determines how the driver handles errors that occur within a transaction.","RollbackTransaction",new String[]{"None","RollbackTransaction","RollbackSavepoint"},false);
		// Copy is added to the BatchMechanism choices only when one of the three product flags is
		// true.
		String [] sa;
		if( isPostgres || isRedshift || isGreenplum )
			sa = new String[]{"","NativeBatch","MultiRowInsert","Copy"};
		else
			sa = new String[]{"","NativeBatch","MultiRowInsert"};
		s.addProperty("BatchMechanism","Indicates what mechanism should be used by the batch execution.","",sa,false);
		s.addProperty("ExtendedColumnMetaData","Specifies whether the driver will make an extra roundtrip to DB for exteneded result set metadata","false",null,false);
        // The S3 staging properties are listed only for Redshift.
        if( isRedshift )
        {
            s.addProperty("S3Region","Specifies the region that will be used for batch transfer.","",null,false);
            s.addProperty("S3AccessKey","An access key that has rights to upload to the S3 bucket.","",null,false);
            s.addProperty("S3SecretAccessKey","The secret key that corresponds to the S3AccessKey","",null,false);
            s.addProperty("S3Host","The hostname for the batch transfer","",null,false);
            s.addProperty("S3Bucket","The bucket name for the batch transfer","",null,false);
            s.addProperty("S3Folder","An optional folder under the hostname for the batch transfer","",null,false);
            s.addProperty("S3Role","A role that has rights to execute a COPY FROM an S3 file","",null,false);
        }
        // prepareThreshold is advertised only for Greenplum, matching open(), which reads it only
        // in that case.
        if( isGreenplum )
        	s.addProperty("prepareThreshold","Threshold limit after which server side prepare can be used","0",null,false);
    }

	/**
	 * Parameter names as raw bytes for protocolMessenger.indexOfMatch; the switch in authenticate
	 * and setClientEncoding use the array positions 0, 1 and 2, so the order must stay as it is.
	 */
	public final static byte [][]CONNECTION_PARAM_NAMES = {
		{'c','l','i','e','n','t','_','e','n','c','o','d','i','n','g'},
		{'s','e','r','v','e','r','_','e','n','c','o','d','i','n','g'},
		{'s','t','a','n','d','a','r','d','_','c','o','n','f','o','r','m','i','n','g','_','s','t','r','i','n','g','s'},
	};
	
	// The user name the login sends: the user property, else the JVM user
	private char[] loginUserChars()
	{
        char[] userChars = connectProps.getUserChars();
        // An empty user property falls back to the JVM's user.name; if that is also absent, the
        // empty array is returned unchanged.
        if (0 == userChars.length)
		{
			String jvmUser = java.lang.System.getProperties().getProperty("user.name");
			if (null != jvmUser)
				userChars = jvmUser.toCharArray();
		}
		return userChars;
	}
	
	/**
	 * Sends the startup packet, answers the server's authentication request, then records the
	 * parameters and backend key that arrive before ReadyForQuery. open() calls it after any SSL
	 * switch.
	 */
	private void authenticate() throws SQLException
	{
		com.seltera.jdbc.greenplum.wire.MessageBuffer reply;
		com.seltera.jdbc.greenplum.wire.MessageSender out = protocolMessenger.prepareStream((char)0);
        // Protocol version 3.0 in the startup packet: the major number in the high 16 bits, 3 <<
        // 16 = 196608.
        out.writeInt32(3 << 16);
        out.writeString("user");
        char[] userChars = loginUserChars();
        out.writeChars(userChars);
        String dbName = connectProps.get("databaseName");
        // The database entry is sent only when it is non-empty; otherwise the server picks the
        // database named after the user, so databaseName records the user name to match.
        if (dbName != null && dbName.length() > 0)
		{
			out.writeString("database");
			out.writeString(dbName);
			databaseName = dbName;
		}
		else
			databaseName = new String(userChars);
        // DateStyle ISO, YMD and extra_float_digits 2 fix the text form in which dates and
        // floating-point values come back.
        out.writeString("DateStyle");
        out.writeString("ISO, YMD");
        out.writeString("extra_float_digits");
		out.writeString("2");
        // The empty string ends the name/value list of the startup packet.
        out.writeEmptyString();
        reply = protocolMessenger.enterBuffer();
		byte type = protocolMessenger.readMessageHeader();
        boolean done = false;
        
        // Each pass reads the authentication code of the current message. Only code 0 ends the
        // loop; the password and Kerberos cases send a reply and read the next header, and
        // unsupported codes throw with SQLState 08001.
        while ( !done ) 
        {
            int id = reply.readInt();
            switch (id) 
			{
            // Reads the rest of this message's payload after the code, does nothing with it, and
            // moves on to the next message.
            case 8:
                {
                int len = protocolMessenger.getMessageLength() - 4;
                byte[] authData = new byte[ len ];
                reply.readBytes(authData,0,len);
                type = protocolMessenger.readMessageHeader();
                }
                break;
            case 0:{
                done = true;
                }
                break;
            // Replies with a password message that carries the password characters as they are.
            case 3:
                {
				protocolMessenger.clearOwner();
				protocolMessenger.prepareStream( 'p' );
				char[] pw = connectProps.getPassword();
				out.writeChars(pw);
                protocolMessenger.enterBuffer();
                type = protocolMessenger.readMessageHeader();
                }
                break;
            case 5:
                {
                // the server hashes the UTF-8 bytes of password and user name
                byte[] password = new String(connectProps.getPassword()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                byte[] userBytes = new String(userChars).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                // Concatenates the password bytes and then the user bytes into one buffer for the
                // first digest.
                byte [] sbuf = new byte[password.length+userBytes.length];
                for (int i = 0; i < password.length; i++)
                    sbuf[i] = password[i];
                for (int i = 0; i < userBytes.length; i++)
                    sbuf[password.length+i] = userBytes[i];
                
                java.security.MessageDigest md = null;
                try 
				{
                    md = MessageDigest.getInstance("MD5");
                }catch(Exception e) {
                    String tl_args[] = { e.getMessage() };
                    // A missing MD5 provider is reported as error 6001 with the provider's
                    // message.
                    throw exceptions.createException(6001, tl_args);
                }
                md.update(sbuf,0,password.length+userBytes.length);
                sbuf = md.digest();
                // A 16-byte digest gives 32 hex characters, plus room for the 4 salt bytes and a
                // terminator: 16*2+4+1 = 37 bytes.
                byte hex[] = new byte[sbuf.length * 2 + 4 + 1];
                com.seltera.greenplumutil.HexUtil.encode(sbuf,hex);
                hex[32] = 0;
				// The salt is written into positions 32 to 35, just after the 32 hex characters,
				// so the second digest covers all 36 bytes at once.
				reply.readBytes(hex,32,4);
                md.update(hex,0,36);
                sbuf = md.digest();
                com.seltera.greenplumutil.HexUtil.encode(sbuf,hex);
                // The NUL at position 32 ends the hex text; writeBytes then sends those 32
                // characters plus the terminator, 33 bytes in all.
                hex[32] = 0;
                protocolMessenger.clearOwner();
				protocolMessenger.prepareStream( 'p' );
				out.writeText( "md5" );
				out.writeBytes( hex, 0, 33 );
                protocolMessenger.enterBuffer();
                type = protocolMessenger.readMessageHeader();
                }
                break;
            // Authentication methods without a handler here end the connection attempt with error
            // 7000, naming the method and using SQLState 08001.
            case 4:{
                    String[] ts_args = { "CRYPT" };
                    throw exceptions.createException( 7000, ts_args, "08001" );
                }
                
            case 2:{
                    String[] ts_args = { "KRBV5" };
                    throw exceptions.createException( 7000, ts_args, "08001" );
                }
                
            case 6:{
                    String[] ts_args = { "SCM_CREDENTIAL" };
                    throw exceptions.createException( 7000, ts_args, "08001" );
                }
                
            case 9:{
                    String[] ts_args = { "SSPI" };
                    throw exceptions.createException( 7000, ts_args, "08001" );
                }
                
            case 7:{
				// Uses servicePrincipalName when it is given and non-empty, otherwise serverName,
				// as the Kerberos service to ask for a ticket.
				String servicePrincipal = connectProps.get("servicePrincipalName");
				if (servicePrincipal == null || servicePrincipal.equalsIgnoreCase(""))
					servicePrincipal = connectProps.get("serverName");

				protocolMessenger.clearOwner();
				protocolMessenger.prepareStream( 'p' );
				try 
				{
					// Sends the first Kerberos token in a password message; the loop then goes on
					// with the server's next authentication code.
					byte data[] = KerberosAuthenticator.forService(servicePrincipal, connectProps.getProperty("LOGINCONFIGNAME") ).initialToken( null );
					out.writeBytes( data, 0, data.length);
					protocolMessenger.enterBuffer();
				} catch (com.seltera.greenplumutil.BufferException e) {
					throw exceptions.wrapException(e);
				}
                type = protocolMessenger.readMessageHeader();
                }
                break;
            // Collects the mechanisms until an empty name, giving text such as "SASL
            // SCRAM-SHA-256, SCRAM-SHA-256-PLUS", and then always fails with error 7000.
            case 10:{
                    // SASL: the message lists the mechanisms the server offers (e.g. SCRAM-SHA-256)
                    StringBuilder mechanisms = new StringBuilder( "SASL" );
                    String mechanism = protocolMessenger.readString();
                    for( int i = 0; mechanism.length() > 0; ++i )
                    {
                        mechanisms.append( i == 0 ? " " : ", " ).append( mechanism );
                        mechanism = protocolMessenger.readString();
                    }
                    String[] ts_args = { mechanisms.toString() };
                    throw exceptions.createException( 7000, ts_args, "08001" );
                }
                
            default:{
                    // Any other code fails the same way, and the message carries the number.
                    String[] ts_args = { "UNKNOWN ID: " + id };
                    throw exceptions.createException( 7000, ts_args, "08001" );
                }
                
            }
        }
        // After authentication succeeds, reads messages until ReadyForQuery ('Z'). It keeps the
        // three parameters listed in CONNECTION_PARAM_NAMES and the backend key, and ignores every
        // other message type.
        while ( true )
        {
            if( type == 'S' )		// Parameter status
            {
				// Matches the parameter name against CONNECTION_PARAM_NAMES; an unmatched
				// parameter has its value skipped so the next header is read at the right place.
				switch( protocolMessenger.indexOfMatch( CONNECTION_PARAM_NAMES ) )
				{
				case 0:
					clientEncoding = protocolMessenger.readString();
					break;
				case 1:
					serverEncoding = protocolMessenger.readString();
					break;
				case 2:
					{
					String value = protocolMessenger.readString();
					if( value.equals( "on" ) )
						standardConformingStrings = true;
					else if( value.equals( "off" ) )
						standardConformingStrings = false;
					}
					break;
				default:
					protocolMessenger.skipString();
				}
			}
            else if( type == 'K' )	// Backend key data
            {
				// The process id comes first and the secret key second, each as a 4-byte int.
				backendPid = reply.readInt();
				backendKey = reply.readInt();
			}
            else if( type == 'Z' )	// Backend is ready for more
				break;
            type = protocolMessenger.readMessageHeader();
        }
		protocolMessenger.finishCopy();
	}
	
	/**
	 * Needs the client and server encodings that authenticate() captured. It settles the encoding
	 * used to turn text to and from bytes and installs the matching transliterator on
	 * protocolStream.
	 */
	private void setupEncoding() throws SQLException
	{
		// The two encodings must be the same name, or the connection fails with error 6001.
		if( !clientEncoding.equals( serverEncoding) )
		{
			String[] ts_tempArray = new String[1];
			ts_tempArray[0] = "Unexpected mismatch of client_encoding and server_encoding";
			throw exceptions.createException(6001, ts_tempArray);
		}  
		
		// A server reporting UNICODE is treated as UTF-8 for the lookups below.
		if( serverEncoding.equals("UNICODE") )
			clientEncoding = "UTF-8";	
		
		String tryEncoding = clientEncoding;
		// The override wins over every server encoding. For example, WIN1252 is looked up as
		// "1252" with Java name windows-1252.
		if( codePageOverride != null )
		{
			tryEncoding = codePageOverride;
			javaEncodingName = EncodingNames.toJavaEncoding(tryEncoding);
		}
		else if( clientEncoding.equals("WIN1252") )
		{
			tryEncoding = "1252";
			javaEncodingName = "windows-1252";
		}
		else if( clientEncoding.equals("WIN1251") )
		{
			tryEncoding = "1251";
			javaEncodingName = "windows-1251";
		}
		else if( clientEncoding.equals("UTF8") || clientEncoding.equals("UTF-8") )
			javaEncodingName = "UTF-8";

		Transliterator enc = null;
		try
		{
			// If the lookup fails, the session is switched to UTF8 with SET CLIENT_ENCODING and
			// the UTF-8 transliterator is used instead.
			enc = Transliterator.forEncoding(tryEncoding,baseConnection.getUtilExceptions());
		}
		catch( BufferException be )
		{
			setClientEncoding("UTF8");
			enc = new Utf8Transliterator();
			javaEncodingName = "UTF-8";
		}

		protocolStream.setTransliterator( enc );
	}
	
	/**
	 * Runs version() and pulls out the product name and version text, throwing error 7001 when the
	 * Greenplum signature is present or absent against what the isGreenplum flag expects. It then
	 * packs the numbers and also records the PostgreSQL base version.
	 */
	private void readServerVersion() throws SQLException
	{
		String serverVersion = executeScalarQuery("select version()");
		String greenplumName = new String( greenplumChars );
		String postgresName = new String( postgresChars );
        String hawqName = new String( hawqChars );
        
        String redShiftSig = new String(redshiftChars);
                
		// The Greenplum branch. With HAWQ in the text, the version starts after "HAWQ"; otherwise
		// the second space after "Greenplum" is found, which skips the next word.
		int startIdx = serverVersion.indexOf( greenplumName );
		if( startIdx != -1 )
		{
			if( isGreenplum == false )
			{
				String[] ts_tempArray = new String[1];
				ts_tempArray[0] = greenplumName;
				throw exceptions.createException( 7001, ts_tempArray);
			}
			
			int endIdx = serverVersion.indexOf( hawqName );
            
			if( endIdx != -1 )
			{
				productName = serverVersion.substring(endIdx, endIdx + hawqName.length() );
				startIdx = endIdx + hawqName.length();
			}
			else
			{
				productName = serverVersion.substring(startIdx, startIdx+greenplumName.length());
				startIdx = serverVersion.indexOf( ' ', startIdx + greenplumName.length() + 1 );	// To get the version
			}
			
			productVersion = serverVersion.substring(startIdx+1,serverVersion.indexOf(' ',startIdx+1));
		}
		else
		{
			// A non-Greenplum server string on a connection flagged as Greenplum is rejected in
			// the same way, with the PostgreSQL name in the message.
			if( isGreenplum == true )
			{
				String[] ts_tempArray = new String[1];
				ts_tempArray[0] = postgresName;
				throw exceptions.createException( 7001, ts_tempArray);
			}
			
			// The product name is the first word; for "PostgreSQL 9.6.3 on x86_64..." it is
			// "PostgreSQL", and startIdx is the space at position 10.
			startIdx = serverVersion.indexOf( ' ' );			// To get passed product name
			productName = serverVersion.substring(0,startIdx);  // saving the product name
            int redShiftIdx = serverVersion.indexOf( redShiftSig );
            // When the Redshift signature appears anywhere in the text, that name replaces the
            // first word, and the version is read after the first space that follows the
            // signature.
            if( redShiftIdx != -1 )
            {
                 productName = redShiftSig;
                 standardConformingStrings = true;
                 startIdx = serverVersion.indexOf( ' ', redShiftIdx );
            }
            
			// For "PostgreSQL 12.4, compiled...", tempIdx finds the space after the comma and is
			// moved back one, so the version is "12.4".
			int tempIdx = serverVersion.indexOf( ' ', startIdx + 1 );	// Version ends at next space or end of line, but then trailing comma needs to be dropped
			if( tempIdx == -1 )
				tempIdx = serverVersion.length();
			else if( serverVersion.charAt(tempIdx-1) == ',' )
				--tempIdx;
			
			productVersion = serverVersion.substring(startIdx+1,tempIdx);
		}

		// Missing parts stay "0"; the loop below fills at most four parts, so "1.2.3.4.5" keeps
		// only 1, 2, 3 and 4.
		String[] verInfo = { "0", "0", "0", "0" };
		int verSize = 0;
		boolean done = false;

		startIdx = 0;

		do
		{
			int endIdx = productVersion.indexOf( '.', startIdx );
			
			if( endIdx == -1 )		// No separator left, so the section runs to the end of the string
			{
				endIdx = productVersion.length();
				done = true;
			}
			
			// An empty part, as between the two dots of "9..1", keeps its "0".
			if( startIdx < endIdx )	// Only assign to field if the section is not empty
				verInfo[verSize] = extractNumericPart( productVersion.substring(startIdx,endIdx) );

			++verSize;
			startIdx = endIdx+1;	// Need to move one beyond the seperator
			
		} while (done == false && verSize < verInfo.length);

		// "9.6.3" gives {9,6,3,0} and 9*1000000 + 6*10000 + 3*100 + 0 = 9060300. Each part is only
		// the leading digits, so Long.parseLong never sees letters.
		versionNumber = Long.parseLong(verInfo[0]) * 1000000
					+ Long.parseLong(verInfo[1]) * 10000
					+ Long.parseLong(verInfo[2]) * 100
					+ Long.parseLong(verInfo[3]);
					
		majorVersion = Integer.parseInt(verInfo[0]);
		minorVersion = Integer.parseInt(verInfo[1]);
		// Greenplum and Redshift strings embed a PostgreSQL version too, so this runs for every
		// product.
		readPostgresVersion( serverVersion, postgresName );
	}
	
	// The "PostgreSQL x.y" part of version(): the base the server is built on
	private void readPostgresVersion( String serverVersion, String postgresName )
	{
		int idx = serverVersion.indexOf( postgresName + " " );
		if( idx == -1 )
			return;
		int start = idx + postgresName.length() + 1;
		int end = start;
		// Takes the run of digits and dots right after "PostgreSQL "; for "PostgreSQL 8.2.15 (..."
		// that is "8.2.15", giving major 8 and minor 2.
		while( end < serverVersion.length() && ( Character.isDigit( serverVersion.charAt(end) ) || serverVersion.charAt(end) == '.' ) )
			++end;
		String[] parts = serverVersion.substring( start, end ).split( "\\." );
		// No digits after the name leaves serverVersionKnown false and the two server fields
		// untouched.
		if( parts.length == 0 || parts[0].length() == 0 )
			return;
		serverMajorVersion = Integer.parseInt( parts[0] );
		serverMinorVersion = ( parts.length > 1 && parts[1].length() > 0 ) ? Integer.parseInt( parts[1] ) : 0;
		serverVersionKnown = true;
	}
	
	static String zeroDigit = "0";
	/**
	 * Returns the leading decimal digits of a version part, or "0" when the part does not start
	 * with a digit. For example, "3rc1" gives "3", and "beta" gives "0".
	 */
	String extractNumericPart( String section )
	{
		int i;
		for( i=0; i < section.length(); ++i )
		{
			char c = section.charAt( i );
			if( c < '0' || c > '9' )
				break;
		}
		
		if( 0 == i )
			return zeroDigit;
		else
			return section.substring( 0, i );
	}
	
	/**
	 * Starts the session: sets up the stream with a Windows-1252 transliterator for the startup
	 * phase, negotiates SSL when asked, reads prepareThreshold for Greenplum, and authenticates.
	 */
	public void open() throws SQLException
	{
		com.seltera.greenplumutil.Transliterator transliterator = null;
		try
		{
			// If the 1252 lookup fails, the stream starts with a null transliterator;
			// setupEncoding installs the real one later.
			transliterator = com.seltera.greenplumutil.Transliterator.forEncoding("1252",baseConnection.getUtilExceptions());
		}
		catch( com.seltera.greenplumutil.BufferException be )
		{
		}
		
		protocolStream = new com.seltera.jdbc.greenplum.wire.ConnectionState( this );
		protocolStream.setTransliterator( transliterator );
		protocolMessenger = new com.seltera.jdbc.greenplum.wire.MessageReader(protocolStream,warnings);
		String encrypt = connectProps.get("encryptionMethod");
		
		// SSL has to be negotiated before the startup packet. If the server refuses, "SSL" fails
		// with error 7007 and SQLState 08001, while "requestSSL" adds warning 7008 and goes on
		// unencrypted.
		if( encrypt != null && ( encrypt.equalsIgnoreCase("REQUESTSSL") || encrypt.equalsIgnoreCase("SSL") ) )
		{
			if( isSslSupported() == true )
			{
				protocolStream.startSsl();
				// A new reader is built over the stream once startSsl has run.
				protocolMessenger = new com.seltera.jdbc.greenplum.wire.MessageReader(protocolStream,warnings);
			}
			else if(encrypt.equalsIgnoreCase("SSL"))
				throw exceptions.createException(7007, "08001");
			else
				warnings.addWarning(7008, null);
		}
		
		if (isGreenplum)
			this.readPrepareThreshold();
		
		authenticate();
	}
	
	/**
	 * Reads prepareThreshold into prepareThreshold and extendedProtocolMode. For example, "5"
	 * gives 5 and true, "-3" becomes 0 and false, and "abc" fails to parse and keeps 0.
	 */
	private void readPrepareThreshold()
    {
        String threshold = this.connectProps.get("prepareThreshold");
        if (null != threshold)
        {
            try
            {
                prepareThreshold = Integer.parseInt(threshold);
            }
            catch (Exception e) { }
            if (prepareThreshold < 0)
                prepareThreshold = 0;
            extendedProtocolMode = prepareThreshold > 0;
        }
    }
	
    /**
     * Runs after open(). The order matters: encoding first, so the version query's text decodes;
     * then the version, which the HAWQ check and getD2CInfo need through productName; then the
     * properties; and last the custom types, which go through a full JDBC statement.
     */
    protected void doFinalConnectionSetup() throws SQLException
    {
		codePageOverride = this.connectProps.get("codePageOverride");
    	setupEncoding();

        readServerVersion();
        
        try
        {
        	// If the max_index_keys query fails, the value falls back to "32".
        	maxIndexKeys = executeScalarQuery("select current_setting('max_index_keys')");
        }
        catch( Exception e )
        {
	        maxIndexKeys = "32";
        }	
        
		java.util.TimeZone defTZ = java.util.TimeZone.getDefault();
		
		// Sets the session time zone to the JVM default ID; a server that rejects that ID leaves
		// its own zone in place and no error is raised.
		try{ executeSql("SET TIME ZONE '" + defTZ.getID() +"'"); }
		catch( SQLException ex ) {}
		
		String twfsValue = this.connectProps.get("fetchTWFSasTime");
		if( twfsValue != null )
		{
			try
			{
				fetchTwfsAsTime = Boolean.parseBoolean(twfsValue);
			}
			catch(Exception e ){}
		}

		readIncludeFunctionsSetting();
		
		String txErrBehavior = null;
		// Passes the raw TransactionErrorBehavior text to the stream, which keeps it as its
		// transaction error mode.
		if( (txErrBehavior=this.connectProps.get("TransactionErrorBehavior")) != null )
		{
		    protocolStream.setTransactionErrorBehavior(txErrBehavior);
		}
    
		// Each numeric property below keeps its default when the text does not parse as an int.
		String clobThreshold = this.connectProps.get("varcharClobThreshold");
		if( clobThreshold != null )
		{
			try
			{
				m_varcharClobThreshold = Integer.parseInt(clobThreshold);
			}
			catch( Exception e ){}
		}

		String useParamBindingsAsHintsStr = this.connectProps.get("useParamBindingsAsHintsForStoredProcCall");
		if( useParamBindingsAsHintsStr != null )
		{
			try
			{
				useParamBindingsAsHints = Boolean.parseBoolean( useParamBindingsAsHintsStr );
			}
			catch( Exception e ){}
		}
		
		String PropName = "charStorageThreshold";
		String charStoreThresh = this.connectProps.get( PropName );
		if( charStoreThresh != null )
		{
			try
			{
				charStorageThreshold = Integer.parseInt(charStoreThresh );
			}
			catch( Exception e ){}
		}
		
		PropName = "binaryStorageThreshold";
		String binaryStoreThresh = this.connectProps.get(PropName);
		if( binaryStoreThresh != null )
		{
			try
			{
				binaryStorageThreshold = Integer.parseInt( binaryStoreThresh );
			}
			catch( Exception e ){}
		}
		
		PropName = "thresholdForDiskOverflow";
		String diskOverflowThresh = this.connectProps.get(PropName);
		if( diskOverflowThresh != null )
		{
			try
			{
				diskOverflowThreshold = Integer.parseInt( diskOverflowThresh );
			}
			catch( Exception e ){}
		}

		PropName = "ExtendedColumnMetaData";
        String exMetaData = this.connectProps.get( PropName );
        
        try
        {
        	// Unlike the properties around it, this runs even when the property is absent, and
        	// Boolean.parseBoolean(null) gives false.
        	extendedColumnMetaData = Boolean.parseBoolean( exMetaData );
        }
        catch( Exception e ){}

        PropName = "maxVarcharSize";
        String maxVarSize = this.connectProps.get( PropName );
        // The range-checked size properties below keep their default and add warning 7009, with
        // the name and bounds, when a parsed value is out of range. For example, maxVarcharSize=0
        // gives a warning and keeps 10485760.
        if( maxVarSize != null )
        {
            try
            {
                int tempSize = Integer.parseInt( maxVarSize );
                if( tempSize >= 1 && tempSize <= 10485760 )
                    maxVarcharSize = tempSize;
                else
                    warnings.addWarning( 7009, new String[]{ PropName, "1", "10485760" } );
            }
            catch( Exception e ){}
        }
        
        PropName = "maxLongVarcharSize";
        String maxLongVarSize = this.connectProps.get( PropName );
        if( maxLongVarSize != null )
        {
            try
            {
                int tempSize = Integer.parseInt( maxLongVarSize );
                if( tempSize >= 1 && tempSize <= 1073741823 )
                    maxLongVarcharSize = tempSize;
                else
                    warnings.addWarning( 7009, new String[]{ PropName, "1", "1073741823" } );
            }
            catch( Exception e ){}
        }
        
        PropName = "maxNumericScale";
        String maxNumScale = this.connectProps.get( PropName );
        if( maxNumScale != null )
        {
            try
            {
                int tempScale = Integer.parseInt( maxNumScale );
                if( tempScale >= 0 && tempScale <= 998 )
                    maxNumericScale = tempScale;
                else
                    warnings.addWarning( 7009, new String[]{ PropName, "0", "998" } );
            }
            catch( Exception e ){}
        }
        
        PropName = "maxNumericPrecision";
        String maxNumPrec = this.connectProps.get( PropName );
        if( maxNumPrec != null )
        {
            try
            {
                int tempPrec = Integer.parseInt( maxNumPrec );
                if( tempPrec >= 1 && tempPrec <= 1000 )
                    maxNumericPrecision = tempPrec;
                else
                    warnings.addWarning( 7009, new String[]{ PropName, "1", "1000" } );
            }
            catch( Exception e ){}
        }
        
        PropName = "supportsCatalogs";
        String supportsCatalogs = this.connectProps.get( PropName );
        if( supportsCatalogs != null )
        {
            try
            {
                this.setSupportsCatalogs( Boolean.parseBoolean( supportsCatalogs ) );
            }
            catch( Exception e ){}
        }

		// Clears the base-class nonHawqServer flag for HAWQ servers.
		if( productName.equals("HAWQ"))
		    nonHawqServer = false;
		
		// Redshift skips the pg_type lookup, so customTypeNames stays empty there.
		if (!isRedshift)
		{
			this.loadCustomTypes();
		}
    }
    
    /**
     * Sends Terminate ('X') when a reader exists. The finally block closes the stream even if that
     * send throws.
     */
    public void close() throws SQLException
	{
		try
		{
		if( protocolMessenger != null )
		{
			protocolStream.activeReader = null;	// replies not yet read are not wanted any more
			// Clears any deferred BEGIN so nothing else is sent ahead of the terminate message.
			protocolStream.resendBegin = false;
			protocolMessenger.prepareStream('X');
			protocolMessenger.enterBuffer();
		}
		}
		finally
		{
		if( protocolStream != null )
			protocolStream.close();
		}
	}
    
    /**
     * Each "Sent" flag below records that the statement with that one-character name has already
     * been parsed on this connection. Later calls only bind and run it, by passing null SQL to
     * sendTransactionMessage.
     */
    private boolean manualBeginSent;
    private boolean manualTransactionMode;
    public static final char BEGIN_CMD = 'B';
    /**
     * The first call parses and runs BEGIN as statement 'B'. Later calls only set resendBegin, and
     * runDeferred then sends the BEGIN before the next message.
     */
    protected void startManualTransactionMode() throws SQLException
	{
		manualTransactionMode = true;
		if (manualBeginSent)
		{
		    protocolStream.resendBegin = true;
		}
		else
		{
		    sendTransactionMessage("BEGIN", BEGIN_CMD);
		    manualBeginSent = true;
		}
		
		// When the stream's transaction error mode is 2, a savepoint named savepointName is set up
		// for the new transaction.
		if (protocolStream.transactionErrorMode == 2)
		{
			createSavepoint();
		}
	}

    private boolean endSent;
    private static final char END_CMD = 'E';
    /**
     * Sends END under statement name 'E', using the same first-parse and later-bind scheme as
     * BEGIN.
     */
    protected void stopManualTransactionMode() throws SQLException
    {
        manualTransactionMode = false;
        if (endSent)
        {
            sendTransactionMessage(null, END_CMD);
        }
        else
        {
            sendTransactionMessage("END", END_CMD);
            endSent = true;
        }
    }
    
    private boolean rollbackSent;
    private static final char ROLLBACK_CMD = 'R';
    /**
     * Greenplum gets a plain simple-query ROLLBACK; the other products use the prepared statement
     * 'R'.
     */
    protected void rollbackTransaction() throws SQLException
    {
        if (isGreenplum)
            executeSql("ROLLBACK");
        else
        {
            if (rollbackSent)
            {
                sendTransactionMessage(null, ROLLBACK_CMD);
            }
            else
            {
                sendTransactionMessage("ROLLBACK", ROLLBACK_CMD);
                rollbackSent = true;            
            }
        }
    }


    private boolean savepointSent;
    private static final char SAVEPOINT_CMD = 'S';
    /**
     * Creates the savepoint savepointName through prepared statement 'S'; it is parsed with that
     * name once per connection.
     */
    public void createSavepoint() throws SQLException
    {
        if (savepointSent)
        {
            sendTransactionMessage(null, SAVEPOINT_CMD);
        }
        else
        { 
            sendTransactionMessage("SAVEPOINT " + savepointName, SAVEPOINT_CMD);
            savepointSent = true;
        }
    }
    
    /**
     * Builds its text in the shared builder; it rolls back to the same savepoint that
     * createSavepoint made.
     */
    public void rollbackToSavepoint() throws SQLException
    {
        StringBuilder sqlBuilder = getSqlBuilder();
        sqlBuilder.append("ROLLBACK TO SAVEPOINT ");
        sqlBuilder.append(savepointName);
        executeSql( sqlBuilder.toString() );
    }
	
    private boolean commitSent;
	private static final char COMMIT_CMD = 'C';
	/**
	 * Sends COMMIT through prepared statement 'C'.
	 */
	protected void commitTransaction() throws SQLException
    {
        
        if (commitSent)
        {
            sendTransactionMessage(null, COMMIT_CMD);
        }
        else
        {
            sendTransactionMessage("COMMIT", COMMIT_CMD);
            commitSent = true;            
        }
	}

	@Override
	public EscapeTranslator createEscapeTranslator() throws SQLException
	{
		return new GreenplumEscapeTranslator();
	}
	
	@Override
	public DDBulkLoad createBulkLoadObject() throws SQLException
	{
		return new BaseBulkLoad(baseConnection);
	}
	
	/**
	 * Maps the driver's internal type codes from 151 to 174 to value classes, passing column
	 * precision where the class takes it. Any other code goes to the base class.
	 */
	@Override
	public com.seltera.jdbc.greenplumbase.BaseData createDataInstance( int type, BaseColumn columnInfo )
	{
		switch( type )
		{
		case 151: // BIT
			{
			return new BitValue( this, columnInfo.getPrecision() );
			}
		case 152: // BOOLEAN
			return new BooleanValue( this );
		case 153: // SMALLINT
			return new SmallIntTextValue( this, columnInfo.getPrecision() );
		case 154: // INTEGER
			return new DigitStringValue( this, columnInfo.getPrecision() );
		case 155: // BIGINT
			return new BigIntTextValue( this, columnInfo.getPrecision() );
		case 156:
			return new NumericTextValue( this, columnInfo.getPrecision() );
		case 157: // DATE
			return new DateValue( this, columnInfo.getPrecision() );
		case 158: // TIME
			return new TimeValue( this, columnInfo.getPrecision() );
		case 159: // TIME WITH TIME ZONE
			return new ZonedTimeValue( this, columnInfo.getPrecision() );
		case 160: // TIMESTAMP
			return new TimestampValue( this, columnInfo.getPrecision() );
		case 161: // TIMESTAMP WITH TIME ZONE
			return new ZonedTimestampValue( this, columnInfo.getPrecision() );
		case 162:
			return new CharClobValue( this, 162 );
		case 163: 
			return new CharClobValue( this, 163 );
		case 164: // LONGVARCHAR
			return new ClobValue( this, 164 );
		case 165:
			return new ClobValue( this, 165 );
		case 166:
			return new ByteaValue( this, 166 );
		case 167:
			return new BitStringValue( this, 167 );
		case 168: // CHAR
			return new TextValue( this, columnInfo.getPrecision() );
		case 169:
			return new SmallIntValue( this );
		case 170:
			return new NullableIntValue( this );
		case 171:
			return new BigIntValue( this );
		case 172:
			return new BlobValue( this );
		case 173:
			return new FloatValue( this );
		case 174:
			return new DoubleValue(this);
		default:
			return super.createDataInstance(type,columnInfo);
		}
	}
	
	/**
	 * Returns the READ_COMMITTED constant without asking the server.
	 */
	protected int getTransactionIsolation() throws SQLException
    {
		return java.sql.Connection.TRANSACTION_READ_COMMITTED;
    }
	
    /**
     * Builds the SET TRANSACTION text for the four JDBC levels; any other level throws error 7004
     * with the number as text. For example, SERIALIZABLE becomes "SET SESSION CHARACTERISTICS AS
     * TRANSACTION ISOLATION LEVEL SERIALIZABLE".
     */
    protected void setTransactionIsolation(int level) throws SQLException
    {
		StringBuilder sqlBuilder = getSqlBuilder();
		sqlBuilder.append("SET TRANSACTION ISOLATION LEVEL ");
		switch(level)
		{
		case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
		    sqlBuilder.append("READ UNCOMMITTED");
		    break;
		case java.sql.Connection.TRANSACTION_READ_COMMITTED:
		    sqlBuilder.append("READ COMMITTED");
		    break;
		case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
		    sqlBuilder.append("REPEATABLE READ");
		    break;
		case java.sql.Connection.TRANSACTION_SERIALIZABLE:
    		sqlBuilder.append("SERIALIZABLE");
    		break;
    	default:
    	    String[] ts_tempArray = new String[1];
    	    ts_tempArray[0] = String.valueOf(level);
    	    throw exceptions.createException(7004, ts_tempArray);
		}
		String sql = sqlBuilder.toString();
		// SET TRANSACTION changes only a transaction already open (a deferred BEGIN goes out
		// before the first statement); the session's characteristics last beyond it
		executeSql( sql.replace( "SET TRANSACTION", "SET SESSION CHARACTERISTICS AS TRANSACTION" ) );
		if( !sessionState.idle )
			executeSql( sql );
    }
	
	public void addClientInfoAttributesToProperties(Properties prop) throws SQLException
	{}	// No-op
	public String getAttribute( String name ) throws SQLException
	{
		return null;
	}
	public void setAttribute( String name, Object value ) throws SQLException
	{}	// No-op

	protected String setClientHostName(String fqhn) throws SQLException
	{
		return fqhn;
	}
	
	protected String setClientUser(String user) throws SQLException
	{
		return user;
	}
	
	protected String[] getAggregateFunctions()
	{
		return null;
	}
	
	protected boolean supportsRowId()
	{
		return false;
	}
	
	public boolean getBatchIsJDBCCompliant()
	{
		return true;
	}

    /**
     * The catalog is the connected database name, or the user name when no database was given.
     */
    protected String getCatalog() throws SQLException
    {
        return this.databaseName;
    }
    
	/**
	 * Returns null if open() has not yet built protocolStream.
	 */
	public java.net.Socket getQueryTimeoutSocket()
	{
		return protocolStream.socket;
	}
	
	public String getDatabaseName()
	{
		return databaseName;
	}
	public int getPrepareThreshold()
	{
		return this.prepareThreshold;
	}

	public int getEmptyRowInsertSyntax()
	{
		return 3;
	}
	
	protected boolean isConnectionAlive( int timeout )
	{
		return true;
	}
	
	@Override
	public void mergeAlternateConnectProps( BaseConnectionProperties baseCP, BaseConnectionProperties altCP ) throws SQLException
	{
		super.mergeAlternateConnectProps( baseCP, altCP );
	}
	
	@Override
	public void modifyUserSpecifiedConnectProperties( BaseConnectionProperties props, BaseConnection secondConn, BaseExceptions bex ) throws SQLException
	{
	}
	
	/**
	 * These take the savepoint name as given and append it unquoted to the SQL.
	 */
	protected void releaseSavepoint(String name) throws SQLException
    {
		StringBuilder sqlBuilder = getSqlBuilder();
		sqlBuilder.append("RELEASE SAVEPOINT ");
		sqlBuilder.append(name);
		executeSql( sqlBuilder.toString() );
    }
	
	protected void setSavepoint(String name) throws SQLException
    {
		StringBuilder sqlBuilder = getSqlBuilder();
		sqlBuilder.append("SAVEPOINT ");
		sqlBuilder.append(name);
		executeSql( sqlBuilder.toString() );
    }
 
	protected void rollbackTransaction(String name) throws SQLException
    {
		StringBuilder sqlBuilder = getSqlBuilder();
		sqlBuilder.append("ROLLBACK TO SAVEPOINT ");
		sqlBuilder.append(name);
		executeSql( sqlBuilder.toString() );
    }
	
	protected void implicitReleaseSavepoint(String name) throws SQLException
	{
		releaseSavepoint(name);
	}
    
    /**
     * Sends the protocol's SSL request code, 80877103, as a bare startup-style message. A single
     * 'S' byte in reply means the server will switch to SSL. It must run before the startup
     * packet.
     */
    public boolean isSslSupported() throws SQLException
    {
		com.seltera.jdbc.greenplum.wire.MessageBuffer reply;
        boolean supports = false;
		com.seltera.jdbc.greenplum.wire.MessageSender out = protocolMessenger.prepareStream((char)0);
        out.writeInt32(80877103);
        reply = protocolMessenger.enterBuffer();
        char read = (char)reply.readByte();
        if( read == 'S' )
			supports = true;
		// Releases the reader so the next prepareStream call can start a new exchange.
		protocolMessenger.clearOwner();
        return supports;
    }
    
    public boolean requiresBufferStreamForLobs()
	{
		return true;
	}
	
    public boolean requiresColDescriptionsForGeneratedKeys()
	{
		return true;
	}

    public boolean requiresUserId()
	{
		return false;
	}
    
    public void reset() throws SQLException
    {
		return;
    }
    
	/**
	 * Reports the name the login sent, the property or the JVM user, without querying the server.
	 */
	protected String getCurrentUser() throws SQLException
	{
		char [] currUser = loginUserChars();
		return new String( currUser );
	}
    
	public boolean supportsArrayType()
	{
		return false;
	}

	public boolean supportsStructType()
	{
		return false;
	}
	
	public boolean supportsCancel()
	{
		return true;
	}
	
	public boolean supportsSelectStarCommaColumn()
	{
		return false;
	}
	
	public boolean supportsQueryTimeout()
	{
		return false;
	}
	
	protected boolean enableXlobOnLongVarX()
	{
		return true;
	}

	protected boolean getAutoIncrementAttribute(String table,String col) throws SQLException
	{
		return false;
	}
	
	/**************************************************************************************
	 * Communication utilities
	 *************************************************************************************/
	
	private String executeScalarQuery( String query ) throws SQLException
	{
		// Runs query as a simple query and returns the first column of the last data row, as text.
		// The rows are read up to ReadyForQuery, and readColumnDefaults fills the descriptions
		// from each 'D' row in turn, which needs a row description first.
		com.seltera.jdbc.greenplum.wire.MessageSender out = protocolMessenger.prepareStream( 'Q' );
		out.writeString( query );
		protocolMessenger.enterBuffer();
		
		Column[] colDescriptions = null;
		byte type = protocolMessenger.readMessageHeader();
        while ( true )
        {
            if( type == 'Z' )		// Backend is ready for more
				break;
			else if( type == 'T' )	// Row description
			{
				colDescriptions = protocolMessenger.readColumns( this, false );
			}
			else if( type == 'D' )	// Data row
			{
				protocolMessenger.readColumnDefaults( colDescriptions );
			}
			else
			{
				protocolMessenger.skipRemaining();
			}
            type = protocolMessenger.readMessageHeader();
        }
		
		protocolMessenger.finishCopy();
		
		return colDescriptions[0].value.getString(-1,exceptions);    // Value of the first column
	}
	
	/**
	 * Sends SET CLIENT_ENCODING and checks the echoed client_encoding parameter, failing with
	 * error 6001 if it differs from encName. It then consumes CommandComplete and ReadyForQuery.
	 */
	private void setClientEncoding( String encName ) throws SQLException
	{
		com.seltera.jdbc.greenplum.wire.MessageSender out = protocolMessenger.prepareStream( 'Q' );
		out.writeString( "SET CLIENT_ENCODING TO '" +encName+"'" );
		protocolMessenger.enterBuffer();
		
		byte type = protocolMessenger.readMessageHeader();
		
		if( type == 'S' )		// Parameter status
		{
			if( 0 == protocolMessenger.indexOfMatch( CONNECTION_PARAM_NAMES ) )
			{
				String returnedEncoding = protocolMessenger.readString();
				if( !returnedEncoding.equals( encName ) )
				{
					String[] ts_tempArray = new String[1];
					ts_tempArray[0] = "Returned client_encoding does not match specified client_encoding";
					throw exceptions.createException(6001, ts_tempArray);
				}
			}
			else
				protocolMessenger.skipString();
			
			type = protocolMessenger.readMessageHeader();
		}

		if( type == 'C' )		// Command Complete
		{
			protocolMessenger.parseCommandComplete();
			type = protocolMessenger.readMessageHeader();
		}
        if( type == 'Z' )		// Backend is ready for more
        	protocolMessenger.finishCopy();
	}	

	/**
	 * Runs one simple query and reads replies up to ReadyForQuery, parsing each CommandComplete
	 * and skipping other message bodies; the error and notice branches read no body here.
	 */
	public void executeSql( String queryStr ) throws SQLException
	{
		com.seltera.jdbc.greenplum.wire.MessageSender out = protocolMessenger.prepareStream( 'Q' );
		out.writeString( queryStr );
		protocolMessenger.enterBuffer();

		byte type = protocolMessenger.readMessageHeader();
		
        while ( true )
        {
            if( type == 'Z' )		// Backend is ready for more
				break;
			else if( type == 'C' )	// Command complete
			{
				protocolMessenger.parseCommandComplete();
			}
			else if( type == 'E' )	// Error msg
			{
			}
			else if( type == 'N' )	// Notice message
			{
			}
			else
			{
				protocolMessenger.skipRemaining();
			}
            type = protocolMessenger.readMessageHeader();
        }
		protocolMessenger.finishCopy();
	}
	/**************************************************************************************
	 * Message construction helpers
	 *************************************************************************************/
	protected void sendTransactionMessage(String transactionSql, char statementName ) throws SQLException
	{
		// Without SQL, starts directly with Bind for the statement parsed earlier. With SQL, first
		// writes a Parse of transactionSql under the one-character name statementName, with no
		// parameter types.
		com.seltera.jdbc.greenplum.wire.MessageSender out;
		if (transactionSql == null) {
		    out = protocolMessenger.prepareStream( 'B' );
		} else {
		    out = protocolMessenger.prepareStream( 'P' );		
	    	out.writeByte( (byte)statementName );
		    out.writeEmptyString();
		    out.writeString( transactionSql );
		    out.writeInt16(0);
		    out.beginMessage( 'B' );
    	}
		// Bind: empty portal, statement name, then zero parameter formats, zero parameters and
		// zero result formats. Execute follows on the empty portal with a row limit of 0, meaning
		// all rows, and then Sync.
		out.writeEmptyString();
		out.writeByte( (byte)statementName );
        out.writeEmptyString();
        out.writeInt16(0);
        out.writeInt16(0);
        out.writeInt16(0);
        out.beginMessage( 'E' );

        out.writeEmptyString();
        out.writeInt32( 0 );
        out.beginMessage( 'S' );
        
		// All four messages go out in one send; the replies are read up to ReadyForQuery.
		protocolMessenger.enterBuffer();

		byte type = protocolMessenger.readMessageHeader();
        while ( true )
        {
            if( type == 'Z' )		// Backend is ready for more
				break;
			else if( type == 'C' )	// Command complete
			{
				protocolMessenger.parseCommandComplete();
			}
			else
			{
				protocolMessenger.skipRemaining();
			}
            type = protocolMessenger.readMessageHeader();
        }
		protocolMessenger.finishCopy();
	}

	// Sends the BEGIN that startManualTransactionMode deferred (resendBegin)
	public void runDeferred() throws SQLException
	{
		// Clears the flag before the send, so the BEGIN is not asked for a second time.
		protocolStream.resendBegin = false;
		sendTransactionMessage(null, BEGIN_CMD);
	}
	
	// Runs sql for the wire layer; after its ROLLBACK of a failed transaction a
	// connection in manual commit mode begins a new transaction before the next message
	public void execute( String sql ) throws SQLException
	{
		executeSql( sql );
		// Sets resendBegin only while manual transaction mode is on.
		if( manualTransactionMode )
			protocolStream.resendBegin = true;
	}
	
	/**
	 * Returns 1, 2, 3 and so on, one per call, for the life of the connection.
	 */
	public int nextId()
	{
		return nextIdCounter++;
	}
	
	/**************************************************************************************
	 * Data stream helpers
	 *************************************************************************************/
	
	private int resolveTypeLength(int serverLen, int typmod)
	{
		// A negative server length marks a variable-length type. The length then comes from the
		// type modifier minus its 4-byte header, and varchar(50) with modifier 54 gives 50. A
		// modifier of -1 means no declared length and gives 0.
		if (serverLen < 0)
		{
			if (typmod == -1)
				return 0;
			return typmod - 4;
		}
		return serverLen;
	}
	
	/**
	 * Returns 1 for int2, int4, int8, float4, float8 and bytea, the OIDs for which buildFieldInfo
	 * has a formatCode 1 value class, and 0 for all others.
	 */
	public static byte binaryFormatFlag( int oid )
	{
		if( oid==21||oid==23||oid==20||oid==700||oid==701||oid==17 )
			return 1;
		
		return 0;
	}
	
	/**
	 * The single TypeInfo that buildFieldInfo fills and returns on every call.
	 */
	private TypeInfo cachedFieldInfo = new TypeInfo();
	
	/**
	 * Fills and returns the shared cachedFieldInfo for one column, so the caller must copy what it
	 * needs before the next call. Most cases build a value holder only when formatCode is not -1,
	 * so with -1 the value field keeps what an earlier call stored.
	 */
	public TypeInfo buildFieldInfo( int oid, int length, int modifier, int nullable, int formatCode ) 
	{
		// These four fields are reset on every call; the rest are set only by the case that
		// applies.
		cachedFieldInfo.transliterator = protocolStream.getTransliterator();
		cachedFieldInfo.nullable = nullable;
		cachedFieldInfo.searchable = true;
		cachedFieldInfo.jsonType = false;
		
	    switch ( oid ) 
	    {
		case 16: // bool
		    cachedFieldInfo.sqlType = Types.BOOLEAN;
		    cachedFieldInfo.displaySize = 1;
		    cachedFieldInfo.precision = 1;
	        cachedFieldInfo.signed = false;  
	        cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "BOOLEAN";
		    if( formatCode != -1 )
			    cachedFieldInfo.value = new BooleanValue(this);
		    break;
		case 21: // int2
		    cachedFieldInfo.sqlType = Types.SMALLINT;
		    cachedFieldInfo.displaySize = 6;
		    cachedFieldInfo.precision = 5;
	        cachedFieldInfo.signed = true;
	        cachedFieldInfo.scale = 0; 
		    cachedFieldInfo.typeName = "SMALLINT";
		    if( formatCode == 0 )
			    cachedFieldInfo.value = new SmallIntTextValue(this, cachedFieldInfo.precision);
		    else if( formatCode == 1 )
			    cachedFieldInfo.value = new SmallIntValue(this);
		    break;
		case 23: // int4  
		    cachedFieldInfo.sqlType = Types.INTEGER;
		    cachedFieldInfo.displaySize = 11;
		    cachedFieldInfo.precision = 10;
	        cachedFieldInfo.signed = true;
	        cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "INTEGER";
		    if( formatCode == 0 )
			    cachedFieldInfo.value = new DigitStringValue(this, cachedFieldInfo.precision);
		    else if( formatCode == 1 )
			    cachedFieldInfo.value = new NullableIntValue(this);
		    break;
		case 20: // int8
		    cachedFieldInfo.sqlType = Types.BIGINT;
		    cachedFieldInfo.displaySize = 20;
		    cachedFieldInfo.precision = 19;
	        cachedFieldInfo.signed = true;
	        cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "BIGINT";
		    if( formatCode == 0 )
			    cachedFieldInfo.value = new BigIntTextValue(this, cachedFieldInfo.precision);
		    else if( formatCode == 1 )
			    cachedFieldInfo.value = new BigIntValue(this);
		    break;
		case 700: // float4
		    cachedFieldInfo.sqlType = Types.REAL;
		    cachedFieldInfo.displaySize = 13;
		    cachedFieldInfo.precision = 7;
	        cachedFieldInfo.signed = true;
	        cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "REAL";
		    if( formatCode == 0 )
			    cachedFieldInfo.value = new NumericTextValue(this, cachedFieldInfo.precision);
		    else if( formatCode == 1 )
			    cachedFieldInfo.value = new FloatValue(this);
		    break;
		case 701: // float8
		    cachedFieldInfo.sqlType = Types.DOUBLE;
		    cachedFieldInfo.displaySize = 22;
		    cachedFieldInfo.precision = 15;
	        cachedFieldInfo.signed = true;
	        cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "DOUBLE PRECISION";
		    if( formatCode == 0 )
			    cachedFieldInfo.value = new NumericTextValue(this, cachedFieldInfo.precision);
		    else if( formatCode == 1 )
			    cachedFieldInfo.value = new DoubleValue(this);
		    break;
		case 1700: // number
		   cachedFieldInfo.sqlType = Types.NUMERIC;
	       // The numeric modifier holds precision in the high 16 bits and scale + 4 in the low 16.
	       // NUMERIC(10,2) has modifier 655366, which gives precision 10, scale 2 and display size
	       // 12.
	       cachedFieldInfo.precision = (modifier>>16)&0xFFFF;
	       
	       if( cachedFieldInfo.precision > maxNumericPrecision )
	    	   cachedFieldInfo.precision = maxNumericPrecision;
	       
		   // Without a modifier (-1), the masks give precision 65535 and scale 65531, which the
		   // caps reduce to 1000 and 998, for a display size of 1002.
		   cachedFieldInfo.scale = (modifier&0xFFFF)-4; 
		   
		   if( cachedFieldInfo.scale > maxNumericScale )
			   cachedFieldInfo.scale = maxNumericScale;
		   
		   // One extra position for the sign, and one more for the decimal point when there is a
		   // scale.
		   cachedFieldInfo.displaySize = cachedFieldInfo.precision + 1;
		   if( cachedFieldInfo.scale > 0 )
			   ++cachedFieldInfo.displaySize;
		   cachedFieldInfo.signed = true;
		   cachedFieldInfo.typeName = "NUMERIC";
		   if( formatCode != -1 )
			   cachedFieldInfo.value = new NumericTextValue(this, cachedFieldInfo.precision);
		   break;
		case 1042: // character is a special case
		case 1043: // varchar
	       cachedFieldInfo.signed = false;	       
	       cachedFieldInfo.scale = 0;
			  
	       if( oid == 1042 ) // character 
	       {
			  cachedFieldInfo.typeName = "CHARACTER";
			  cachedFieldInfo.sqlType = Types.CHAR;
			  
			  // Character with no known length reports 10485760. Its value buffer is sized as
			  // precision * maxBytesPerChar bytes up to charStorageThreshold; above that it is a
			  // CharClobValue.
			  int len = resolveTypeLength(length, modifier);
			  
			  if( 0 < len )
			  {
				  cachedFieldInfo.precision = len;
				  cachedFieldInfo.displaySize = len;
			  }
			  else
			  {
				  cachedFieldInfo.precision = 10485760;
				  cachedFieldInfo.displaySize = 10485760;
			  }
			  // only build data instance if needed:
			  if( formatCode != -1 )
				  if( cachedFieldInfo.precision <= this.charStorageThreshold )
					  cachedFieldInfo.value = new TextValue(this, cachedFieldInfo.precision * protocolStream.maxBytesPerChar );
				  else
					  cachedFieldInfo.value = new CharClobValue(this, 162);
			  }
	       else // varchar
	       {
			  cachedFieldInfo.typeName = "CHARACTER VARYING";
			  
			  int len = resolveTypeLength(length, modifier);
			  if( 0 < len )
			  {
				  cachedFieldInfo.precision = len;
				  cachedFieldInfo.displaySize = len;
			  }
			  else
			  {
				  cachedFieldInfo.precision = 10485760;
				  cachedFieldInfo.displaySize = 10485760;
			  }
			  
			  // The clob threshold decides both the reported JDBC type and the holder class.
			  if( cachedFieldInfo.precision <= m_varcharClobThreshold)
			  {
			     cachedFieldInfo.sqlType = Types.VARCHAR;
			  }
			  else
			  {
			     cachedFieldInfo.sqlType = Types.LONGVARCHAR;
			  }

			  // only build data instance if needed:
			  if( formatCode != -1 )
			      if( cachedFieldInfo.precision <= m_varcharClobThreshold )
				      cachedFieldInfo.value = new TextValue(this, cachedFieldInfo.precision * protocolStream.maxBytesPerChar);
				  else
				      cachedFieldInfo.value = new CharClobValue(this, 163);

			  // The cap is applied after the holder is built, so the holder's size uses the length
			  // before capping.
			  if( cachedFieldInfo.displaySize > maxVarcharSize )
				  cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
	       }			 
	       break;
		case 1082:	// DATE
		    cachedFieldInfo.sqlType = Types.DATE;
		    cachedFieldInfo.displaySize = 10;
		    cachedFieldInfo.precision = 10;
	        cachedFieldInfo.signed = false;
	        cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "DATE";
			if( formatCode != -1 )
				cachedFieldInfo.value = new DateValue(this, cachedFieldInfo.precision);
		    break;
		case 1083:	// TIME WITHOUT TIME ZONE
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.typeName = "TIME";
		    // A modifier of -1 means the full 6 fractional digits.
		    if( modifier == -1 )
		    	cachedFieldInfo.scale = 6;
		    else
			    cachedFieldInfo.scale = modifier;
		    
			// Precision is "HH:MM:SS" (8) plus the fractional digits, plus 11 for a "yyyy-mm-dd "
			// prefix when the column is reported as TIMESTAMP. With scale 6, that is 15 as TIME or
			// 26 as TIMESTAMP, counting the dot.
			if( fetchTwfsAsTime == true )
			{
		    	cachedFieldInfo.sqlType = Types.TIME;
				cachedFieldInfo.precision = 8 + cachedFieldInfo.scale;
			}
			else
			{
		    	cachedFieldInfo.sqlType = Types.TIMESTAMP;
				cachedFieldInfo.precision = 8 + 11 + cachedFieldInfo.scale;
			}
			
		    if( cachedFieldInfo.scale > 0 )
			    ++cachedFieldInfo.precision;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision;
			if( formatCode != -1 )
				cachedFieldInfo.value = new TimeValue(this, cachedFieldInfo.precision);
		    break;
		case 1114:	// TIMESTAMP WITHOUT TIME ZONE
		    cachedFieldInfo.sqlType = Types.TIMESTAMP;
		    cachedFieldInfo.typeName = "TIMESTAMP";
		    // Scale 0 gives 19 characters. A modifier of -1 counts as 6, giving 26, and scale 3
		    // gives 23: 20 plus the scale.
		    cachedFieldInfo.scale = modifier;
	        cachedFieldInfo.signed = false;
		    if( cachedFieldInfo.scale == 0 )
				cachedFieldInfo.displaySize = cachedFieldInfo.precision = 19;
			else
			{
				if( cachedFieldInfo.scale == -1 )
					cachedFieldInfo.scale = 6;
				cachedFieldInfo.displaySize = cachedFieldInfo.precision = 20+cachedFieldInfo.scale;
			}
			if( formatCode != -1 )
				cachedFieldInfo.value = new TimestampValue(this, cachedFieldInfo.precision);
		    break;
		case 1560:   // BIT
		    // The bit length comes from the server length, then the modifier, and is 0 when
		    // neither is known. A length of exactly 1 reports Types.BIT; anything else reports
		    // BINARY.
		    if( length != -1 )
		    	cachedFieldInfo.displaySize = cachedFieldInfo.precision = length;
		    else if( modifier != -1 )
		    	cachedFieldInfo.displaySize = cachedFieldInfo.precision = modifier;
		    else
		    	cachedFieldInfo.displaySize = cachedFieldInfo.precision = 0;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.scale = 0;
			if( cachedFieldInfo.precision == 1 )
				cachedFieldInfo.sqlType = Types.BIT;
			else
				cachedFieldInfo.sqlType = Types.BINARY;
		    cachedFieldInfo.typeName = "BIT";
		    if( formatCode != -1 )
		    {
			    if( cachedFieldInfo.precision <= this.binaryStorageThreshold )
					cachedFieldInfo.value = new BitValue(this, cachedFieldInfo.precision);
			    else
					cachedFieldInfo.value = new BitStringValue(this, 167);
		    }
		    break;
		case 1562:   // BIT VARYING
		    // Bit varying with no known length reports 80*1024*1024 = 83886080, which is above the
		    // default binaryStorageThreshold, so it gets a BitStringValue.
		    if( length != -1 )
		    	cachedFieldInfo.displaySize = cachedFieldInfo.precision = length;
		    else if( modifier != -1 )
		    	cachedFieldInfo.displaySize = cachedFieldInfo.precision = modifier;
		    else
		    	cachedFieldInfo.displaySize = cachedFieldInfo.precision = 80*1024*1024;
			
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.scale = 0;
			cachedFieldInfo.sqlType = Types.VARBINARY;
		    cachedFieldInfo.typeName = "BIT VARYING";
		    if( formatCode != -1 )
		    {
			    if( cachedFieldInfo.precision <= this.binaryStorageThreshold )
					cachedFieldInfo.value = new BitValue(this, cachedFieldInfo.precision);
			    else
					cachedFieldInfo.value = new BitStringValue(this, 167);
		    }
		    break;
		case 1184:	// TIMESTAMP WITH TIME ZONE
		    cachedFieldInfo.sqlType = Types.TIMESTAMP;
		    cachedFieldInfo.typeName = "TIMESTAMP WITH TIME ZONE";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.scale = modifier;
			// Scale 0 gives 25 characters and scale 6 gives 32, six more than the plain timestamp
			// to hold the zone offset.
			if( cachedFieldInfo.scale == 0 )
				cachedFieldInfo.displaySize = cachedFieldInfo.precision = 25;
			else
			{
				if( cachedFieldInfo.scale == -1 )
					cachedFieldInfo.scale = 6;
				cachedFieldInfo.displaySize = cachedFieldInfo.precision = 26+cachedFieldInfo.scale;
			}
		    if( formatCode != -1 )
		    	cachedFieldInfo.value = new ZonedTimestampValue(this, cachedFieldInfo.precision);
		    break;
		case 1266:	// TIME WITH TIME ZONE
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.typeName = "TIME WITH TIME ZONE";
		    if( modifier == -1 )
		    	cachedFieldInfo.scale = 6;
		    else
			    cachedFieldInfo.scale = modifier;
			// Same layout as time without zone plus 6 characters for the offset; with scale 6 that
			// is 21 as TIME or 32 as TIMESTAMP.
			if( fetchTwfsAsTime == true )
			{
		    	cachedFieldInfo.sqlType = Types.TIME;
				cachedFieldInfo.precision = 6+8 + cachedFieldInfo.scale;
			}
			else
			{
		    	cachedFieldInfo.sqlType = Types.TIMESTAMP;
				cachedFieldInfo.precision = 6+8 + 11 + cachedFieldInfo.scale;
			}
			
		    if( cachedFieldInfo.scale > 0 )
			    ++cachedFieldInfo.precision;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision;
			if( formatCode != -1 )
				cachedFieldInfo.value = new ZonedTimeValue(this, cachedFieldInfo.precision);
		    break;		    
		case 25: // text
		    cachedFieldInfo.sqlType = Types.LONGVARCHAR;
		    // Text is reported with the maxLongVarcharSize cap, which the maxLongVarcharSize
		    // property can lower.
		    cachedFieldInfo.displaySize = this.maxLongVarcharSize;
		    cachedFieldInfo.precision = this.maxLongVarcharSize;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "TEXT";
		    if( formatCode != -1 )
			    cachedFieldInfo.value = new ClobValue(this, 164);
		    break;
		case 17: // bytea
		    cachedFieldInfo.sqlType = Types.LONGVARBINARY;
		    cachedFieldInfo.displaySize = Integer.MAX_VALUE;
			cachedFieldInfo.precision = Integer.MAX_VALUE;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "BYTEA";
	        cachedFieldInfo.signed = false;
			if( formatCode == 1 )
			    cachedFieldInfo.value = new BlobValue(this);
			else if( formatCode == 0 )
			    cachedFieldInfo.value = new ByteaValue(this, 166);
		    break;
		case 114: // json
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = Integer.MAX_VALUE;
		    cachedFieldInfo.precision = Integer.MAX_VALUE;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "JSON";
		    cachedFieldInfo.jsonType = true;
	        cachedFieldInfo.signed = false;
		    // JSON gets a CharClobValue even when formatCode is -1, and its reported size is
		    // capped at maxVarcharSize.
		    cachedFieldInfo.value = new CharClobValue(this, 163);
		    if( cachedFieldInfo.displaySize > maxVarcharSize )
			    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    break;
		case 142: // xml
		    cachedFieldInfo.sqlType = Types.SQLXML;
		    cachedFieldInfo.displaySize = 10485760;
		    cachedFieldInfo.precision = 10485760;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "XML";
		    // XML is the only type here reported as not searchable.
		    cachedFieldInfo.searchable = false;
	        cachedFieldInfo.signed = false;
		    if( formatCode != -1 )
			    cachedFieldInfo.value = new ClobValue(this, 165);
		    break;
		case 600: // point
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = POINT_TYPE_NAME;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 601: // lseg
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = LSEG_TYPE_NAME;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 602: // path
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = PATH_TYPE_NAME;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 603: // box
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = BOX_TYPE_NAME;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 604: // polygon
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = POLYGON_TYPE_NAME;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 628: // line
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = LINE_TYPE_NAME;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 650: // cidr
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.typeName = "CIDR";
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 128;
		    cachedFieldInfo.scale = 0;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    if( cachedFieldInfo.displaySize > maxVarcharSize )
			    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    break;
		case 718: // circle
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = CIRCLE_TYPE_NAME;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 774: // macaddr8
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.typeName = "MACADDR8";
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 23;
		    cachedFieldInfo.scale = 0;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 790: // money
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.typeName = "MONEY";
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 27;
		    cachedFieldInfo.scale = 2;
	        cachedFieldInfo.signed = true;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 829: // macaddr
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.typeName = "MACADDR";
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 17;
		    cachedFieldInfo.scale = 0;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 869: // inet
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.typeName = "INET";
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 128;
		    cachedFieldInfo.scale = 0;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    if( cachedFieldInfo.displaySize > maxVarcharSize )
			    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    break;
		case 1186: // interval
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "INTERVAL";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 2950: // uuid
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = 36;
		    cachedFieldInfo.precision = 36;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "UUID";
	        cachedFieldInfo.signed = false;
		    // The uuid buffer is sized from 36 characters times the bytes per character of the
		    // current encoding.
		    cachedFieldInfo.value = new TextValue(this, cachedFieldInfo.precision * protocolStream.maxBytesPerChar);
		    if( cachedFieldInfo.displaySize > maxVarcharSize )
			    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    break;
		case 2970: // txid_snapshot
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "TXID_SNAPSHOT";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 3220: // pg_lsn
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 17;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "PG_LSN";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 3802: // jsonb
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = Integer.MAX_VALUE;
		    cachedFieldInfo.precision = Integer.MAX_VALUE;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "JSONB";
		    cachedFieldInfo.jsonType = true;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new CharClobValue(this, 163);
		    if( cachedFieldInfo.displaySize > maxVarcharSize )
			    cachedFieldInfo.displaySize = cachedFieldInfo.precision = maxVarcharSize;
		    break;
		case 3904: // int4range
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 38;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "INT4RANGE";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 3906: // numrange
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 1350;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "NUMRANGE";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 3908: // tsrange
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 57;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "TSRANGE";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 3910: // tstzrange
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 65;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "TSTZRANGE";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 3912: // daterange
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 25;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "DATERANGE";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		case 3926: // int8range
		    cachedFieldInfo.sqlType = Types.VARCHAR;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = 56;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.typeName = "INT8RANGE";
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.value = new TextValue(this, 163);
		    break;
		default:
			 // Refcursor and OID 2278 get a name only, then fall through to the generic VARCHAR
			 // settings below.
			 if( oid == 1790 )		// refcursor is just name
				 cachedFieldInfo.typeName = "REFCURSOR";
			 else if( oid == 2278 )
				 cachedFieldInfo.typeName = "OUTPUT PARAM";
			 else
			 {
				 // A citext OID found by loadCustomTypes is reported like text. Any other loaded
				 // name, such as an enum type, is reported as VARCHAR under its own upper-cased
				 // name; both paths leave the switch here.
				 String dbType = customTypeNames.get(oid);
				 if (dbType != null && dbType.equals(CITEXT_TYPE_NAME))
				 {
					 cachedFieldInfo.sqlType = Types.LONGVARCHAR;
					 cachedFieldInfo.displaySize = maxLongVarcharSize;
				     cachedFieldInfo.precision = maxLongVarcharSize;
				     cachedFieldInfo.scale = 0;
				     cachedFieldInfo.typeName = "CITEXT";
					 cachedFieldInfo.signed = false;  
				     if( formatCode != -1 )
				         cachedFieldInfo.value = new ClobValue(this, 164);
					 break;
				 }
				 else if( dbType != null )
				 {
					 cachedFieldInfo.sqlType = Types.VARCHAR;
					 cachedFieldInfo.displaySize = this.maxVarcharSize;
					 cachedFieldInfo.precision = this.maxVarcharSize;
					 cachedFieldInfo.scale = 0;
					 cachedFieldInfo.typeName = dbType;
					 cachedFieldInfo.signed = false;
					 cachedFieldInfo.value = new TextValue(this, 163);
					 break;
				 }
				 else
				 {
			        cachedFieldInfo.typeName = "UNKNOWN";
				 }
		    }
				
			// Generic VARCHAR handling for refcursor, OID 2278 and unknown OIDs. The size is the
			// resolved length times maxBytesPerChar, so a type with no declared length reports 0.
			cachedFieldInfo.sqlType = Types.VARCHAR;
	        cachedFieldInfo.signed = false;
		    cachedFieldInfo.scale = 0;
		    cachedFieldInfo.displaySize = cachedFieldInfo.precision = resolveTypeLength(length, modifier) * protocolStream.maxBytesPerChar;
			if( formatCode != -1 )
				cachedFieldInfo.value = new TextValue(this, cachedFieldInfo.precision );
	    }
	    return cachedFieldInfo;
	    
	}

	/**
	 * Maps a JDBC type to the server type OID used when sending parameters. Binary types map to
	 * bytea only when defaultSerialize is true and to 0 otherwise; types not listed map to char
	 * (1042).
	 */
	static public int toPgTypeOid(int jdbcType, boolean defaultSerialize)
	{
		switch (jdbcType)  
		{
			case Types.BIT:
			    return 1560;
			case Types.BOOLEAN:
				return 16;
			case Types.SMALLINT:
			case Types.TINYINT:
				return 21;
			case Types.INTEGER:
				return 23;
			case Types.BIGINT:
				return 20;
			case Types.DOUBLE:
			case Types.FLOAT:
				return 701;
			case Types.REAL:
				return 700;
			case Types.DATE:
				return 1082;
			case Types.TIME:
				return 1083;
			case Types.TIMESTAMP:
				 return 1114;
			case Types.NUMERIC:
			case Types.DECIMAL:
				 return 1700;
			case Types.BINARY:
			case Types.VARBINARY:
				if (defaultSerialize == true)
				{
					return 17; // byte array
				}
				else
				{
				    return 0;
				}
			case Types.LONGVARCHAR:
			{
				return 25; // text
			}
			case Types.LONGVARBINARY:
			{
				if (defaultSerialize == true)
					return 17; // byte array
				else
				{
					return 0;
				}
			}
			case Types.CHAR:
			{
				return 1042; // blank padded char
			}
			case Types.VARCHAR:
		    {	        			
				return 1043; // varlen
		    }
			// A BLOB without defaultSerialize maps to char rather than 0.
			case Types.BLOB:
				if (defaultSerialize == true)
					return 17; // byte array
				else
					return 1042;
			case Types.SQLXML:
				return 142;	 // xml
			default:
			    return 1042; // blank padded char
		}
	}
	
	/**
	 * Builds the fixed table of 30 capability values for the base driver. Slots 1 and 13 depend on
	 * whether productName is "HAWQ", so readServerVersion must have run first.
	 */
	public int[] getD2CInfo() throws SQLException
	{
	    boolean isHawq = productName.equals("HAWQ");
	    // Capability values reported to the base driver, one per slot
		int[] temp = new int[30];
		temp[0] = 2;
		temp[1] = isHawq ? 3 : 7;
		temp[2] = 3;
		temp[3] = 13855;
	    temp[4] = 1;
	    temp[5] = 1;
	    temp[6] = 7;
	    temp[7] = 5;
	    temp[8] = 7;
	    temp[9] = 0;
	    temp[10] = 0;
	    temp[11] = 1;
	    temp[12] = 4225; 
        temp[13] = 7 | (isHawq ? 0 : 32768);
	    temp[14] = 65705;
	    temp[15] = 7664;
	    temp[16] = 63;
	    temp[17] = 16263;
	    temp[18] = 1022;
	    temp[19] = 30192;
	    temp[20] = 3;
	    temp[21] = 15;
	    temp[22] = 0;
	    temp[23] = 63;
	    temp[24] = 63;
	    temp[25] = 63;
	    temp[26] = 0;
	    temp[27] = 63;
	    temp[28] = 1;
	    temp[29] = 2;
	    if( 30 != temp.length )
	    	throw exceptions.createException( 6195 );
	    
	    return temp;
	}

	/**
	 * Loads the OIDs and names of citext and of enum types (typtype 'e') visible in the current
	 * schema, public or pg_catalog. The names are upper-cased so buildFieldInfo can match them
	 * against CITEXT_TYPE_NAME.
	 */
	private void loadCustomTypes()
	{
		StatementBase stmt = null;
        ResultSetBase rs = null;

	    try
	    {
	        String customTypesSql =  "SELECT t.oid,t.typname "+
	                                  "FROM pg_catalog.pg_type t "+
	                                  "JOIN pg_catalog.pg_namespace n "+
	                                  "ON t.typnamespace = n.oid "+
	                                  "where (t.typname = 'citext' or t.typtype = 'e') and (n.nspname = (select current_schema()) or n.nspname = 'public' or n.nspname = 'pg_catalog')";

	        // Goes through a full JDBC statement on the base connection, so the connection must
	        // already be usable; that is why doFinalConnectionSetup calls this last.
	        stmt = (StatementBase) baseConnection.createStatement();
	        rs = (ResultSetBase) stmt.executeQuery(customTypesSql);

	        while(rs.next())
	        {
		            int oid = rs.getInt(1);
		            
		            // Only positive OIDs are stored; a null name is stored as null, which
		            // buildFieldInfo treats like an unknown type.
		            if(oid > 0)
		            {
		                String dataName = rs.getString(2);
		                if(null != dataName)
		                    dataName = dataName.toUpperCase();
		                customTypeNames.put(oid, dataName);
		            }
	        }
	    }
	    catch(SQLException e)
	    {
	    }
	    finally
	    {
            // A failure while closing is ignored, and so is a failure of the query itself, which
            // leaves whatever entries were already read.
            try
            {
                if (rs!=null)    rs.close();
                if (stmt!=null)  stmt.close();
            }
            catch(SQLException ex)  {}
	    }

	}
	
	/**
	 * Only a plain PostgreSQL server with a major version below 9 counts as incompatible;
	 * Greenplum and Redshift always pass.
	 */
	public boolean isCompatibleServerVersion()
	{
		if( isPostgres && majorVersion < 9 )
			return false;
		
		return true;
		
	}
	
	public boolean getIncludeFunctionsInGetProceduresCall()
	{
		return includeFunctionsInGetProceduresCall;
	}
	
	public void setIncludeFunctionsInGetProceduresCall( boolean flag )
	{
		includeFunctionsInGetProceduresCall = flag;
	}
	
	/**
	 * The includeFunctionsInGetProceduresCall property is applied only on plain PostgreSQL
	 * connections; elsewhere the flag stays false unless the setter is called.
	 */
	void readIncludeFunctionsSetting()
	{
		String propValue = this.connectProps.get("includeFunctionsInGetProceduresCall");
		if( isPostgres && propValue != null )
		{
			try
			{
				this.setIncludeFunctionsInGetProceduresCall( Boolean.parseBoolean(propValue) );
			}
			catch(Exception e )
			{
			}
		}
	}
}
