package sdsu.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the SDSU library's ASCIIInputStream (not served), written from its callers: reads
 * whitespace-separated words and numbers, single characters and lines from a text stream. A number
 * read on a word that is not a number throws NumberFormatException and leaves that word to be read
 * again; reading past the end throws IOException.
 */
public class ASCIIInputStream {

    protected InputStream in;
    /** next character already read from the stream, -2 for none */
    protected int peeked = -2;
    /** word left by a failed number read, read again first */
    protected String pending = null;

    public ASCIIInputStream(InputStream in) {
        this.in = in;
    }

    protected int peek() throws IOException {
        if (peeked == -2) peeked = in.read();
        return (peeked);
    }

    protected int read() throws IOException {
        int c = peek();
        peeked = -2;
        return (c);
    }

    /** True when no word is left (white space only). */
    public boolean eof() throws IOException {
        if (pending != null) return (false);
        while (peek() >= 0 && Character.isWhitespace((char) peek())) read();
        return (peek() < 0);
    }

    public String readWord() throws IOException {
        if (pending != null) {
            String word = pending;
            pending = null;
            return (word);
        }
        if (eof()) throw new IOException("ASCIIInputStream: end of stream");
        StringBuffer sb = new StringBuffer();
        while (peek() >= 0 && !Character.isWhitespace((char) peek())) sb.append((char) read());
        return (sb.toString());
    }

    public int readInt() throws IOException {
        String word = readWord();
        try {
            return (Integer.parseInt(word));
        } catch (NumberFormatException e) {
            pending = word;
            throw e;
        }
    }

    public float readFloat() throws IOException {
        return ((float) readDouble());
    }

    public double readDouble() throws IOException {
        String word = readWord();
        try {
            return (Double.parseDouble(word));
        } catch (NumberFormatException e) {
            pending = word;
            throw e;
        }
    }

    /** The next raw character. */
    public char readChar() throws IOException {
        if (pending != null) {
            char c = pending.charAt(0);
            pending = pending.length() > 1 ? pending.substring(1) : null;
            return (c);
        }
        int c = read();
        if (c < 0) throw new IOException("ASCIIInputStream: end of stream");
        return ((char) c);
    }

    /** The rest of the current line, without its line end. */
    public String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();
        if (pending != null) sb.append(pending);
        pending = null;
        if (sb.length() == 0 && peek() < 0) throw new IOException("ASCIIInputStream: end of stream");
        int c;
        while ((c = read()) >= 0 && c != '\n') sb.append((char) c);
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\r') sb.setLength(sb.length() - 1);
        return (sb.toString());
    }

    /** Skips past the next line end. */
    public void flushLine() throws IOException {
        pending = null;
        int c;
        while ((c = read()) >= 0 && c != '\n');
    }

}
