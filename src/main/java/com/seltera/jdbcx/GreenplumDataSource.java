/*
 * Holds the connection settings of a data source built on BaseDataSource: TLS options, type-size
 * limits, catalog and metadata flags, and batch and authentication choices. The constructor seeds
 * fields from connectionPropertiesFile using upper-case keys, and any setter called afterwards
 * overwrites those values. implAddProperties writes every setting into a JNDI Reference as string
 * addresses under camel-case names. GreenplumDataSourceFactory.implLoadProperties reads those
 * addresses back into the package-visible fields, so the names on both sides must match.
 * implGetPropertyNameValuePairs renders the same settings as one semicolon-separated name=value
 * string.
 */
package com.seltera.jdbcx;

import com.seltera.jdbcx.greenplumbase.BaseDataSource;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * Fields are package-private so that GreenplumDataSourceFactory, in the same package, can assign
 * them directly while rebuilding an instance from a Reference.
 */
public class GreenplumDataSource extends BaseDataSource{
	
	private static String footprint = "$Revision$";
	
	// tls
	String encryptionMethod = "noEncryption";
	/**
	 * The TLS string fields start as "" rather than null, so implAddProperties and
	 * implGetPropertyNameValuePairs emit them unless a caller sets one to null.
	 */
	String keyPassword = "";
	String keyStore = "";
	String keyStorePassword = "";
    String trustStore = "";
    String trustStorePassword = "";
	/**
	 * Both the constructor and the factory use Boolean.parseBoolean, which yields true only for
	 * "true" in any letter case, so a configured value such as "yes" turns validation off.
	 */
	boolean validateServerCertificate = true;        // default to true
	String  hostNameInCertificate = "";
	
	/**
	 * Exported as "TransactionErrorBehavior" with a capital T, unlike every other key, and the
	 * factory looks it up with the same spelling.
	 */
	String m_transactionErrorBehavior = "RollbackTransaction";
	
    /**
     * Default threshold of 32768; it is exported and reloaded as "varcharClobThreshold".
     */
    int  m_varcharClobThreshold = 32768;

    int prepareThreshold = 0;
    
    // catalogs are supported by default
    boolean supportsCatalogs = true;
    
    // default is extendedColumnMetaData=false
    boolean extendedColumnMetaData = false;
    
    /**
     * 10485760 is 10 × 1024 × 1024.
     */
    int maxVarcharSize = 10485760; // default max varchar size
    
    /**
     * 1073741823 is 2^30 − 1.
     */
    int maxLongVarcharSize = 1073741823; // default max long varchar size
    
    int maxNumericPrecision = 1000;
    
    /**
     * The default scale of 998 sits below the default precision of 1000; no code here checks how
     * the two relate when either is changed.
     */
    int maxNumericScale = 998;

    boolean fetchTWFSasTime = false;
    
    String batchMechanism = "";

    String authenticationMethod = "";

