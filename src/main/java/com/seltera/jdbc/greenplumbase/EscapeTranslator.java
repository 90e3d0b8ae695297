/*
 * Translates application SQL in a fixed order. processEscapes rewrites each {...} escape through
 * translateEscape, recursing into nested escapes. parse then splits the native text at its
 * parameter markers, counts its statements and calls classify to set the type, table, columns and
 * VALUES range. skipLiteral is the shared scanner that every pass uses to step over quoted
 * strings, quoted identifiers, dollar quotes and comments, so markers, braces, semicolons and
 * parentheses inside them are ignored. callProcedure and callHasReturn are state that
 * translateEscape can set during processEscapes and that translate reads afterwards. translate
 * resets them first.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns application SQL into a ParsedSql: JDBC escapes ({...}) are replaced
 * by native text (translateEscape, which a driver overrides), the parameter
 * markers are found outside quotes and comments, and the statement is
 * classified (1 query, 2 other, 3 {call}, 4 INSERT).
 */
public class EscapeTranslator
{
    public BaseExceptions exceptions;
    /** Statement.setEscapeProcessing: false leaves the {...} escapes as written. */
    public boolean escapeProcessing = true;
    /** Set by translateEscape for a {call}: the routine name and the return marker. */
    protected String callProcedure;
    /**
     * True when the {call} escape began with "? =".
     */
    protected boolean callHasReturn;

    public EscapeTranslator ()
    {
    }

    public ParsedSql translate (String sql) throws SQLException
    {
        // Reset on each call so a {call} found by an earlier translate does not mark this one. The
        // base translateEscape never sets them, so type 3 appears only when a subclass sets
        // callProcedure.
        callProcedure = null;
        callHasReturn = false;
        String nativeSql = processEscapes (sql);
        ParsedSql parsed = new ParsedSql ();
        // Parsing runs on the translated text, so markers are counted in the native SQL that an
        // escape produced.
        ParsedSql.Part p = parse (nativeSql);
        parsed.addPart (p);
        if (callProcedure != null)
        {
            p.type = 3;
            parsed.procedureName = callProcedure;
            parsed.hasReturnMarker = callHasReturn;
        }
        // the extended protocol runs one statement only
        if (p.statementCount > 1 && p.pieces.length > 1)
            parsed.setUsesLiteralParameters (true);
        // Parameters become literal only when there are several statements and at least one
        // marker. For example, "SELECT ?; SELECT 1" gives 2 statements and 2 pieces, while "SELECT
        // ?" keeps the default.
        return (parsed);
    }

    /** One ParsedSql over the statements of a batch (one entry per statement). */
    public ParsedSql translateBatch (List<String> sqls) throws SQLException
    {
        ParsedSql parsed = new ParsedSql ();
        for (String sql : sqls)
        {
            ParsedSql.Part p = parse (processEscapes (sql));
            // Each batch entry is counted as one statement, so the batch path never switches to
            // literal parameters.
            p.statementCount = 1;
            parsed.addPart (p);
        }
        return (parsed);
    }

    /**
     * Native text for one escape: keyword is the lower-case word after '{'
     * ("call" also for "? = call"), body the rest up to the matching '}'
     * (escapes inside it already translated).
     */
    protected String translateEscape (String keyword, String body, boolean hasReturn)
        throws SQLException
    {
        // The base version drops the keyword and keeps the body. For example, {fn ucase(x)}
        // arrives as keyword "fn" with body "ucase(x)" and becomes "ucase(x)".
        return (body);
    }

    /** Lets the driver side take what it needs from the parsed statement. */
    public void applyTo (ImplStatement impl, ParsedSql sql) throws SQLException
    {
    }

    /* ------------------------------------------------------------------ */

