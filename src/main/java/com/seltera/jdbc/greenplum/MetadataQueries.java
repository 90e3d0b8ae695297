/*
 * Builds the catalog SQL for each metadata request as plain text against the pg_catalog tables.
 * Each builder writes a base SELECT that already has a WHERE clause, then calls like, equal or
 * table to append an AND condition and bind its value only when the request value is non-null, and
 * finally appends ORDER BY. Because each appended marker is bound at once, the bound values come
 * out in the same order as the markers in the text. Some builders branch on the server version,
 * and keys() supplies the shared foreign-key SELECT that three builders filter in different ways.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.RequestOptions;
import com.seltera.jdbc.greenplumbase.RequestValues;

/**
 * Catalog queries of the DatabaseMetaData requests. Each builder returns the SQL text and adds the
 * values for its parameter markers to the RequestValues (RequestValues.bind), in marker order. The
 * raw columns are those MetadataResultSet rewrites for the request kind; the catalog column is
 * NULL (MetadataResultSet puts the database name there when catalogs are supported).
 *
 * Request values by slot: 1 catalog, 2 schema, 3 table/routine, 4 column (table types for
 * getTables, the unique flag for getIndexInfo, the scope for getBestRowIdentifier), 5 nullable
 * (getBestRowIdentifier); keys: 1-3 primary catalog/schema/table, 5-7 foreign
 * catalog/schema/table; getSchemas: 1 schema pattern.
 */
public class MetadataQueries
{
	// The escape of LIKE patterns, as DatabaseMetaData.getSearchStringEscape() reports it
	private static final String LIKE_ESCAPE = " ESCAPE E'\\\\'";

	// The name columns of a table row, the tables with their schemas and the kinds of table reported
	private static final String TABLE_NAMES = "NULL::text AS TABLE_CAT, n.nspname AS TABLE_SCHEM, c.relname AS TABLE_NAME,";
	/**
	 * Joining pg_namespace supplies the schema name for each pg_class row.
	 */
	private static final String FROM_TABLES = " FROM pg_catalog.pg_class c JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace";
	/**
	 * The relkind codes are ordinary table, partitioned table, view, materialized view and foreign
	 * table; indexes, sequences and composite types are left out.
	 */
	private static final String TABLE_KINDS = " WHERE c.relkind IN ('r', 'p', 'v', 'm', 'f')";

	// Adds "AND column LIKE ?" when the pattern is given (null means no filter)
	private static void like(StringBuilder sql, RequestValues params, String column, Object pattern)
	{
		// A null pattern adds neither text nor a bound value, so the marker count always matches
		// the number of binds.
		if (pattern == null)
			return;
		// The clause begins with AND, so it must come after a WHERE. The escape makes a backslash
		// quote '_' or '%' in the pattern.
		sql.append(" AND ").append(column).append(" LIKE ?").append(LIKE_ESCAPE);
		params.bind(pattern);
	}

	// Adds "AND column = ?" when the name is given (null means no filter)
	private static void equal(StringBuilder sql, RequestValues params, String column, Object name)
	{
		if (name == null)
			return;
		sql.append(" AND ").append(column).append(" = ?");
		params.bind(name);
	}