    /**
     * Runs only when connectionPropertiesFile holds entries. A key is applied only when its value
     * is non-null and non-empty, so a blank entry keeps the field default. Integer keys that fail
     * to parse raise IllegalArgumentException, with the key as message and the parse error as
     * cause. Boolean keys never raise, because parseBoolean does not throw and their catch blocks
     * are empty. String keys sit outside any try, so a non-String value there surfaces as
     * ClassCastException.
     */
    public GreenplumDataSource()
    {
        // applying some values from the connection property file
        if (connectionPropertiesFile != null && !connectionPropertiesFile.isEmpty()){
            // Every value is cast to String; the lookup keys are the upper-case forms of the
            // property names.
            String dsUser = (String) connectionPropertiesFile.get("USER");
            if (dsUser != null && dsUser.length() > 0)
                this.setUser(dsUser);

            String dsPassword = (String) connectionPropertiesFile.get("PASSWORD");
            if (dsPassword != null && dsPassword.length() > 0)
            {
                this.setPassword(dsPassword);
            }

            String dsDatabase = (String) connectionPropertiesFile.get("DATABASENAME");
            if (dsDatabase != null && dsDatabase.length() > 0)
            {
                this.setDatabaseName(dsDatabase);
            }

            String dsNetAddress = (String) connectionPropertiesFile.get("SERVERNAME");
            if (dsNetAddress != null && dsNetAddress.length() > 0)
            {
                this.setServerName(dsNetAddress);
            }

            // The try covers both the cast and the parse. For example, PORTNUMBER "54x2" throws
            // NumberFormatException inside parseInt, which is rethrown as
            // IllegalArgumentException("PORTNUMBER").
            try
            {
                String dsPort = (String) connectionPropertiesFile.get("PORTNUMBER");
                if (dsPort != null && dsPort.length() > 0)
                    this.setPortNumber(Integer.parseInt(dsPort));
            }
            catch(Exception e){
                throw new IllegalArgumentException("PORTNUMBER", e);
            }

            String dsEncryptionMethod = (String) connectionPropertiesFile.get("ENCRYPTIONMETHOD");
            if (dsEncryptionMethod != null && dsEncryptionMethod.length() > 0)
                this.setEncryptionMethod(dsEncryptionMethod);

            String dsKeyStore = (String) connectionPropertiesFile.get("KEYSTORE");
            if (dsKeyStore != null && dsKeyStore.length() > 0)
                this.setKeyStore(dsKeyStore);

            String dsKeyStorePassword = (String) connectionPropertiesFile.get("KEYSTOREPASSWORD");
            if (dsKeyStorePassword != null && dsKeyStorePassword.length() > 0)
                this.setKeyStorePassword(dsKeyStorePassword);

            String dsKeyPassword = (String) connectionPropertiesFile.get("KEYPASSWORD");
            if (dsKeyPassword != null && dsKeyPassword.length() > 0)
                this.setKeyPassword(dsKeyPassword);

            String dsTrustStore = (String) connectionPropertiesFile.get("TRUSTSTORE");
            if (dsTrustStore != null && dsTrustStore.length() > 0)
                this.setTrustStore(dsTrustStore);

            String dsTrustStorePassword = (String) connectionPropertiesFile.get("TRUSTSTOREPASSWORD");
            if (dsTrustStorePassword != null && dsTrustStorePassword.length() > 0)
                this.setTrustStorePassword(dsTrustStorePassword);

            // The empty catch also absorbs a ClassCastException from a non-String value, leaving
            // validateServerCertificate at its current value.
            try
            {
                String dsValidateServerCertificate = (String) connectionPropertiesFile.get("VALIDATESERVERCERTIFICATE");
                if (dsValidateServerCertificate != null && dsValidateServerCertificate.length() > 0)
                    this.setValidateServerCertificate(Boolean.parseBoolean(dsValidateServerCertificate));
            }
            catch(Exception e){

            }
            String dsHostNameInCertificate= (String) connectionPropertiesFile.get("HOSTNAMEINCERTIFICATE");
            if (dsHostNameInCertificate != null && dsHostNameInCertificate.length() > 0)
                this.setHostNameInCertificate(dsHostNameInCertificate);
            
            // Same pattern as PORTNUMBER: a value such as "32k" ends construction with
            // IllegalArgumentException("VARCHARCLOBTHRESHOLD").
            try
            {
                String dsVarcharClobThreshold = (String) connectionPropertiesFile.get("VARCHARCLOBTHRESHOLD");
                if (dsVarcharClobThreshold != null && dsVarcharClobThreshold.length() > 0)
                    this.setVarcharClobThreshold(Integer.parseInt(dsVarcharClobThreshold));
            }
            catch(Exception e){
                throw new IllegalArgumentException("VARCHARCLOBTHRESHOLD", e);
            }
            
            
            try
            {
                String dsPrepareThreshold = (String) connectionPropertiesFile.get("PREPARETHRESHOLD");
                if (dsPrepareThreshold != null && dsPrepareThreshold.length() > 0)
                    this.setPrepareThreshold(Integer.parseInt(dsPrepareThreshold));
            }
            catch(Exception e){
                throw new IllegalArgumentException("PREPARETHRESHOLD", e);
            }

            String dsTransactionErrorBehavior = (String) connectionPropertiesFile.get("TRANSACTIONERRORBEHAVIOR");
            if (dsTransactionErrorBehavior != null && dsTransactionErrorBehavior.length() > 0)
                this.setTransactionErrorBehavior(dsTransactionErrorBehavior);
            
            // Like the other boolean keys, any non-"true" text yields false rather than an error,
            // so "TRUE" enables catalogs and "1" disables them.
            try
            {
                String dsSupportsCatalogs= (String) connectionPropertiesFile.get("SUPPORTSCATALOGS");
                if (dsSupportsCatalogs != null && dsSupportsCatalogs.length() > 0)
                    this.setSupportsCatalogs(Boolean.parseBoolean(dsSupportsCatalogs));
            }
            catch(Exception e)
            {
            }
            
            try
            {
                String dsExtendedColumnMetaData= (String) connectionPropertiesFile.get("EXTENDEDCOLUMNMETADATA");
                if (dsExtendedColumnMetaData != null && dsExtendedColumnMetaData.length() > 0)
                    this.setExtendedColumnMetaData(Boolean.parseBoolean(dsExtendedColumnMetaData));
            }
            catch(Exception e)
            {
            }

            try
            {
                // This local variable shadows the field of the same name; the setter call is what
                // assigns the field.
                String maxVarcharSize= (String) connectionPropertiesFile.get("MAXVARCHARSIZE");
                if (maxVarcharSize != null && maxVarcharSize.length() > 0)
                    this.setMaxVarcharSize(Integer.parseInt(maxVarcharSize));
            }
            catch(Exception e)
            {
                throw new IllegalArgumentException("MAXVARCHARSIZE", e);
            }

            try
            {
                String maxLongVarcharSize= (String) connectionPropertiesFile.get("MAXLONGVARCHARSIZE");
                if (maxLongVarcharSize != null && maxLongVarcharSize.length() > 0)
                    this.setMaxLongVarcharSize(Integer.parseInt(maxLongVarcharSize));
            }
            catch(Exception e)
            {
                throw new IllegalArgumentException("MAXLONGVARCHARSIZE", e);
            }

            try
            {
                String maxNumericPrecision= (String) connectionPropertiesFile.get("MAXNUMERICPRECISION");
                if (maxNumericPrecision != null && maxNumericPrecision.length() > 0)
                    this.setMaxNumericPrecision(Integer.parseInt(maxNumericPrecision));
            }
            catch(Exception e)
            {
                throw new IllegalArgumentException("MAXNUMERICPRECISION", e);
            }

            try
            {
                String maxNumericScale= (String) connectionPropertiesFile.get("MAXNUMERICSCALE");
                if (maxNumericScale != null && maxNumericScale.length() > 0)
                    this.setMaxNumericScale(Integer.parseInt(maxNumericScale));
            }
            catch(Exception e)
            {
                throw new IllegalArgumentException("MAXNUMERICSCALE", e);
            }

            // special for TWFS
            try
            {
                // Local shadows the field as well; parsed the same way as the other boolean keys.
                String fetchTWFSasTime= (String) connectionPropertiesFile.get("FETCHTWFSASTIME");
                if (fetchTWFSasTime != null && fetchTWFSasTime.length() > 0)
                    this.setFetchTWFSasTime(Boolean.parseBoolean(fetchTWFSasTime));
            }
            catch(Exception e)
            {
            }

            String batchMechanism= (String) connectionPropertiesFile.get("BATCHMECHANISM");
            if (batchMechanism != null && batchMechanism.length() > 0)
                this.setBatchMechanism(batchMechanism);

            String dsAuthenticationMethod= (String) connectionPropertiesFile.get("AUTHENTICATIONMETHOD");
            if (dsAuthenticationMethod != null && dsAuthenticationMethod.length() > 0)
                this.setAuthenticationMethod(dsAuthenticationMethod);

        }
    }

