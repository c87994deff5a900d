package net.galdaza.util;

import java.util.StringTokenizer;

/**
 * String utilities: tokenizing, padding and replacing.
 */
public class StringExt {

    /**
     * Splits a string into its tokens; empty tokens are skipped, a null string gives none.
     */
    public static String[] parse(String s, String delims) {

        if (s == null) {
            return (new String[0]);
        }
        // Runs of delimiters count as one, so "a,,b" split at "," gives {"a", "b"}.
        StringTokenizer st = new StringTokenizer(s, delims);
        String[] tokens = new String[st.countTokens()];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = st.nextToken();
        }
        return (tokens);
    }

    /**
     * Splits a string at white space.
     */
    public static String[] parse(String s) {
        return (parse(s, " \t\n\r\f"));
    }

    /**
     * Pads a string with leading spaces to the given width.
     */
    public static String padLeading(String s, int width) {
        return (padLeading(s, width, ' '));
    }

    /**
     * Pads a string with leading pad characters to the given width; a longer string is unchanged.
     */
    public static String padLeading(String s, int width, char pad) {

        StringBuffer sb = new StringBuffer();
        // Adds nothing when s is already width long or longer, or when width is negative.
        for (int i = s.length(); i < width; i++) {
            sb.append(pad);
        }
        sb.append(s);
        return (sb.toString());
    }

    /**
     * Replaces every occurrence of oldStr in s with newStr.
     */
    public static String replace(String s, String oldStr, String newStr) {

        // An empty oldStr would match at every position, so s is returned unchanged.
        if (s == null || oldStr == null || oldStr.length() < 1) {
            return (s);
        }
        StringBuffer sb = new StringBuffer(s.length());
        int start = 0;
        int index;
        // The search resumes after each match, so matches never overlap and newStr is never
        // searched: "aaa" with "aa" replaced by "b" gives "ba".
        while ((index = s.indexOf(oldStr, start)) >= 0) {
            sb.append(s.substring(start, index)).append(newStr);
            start = index + oldStr.length();
        }
        sb.append(s.substring(start));
        return (sb.toString());
    }

} // end of class StringExt