	public static String getTables(GreenplumImplConnection connection, RequestValues params, RequestOptions opts,
		boolean newQueries)
	{
		StringBuilder sql = new StringBuilder();
		// The query is wrapped in a subquery because the TABLE_TYPE alias cannot be tested in the
		// WHERE of the same SELECT. The schema test comes first in the CASE, so a view in
		// pg_catalog is reported as 'S', not 'V'.
		sql.append("SELECT * FROM (SELECT " + TABLE_NAMES
			+ " CASE WHEN n.nspname IN ('pg_catalog', 'information_schema') THEN 'S'"
			+ " WHEN c.relkind IN ('v', 'm') THEN 'V' ELSE 'T' END AS TABLE_TYPE,"
			+ " pg_catalog.obj_description(c.oid, 'pg_class') AS REMARKS"
			+ FROM_TABLES + TABLE_KINDS);
		// The schema marker is appended and bound before the table marker, which keeps the binds
		// in text order.
		like(sql, params, "n.nspname", params.getValue(2));
		like(sql, params, "c.relname", params.getValue(3));
		sql.append(") t");
		// The value in slot 4 must be a String[] or null; any other type fails this cast.
		String[] types = (String[]) params.getValue(4);
		if (types != null)
		{
			// The list starts with NULL so that an empty array still gives valid SQL, "IN (NULL)",
			// which matches no row. For example, {"TABLE", "VIEW"} gives "IN (NULL, ?, ?)" with
			// 'T' and 'V' bound.
			sql.append(" WHERE TABLE_TYPE IN (NULL");
			for (int i = 0; i < types.length; i++)
			{
				String code = types[i];
				// Names other than these three are bound as given, so they match only if they
				// equal one of the codes S, T or V.
				if ("TABLE".equalsIgnoreCase(code))
					code = "T";
				else if ("VIEW".equalsIgnoreCase(code))
					code = "V";
				else if ("SYSTEM TABLE".equalsIgnoreCase(code))
					code = "S";
				sql.append(", ?");
				params.bind(code);
			}
			sql.append(")");
		}
		// The codes sort S, then T, then V.
		sql.append(" ORDER BY TABLE_TYPE, TABLE_SCHEM, TABLE_NAME");
		return sql.toString();
	}

	public static String getColumns(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = new StringBuilder();
		// For a domain column, the base type's oid and modifier are reported, and the column
		// counts as not nullable if either the column or the domain is NOT NULL. The twelve NULL
		// columns keep the positions between NULLABLE and IS_GENERATEDCOLUMN. attgenerated is only
		// read on server major version 12 or later. The LEFT JOIN keeps columns without a default,
		// which get a NULL COLUMN_DEF.
		sql.append("SELECT " + TABLE_NAMES
			+ " a.attname AS COLUMN_NAME,"
			+ " (CASE WHEN t.typtype = 'd' THEN t.typbasetype ELSE a.atttypid END)::int4 AS TYPE_OID,"
			+ " a.attlen::int4 AS TYPE_LENGTH,"
			+ " (CASE WHEN t.typtype = 'd' THEN t.typtypmod ELSE a.atttypmod END)::int4 AS TYPE_MODIFIER,"
			+ " pg_catalog.col_description(c.oid, a.attnum) AS REMARKS,"
			+ " pg_catalog.pg_get_expr(d.adbin, d.adrelid) AS COLUMN_DEF,"
			+ " a.attnum::int4 AS ORDINAL_POSITION,"
			+ " (CASE WHEN a.attnotnull OR (t.typtype = 'd' AND t.typnotnull) THEN 0 ELSE 1 END)::int4 AS NULLABLE,"
			+ " NULL::text, NULL::text, NULL::text, NULL::text, NULL::text, NULL::text,"
			+ " NULL::text, NULL::text, NULL::text, NULL::text, NULL::text, NULL::text,"
			+ (connection.serverMajorVersion >= 12 ? " CASE WHEN a.attgenerated <> '' THEN 'YES' ELSE 'NO' END" : " 'NO'")
			+ " AS IS_GENERATEDCOLUMN"
			+ FROM_TABLES
			+ " JOIN pg_catalog.pg_attribute a ON a.attrelid = c.oid AND a.attnum > 0 AND NOT a.attisdropped"
			+ " JOIN pg_catalog.pg_type t ON t.oid = a.atttypid"
			+ " LEFT JOIN pg_catalog.pg_attrdef d ON d.adrelid = a.attrelid AND d.adnum = a.attnum"
			+ TABLE_KINDS);
		// The three patterns bind in marker order: schema, table, then column name.
		like(sql, params, "n.nspname", params.getValue(2));
		like(sql, params, "c.relname", params.getValue(3));
		like(sql, params, "a.attname", params.getValue(4));
		sql.append(" ORDER BY TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION");
		return sql.toString();
	}

