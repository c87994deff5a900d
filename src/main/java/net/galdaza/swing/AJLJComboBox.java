package net.galdaza.swing;

import javax.swing.JComboBox;

/**
 * Combo box of the project's dialogs.
 */
public class AJLJComboBox extends JComboBox<Object> {

    /**
     * Empty combo box of Object items; adds no behaviour of its own.
     */
    public AJLJComboBox() {
        super();
    }

} // end of class AJLJComboBox
