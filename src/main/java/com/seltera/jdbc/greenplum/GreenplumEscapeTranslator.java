/*
 * Rewrites JDBC escape clauses into Greenplum SQL. translateEscape dispatches on the escape
 * keyword: date and time literals get a type prefix, {fn} goes through a name table that renames
 * functions or rebuilds them from their split arguments, and {call} becomes a SELECT from the
 * routine. The call translation stores the routine name, its return marker and its argument texts
 * in fields. applyTo later turns those into parameter flags on the executor, so translation must
 * run before applyTo.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.EscapeTranslator;
import com.seltera.jdbc.greenplumbase.ImplStatement;
import com.seltera.jdbc.greenplumbase.ParsedSql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * JDBC escapes in Greenplum SQL: {fn ...} (the functions
 * GreenplumDatabaseMetaData lists), {d}, {t}, {ts}, {oj}, {escape},
 * {limit} and {call} / {? = call}, which becomes a SELECT from the function.
 */
public class GreenplumEscapeTranslator extends EscapeTranslator
{
    /** The arguments of the last {call}, as written. */
    private List<String> callArguments;

    public GreenplumEscapeTranslator ()
    {
    }

    @Override
    protected String translateEscape (String keyword, String body, boolean hasReturn)
        throws SQLException
    {
        if (keyword.equals ("d"))
            return ("DATE " + body);
        if (keyword.equals ("t"))
            return ("TIME " + body);
        if (keyword.equals ("ts"))
            return ("TIMESTAMP " + body);
        // The outer join inside {oj} passes through as written.
        if (keyword.equals ("oj"))
            return (body);
        if (keyword.equals ("escape"))
            return ("ESCAPE " + body);
        if (keyword.equals ("limit"))
            return ("LIMIT " + body);
        if (keyword.equals ("fn"))
            return (function (body));
        if (keyword.equals ("call"))
            return (call (body, hasReturn));
        // Any other keyword keeps just its body.
        return (body);
    }

    /** {call f(args)} -> select * from f(args) as result; the return marker goes first. */
    private String call (String body, boolean hasReturn)
    {
        int paren = body.indexOf ('(');
        String name = (paren < 0 ? body : body.substring (0, paren)).trim ();
        String args = "()";
        if (paren >= 0)
            args = body.substring (paren).trim ();
        // These are kept in fields for applyTo; a later call escape overwrites them.
        callProcedure = name;
        callHasReturn = hasReturn;
        callArguments = arguments (body, paren);
        // For "f(?, 2)" with a return marker this yields "select ?* from f(?, 2) as result"; a
        // body without parentheses gets "()".
        return ("select " + (hasReturn ? "?" : "") + "* from " + name + args + " as result");
    }

