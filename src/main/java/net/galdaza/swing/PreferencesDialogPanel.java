/*
 * Builds a preferences form from PreferencesPane descriptors and reports the user's choices back
 * as key/value strings. init creates one component per descriptor, stores it in that descriptor's
 * comp field and lays the panes out as tabs, or shows a single pane directly. The Save and Cancel
 * buttons record currentOption and hide the parent dialog. After that, a caller reads
 * currentOption and calls getProperties, which reads the stored components back in the same pane
 * and preference order.
 */
package net.galdaza.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

public class PreferencesDialogPanel extends JPanel {

    public final static int SAVE_OPTION = 0;

    public final static int CANCEL_OPTION = 1;

    /**
     * Starts as CANCEL_OPTION, and only the Save and Cancel buttons change it, so a dialog hidden
     * any other way reports cancel.
     */
    protected int currentOption = CANCEL_OPTION;

    protected JDialog parentDialog;

    protected PreferencesPane[] panes;

    protected JTabbedPane tabbedPane;

    protected String saveText;

    protected String cancelText;

    /**
     * init runs here, so panes and every pane's preferences array must be non-null before
     * construction.
     */
    public PreferencesDialogPanel(JDialog parentDialog, PreferencesPane[] panes, String saveText, String cancelText) {
        this.parentDialog = parentDialog;
        this.panes = panes;
        this.saveText = saveText;
        this.cancelText = cancelText;
        init();
    }

