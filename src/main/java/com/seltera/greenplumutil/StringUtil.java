package com.seltera.greenplumutil;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Doubles every single quote, for use inside an SQL string literal.
     */
    public static String escapeQuotes(String s) {
        return s.replace("'", "''");
    }

    /**
     * The characters of s (use with {@link #startOf(String)} and s.length()).
     */
    public static char[] charsOf(String s) {
        return s.toCharArray();
    }

    /**
     * The offset of the first character in the array {@link #charsOf(String)} returns.
     */
    public static int startOf(String s) {
        return 0;
    }
}