    /**
     * Sets the flag that implAddProperties exports and the factory reloads as "fetchTWFSasTime".
     */
    public void setFetchTWFSasTime(boolean booleanVal) {
        this.fetchTWFSasTime = booleanVal;
    }

    public int getMaxVarcharSize(){
        return this.maxVarcharSize;
    }

    public void setMaxVarcharSize(int maxVarcharSize){
        this.maxVarcharSize = maxVarcharSize;
    }

    public int getMaxLongVarcharSize(){
        return this.maxLongVarcharSize;
    }

    public void setMaxLongVarcharSize(int maxLongVarcharSize){
        this.maxLongVarcharSize = maxLongVarcharSize;
    }

    public int getMaxNumericPrecision(){
        return this.maxNumericPrecision;
    }

    public void setMaxNumericPrecision(int maxNumericPrecision){
        this.maxNumericPrecision = maxNumericPrecision;
    }

    public int getMaxNumericScale(){
        return this.maxNumericScale;
    }

    public void setMaxNumericScale(int maxNumericScale){
        this.maxNumericScale = maxNumericScale;
    }
    
    public boolean getSupportsCatalogs(){
        return this.supportsCatalogs;
    }
    
    public void setSupportsCatalogs(boolean supportsCatalogs){
        this.supportsCatalogs = supportsCatalogs;
    }
    
