/*
 * Restores the extra settings of a GreenplumDataSource from a JNDI Reference, reading the same
 * address names that GreenplumDataSource.implAddProperties writes. Addresses that are absent leave
 * the constructor's defaults in place.
 */
package com.seltera.jdbcx;

import com.seltera.jdbcx.greenplumbase.BaseDataSource;
import com.seltera.jdbcx.greenplumbase.BaseDataSourceFactory;

import javax.naming.RefAddr;
import javax.naming.Reference;

public class GreenplumDataSourceFactory extends BaseDataSourceFactory {

	private static String footprint = "$Revision$";
	
	@Override
    protected void implLoadProperties (Reference ref, BaseDataSource ds)	{
        // The cast assumes the base factory passes a GreenplumDataSource; any other type throws
        // ClassCastException, which the catch below does not cover.
        GreenplumDataSource gds = (GreenplumDataSource)ds;
        
        try
        {
            RefAddr refAddress = null;
            
            // Each of these two lookups has its own catch, so a missing address (null refAddress)
            // or a non-numeric value leaves that field unchanged and loading continues.
            try {
                refAddress = ref.get ("varcharClobThreshold");
                gds.m_varcharClobThreshold = Integer.parseInt((String)refAddress.getContent());
            } catch (Exception ignore) {/*ignore*/}

            try {
                refAddress = ref.get ("prepareThreshold");
                gds.prepareThreshold = Integer.parseInt((String)refAddress.getContent());
            } catch (Exception ignore) {/*ignore*/}

            // From here on, a missing address is skipped by the null check. A malformed number in
            // the maxVarcharSize through maxNumericScale lookups throws NumberFormatException,
            // which escapes the NullPointerException catch and ends loading.
            refAddress = ref.get ("TransactionErrorBehavior");
            if (refAddress != null) gds.m_transactionErrorBehavior = (String)refAddress.getContent();

            refAddress = ref.get ("encryptionMethod");
            // encryptionMethod, batchMechanism and authenticationMethod go through setters; the
            // other fields are assigned directly.
            if (refAddress != null) gds.setEncryptionMethod((String)refAddress.getContent());

            refAddress = ref.get ("keyStore");
            if (refAddress != null) gds.keyStore = (String)refAddress.getContent();

            refAddress = ref.get ("keyStorePassword");
            if (refAddress != null) gds.keyStorePassword = (String)refAddress.getContent();

            refAddress = ref.get ("keyPassword");
            if (refAddress != null) gds.keyPassword = (String)refAddress.getContent();

            refAddress = ref.get ("trustStore");
            if (refAddress != null) gds.trustStore = (String)refAddress.getContent();

            refAddress = ref.get ("trustStorePassword");
            if (refAddress != null) gds.trustStorePassword = (String)refAddress.getContent();

            refAddress = ref.get ("validateServerCertificate");
            if (refAddress != null) gds.validateServerCertificate = Boolean.parseBoolean((String)refAddress.getContent());

            refAddress = ref.get ("hostNameInCertificate");
            if (refAddress != null) gds.hostNameInCertificate = (String)refAddress.getContent();
            
            refAddress = ref.get ("supportsCatalogs");
            if (refAddress != null) gds.supportsCatalogs = Boolean.parseBoolean((String)refAddress.getContent());
            
            refAddress = ref.get ("extendedColumnMetaData");
            if (refAddress != null) gds.extendedColumnMetaData = Boolean.parseBoolean((String)refAddress.getContent());

            refAddress = ref.get ("fetchTWFSasTime");
            if (refAddress != null) gds.fetchTWFSasTime = Boolean.parseBoolean((String)refAddress.getContent());

            refAddress = ref.get ("maxVarcharSize");
            if (refAddress != null) gds.maxVarcharSize = Integer.parseInt((String)refAddress.getContent());

            refAddress = ref.get ("maxLongVarcharSize");
            if (refAddress != null) gds.maxLongVarcharSize = Integer.parseInt((String)refAddress.getContent());

            refAddress = ref.get ("maxNumericPrecision");
            if (refAddress != null) gds.maxNumericPrecision = Integer.parseInt((String)refAddress.getContent());

            refAddress = ref.get ("maxNumericScale");
            if (refAddress != null) gds.maxNumericScale = Integer.parseInt((String)refAddress.getContent());

            refAddress = ref.get ("batchMechanism");
            if (refAddress != null) gds.setBatchMechanism((String)refAddress.getContent());

            refAddress = ref.get ("authenticationMethod");
            if (refAddress != null) gds.setAuthenticationMethod((String)refAddress.getContent());

        }
        catch (NullPointerException e) { }
    }

}
