/*
 * Holds the program's label texts as static strings, in French or English. The static block sets
 * English when the class loads, so the fields are never null. setLocale overwrites all 14 fields
 * in either branch, but a text already read from a field keeps its old value.
 */
package net.galdaza.hodo;

/**
 * Texts of the Hodochrone program, in English or French.
 */
public class HodochroneText {

    public static String P_WAVE;
    public static String S_WAVE;
    public static String P_TELESEISMIC;
    public static String S_TELESEISMIC;
    public static String RAYLEIGH_TELESEISMIC;
    public static String LOVE_TELESEISMIC;
    public static String SURFACE;
    public static String BASE_CRUST;
    public static String MANTLE;
    public static String MOHO_DEPTH;
    public static String SOURCE_DEPTH;
    public static String MODEL;
    public static String SELECT_MODEL;
    public static String RESET;

    static {
        setLocale("en");
    }

    /**
     * "fr" gives French, any other locale English.
     */
    public static void setLocale(String localeString) {

        // The test ignores case and also works for null. For example, "FR" selects French, while
        // "fr_CA" or null selects English.
        if ("fr".equalsIgnoreCase(localeString)) {
            P_WAVE = "Onde P";
            S_WAVE = "Onde S";
            P_TELESEISMIC = "Onde P (iasp91)";
            S_TELESEISMIC = "Onde S (iasp91)";
            RAYLEIGH_TELESEISMIC = "Onde de Rayleigh (Lr)";
            LOVE_TELESEISMIC = "Onde de Love (Lq)";
            SURFACE = "surface";
            // Unicode escapes keep the accented letters out of the source bytes.
            BASE_CRUST = "base cro\u00FBte";
            MANTLE = "manteau";
            MOHO_DEPTH = "Profondeur Moho";
            SOURCE_DEPTH = "Profondeur source";
            MODEL = "Mod\u00E8le";
            SELECT_MODEL = "Choisir le mod\u00E8le";
            RESET = "R\u00E9initialiser";
        } else {
            P_WAVE = "P wave";
            S_WAVE = "S wave";
            P_TELESEISMIC = "P wave (iasp91)";
            S_TELESEISMIC = "S wave (iasp91)";
            RAYLEIGH_TELESEISMIC = "Rayleigh wave (Lr)";
            LOVE_TELESEISMIC = "Love wave (Lq)";
            SURFACE = "surface";
            BASE_CRUST = "base crust";
            MANTLE = "mantle";
            MOHO_DEPTH = "Moho depth";
            SOURCE_DEPTH = "Source depth";
            MODEL = "Model";
            SELECT_MODEL = "Select model";
            RESET = "Reset";
        }
    }

} // end of class HodochroneText
