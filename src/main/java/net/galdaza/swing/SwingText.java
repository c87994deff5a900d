/*
 * Holds English texts for the swing components as public static strings that are not final, so any
 * code can reassign them, for example to translate them, before they are shown.
 */
package net.galdaza.swing;

/**
 * Texts of the swing components.
 */
public class SwingText {

    // applet security messages
    public static String ERROR_APPLET_SECURITY_TITLE = "Security";
    /**
     * The security message is split into two strings, so a caller has to join or lay out both
     * parts itself.
     */
    public static String ERROR_APPLET_SECURITY_1 = "This program cannot reach the server";
    public static String ERROR_APPLET_SECURITY_2 = "other than the one it was loaded from";

    // navigation tool tips
    public static String INITIAL_VIEW = "Initial view";
    public static String FULL_VIEW = "Full view";
    public static String ZOOM_IN = "Zoom in";
    public static String ZOOM_OUT = "Zoom out";
    public static String ZOOM_TIP = "Zoom in or out";
    public static String PAN_TIP = "Pan";
    public static String ROTATE_TIP = "Rotate";
    public static String AZIMUTH_TIP = "Rotate in azimuth";

} // end of class SwingText