    /** Index just past a quoted string, quoted identifier, dollar quote or comment at i, or i. */
    public static int skipLiteral (String s, int i)
    {
        int n = s.length ();
        char c = s.charAt (i);
        if (c == '\'')
        {
            // A quote counts as an E'...' string when an E or e comes just before it and that
            // letter is not the end of a longer word. In such a string, a backslash skips the next
            // character, so in E'a\'b' the inner quote does not end the string.
            boolean backslash = i > 0 && (s.charAt (i - 1) == 'E' || s.charAt (i - 1) == 'e')
                && (i < 2 || !Character.isLetterOrDigit (s.charAt (i - 2)));
            int j = i + 1;
            while (j < n)
            {
                char d = s.charAt (j);
                if (backslash && d == '\\')
                    j += 2;
                else if (d == '\'')
                {
                    // A doubled quote stays inside the string, as in 'it''s'.
                    if (j + 1 < n && s.charAt (j + 1) == '\'')
                        j += 2;
                    else
                        return (j + 1);
                }
                else
                    j++;
            }
            // An unterminated string runs to the end of the text.
            return (n);
        }
        if (c == '"')
        {
            int j = s.indexOf ('"', i + 1);
            // A doubled "" inside a quoted identifier does not end it; an unclosed identifier runs
            // to the end.
            while (j >= 0 && j + 1 < n && s.charAt (j + 1) == '"')
                j = s.indexOf ('"', j + 2);
            return (j < 0 ? n : j + 1);
        }
        if (c == '-' && i + 1 < n && s.charAt (i + 1) == '-')
        {
            // A line comment runs to its newline and includes it; with no newline it runs to the
            // end of the text.
            int j = s.indexOf ('\n', i);
            return (j < 0 ? n : j + 1);
        }
        if (c == '/' && i + 1 < n && s.charAt (i + 1) == '*')
        {
            int depth = 1;
            int j = i + 2;
            while (j < n && depth > 0)
            {
                if (s.startsWith ("/*", j))
                {
                    depth++;
                    j += 2;
                }
                else if (s.startsWith ("*/", j))
                {
                    depth--;
                    j += 2;
                }
                else
                    j++;
            }
            return (j);
        }
        // A $ right after an identifier character does not start a dollar quote, so a$b is not
        // one.
        if (c == '$' && (i == 0 || !isIdentChar (s.charAt (i - 1))))
        {
            int j = i + 1;
            while (j < n && isIdentChar (s.charAt (j)) && s.charAt (j) != '$')
                j++;
            // A tag may not start with a digit, so $1 and $1$ are positional parameters, not
            // quotes. $$ and $fn$ do open dollar quotes, and the text then runs to the next copy
            // of the same tag.
            if (j < n && s.charAt (j) == '$' && (j == i + 1 || !Character.isDigit (s.charAt (i + 1))))
            {
                String tag = s.substring (i, j + 1);
                int end = s.indexOf (tag, j + 1);
                return (end < 0 ? n : end + tag.length ());
            }
        }
        // Returning i itself means no literal starts here; every caller tests whether the result
        // is greater than i.
        return (i);
    }

    private static boolean isIdentChar (char c)
    {
        return (Character.isLetterOrDigit (c) || c == '_' || c == '$');
    }

