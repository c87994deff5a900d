package net.galdaza.quakeexplorer;

import javax.swing.JTabbedPane;

import net.galdaza.io.GeneralClassLoader;
import net.galdaza.io.GeneralReader;
import net.galdaza.math.RangeDouble;
import net.galdaza.math.RangeInteger;
import net.galdaza.util.ApplicationProperties;

/**
 * QuakeExplorerDatabaseManager is a database manager for QuakeExplorer:
 * A program to interactively search, filter, browse, and plot local earthquake
 * (WAVETOOL COMPATIBLE) catalogs and their associated data files
 *
 */
public class QuakeExplorerDatabaseManager implements DatabaseManager {

    // class-specific variables
    protected QuakeExplorer quakeExplorer = null; // granted access to quakeExplorer

    protected static final String dbPropertyFileName = "dbinfo";
    protected String dbPropertyFileURLString;
    protected ApplicationProperties databaseProperties = null;
    protected QuakeExplorerDatabaseTreeModel[] eventTreeModel;
    protected DatabaseUpdateMonitor databaseUpdateMonitor = null;

    // class-specific constants
    public static final String BASE_TITLE = "base";
    public static final String TIME_TITLE = "time";
    public static final String MAG_TITLE = "mag";
    public static final String LATLON_TITLE = "lat-lon";
    public static final String DEPTH_TITLE = "depth";
    public static final String SEARCH_TITLE = "search";
    public static final String DO_SEARCH_TITLE = "QE search";

    // CONSTRUCTOR
    public QuakeExplorerDatabaseManager(QuakeExplorer quakeExplorer) {

        this.quakeExplorer = quakeExplorer;


	}
	
