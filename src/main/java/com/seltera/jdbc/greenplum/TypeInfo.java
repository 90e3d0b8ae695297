/*
 * Carries the type description that buildFieldInfo returns. Column.applyTypeInfo copies its fields
 * into a column, and MetadataResultSet reads sqlType, typeName, precision, scale and nullable from
 * it.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplumbase.BaseData;

// Type information describing a column or value
public class TypeInfo
{
	private static String footprint = "$Revision$";
	public int						sqlType;
	public String					typeName;
	public int						precision;
	public int						scale;
	public int						displaySize;
   	public int 						nullable;
	public boolean					caseSensitive;
	public boolean					searchable;
	public boolean					signed;
	public boolean					jsonType;
	public int						octetLength;
	public Transliterator           transliterator;
	public BaseData				value;
}
