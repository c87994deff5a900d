package net.galdaza.seismicity;

/**
 * Parameters of a Grid2GMT run: the program, its control file, grid root and output directory, the
 * mode, the plot type with its section, and the command line built from them.
 *
 * Command: command control_file grid_root output_dir mode plot_type section_values, where mode is
 * G (grid) or L (location) and plot_type with its values is one of V ix1 iy1 ix2 iy2 (vertical
 * section), H iz (horizontal section), S ix iy iz (three sections through a node) or
 * E lat1 lon1 lat2 lon2 (vertical section between two geographic points).
 */
public class Grid2GMTParameters {

    public static final int MODE_GRID = 0;
    public static final int MODE_LOCATION = 1;
    /**
     * Indexed by modeID; must stay parallel to MODE_CODES.
     */
    public static final String[] modeNames = {"Grid", "Location"};
    protected static final String[] MODE_CODES = {"G", "L"};

    public static final int PLOT_VERTICAL = 0;
    public static final int PLOT_HORIZONTAL = 1;
    public static final int PLOT_THREE_SECTIONS = 2;
    public static final int PLOT_GEOGRAPHIC = 3;
    /**
     * Indexed by plotTypeID; must stay parallel to PLOT_TYPE_CODES.
     */
    public static final String[] plotTypeNames = {"Vertical section", "Horizontal section", "Three sections",
        "Geographic section"};
    protected static final String[] PLOT_TYPE_CODES = {"V", "H", "S", "E"};

    // program and files (frame parameters grid2gmt.command, .control, .grid, .output)
    public String command = null;
    public String controlFile = null;
    public String gridRoot = null;
    public String outputDir = null;

    public int modeID = MODE_GRID;
    public int plotTypeID = PLOT_VERTICAL;

    // sections: grid node indices and geographic end points
    public int ix1 = 0;
    public int iy1 = 0;
    /**
     * ix2, iy2 and lat2, lon2 differ from the first ends by default, so the default sections pass
     * checkParameterValues.
     */
    public int ix2 = 10;
    public int iy2 = 10;
    public int ix = 0;
    public int iy = 0;
    public int iz = 0;
    public double lat1 = 0.0;
    public double lon1 = 0.0;
    public double lat2 = 1.0;
    public double lon2 = 1.0;

    public String lastErrorString = null;

    /**
     * Default values, the program and files taken from the frame's parameters.
     */
    public Grid2GMTParameters(SeismicityFrame seismicityFrame) {

        command = seismicityFrame.getParameter("grid2gmt.command");
        controlFile = seismicityFrame.getParameter("grid2gmt.control");
        gridRoot = seismicityFrame.getParameter("grid2gmt.grid");
        outputDir = seismicityFrame.getParameter("grid2gmt.output");
    }

    /**
     * Copy constructor.
     */
    public Grid2GMTParameters(Grid2GMTParameters params) {

        command = params.command;
        controlFile = params.controlFile;
        gridRoot = params.gridRoot;
        outputDir = params.outputDir;
        modeID = params.modeID;
        plotTypeID = params.plotTypeID;
        ix1 = params.ix1;
        iy1 = params.iy1;
        ix2 = params.ix2;
        iy2 = params.iy2;
        ix = params.ix;
        iy = params.iy;
        iz = params.iz;
        lat1 = params.lat1;
        lon1 = params.lon1;
        lat2 = params.lat2;
        lon2 = params.lon2;
        // Copied too, so the copy reports the same last check until it is checked again.
        lastErrorString = params.lastErrorString;
    }

    public String toModeName(int id) {
        return ((id >= 0 && id < modeNames.length) ? modeNames[id] : null);
    }

    public String toPlotTypeName(int id) {
        return ((id >= 0 && id < plotTypeNames.length) ? plotTypeNames[id] : null);
    }

    /**
     * Returns the index of the name, -1 if unknown.
     */
    public int toModeID(String name) {
        return (indexOf(modeNames, name));
    }

    public int toPlotTypeID(String name) {
        return (indexOf(plotTypeNames, name));
    }

