package net.galdaza.swing.seis;

import java.util.Calendar;

import net.galdaza.util.AJLGregorianCalendar;
import net.galdaza.util.NumberFormat;

/**
 * The parameters of an event search: date range (year, two-digit month and day), magnitude,
 * depth, latitude and longitude ranges, all as strings; "0" for a latitude or longitude means none.
 */
public class EventSearchParameters {

    public String startingYear;
    public String startingMonth;
    public String startingDay;
    public String endingYear;
    public String endingMonth;
    public String endingDay;

    public String minimumMagnitude;
    public String maximumMagnitude;

    /**
     * Only the first constructor relies on these defaults; the copy constructor overwrites every
     * field.
     */
    public String minimumDepth = "0";
    public String maximumDepth;

    public String minimumLatitude = "0";
    public String maximumLatitude = "0";
    public String minimumLongitude = "0";
    public String maximumLongitude = "0";

    /**
     * Start date the given years, months and days from today (UTC, negative for the past), end
     * date today, depth from 0 to maxDepth km, magnitude from minMag to maxMag, no area.
     */
    public EventSearchParameters(int years, int months, int days, int maxDepth, String minMag, String maxMag) {

        // The calendar is in UTC, so "today" is the UTC date, which can differ from the local date
        // near midnight.
        Calendar cal = new AJLGregorianCalendar();
        endingYear = NumberFormat.intString(cal.get(Calendar.YEAR), 4);
        endingMonth = NumberFormat.intString(cal.get(Calendar.MONTH) + 1, 2);
        endingDay = NumberFormat.intString(cal.get(Calendar.DAY_OF_MONTH), 2);

        // Years, months and days are added in that order. From 31 March, months -1 gives the last
        // day of February, because the day is clamped, and the days are added after that.
        cal.add(Calendar.YEAR, years);
        cal.add(Calendar.MONTH, months);
        cal.add(Calendar.DAY_OF_MONTH, days);
        startingYear = NumberFormat.intString(cal.get(Calendar.YEAR), 4);
        startingMonth = NumberFormat.intString(cal.get(Calendar.MONTH) + 1, 2);
        startingDay = NumberFormat.intString(cal.get(Calendar.DAY_OF_MONTH), 2);

        // A whole number of km as text; 700 gives "700".
        maximumDepth = "" + maxDepth;
        minimumMagnitude = minMag;
        maximumMagnitude = maxMag;
    }

    /**
     * A copy of params.
     */
    public EventSearchParameters(EventSearchParameters params) {

        // Strings are immutable, so copying the references makes the copy independent.
        startingYear = params.startingYear;
        startingMonth = params.startingMonth;
        startingDay = params.startingDay;
        endingYear = params.endingYear;
        endingMonth = params.endingMonth;
        endingDay = params.endingDay;
        minimumMagnitude = params.minimumMagnitude;
        maximumMagnitude = params.maximumMagnitude;
        minimumDepth = params.minimumDepth;
        maximumDepth = params.maximumDepth;
        minimumLatitude = params.minimumLatitude;
        maximumLatitude = params.maximumLatitude;
        minimumLongitude = params.minimumLongitude;
        maximumLongitude = params.maximumLongitude;
    }

} // end of class EventSearchParameters
