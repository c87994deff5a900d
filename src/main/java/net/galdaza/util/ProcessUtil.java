package net.galdaza.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Runs an external command, waits for it and keeps its standard and error output.
 */
public class ProcessUtil {

    public StringBuffer standardStr = new StringBuffer();
    public StringBuffer errorStr = new StringBuffer();

    /**
     * Runs the command (split at white space), reading both its output streams at the same time so
     * that a process writing much to either cannot block; returns its exit value.
     */
    public int exec(String command) throws IOException, InterruptedException {

        // Clears the output of any earlier exec.
        standardStr.setLength(0);
        errorStr.setLength(0);
        // The command string is split at white space with no quoting, so an argument cannot
        // contain a space.
        Process process = Runtime.getRuntime().exec(command);
        // Closing its input gives the process end-of-input at once, so a process reading its input
        // does not wait.
        process.getOutputStream().close();
        // Standard error is read on its own thread while this thread reads standard output.
        // Reading them one after the other could stall once the unread pipe fills.
        StreamCollector errorCollector = new StreamCollector(process.getErrorStream(), errorStr);
        errorCollector.start();
        new StreamCollector(process.getInputStream(), standardStr).run();
        int exitValue = process.waitFor();
        // Joined after waitFor, so errorStr holds all of the error output before returning.
        errorCollector.join();
        return (exitValue);
    }

    /**
     * Copies a stream into a string buffer until its end.
     */
    protected static class StreamCollector extends Thread {

        protected InputStream stream;
        protected StringBuffer buffer;

        protected StreamCollector(InputStream stream, StringBuffer buffer) {
            this.stream = stream;
            this.buffer = buffer;
        }

        public void run() {

            char[] chars = new char[4096];
            try {
                // Decodes with the platform default charset.
                Reader reader = new InputStreamReader(stream);
                int n;
                while ((n = reader.read(chars)) >= 0) {
                    synchronized (buffer) {
                        buffer.append(chars, 0, n);
                    }
                }
                reader.close();
            } catch (IOException e) {
                // A read error ends collecting. The text read so far stays, and exec still returns
                // the exit value.
                System.out.println("ERROR: reading process output: " + e);
            }
        }
    }

} // end of class ProcessUtil
