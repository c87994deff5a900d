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
	Container contentPane = getContentPane();

	contentPane.setLayout(new GridLayout(1, 1));
	dialogPanel = new PreferencesDialogPanel(this, preferencesPanes, okText, cancelText);
	contentPane.add(dialogPanel);
    }

    /**
     * Returns null unless the panel's currentOption is 0 on close; otherwise it returns the
     * panel's properties.
     */
    public String[][] showDialog()
    {
	SwingExt.setLocationOnScreen(this, 0.1, 0.2);
	pack();
	validate();
	// Runs after pack and before showing. For a modal dialog, setVisible blocks until it closes.
	dialogPanel.setInitialState();
	this.setVisible(true);

	if (dialogPanel.currentOption != 0) {
	    return null;
	}

	return dialogPanel.getProperties();

    }

}