	/**
	 * Procedures (request 5: raw columns catalog, schema, name, remarks) and functions (request 23:
	 * catalog, schema, name, return type oid with 1790 for a function returning a set, remarks).
	 * isVersion11OrHigher: the server has pg_proc.prokind (PostgreSQL 11, Greenplum 7).
	 */
	public static String getProcedures(GreenplumImplConnection connection, RequestValues params, RequestOptions opts,
		boolean isVersion11OrHigher)
	{
		// A null opts is treated as a procedures request.
		boolean functions = opts != null && opts.requestId == 23;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT NULL::text AS PROCEDURE_CAT, n.nspname AS PROCEDURE_SCHEM, p.proname AS PROCEDURE_NAME,");
		if (functions)
			sql.append(" (CASE WHEN p.proretset THEN 1790 ELSE p.prorettype END)::int4 AS RETURN_TYPE,");
		sql.append(" pg_catalog.obj_description(p.oid, 'pg_proc') AS REMARKS"
			+ " FROM pg_catalog.pg_proc p JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace WHERE ");
		// With prokind, functions are every kind except procedures, which includes aggregates and
		// window functions, while procedures are plain functions plus procedures. Without prokind,
		// functions match every row and procedures exclude aggregates.
		if (isVersion11OrHigher)
			sql.append(functions ? "p.prokind <> 'p'" : "p.prokind IN ('f', 'p')");
		else
			sql.append(functions ? "true" : "NOT p.proisagg");
		like(sql, params, "n.nspname", params.getValue(2));
		like(sql, params, "p.proname", params.getValue(3));
		// p.oid keeps the rows of overloaded routines with the same name apart, in a fixed order.
		sql.append(" ORDER BY PROCEDURE_SCHEM, PROCEDURE_NAME, p.oid");
		return sql.toString();
	}

	public static String getProcedureColumns(GreenplumImplConnection connection, RequestValues params, RequestOptions opts,
		boolean functionColumns)
	{
		// A non-null params selects the pattern branch of the builder.
		return buildProcedureColumnsQuery(connection, params, null, opts, functionColumns);
	}

