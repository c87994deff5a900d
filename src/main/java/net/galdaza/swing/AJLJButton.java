package net.galdaza.swing;

import javax.swing.JButton;

/**
 * Push button of the project's dialogs.
 */
public class AJLJButton extends JButton {

    /**
     * Plain JButton with the given label; adds no behaviour of its own.
     */
    public AJLJButton(String text) {
        super(text);
    }

} // end of class AJLJButton