    /**
     * Exact, case-sensitive match; a null name finds nothing and returns -1.
     */
    protected static int indexOf(String[] names, String name) {

        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return (i);
            }
        }
        return (-1);
    }

    /**
     * Checks the mode, the plot type and the section values the plot type uses: grid indices not
     * negative, the two ends of a section distinct, latitudes in -90..90 and longitudes in
     * -180..180 (NaN rejected). Sets lastErrorString to the reason, or null when all is correct.
     *
     * @return true if all parameters ok
     */
    public boolean checkParameterValues() {

        lastErrorString = null;
        if (modeID < 0 || modeID >= modeNames.length) {
            lastErrorString = "unknown Grid2GMT mode: " + modeID;
        } else if (plotTypeID == PLOT_VERTICAL) {
            if (ix1 < 0 || iy1 < 0 || ix2 < 0 || iy2 < 0) {
                lastErrorString = "grid indices ix1, iy1, ix2, iy2 must not be negative";
            } else if (ix1 == ix2 && iy1 == iy2) {
                lastErrorString = "the two ends of the vertical section are the same node";
            }
        } else if (plotTypeID == PLOT_HORIZONTAL) {
            if (iz < 0) {
                lastErrorString = "grid index iz must not be negative";
            }
        } else if (plotTypeID == PLOT_THREE_SECTIONS) {
            if (ix < 0 || iy < 0 || iz < 0) {
                lastErrorString = "grid indices ix, iy, iz must not be negative";
            }
        } else if (plotTypeID == PLOT_GEOGRAPHIC) {
            // Written as negated ranges so NaN, which fails every comparison, is rejected.
            if (!(lat1 >= -90.0 && lat1 <= 90.0 && lat2 >= -90.0 && lat2 <= 90.0)) {
                lastErrorString = "latitudes lat1, lat2 must be between -90 and 90";
            } else if (!(lon1 >= -180.0 && lon1 <= 180.0 && lon2 >= -180.0 && lon2 <= 180.0)) {
                lastErrorString = "longitudes lon1, lon2 must be between -180 and 180";
            } else if (lat1 == lat2 && lon1 == lon2) {
                lastErrorString = "the two ends of the geographic section are the same point";
            }
        } else {
            lastErrorString = "unknown Grid2GMT plot type: " + plotTypeID;
        }
        return (lastErrorString == null);
    }

    /**
     * Builds the Grid2GMT command line.
     *
     * @throws Grid2GMTException if the program or a file is not set, or the mode or plot type is unknown
     */
    public String generateGrid2GMTCommand() throws Grid2GMTException {

        // checkParameterValues is not called here; section values are written as they are. With
        // the defaults the command ends in "G V 0 0 10 10".
        StringBuffer sb = new StringBuffer();
        sb.append(checkSet(command, "grid2gmt.command"));
        sb.append(' ').append(checkSet(controlFile, "grid2gmt.control"));
        sb.append(' ').append(checkSet(gridRoot, "grid2gmt.grid"));
        sb.append(' ').append(checkSet(outputDir, "grid2gmt.output"));
        if (modeID < 0 || modeID >= MODE_CODES.length) {
            throw new Grid2GMTException("unknown Grid2GMT mode: " + modeID);
        }
        sb.append(' ').append(MODE_CODES[modeID]);
        if (plotTypeID < 0 || plotTypeID >= PLOT_TYPE_CODES.length) {
            throw new Grid2GMTException("unknown Grid2GMT plot type: " + plotTypeID);
        }
        sb.append(' ').append(PLOT_TYPE_CODES[plotTypeID]);
        if (plotTypeID == PLOT_VERTICAL) {
            sb.append(' ').append(ix1).append(' ').append(iy1).append(' ').append(ix2).append(' ').append(iy2);
        } else if (plotTypeID == PLOT_HORIZONTAL) {
            sb.append(' ').append(iz);
        } else if (plotTypeID == PLOT_THREE_SECTIONS) {
            sb.append(' ').append(ix).append(' ').append(iy).append(' ').append(iz);
        } else {
            // Doubles are written by Double.toString, e.g. 45.0, or in exponent form such as
            // 1.0E-4 for small values.
            sb.append(' ').append(lat1).append(' ').append(lon1).append(' ').append(lat2).append(' ').append(lon2);
        }
        return (sb.toString());
    }

    /**
     * A whitespace-only value counts as unset; the value is returned trimmed.
     */
    protected static String checkSet(String value, String name) throws Grid2GMTException {

        if (value == null || value.trim().length() < 1) {
            throw new Grid2GMTException("parameter " + name + " is not set");
        }
        return (value.trim());
    }

} // end of class Grid2GMTParameters