	/**
	 * One row per parameter of each routine (raw columns catalog, schema, routine name, column
	 * name, column type, type oid, ordinal; ordinal 0 is the return value), ordered by routine and
	 * ordinal. With params the routine is chosen by the schema/name/column patterns of params;
	 * without, by one parameter marker that takes the routine name as written in a call (a
	 * possibly schema-qualified, possibly quoted identifier; unqualified names must be visible in
	 * the search path). functionColumns selects the column type codes of getFunctionColumns
	 * instead of getProcedureColumns.
	 */
	public static String buildProcedureColumnsQuery(GreenplumImplConnection connection, RequestValues params,
		String procedure, RequestOptions opts, boolean functionColumns)
	{
		// These are the DatabaseMetaData codes. For functions, out is functionColumnOut 3, result
		// is functionColumnResult 5 and return is functionReturn 4. For procedures, out is 4,
		// result is 3 and return is 5. In is 1 and in-out is 2 in both.
		String in = "1", inOut = "2", out, result, ret;
		if (functionColumns)
		{
			out = "3";
			result = "5";
			ret = "4";
		}
		else
		{
			out = "4";
			result = "3";
			ret = "5";
		}
		StringBuilder sql = new StringBuilder();
		// The lateral subquery gives each routine an ordinal 0 return row and one row per
		// argument. The return row is left out for a void result or when any argument is OUT,
		// INOUT or TABLE. proallargtypes lists those argument kinds too, and proargtypes is the
		// fallback. A missing mode means IN, and an unnamed argument i is called $i. For example,
		// f(a int4, OUT b text) gives a as IN at 1 and b as OUT at 2, with no return row.
		sql.append("SELECT NULL::text AS PROCEDURE_CAT, n.nspname AS PROCEDURE_SCHEM, p.proname AS PROCEDURE_NAME,"
			+ " x.colname AS COLUMN_NAME, x.coltype::int4 AS COLUMN_TYPE, x.typoid::int4 AS DATA_TYPE,"
			+ " x.pos::int4 AS ORDINAL_POSITION"
			+ " FROM pg_catalog.pg_proc p JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace"
			+ " CROSS JOIN LATERAL ("
			+ "SELECT 'returnValue'::text AS colname, ").append(ret).append(" AS coltype, p.prorettype AS typoid,"
			+ " 0::int8 AS pos WHERE p.prorettype <> 'pg_catalog.void'::pg_catalog.regtype"
			+ " AND NOT COALESCE(p.proargmodes && ARRAY['o', 'b', 't']::\"char\"[], false)"
			+ " UNION ALL SELECT COALESCE(NULLIF(p.proargnames[a.i], ''), '$' || a.i),"
			+ " CASE COALESCE(p.proargmodes[a.i], 'i') WHEN 'b' THEN ").append(inOut)
			.append(" WHEN 'o' THEN ").append(out)
			.append(" WHEN 't' THEN ").append(result)
			.append(" ELSE ").append(in).append(" END, a.t, a.i"
			+ " FROM pg_catalog.unnest(COALESCE(p.proallargtypes, p.proargtypes::pg_catalog.oid[]))"
			+ " WITH ORDINALITY AS a(t, i)) x");
		// The text binds nothing here; the one marker in the regexp_matches call is left for the
		// caller to bind. The name is split into identifiers: quoted ones lose their quotes and
		// have "" turned into ", and unquoted ones are lowercased. For example, Public."MyFn"
		// gives {public, MyFn}, so proname must be MyFn and nspname public. With one identifier,
		// the routine must be visible in the search path.
		if (params == null)
		{
			sql.append(" CROSS JOIN (SELECT pg_catalog.array_agg(CASE WHEN s.m[1] LIKE '\"%' THEN pg_catalog.replace("
				+ "pg_catalog.substr(s.m[1], 2, pg_catalog.length(s.m[1]) - 2), '\"\"', '\"') ELSE pg_catalog.lower(s.m[1]) END"
				+ " ORDER BY s.i) AS id FROM pg_catalog.regexp_matches(?, '\"(?:[^\"]|\"\")*\"|[^.\"[:space:]]+', 'g')"
				+ " WITH ORDINALITY AS s(m, i)) r"
				+ " WHERE p.proname = r.id[pg_catalog.array_upper(r.id, 1)]"
				+ " AND CASE WHEN pg_catalog.array_upper(r.id, 1) > 1"
				+ " THEN n.nspname = r.id[pg_catalog.array_upper(r.id, 1) - 1]"
				+ " ELSE pg_catalog.pg_function_is_visible(p.oid) END");
		}
		else
		{
			// WHERE true lets each later filter start with AND, even when no pattern is given.
			sql.append(" WHERE true");
			like(sql, params, "n.nspname", params.getValue(2));
			like(sql, params, "p.proname", params.getValue(3));
			like(sql, params, "x.colname", params.getValue(4));
		}
		// p.oid sits before the ordinal so that the arguments of overloads with the same name stay
		// grouped.
		sql.append(" ORDER BY PROCEDURE_SCHEM, PROCEDURE_NAME, p.oid, ORDINAL_POSITION");
		return sql.toString();
	}

