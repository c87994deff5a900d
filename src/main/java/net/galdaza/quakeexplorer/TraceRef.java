package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A reference to one trace of a channel set: component code, reference type and file or URL.
 */
public class TraceRef implements Serializable {

    /**
     * Field separator for the compact string; neither the ChannelSet delimiter "~" nor a URL
     * character.
     */
    public static final String DELIM = "|";

    public String comp = "?";
    public String type = "?";
    public String reference = "?";

    public TraceRef(String comp, String type, String reference) {
        this.comp = comp;
        this.type = type;
        this.reference = reference;
    }

    /**
     * nextToken(DELIM) also makes "|" the caller's tokenizer delimiter for later calls. Fields not
     * reached before the tokens run out keep "?".
     */
    public TraceRef(StringTokenizer st) {
        try {
            comp = st.nextToken(DELIM);
            type = st.nextToken(DELIM);
            reference = st.nextToken(DELIM);
        } catch (NoSuchElementException e) {
            System.out.println("ERROR: Parsing TraceRef string: " + e);
        }
    }

    public String toString() {
        return ("TraceRef: " + toCompactString());
    }

    /**
     * Parses back only if no field contains "|" or is empty, since StringTokenizer skips empty
     * fields.
     */
    public String toCompactString() {
        return (comp + DELIM + type + DELIM + reference);
    }

} // end of class TraceRef
