/*
 * Shows a modal form filled from an EventSearchParameters, one labelled row of text fields for
 * each date or range, and on OK checks every field and keeps an edited copy. The constructor
 * creates the fields in the order of the parameter fields, and actionPerformed reads them back by
 * the same index. The field order, ROW_SIZES and the text indices must therefore change together.
 * Callers read getSearchParameters once the dialog has been hidden.
 */
package net.galdaza.swing.seis;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.galdaza.util.NumberFormat;

/**
 * A modal dialog to edit EventSearchParameters: a text field for each date part and each range
 * limit; OK gives the edited parameters, Cancel or closing gives none.
 */
public class EventSearchDialog extends JDialog implements ActionListener {

    /**
     * Indexed by position: 0 is the title, 1 to 6 are the row labels (row + 1), 7 is OK, 8 is
     * Cancel and 9 is the error prefix; TEXT_FR must keep the same order and length.
     */
    protected static final String[] TEXT_EN = {"Event search", "Start date (y m d)", "End date (y m d)",
        "Magnitude (min max)", "Depth km (min max)", "Latitude (min max, 0 none)",
        "Longitude (min max, 0 none)", "OK", "Cancel", "Invalid value"};
    protected static final String[] TEXT_FR = {"Recherche de s\u00e9ismes", "Date de d\u00e9but (a m j)",
        "Date de fin (a m j)", "Magnitude (min max)", "Profondeur km (min max)",
        "Latitude (min max, 0 aucune)", "Longitude (min max, 0 aucune)", "OK", "Annuler", "Valeur invalide"};

    /** number of fields in each row, in the order of the field values */
    protected static final int[] ROW_SIZES = {3, 3, 2, 2, 2, 2};

    protected String[] text;
    protected EventSearchParameters params;
    /**
     * Stays null until OK succeeds, so closing the window without a button leaves it null.
     */
    protected EventSearchParameters searchParameters = null;
    /**
     * Fourteen fields, the sum of ROW_SIZES (3+3+2+2+2+2); fields[n] holds values[n] from the
     * constructor.
     */
    protected JTextField[] fields = new JTextField[14];
    protected JButton okButton;
    protected JButton cancelButton;

    public EventSearchDialog(Frame owner, EventSearchParameters params, String locale) {

        // Modal, so the caller's setVisible(true) blocks until actionPerformed hides the dialog.
        super(owner, true);
        // Only the exact string "fr" selects French; null or any other value gives English.
        text = "fr".equals(locale) ? TEXT_FR : TEXT_EN;
        setTitle(text[0]);
        this.params = params;

        String[] values = {params.startingYear, params.startingMonth, params.startingDay,
            params.endingYear, params.endingMonth, params.endingDay,
            params.minimumMagnitude, params.maximumMagnitude, params.minimumDepth, params.maximumDepth,
            params.minimumLatitude, params.maximumLatitude, params.minimumLongitude, params.maximumLongitude};

        JPanel fieldPanel = new JPanel(new GridBagLayout());
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        // n counts fields across all rows; for example the magnitude row (row 2) starts at n = 6
        // and has the label text[3].
        int n = 0;
        for (int row = 0; row < ROW_SIZES.length; row++) {
            c.gridy = row;
            c.gridx = 0;
            fieldPanel.add(new JLabel(text[row + 1]), c);
            for (int i = 0; i < ROW_SIZES[row]; i++) {
                fields[n] = new JTextField(values[n], 6);
                c.gridx = i + 1;
                fieldPanel.add(fields[n], c);
                n++;
            }
        }

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton(text[7]);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        cancelButton = new JButton(text[8]);
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);

        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter in a field acts as OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * The edited parameters after OK, null after Cancel or closing.
     */
    public EventSearchParameters getSearchParameters() {
        return (searchParameters);
    }

    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == okButton) {
            String[] values = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                values[i] = fields[i].getText().trim();
                try {
                    // Indexes 0 to 5 are the date parts, and i % 3 == 0 selects the years (0 and
                    // 3) for width 4. For example a month of 7 becomes "07" and a year of 98
                    // becomes "0098".
                    if (i < 6) {
                        // date parts: four-digit year, two-digit month and day
                        values[i] = NumberFormat.intString(Integer.parseInt(values[i]), i % 3 == 0 ? 4 : 2);
                    } else {
                        // Range values are only checked as numbers and are kept as typed, so "5.0"
                        // stays "5.0".
                        Double.parseDouble(values[i]);
                    }
                } catch (NumberFormatException nfe) {
                    // The first invalid field stops the check: nothing is stored, the dialog stays
                    // open and that field gets the focus.
                    JOptionPane.showMessageDialog(this, text[9] + ": " + values[i], text[0], JOptionPane.ERROR_MESSAGE);
                    fields[i].requestFocus();
                    return;
                }
            }
            // Edits a copy, so the object passed to the constructor keeps its values.
            EventSearchParameters p = new EventSearchParameters(params);
            p.startingYear = values[0];
            p.startingMonth = values[1];
            p.startingDay = values[2];
            p.endingYear = values[3];
            p.endingMonth = values[4];
            p.endingDay = values[5];
            p.minimumMagnitude = values[6];
            p.maximumMagnitude = values[7];
            p.minimumDepth = values[8];
            p.maximumDepth = values[9];
            p.minimumLatitude = values[10];
            p.maximumLatitude = values[11];
            p.minimumLongitude = values[12];
            p.maximumLongitude = values[13];
            searchParameters = p;
        } else {
            // Cancel clears any result left by an earlier OK.
            searchParameters = null;
        }
        // Hiding the dialog ends the modal wait without disposing it, so its result can still be
        // read.
        setVisible(false);
    }

} // end of class EventSearchDialog
