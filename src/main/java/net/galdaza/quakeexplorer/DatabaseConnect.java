package net.galdaza.quakeexplorer;

/**
 * Static facade whose calls delegate to a single bound instance; the base methods only throw, so a
 * subclass must register itself before any call.
 */
public class DatabaseConnect {

    ///////////////////////////////////////////////////
    // protected member variables
    ///////////////////////////////////////////////////

    protected static String DATABASE_VERSION = "?.?";
    /**
     * Placeholders until a subclass constructor assigns the real values.
     */
    protected static String FILE_SEPARATOR = "?";
    protected static String CHANNEL_LIST_EXT = "?";
    /**
     * Only one implementation can be bound at a time; a later registration replaces the earlier
     * one.
     */
    protected static DatabaseConnect databaseConnect = null;

    ///////////////////////////////////////////////////
    // protected DatabaseConnect dynamic binding methods
    ///////////////////////////////////////////////////

    protected static void setConnectObject(DatabaseConnect databaseConnect) {
        DatabaseConnect.databaseConnect = databaseConnect;
    }

    ///////////////////////////////////////////////////
    // protected DatabaseConnect implementation methods
    // should be overides in implementation class
    // this implementation just throws DatabaseException
    ///////////////////////////////////////////////////

    protected void writeListImpl(String fileName, String[] values) throws DatabaseException {

        throw new DatabaseException("no DatabaseConnect implementation class available");
    }

    protected String[] readListImpl(String fileName, String[] paramTokens) throws DatabaseException {

        throw new DatabaseException("no DatabaseConnect implementation class available");
    }

    protected String getFileContentsImpl(String fileName) throws DatabaseException {

        throw new DatabaseException("no DatabaseConnect implementation class available");
    }

    // end of DatabaseConnect implementation methods
    ///////////////////////////////////////////////////

    ///////////////////////////////////////////////////
    // protected DatabaseConnect imlementation call methods
    // these methods call the DatabaseConnect imlementation methods in the dynamically bound implementation class
    ///////////////////////////////////////////////////

    protected static void writeList(String fileName, String[] values) throws DatabaseException {

        // Throws NullPointerException if no implementation has been bound yet.
        databaseConnect.writeListImpl(fileName, values);
    }

    protected static String[] readList(String fileName, String[] paramTokens) throws DatabaseException {

        return databaseConnect.readListImpl(fileName, paramTokens);
    }

    protected static String getFileContents(String fileName) throws DatabaseException {

        return databaseConnect.getFileContentsImpl(fileName);
    }

    // end of DatabaseConnect imlementation call methods
    ///////////////////////////////////////////////////

} // end of class DatabaseConnect
