package net.galdaza.seismicity;

/**
 * Texts of the Seismicity program and its Grid2GMT dialog.
 */
public class SeismicityText {

    // common
    public static String APPLY = "Apply";
    public static String CLOSE = "Close";
    public static String ERROR = "ERROR";
    public static String MORE_INFO = "More info...";

    // Grid2GMT dialog
    public static String GRID2GMT_INTERFACE_TITLE = "Grid2GMT";
    /**
     * These texts are not final, so they can be replaced at run time. The leading spaces are part
     * of this text.
     */
    public static String GRID2GMT_INTERFACE_INFO = "    Plot a grid or location section with Grid2GMT and GMT.";
    public static String GRID2GMT_INTERFACE_NOTE = "Choose the mode and plot type, then press Apply.";
    public static String GRID2GMT_MODE = "Mode";
    public static String GRID2GMT_PLOT_TYPE = "Plot type";
    public static String GRID2GMT_OUTPUT_MESSAGE = "Output file";

    // information page about Grid2GMT
    public static String NONLINLOC_INFO_URL = "https://example.org/grid2gmt/info.html";

} // end of class SeismicityText
