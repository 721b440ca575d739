/*
 * Small string helpers: clipping with an ellipsis, stripping characters not allowed in file names,
 * null-or-empty checks, an http prefix test, and parsing numeric text to int.
 */
package com.priratra.globallibs.misc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * The result can be up to clipLen+3 characters long: "abcdef" with clipLen 3 gives "abc...".
     */
    public static String Clip(String str, int clipLen) {
        if (str.length() > clipLen) {
            return (str.substring(0, clipLen) + "...");
        }
        return str;
    }



    public static String filterFileName(String fileName) {
        // Removes / \ ? % * : | " < >. The Java literal doubles each escape, so the regex sees \\
        // and matches a single backslash.
        String regEx = "[/\\\\?%*:|\"<>]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(fileName);
        return m.replaceAll("");
    }

    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        }
        if (s.length() == 0) {
            return true;
        }

        return false;
    }

    public static boolean isURL(String s) {
        if(isEmpty(s))
        {
            return false;
        }

        if(s.startsWith("http"))
        {
            return true;
        }

        return false;
    }

    public static int str2int(String str)
    {
        // Parses through double, so "3.9" gives 3 and "-3.9" gives -3 by truncation toward zero.
        // Non-numeric text throws NumberFormatException.
        return  Double.valueOf(str).intValue();
    }
}
