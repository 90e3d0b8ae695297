/*
 * Finds where a COPY command names its client-side file or stream and rewrites it for the wire.
 * parse skips leading blanks and the COPY keyword, then scans while skipping quoted text and
 * tracking parenthesis depth, and stops at the first top-level FROM or TO word. target reads what
 * follows that word: a single-quoted file name is cut out and replaced by STDIN or STDOUT, while a
 * bare STDIN or STDOUT yields an empty command. Keywords match in any letter case.
 */
package com.seltera.jdbc.greenplum.copy;

import java.text.ParseException;

/**
 * Recognises a COPY command that names a client file:
 * <code>COPY t [(cols)] FROM '&lt;file&gt;' [options]</code> or
 * <code>COPY t|(query) TO '&lt;file&gt;' [options]</code>.
 */
public class CopyOperation {

    private CopyOperation() {
    }

    /**
     * A parsed COPY. For a client file, getSql() is the same command with STDIN/STDOUT in place
     * of the quoted file name; for a COPY that already names STDIN/STDOUT, getSql() is empty.
     */
    public static class CopyRequest {
        private final String sql;
        private final String fileName;
        private final String direction;

        public CopyRequest(String sql, String fileName, String direction) {
            this.sql = sql;
            this.fileName = fileName;
            this.direction = direction;
        }

        public String getSql() {
            return sql;
        }

        public String getFileName() {
            return fileName;
        }

        /** "STDIN" (copy from the file) or "STDOUT" (copy to the file) */
        public String getDirection() {
            return direction;
        }
    }

    public static CopyRequest parse(String sql) throws ParseException {
        int pos = skipSpace(sql, 0);
        if (!wordAt(sql, pos, "COPY")) {
            throw new ParseException("Not a COPY command", pos);
        }
        pos += 4;
        // Depth keeps words inside a column list or query from counting, so "COPY (SELECT a FROM
        // t) TO 'f'" stops at TO, not at the inner FROM.
        int depth = 0;
        int n = sql.length();
        while (pos < n) {
            char c = sql.charAt(pos);
            if (c == '\'' || c == '"') {
                // If the quote never closes, skipQuoted returns a position past the end, which
                // ends the loop with the "without FROM or TO" error.
                pos = skipQuoted(sql, pos, c);
            } else if (c == '(') {
                depth++;
                pos++;
            } else if (c == ')') {
                depth--;
                pos++;
            } else if (depth == 0 && Character.isLetter(c) && !isWordChar(sql, pos - 1)) {
                boolean from = wordAt(sql, pos, "FROM");
                if (from || wordAt(sql, pos, "TO")) {
                    return target(sql, skipSpace(sql, pos + (from ? 4 : 2)), from ? "STDIN" : "STDOUT");
                }
                // The rest of the word is consumed so a name such as "tablefrom" is never tested
                // from its middle.
                while (pos < n && isWordChar(sql, pos)) {
                    pos++;
                }
            } else {
                pos++;
            }
        }
        throw new ParseException("COPY without FROM or TO", pos);
    }

    private static CopyRequest target(String sql, int pos, String direction) throws ParseException {
        if (pos < sql.length() && sql.charAt(pos) == '\'') {
            int end = skipQuoted(sql, pos, '\'');
            // A position past the end means skipQuoted found no closing quote.
            if (end > sql.length()) {
                throw new ParseException("Unterminated file name", pos);
            }
            // "COPY t FROM 'it''s.csv' CSV" gives the file name it's.csv and the command "COPY t
            // FROM STDIN CSV".
            String file = sql.substring(pos + 1, end - 1).replace("''", "'");
            String command = sql.substring(0, pos) + direction + sql.substring(end);
            return new CopyRequest(command, file, direction);
        }
        if (wordAt(sql, pos, "STDIN") || wordAt(sql, pos, "STDOUT")) {
            // There is no file to open, so the file name is null.
            return new CopyRequest("", null, wordAt(sql, pos, "STDIN") ? "STDIN" : "STDOUT");
        }
        throw new ParseException("COPY needs a quoted file name, STDIN or STDOUT", pos);
    }

    /* returns the position after the closing quote (a doubled quote stays inside) */
    private static int skipQuoted(String sql, int pos, char quote) {
        int i = pos + 1;
        while (i < sql.length()) {
            if (sql.charAt(i) == quote) {
                // In 'a''b' the first inner quote is followed by another, so both are skipped and
                // the literal ends only at the last quote.
                if (i + 1 < sql.length() && sql.charAt(i + 1) == quote) {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        // Being one past the length lets callers tell a missing closing quote apart from a quote
        // that ends the string.
        return sql.length() + 1;
    }

    private static int skipSpace(String sql, int pos) {
        while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    private static boolean isWordChar(String sql, int pos) {
        if (pos < 0 || pos >= sql.length()) {
            return false;
        }
        char c = sql.charAt(pos);
        return Character.isLetterOrDigit(c) || c == '_' || c == '$';
    }

    private static boolean wordAt(String sql, int pos, String word) {
        // The match must end at a non-word character, so "TOTAL" is not taken as TO. regionMatches
        // returns false when the word would run past the end.
        return sql.regionMatches(true, pos, word, 0, word.length())
            && !isWordChar(sql, pos + word.length());
    }
}
