package com.seltera.jdbc.greenplumbase;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement text after escape processing, split at its parameter markers.
 * Types: 1 = query, 2 = other statement, 3 = procedure call ({call}),
 * 4 = INSERT. A ParsedSql may hold several statements (a statement batch);
 * nextStatement() steps through them.
 */
public class ParsedSql implements BulkInsertStatement
{
    static class Part
    {
        String sql;
        String[] pieces;
        int type;
        int statementCount = 1;
        String tableName;
        boolean copyable;
        String columnNames = "*";
        int valuesStart = -1;
        int valuesEnd = -1;
    }

    private final List<Part> parts = new ArrayList<Part> ();
    private int current = -1;
    private String[] paramText;
    private boolean literal;
    /** {call}: the routine name as written, and whether the call has a return marker. */
    public String procedureName;
    public boolean hasReturnMarker;

    public ParsedSql ()
    {
    }

    void addPart (Part p)
    {
        parts.add (p);
    }

    private Part part ()
    {
        return (parts.get (current < 0 ? 0 : current));
    }

    public int getType ()
    {
        return (part ().type);
    }

    public void setType (int type)
    {
        part ().type = type;
    }

    public int getParameterCount ()
    {
        return (part ().pieces.length - 1);
    }

    private String[] texts ()
    {
        int n = getParameterCount ();
        if (paramText == null || paramText.length != n)
        {
            paramText = new String[n];
            for (int i = 0; i < n; i++)
                paramText[i] = "?";
        }
        return (paramText);
    }

    /** Sets the text that stands for marker index (0-based) in getSql(). */
    public void setParameterText (int index, String text)
    {
        String[] t = texts ();
        if (index >= 0 && index < t.length)
            t[index] = text;
    }

    /** True when the values must be put into the text (the extended protocol cannot run it). */
    public boolean usesLiteralParameters ()
    {
        return (literal || part ().statementCount > 1);
    }

    public void setUsesLiteralParameters (boolean literal)
    {
        this.literal = literal;
    }

    /** The statement text with each marker replaced by its parameter text. */
    public String getSql ()
    {
        Part p = part ();
        if (p.pieces.length == 1)
            return (p.pieces[0]);
        String[] t = texts ();
        StringBuilder sb = new StringBuilder (p.sql.length () + 16);
        for (int i = 0; i < p.pieces.length; i++)
        {
            sb.append (p.pieces[i]);
            if (i < t.length)
                sb.append (t[i]);
        }
        return (sb.toString ());
    }

    /** The statement text with the markers as '?'. */
    public String getNativeSql ()
    {
        return (part ().sql);
    }

    /** The number of statements: batch entries, or the statements of one text. */
    public int getStatementCount ()
    {
        if (parts.size () == 1)
            return (parts.get (0).statementCount);
        return (parts.size ());
    }

    public void nextStatement ()
    {
        if (current < parts.size () - 1)
        {
            current++;
            paramText = null;
        }
    }

    /* BulkInsertStatement */

    public String getTableName ()
    {
        return (part ().tableName);
    }

    /** INSERT: true when its VALUES list is markers alone, so that a batch of it can go through COPY. */
    public boolean isCopyable ()
    {
        return (part ().copyable);
    }

    public String getColumnNames ()
    {
        return (part ().columnNames);
    }

    /** INSERT: the start and end (exclusive) of the "(...)" after VALUES in getNativeSql(), or -1. */
    public int getValuesStart ()
    {
        return (part ().valuesStart);
    }

    public int getValuesEnd ()
    {
        return (part ().valuesEnd);
    }
}
