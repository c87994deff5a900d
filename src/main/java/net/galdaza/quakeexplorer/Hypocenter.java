/*
 * Holds one earthquake hypocenter as text fields and converts it to and from a caret-delimited
 * compact string, a fixed-width column line and a numeric Position. The tokenizer constructor
 * delegates to fromCompactString, which reads fields in the order toCompactString writes them, so
 * the two must change together.
 */
package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import net.galdaza.geog.Position;
import net.galdaza.util.StringExt;

public class Hypocenter implements Serializable {

    /**
     * Field values must not contain this caret, or parsing would split them.
     */
    public static final String DELIM = "^";
    public String agency = "?";
    public DateTime dateTime = new DateTime();
    public String lat = "?";
    public String lon = "?";
    public String depth = "?";
    public String mag = "?";
    public String region = "?";
    /**
     * The optional second magnitude defaults to "-" instead of "?" and keeps that value when the
     * compact string omits it.
     */
    public String mag2 = "-";

    public Hypocenter() {
    }

    public Hypocenter(StringTokenizer st) {
        fromCompactString(st);
    }

    public String toString() {

        return "Hypocenter: " + toCompactString();
    }

    public String toColumnsString() {

        StringBuffer sb = new StringBuffer(128);
        sb.append(dateTime.toString()).append(" ");
        sb.append(StringExt.padLeading(lat, 7)).append(" ");
        sb.append(StringExt.padLeading(lon, 8)).append(" ");
        sb.append(StringExt.padLeading(depth, 5)).append("  ");
        sb.append(StringExt.padLeading(mag, 6)).append(" ");
        sb.append(StringExt.padLeading(mag2, 6)).append(" ");
        sb.append(region).append("  [");
        sb.append(agency).append("]");
        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////
    //
    // Screen I/O methods
    //
    ///////////////////////////////////////////////////////////////
    public String toCompactString() {

        StringBuffer sb = new StringBuffer(128);
        sb.append(agency).append(DELIM);
        sb.append(dateTime.toCompactString()).append(DELIM);
        sb.append(lat).append(DELIM);
        sb.append(lon).append(DELIM);
        sb.append(depth).append(DELIM);
        sb.append(mag).append(DELIM);
        sb.append(region).append(DELIM);
        sb.append(mag2);
        return sb.toString();
    }

    public void fromCompactString(String s) {
        // The new tokenizer starts with whitespace delimiters, but the first nextToken(DELIM)
        // switches it to the caret, so spaces inside fields survive.
        fromCompactString(new StringTokenizer(s));
    }

    public void fromCompactString(StringTokenizer st) {

        try {
            agency = st.nextToken(DELIM);
            // The date-time token is split by its own tokenizer on default whitespace delimiters.
            dateTime = new DateTime(new StringTokenizer(st.nextToken(DELIM)));
            lat = st.nextToken(DELIM);
            lon = st.nextToken(DELIM);
            depth = st.nextToken(DELIM);
            mag = st.nextToken(DELIM);
            region = st.nextToken(DELIM);
        } catch (NoSuchElementException e) {
            // On a missing field, fields already read keep their new values, the rest keep their
            // old ones, and parsing goes on to the optional mag2.
            System.out.println("ERROR: Parsing Hypocenter string.");
        }

        // second magnitude is optional
        try {
            mag2 = st.nextToken(DELIM);
        } catch (NoSuchElementException e) {
        }
    }

    public Position toPosition() {

        double latd, lond, depthd;
        try {
            latd = Double.valueOf(lat).doubleValue();
            lond = Double.valueOf(lon).doubleValue();
            depthd = Double.valueOf(depth).doubleValue();
        } catch (NumberFormatException e) {
            // Any non-numeric field, such as the default "?", makes the result null.
            return (null);
        }

        return (new Position(latd, lond, 0.0, depthd));
    }
} /* end of class Hypocenter */
