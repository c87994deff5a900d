/*
 * Holds one event's agency, hypocenter and channel sets, and reads and writes them as a
 * newline-separated compact string. The layout is an agency line, a hypocenter line, a count N,
 * then N channel set lines. toCompactString writes the same layout that the string constructor
 * reads back.
 */
package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Event implements Serializable {

    public static final String DELIM = "\n";


	// Event info
	public String agency = "?";
    public Hypocenter hypocenter = new Hypocenter();

	// total list of ChannelSet objects for this event
    public Vector channelSetList = new Vector();


    public Event() {
	}



	/**
	 * If a line is missing or the count is not an integer, the error is printed and the event
	 * keeps whatever was parsed so far, with defaults for the rest.
	 */
	public Event(String line) {
		StringTokenizer tokens = new StringTokenizer(line);
		try {
			agency = tokens.nextToken(DELIM);
    // The hypocenter line gets its own tokenizer, so delimiters used while parsing it cannot
    // disturb the newline splitting done here.
    hypocenter = new Hypocenter(new StringTokenizer(tokens.nextToken(DELIM)));
			// A count of 0 reads no further lines; with 2, the next two lines each become a
			// ChannelSet.
			final int numQEChannelSets = (Integer.valueOf(tokens.nextToken(DELIM))).intValue();
			for (int i = 0; i < numQEChannelSets; i++) {
				addChannelSet(new ChannelSet(new StringTokenizer(tokens.nextToken(DELIM))));
			}
		} catch (NoSuchElementException e) {
			System.out.println("ERROR: Parsing Event string: " + line);
		} catch (NumberFormatException e) {
			System.out.println("ERROR: Parsing Event string: " + e);
		}
	}



    public void addChannelSet(ChannelSet chanSet) {
		channelSetList.addElement(chanSet);
	}


	public String toString() {
		StringBuffer stringBuffer = new StringBuffer(128);
		stringBuffer.append("Event: agency=").append(agency).append("\n");
		stringBuffer.append(hypocenter.toString());
		for (int i = 0; i < channelSetList.size(); i++) {
			stringBuffer.append("\n").append(channelSetList.elementAt(i).toString());
		}
		return(stringBuffer.toString());
	}

	public String toCompactString() {
		StringBuffer stringBuffer = new StringBuffer(128);
		stringBuffer.append(agency).append(DELIM);
		stringBuffer.append(hypocenter.toCompactString()).append(DELIM);
		// Writing the count before the sets tells the constructor how many lines to read, e.g.
		// "ABC\n<hypocenter>\n2\n<set1>\n<set2>".
		stringBuffer.append(channelSetList.size());

		for (int i = 0; i < channelSetList.size(); i++) {
			stringBuffer.append(DELIM).append(((ChannelSet)channelSetList.elementAt(i)).toCompactString());
		}
		return(stringBuffer.toString());
	}
}
