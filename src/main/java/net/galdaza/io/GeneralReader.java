package net.galdaza.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Reads the contents of files and URLs.
 */
public class GeneralReader {

    /**
     * Opens a URL, or a file path when the name is no URL.
     */
    public static InputStream openURLOrFile(String urlOrPath) throws IOException {

        // The same test as in GeneralClassLoader: ":/" past the second character means a URL, so
        // "C:/x" opens as a file.
        if (urlOrPath.indexOf(":/") > 1) {
            return (new URL(urlOrPath).openStream());
        }
        return (new FileInputStream(new File(urlOrPath)));
    }

    /**
     * Returns the whole text of a URL or file.
     */
    public static String getURLContents(String urlOrPath) throws IOException {

        InputStream in = openURLOrFile(urlOrPath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Bytes are decoded with the platform default charset.
            return (out.toString());
        } finally {
            in.close();
        }
    }

    /**
     * Copies the rest of a stream to another; closes neither.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[8192];
        int n;
        // End of stream (-1) ends the loop; nothing is flushed, so the caller owns flushing and
        // closing.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

} // end of class GeneralReader
