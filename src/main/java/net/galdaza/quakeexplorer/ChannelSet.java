/*
 * Holds one channel group's metadata (agency, station, channel, reference time, duration,
 * amplitude, distance, azimuth) plus a list of trace references, and converts it to and from a
 * "~"-delimited compact string. toCompactString writes the nine scalar fields, then a trace count,
 * then each trace's compact form, and fromCompactString reads tokens back in that same order, so
 * the two methods must change together. The date-time and each trace are read back as one token
 * each, so their compact forms must not contain DELIM.
 */
package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChannelSet implements Serializable {

    /**
     * Field separator for the compact string; the server-side parser writes the same "~"
     * literally.
     */
    public static final String DELIM = "~";

    //////////////////////////////////////////////
    // data members
    //////////////////////////////////////////////

    /**
     * agency org.
     */
    public String agency = "?";

    /**
     * Like every other string field here, it defaults to "?", the same marker the parser writes
     * for values it cannot read.
     */
    public String codebase = "?";

    /**
     * station code.
     */
    public String station = "?";

    /**
     * channel.
     */
    public String channel = "?";

    /**
     * reference datetime.
     */
    public DateTime dateTime = new DateTime();

    /**
     * Duration.
     */
    public String duration = "?";

    /**
     * max peak-to-peak amp.
     */
    public String max_P_P = "?";

    /**
     * Source-receiver distance.
     */
    public String distance = "?";

    /**
     * Source-receiver azimuth.
     */
    public String azimuth = "?";

    /**
     * Holds TraceRef objects only: toCompactString casts every element to TraceRef.
     */
    public Vector traceRefList = new Vector();

    //////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////

    public ChannelSet() {
    }

    public ChannelSet(StringTokenizer st) {
        // Parsing switches the tokenizer's delimiters to DELIM for later calls, and leaves it
        // positioned just after this set's tokens.
        fromCompactString(st);
    }

    //////////////////////////////////////////////
    // data methods
    //////////////////////////////////////////////

    public void addTraceRef(TraceRef traceRef) {
        // Appends without checking for duplicates, so calling fromCompactString on a populated
        // object keeps its old traces too.
        traceRefList.addElement(traceRef);
    }

    //////////////////////////////////////////////
    // utility methods
    //////////////////////////////////////////////

    public String toString() {
        StringBuffer sb = new StringBuffer(128);
        sb.append("ChannelSet: agency=").append(agency).append(" ").append(codebase).append(" ").append(station).append(" ").append(channel);
        sb.append(" ").append(dateTime.toString());
        sb.append(" ").append(duration).append(" ").append(max_P_P).append(" ").append(distance).append(" ").append(azimuth);
        for (int i = 0; i < traceRefList.size(); i++) {
            // Each trace goes on its own line under the one-line header.
            sb.append("\n").append(traceRefList.elementAt(i).toString());
        }

        return sb.toString();
    }

    /**
     * Returns a compact string representation of this.
     *
     * @return a compact string representation of this <CODE>ChannelSet</CODE>.
     */
    public String toCompactString() {
        StringBuffer sb = new StringBuffer(128);
        sb.append(agency).append(DELIM);
        sb.append(codebase).append(DELIM).append(station).append(DELIM).append(channel).append(DELIM);
        sb.append(dateTime.toCompactString()).append(DELIM);
        sb.append(duration).append(DELIM).append(max_P_P).append(DELIM).append(distance).append(DELIM).append(azimuth).append(DELIM);
        // The count comes before the traces so the reader knows how many trace tokens follow.
        sb.append(traceRefList.size());
        for (int i = 0; i < traceRefList.size(); i++) {
            sb.append(DELIM).append(((TraceRef)traceRefList.elementAt(i)).toCompactString());
        }

        return sb.toString();
    }

    /**
     * Loads data from a tokenized string.
     *
     * @param st a tokenized string with fields like returned by <CODE>toCompactString()</CODE>.
     */
    public void fromCompactString(StringTokenizer st) {
        try {

            agency = st.nextToken(DELIM);
            codebase = st.nextToken(DELIM);
            station = st.nextToken(DELIM);
            channel = st.nextToken(DELIM);
            dateTime = new DateTime(new StringTokenizer(st.nextToken(DELIM)));
            duration = st.nextToken(DELIM);
            max_P_P = st.nextToken(DELIM);
            distance = st.nextToken(DELIM);
            azimuth = st.nextToken(DELIM);
            // A non-numeric count throws NumberFormatException, which the catch below does not
            // handle.
            int nVals = Integer.valueOf(st.nextToken(DELIM)).intValue();
            for (int i = 0; i < nVals; i++) {
                this.addTraceRef(new TraceRef(new StringTokenizer(st.nextToken(DELIM))));
            }

        } catch (NoSuchElementException e) {
            // Running out of tokens is only printed: fields read before the failure keep their new
            // values, and the rest keep their previous ones.
            System.out.println("ERROR: Parsing ChannelSet string: " + e);
        }
    }

} // end of class: ChannelSet