    public boolean getExtendedColumnMetaData(){
        return this.extendedColumnMetaData;
    }
    
    public void setExtendedColumnMetaData(boolean extendedColumnMetaData){
        this.extendedColumnMetaData = extendedColumnMetaData;
    }
    
    public int getVarcharClobThreshold(){
        return this.m_varcharClobThreshold;
    }

    /**
     * Stores the value as given, with no range check; the same holds for the other setters in this
     * class.
     */
    public void setVarcharClobThreshold(int threshold){
        this.m_varcharClobThreshold = threshold;
    }
    
    public int getPrepareThreshold(){
        return this.prepareThreshold;
    }

    public void setPrepareThreshold(int threshold){
        this.prepareThreshold = threshold;
    }

    public String getTransactionErrorBehavior(){
        return this.m_transactionErrorBehavior;
    }

    public void setTransactionErrorBehavior(String transactionErrorBehavior){
        this.m_transactionErrorBehavior = transactionErrorBehavior;
    }
	
	public String getEncryptionMethod(){
        return this.encryptionMethod;
    }

    public void setEncryptionMethod(String encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    public String getKeyPassword(){
        return this.keyPassword;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public String getKeyStore(){
        return this.keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getKeyStorePassword(){
        return this.keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public String getTrustStore(){
        return this.trustStore;
    }

    public void setTrustStore(String trustStore) {
        this.trustStore = trustStore;
    }

    public String getTrustStorePassword(){
        return this.trustStorePassword;
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.trustStorePassword = trustStorePassword;
    }

    /**
     * Declared final, so subclasses cannot override how the certificate-validation flag is read or
     * written.
     */
    public final boolean getValidateServerCertificate(){
        return this.validateServerCertificate;
    }

    public final void setValidateServerCertificate(boolean validateServerCertificate) {
        this.validateServerCertificate = validateServerCertificate;
    }

    public String getHostNameInCertificate(){
        return this.hostNameInCertificate;
    }

    public void setHostNameInCertificate(String hostNameInCertificate) {
        this.hostNameInCertificate = hostNameInCertificate;
    }

    public String getBatchMechanism(){ return this.batchMechanism; }

    public void setBatchMechanism(String batchMechanism) { this.batchMechanism = batchMechanism; }
    
    public String getAuthenticationMethod(){ return this.authenticationMethod;}
    
    public void setAuthenticationMethod(String authenticationMethod) {this.authenticationMethod = authenticationMethod;}

    /**
     * Adds one StringRefAddr per setting. Numeric and boolean fields are always added, converted
     * with Integer.toString or Boolean.toString. String fields are added only when non-null, so a
     * null field leaves no address, and the factory then keeps its default. Each address name must
     * match a ref.get key in GreenplumDataSourceFactory.implLoadProperties, or that setting is
     * lost on reload.
     */
    protected void implAddProperties(Reference ref){
        try {
            ref.add (new StringRefAddr("varcharClobThreshold",Integer.toString(this.m_varcharClobThreshold)));
        } catch (Exception ignore) {/*ignore*/}

        try {
            ref.add (new StringRefAddr("prepareThreshold",Integer.toString(this.prepareThreshold)));
        } catch (Exception ignore) {/*ignore*/}

        // String additions sit outside any try, so an exception from ref.add here propagates to
        // the caller, whereas the primitive additions above and below swallow theirs.
        if (m_transactionErrorBehavior != null){
            ref.add (new StringRefAddr ("TransactionErrorBehavior", m_transactionErrorBehavior));
        }

        if (encryptionMethod != null){
            ref.add (new StringRefAddr ("encryptionMethod", encryptionMethod));
        }

        if (keyPassword != null){
            ref.add (new StringRefAddr ("keyPassword", keyPassword));
        }

        if (keyStore != null){
            ref.add (new StringRefAddr ("keyStore", keyStore));
        }

        if (keyStorePassword != null){
            ref.add (new StringRefAddr ("keyStorePassword", keyStorePassword));
        }

        if (trustStore != null){
            ref.add (new StringRefAddr ("trustStore", trustStore));
        }

        if (trustStorePassword != null){
            ref.add (new StringRefAddr ("trustStorePassword", trustStorePassword));
        }

        try
        {
            ref.add(new StringRefAddr("validateServerCertificate",Boolean.toString(this.validateServerCertificate)));
        } catch (Exception ignore) {/*ignore*/}

        if (hostNameInCertificate != null){
            ref.add (new StringRefAddr ("hostNameInCertificate", hostNameInCertificate));
        }
        
        try {
            ref.add (new StringRefAddr("supportsCatalogs",Boolean.toString(this.supportsCatalogs)));
        } catch (Exception ignore) {/*ignore*/}

        try {
            ref.add (new StringRefAddr("extendedColumnMetaData",Boolean.toString(this.extendedColumnMetaData)));
        } catch (Exception ignore) {/*ignore*/}

        try {
            ref.add (new StringRefAddr("fetchTWFSasTime",Boolean.toString(this.fetchTWFSasTime)));
        } catch (Exception ignore) {/*ignore*/}

        try {
            ref.add (new StringRefAddr("maxVarcharSize",Integer.toString(this.maxVarcharSize)));
        } catch (Exception ignore) {/*ignore*/}

        try {
            ref.add (new StringRefAddr("maxLongVarcharSize",Integer.toString(this.maxLongVarcharSize)));
        } catch (Exception ignore) {/*ignore*/}

        try {
            ref.add (new StringRefAddr("maxNumericPrecision",Integer.toString(this.maxNumericPrecision)));
        } catch (Exception ignore) {/*ignore*/}

        try {
            ref.add (new StringRefAddr("maxNumericScale",Integer.toString(this.maxNumericScale)));
        } catch (Exception ignore) {/*ignore*/}

        if (batchMechanism != null){
            ref.add (new StringRefAddr ("batchMechanism", batchMechanism));
        }

        if (authenticationMethod != null){
            ref.add(new StringRefAddr("authenticationMethod", authenticationMethod));
        }
    }

    /**
     * Builds the string by appending to an initially empty result. The first pair has no leading
     * ";", and every later pair is prefixed with one. With all defaults the result begins
     * "varcharClobThreshold=32768;prepareThreshold=0;TransactionErrorBehavior=RollbackTransaction;encryptionMethod=noEncryption;keyPassword=;…".
     * Values are appended as they stand, with no escaping.
     */
    protected String implGetPropertyNameValuePairs () throws SQLException
    {
        String nvPairs  = "";

        nvPairs += "varcharClobThreshold=" + m_varcharClobThreshold;
        nvPairs += ";" + "prepareThreshold=" + prepareThreshold;

        if (m_transactionErrorBehavior != null){
            nvPairs += ";" + "TransactionErrorBehavior=" + m_transactionErrorBehavior;
        }

        if (encryptionMethod != null){
            nvPairs += ";" + "encryptionMethod=" + encryptionMethod;
        }

        if (keyPassword != null){
            nvPairs += ";" + "keyPassword=" + keyPassword;
        }

        if (keyStore != null){
            nvPairs += ";" + "keyStore=" + keyStore;
        }

        if (keyStorePassword != null){
            nvPairs += ";" + "keyStorePassword=" + keyStorePassword;
        }

        if (trustStore != null){
            nvPairs += ";" + "trustStore=" + trustStore;
        }

        if (trustStorePassword != null){
            nvPairs += ";" + "trustStorePassword=" + trustStorePassword;
        }

        if (hostNameInCertificate != null){
            nvPairs += ";" + "hostNameInCertificate=" + hostNameInCertificate;
        }

        // Primitive settings are always present. Their order here (maxNumericScale before
        // maxNumericPrecision, validateServerCertificate last) differs from the order used in
        // implAddProperties.
        nvPairs += ";" + "fetchTWFSasTime=" + fetchTWFSasTime;
        nvPairs += ";" + "maxVarcharSize=" + maxVarcharSize;
        nvPairs += ";" + "maxLongVarcharSize=" + maxLongVarcharSize;
        nvPairs += ";" + "maxNumericScale=" + maxNumericScale;
        nvPairs += ";" + "maxNumericPrecision=" + maxNumericPrecision;
        nvPairs += ";" + "supportsCatalogs=" + supportsCatalogs;
        nvPairs += ";" + "extendedColumnMetaData=" + extendedColumnMetaData;
        nvPairs += ";" + "validateServerCertificate=" + validateServerCertificate;

        // Null string fields are omitted entirely rather than written as "name=null".
        if (batchMechanism != null){
            nvPairs += ";" + "batchMechanism=" + batchMechanism;
        }

        if (authenticationMethod != null){
            nvPairs += ";" + "authenticationMethod=" + authenticationMethod;
        }

        return nvPairs;
    }
}
