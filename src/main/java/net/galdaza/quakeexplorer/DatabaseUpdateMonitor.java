package net.galdaza.quakeexplorer;

import java.io.IOException;

import net.galdaza.io.GeneralReader;

/**
 * DatabaseUpdateMonitor: a thread that reads the dbinfo file of the open database every interval
 * and, when its contents changed (DatabaseUpdater rewrites it after each run), has QuakeExplorer
 * reopen the database.
 */
public class DatabaseUpdateMonitor extends Thread {

    protected QuakeExplorer quakeExplorer;
    protected String dbinfoURLString;
    protected double interval; // seconds
    protected String lastContents = null;
    protected volatile boolean running = true;

    public DatabaseUpdateMonitor(QuakeExplorer quakeExplorer, String dbinfoURLString, double interval) {
        // A daemon thread does not keep the program running once the window is gone.
        setDaemon(true);
        reset(quakeExplorer, dbinfoURLString, interval);
    }

    /**
     * watches (again) a dbinfo file, taking its present contents as the known ones
     */
    public synchronized void reset(QuakeExplorer quakeExplorer, String dbinfoURLString, double interval) {
        this.quakeExplorer = quakeExplorer;
        this.dbinfoURLString = dbinfoURLString;
        this.interval = interval;
        // Later reads compare against this; if it fails, lastContents is null and the next
        // successful read counts as a change.
        lastContents = readContents();
    }

    protected String readContents() {
        try {
            return (GeneralReader.getURLContents(dbinfoURLString));
        } catch (IOException e) {
            System.out.println("ERROR: DatabaseUpdateMonitor: reading: " + dbinfoURLString + ": " + e);
            return (null);
        }
    }

    public void run() {
        while (running) {
            try {
                // Example: an interval of 0.5 sleeps 500 ms. stopRunning's interrupt ends the
                // sleep early, and the loop then sees running false.
                sleep((long) (1000. * interval));
            } catch (InterruptedException e) {
                continue;
            }
            String contents = readContents();
            synchronized (this) {
                // running is checked again under the lock so a stop during the read does not
                // reopen; a failed read (null) never counts as a change.
                if (!running || contents == null || contents.equals(lastContents)) {
                    continue;
                }
                lastContents = contents;
            }
            System.out.println("INFO: Database changed, reopening: " + dbinfoURLString);
            // Called outside the lock; reopenDatabase only queues the work on the event thread.
            quakeExplorer.reopenDatabase();
        }
    }

    public void stopRunning() {
        running = false;
        interrupt();
    }

} // end of class DatabaseUpdateMonitor