	// The table of a request given by exact schema (slot 2) and name (slot 3)
	private static void table(StringBuilder sql, RequestValues params, String schemaColumn, String tableColumn,
		int slot)
	{
		// slot is the catalog slot, and its own value is not read. Slot 1 filters on values 2 and
		// 3, and slot 5 on values 6 and 7. The names are matched exactly, not as patterns.
		equal(sql, params, schemaColumn, params.getValue(slot + 1));
		equal(sql, params, tableColumn, params.getValue(slot + 2));
	}

	/**
	 * The columns of the primary key or, without one, of a unique index over NOT NULL columns
	 * (any unique index when nullable columns are allowed): raw columns scope, name, type oid,
	 * length, modifier.
	 */
	public static String getBestRowIdentifier(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = new StringBuilder();
		// SCOPE 2 is DatabaseMetaData.bestRowSession. The subquery keeps only unique indexes with
		// no partial predicate and no expression columns, since only those identify a row by plain
		// columns.
		sql.append("SELECT 2 AS SCOPE, a.attname AS COLUMN_NAME, a.atttypid::int4 AS TYPE_OID,"
			+ " a.attlen::int4 AS TYPE_LENGTH, a.atttypmod::int4 AS TYPE_MODIFIER"
			+ " FROM pg_catalog.pg_attribute a JOIN (SELECT i.indrelid, i.indkey FROM pg_catalog.pg_index i"
			+ " JOIN pg_catalog.pg_class c ON c.oid = i.indrelid"
			+ " JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace"
			+ " WHERE i.indisunique AND i.indpred IS NULL AND i.indexprs IS NULL");
		table(sql, params, "n.nspname", "c.relname", 1);
		// A nullable value of 1 allows keys with nullable columns; any other value requires every
		// key column to be NOT NULL. The ORDER BY prefers the primary key, then the index with the
		// fewest columns, then the lowest index oid, and LIMIT 1 keeps one index.
		sql.append(" AND (? = 1 OR NOT EXISTS (SELECT 1 FROM pg_catalog.pg_attribute na"
			+ " WHERE na.attrelid = i.indrelid AND na.attnum = ANY (i.indkey) AND NOT na.attnotnull))"
			+ " ORDER BY i.indisprimary DESC, i.indnatts, i.indexrelid LIMIT 1) k"
			+ " ON a.attrelid = k.indrelid AND a.attnum = ANY (k.indkey)"
			+ " ORDER BY a.attnum");
		// This bind must come after table() because its marker appears after the schema and table
		// markers in the text.
		params.bind(params.getValue(5));
		return sql.toString();
	}

	/**
	 * The current database, when catalogs are supported.
	 */
	public static String getCatalogs(GreenplumImplConnection connection, RequestOptions opts)
	{
		if (connection.getSupportsCatalogs())
			return "SELECT pg_catalog.current_database() AS TABLE_CAT";
		// WHERE false returns no rows but keeps the TABLE_CAT column and its type.
		return "SELECT NULL::text AS TABLE_CAT WHERE false";
	}

	public static String getColumnPrivileges(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = new StringBuilder();
		// A column gets the table-level privileges that apply to columns, plus its own column ACL.
		// With no table ACL, the owner's default relation privileges are used. A grantee of 0 is
		// PUBLIC. UNION and DISTINCT drop rows that both sources report.
		sql.append("SELECT DISTINCT " + TABLE_NAMES
			+ " a.attname AS COLUMN_NAME, pg_catalog.pg_get_userbyid(p.grantor) AS GRANTOR,"
			+ " CASE p.grantee WHEN 0 THEN 'PUBLIC' ELSE pg_catalog.pg_get_userbyid(p.grantee) END AS GRANTEE,"
			+ " p.privilege_type AS PRIVILEGE, CASE WHEN p.is_grantable THEN 'YES' ELSE 'NO' END AS IS_GRANTABLE"
			+ FROM_TABLES
			+ " JOIN pg_catalog.pg_attribute a ON a.attrelid = c.oid AND a.attnum > 0 AND NOT a.attisdropped"
			+ " CROSS JOIN LATERAL (SELECT * FROM pg_catalog.aclexplode(COALESCE(c.relacl,"
			+ " pg_catalog.acldefault('r', c.relowner))) t WHERE t.privilege_type IN ('SELECT', 'INSERT', 'UPDATE', 'REFERENCES')"
			+ " UNION SELECT * FROM pg_catalog.aclexplode(a.attacl)) p"
			+ TABLE_KINDS);
		// The table is matched by exact name, and only the column name by pattern.
		table(sql, params, "n.nspname", "c.relname", 1);
		like(sql, params, "a.attname", params.getValue(4));
		sql.append(" ORDER BY COLUMN_NAME, PRIVILEGE, GRANTEE");
		return sql.toString();
	}

