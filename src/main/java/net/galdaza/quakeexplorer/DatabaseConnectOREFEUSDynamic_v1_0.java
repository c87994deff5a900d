/*
 * Implements the DatabaseConnect hooks against an HTTP event service: readListImpl yields the
 * children of a browse-tree node, and getFileContentsImpl yields the channel list of one event.
 * Paths below "base" pick a branch (time, mag, depth or search); coarse levels are generated
 * locally as child names, and once a node is narrow enough eventinfo.cgi is queried and each reply
 * line becomes an event entry. Event entries carry their fields after a "^", which
 * getFileContentsImpl splits off to query datainfo.cgi by event id and repackage channel lines as
 * ChannelSet compact strings. Constructing an instance sets the shared static separators and binds
 * it as the static connect object, which the static DatabaseConnect calls need first.
 */
package net.galdaza.quakeexplorer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.URL;
import java.util.Calendar;
import java.util.Vector;

import net.galdaza.swing.seis.EventSearchDialog;
import net.galdaza.swing.seis.EventSearchParameters;
import net.galdaza.util.AJLGregorianCalendar;
import net.galdaza.util.NumberFormat;
import net.galdaza.util.StringExt;

/**
 * DatabaseConnectOREFEUSDynamic_v1_0: For QuakeExplorer v1.0 protocol
 * This class connects to a database server to get lists of events and channels.
 * Event list nodes are generated dynamically by time, magnitude, depth or search.
 */
public class DatabaseConnectOREFEUSDynamic_v1_0 extends DatabaseConnect {

    /**
     * Tolerance for comparing ranges parsed from text, so a range of exactly 0.5 is not treated as
     * wider than 0.5.
     */
    public static double EPSILON = .001;

    public DatabaseConnectOREFEUSDynamic_v1_0() {

        // These statics are shared by all DatabaseConnect code; the most recently constructed
        // instance sets them.
        DatabaseConnect.DATABASE_VERSION = "10.0";
        DatabaseConnect.FILE_SEPARATOR = "/";
        DatabaseConnect.CHANNEL_LIST_EXT = ".chs";

        // Without this binding the static writeList, readList and getFileContents calls would
        // dereference null.
        DatabaseConnect.databaseConnect = this;

        return;
    }

    ///////////////////////////////////////////////////
    // public DatabaseConnectOREFEUS_v1_0 imlementation methods
    ///////////////////////////////////////////////////

