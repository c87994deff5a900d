/*
 * Shows a dialog holding a PreferencesDialogPanel built from the given panes and hands back the
 * values the user saved. showDialog places, packs and resets the panel before showing it, then
 * reads the panel's option and properties afterwards. main builds two sample panes and prints the
 * outcome.
 */
package net.galdaza.swing;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class PreferencesDialog extends JDialog
{

    protected PreferencesDialogPanel dialogPanel;

    public PreferencesDialog(JFrame parent, String title, boolean isModal,
	PreferencesPane[] preferencesPanes, String okText, String cancelText, Image iconImage)
    {
	super(parent, title, isModal);
	if (iconImage != null) setIconImage(iconImage);
	Container contentPane = getContentPane();

	// A one-cell grid makes the panel fill the whole content pane.
	contentPane.setLayout(new GridLayout(1, 1));
	dialogPanel = new PreferencesDialogPanel(this, preferencesPanes, okText, cancelText);
	contentPane.add(dialogPanel);
    }

    /**
     * Returns null unless the panel's currentOption is SAVE_OPTION on close; otherwise it returns the
     * panel's properties.
     */
    public String[][] showDialog()
    {
	// The dialog is placed and packed before the panel's initial state is set and before it
	// becomes visible.
	SwingExt.setLocationOnScreen(this, 0.1, 0.2);
	pack();
	validate();
	dialogPanel.setInitialState();
	this.setVisible(true);

	// For a modal dialog, setVisible blocks until the dialog closes, so this check sees the final
	// option. A non-modal dialog returns at once with whatever option the panel holds then.
	if (dialogPanel.currentOption != PreferencesDialogPanel.SAVE_OPTION) {
	    return null;
	}

	return dialogPanel.getProperties();

    }

    /**
     * Show preferences dialog, example method: prints each chosen preference as key = value.
     */
    public static void main(String[] args)
    {
	// The sample panes cover all three editor types.
	PreferenceDescriptor[] display = {
	    new PreferenceDescriptor("display.station.names", "Show station names",
		PreferenceDescriptor.CHECK_BOX, new Object[] {Boolean.TRUE}),
	    new PreferenceDescriptor("event.magnitude.type", "Magnitude type",
		PreferenceDescriptor.COMBO_BOX, new Object[] {"ML", new String[] {"ML", "mb", "Ms", "Mw"}})
	};
	PreferenceDescriptor[] search = {
	    new PreferenceDescriptor("search.max.events", "Maximum number of events",
		PreferenceDescriptor.FORMATTED_TEXT_FIELD_INTEGER, 6, new Object[] {"500"})
	};
	PreferencesPane[] panes = {new PreferencesPane("Display", display), new PreferencesPane("Search", search)};

	PreferencesDialog dialog = new PreferencesDialog(null, "Preferences", true, panes, "Save", "Cancel", null);
	String[][] prefs = dialog.showDialog();
	if (prefs == null) {
	    System.out.println("Preferences dialog cancelled.");
	} else {
	    for (int i = 0; i < prefs.length; i++) {
		System.out.println(prefs[i][0] + " = " + prefs[i][1]);
	    }
	}
	// Exits explicitly, since a window that is only hidden keeps the AWT event thread, and so the
	// JVM, running.
	System.exit(0);
    }

}