	/**
	* 
	* opens database in a specified root directory
	*
	* @param rootDir String
	* @return true if the database was opened, false otherwise
	*/
	public boolean openDatabase(String rootDir) {
	
		// open database

		// read database properties file and load application properties
		databaseProperties = new ApplicationProperties();
		// Tries "dbinfo" first, then the hidden ".dbinfo". Whichever name loaded stays in
		// dbPropertyFileURLString and is later given to the update monitor.
		dbPropertyFileURLString = rootDir + "/" + dbPropertyFileName;
		if (!databaseProperties.loadURLFile(dbPropertyFileURLString)) {
			dbPropertyFileURLString = rootDir + "/" + "." + dbPropertyFileName;
			if (!databaseProperties.loadURLFile(dbPropertyFileURLString)) {
				QuakeExplorer.writeMessage("ERROR: File does not exist, or is not accessible: .dbinfo or dbinfo at " + rootDir);
				return false;
			}
		}
		
		// read properties file containing application default properties for this database
		// and reset application properties with values from this file
		ApplicationProperties defaultsProperties = new ApplicationProperties();
		// qedefaults is optional. If neither name loads, opening continues with an empty
		// defaultsProperties, which is still passed to loadPropertiesLocal and installed below.
		String qeDefaultPropertyFileURLString = rootDir + "/" + "qedefaults";
		if (!defaultsProperties.loadURLFile(qeDefaultPropertyFileURLString)) {
			qeDefaultPropertyFileURLString = rootDir + "/" + "." + "qedefaults";
			if (!defaultsProperties.loadURLFile(qeDefaultPropertyFileURLString)) {
				System.err.println("INFO: Cannot load a properties file named .qedefaults or qedefaults at " + rootDir);
			}
		}

		// load specific parameters from "qedefaults" file into QuakeExplorer properties
		quakeExplorer.loadPropertiesLocal(defaultsProperties, false);


		// initialize database connection class
		String databaseConnectClassName = databaseProperties.getProperty("database.connect.class");
		// Alternate key name for the same setting.
		if (databaseConnectClassName == null) // note several possible property names were used...
		{
			databaseConnectClassName = databaseProperties.getProperty("database.connectclass");
		}
		try {
			System.out.println("databaseConnectClassName, newDatabaseRootDir : " + databaseConnectClassName + ", " + rootDir);
			// The connect class is loaded from rootDir. Any exception here, including one caused
			// by neither key being set, makes the open return false.
			DatabaseConnect.setConnectObject((DatabaseConnect) GeneralClassLoader.loadClassFromPath(databaseConnectClassName, rootDir));
		} catch (Exception e) {
			QuakeExplorer.writeMessage("ERROR: loading database connection class: " + e);
			e.printStackTrace();
			return false;
		}

		// initialize database
		String treeRootDir = rootDir;
		// Reset on every open so the dynamic flag of a previously opened database does not carry
		// over.
		quakeExplorer.setDynamic(false);
		RangeInteger yearRange = null;
		RangeDouble magRange = null;
		RangeDouble depthRange = null;
		if (databaseProperties.getTrueFalseParameter(false, "database.dynamic")) {
			quakeExplorer.setDynamic(true);
			try {
				// In dynamic mode the tree root becomes the dynamic root plus "/base". All six
				// min/max properties are required; a missing or non-numeric one throws and the
				// open fails.
				treeRootDir = databaseProperties.getProperty("database.dynamic.root")
						+ QuakeExplorerDatabaseTreeModel.FILE_SEPARATOR + BASE_TITLE;
				int yearMin = Integer.parseInt(databaseProperties.getProperty("database.dynamic.year.min"));
				int yearMax = Integer.parseInt(databaseProperties.getProperty("database.dynamic.year.max"));
				yearRange = new RangeInteger(yearMin, yearMax);
				double magMin = Double.parseDouble(databaseProperties.getProperty("database.dynamic.mag.min"));
				double magMax = Double.parseDouble(databaseProperties.getProperty("database.dynamic.mag.max"));
				magRange = new RangeDouble(magMin, magMax);
				double depthMin = Double.parseDouble(databaseProperties.getProperty("database.dynamic.depth.min"));
				double depthMax = Double.parseDouble(databaseProperties.getProperty("database.dynamic.depth.max"));
				depthRange = new RangeDouble(depthMin, depthMax);
			} catch (Exception e) {
				QuakeExplorer.writeMessage("ERROR: initializing dynamic database parameters: " + e);
				e.printStackTrace();
				return false;
			}
		}
		try {
			// yearRange, magRange and depthRange stay null unless the database is dynamic.
			eventTreeModel = QuakeExplorerDatabaseTreeModel.createDatabaseTreeModels(
					BASE_TITLE, treeRootDir, quakeExplorer.isDynamic(), yearRange, magRange, depthRange);
		} // (do not continue if problem opening database)
		catch (DatabaseException e) {
			String errorMessage = "ERROR: Database does not exist, is corrupted, or is not accessible: " + rootDir;
			QuakeExplorer.writeMessage(errorMessage);
			e.printStackTrace(); // debug

			quakeExplorer.displayToInfoScreen(
					"<P><FONT SIZE=\"+1\"><BR>" + errorMessage + "</FONT></P>"
					+ "<P>(Error message: " + e.getMessage() + ")" + "</P>");

			// A failure here leaves QuakeExplorer.applicationProperties and the tree unchanged.
			// loadPropertiesLocal and the DatabaseConnect connect object have already been changed
			// by this point.
			return false;

		}

		// set (static) applicationProperties used by many QE classes
		QuakeExplorer.applicationProperties = defaultsProperties;

		// create and display JTree (GUI Components)
		quakeExplorer.createDatabaseTree(eventTreeModel, true);


		//	start database Update Monitor
		double databaseUpdateMonitorUpdateInterval = 30.;
		try {
			// Only one monitor is ever created; later opens reset it to the new dbinfo location.
			// Monitor errors are only logged, and the open still returns true.
			if (databaseUpdateMonitor == null) {
				databaseUpdateMonitor = new DatabaseUpdateMonitor(
						quakeExplorer, dbPropertyFileURLString, databaseUpdateMonitorUpdateInterval);
				databaseUpdateMonitor.start();
			} else {
				databaseUpdateMonitor.reset(
						quakeExplorer, dbPropertyFileURLString, databaseUpdateMonitorUpdateInterval);
			}
		}catch (Exception e) {
			System.err.println("ERROR: starting database update monitor: " + e);
		}

        return true;
    }