    /**
     * readListImpl.
     *
     * @param fileName a String containing the request directory
     * @return an array of String containing the list contents.
     * @throws DatabaseException if an error is encountered.
     */
    @Override
    protected String[] readListImpl(String fileName, String[] paramTokens) throws DatabaseException {

        String cgiStr = null;

        // The last path segment names the node being expanded; the root "base" gets its four
        // branch names without any request.
        String parentListName = fileName.substring(fileName.lastIndexOf(FILE_SEPARATOR) + 1);
        System.out.println("DYN: parentListName: <" + parentListName + ">");

        if (parentListName.equals("base")) {
            // Every array readListImpl returns starts with a node-type code; the remaining entries
            // are child names.
            String base[] = new String[5];
            base[0] = "" + DatabaseMutableTreeNode.NORMAL_NODE;
            base[1] = "time";
            base[2] = "mag";
            base[3] = "depth";
            base[4] = "search";
            return base;
        }

        // Splits at the last "base": for "X/base/mag/5.0-6.0", requestBaseUrl is "X/" and
        // dynamicNodeParams is "/mag/5.0-6.0".
        int baseIndex = fileName.lastIndexOf("base");
        String requestBaseUrl = fileName.substring(0, baseIndex);
        String dynamicNodeParams = fileName.substring(baseIndex + 4);
        // The branches below expect dirParts[0] to hold the branch name and later elements its
        // deeper levels.
        String[] dirParts = StringExt.parse(dynamicNodeParams, FILE_SEPARATOR);
        for (int i = 0; i < dirParts.length; i++) {
            System.out.println("DYN: specs[" + i + "]: <" + dirParts[i] + ">");
        }

        // request the base url if no dynamic node type matches
        cgiStr = requestBaseUrl;

        ////////////////////////////////////////////////////////////////////////////////////////////
        // determine dynamic nodes url request parameters
        ////////////////////////////////////////////////////////////////////////////////////////////

        if (dirParts[0].equals("time")) {
            // In the time branch dirParts[1] is the year and dirParts[2], if present, a "MONTH_nn"
            // name.
            String start_year = dirParts[1];

            // parse dirParts[1] for search level
            // search level 0, time: list months of the year, most recent first
            if (dirParts.length < 3) {
                int nmonths = 12;
                Calendar ccal = new AJLGregorianCalendar();
                // The clock is advanced one hour before reading, so during the last hour of a
                // month the next month is already listed.
                ccal.add(Calendar.HOUR_OF_DAY, 1);

                int current_year_num = ccal.get(Calendar.YEAR);
                if (current_year_num == Integer.parseInt(start_year)) {
                    int current_month_num = ccal.get(Calendar.MONTH);
                    // For the current year only months up to the current one are offered; other
                    // years get all twelve.
                    nmonths = current_month_num + 1;   // MONTH index starts at 0
                }

                String[] result = new String[nmonths + 1];
                int j = 0;
                result[j] = "" + DatabaseMutableTreeNode.NORMAL_NODE;
                j++;
                // Names run newest first: with nmonths 3, i = 1, 2, 3 gives month numbers 3, 2, 1.
                for (int i = j; i < result.length; i++) {
                    result[i] = "MONTH_" + NumberFormat.intString((nmonths + 1 - i), 2);
                }
                return result;
            }

            cgiStr = requestBaseUrl + FILE_SEPARATOR + "eventinfo.cgi?time_format=ymd";

            String start_time = "&starttime=" + start_year;

            // substring(6) drops the six-character "MONTH_" prefix, leaving the month number text.
            String start_mon = dirParts[2].substring(6);
            int end_mon_num = Integer.parseInt(start_mon) + 1;
            // The window is one month: year Y with MONTH_12 gives end month 1, and the check below
            // moves the end to year Y+1.
            if (end_mon_num > 12) { // assume 1 month search window
                end_mon_num = 1;
            }
            int end_year_num = Integer.parseInt(start_year);
            if (end_mon_num == 1) {
                end_year_num++;
            }
            String end_mon = NumberFormat.intString(end_mon_num, 2);
            // "%20" is the URL-encoded space between the date and the time.
            String end_time = "&endtime=" + end_year_num + "-" + end_mon + "-01%2000:00:00";
            cgiStr += start_time + "-" + start_mon + "-01" + end_time;
        } else if (dirParts[0].equals("mag")) {
            int n, i;
            boolean useParsedMagRange = false;
            // The last path segment is a "min-max" range, split on "-" into its two bounds.
            String[] magRange = StringExt.parse(dirParts[dirParts.length - 1], "-");
            double min_mag = Double.parseDouble(magRange[0]);
            double max_mag = Double.parseDouble(magRange[1]);
            double magRangeSize = max_mag - min_mag;

            // Subdivides only below magnitude 8 and for ranges wider than 0.01; the first matching
            // rule picks the step, and finer steps are allowed only at lower magnitudes. A range
            // of 6.6-6.8 matches no rule (0.2 is not above 0.2 plus EPSILON, and 6.6 is not below
            // 6) and becomes an event query instead.
            if (min_mag < 8. - EPSILON && magRangeSize > .01 + EPSILON) {

                double magInc = 0;
                if (magRangeSize > .5 + EPSILON) {
                    magInc = .5;
                    useParsedMagRange = true;
                } else if (min_mag < 7. - EPSILON && magRangeSize > .2 + EPSILON) {
                    magInc = .2;
                    useParsedMagRange = true;
                } else if (min_mag < 6. - EPSILON && magRangeSize > .1 + EPSILON) {
                    magInc = .1;
                    useParsedMagRange = true;
                } else if (min_mag < 5. - EPSILON && magRangeSize > .05 + EPSILON) {
                    magInc = .05;
                    useParsedMagRange = true;
                } else if (min_mag < 4. - EPSILON && magRangeSize > .02 + EPSILON) {
                    magInc = .02;
                    useParsedMagRange = true;
                } else if (min_mag < 3. - EPSILON && magRangeSize > .01 + EPSILON) {
                    magInc = .01;
                    useParsedMagRange = true;
                }

                if (useParsedMagRange) {
                    // Element 0 is the node type, so n counts one extra: range 5.0-6.0 with step
                    // 0.5 gives n = 3 and children 5.5-6.0, 5.0-5.5. A remainder gets a child of
                    // its own, cut at the minimum: 6.5-7.0 with step 0.2 gives 6.8-7.0, 6.6-6.8,
                    // 6.5-6.6.
                    n = (int) Math.ceil(magRangeSize / magInc - EPSILON) + 1;
                    String[] result = new String[n];
                    int j = 0;
                    result[j] = "" + DatabaseMutableTreeNode.NORMAL_NODE;
                    j++;
                    double curr_mag = max_mag;
                    for (i = j; i < result.length; i++) {
                        // Repeated subtraction of the step can leave small binary errors; casting
                        // to float before printing keeps child names short.
                        result[i] = "" + (float) Math.max(curr_mag - magInc, min_mag) + "-" + (float) curr_mag;
                        curr_mag -= magInc;
                    }
                    return result;
                }
            }

            // Leaf query: a fixed early start time, with the bounds passed as the exact text from
            // the node name.
            cgiStr = requestBaseUrl + FILE_SEPARATOR + "eventinfo.cgi?time_format=ymd";

            // pick a wide time window for now
            String start_time = "&starttime=1970-01-01%2000:00:01";

            cgiStr += start_time
                    + "&mag_min=" + magRange[0] + "&mag_max=" + magRange[1];
        } else if (dirParts[0].equals("depth")) {
            int n, i;
            boolean useParsedDepthRange = false;
            String[] depthRange = StringExt.parse(dirParts[dirParts.length - 1], "-");
            double min_depth = Double.parseDouble(depthRange[0]);
            double max_depth = Double.parseDouble(depthRange[1]);
            double depthRangeSize = max_depth - min_depth;

            // Subdivides only when the maximum is at most 150 and the range wider than 1; ranges
            // wider than 10 always use step 10, and finer steps apply only to shallower maxima.
            if (max_depth < 150. + EPSILON && depthRangeSize > 1. + EPSILON) {

                double depthInc = 0;
                if (depthRangeSize > 10. + EPSILON) {
                    depthInc = 10.;
                    useParsedDepthRange = true;
                } else if (max_depth < 100. + EPSILON && depthRangeSize > 5. + EPSILON) {
                    depthInc = 5.;
                    useParsedDepthRange = true;
                } else if (max_depth < 50. + EPSILON && depthRangeSize > 2. + EPSILON) {
                    depthInc = 2.;
                    useParsedDepthRange = true;
                } else if (max_depth < 10. + EPSILON && depthRangeSize > 1. + EPSILON) {
                    depthInc = 1.;
                    useParsedDepthRange = true;
                }

                if (useParsedDepthRange) {
                    // Bounds are widened to whole numbers before dividing and the result
                    // rounded up, e.g. 0-35 with step 10 gives 4+1 = 5 slots, children 0-10, 10-20,
                    // 20-30, 30-35 (the last one cut at the maximum).
                    n = (int) Math.ceil((Math.ceil(max_depth) - Math.floor(min_depth)) / depthInc) + 1;
                    String[] result = new String[n];
                    int j = 0;
                    result[j] = "" + DatabaseMutableTreeNode.NORMAL_NODE;
                    j++;
                    // Children run upward from the floored minimum, so 2.5-20 with step 10 gives n
                    // = 3 and children 2.0-12.0 and 12.0-20.0.
                    double curr_depth = Math.floor(min_depth);
                    for (i = j; i < result.length; i++) {
                        result[i] = "" + (float) curr_depth + "-" + (float) Math.min(curr_depth + depthInc, max_depth);
                        curr_depth += depthInc;
                    }
                    return result;
                }
            }

            // Leaf query with the depth bounds passed as the text from the node name.
            cgiStr = requestBaseUrl + FILE_SEPARATOR + "eventinfo.cgi?time_format=ymd";

            // pick a wide time window for now
            String start_time = "&starttime=1970-01-01%2000:00:01";

            cgiStr += start_time
                    + "&depth_min=" + depthRange[0] + "&depth_max=" + depthRange[1];
        } else if (dirParts[0].equals("search")) {
            // A cancelled dialog yields null here, and building the URL below then fails and is
            // reported as a DatabaseException.
            cgiStr = doSearch(requestBaseUrl);
        }

        ////////////////////////////////////////////////////////////////////////////////////////////
        // generate request for eventinfo.cgi?time_format=ymd etc.
        // call getEventInfoRequestResponse() to generate the request response.
        ////////////////////////////////////////////////////////////////////////////////////////////

        String[] response = null;

        Reader in = null;
        try {
            // Any IOException while opening or reading the reply is rethrown as a
            // DatabaseException carrying its message.
            URL url = new URL(cgiStr);
            in = new InputStreamReader(url.openStream());
            response = getEventInfoRequestResponse(in, dynamicNodeParams);

        } catch (IOException e) {
            throw new DatabaseException(e.getMessage());
        } finally {
            try {
                // in is still null if the URL could not be built or opened; the resulting
                // exception is swallowed by the empty catch.
                in.close();
            } catch (Exception e) {
            }
            in = null;
        }

        // Reached only after a successful request.
        System.out.println("DYN: request: " + cgiStr);

        return response;
    }