    /** Replaces the escapes of sql by native text. */
    protected String processEscapes (String sql) throws SQLException
    {
        // When escape processing is off or there is no '{' at all, the text is returned as it is.
        // A '{' that sits only inside literals leads to a full scan, but the literals are copied
        // verbatim.
        if (!escapeProcessing || sql.indexOf ('{') < 0)
            return (sql);
        StringBuilder out = new StringBuilder (sql.length ());
        int n = sql.length ();
        int i = 0;
        while (i < n)
        {
            int j = skipLiteral (sql, i);
            if (j > i)
            {
                out.append (sql, i, j);
                i = j;
                continue;
            }
            char c = sql.charAt (i);
            if (c != '{')
            {
                out.append (c);
                i++;
                continue;
            }
            // find the matching brace
            int depth = 1;
            // Literals are skipped while braces are counted, so a '}' inside a string does not
            // close the escape. When the loop ends, k is just past the closing '}'.
            int k = i + 1;
            while (k < n && depth > 0)
            {
                int m = skipLiteral (sql, k);
                if (m > k)
                {
                    k = m;
                    continue;
                }
                char d = sql.charAt (k);
                if (d == '{')
                    depth++;
                else if (d == '}')
                    depth--;
                k++;
            }
            if (depth > 0)
            {
                // no closing brace: leave the text alone
                out.append (sql, i, n);
                break;
            }
            // inner is the text between the braces, trimmed.
            String inner = sql.substring (i + 1, k - 1).trim ();
            boolean hasReturn = false;
            // For "? = call p(?)", hasReturn becomes true and inner becomes "call p(?)".
            if (inner.startsWith ("?"))
            {
                String rest = inner.substring (1).trim ();
                if (rest.startsWith ("="))
                {
                    hasReturn = true;
                    inner = rest.substring (1).trim ();
                }
            }
            // The keyword is the run of leading letters. For "call p(?)" that gives "call", and
            // the body is "p(?)".
            int w = 0;
            while (w < inner.length () && Character.isLetter (inner.charAt (w)))
                w++;
            String keyword = inner.substring (0, w).toLowerCase ();
            // The body is translated first, so nested escapes such as {fn ucase({fn lcase(x)})}
            // are rewritten from the inside out.
            String body = processEscapes (inner.substring (w).trim ());
            out.append (translateEscape (keyword, body, hasReturn));
            i = k;
        }
        return (out.toString ());
    }

    /** Splits a native text at its markers and classifies it. */
    protected ParsedSql.Part parse (String sql)
    {
        // Each piece is the text between markers, so pieces.length - 1 is the marker count that
        // classify uses.
        ParsedSql.Part p = new ParsedSql.Part ();
        p.sql = sql;
        List<String> pieces = new ArrayList<String> ();
        int n = sql.length ();
        int start = 0;
        int statements = 0;
        // content records whether the current statement has text other than whitespace and
        // comments. With it, "SELECT 1;;" counts one statement and a comment after the last ';'
        // adds none.
        boolean content = false;
        int i = 0;
        while (i < n)
        {
            int j = skipLiteral (sql, i);
            if (j > i)
            {
                // A comment does not make a statement, but a string, quoted identifier or dollar
                // quote does.
                if (sql.charAt (i) != '-' && sql.charAt (i) != '/')
                    content = true;
                i = j;
                continue;
            }
            char c = sql.charAt (i);
            if (c == '?')
            {
                // ?| ?& ?? are operators, not markers
                boolean op = i + 1 < n && (sql.charAt (i + 1) == '|' || sql.charAt (i + 1) == '&'
                    || sql.charAt (i + 1) == '?');
                if (!op)
                {
                    pieces.add (sql.substring (start, i));
                    start = i + 1;
                }
                else
                    i++;
                // Either way the ? is statement text; for an operator, the extra i++ above also
                // passes its second character.
                content = true;
            }
            else if (c == ';')
            {
                if (content)
                    statements++;
                content = false;
            }
            else if (!Character.isWhitespace (c))
                content = true;
            i++;
        }
        // Counts the last statement when it has no closing ';'.
        if (content)
            statements++;
        pieces.add (sql.substring (start));
        p.pieces = pieces.toArray (new String[pieces.size ()]);
        // An empty or comment-only text still counts as one statement.
        p.statementCount = Math.max (statements, 1);
        classify (p);
        return (p);
    }

    /** Index of the first word at or after i outside comments, or -1. */
    private static int nextWord (String s, int i)
    {
        // Skips whitespace, '(', ';' and comments but stops at a quote, so a string literal counts
        // as the next word.
        int n = s.length ();
        while (i < n)
        {
            char c = s.charAt (i);
            if (Character.isWhitespace (c) || c == '(' || c == ';')
            {
                i++;
                continue;
            }
            int j = skipLiteral (s, i);
            if (j > i && (c == '-' || c == '/'))
            {
                i = j;
                continue;
            }
            return (i);
        }
        return (-1);
    }