    /**
     *
     * creates a Database Info pop up window
     * not needed for this implementation
     */
    public void setupFrame() {

    }  // setupFrame()


    /**
     *
     * updates textual labels to display new database info
     *
     * @param tabbedPaneEventList the JTabbedPane whose title strings need to be updated
     */
    public void updateLabels(JTabbedPane tabbedPaneEventList) {
        if (tabbedPaneEventList == null) {
            return;
        }
        // Assumes tab i shows eventTreeModel[i]. eventTreeModel is only set by a successful
        // openDatabase.
        for (int i = 0; i < eventTreeModel.length; i++) {
            tabbedPaneEventList.setTitleAt(i, getTabTitle(eventTreeModel[i].getRootName()));
        }
    }

    protected String getTabTitle(String titleKey) {

        if (titleKey.equals(TIME_TITLE)) {
            return (QuakeExplorerText.TIME_TAB_TITLE);
        } else if (titleKey.equals(MAG_TITLE)) {
            return (QuakeExplorerText.MAG_TAB_TITLE);
        } else if (titleKey.equals(LATLON_TITLE)) {
            return (QuakeExplorerText.LATLON_TAB_TITLE);
        } else if (titleKey.equals(DEPTH_TITLE)) {
            return (QuakeExplorerText.DEPTH_TAB_TITLE);
        } else if (titleKey.equals(SEARCH_TITLE)) {
            return (QuakeExplorerText.SEARCH_TAB_TITLE);
        } else {
            // Any other key, such as "base", is used as the title as it is.
            return (titleKey);
        }
    } // end of getTabTitle()


    /**
     *
     * fill contents of the whole Database Info screen
     *
     * @param sb the buffer to append the info to
     * @return the same buffer
     */
    public StringBuffer completeDatabaseInfoScreen(StringBuffer sb) {

        // Needs databaseProperties from a successful open. A missing property is printed as
        // "null".
        String databaseVersionString = databaseProperties.getProperty("database.version");
        sb.append("<P>Active Database: QE version: " + databaseVersionString
                + ", name: " + databaseProperties.getProperty("database.name")
                + ", number&nbsp;events: " + databaseProperties.getProperty("database.numevents")
                + ", created: " + databaseProperties.getProperty("database.creator.timestamp"));
        // The warning is shown both when the version is absent and when it differs.
        if ((databaseVersionString == null)
                || (!databaseVersionString.equals(DatabaseConnect.DATABASE_VERSION))) {
            sb.append("<P>WARNING: This program supports database version:" + DatabaseConnect.DATABASE_VERSION
                    + " which is different from the version of the database being read. "
                    + " Some functionality may be unavailable or incorrect. ");

        }

        sb.append("<HR>");
        String htmlURLString = quakeExplorer.getDatabaseRootDir() + "/qe.html";
        try {
            // qe.html is optional. If it fails to load, a warning is added to the page instead of
            // failing the screen.
            sb.append(GeneralReader.getURLContents(htmlURLString));
        } catch (Exception e) {
            sb.append(
                    "<P><FONT SIZE=\"+1\">WARNING: Cannot load page: " + htmlURLString + "</FONT></P>"
                    + "<P>(Error message: " + e + ")" + "</P>");
            QuakeExplorer.writeMessage("WARNING: " + e);
        }

        return (sb);
    }  // completeDatabaseInfoScreen()


    /**
     *
     * retrieves message to let user know that earthquake data are being loaded
     *
     * @return the loading message text
     */
    public String getLoadingTreeDataText() {
        return (QuakeExplorerText.LOADING_TREE_DATA);
    } // getLoadingTreeDataText()

    /**
     *
     * runs any housekeeping operations before exiting
     */
    public void close() {
        if (databaseUpdateMonitor != null) {
            // Setting it to null lets a later openDatabase create a fresh monitor, and a second
            // close does nothing.
            databaseUpdateMonitor.stopRunning();
            databaseUpdateMonitor = null;
        }
    }  // close()
} // end of class
