package net.galdaza.util;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A GregorianCalendar in UTC.
 */
public class AJLGregorianCalendar extends GregorianCalendar {

    public AJLGregorianCalendar() {
        // Date fields such as YEAR and HOUR_OF_DAY are read in UTC, never in the local zone.
        super(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Date and time as yyyy d MM d dd d HH d mm d ss.SS, d the delimiter.
     */
    public String toDelimitedString(String d) {

        StringBuffer sb = new StringBuffer(32);
        sb.append(NumberFormat.intString(get(YEAR), 4)).append(d);
        sb.append(NumberFormat.intString(get(MONTH) + 1, 2)).append(d);
        sb.append(NumberFormat.intString(get(DAY_OF_MONTH), 2)).append(d);
        sb.append(NumberFormat.intString(get(HOUR_OF_DAY), 2)).append(d);
        sb.append(NumberFormat.intString(get(MINUTE), 2)).append(d);
        // Seconds with hundredths, zero-padded to 5 characters: 7 s 250 ms gives "07.25".
        sb.append(NumberFormat.decimalString(get(SECOND) + get(MILLISECOND) / 1000.0, 5, 2, true));
        return (sb.toString());
    }

} // end of class AJLGregorianCalendar