    /**
     * Returns "" when i is not on a letter, digit or underscore.
     */
    private static String wordAt (String s, int i)
    {
        int j = i;
        while (j < s.length () && (Character.isLetterOrDigit (s.charAt (j)) || s.charAt (j) == '_'))
            j++;
        return (s.substring (i, j).toUpperCase ());
    }

    private void classify (ParsedSql.Part p)
    {
        String s = p.sql;
        int i = nextWord (s, 0);
        // Text with no word is classed as type 2.
        String w = (i < 0) ? "" : wordAt (s, i);
        // Leading parentheses have already been skipped, so "(SELECT 1)" is a query.
        if (w.equals ("SELECT") || w.equals ("WITH") || w.equals ("VALUES") || w.equals ("SHOW")
            || w.equals ("TABLE") || w.equals ("EXPLAIN"))
        {
            p.type = 1;
            return;
        }
        if (!w.equals ("INSERT"))
        {
            p.type = 2;
            return;
        }
        // The type is set before the INTO check, so an INSERT whose table cannot be found is still
        // type 4.
        p.type = 4;
        // INSERT INTO name [(columns)] VALUES (...)
        int k = nextWord (s, i + 6);
        if (k < 0 || !wordAt (s, k).equals ("INTO"))
            return;
        k += 4;
        while (k < s.length () && Character.isWhitespace (s.charAt (k)))
            k++;
        int t = k;
        // The table name ends at whitespace or '(' outside double quotes. For example, "my tab"(a)
        // gives the name with its quotes, and s.t keeps its dot.
        while (t < s.length ())
        {
            int m = skipLiteral (s, t);
            if (m > t && s.charAt (t) == '"')
            {
                t = m;
                continue;
            }
            char c = s.charAt (t);
            if (Character.isWhitespace (c) || c == '(')
                break;
            t++;
        }
        p.tableName = s.substring (k, t);
        while (t < s.length () && Character.isWhitespace (s.charAt (t)))
            t++;
        if (t < s.length () && s.charAt (t) == '(')
        {
            int close = matchParen (s, t);
            if (close < 0)
                return;
            // columnNames is the column list without its parentheses, trimmed.
            p.columnNames = s.substring (t + 1, close).trim ();
            t = close + 1;
        }
        int v = nextWord (s, t);
        if (v < 0 || !wordAt (s, v).equals ("VALUES"))
            return;
        v += 6;
        while (v < s.length () && Character.isWhitespace (s.charAt (v)))
            v++;
        if (v < s.length () && s.charAt (v) == '(')
        {
            int close = matchParen (s, v);
            if (close > 0)
            {
                // valuesStart is the index of '(' and valuesEnd is just past ')'.
                p.valuesStart = v;
                p.valuesEnd = close + 1;
                // only a VALUES list of markers alone can go through COPY
                String markers = "(" + String.join (",", Collections.nCopies (p.pieces.length - 1, "?")) + ")";
                // With 3 markers the target is "(?,?,?)". Whitespace is removed before the
                // comparison, so "VALUES (?, ?, ?)" qualifies. "VALUES (?, 1)" does not, and
                // "VALUES (?),(?)" fails because text follows the first list.
                if (s.substring (v, close + 1).replaceAll ("\\s", "").equals (markers) && s.substring (close + 1).trim ().isEmpty ())
                    p.copyable = true;
            }
        }
    }

    /**
     * open must index a '('. The result is the index of its matching ')', or -1 when the text ends
     * first; literals and comments are skipped.
     */
    private static int matchParen (String s, int open)
    {
        int depth = 0;
        int i = open;
        while (i < s.length ())
        {
            int m = skipLiteral (s, i);
            if (m > i)
            {
                i = m;
                continue;
            }
            char c = s.charAt (i);
            if (c == '(')
                depth++;
            else if (c == ')')
            {
                depth--;
                if (depth == 0)
                    return (i);
            }
            i++;
        }
        return (-1);
    }
}
