package net.galdaza.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes words and numbers as plain text to an output stream.
 */
public class ASCIIOutputStream {

    protected OutputStream out;

    public ASCIIOutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * Writes the word as it is (no separator is added).
     */
    public void writeWord(String word) throws IOException {
        // getBytes uses the platform's default charset.
        out.write(word.getBytes());
    }

    /**
     * Writes the number in its shortest exact decimal form.
     */
    public void writeFloat(float value) throws IOException {
        // Example: 0.1f is written as 0.1, and 1e10f as 1.0E10.
        writeWord(String.valueOf(value));
    }

    public void close() throws IOException {
        out.close();
    }

} // end of class ASCIIOutputStream
