/*
 * Holds the texts that QuakeExplorer shows as public static fields, which other code reads
 * directly, and a shared locale that starts as English, with two static accessors for it.
 */
package net.galdaza.quakeexplorer;

import java.util.Locale;

/**
 * QuakeExplorerText: the texts QuakeExplorer shows, and its locale.
 */
public class QuakeExplorerText {

    protected static Locale locale = Locale.ENGLISH;

    public static String TITLE = "QuakeExplorer";
    public static String TIME_TAB_TITLE = "Time";
    public static String MAG_TAB_TITLE = "Magnitude";
    public static String LATLON_TAB_TITLE = "Lat-Lon";
    public static String DEPTH_TAB_TITLE = "Depth";
    public static String SEARCH_TAB_TITLE = "Search";
    public static String LOADING_TREE_DATA = "<P><FONT SIZE=\"+1\">Loading earthquake data, please wait...</FONT></P>";
    public static String VIEW = "View";
    public static String SAVE = "Save";

    public static Locale getLocale() {
        return (locale);
    }

    public static String getLocaleString() {
        // Returns only the language code of the locale, for example "en" for the default English.
        return (locale.getLanguage());
    }

} // end of class QuakeExplorerText
