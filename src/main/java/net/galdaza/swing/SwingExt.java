package net.galdaza.swing;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Helpers for Swing windows.
 */
public class SwingExt {

    /**
     * Places the top left corner of a window at the fractions fx, fy of the screen width and
     * height.
     */
    public static void setLocationOnScreen(Window window, double fx, double fy) {

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The cast truncates toward zero; fx 0.25 on a 1280-pixel-wide screen gives x 320.
        // Fractions from 0 to 1 keep the corner on screen.
        window.setLocation((int) (fx * screen.width), (int) (fy * screen.height));
    }

} // end of class SwingExt
