package net.galdaza.quakeexplorer;

import java.util.Vector;

import javax.swing.tree.TreePath;

import net.galdaza.util.StringExt;

/**
 * QuakeExplorerDatabaseTableModel provides a database table model
 * suitable for the QuakeExplorer program.
 *
 * a single row of the model is of the form:<br>
 * {zTraceRef, nTraceRef, eTraceRef, station, channel, distance, azimuth, startTime, duration, maxPP, agency}<br>
 *
 * the three trace references are those of the three component (z,n,e) trace files
 * associated with the channel set of the row.
 *
 * <p>
 */
public class QuakeExplorerDatabaseTableModel extends DatabaseTableModel {

    /**
     * class-specific constants
     */
    protected static final String CLASS_NAME = "QuakeExplorerDatabaseTableModel";
    protected static final String FILE_SEPARATOR = DatabaseConnect.FILE_SEPARATOR;

    // table-specific column names and names used as selection labels on GUI
    public static final String[] COLUMN_NAMES = concatenateNames(
            DatabaseTableModel.COLUMN_NAMES, new String[]{"dist", "azim", "start time", "dur", "maxPP", "agency"});
    /**
     * If this or the tracetable.qe.sort value is not a column name, getInitialSortColumn falls
     * back to column 0.
     */
    public static final String DATABASE_SORT_DEFAULT = "dist";

    // sort-specific column names
    public static final String[] SORTABLE_COLUMN_NAMES = concatenateNames(
            DatabaseTableModel.SORTABLE_COLUMN_NAMES, new String[]{"dist", "azim", "start time", "dur", "maxPP", "agency"});

    /**
     * CONSTRUCTOR
     */
    public QuakeExplorerDatabaseTableModel(TreePath[] treePaths)
            throws DatabaseException {

        // Only EVENT_NODE paths add rows; other selected nodes are ignored. Each channel set of an
        // event becomes one row.
        Vector itemVector = new Vector();

        // for each selected tree path
        for (int i = 0; i < treePaths.length; i++) {

            DatabaseMutableTreeNode node = (DatabaseMutableTreeNode) treePaths[i].getLastPathComponent();

            // add events
            if (node.getType() == DatabaseMutableTreeNode.EVENT_NODE) {

                // The event's channel list is read from the node directory path plus
                // CHANNEL_LIST_EXT.
                String channelSetFile = node.getDirPath() + DatabaseConnect.CHANNEL_LIST_EXT;
                System.out.println("3 channelSetFile: <" + channelSetFile + ">");
                Event event = new Event(DatabaseConnect.getFileContents(channelSetFile));
                for (int k = 0; k < event.channelSetList.size(); k++) {
                    itemVector = addChannelSet(itemVector, (ChannelSet) event.channelSetList.elementAt(k), event);
                }
            }

        } // for i

        super.init(itemVector);

    } // QuakeExplorerDatabaseTableModel()

    // ----------------------------------------------

    public Vector addChannelSet(Vector itemVector, ChannelSet channelSet, Event event) {

        // Columns 0-2 start as "" and are filled from the trace references below.
        Object[] chanSetData = toTableObjectArray(channelSet);
        Object[] itemData = new Object[chanSetData.length];

        int numTracesInSet = channelSet.traceRefList.size();

        // set table columns other than component traceRef names
        System.arraycopy(chanSetData, 0, itemData, 0, chanSetData.length);

        // Both problems are only logged, and the row is still added. With more than three traces,
        // a later trace of the same component overwrites the earlier slot.
        if (numTracesInSet <= 0) {
            System.out.println("ERROR: QuakeExplorerDatabaseTableModel: no channels in ChannelSet: " + channelSet);
        } else if (numTracesInSet > NUMBER_OF_COMPONENTS) {
            System.out.println("ERROR: QuakeExplorerDatabaseTableModel: more than 3 channels in ChannelSet: " + channelSet);
        }

        for (int k = 0; k < numTracesInSet; k++) {
            TraceRef traceRef = (TraceRef) channelSet.traceRefList.elementAt(k);

            // The component code picks the slot. z,u,c,d,o or 0,3,6,9 go to column 0; n,v,p,q or
            // 1,4,7,10 go to column 1; e,w or 2,5,8,11 go to column 2. The lists are checked in
            // that order.
            if ((("z_Z_u_U_c_C_d_D_o_O_0_3_6_9").indexOf(traceRef.comp) != -1)) {
                itemData[0] = traceRef.comp + channelSet.codebase + traceRef.reference;
            } else if ((("n_N_v_V_p_P_q_Q_1_4_7_10").indexOf(traceRef.comp) != -1)) {
                itemData[1] = traceRef.comp + channelSet.codebase + traceRef.reference;
            } else if ((("e_E_w_W_2_5_8_11").indexOf(traceRef.comp) != -1)) {
                itemData[2] = traceRef.comp + channelSet.codebase + traceRef.reference;
            } else {
                System.out.println("ERROR: QuakeExplorerDatabaseTableModel: component code not recognized in TraceRef: " + traceRef);
            }

        } // for each TraceRef in this Channel
        // A null station throws NullPointerException here.
        itemData[3] = ((String) itemData[3]).toUpperCase(); // uppercase station name

        // add change row to vector
        itemVector.addElement(itemData);

        // add event to event vector
        eventVector.addElement(event);

        return (itemVector);
    }  // addChannelSet()