    /** Splits "name(a, b)" into name and the top-level arguments. */
    private static List<String> arguments (String body, int open)
    {
        List<String> args = new ArrayList<String> ();
        // The last ')' closes the list, so any text after it is ignored; with no '(' or no ')'
        // after it, the list is empty.
        int close = body.lastIndexOf (')');
        if (open < 0 || close < open)
            return (args);
        String inner = body.substring (open + 1, close);
        int depth = 0;
        int start = 0;
        int i = 0;
        while (i < inner.length ())
        {
            // A result beyond i means a literal spans up to that point; jumping over it keeps
            // commas and parentheses inside the literal from counting.
            int m = skipLiteral (inner, i);
            if (m > i)
            {
                i = m;
                continue;
            }
            char c = inner.charAt (i);
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == ',' && depth == 0)
            {
                // Only top-level commas split, so "f(a, g(b, c))" yields "a" and "g(b, c)".
                args.add (inner.substring (start, i).trim ());
                start = i + 1;
            }
            i++;
        }
        String last = inner.substring (start).trim ();
        // "f()" yields an empty list, while "f(,)" yields two empty strings.
        if (last.length () > 0 || !args.isEmpty ())
            args.add (last);
        return (args);
    }

    private static String arg (List<String> a, int i)
    {
        // A missing argument becomes the SQL literal NULL.
        return (i < a.size () ? a.get (i) : "NULL");
    }

    private static String extract (String field, List<String> a)
    {
        return ("extract(" + field + " from " + arg (a, 0) + ")");
    }

    private static String intervalUnit (String tsi)
    {
        String u = tsi.trim ().toUpperCase (Locale.ROOT);
        // Strips the 8-character "SQL_TSI_" prefix, so "sql_tsi_day" becomes "DAY" and
        // SQL_TSI_FRAC_SECOND becomes MICROSECONDS.
        if (u.startsWith ("SQL_TSI_"))
            u = u.substring (8);
        if (u.equals ("FRAC_SECOND"))
            u = "MICROSECONDS";
        return (u);
    }

    private String function (String body)
    {
        int open = body.indexOf ('(');
        String name = (open < 0 ? body : body.substring (0, open)).trim ();
        String upper = name.toUpperCase (Locale.ROOT);
        List<String> a = arguments (body, open);
        // rest is the original parenthesized text, passed on unchanged for pure renames.
        String rest = (open < 0) ? "()" : body.substring (open);
        // numeric
        if (upper.equals ("CEILING"))
            return ("ceil" + rest);
        if (upper.equals ("LOG"))
            return ("ln" + rest);
        if (upper.equals ("LOG10"))
            return ("log" + rest);
        if (upper.equals ("POWER"))
            return ("pow" + rest);
        if (upper.equals ("TRUNCATE"))
            return ("trunc" + rest);
        // string
        if (upper.equals ("CHAR"))
            return ("chr" + rest);
        // Rebuilt from the split arguments: CONCAT(a, b) becomes "(a || b)".
        if (upper.equals ("CONCAT"))
            return ("(" + arg (a, 0) + " || " + arg (a, 1) + ")");
        // INSERT(s, start, len, new) maps to overlay, placing the fourth argument at the second
        // for the length given by the third.
        if (upper.equals ("INSERT"))
            return ("overlay(" + arg (a, 0) + " placing " + arg (a, 3) + " from " + arg (a, 1)
                    + " for " + arg (a, 2) + ")");
        if (upper.equals ("LCASE"))
            return ("lower" + rest);
        if (upper.equals ("UCASE"))
            return ("upper" + rest);
        // Trailing spaces are trimmed before counting.
        if (upper.equals ("LENGTH"))
            return ("length(trim(trailing from " + arg (a, 0) + "))");
        if (upper.equals ("LOCATE") || upper.equals ("LOCATE_2"))
        {
            if (a.size () < 3)
                return ("position(" + arg (a, 0) + " in " + arg (a, 1) + ")");
            // With a start position, the search runs in the tail and the result is shifted back:
            // LOCATE('b', 'abcb', 3) finds 2 in "cb", giving 2 + 3 - 1 = 4, while no match stays
            // 0.
            String pos = "position(" + arg (a, 0) + " in substring(" + arg (a, 1) + " from " + arg (a, 2) + "))";
            return ("(case " + pos + " when 0 then 0 else " + pos + " + " + arg (a, 2) + " - 1 end)");
        }
        if (upper.equals ("SPACE"))
            return ("repeat(' ', " + arg (a, 0) + ")");
        if (upper.equals ("SUBSTRING"))
            return ("substr" + rest);
        // system
        if (upper.equals ("DATABASE"))
            return ("current_database()");
        if (upper.equals ("IFNULL"))
            return ("coalesce" + rest);
        if (upper.equals ("USER"))
            return ("user");
        // time and date
        if (upper.equals ("CURDATE") || upper.equals ("CURRENT_DATE"))
            return ("current_date");
        if (upper.equals ("CURTIME") || upper.equals ("CURRENT_TIME"))
            return ("current_time");
        if (upper.equals ("CURRENT_TIMESTAMP"))
            return ("current_timestamp");
        if (upper.equals ("NOW"))
            return ("now()");
        if (upper.equals ("DAYNAME"))
            return ("to_char(" + arg (a, 0) + ", 'FMDay')");
        if (upper.equals ("MONTHNAME"))
            return ("to_char(" + arg (a, 0) + ", 'FMMonth')");
        if (upper.equals ("DAYOFMONTH"))
            return (extract ("day", a));
        // extract(dow) counts Sunday as 0, so adding 1 gives the range 1 to 7.
        if (upper.equals ("DAYOFWEEK"))
            return ("(" + extract ("dow", a) + " + 1)");
        if (upper.equals ("DAYOFYEAR"))
            return (extract ("doy", a));
        if (upper.equals ("HOUR") || upper.equals ("MINUTE") || upper.equals ("MONTH")
            || upper.equals ("QUARTER") || upper.equals ("WEEK") || upper.equals ("YEAR"))
            return (extract (upper.toLowerCase (Locale.ROOT), a));
        // Drops fractional seconds and returns an integer.
        if (upper.equals ("SECOND"))
            return ("cast(trunc(" + extract ("second", a) + ") as integer)");
        if (upper.equals ("EXTRACT"))
            return ("extract" + rest);
        if (upper.equals ("TIMESTAMPADD"))
        {
            String unit = intervalUnit (arg (a, 0));
            // QUARTER multiplies a 3-month interval; other units use their own name in a one-unit
            // interval, so TIMESTAMPADD(SQL_TSI_DAY, 2, ts) becomes "(ts + (2) * interval '1
            // DAY')".
            if (unit.equals ("QUARTER"))
                return ("(" + arg (a, 2) + " + (" + arg (a, 1) + ") * interval '3 month')");
            return ("(" + arg (a, 2) + " + (" + arg (a, 1) + ") * interval '1 " + unit + "')");
        }
        if (upper.equals ("TIMESTAMPDIFF"))
        {
            String unit = intervalUnit (arg (a, 0));
            String from = arg (a, 1);
            String to = arg (a, 2);
            // Units up to WEEK divide the epoch seconds of the difference; MONTH and QUARTER count
            // months from age(); any other unit, YEAR included, divides those months by 12.
            String secs = "extract(epoch from (" + to + " - " + from + "))";
            String age = "age(" + to + ", " + from + ")";
            String months = "(extract(year from " + age + ") * 12 + extract(month from " + age + "))";
            String v;
            if (unit.equals ("MICROSECONDS"))
                v = secs + " * 1000000";
            else if (unit.equals ("SECOND"))
                v = secs;
            else if (unit.equals ("MINUTE"))
                v = secs + " / 60";
            else if (unit.equals ("HOUR"))
                v = secs + " / 3600";
            else if (unit.equals ("DAY"))
                v = secs + " / 86400";
            else if (unit.equals ("WEEK"))
                v = secs + " / 604800";
            else if (unit.equals ("MONTH"))
                v = months;
            else if (unit.equals ("QUARTER"))
                v = months + " / 3";
            else
                v = months + " / 12";
            // trunc cuts toward zero, so 90 minutes in HOUR units gives 5400 / 3600 = 1.5, which
            // becomes 1.
            return ("cast(trunc(" + v + ") as bigint)");
        }
        // ABS, ACOS, ... and anything else: the native function of that name
        return (name + rest);
    }

    /**
     * A {call} tells the executor its routine, its return marker and one flag per argument
     * (the return marker first): set for an argument without a marker, which has no parameter.
     */
    @Override
    public void applyTo (ImplStatement impl, ParsedSql sql) throws SQLException
    {
        // Only an ExtendedQueryExecutor receives call details; any other statement is left
        // untouched.
        if (!(impl instanceof ExtendedQueryExecutor))
            return;
        ExtendedQueryExecutor executor = (ExtendedQueryExecutor) impl;
        // A statement parsed as type 3 gets the routine details; any other type clears details
        // left over from an earlier statement.
        if (sql.getType () == 3)
        {
            executor.functionCall = sql.hasReturnMarker;
            executor.procedureName = sql.procedureName;
            // There is one flag per argument plus one for the return marker, and the arguments
            // fill the tail, so the marker's slot comes first. For {? = call f(?, 5)} there are
            // three flags, with flags[1] false and flags[2] true.
            boolean[] flags = executor.allocateParamFlags ((sql.hasReturnMarker ? 1 : 0) + callArguments.size ());
            for (int i = 0; i < callArguments.size (); i++)
                flags[flags.length - callArguments.size () + i] = callArguments.get (i).indexOf ('?') < 0;
        }
        else
        {
            executor.functionCall = false;
            executor.procedureName = null;
        }
    }
}
