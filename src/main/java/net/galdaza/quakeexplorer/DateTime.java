/*
 * Holds a date and time as six text fields and converts them to and from a ":"-separated compact
 * string. Parsing can continue on a tokenizer shared with an enclosing record, consuming the next
 * six tokens.
 */
package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class DateTime implements Serializable {

	public static final String DELIM = ":";

	public String year = "", month = "", day = "";
	public String hour = "", min = "", sec = "";

	public DateTime() {}

	public DateTime(StringTokenizer tokens) {
		fromCompactString(tokens);
	}

	public String toString() {
		StringBuffer stringBuffer = new StringBuffer(64);
		stringBuffer.append(year).append("/").append(month).append("/").append(day).append("  ");
		stringBuffer.append(hour).append(":").append(min).append(":");
		// A seconds value ending in "." loses that dot, so "07." prints as "07"; any other value
		// is copied unchanged. toCompactString applies the same rule.
		if (sec.endsWith(".")) stringBuffer.append(sec.substring(0, sec.length() - 1));
		else stringBuffer.append(sec.substring(0, sec.length()));
		return(stringBuffer.toString());
	}

	public String toCompactString() {
		StringBuffer stringBuffer = new StringBuffer(64);
		stringBuffer.append(year).append(DELIM).append(month).append(DELIM).append(day).append(DELIM);
		stringBuffer.append(hour).append(DELIM).append(min).append(DELIM);
		if (sec.endsWith(".")) stringBuffer.append(sec.substring(0, sec.length() - 1));
		else stringBuffer.append(sec.substring(0, sec.length()));
		return(stringBuffer.toString());
	}

	public void fromCompactString(String line) {
		fromCompactString(new StringTokenizer(line));
	}

	public void fromCompactString(StringTokenizer tokens) {
		try {
			// Passing ":" here also makes it the tokenizer's delimiter for later calls. If tokens
			// run out, the fields read before the failure keep their new values and the rest keep
			// their old ones.
			year = tokens.nextToken(DELIM);
			month = tokens.nextToken(DELIM);
			day = tokens.nextToken(DELIM);
			hour = tokens.nextToken(DELIM);
			min = tokens.nextToken(DELIM);
			sec = tokens.nextToken(DELIM);
		} catch (NoSuchElementException e) {
			System.out.println("ERROR: Parsing DateTime string: " + tokens);
		}
	}
}