    /*
     * Parses an eventinfo.cgi response: one event per line, fields delimited by |.
     * Returns the event node type followed by one entry per event.
     */
    protected static String[] getEventInfoRequestResponse(Reader in, String dynamicNodeParams) throws DatabaseException {

        Vector output = new Vector();
        // The first entry is the event node code, so every following entry becomes an event node.
        output.add("" + DatabaseMutableTreeNode.EVENT_NODE);

        // from inputStream

        String oneLine[];
        String fileLine = null;
        LineNumberReader lineReader = new LineNumberReader(in);

        while (true) {
            try {
                fileLine = lineReader.readLine();
                if (fileLine == null) {
                    break;
                }
                fileLine = fileLine.trim();
                // Lines are trimmed and blank lines skipped.
                if (fileLine.length() < 1) {
                    continue;
                }
            } catch (IOException e) {
                throw new DatabaseException("ERROR: Reading request response: " + e);
            }

            // Each line must have at least ten "|"-separated fields; field 0 is the event id and
            // field 2 the time.
            oneLine = StringExt.parse(fileLine, "|");

            String dynamicNodeParamsAppend = dynamicNodeParams + FILE_SEPARATOR;
            try {
                // event fields separated by ^, first field is the time
                String eventStr = "^" + oneLine[2].replace('-', ':').replace(' ', ':') // time
                        + "^" + NumberFormat.decimalString(Double.parseDouble(oneLine[3]), 6, 2, false)
                        + "^" + NumberFormat.decimalString(Double.parseDouble(oneLine[4]), 7, 2, false)
                        + "^" + NumberFormat.decimalString(Math.round(Double.parseDouble(oneLine[5])), 3, 0, false)
                        // make two fields, type and description
                        + "^" + ((oneLine[7].length() > 1) ? oneLine[7] : " " + oneLine[7]) + "=" + oneLine[6]
                        + "^" + oneLine[9];
                // Because eventStr starts with "^", getFileContentsImpl can cut this name at the
                // first "^" and take the last "/" part before it as the event id.
                String eventName = dynamicNodeParamsAppend + oneLine[0] + "/" + eventStr + "/" + oneLine[2];

                // separate multi fields with &
                output.addElement(eventName + "&" + "ODC-VEBSN" + "/" + oneLine[8] + eventStr + "&");
            } catch (Exception e) {
                // One short or non-numeric line aborts the whole list rather than being skipped.
                throw new DatabaseException("ERROR: Parsing string: " + e);
            }
        }

        // The Vector is copied to an array in order, so the node type stays first.
        String[] outputStr = new String[output.size()];
        for (int i = 0; i < outputStr.length; i++) {
            outputStr[i] = (String) output.elementAt(i);
        }

        return outputStr;
    }

