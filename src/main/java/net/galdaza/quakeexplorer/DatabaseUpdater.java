package net.galdaza.quakeexplorer;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import net.galdaza.io.GeneralClassLoader;
import net.galdaza.io.GeneralReader;
import net.galdaza.util.ApplicationProperties;
import net.galdaza.util.NumberFormat;
import net.galdaza.util.Sort;
import net.galdaza.util.StringExt;

/**
 * Creates and updates an event database directory hierarchy.
 */

public class DatabaseUpdater {

    // constants for GeneralClassLoader
    protected static final String databaseConnectClassNameQE10 = "quakeexplorer.DatabaseConnect_v1_0";
    /**
     * Loaded from the database root in the constructor and recorded in dbinfo. The QE10 name is
     * recorded under a second key.
     */
    protected static final String databaseConnectClassName = "net.galdaza.quakeexplorer.DatabaseConnect_v1_1";


    // constants for directory layout
    protected static final int ERROR = -1;
    /**
     * Time levels are ordered, so "level < DAY_DIRECTORY" in putEvent means events are stored at
     * month level.
     */
    protected static final int MONTH_DIRECTORY = 0;
    protected static final int DAY_DIRECTORY = 1;
    protected static final int HOUR_DIRECTORY = 2;
    /**
     * DEPTH_MODE_LOCAL adds a 1 km subdirectory under each 5 km bin for depths below 50.
     */
    protected static final int DEPTH_MODE_GLOBAL = 0;
    protected static final int DEPTH_MODE_LOCAL = 1;

    // databse info
    protected String databaseRootDir;
    protected String databaseName;
    protected long earliestDateMilliSec;

    /**
     * This is the same "&" that writeEventLink puts between the link path and the hypocenter
     * string.
     */
    protected static final String HYPOCENTER_LINK_DELIM = "&";

    // constants for directory file
    public static final String DIR_FILE_NAME = "sum.list";
    /**
     * Appended to the node type on the first line of each directory summary file written by
     * updateDirFile.
     */
    public static final String DIR_FILE_DELIM = "$";

    /**
     * Exits the JVM with status -1 if the root is not an existing directory or the connect class
     * cannot be loaded; no exception reaches the caller. The root must be given without a trailing
     * separator, since putEvent strips length()+1 characters to make relative paths. earliestDate
     * must not be null.
     */
    public DatabaseUpdater(String databaseName, String databaseRootDir, Date earliestDate) {
	this.databaseRootDir = databaseRootDir;
	this.databaseName = databaseName;
	this.earliestDateMilliSec = earliestDate.getTime();

	// check database path
	File fileCheck = new File(databaseRootDir);
	if (!fileCheck.exists() || !fileCheck.isDirectory()) {
	    System.out.println("ERROR: database root directory does not exist: " + databaseRootDir);
	    System.exit(ERROR);
	}

	// load database connect class for this version
	try {
	    // The versioned connect class is loaded from the database root and registered through
	    // setConnectObject before any summary list is read or written.
	    DatabaseConnect dbConnect = (DatabaseConnect) GeneralClassLoader.loadClassFromPath(databaseConnectClassName, databaseRootDir);
	    DatabaseConnect.setConnectObject(dbConnect);
	} catch (Exception e) {
	    System.out.println("ERROR: loading database connection class: " + e);
	    e.printStackTrace();
	    System.exit(ERROR);
	}
    }

