package net.galdaza.swing;

import javax.swing.JTextField;

/**
 * Text field holding one number.
 */
public class AJLJNumberTextField extends JTextField {

    public AJLJNumberTextField() {
        // Eight columns wide.
        super(8);
    }

    /**
     * Shows the value; a whole number is shown without decimals.
     */
    public void setValue(double value) {

        // Whole values below 1e15 fit a long exactly: 3.0 shows "3" and 2.5 shows "2.5". NaN fails
        // the test and shows "NaN".
        if (value == Math.rint(value) && Math.abs(value) < 1.0e15) {
            setText(String.valueOf((long) value));
        } else {
            setText(String.valueOf(value));
        }
    }

    /**
     * Returns the number shown, or NaN when the text is not a number.
     */
    public double getValue() {

        try {
            // Empty text also gives NaN.
            return (Double.parseDouble(getText().trim()));
        } catch (NumberFormatException e) {
            return (Double.NaN);
        }
    }

} // end of class AJLJNumberTextField