    /**
     * initialize
     */
    protected void init() {
        setLayout(new BorderLayout());

        // pad each pane with blank labels up to the largest preference count
        int maxPrefs = 0;
        int i, j;
        for (i = 0; i < panes.length; i++) {
            // For example, panes holding 3 and 5 preferences give maxPrefs 5, and the first pane
            // is padded with 2 blank labels so both have the same number of rows.
            maxPrefs = Math.max(maxPrefs, panes[i].preferences.length);
        }

        JPanel paneComp = null;
        tabbedPane = null;
        // With a single pane no tabs are made, and the pane panel is placed directly. With zero
        // panes the centre stays empty.
        if (panes.length > 1) {
            tabbedPane = new JTabbedPane();
        }
        for (i = 0; i < panes.length; i++) {
            paneComp = new JPanel();
            paneComp.setLayout(new BoxLayout(paneComp, BoxLayout.Y_AXIS));
            if (tabbedPane != null) {
                tabbedPane.addTab(panes[i].title, null, paneComp);
            }

            for (j = 0; j < panes[i].preferences.length; j++) {
                paneComp.add(createPreferenceComponent(panes[i].preferences[j]));
            }

            for (; j < maxPrefs; j++) {
                JLabel label = new JLabel(" ");
                paneComp.add(label);
            }
        }

        if (tabbedPane != null) {
            add(tabbedPane, BorderLayout.CENTER);
        } else if (panes.length > 0) {
            // After the loop, paneComp is the last pane built, which here is the only one.
            add(paneComp, BorderLayout.CENTER);
        }

        // construct custom button panel
        final JButton saveButton = new JButton(saveText);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Hiding the dialog, rather than disposing it, keeps the components in place so
                // getProperties can still read them. If the dialog is modal, hiding it also
                // returns control to the caller blocked in setVisible(true).
                currentOption = SAVE_OPTION;
                parentDialog.setVisible(false);
            }
        });
        final JButton cancelButton = new JButton(cancelText);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                currentOption = CANCEL_OPTION;
                parentDialog.setVisible(false);
            }
        });

        JPanel customPanel = new JPanel();
        customPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        customPanel.add(saveButton);
        customPanel.add(cancelButton);

        add(customPanel, BorderLayout.SOUTH);

    }

    /**
     * createPreferenceComponent
     *
     * @param desc PreferenceDescriptor
     * @return Component
     */
    protected Component createPreferenceComponent(
            PreferenceDescriptor desc) {
        JPanel pan = null;

        Object[] item = null;
        // Each branch assigns desc.comp, and getProperties later casts it by the same type. A
        // check box expects param[0] to be a Boolean. A combo box expects param[1] to be the
        // String[] of choices and param[0] to be the selected one.
        if (desc.type == PreferenceDescriptor.CHECK_BOX) {
            desc.comp = new JCheckBox(desc.label + " (" + desc.key + ")",
                    ((Boolean) desc.param[0]).booleanValue());

            pan = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pan.add(desc.comp);
        } else if (desc.type == PreferenceDescriptor.COMBO_BOX) {
            JComboBox cb = new JComboBox((String[]) desc.param[1]);
            cb.setSelectedItem(desc.param[0]);
            desc.comp = cb;

            pan = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pan.add(new JLabel(desc.label + ":"));
            pan.add(desc.comp);
            pan.add(new JLabel(" (" + desc.key + ")"));
        } else if (desc.type == PreferenceDescriptor.FORMATTED_TEXT_FIELD_INTEGER) {
            NumberFormat integerFormat = NumberFormat.getIntegerInstance();
            JFormattedTextField ftf = new JFormattedTextField(integerFormat);
            ftf.setColumns(desc.length);
            try {
                // The text is trimmed before parsing, so " 42 " gives 42. Text that is not an
                // integer, such as "abc", makes the field start at 0.
                ftf.setValue(new Integer(Integer.valueOf(((String) desc.param[0]).trim()).intValue()));
            } catch (NumberFormatException e) {
                ftf.setValue(new Integer(0));
            }

            desc.comp = ftf;

            pan = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pan.add(new JLabel(desc.label + ":"));
            pan.add(desc.comp);
            pan.add(new JLabel(" (" + desc.key + ")"));
        } else {
            // For an unknown type desc.comp is left unset, and only this placeholder label is
            // shown.
            return new JLabel("ERROR CREATING COMP!");
        }

        Border emptyBorder = BorderFactory.createEmptyBorder();
        desc.comp.setBorder(emptyBorder);
        pan.setBorder(emptyBorder);

        return pan;
    }

    /**
     * Returns one {key, value} row per preference. The first pass counts the rows to size the
     * array, and the second fills it. Check boxes give "YES" or "NO", combo boxes give their
     * selected item, and integer fields give their number as text.
     */
    protected String[][] getProperties() {
        String[][] prefs = null;
        int i, j, k;

        // count prefs
        k = 0;
        for (j = 0; j < panes.length; j++) {
            k += panes[j].preferences.length;
        }

        // get the prefs
        prefs = new String[k][2];
        k = 0;
        for (j = 0; j < panes.length; j++) {
            for (i = 0; i < panes[j].preferences.length; i++) {
                prefs[k][0] = panes[j].preferences[i].key;
                if (panes[j].preferences[i].type == PreferenceDescriptor.CHECK_BOX) {
                    prefs[k][1] = (((AbstractButton) panes[j].preferences[i].comp).isSelected()
                            ? "YES" : "NO");
                } else if (panes[j].preferences[i].type == PreferenceDescriptor.COMBO_BOX) {
                    prefs[k][1] = ((String) ((JComboBox) panes[j].preferences[i].comp).
                            getSelectedItem());
                } else if (panes[j].preferences[i].type == PreferenceDescriptor.FORMATTED_TEXT_FIELD_INTEGER) {
                    // The initial value set by createPreferenceComponent is an Integer, but after
                    // the user edits the field the integer NumberFormat parses it to a Long, so
                    // both types must be handled.
                    if ((((JFormattedTextField) panes[j].preferences[i].comp).getValue()) instanceof
                            Long) {
                        prefs[k][1] = ((Long) ((JFormattedTextField) panes[j].preferences[i].comp).getValue()).
                                toString();
                    } else {
                        prefs[k][1] = ((Integer) ((JFormattedTextField) panes[j].preferences[i].comp).getValue()).
                                toString();
                    }
                }
                // k advances even for an unrecognised type, and that row keeps its key with a null
                // value.
                k++;
            }
        }
        return prefs;
    }

    protected void setInitialState() {
        if (tabbedPane != null) {
            // Shows the last tab and validates, then returns to the first tab, so the dialog opens
            // on tab 0. Without tabs nothing changes.
            tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
            validate();
            tabbedPane.setSelectedIndex(0);
            validate();
        }
    }

}
