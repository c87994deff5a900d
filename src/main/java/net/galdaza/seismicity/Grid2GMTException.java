/*
 * Checked exception for Grid2GMT errors, with an optional message.
 */
package net.galdaza.seismicity;

public class Grid2GMTException extends Exception {

    public Grid2GMTException() {
    }

    public Grid2GMTException(String message) {

        super(message);
    }
}
