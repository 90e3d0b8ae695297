package com.seltera.jdbc.greenplumbase;

import com.seltera.greenplumutil.Transliterator;

/**
 * The description of a result column (or a described parameter): type, sizes, names and
 * flags as ResultSetMetaData reports them.
 */
public class BaseColumn {
	public int type;
	public int precision;
	public int scale;
	public int displaySize;
	public int nullable = 2;
	public int octetLength;
	public String typeName = "";
	public boolean searchable;
	public boolean caseSensitive;
	public boolean signed;
	public Transliterator transliterator;

	public String label = "";
	public String name = "";
	public String catalogName = "";
	public String schemaName = "";
	public String tableName = "";
	public String baseName = "";
	public boolean autoIncrement;
	public boolean updatable;

	public int getPrecision() {
		return this.precision;
	}

	public String getExportColumnCodePage() {
		return null;
	}
}