    /**
     * v1_0: getFileContentsImpl.
     *
     * @param fileName a String containing the full path and name of file to return.
     * @return a String containing the file's contents.
     * @throws DatabaseException if an error is encountered.
     */
    @Override
    protected String getFileContentsImpl(String fileName) throws DatabaseException {

        // Everything before the last "base" is the service URL prefix, as in readListImpl.
        String cgiStr = fileName.substring(0, fileName.lastIndexOf("base"));
        int nameIdx = fileName.indexOf("^");
        String eventName = fileName.substring(0, nameIdx);
        String[] eventNameParts = StringExt.parse(eventName, "/");
        String evid = eventNameParts[eventNameParts.length - 1];
        // The parameters run from the first "^" to the last separator, dropping the time segment
        // that event names end with.
        String paramsStr = fileName.substring(nameIdx, fileName.lastIndexOf(FILE_SEPARATOR));

        cgiStr += FILE_SEPARATOR + "datainfo.cgi?";
        cgiStr += "evid=" + evid;
        // Only spaces are URL-encoded here.
        cgiStr = cgiStr.replaceAll(" ", "%20");

        String response = "";

        Reader in = null;
        try {
            URL url = new URL(cgiStr);
            in = new InputStreamReader(url.openStream());
            response = getDataInfoRequestResponse(in, paramsStr);

        } catch (IOException e) {
            throw new DatabaseException(e.getMessage());
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
            in = null;
        }

        System.out.println("DYN: request: " + cgiStr);

        return response;
    }

