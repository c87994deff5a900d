package net.galdaza.quakeexplorer;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import net.galdaza.io.GeneralReader;
import net.galdaza.util.StringExt;

/**
 * DatabaseConnect_v1_1: file-based database of summary lists (sum.list) and gzipped channel set
 * files, read from a folder or URL and written to a folder.
 */
public class DatabaseConnect_v1_1 extends DatabaseConnect {

    /**
     * Constructing this registers it as the global DatabaseConnect.
     */
    public DatabaseConnect_v1_1() {

        // These are statics of DatabaseConnect, so the last connect object constructed sets them
        // for the whole program.
        DatabaseConnect.DATABASE_VERSION = "1.1";
        DatabaseConnect.FILE_SEPARATOR = "/";
        DatabaseConnect.CHANNEL_LIST_EXT = ".chs";

        DatabaseConnect.setConnectObject(this);
    }

    /**
     * Returns the lines of the summary file of a directory, the node type first.
     */
    protected String[] readListImpl(String fileName, String[] paramTokens) throws DatabaseException {

        // Joined with "/" so the same name works for a URL and a local path.
        String listName = fileName + FILE_SEPARATOR + DatabaseUpdater.DIR_FILE_NAME;
        try {
            // The first element is the node type line that
            // QuakeExplorerDatabaseTreeModel.getNodeType parses.
            return (StringExt.parse(GeneralReader.getURLContents(listName), "\r\n"));
        } catch (IOException e) {
            throw new DatabaseException("reading list: " + listName + ": " + e);
        }
    }

    /**
     * Writes the summary file of a directory, one value per line.
     */
    protected void writeListImpl(String fileName, String[] values) throws DatabaseException {

        // Writing only goes to a local folder, although reading also takes URLs.
        File listFile = new File(fileName, DatabaseUpdater.DIR_FILE_NAME);
        try {
            // An existing summary file is replaced, not appended to; lines end with the platform
            // line separator.
            BufferedWriter writer = new BufferedWriter(new FileWriter(listFile));
            for (int i = 0; i < values.length; i++) {
                writer.write(values[i]);
                writer.newLine();
            }
            writer.close();
        } catch (IOException e) {
            throw new DatabaseException("writing list: " + listFile + ": " + e);
        }
    }

    /**
     * Returns the gunzipped text of a file or URL.
     */
    protected String getFileContentsImpl(String fileName) throws DatabaseException {

        try {
            // Every file read here must be gzipped; plain text fails with an IOException, reported
            // as DatabaseException.
            InputStream in = new GZIPInputStream(GeneralReader.openURLOrFile(fileName));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GeneralReader.copy(in, out);
            in.close();
            // Decoded with the platform default charset.
            return (out.toString());
        } catch (IOException e) {
            throw new DatabaseException("reading file: " + fileName + ": " + e);
        }
    }

} // end of class DatabaseConnect_v1_1
