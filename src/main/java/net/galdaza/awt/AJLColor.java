package net.galdaza.awt;

import java.awt.Color;

/**
 * Colour utilities.
 */
public class AJLColor {

    /**
     * Returns the complementary colour (each component 255 minus its value), keeping the alpha.
     */
    public static Color invert(Color color) {
        // Example: (200, 100, 0, 128) becomes (55, 155, 255, 128); inverting twice gives the
        // colour back.
        return (new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), color.getAlpha()));
    }

} // end of class AJLColor
