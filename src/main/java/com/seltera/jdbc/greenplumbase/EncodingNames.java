/*
 * Translates server encoding names to Java charset names through four checks in turn. The first is
 * a fixed table, searched with the upper-cased, trimmed name. The second is a bare code-page
 * number, tried as windows-N and then CpN. The third is any name Java already supports, returned
 * under Java's canonical name. The last is the input, returned unchanged.
 */
package com.seltera.jdbc.greenplumbase;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps server (PostgreSQL/Greenplum) encoding names to Java charset names.
 */
public class EncodingNames
{
    /**
     * Keys are all upper case because toJavaEncoding upper-cases the name before it looks it up. A
     * new entry must use an upper-case key or it will never be found.
     */
    private static final Map<String, String> NAMES = new HashMap<String, String> ();

    static
    {
        // UTF8, UTF-8 and UNICODE are all aliases for one Java charset.
        NAMES.put ("UTF8", "UTF-8");
        NAMES.put ("UTF-8", "UTF-8");
        NAMES.put ("UNICODE", "UTF-8");
        NAMES.put ("SQL_ASCII", "US-ASCII");
        NAMES.put ("LATIN1", "ISO-8859-1");
        NAMES.put ("LATIN2", "ISO-8859-2");
        NAMES.put ("LATIN3", "ISO-8859-3");
        NAMES.put ("LATIN4", "ISO-8859-4");
        // The LATINn numbers do not follow the ISO part numbers from LATIN5 on; LATIN5 is
        // ISO-8859-9.
        NAMES.put ("LATIN5", "ISO-8859-9");
        NAMES.put ("LATIN6", "ISO-8859-10");
        NAMES.put ("LATIN7", "ISO-8859-13");
        NAMES.put ("LATIN8", "ISO-8859-14");
        NAMES.put ("LATIN9", "ISO-8859-15");
        NAMES.put ("LATIN10", "ISO-8859-16");
        NAMES.put ("ISO_8859_5", "ISO-8859-5");
        NAMES.put ("ISO_8859_6", "ISO-8859-6");
        NAMES.put ("ISO_8859_7", "ISO-8859-7");
        NAMES.put ("ISO_8859_8", "ISO-8859-8");
        NAMES.put ("WIN866", "IBM866");
        NAMES.put ("WIN874", "x-windows-874");
        NAMES.put ("WIN1250", "windows-1250");
        NAMES.put ("WIN1251", "windows-1251");
        NAMES.put ("WIN1252", "windows-1252");
        NAMES.put ("WIN1253", "windows-1253");
        NAMES.put ("WIN1254", "windows-1254");
        NAMES.put ("WIN1255", "windows-1255");
        NAMES.put ("WIN1256", "windows-1256");
        NAMES.put ("WIN1257", "windows-1257");
        NAMES.put ("WIN1258", "windows-1258");
        NAMES.put ("KOI8", "KOI8-R");
        NAMES.put ("KOI8R", "KOI8-R");
        NAMES.put ("KOI8U", "KOI8-U");
        NAMES.put ("EUC_JP", "EUC-JP");
        NAMES.put ("EUC_CN", "GB2312");
        NAMES.put ("EUC_KR", "EUC-KR");
        NAMES.put ("EUC_TW", "x-EUC-TW");
        NAMES.put ("SJIS", "Shift_JIS");
        NAMES.put ("BIG5", "Big5");
        NAMES.put ("GBK", "GBK");
        NAMES.put ("GB18030", "GB18030");
        NAMES.put ("UHC", "x-windows-949");
        NAMES.put ("JOHAB", "x-Johab");
    }

    /**
     * Returns the Java name of a server encoding; a name Java knows as it
     * stands (or a bare code page number such as 1252) is returned as Java
     * names it.
     */
    public static String toJavaEncoding (String serverName)
    {
        if (serverName == null)
            return (null);
        // Locale.ROOT keeps upper-casing independent of the default locale, so a name such as
        // "latin1" finds its key in any locale.
        String upper = serverName.trim ().toUpperCase (Locale.ROOT);
        String javaName = NAMES.get (upper);
        if (javaName != null)
            return (javaName);
        // Only names that start with a digit reach this step. For example, "1252" becomes
        // "windows-1252", which is supported and returned.
        if (upper.length () > 0 && Character.isDigit (upper.charAt (0)))
        {
            String cp = "windows-" + upper;
            if (Charset.isSupported (cp))
                return (cp);
            // If windows-N is not supported, CpN is tried, and Java's canonical name for it is
            // returned instead of the Cp form.
            cp = "Cp" + upper;
            if (Charset.isSupported (cp))
                return (Charset.forName (cp).name ());
        }
        try
        {
            // The trimmed name in its original case is used here. IllegalArgumentException is
            // caught so that a name Java rejects falls through to the last step.
            if (Charset.isSupported (serverName.trim ()))
                return (Charset.forName (serverName.trim ()).name ());
        }
        catch (IllegalArgumentException e)
        {
        }
        // Unknown names come back exactly as given, untrimmed, so the caller gets the server's own
        // spelling.
        return (serverName);
    }
}