	public static String getTablePrivileges(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = new StringBuilder();
		// Unlike column privileges, every table privilege type is reported here.
		sql.append("SELECT " + TABLE_NAMES
			+ " pg_catalog.pg_get_userbyid(p.grantor) AS GRANTOR,"
			+ " CASE p.grantee WHEN 0 THEN 'PUBLIC' ELSE pg_catalog.pg_get_userbyid(p.grantee) END AS GRANTEE,"
			+ " p.privilege_type AS PRIVILEGE, CASE WHEN p.is_grantable THEN 'YES' ELSE 'NO' END AS IS_GRANTABLE"
			+ FROM_TABLES
			+ " CROSS JOIN LATERAL pg_catalog.aclexplode(COALESCE(c.relacl, pg_catalog.acldefault('r', c.relowner))) p"
			+ TABLE_KINDS);
		// Both filters here are LIKE patterns, unlike the exact match in getColumnPrivileges.
		like(sql, params, "n.nspname", params.getValue(2));
		like(sql, params, "c.relname", params.getValue(3));
		sql.append(" ORDER BY TABLE_SCHEM, TABLE_NAME, PRIVILEGE, GRANTEE");
		return sql.toString();
	}

	// Foreign keys in the layout of getImportedKeys/getExportedKeys/getCrossReference
	private static StringBuilder keys()
	{
		StringBuilder sql = new StringBuilder();
		// The rule codes follow DatabaseMetaData: cascade 0, restrict 1, set null 2, set default
		// 4, and any other action 3 (no action). Deferrability is 7 when not deferrable, 5 when
		// initially deferred and 6 otherwise. ROWS FROM unnests conkey and confkey side by side,
		// so the nth referencing column pairs with the nth referenced column, and the ordinality
		// gives a KEY_SEQ that starts at 1. The LEFT JOIN on conindid gives a NULL PK_NAME when
		// there is no index.
		sql.append("SELECT NULL::text AS PKTABLE_CAT, pkn.nspname AS PKTABLE_SCHEM, pkc.relname AS PKTABLE_NAME,"
			+ " pka.attname AS PKCOLUMN_NAME, NULL::text AS FKTABLE_CAT, fkn.nspname AS FKTABLE_SCHEM,"
			+ " fkc.relname AS FKTABLE_NAME, fka.attname AS FKCOLUMN_NAME, k.i::int2 AS KEY_SEQ,"
			+ " (CASE con.confupdtype WHEN 'c' THEN 0 WHEN 'r' THEN 1 WHEN 'n' THEN 2 WHEN 'd' THEN 4 ELSE 3 END)::int2"
			+ " AS UPDATE_RULE,"
			+ " (CASE con.confdeltype WHEN 'c' THEN 0 WHEN 'r' THEN 1 WHEN 'n' THEN 2 WHEN 'd' THEN 4 ELSE 3 END)::int2"
			+ " AS DELETE_RULE,"
			+ " con.conname AS FK_NAME, pki.relname AS PK_NAME,"
			+ " (CASE WHEN NOT con.condeferrable THEN 7 WHEN con.condeferred THEN 5 ELSE 6 END)::int2 AS DEFERRABILITY"
			+ " FROM pg_catalog.pg_constraint con"
			+ " JOIN pg_catalog.pg_class fkc ON fkc.oid = con.conrelid"
			+ " JOIN pg_catalog.pg_namespace fkn ON fkn.oid = fkc.relnamespace"
			+ " JOIN pg_catalog.pg_class pkc ON pkc.oid = con.confrelid"
			+ " JOIN pg_catalog.pg_namespace pkn ON pkn.oid = pkc.relnamespace"
			+ " LEFT JOIN pg_catalog.pg_class pki ON pki.oid = con.conindid"
			+ " CROSS JOIN LATERAL ROWS FROM (pg_catalog.unnest(con.conkey), pg_catalog.unnest(con.confkey))"
			+ " WITH ORDINALITY AS k(fk, pk, i)"
			+ " JOIN pg_catalog.pg_attribute fka ON fka.attrelid = con.conrelid AND fka.attnum = k.fk"
			+ " JOIN pg_catalog.pg_attribute pka ON pka.attrelid = con.confrelid AND pka.attnum = k.pk"
			+ " WHERE con.contype = 'f'");
		// The builder is returned open, after WHERE, so the caller can append AND filters and its
		// own ORDER BY.
		return sql;
	}