    // ------------------------------------------------------

    /**
     * converts a ChannelSet object into a Object array to be used with this table model
     *
     * @param channelSet expects a ChannelSet with fields properly initialized
     */
    public Object[] toTableObjectArray(ChannelSet channelSet) {

        // The 11 entries follow COLUMN_NAMES order. An unparseable distance or azimuth becomes
        // -999.0; duration and maxPP become 0.0.
        Object[] data = new Object[11];
        int i = 0;
        data[i++] = "";
        data[i++] = "";
        data[i++] = "";
        data[i++] = channelSet.station;
        data[i++] = channelSet.channel;

        try {
            data[i] = Double.valueOf(channelSet.distance);
        } catch (NumberFormatException e) {
            data[i] = new Double(-999.);
        }
        i++;
        try {
            data[i] = Double.valueOf(channelSet.azimuth);
        } catch (NumberFormatException e) {
            data[i] = new Double(-999.);
        }
        i++;

        data[i++] = channelSet.dateTime.toString(); // for human readibility

        try {
            data[i] = Double.valueOf(channelSet.duration);
        } catch (NumberFormatException e) {
            data[i] = new Double(0.);
        }
        i++;

        try {
            data[i] = Double.valueOf(channelSet.max_P_P);
        } catch (NumberFormatException e) {
            data[i] = new Double(0.);
        }
        i++;
        data[i++] = channelSet.agency;

        return (data);

    } // end of toTableObjectArray()


    /**
     * gets the table/model column names
     *
     * @return COLUMN_NAMES
     */
    public String[] getTableColumnNames() {
        return (COLUMN_NAMES);
    }

    public String[] getSortableTableColumnNames() {
        return (SORTABLE_COLUMN_NAMES);
    }

    public int getInitialSortColumn() {
        // get from properties
        String sortColumnName = QuakeExplorer.getParameter("tracetable.qe.sort");
        if (sortColumnName == null) {
            sortColumnName = DATABASE_SORT_DEFAULT; // use default
        }
        int sortColumn = getColForName(sortColumnName); // convert to index
        if (sortColumn < 0) {
            sortColumn = 0; // if property value is not valid name, set to first column
        }
        return (sortColumn);
    }

    /**
     * gets file names of the selected components of a row
     *
     * names are of the form YYYYMMDD.HHMMSS.STA.CHAN[component]<br>
     *
     */
    public String[] generateTraceFileNames(int rowNum) {

        // get starting time object of this event
        Event event = getEvent(rowNum);
        // File names use the event origin time, not the channel start time.
        DateTime eventTime = event.hypocenter.dateTime;

        // initialize file names
        String[] fileNames = {null, null, null};
        int fileNamesIndex = 0;
        for (int i = 0; i < getNumberOfComponents(); i++) {
            if (getCompIsSelected(i)) {
                StringBuffer sb = new StringBuffer(64);
                // Fields are appended as stored, with no trimming or padding. For example, year
                // "2004", month "07", day "15", hour "12", min "30", sec "45.25" give
                // "20040715.123045".
                sb.append(eventTime.year).append(eventTime.month).append(eventTime.day).append(".");
                sb.append(eventTime.hour).append(eventTime.min);
                // Seconds are truncated, not rounded: "59.9" becomes "59".
                if (eventTime.sec.indexOf('.') >= 0) { // whole seconds only (HHMMSS)
                    sb.append(eventTime.sec.substring(0, eventTime.sec.indexOf('.')));
                } else {
                    sb.append(eventTime.sec.substring(0, eventTime.sec.length()));
                }
                sb.append(".");
                sb.append(getValueAt(rowNum, "sta")).append(".");
                sb.append(getValueAt(rowNum, "chan"));
                // The suffix is the component column's name in upper case.
                sb.append(getColumnName(i).toUpperCase());
                fileNames[fileNamesIndex++] = sb.toString();
            }
        }
        // The result holds only the selected components, in column order.
        String fileNamesOut[] = new String[fileNamesIndex];
        for (fileNamesIndex = 0; fileNamesIndex < fileNamesOut.length; fileNamesIndex++) {
            fileNamesOut[fileNamesIndex] = fileNames[fileNamesIndex];
        }

        return (fileNamesOut);

    }  // generateTraceFileNames()

