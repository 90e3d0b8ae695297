/*
 * Adapts raw catalog query rows to the column layouts that metadata requests return. getData
 * checks options.kind and the requested 1-based column. It then builds a fresh value (the database
 * name as catalog, a null, a DatabaseMetaData constant or a type-info field), hands back a
 * different raw column, or defers to StreamingResultSet for the raw column at the same position.
 * Type info for a row is built once by buildFieldInfo from raw columns and kept in cachedInfo
 * until the next fetch.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class MetadataResultSet extends StreamingResultSet
{
	/**
	 * Built lazily from the current row's raw columns; null means it has not yet been built for
	 * this row.
	 */
	TypeInfo cachedInfo;

	MetadataResultSet() {
		type = 1;
	}
																
	@Override
	public boolean fetchAtPosition(int index) throws SQLException {
		// Clearing before fetching keeps type info from one row from being served for the next.
		cachedInfo = null;
		return super.fetchAtPosition(index);
	}

	@Override
	public BaseData getData(int column, int accessIntent) throws SQLException {
		// Rewrites columns of metadata result sets depending on the kind of request
		switch( options.kind )
		{
		// The raw columns array is zero-based, so columns[3] below is raw column 4. For this kind,
		// column 4 maps the codes T, V and S to TABLE, VIEW and SYSTEM TABLE. Any other code
		// passes through raw, and columns beyond 5 are null.
		case 1:
			switch( column )
			{
			case 1:
				{
					if(((GreenplumImplConnection)connection).getSupportsCatalogs()) {
						BaseData dv = connection.newStringValue();
						dv.setString(connection.getDatabaseName());
						return dv;
					} 
					break;
				}
			case 4:
				
				{
					String tableType = columns[3].value.getString(-1, exceptions);
					if( tableType.equals("T") )
					{
						BaseData dv = connection.newStringValue();
						dv.setString("TABLE");
						return dv;
					}
					if( tableType.equals("V") )
					{
						BaseData dv = connection.newStringValue();
						dv.setString("VIEW");
						return dv;
					}
					if( tableType.equals("S") )
					{
						BaseData dv = connection.newStringValue();
						dv.setString("SYSTEM TABLE");
						return dv;
					}
					break;
				}
			default:
				if( column > 5 )
				{
					BaseData dv = connection.newStringValue();
					dv.setNull();
					return dv;
				}
				break;
			}
			break;
		case 2:
			switch( column )
			{
			case 1:
				{
					if(((GreenplumImplConnection)connection).getSupportsCatalogs()) {
						BaseData dv = connection.newStringValue();
						dv.setString(connection.getDatabaseName());
						return dv;
					} 
					break;
				}
			default:
				// From column 5 on, type info comes from raw columns 5, 6, 7 and 11. Columns 12,
				// 13 and 17 return raw columns 8, 9 and 10, and column 18 reads YES only when the
				// derived nullability equals columnNullable.
				if( column >= 5 )
				{
					if( null == cachedInfo )
					{
						int typeOid = columns[4].value.getInteger( exceptions );
						int length = columns[5].value.getInteger( exceptions );
						int modifier = columns[6].value.getInteger( exceptions );
						int nullable = columns[10].value.getInteger( exceptions );
						cachedInfo = ((GreenplumImplConnection)connection).buildFieldInfo( typeOid, 
																		length,
																		modifier,
																		nullable,
																		-1 );
					}
					switch( column )
					{
					case 5:
						{
							BaseData dv = connection.newIntegerValue();
							dv.setInt(cachedInfo.sqlType);
							return dv;
						}
					case 6:
						{
							BaseData dv = connection.newStringValue();
							dv.setString(cachedInfo.typeName);
							return dv;
						}
					case 7:
						{
							BaseData dv = connection.newIntegerValue();
							dv.setInt(cachedInfo.precision);
							return dv;
						}
					case 9:
						{
							BaseData dv = connection.newIntegerValue();
							dv.setInt(cachedInfo.scale);
							return dv;
						}
					case 11:
						{
							BaseData dv = connection.newIntegerValue();
							dv.setInt(cachedInfo.nullable);
							return dv;
						}
					case 12:
						return columns[7].value;
					case 13:
						return columns[8].value;
					case 17:
						return columns[9].value;
					case 18:
						{
							BaseData dv = connection.newStringValue();
							if(cachedInfo.nullable == DatabaseMetaData.columnNullable)
							{
								dv.setString("YES");
							}
							else
							{
								dv.setString("NO");	
							}
							return dv;
						}
					case 8:
					case 10:
					case 14:
					case 15:
					case 16:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
						{
							BaseData dv = connection.newStringValue();
							dv.setNull();
							return dv;
						}
					}
				}
				// Columns 2 to 4, and columns from 5 on with no case above, drop through to the
				// raw column at the same position.
				break;
			}
			break;
		// Column 7 returns raw column 4 and column 9 returns raw column 3; columns 2 and 3 pass
		// through unchanged.
		case 5:
			switch (column) 
				{
				case 1: {
					if (((GreenplumImplConnection) connection).getSupportsCatalogs()) {
						BaseData dv = connection.newStringValue();
						dv.setString(connection.getDatabaseName());
						return dv;
					}
					break;
				}
				case 4:
				case 5:
				case 6:
				{
					BaseData dv = connection.newStringValue();
					dv.setNull();
					return dv;
				}
				case 7:
					return columns[3].value;
				case 8:
				{
					BaseData dv = connection.newIntegerValue();
					dv.setInt(DatabaseMetaData.procedureReturnsResult);
					return dv;
					}
				case 9: {
					return columns[2].value;
				}	
				}
	        break;
		case 7:
			// Unlike the other kinds, the type info here is built before any column is checked,
			// from raw columns 3 to 5 with unknown nullability, so reading even column 2 parses
			// those raw columns.
			if( null == cachedInfo )
			{
				int typeOid = columns[2].value.getInteger( exceptions );
				int length = columns[3].value.getInteger( exceptions );
				int modifier = columns[4].value.getInteger( exceptions );
				cachedInfo = ((GreenplumImplConnection)connection).buildFieldInfo( typeOid, 
																length,
																modifier,
																DatabaseMetaData.columnNullableUnknown,
																-1 );
			}
			switch( column )
			{
			case 1:
				{
					BaseData dv = connection.newIntegerValue();
					dv.setInt(DatabaseMetaData.bestRowTemporary);
					return dv;
				}
			case 2:
				return columns[1].value;
			case 3:
				{
					BaseData dv = connection.newIntegerValue();
					dv.setInt(cachedInfo.sqlType);
					return dv;
				}
			case 4:
				{
					BaseData dv = connection.newStringValue();
					dv.setString(cachedInfo.typeName);
					return dv;
				}
			case 5:
			case 6:
				{
					BaseData dv = connection.newIntegerValue();
					dv.setInt(cachedInfo.precision);
					return dv;
				}
			case 7:
				{
					BaseData dv = connection.newIntegerValue();
					dv.setInt(cachedInfo.scale);
					return dv;
				}
			case 8:
				{
					BaseData dv = connection.newIntegerValue();
					dv.setInt(DatabaseMetaData.bestRowNotPseudo);
					return dv;
				}
			}
			break;
		case 9:
		case 13:
		case 14:
		case 16:
			if( column == 1 && ((GreenplumImplConnection)connection).getSupportsCatalogs() )
			{
				BaseData dv = connection.newStringValue();
				dv.setString(connection.getDatabaseName());
				return dv;
			}
			break;
		case 10:
		case 11:
		case 12:
			// Both column 1 and column 5 are replaced by the database name when catalogs are
			// supported.
			if( ( column == 1 || column == 5 ) && ((GreenplumImplConnection)connection).getSupportsCatalogs() )
			{
				BaseData dv = connection.newStringValue();
				dv.setString(connection.getDatabaseName());
				return dv;
			}
			break;
		case 15:
			if( column == 2 && ((GreenplumImplConnection)connection).getSupportsCatalogs() )
			{
				BaseData dv = connection.newStringValue();
				dv.setString(connection.getDatabaseName());
				return dv;
			}
			break;
		// Column 5 is derived from the oid in raw column 4, and columns 4 and 6 swap in raw
		// columns 5 and 3. Other columns, and column 1 without catalog support, return the raw
		// column.
		case 23:
				if(column == 1)
				{
					if(((GreenplumImplConnection)connection).getSupportsCatalogs()) {
						BaseData dv = connection.newStringValue();
						dv.setString(connection.getDatabaseName());
						return dv;
					}
				}	
				else if(column == 5)
				{
					int typeOid = columns[3].value.getInteger( exceptions );
					BaseData dv = connection.newIntegerValue();
					if (typeOid == 1790)					
						dv.setInt(DatabaseMetaData.functionReturnsTable);					
					else					
						dv.setInt(DatabaseMetaData.functionNoTable);					
					return dv;
				}
				else if(column == 6)				
					return columns[2].value;				 
				else if(column == 4)
					// Raw column 4 is the return type oid; the remarks are raw column 5.
					return columns[4].value;
			break;
		case 24:
			// Columns 14 to 17 are renumbered to 17 to 20 and then served by the kind 6 mapping
			// below. Columns 18 and up keep their number, so column 15 and column 18 both end up
			// at raw column 7.
			if( column == 1 )
			{
				if(((GreenplumImplConnection)connection).getSupportsCatalogs()) {
					BaseData dv = connection.newStringValue();
					dv.setString(connection.getDatabaseName());
					return dv;
				} 
			}
			else if(column >= 14)
			{
				// Map the trailing columns onto the layout handled below
				switch( column )
					{
						case 14:
							column = 17;
							break;
						case 15:
							column = 18;
							break;
						case 16:
							column = 19;
							break;
					
						case 17:
							column = 20;
							break;
					}
			}
			// Fall through to the shared column handling
		case 6:
				switch (column) 
				{
					case 1:	
						if (((GreenplumImplConnection) connection)
								.getSupportsCatalogs()) {
							BaseData dv = connection.newStringValue();
							dv.setString(connection.getDatabaseName());
							return dv;
						}
					break;
					default:
						// From column 6 on, type info is built from the oid in raw column 6 alone,
						// with length and modifier -1 and nullability procedureNullableUnknown;
						// columns 2 to 5 pass through raw.
						if (column >= 6) {
							if (null == cachedInfo) {
								int typeOid = columns[5].value.getInteger(exceptions);
	
								cachedInfo = ((GreenplumImplConnection) connection)
										.buildFieldInfo(typeOid, -1, -1, DatabaseMetaData.procedureNullableUnknown, -1);
							}
							switch (column) {
								case 6: {
									BaseData dv = connection.newIntegerValue();
									dv.setInt(cachedInfo.sqlType);
									return dv;
								}
								case 7: {
									BaseData dv = connection.newStringValue();
									dv.setString(cachedInfo.typeName);
									return dv;
								}
								case 8:
								case 9:
								{
									BaseData dv = connection.newIntegerValue();
									dv.setInt(cachedInfo.precision);
									return dv;
								}
								case 10:
								{
									BaseData dv = connection.newIntegerValue();
									dv.setInt(cachedInfo.scale);
									return dv;
								}
								case 12: {
									BaseData dv = connection.newIntegerValue();
									dv.setInt(cachedInfo.nullable);
									return dv;
								}
								case 18: {
									return columns[6].value;
								}
								case 19: {
									BaseData dv = connection.newStringValue();
									// YES only when buildFieldInfo returned columnNullable as the
									// nullability.
									if (cachedInfo.nullable == DatabaseMetaData.columnNullable) {
										dv.setString("YES");
									} else {
										dv.setString("NO");
									}
									return dv;
								}
								case 20:
									return columns[2].value;
								case 11:
								case 13:
								case 14:
								case 15:
								case 16:
								case 17: {
									BaseData dv = connection.newStringValue();
									dv.setNull();
									return dv;
								}
							}
						}
						break;
				}
			break;
		}
		// Every case that does not return above ends here with the raw column at the requested
		// position.
		return super.getData(column, accessIntent);
	}
}