    /**
     * Stores event files in a database:
     * DatabaseUpdater name rootDir earliestDate(yyyy-mm-dd) eventFile...
     * Each event file holds one Event compact string.
     */
    public static void main(String[] args) {

	if (args.length < 4) {
	    System.out.println("Usage: DatabaseUpdater <name> <root dir> <earliest date yyyy-mm-dd> <event file>...");
	    System.exit(ERROR);
	}
	Date earliestDate = null;
	try {
	    earliestDate = new SimpleDateFormat("yyyy-MM-dd").parse(args[2]);
	} catch (Exception e) {
	    System.out.println("ERROR: reading earliest date: " + args[2]);
	    System.exit(ERROR);
	}
	String rootDir = args[1].endsWith(File.separator) ? args[1].substring(0, args[1].length() - 1) : args[1];
	DatabaseUpdater databaseUpdater = new DatabaseUpdater(args[0], rootDir, earliestDate);

	// events already in the database
	int numEvents = 0;
	ApplicationProperties dbinfo = new ApplicationProperties();
	if (dbinfo.loadURLFile(rootDir + File.separator + "dbinfo")) {
	    numEvents = Integer.parseInt(dbinfo.getProperty("database.numevents", "0").trim());
	}

	for (int i = 3; i < args.length; i++) {
	    Event event = null;
	    try {
		event = new Event(GeneralReader.getURLContents(args[i]).trim());
	    } catch (IOException e) {
		System.out.println("ERROR: reading event file: " + args[i] + ": " + e);
		continue;
	    }
	    int status = databaseUpdater.putEvent(event, false);
	    if (status == 1) {
		numEvents++;
		System.out.println("INFO: Stored event: " + args[i]);
	    } else if (status == -9) {
		System.out.println("INFO: Left out event older than " + args[2] + ": " + args[i]);
	    } else {
		System.out.println("ERROR: Refused event: " + args[i]);
	    }
	}

	databaseUpdater.writeDatabasePropertiesFile(numEvents);
	System.out.println("INFO: Database " + args[0] + " holds " + numEvents + " events.");
    }

    // database creation and updating

    protected void writeDatabasePropertiesFile(int numEvents) {
	// write database properties file
	writePropertiesFile(new File(databaseRootDir + File.separator + "dbinfo"), new String[][]{
		    {"database.version", DatabaseConnect.DATABASE_VERSION},
		    {"database.name", databaseName},
		    {"database.numevents", "" + numEvents},
		    {"database.creator.timestamp", new Date().toString()},
		    {"database.creator.os.name", System.getProperty("os.name")},
		    {"database.creator.os.arch", System.getProperty("os.arch")},
		    {"database.creator.os.version", System.getProperty("os.version")},
		    {"database.connect.class", databaseConnectClassName},
		    {"database.connectclass", databaseConnectClassNameQE10}
		});

    }

    /**
     * Matching ignores case. Unknown names give ERROR (-1), and a null level throws
     * NullPointerException.
     */
    protected static int getEventConstant(String level) {
	if (level.equalsIgnoreCase("MONTH")) {
	    return MONTH_DIRECTORY;
	} else if (level.equalsIgnoreCase("DAY")) {
	    return DAY_DIRECTORY;
	} else if (level.equalsIgnoreCase("HOUR")) {
	    return HOUR_DIRECTORY;
	} else {
	    return (ERROR);
	}
    }

    /**
     * Insert event into database. Store hypocenter and id info in appropriate
     * summary files and store entire event in uniquely named compressed files stored at the
     * appropriate level in the directory tree: time, lat-lon, depth and magnitude hierarchies.
     * This version does not store event waveform files.
     *
     * @param event Event
     * @return error status: 1 = OK, 0 = failed, -9 = old event (not included in database)
     */
    protected int putEvent(Event event, boolean storeDay) {
	// Day- or month-level time storage, with 10 by 20 degree lat-lon cells.
	final int level = storeDay ? DAY_DIRECTORY : MONTH_DIRECTORY;
	final int hLatSize = 10;
	final int hLonSize = 20;
	return (putEvent(event, level, hLatSize, hLonSize));
    }

    /**
     * Insert event into database. Store hypocenter and id info in appropriate
     * summary files and store entire event in uniquely named compressed files stored at the
     * appropriate level in the directory tree: time, lat-lon, depth and magnitude hierarchies.
     * This version does not store event waveform files.
     *
     * @param event Event
     * @param hLatSize latitude degrees for location hierarchy
     * @param hLonSize longitude degrees for location hierarchy
     * @return error status: 1 = OK, 0 = failed, -9 = old event (not included in database)
     */
    protected int putEvent(Event event, int level, int hLatSize, int hLonSize) {
	// Global depth bins only.
	final int depthMode = DEPTH_MODE_GLOBAL;
	return (putEvent(event, level, hLatSize, hLonSize, depthMode));
    }