	public static String getCrossReference(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = keys();
		// The primary-side filter comes first, so its values are bound before the foreign-side
		// values, matching the marker order.
		table(sql, params, "pkn.nspname", "pkc.relname", 1);
		table(sql, params, "fkn.nspname", "fkc.relname", 5);
		sql.append(" ORDER BY FKTABLE_SCHEM, FKTABLE_NAME, FK_NAME, KEY_SEQ");
		return sql.toString();
	}

	public static String getExportedKeys(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = keys();
		// Only the referenced table is fixed, so this finds the keys in other tables that point at
		// it.
		table(sql, params, "pkn.nspname", "pkc.relname", 1);
		sql.append(" ORDER BY FKTABLE_SCHEM, FKTABLE_NAME, FK_NAME, KEY_SEQ");
		return sql.toString();
	}

	public static String getImportedKeys(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = keys();
		// The table given is the referencing one, whose values are in slots 6 and 7.
		table(sql, params, "fkn.nspname", "fkc.relname", 5);
		sql.append(" ORDER BY PKTABLE_SCHEM, PKTABLE_NAME, FK_NAME, KEY_SEQ");
		return sql.toString();
	}

	public static String getIndexInfo(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = new StringBuilder();
		// k.pos is 1-based but indkey and indoption are indexed from 0, hence pos - 1. An indkey
		// entry of 0 marks an expression column, whose text comes from pg_get_indexdef, and the
		// LEFT JOIN keeps that row. Bit 1 of indoption marks a descending column. TYPE 3 is
		// tableIndexOther.
		sql.append("SELECT " + TABLE_NAMES
			+ " NOT i.indisunique AS NON_UNIQUE, n.nspname AS INDEX_QUALIFIER, ic.relname AS INDEX_NAME,"
			+ " 3::int2 AS TYPE, k.pos::int2 AS ORDINAL_POSITION,"
			+ " CASE WHEN i.indkey[k.pos - 1] = 0 THEN pg_catalog.pg_get_indexdef(i.indexrelid, k.pos::int4, true)"
			+ " ELSE a.attname::text END AS COLUMN_NAME,"
			+ " CASE WHEN i.indoption[k.pos - 1] & 1 = 1 THEN 'D' ELSE 'A' END AS ASC_OR_DESC,"
			+ " ic.reltuples::int8 AS CARDINALITY, ic.relpages::int8 AS PAGES,"
			+ " pg_catalog.pg_get_expr(i.indpred, i.indrelid) AS FILTER_CONDITION"
			+ " FROM pg_catalog.pg_index i JOIN pg_catalog.pg_class c ON c.oid = i.indrelid"
			+ " JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace"
			+ " JOIN pg_catalog.pg_class ic ON ic.oid = i.indexrelid"
			+ " CROSS JOIN LATERAL pg_catalog.generate_series(1, i.indnatts) AS k(pos)"
			+ " LEFT JOIN pg_catalog.pg_attribute a ON a.attrelid = i.indrelid AND a.attnum = i.indkey[k.pos - 1]"
			+ " WHERE true");
		table(sql, params, "n.nspname", "c.relname", 1);
		// A unique flag of 0 returns every index; any other value keeps only unique ones. The
		// marker follows the table markers, so it is bound after them.
		sql.append(" AND (? = 0 OR i.indisunique)");
		params.bind(params.getValue(4));
		sql.append(" ORDER BY NON_UNIQUE, TYPE, INDEX_NAME, ORDINAL_POSITION");
		return sql.toString();
	}

