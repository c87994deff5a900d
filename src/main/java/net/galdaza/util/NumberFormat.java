package net.galdaza.util;

import java.math.BigDecimal;

/**
 * Number to string conversions with fixed widths and decimals.
 */
public class NumberFormat {

    /**
     * Integer zero-padded to width; a negative width gives the plain value.
     */
    public static String intString(int value, int width) {

        if (width < 0) {
            return ("" + value);
        }
        // The minus sign counts in the width: -5 at width 3 gives "-05".
        String digits = StringExt.padLeading("" + Math.abs(value), value < 0 ? width - 1 : width, '0');
        return (value < 0 ? "-" + digits : digits);
    }

    /**
     * Value with a fixed number of decimals.
     */
    public static String decimalString(double value, int decimals) {

        // BigDecimal cannot hold NaN or infinity, so these come back as "NaN", "Infinity" or
        // "-Infinity".
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return ("" + value);
        }
        // new BigDecimal(double) takes the exact binary value, so a half that is not exact can
        // round down: 2.675 with 2 decimals gives "2.67".
        return (new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    /**
     * Value with a fixed number of decimals, left-padded to width (a negative width: no padding)
     * with zeros when zeroPad is true, else with spaces.
     */
    public static String decimalString(double value, int width, int decimals, boolean zeroPad) {

        String s = decimalString(value, decimals);
        if (!zeroPad) {
            return (StringExt.padLeading(s, width));
        }
        // Zeros go after the sign: -1.5 at width 6 with 2 decimals gives "-01.50".
        if (s.startsWith("-")) {
            return ("-" + StringExt.padLeading(s.substring(1), width - 1, '0'));
        }
        // A value wider than width is never cut.
        return (StringExt.padLeading(s, width, '0'));
    }

    /**
     * Value with a fixed number of decimals, left-padded with spaces to width.
     */
    public static String doubleString(double value, int width, int decimals) {
        return (decimalString(value, width, decimals, false));
    }

} // end of class NumberFormat