    /**
     * Insert event into database. Store hypocenter and id info in appropriate
     * summary files and store entire event in uniquely named compressed files stored at the
     * appropriate level in the directory tree: time, lat-lon, depth and magnitude hierarchies.
     * This version does not store event waveform files.
     *
     * @param event Event
     * @param level time hiearchy level to store event
     * @param hLatSize latitude degrees for location hierarchy
     * @param hLonSize longitude degrees for location hierarchy
     * @param depthMode depth hierarchy mode (global vs local)
     * @return error status: 1 = OK, 0 = failed, -9 = old event (not included in database)
     */
    protected int putEvent(Event event, int level, int hLatSize, int hLonSize, int depthMode) {

	// get db hierarchy entries
	DateTime eventDT = event.hypocenter.dateTime;

	// check time directory
	String rootTimeDir = databaseRootDir + File.separator + "time";
	// Directories are checked top down (time, year, month, day, hour) because createDirectory
	// makes one level at a time and rewrites the parent's summary.
	if (!checkDirectory(rootTimeDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.ROOT_NODE)) {
	    return (0);
	}
	// check year directory
	if (eventDT.year.length() != 4) {
	    System.out.println("ERROR: year not 4 characters: " + eventDT.year);
	    return (0);
	}
	// Lengths are checked because the fixed-width event ID and the directory names depend on them.
	if (eventDT.month.length() != 2) {
	    System.out.println("ERROR: month not 2 characters: " + eventDT.month);
	    return (0);
	}
	if (eventDT.day.length() != 2) {
	    System.out.println("ERROR: day not 2 characters: " + eventDT.day);
	    return (0);
	}
	// A non-positive earliest date disables the age filter. An old event returns -9 after the time
	// root exists but before any year directory is made.
	if (earliestDateMilliSec > 0) {
	    try {
		int eventYear = (Integer.valueOf(eventDT.year)).intValue();
		int eventMonth = (Integer.valueOf(eventDT.month)).intValue();
		int eventDay = (Integer.valueOf(eventDT.day)).intValue();
		// This deprecated constructor takes year-1900 and a 0-based month; e.g. "2003","09","14"
		// gives 14 Sep 2003 at local midnight.
		Date eventDate = new Date(eventYear - 1900, eventMonth - 1, eventDay);
		if (eventDate.getTime() < earliestDateMilliSec) {
		    return (-9);
		}
	    } catch (NumberFormatException e) {
		System.out.println("ERROR: reading event date: " + e);
		return (0);
	    }
	}

	String timeYearDir = rootTimeDir + File.separator + eventDT.year;
	if (!checkDirectory(timeYearDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
	    return (0);
	}
	// check month directory
	String timeLevelDir = timeYearDir + File.separator + "MONTH"
	    + "_" + eventDT.month;
	// Below DAY_DIRECTORY, the directory "MONTH_<mm>" holds events directly. Otherwise it is a
	// normal node and a deeper level holds the events.
	if (level < DAY_DIRECTORY) {
	    if (!checkDirectory(timeLevelDir, false, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		return (0);
	    }
	} else {
	    if (!checkDirectory(timeLevelDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		return (0);
	    }
	    // check day directory
	    timeLevelDir = timeLevelDir + File.separator + eventDT.day;
	    if (level < HOUR_DIRECTORY) {
		if (!checkDirectory(timeLevelDir, false, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		    return (0);
		}
	    } else {
		if (!checkDirectory(timeLevelDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		    return (0);
		}
		// check hour directory
		timeLevelDir = timeLevelDir + File.separator + eventDT.hour;
		if (!checkDirectory(timeLevelDir, false, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		    return (0);
		}
	    }
	}

	// check time fields used for the event ID
	if (eventDT.hour.length() != 2) {
	    System.out.println("ERROR: hours not 2 characters: " + eventDT.hour);
	    return (0);
	}
	if (eventDT.min.length() != 2) {
	    System.out.println("ERROR: minutes not 2 characters: " + eventDT.min);
	    return (0);
	}
	// Seconds may carry a fraction; only the first two characters go into the ID.
	if (eventDT.sec.length() < 2) {
	    System.out.println("ERROR: seconds not 2 characters: " + eventDT.sec);
	    return (0);
	}
	// This builds a 14-character ID; e.g. 2003/09/14 12:30:05.7 gives "20030914123005".
	String eventDirID = eventDT.year + eventDT.month + eventDT.day + eventDT.hour + eventDT.min + eventDT.sec.substring(0, 2);
	String eventDirStr = timeLevelDir + File.separator + eventDirID;

	// prefix region with number of channel sets
	String numChannelSetsStr = StringExt.padLeading("(" + event.channelSetList.size() + ")", 6);
	// This changes the caller's event: the region gets a 6-wide "(n)" prefix with the channel set
	// count. Calling putEvent twice on one event stacks the prefixes. The prefixed region goes
	// into every summary entry and into the compressed file.
	event.hypocenter.region = numChannelSetsStr + " " + event.hypocenter.region;

	// path for this event relative to database root, removing leading database directory path
	String eventDirStrFromDbaseRoot = eventDirStr.substring(databaseRootDir.length() + 1);
	// replace separators with standard "/"
	eventDirStrFromDbaseRoot = StringExt.replace(eventDirStrFromDbaseRoot, File.separator, DatabaseConnect.FILE_SEPARATOR);
	// write entry to hypocenter list
	String hypocenterStr = event.hypocenter.toCompactString();
	// The time entry is written first. A duplicate or a write failure here stops before the event
	// file or any other hierarchy is touched.
	if (writeEventLink(hypocenterStr, timeLevelDir, eventDirID, eventDirStrFromDbaseRoot, false) < 0) {
	    return (0);
	}
	// write channel set info
	String channelSetFileName = eventDirStr + DatabaseConnect.CHANNEL_LIST_EXT;
	OutputStream os = null;
	try {
	    // The whole event is written as gzip of its compact string, using the platform default
	    // charset, next to the time summary.
	    os = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(channelSetFileName)));
	} catch (IOException e) {
	    System.out.println("ERROR: opening channelSet file: " + channelSetFileName);
	    return (0);
	}
	try {
	    os.write(event.toCompactString().getBytes());
	    os.close();
	} catch (Exception e) {
	    System.out.println("ERROR: writing channelSet file: " + channelSetFileName);
	    try {
		os.close();
	    } catch (Exception closeEx) {}
	    return (0);
	}

	// insert event in magnitude hierarchy
	if (true) {
	    // The results of the three secondary hierarchies are not checked. putEvent returns 1 once
	    // the time entry and channel set file are written.
	    putEventByMagnitude(event, hypocenterStr, databaseRootDir, eventDirID, eventDirStrFromDbaseRoot);
	}
	// insert event in depth hierarchy
	if (true) {
	    putEventByDepth(event, hypocenterStr, databaseRootDir, eventDirID, eventDirStrFromDbaseRoot, depthMode);
	}
	// insert event in location hierarchy
	if (true) {
	    putEventByLocation(event, hypocenterStr, databaseRootDir, eventDirID, eventDirStrFromDbaseRoot, hLatSize, hLonSize);
	}

	return (1);
    }

    /**
     * Files the event under mag/<n>-<n+1>/<half-unit bin>. Returns 1 on success and 0 on failure.
     */
    protected int putEventByMagnitude(Event event, String hypocenterStr, String databaseRootDir, String eventDirID, String linkEntry) {

	// check magnitude directory
	String rootMagDir = databaseRootDir + File.separator + "mag";
	if (!checkDirectory(rootMagDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.ROOT_NODE)) {
	    return (0);
	}
	// get magnitude string
	String magValue;
	double mag = 0.;
	try {
	    magValue = event.hypocenter.mag;
	    // Values like "ML=4.3" are accepted by dropping everything up to and including '='.
	    int eqI = magValue.indexOf('=');
	    if (eqI >= 0) {
		magValue = magValue.substring(eqI + 1);
	    }
	    mag = (Double.valueOf(magValue)).doubleValue();
	} catch (Exception e) {
	    System.out.println("ERROR: parsing magnitude: " + event.hypocenter.mag);
	    return (0);
	}
	// Negative magnitudes are filed in the 0-1 bin.
	if (mag < 0.) {
	    mag = 0.;
	}

	// write entry to magnitude 1 unit range lists
	int min = (int) mag;
	String magRangeStr = "" + min + "-" + (min + 1);
	String magDirStr = rootMagDir + File.separator + magRangeStr;
	if (!checkDirectory(magDirStr, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
	    return (0);
	}
	// get magnitude value array string (0.5 unit ranges)
	min = 5 * ((int) (mag * 10.) / 5);
	double magMin = 0.1 * min;
	String magValString = NumberFormat.doubleString(magMin, 3, 1)
	    + "-" + NumberFormat.doubleString(magMin + 0.5, 3, 1);
	magDirStr += File.separator + magValString;
	if (!checkDirectory(magDirStr, false, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
	    return (0);
	}
	// The link ID starts with the formatted magnitude, followed by the event ID.
	String magLinkEntry = NumberFormat.doubleString(mag, 3, 1) + eventDirID;
	if (writeEventLink(hypocenterStr, magDirStr, magLinkEntry, linkEntry, false) < 0) {
	    return (0);
	}

	return (1);
    }


    /**
     * Depths below 50 km use 5 km bins (plus 1 km bins in local mode), 50-100 km uses 10 km bins,
     * and deeper events use 100 km bins under 100-999. These directories are created with
     * reverseOrder=true.
     */
    protected int putEventByDepth(Event event, String hypocenterStr, String databaseRootDir, String eventDirID, String linkEntry, int depthMode) {

	// check depth directory
	String rootDepthDir = databaseRootDir + File.separator + "depth";
	if (!checkDirectory(rootDepthDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.ROOT_NODE)) {
	    return (0);
	}
	// get depth string
	String depthValue;
	double depth = 0.;
	try {
	    depthValue = event.hypocenter.depth;
	    depth = (Double.valueOf(depthValue)).doubleValue();
	} catch (NumberFormatException e) {
	    return (0);
	}
	// Negative depths go into the shallowest bin.
	if (depth < 0.) {
	    depth = 0.;
	}

	String depthRangeStr = null;
	String depthLinkEntry = null;
	int min;

	if (depth < 50) {
	    min = 0;
	    depthRangeStr = StringExt.padLeading("" + min, 3, '0') + "-" + StringExt.padLeading("" + (min + 50), 3, '0');
	    String depthDirStr = rootDepthDir + File.separator + depthRangeStr;
	    if (!checkDirectory(depthDirStr, true, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		return (0);
	    }
	    // write entry to depth range list
	    min = 5 * (int) (depth / 5.);
	    depthRangeStr = StringExt.padLeading("" + min, 2, '0')
		+ "-" + StringExt.padLeading("" + (min + 5), 2, '0');
	    depthDirStr = depthDirStr + File.separator + depthRangeStr;
	    if (!checkDirectory(depthDirStr, true, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		return (0);
	    }
	    if (depthMode == DEPTH_MODE_LOCAL) {
		min = (int) depth;
		depthRangeStr = StringExt.padLeading("" + min, 2, '0')
		    + "-" + StringExt.padLeading("" + (min + 1), 2, '0');
		depthDirStr = depthDirStr + File.separator + depthRangeStr;
		if (!checkDirectory(depthDirStr, true, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		    return (0);
		}
	    }
	    // The link ID is the truncated depth followed by the event ID.
	    depthLinkEntry = "" + (int) depth + eventDirID;
	    if (writeEventLink(hypocenterStr, depthDirStr, depthLinkEntry, linkEntry, false) < 0) {
		return (0);
	    }

	} else if (depth < 100) {
	    min = 50;
	    depthRangeStr = StringExt.padLeading("" + min, 3, '0') + "-" + StringExt.padLeading("" + (min + 50), 3, '0');
	    String depthDirStr = rootDepthDir + File.separator + depthRangeStr;
	    if (!checkDirectory(depthDirStr, true, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		return (0);
	    }
	    // write entry to depth range list
	    min = 10 * (int) (depth / 10.);
	    depthRangeStr = StringExt.padLeading("" + min, 2, '0') + "-" + StringExt.padLeading("" + (min + 10), 2, '0');
	    depthDirStr = depthDirStr + File.separator + depthRangeStr;
	    if (!checkDirectory(depthDirStr, true, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		return (0);
	    }
	    depthLinkEntry = "" + (int) depth + eventDirID;
	    if (writeEventLink(hypocenterStr, depthDirStr, depthLinkEntry, linkEntry, false) < 0) {
		return (0);
	    }

	} else {
	    min = 100;
	    // The top band is named 100-999. Below it, 250 km gives 200-300, since padding to 2 has no
	    // effect on 3 digits. Depths of 1000 km or more also land here; e.g. 1200 gives 1200-1300.
	    depthRangeStr = StringExt.padLeading("" + min, 3, '0') + "-" + StringExt.padLeading("" + (min + 899), 3, '0');
	    String depthDirStr = rootDepthDir + File.separator + depthRangeStr;
	    if (!checkDirectory(depthDirStr, true, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		return (0);
	    }
	    // write entry to depth range list
	    min = 100 * (int) (depth / 100.);
	    depthRangeStr = StringExt.padLeading("" + min, 2, '0') + "-" + StringExt.padLeading("" + (min + 100), 2, '0');
	    depthDirStr = depthDirStr + File.separator + depthRangeStr;
	    if (!checkDirectory(depthDirStr, true, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
		return (0);
	    }
	    depthLinkEntry = "" + (int) depth + eventDirID;
	    if (writeEventLink(hypocenterStr, depthDirStr, depthLinkEntry, linkEntry, false) < 0) {
		return (0);
	    }
	}

	return (1);
    }

    /**
     * Files the event under lat-lon/<latitude band>/<longitude band>.
     */
    protected int putEventByLocation(Event event, String hypocenterStr, String databaseRootDir, String eventDirID, String linkEntry, int hLatSize, int hLonSize) {

	// check lat-lon directory
	String rootLatLonDir = databaseRootDir + File.separator + "lat-lon";
	if (!checkDirectory(rootLatLonDir, false, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.ROOT_NODE)) {
	    return (0);
	}
	// get lat/lon value
	String latValue, lonValue;
	double lat = 0.;
	double lon = 0.;
	try {
	    latValue = event.hypocenter.lat;
	    lonValue = event.hypocenter.lon;
	    lat = (Double.valueOf(latValue)).doubleValue();
	    lon = (Double.valueOf(lonValue)).doubleValue();
	} catch (NumberFormatException e) {
	    return (0);
	}

	// put longitude on [-180,180] range
	if (lon < -180.) {
	    lon += 360.;
	} else if (lon > 180.) {
	    lon -= 360.;
	}

	// fill latitude directory: check/create directory if it does not exist
	int minLat = 0;
	int maxLat = 0;
	// Bands truncate toward zero. With size 10, 35 gives 30 to 40, and -15 gives -10 to -20, where
	// the max is the farther bound.
	if (lat > 0) {
	    minLat = hLatSize * (int) (lat / hLatSize);
	    maxLat = minLat + hLatSize;
	} else {
	    minLat = -hLatSize * (int) (-lat / hLatSize);
	    maxLat = minLat - hLatSize;
	}
	// Northern names are 'A' plus 90 minus the lower bound, and southern names are 'B' plus the
	// bound, so ascending order runs north to south; e.g. 35 gives "LL_A060030N-040N", and -15
	// gives "LL_B010010S-020S".
	String latDirStr = "LL" + "_";
	if (minLat >= 0) {
	    latDirStr += 'A' + StringExt.padLeading("" + (90 - Math.abs(minLat)), 3, '0');
	} else {
	    latDirStr += 'B' + StringExt.padLeading("" + Math.abs(minLat), 3, '0');
	}
	latDirStr += StringExt.padLeading("" + Math.abs(minLat), 3, '0');
	latDirStr += (minLat >= 0 ? 'N' : 'S');
	latDirStr += "-" + StringExt.padLeading("" + Math.abs(maxLat), 3, '0');
	latDirStr += (maxLat > 0 ? 'N' : 'S');
	latDirStr = rootLatLonDir + File.separator + latDirStr;
	// Latitude band entries are sorted in reverse.
	if (!checkDirectory(latDirStr, true, DatabaseMutableTreeNode.NORMAL_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
	    return (0);
	}

	// fill longitude directory: check/create directory if it does not exist
	int minLon = 0;
	int maxLon = 0;
	// Longitude uses the same scheme with 180; with size 20, 25 gives "LL_A160020E-040E", and -25
	// gives "LL_B020020W-040W".
	if (lon > 0) {
	    minLon = hLonSize * (int) (lon / hLonSize);
	    maxLon = minLon + hLonSize;
	} else {
	    minLon = -hLonSize * (int) (-lon / hLonSize);
	    maxLon = minLon - hLonSize;
	}
	String lonDirStr = "LL" + "_";
	if (minLon > 0) {
	    lonDirStr += 'A' + StringExt.padLeading("" + (180 - Math.abs(minLon)), 3, '0');
	} else {
	    lonDirStr += 'B' + StringExt.padLeading("" + Math.abs(minLon), 3, '0');
	}
	lonDirStr += StringExt.padLeading("" + Math.abs(minLon), 3, '0');
	lonDirStr += (minLon > 0 ? 'E' : 'W');
	lonDirStr += "-" + StringExt.padLeading("" + Math.abs(maxLon), 3, '0');
	lonDirStr += (maxLon > 0 ? 'E' : 'W');
	lonDirStr = latDirStr + File.separator + lonDirStr;
	if (!checkDirectory(lonDirStr, false, DatabaseMutableTreeNode.EVENT_NODE, DatabaseMutableTreeNode.NORMAL_NODE)) {
	    return (0);
	}
	// write hypocenter info
	String eventLatLonStr = "" + (int) lat + eventDirID;
	if (writeEventLink(hypocenterStr, lonDirStr, eventLatLonStr, linkEntry, false) < 0) {
	    return (0);
	}

	return (1);
    }


    /**
     *  Write hypocenter info
     **/
    protected int writeEventLink(String hypocenterStr, String dirPath, String id, String linkEntry, boolean reverseOrder) {

	// Returns 0 on success and ERROR (-1) on a read failure, a duplicate or a write failure, so
	// callers test for < 0. An entry is linkEntry + "&" + the hypocenter string, and an
	// identical existing entry is rejected.
	String[] linkList;
	String entry;

	// read previous hypocenter links
	String[] linkListTmp;
	try {
	    linkListTmp = DatabaseConnect.readList(dirPath, new String[0]);
	} catch (DatabaseException e) {
	    System.out.println("ERROR: reading summary file: " + e);
	    return (ERROR);
	}

	// check if entry already exisits
	entry = linkEntry + HYPOCENTER_LINK_DELIM + hypocenterStr;
	int i;
	for (i = 0; i < linkListTmp.length; i++) {
	    if ((entry.compareTo(linkListTmp[i])) == 0) {
		System.out.println("ERROR: event link exists: " + hypocenterStr);
		return (ERROR);
	    }
	}

	// insert in sorted list
	linkListTmp[0] = entry;
	// The sort is reversed when asked. The first line gets the EVENT_NODE type without the "$"
	// that updateDirFile adds.
	Sort.shellSort(linkListTmp, reverseOrder);
	// put node type in first entry
	linkList = new String[linkListTmp.length + 1];
	System.arraycopy(linkListTmp, 0, linkList, 1, linkListTmp.length);
	linkList[0] = "" + DatabaseMutableTreeNode.EVENT_NODE;

	// write list to summary file
	try {
	    DatabaseConnect.writeList(dirPath, linkList);
	} catch (DatabaseException e) {
	    System.out.println("ERROR: writing event link file: " + e);
	    return (ERROR);
	}

	return (0);
    }


    //  directory methods

    /**
     *  Check if directory exists and create if it does not.
     **/
    protected boolean checkDirectory(String dirStr, boolean reverseOrder, int dirType, int parentDirType) {

	// Returns false if creation fails or the path is an existing file. reverseOrder and the two
	// types matter only when the directory has to be created.
	boolean status = true;

	// check directory
	File dir = new File(dirStr);
	if (!dir.exists()) {
	    if (!createDirectory(dir, reverseOrder, dirType, parentDirType)) {
		return (false);
	    }
	    // update dir object after directory created
	    dir = new File(dirStr);
	}

	// check that is acutally a directory
	if (!dir.isDirectory()) {
	    status = false;
	    System.out.println("ERROR: path is not a directory: " + dir);
	}

	return (status);
    }

    /**
     *  Create directory and update summary file in parent and created directories.
     **/
    protected boolean createDirectory(File dir, boolean reverseOrder, int dirType, int parentDirType) {

	// The mkdir result is not checked. It makes one level only, so the parent must already exist.
	// The new directory's summary is written first and lists only its type; then the parent's
	// summary is rewritten to include the new directory.
	boolean status = true;

	System.out.println("INFO: Creating directory: " + dir);
	dir.mkdir();
	// update summary file in this directory
	if (!updateDirFile(dir, reverseOrder, dirType)) {
	    return (false);
	}
	// update summary file in parent directory
	File parentDir = new File(dir.getParent());
	if (!updateDirFile(parentDir, reverseOrder, parentDirType)) {
	    return (false);
	}

	return (status);
    }

    /**
     * Replaces the summary file rather than merging. The first line is the node type plus "$",
     * followed by the sorted names of everything in dir except sum.list.
     */
    protected boolean updateDirFile(File dir, boolean reverseOrder, int dirType) {

	boolean status = true;

	// get previous entry list from directory
	String[] dirListTmp = dir.list(new DirFileNameFilter());
	// sort entry list
	Sort.shellSort(dirListTmp, reverseOrder);
	// put node type in first entry
	String[] dirList = new String[dirListTmp.length + 1];
	System.arraycopy(dirListTmp, 0, dirList, 1, dirListTmp.length);
	dirList[0] = "" + dirType + DatabaseUpdater.DIR_FILE_DELIM;

	// write list to summary file
	try {
	    DatabaseConnect.writeList(dir.getPath(), dirList);
	} catch (DatabaseException e) {
	    System.out.println("ERROR: writing summary file: " + e);
	    return (false);
	}

	return (status);
    }

    class DirFileNameFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
	    // exclude the summary file
	    return (!name.equals(DatabaseUpdater.DIR_FILE_NAME));
	}
    }

    //  file methods

    /**
     *  Write properties to file using simple "(key) = (value)" format.
     **/
    protected void writePropertiesFile(File propertyFile, String[][] propertyList) {

	// Failures are only printed; nothing reaches the caller.
	BufferedWriter bufferedWriter = null;
	try {
	    bufferedWriter = new BufferedWriter(new FileWriter(propertyFile));
	} catch (IOException e) {
	    System.out.println("ERROR: opening databse properties file: " + propertyFile);
	}

	try {
	    String record;
	    for (int i = 0; i < propertyList.length; i++) {
		// Each line reads "key = value"; e.g. "database.numevents = 120".
		record = propertyList[i][0] + " = " + propertyList[i][1] + "\n";
		bufferedWriter.write(record, 0, record.length());
	    }

	    bufferedWriter.close();
	} catch (Exception e) {
	    System.out.println("ERROR: writing databse properties file: " + propertyFile);
	    try {
		bufferedWriter.close();
	    } catch (Exception closeEx) {}
	}
    }

}// end of class DatabaseUpdater