    /*
     * Parses a datainfo.cgi response: one channel per line, fields delimited by |.
     * Up to three consecutive lines with the same station, channel prefix and location
     * are grouped into one ChannelSet compact string.
     */
    protected static String getDataInfoRequestResponse(Reader in, String paramsStr) throws DatabaseException {

        // The reply is laid out as: agency line, data center line with the event fields, a count
        // line, then one ChannelSet compact string per line.
        StringBuffer response = new StringBuffer();

        // protocol 10
        response.append("ORFEUS").append("\n");
        response.append("ODC-VEBSN").append(paramsStr).append("\n");

        Vector output = new Vector();

        LineNumberReader lineReader = new LineNumberReader(in);

        // oneLine0 carries a look-ahead line: a line read that does not join the current group
        // starts the next group instead of being lost.
        String[] oneLine0 = null;
        while (true) {
            // A new line is read only when no line was carried over from the previous group.
            if (oneLine0 != null) {
            } else {
                oneLine0 = contentsOfNextLine(lineReader);
            }
            if (oneLine0 == null) {
                break;
            }

            try {
                // protocol 10
                StringBuffer part = new StringBuffer();
                // Fields go in ChannelSet.toCompactString order with its "~" separator, so
                // ChannelSet.fromCompactString can parse each output line.
                part.append("ORFEUS").append("~");                      // agency
                // A space rather than an empty field: StringTokenizer skips empty tokens between
                // delimiters, which would shift every later field.
                part.append(" ").append("~");                       // codebase
                /////////////////////////////
                // station
                /////////////////////////////
                part.append(oneLine0[0] + "_" + oneLine0[1]).append("~");
                /////////////////////////////
                // channel prefix and location
                /////////////////////////////
                String chanPrefix = oneLine0[2].substring(0, Math.min(2, oneLine0[2].length()));
                // Station is fields 0 and 1 joined by "_"; channel is the first two characters of
                // field 2 plus "_" and the location, unless the location is "_": "BHZ" with
                // location "00" gives "BH_00".
                part.append(chanPrefix);
                if (!oneLine0[3].equals("_")) {
                    part.append('_').append(oneLine0[3]);
                }
                part.append("~");
                ///////////////////////////////////////
                // date time
                ///////////////////////////////////////
                try {
                    AJLGregorianCalendar tempCal = new AJLGregorianCalendar();
                    // Field 10 is read as seconds and multiplied by 1000 for milliseconds; any
                    // failure writes a fixed placeholder time so the line still parses.
                    tempCal.setTimeInMillis(1000 * Long.parseLong(oneLine0[10]));
                    part.append(tempCal.toDelimitedString(":")).append("~");
                } catch (Exception e2) {
                    part.append("2000:01:01:00:00:00.00").append("~"); // put in something recognizable
                }
                /////////////////////////////
                // duration
                /////////////////////////////
                String parsedDuration = "?";
                try {
                    // Duration (field 8) is printed with no decimals, distance (field 6) with two
                    // and azimuth (field 7) with one; unparseable values stay "?".
                    parsedDuration = NumberFormat.decimalString(Double.parseDouble(oneLine0[8]), 0);
                } catch (Exception e) {
                }
                part.append(parsedDuration).append("~");
                /////////////////////////////
                // max_p_p dummy
                /////////////////////////////
                part.append("?").append("~");
                /////////////////////////////
                // distance
                /////////////////////////////
                String parsedDistance = "?";
                try {
                    parsedDistance = NumberFormat.decimalString(Double.parseDouble(oneLine0[6]), 2);
                } catch (Exception e) {
                }
                part.append(parsedDistance).append("~");
                /////////////////////////////
                // azimuth
                /////////////////////////////
                String parsedAzimuth = "?";
                try {
                    parsedAzimuth = NumberFormat.decimalString(Double.parseDouble(oneLine0[7]), 1);
                } catch (Exception e) {
                }
                part.append(parsedAzimuth).append("~");
                ///////////////////////////////////////
                // channels
                ///////////////////////////////////////
                String chan1 = null;
                String chan2 = null;
                String chan3 = null;
                TraceRef trace1 = null;
                TraceRef trace2 = null;
                TraceRef trace3 = null;
                int nChan = 0;
                String oneLine[];
                /////////////////////////////
                // channel
                /////////////////////////////
                if (oneLine0[2].length() < 1 || oneLine0[2].equals("-")) {
                    chan1 = "?";
                } else if (oneLine0[2].length() > 2) {
                    chan1 = oneLine0[2].substring(2);
                } else {
                    chan1 = oneLine0[2].substring(oneLine0[2].length() - 1);
                }
                /////////////////////////////
                // trace ref
                /////////////////////////////
                trace1 = new TraceRef(chan1, "XX", oneLine0[9]);
                nChan++;
                ///////////////////////////////////////
                // Line 2
                ///////////////////////////////////////
                String[] oneLine1 = contentsOfNextLine(lineReader);
                // A line joins the group only when both station fields, the channel prefix and the
                // location all match the group's first line.
                if (oneLine1 != null
                        && oneLine1[0].equals(oneLine0[0])
                        && oneLine1[1].equals(oneLine0[1])
                        && oneLine1[2].substring(0, Math.min(2, oneLine1[2].length())).equals(chanPrefix) // same channel prefix
                        && oneLine1[3].equals(oneLine0[3])) // same loc
                {
                    oneLine = oneLine1;
                    /////////////////////////////
                    // channel
                    /////////////////////////////
                    if (oneLine[2].length() < 1 || oneLine[2].equals("-")) {
                        chan2 = "?";
                    } else if (oneLine[2].length() > 2) {
                        chan2 = oneLine[2].substring(2);
                    } else {
                        chan2 = oneLine[2].substring(oneLine[2].length() - 1);
                    }
                    /////////////////////////////
                    // trace ref
                    /////////////////////////////
                    trace2 = new TraceRef(chan2, "XX", oneLine[9]);
                    nChan++;
                    ///////////////////////////////////////
                    // Line 3
                    ///////////////////////////////////////
                    String[] oneLine2 = contentsOfNextLine(lineReader);
                    if (oneLine2 != null
                            && oneLine2[0].equals(oneLine[0])
                            && oneLine2[1].equals(oneLine[1])
                            && oneLine2[2].substring(0, Math.min(2, oneLine2[2].length())).equals(chanPrefix) // same channel prefix
                            && oneLine2[3].equals(oneLine[3])) // same loc
                    {
                        oneLine = oneLine2;
                        /////////////////////////////
                        // channel
                        /////////////////////////////
                        if (oneLine[2].length() < 1 || oneLine[2].equals("-")) {
                            chan3 = "?";
                        } else if (oneLine[2].length() > 2) {
                            chan3 = oneLine[2].substring(2);
                        } else {
                            chan3 = oneLine[2].substring(oneLine[2].length() - 1);
                        }
                        /////////////////////////////
                        // trace ref
                        /////////////////////////////
                        trace3 = new TraceRef(chan3, "XX", oneLine[9]);
                        nChan++;
                        // All three lines were used, so nothing is carried and the next pass reads
                        // a fresh line; a fourth matching line therefore starts a new set.
                        oneLine0 = null;
                    } else // end 2 channels, next line starts a new set
                    {
                        // The unmatched third line, or null at end of input, becomes the next
                        // group's start.
                        oneLine0 = oneLine2;
                    }
                } else // end 1 channel, next line starts a new set
                {
                    // The unmatched second line, or null at end of input, becomes the next group's
                    // start; null ends the loop.
                    oneLine0 = oneLine1;
                }

                // The count precedes the traces, as ChannelSet.fromCompactString expects.
                part.append("" + nChan).append("~"); // number traces
                ///////////////////////////////////////
                // add traces
                ///////////////////////////////////////
                if (trace1 != null) {
                    part.append(trace1.toCompactString()).append("~");
                }
                if (trace2 != null) {
                    part.append(trace2.toCompactString()).append("~");

                    // trace3 is only set when trace2 is, so this nesting writes the same output as
                    // three separate checks.
                    if (trace3 != null) {
                        part.append(trace3.toCompactString()).append("~");
                    }
                }

                output.add(part.toString());

            } catch (Exception e) {
                e.printStackTrace();
                // Any bad line, including one with fewer than eleven fields, aborts the whole
                // response.
                throw new DatabaseException("ERROR: Parsing string: " + e);
            }
        }

        response.append(output.size()).append("\n");
        for (int i = 0; i < output.size(); i++) {
            response.append((String) output.elementAt(i)).append("\n");
        }

        //return response str
        return response.toString();
    }

