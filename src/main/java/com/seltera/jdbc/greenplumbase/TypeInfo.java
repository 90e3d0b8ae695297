/*
 * A plain holder for one getTypeInfo row. Wrapper types such as Short and Boolean let a column
 * stay null, while precision is a primitive int that defaults to 0.
 */
package com.seltera.jdbc.greenplumbase;

/**
 * One row of DatabaseMetaData.getTypeInfo().
 */
public class TypeInfo
{
	public String typeName;
	public String localTypeName;
	public String createParams;
	public String literalPrefix;
	public String literalSuffix;
	public Short dataType;
	public Short nullable;
	public Short searchable;
	public Short minimumScale;
	public Short maximumScale;
	public Integer numPrecRadix;
	public int precision;
	public Boolean autoIncrement;
	public Boolean caseSensitive;
	public Boolean fixedPrecScale;
	public Boolean unsignedAttribute;
}