    /**
     * generate DatabaseTableModel specific SG2K arguments for SG2K trace viewer
     *
     */
    public String[] getSG2KArgs(int[] rows, String additionalArgs) {

        // get trace references (file/URL names) of selected traces from model data
        String[][] traceRefs = new String[rows.length][];
        String[] travelTimeSpecs = new String[rows.length];
        int traceRefsLen = 0;
        for (int i = 0; i < rows.length; i++) {
            traceRefs[i] = getTraceRefs(rows[i]);
            travelTimeSpecs[i] = getTravelTimeSourceSpecification(rows[i]);
            traceRefsLen += traceRefs[i].length;
        }

        // get additional sg2k arguments
        String[] commandLineArgs = null;

        if (additionalArgs != null) {

            // parse string to deternmine how sg2k arguments are seperated (any character which is the first character of the string)
            String delim = additionalArgs.substring(0, 1);
            // A leading "-" means the options start immediately, separated by ';'.
            if (delim.equals("-")) {
                delim = ";";
            }
            commandLineArgs = StringExt.parse(additionalArgs, delim);

        }

        String[] sg2kArgs = null;
        if (commandLineArgs == null) {
            // The 3 extra slots hold the fixed options added below.
            sg2kArgs = new String[traceRefsLen + 3];
        } else {
            sg2kArgs = new String[traceRefsLen + 3 + commandLineArgs.length];
        }
        int argsIndex = 0;

        // first add additional command line arguments
        if (commandLineArgs != null) {
            for (int i = 0; i < commandLineArgs.length; i++) {
                sg2kArgs[argsIndex++] = commandLineArgs[i];
            }
        }

        // three sg2k parameters with specific QuakeExplorer values:
        sg2kArgs[argsIndex++] = "-locale=" + QuakeExplorerText.getLocale();
        sg2kArgs[argsIndex++] = "-display.lockallignment=YES";
        if (QuakeExplorer.evaluateTrueFalseParameter("tracetable.viewer.rmean", false)) {
            sg2kArgs[argsIndex++] = "-commands.onread=rmean";
        } else {
            sg2kArgs[argsIndex++] = " "; // must add something so that following versions of table model with null options will not overwrite previous value
        }

        // add traces and links        
        for (int i = 0; i < rows.length; i++) {
            // add traces
            for (int j = 0; j < traceRefs[i].length; j++) {
                // "#gr%" plus the row's position groups a row's traces together. "#so%" attaches
                // its travel time spec, for example
                // "...#gr%0#so%2004,07,15,12,30,45.25,10.0,12.5,deg;".
                sg2kArgs[argsIndex++] = traceRefs[i][j] + "#gr%" + i + "#so%" + travelTimeSpecs[i];
            }
        }

        return (sg2kArgs);

    } // end of getSG2KArgs()

    /**
     * gets the travel time source specification (origin time, depth, distance) of a row, terminated by ';'
     */
    public String getTravelTimeSourceSpecification(int row) {

        // get event (hypocenter) associated with row
        Event event = getEvent(row);
        if (event == null) {
            // A missing event leaves an empty spec, so the trace argument ends in "#so%".
            return ("");
        }

        // build travel time source specification
        String travelTimeSpecs =
                event.hypocenter.dateTime.year + ","
                + event.hypocenter.dateTime.month.trim() + ","
                + event.hypocenter.dateTime.day.trim() + ","
                + event.hypocenter.dateTime.hour.trim() + ","
                + event.hypocenter.dateTime.min.trim() + ","
                + event.hypocenter.dateTime.sec.trim() + ","
                + event.hypocenter.depth.trim() + ","; // use catalog depth

        // Distance comes from the table, so an unparsed distance appears as -999.0. The unit is
        // always "deg".
        String dist = getValueAt(row, "dist").toString();
        travelTimeSpecs += dist.trim() + ",deg";

        travelTimeSpecs += ";"; // adds final seperator

        return (travelTimeSpecs);

    } // getTravelTimeSourceSpecification()

} // end of class QuakeExplorerDatabaseTableModel