    /**
     * Returns the "|"-split fields of the next non-blank trimmed line, or null at end of input.
     */
    protected static String[] contentsOfNextLine(LineNumberReader lineReader) throws DatabaseException {
        String fields[] = null;
        while (true) {
            String fileLine = null;
            try {
                fileLine = lineReader.readLine();
                if (fileLine == null) {
                    break;
                }
                fileLine = fileLine.trim();
                if (fileLine.length() < 1) {
                    continue;
                }
                fields = StringExt.parse(fileLine, "|");
            } catch (IOException e) {
                throw new DatabaseException("ERROR: Reading request response: " + e + ": at line: " + fileLine);
            }
            break;
        }
        // Lines with ten or fewer fields are returned unchanged, and the callers' index access
        // then fails on them.
        if (fields != null && fields.length > 9) {
            // restore double slash in ftp path
            fields[9] = fields[9].replaceAll("ftp:/w", "ftp://w");
        }
        return fields;
    }

    ///////////////////////////////////////////////////
    // EventSearchDialog stuff
    ///////////////////////////////////////////////////

    protected EventSearchParameters currentEventSearchParams
            = new EventSearchParameters(
            -1,
            0,
            0,
            120,
            "5.0",
            "9.9"
    );

    /*
     * Shows the event search dialog and returns the eventinfo.cgi request url,
     * or null if the dialog was cancelled.
     */
    protected String doSearch(String requestBaseUrl) throws DatabaseException {

        System.out.println("DYN: doSearch");
        // The dialog starts from a new EventSearchParameters built from the last accepted search.
        EventSearchDialog searchDialog = new EventSearchDialog(null, new EventSearchParameters(currentEventSearchParams), QuakeExplorerText.getLocaleString());
        searchDialog.setVisible(true);
        EventSearchParameters params = searchDialog.getSearchParameters();
        // Parameters are read before dispose; null from getSearchParameters means cancelled.
        searchDialog.dispose();

        if (params == null) {
            return null;
        }

        String cgiStr = requestBaseUrl + FILE_SEPARATOR + "eventinfo.cgi?time_format=ymd";

        String start_time = "&starttime=" + params.startingYear + "-" + params.startingMonth + "-" + params.startingDay;
        String end_time = "&endtime=" + params.endingYear + "-" + params.endingMonth + "-" + params.endingDay;
        // The end time is the end day's last second, with "%20" as the encoded space.
        end_time += "%2023:59:60";
        String mag_range = "&mag_min=" + params.minimumMagnitude + "&mag_max=" + params.maximumMagnitude;
        String depth_range = "&depth_min=" + params.minimumDepth + "&depth_max=" + params.maximumDepth;
        // lat takes maximumLatitude, lon minimumLongitude, lat_square minimumLatitude and
        // lon_square maximumLongitude; a value of exactly "0" is sent as "0.0".
        String lat_lon = "&lat=" + (!params.maximumLatitude.equals("0") ? params.maximumLatitude : "0.0")
                + "&lon=" + (!params.minimumLongitude.equals("0") ? params.minimumLongitude : "0.0");
        String lat_lon_square = "&lat_square=" + (!params.minimumLatitude.equals("0") ? params.minimumLatitude : "0.0")
                + "&lon_square=" + (!params.maximumLongitude.equals("0") ? params.maximumLongitude : "0.0");

        cgiStr += start_time + end_time + mag_range + depth_range + lat_lon + lat_lon_square;

        // Stored only after an accepted search, so a cancelled dialog leaves the previous defaults
        // in place.
        currentEventSearchParams = params;

        return cgiStr;
    }

} // end of class DatabaseConnectOREFEUSDynamic_v1_0
