/*
 * One path runs PreferencesDialog.main in a child JVM through TestSupport: the child's main hooks
 * the dialog, prints its tab state and then saves, cancels or closes it, and the parent compares
 * the captured output. The other tests build a PreferencesDialogPanel directly from panes of
 * integer fields. They then check its layout and the string values that getProperties returns.
 */
package net.galdaza.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

import net.galdaza.TestSupport;

import org.junit.Test;

/**
 * The PreferencesDialog example (in a child JVM, since it exits) and the rules of its panel.
 */
public class PreferencesDialogTest {

    /**
     * Runs this class's main with one argument in a child JVM; returns its output.
     */
    static String run(String action) throws Exception {
        // r[0] is the child's exit status and r[1] its output. The output is also the failure
        // message, so a non-zero exit shows what the child printed.
        Object[] r = TestSupport.run(PreferencesDialogTest.class.getName(), action);
        assertEquals((String) r[1], 0, ((Integer) r[0]).intValue());
        return ((String) r[1]);
    }

    /**
     * Child JVM: runs the example, prints its tabs and then saves (after editing each field),
     * cancels or closes the dialog, as args[0] says.
     */
    public static void main(final String[] args) throws Exception {
        TestSupport.answer(PreferencesDialog.class, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The listener gets the shown dialog as the event source, which gives it the panel
                // to work on.
                PreferencesDialog dialog = (PreferencesDialog) e.getSource();
                PreferencesDialogPanel panel = dialog.dialogPanel;
                System.out.println("tabs " + panel.tabbedPane.getTabCount() + ", showing " + panel.tabbedPane.getSelectedIndex());
                // Component 1 of the panel is the button row: index 0 is the save button and index
                // 1 the cancel button.
                Container buttons = (Container) panel.getComponent(1);
                if (args[0].equals("save")) {
                    ((AbstractButton) panel.panes[0].preferences[0].comp).doClick();
                    ((JComboBox) panel.panes[0].preferences[1].comp).setSelectedItem("Mw");
                    JFormattedTextField field = (JFormattedTextField) panel.panes[1].preferences[0].comp;
                    // setText alone does not change a JFormattedTextField's value; commitEdit
                    // parses "750" into it. A parse failure is printed instead, which would break
                    // the expected output.
                    field.setText("750");
                    try {
                        field.commitEdit();
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }
                    ((AbstractButton) buttons.getComponent(0)).doClick();
                } else if (args[0].equals("cancel")) {
                    ((AbstractButton) buttons.getComponent(1)).doClick();
                } else {
                    // Closing the window, without pressing a button, must still count as a cancel.
                    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                }
            }
        }, new Runnable() {
            public void run() {
                PreferencesDialog.main(new String[0]);
            }
        });
    }

    static PreferencesDialogPanel panel(PreferencesPane[] panes) {
        return (new PreferencesDialogPanel(null, panes, "Save", "Cancel"));
    }

    static PreferenceDescriptor integerField(String key, String text) {
        return (new PreferenceDescriptor(key, key, PreferenceDescriptor.FORMATTED_TEXT_FIELD_INTEGER, new Object[]{text}));
    }

    @Test
    public void testSavePrintsEachPreference() throws Exception {
        // The output is the tab line (2 tabs, tab 0 selected), then one "key = value" line for
        // each preference in pane order, with the three edited values.
        assertEquals("tabs 2, showing 0\ndisplay.station.names = NO\nevent.magnitude.type = Mw\nsearch.max.events = 750\n",
                run("save"));
    }

    @Test
    public void testCancelOrCloseIsCancelled() throws Exception {
        assertTrue(run("cancel").endsWith("\nPreferences dialog cancelled.\n"));
        assertTrue(run("close").endsWith("\nPreferences dialog cancelled.\n"));
    }

    @Test
    public void testOnePaneHasNoTabs() throws Exception {
        PreferenceDescriptor[] prefs = {integerField("a", "1"), integerField("b", "2")};
        PreferencesDialogPanel p = panel(new PreferencesPane[]{new PreferencesPane("Only", prefs)});
        // With one pane there is no tabbed pane: the fields sit directly in component 0, one
        // component for each of the two fields.
        assertNull(p.tabbedPane);
        assertEquals(2, ((Container) p.getComponent(0)).getComponentCount());
    }

    /* Text that does not parse gives 0, the initial value is an Integer, an edited one a Long. */
    @Test
    public void testIntegerFieldValues() throws Exception {
        PreferenceDescriptor[] prefs = {integerField("bad", "12a"), integerField("trimmed", " 42 "), integerField("typed", "7")};
        PreferencesDialogPanel p = panel(new PreferencesPane[]{new PreferencesPane("Only", prefs)});
        JFormattedTextField typed = (JFormattedTextField) prefs[2].comp;
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so it only fits in a Long.
        typed.setText("3000000000");
        typed.commitEdit();
        // Each row is a key and its value as text; column 1 holds the value.
        String[][] values = p.getProperties();
        assertEquals("0", values[0][1]);
        assertEquals("42", values[1][1]);
        assertEquals("3000000000", values[2][1]);
    }

    /* Shorter panes are padded with blank labels to the longest one. */
    @Test
    public void testShorterPanesPadded() throws Exception {
        PreferencesPane[] panes = {new PreferencesPane("Long", new PreferenceDescriptor[]{integerField("a", "1"), integerField("b", "2")}),
            new PreferencesPane("Short", new PreferenceDescriptor[]{integerField("c", "3")})};
        Container shortPane = (Container) panel(panes).tabbedPane.getComponentAt(1);
        // The one-field "Short" pane is padded to the two rows of "Long", and the padding row is a
        // label holding a single space.
        assertEquals(2, shortPane.getComponentCount());
        assertEquals(" ", ((JLabel) shortPane.getComponent(1)).getText());
    }

}