	public static String getPrimaryKeys(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = new StringBuilder();
		// The ordinality of conkey gives KEY_SEQ in key order, even though the rows are sorted by
		// column name.
		sql.append("SELECT " + TABLE_NAMES
			+ " a.attname AS COLUMN_NAME, k.i::int2 AS KEY_SEQ, con.conname AS PK_NAME"
			+ " FROM pg_catalog.pg_constraint con JOIN pg_catalog.pg_class c ON c.oid = con.conrelid"
			+ " JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace"
			+ " CROSS JOIN LATERAL pg_catalog.unnest(con.conkey) WITH ORDINALITY AS k(attnum, i)"
			+ " JOIN pg_catalog.pg_attribute a ON a.attrelid = con.conrelid AND a.attnum = k.attnum"
			+ " WHERE con.contype = 'p'");
		table(sql, params, "n.nspname", "c.relname", 1);
		sql.append(" ORDER BY COLUMN_NAME");
		return sql.toString();
	}

	/**
	 * Schemas (raw columns schema, catalog), without the TOAST schemas and other sessions'
	 * temporary schemas; the pattern is in slot 1.
	 */
	public static String getSchemas(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		StringBuilder sql = new StringBuilder();
		// The backslash before each underscore makes it literal under the default LIKE escape.
		// This excludes all pg_toast schemas, including their temporary forms, and every pg_temp_
		// schema except the session's own.
		sql.append("SELECT n.nspname AS TABLE_SCHEM, NULL::text AS TABLE_CATALOG FROM pg_catalog.pg_namespace n"
			+ " WHERE n.nspname NOT LIKE 'pg\\_toast%' AND (n.nspname NOT LIKE 'pg\\_temp\\_%'"
			+ " OR n.oid = pg_catalog.pg_my_temp_schema())");
		// Only this request takes its pattern from slot 1.
		like(sql, params, "n.nspname", params.getValue(1));
		sql.append(" ORDER BY TABLE_SCHEM");
		return sql.toString();
	}

	/**
	 * The server has no pseudo columns to report: an empty result in the JDBC layout.
	 */
	public static String getPseudoColumns(GreenplumImplConnection connection, RequestValues params, RequestOptions opts)
	{
		// The typed NULLs give each column its JDBC type even though WHERE false returns no rows.
		return "SELECT NULL::text AS TABLE_CAT, NULL::text AS TABLE_SCHEM, NULL::text AS TABLE_NAME,"
			+ " NULL::text AS COLUMN_NAME, NULL::int4 AS DATA_TYPE, NULL::int4 AS COLUMN_SIZE,"
			+ " NULL::int4 AS DECIMAL_DIGITS, NULL::int4 AS NUM_PREC_RADIX, NULL::text AS COLUMN_USAGE,"
			+ " NULL::text AS REMARKS, NULL::int4 AS CHAR_OCTET_LENGTH, NULL::text AS IS_NULLABLE WHERE false";
	}
}
