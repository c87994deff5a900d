package net.galdaza.text;

/**
 * Texts shared by all programs, in English or French.
 */
public class GeneralText {

    /**
     * Public and not final, because setLocale rewrites them; read them after it has been called.
     */
    public static String YOU_ARE_USING_JAVA_VERSION = "You are using Java version";
    public static String NO_WARRANTY = " comes with ABSOLUTELY NO WARRANTY";

    /**
     * "fr" gives French, any other locale English.
     */
    public static void setLocale(String localeString) {

        // Ignores case; any other value, null included, restores English.
        if ("fr".equalsIgnoreCase(localeString)) {
            YOU_ARE_USING_JAVA_VERSION = "Vous utilisez Java version";
            NO_WARRANTY = " est fourni SANS AUCUNE GARANTIE";
        } else {
            YOU_ARE_USING_JAVA_VERSION = "You are using Java version";
            NO_WARRANTY = " comes with ABSOLUTELY NO WARRANTY";
        }
    }

} // end of class GeneralText
