package net.galdaza.quakeexplorer;

/**
 * An error reading or writing an event database.
 */
public class DatabaseException extends Exception {

    /**
     * Only a message is kept; callers put the cause's text into it.
     */
    public DatabaseException(String message) {
        super(message);
    }

} // end of class DatabaseException
