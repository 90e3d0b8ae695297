/*
 * Describes one result column. applyTypeInfo passes the oid, length, type modifier and format code
 * to the connection's buildFieldInfo. It copies the returned TypeInfo into the inherited column
 * fields, including the value holder that row data is read into.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseColumn;
import com.seltera.jdbc.greenplumbase.BaseData;

public class Column extends BaseColumn 
{
	private static String footprint = "$Revision$";
	
    public int tableOid;
    public short columnNumber;
    public int oid; 
    public int typeModifier;
    public int length;
    public short formatCode;
    public BaseData value;
   	public StreamValue streamValue;
   	public String codePage;
    
	public void applyTypeInfo(GreenplumImplConnection connection) {
        TypeInfo info = connection.buildFieldInfo(oid,
					        		      length,
					        		      typeModifier,
					        		      2,
					        		      formatCode);
        type = info.sqlType;
        precision = info.precision;
        scale = info.scale;
        displaySize = info.displaySize;
        typeName = info.typeName;
        nullable = info.nullable;
        searchable = info.searchable;
        octetLength = info.octetLength;
        caseSensitive = info.caseSensitive;
        signed = info.signed;
        transliterator = info.transliterator;
        value = info.value;
        // The cast requires the value built by buildFieldInfo to implement StreamValue; afterwards
        // value and streamValue name the same object.
        streamValue = (StreamValue)value;
        codePage = connection.javaEncodingName; // Connection encoding code page
    }
	@Override
	public String getExportColumnCodePage() {
		return codePage;
	}
}
