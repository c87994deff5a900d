/*
 * Checks QuakeExplorer against a database whose lists are served over HTTP by an in-process
 * EventDataService on a loopback port. setUp starts that service on a free port and copies
 * examples/dynamicdb/dbinfo into a temporary folder, with 8765 replaced by the chosen port. It
 * then opens the database from that folder, and tearDown closes the window before stopping the
 * service. The tests expand the time, magnitude, depth and search trees, select events to fill the
 * trace table and stop the service mid-test. They also call the list and response parsers of
 * DatabaseConnect and DatabaseConnectOREFEUSDynamic_v1_0 directly on in-memory readers.
 */
package net.galdaza.quakeexplorer;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import dataservice.EventDataService;
import net.galdaza.TestSupport;
import net.galdaza.swing.seis.EventSearchDialog;
import net.galdaza.util.AJLGregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * QuakeExplorer on examples/dynamicdb, its stand-in service run here; then the client's rules.
 */
public class DynamicDatabaseTest {

    /** the stand-in on a free port, answering until its socket is closed */
    static class Service extends EventDataService implements Runnable {
        /**
         * The listening socket; stop closes it, which makes the blocked accept throw and so ends
         * run.
         */
        ServerSocket server;
        /**
         * Created with the object but started only in the constructor, after server is assigned,
         * because run reads server.
         */
        Thread accepting = new Thread(this);

        Service(ServerSocket server) throws IOException {
            // Hands the port the socket was actually bound to, not a fixed one, so parallel or
            // repeated runs do not collide.
            super("examples/eventservice.txt", server.getLocalPort());
            this.server = server;
            accepting.start();
        }

        /** closes the socket; the port stays open until the thread blocked in accept has left it */
        void stop() throws Exception {
            server.close();
            // Waits at most 5 seconds; if the accept loop has not ended by then, stop returns
            // anyway.
            accepting.join(5000);
        }

        public void run() {
            // The only way out of the loop is the IOException that accept throws once stop has
            // closed the socket, so it is swallowed.
            try {
                while (true) {
                    // Each accepted socket goes to its own Connection, started at once, so the
                    // loop returns to accept without waiting for the request to be answered.
                    new Connection(this, server.accept()).start();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; it holds the rewritten
     * dbinfo.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Service service;
    String base;
    QuakeExplorer qe;

    @Before
    public void setUp() throws Exception {
        service = new Service(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        base = "http://127.0.0.1:" + service.server.getLocalPort() + "/base";
        // The example dbinfo names port 8765; replacing every occurrence points the database at
        // this run's port.
        String dbinfo = new String(Files.readAllBytes(new File("examples/dynamicdb/dbinfo").toPath()));
        Files.write(new File(tmp.getRoot(), "dbinfo").toPath(),
                dbinfo.replace("8765", "" + service.server.getLocalPort()).getBytes());
        // parameters is static, so it is cleared to keep values from an earlier test out of this
        // window.
        QuakeExplorer.parameters.clear();
        qe = new QuakeExplorer(tmp.getRoot().getPath(), new String[0]);
        // Every test needs the trees built by a successful open.
        assertTrue(qe.openDatabase());
    }

    @After
    public void tearDown() throws Exception {
        // Closes the window the way a user would, before the service it reads from goes away.
        qe.dispatchEvent(new WindowEvent(qe, WindowEvent.WINDOW_CLOSING));
        service.stop();
    }

    /**
     * Expanding is what reads a node's list, so callers expand a node before counting or walking
     * its children; returns the node for chaining.
     */
    static DatabaseMutableTreeNode expand(JTree tree, DatabaseMutableTreeNode node) {
        tree.expandPath(new TreePath(node.getPath()));
        return node;
    }

    /**
     * Throws ClassCastException if the node or its child is not a DatabaseMutableTreeNode.
     */
    static DatabaseMutableTreeNode child(Object node, int i) {
        return (DatabaseMutableTreeNode) ((DatabaseMutableTreeNode) node).getChildAt(i);
    }

    /**
     * Labels of the children joined by commas, e.g. "2026,2025"; an empty string when the node has
     * no children yet.
     */
    static String names(DatabaseMutableTreeNode node) {
        String s = "";
        for (int i = 0; i < node.getChildCount(); i++) {
            s += (i > 0 ? "," : "") + node.getChildAt(i);
        }
        return s;
    }

    /**
     * Reads one served list and joins its elements, e.g. "/mag/5.8-6.0" gives "0,5.9-6.0,5.8-5.9".
     */
    String list(String path) throws Exception {
        return String.join(",", DatabaseConnect.readList(base + path, new String[0]));
    }

    @Test
    public void timeTreeListsYearsMonthsAndTheEventsOfEachMonth() {
        // Each title is followed by a comma, so the expected string ends with one too.
        String tabs = "";
        for (int i = 0; i < qe.tabbedPaneEventList.getTabCount(); i++) {
            tabs += qe.tabbedPaneEventList.getTitleAt(i) + ",";
        }
        assertEquals("Time,Magnitude,Depth,Search,", tabs);
        JTree time = QuakeExplorerTest.tree(qe, 0);
        DatabaseMutableTreeNode root = (DatabaseMutableTreeNode) time.getModel().getRoot();
        assertEquals("2026,2025", names(root));
        // The 2026 node holds one month per month reached by a clock one hour ahead when that year
        // is 2026 (MONTH is zero-based, so May gives 4 + 1 = 5), and all 12 otherwise.
        Calendar now = new AJLGregorianCalendar();
        now.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(now.get(Calendar.YEAR) == 2026 ? now.get(Calendar.MONTH) + 1 : 12,
                expand(time, child(root, 0)).getChildCount());
        assertEquals("MONTH_12,MONTH_11,MONTH_10,MONTH_09,MONTH_08,MONTH_07,MONTH_06,MONTH_05,MONTH_04,"
                + "MONTH_03,MONTH_02,MONTH_01", names(expand(time, child(root, 1))));
        // n counts the events of every month of both years; each label must start with its year
        // and month, e.g. "2025" + "/" + "MONTH_09".substring(6) gives "2025/09".
        int n = 0;
        for (int y = 0; y < 2; y++) {
            for (int m = 0; m < child(root, y).getChildCount(); m++) {
                DatabaseMutableTreeNode month = expand(time, child(child(root, y), m));
                for (int e = 0; e < month.getChildCount(); e++, n++) {
                    assertEquals(root.getChildAt(y) + "/" + month.toString().substring(6),
                            month.getChildAt(e).toString().substring(0, 7));
                }
            }
        }
        assertEquals(12, n);
        assertEquals(1, child(child(root, 1), 0).getChildCount()); // 2025-12-01 00:00:04, not January
    }

    @Test
    public void magnitudeAndDepthRangesDivideDownToTheirEvents() {
        JTree mag = QuakeExplorerTest.tree(qe, 1);
        // The first range under the magnitude root is expanded, so its subranges are read before
        // names lists them.
        DatabaseMutableTreeNode range = expand(mag, child(mag.getModel().getRoot(), 0));
        assertEquals("7.0-7.5,6.5-7.0,6.0-6.5,5.5-6.0,5.0-5.5,4.5-5.0,4.0-4.5", names(range));
        Vector events = QuakeExplorerTest.events(mag, range);
        HashSet distinct = new HashSet();
        for (int i = 0; i < events.size(); i++) {
            String event = events.get(i).toString();
            // The parent range label splits on "-" into its lower and upper limits, e.g. "5.5-6.0"
            // gives 5.5 and 6.0.
            String[] limits = ((DatabaseMutableTreeNode) events.get(i)).getParent().toString().split("-");
            // The magnitude sits in a fixed column of the event label, characters 48 to 50; it
            // must satisfy lower <= m < upper, so a value equal to an upper limit belongs to the
            // next range.
            float m = Float.parseFloat(event.substring(48, 51));
            assertTrue(event, m >= Float.parseFloat(limits[0]) && m < Float.parseFloat(limits[1]));
            distinct.add(event);
        }
        // The set counts different labels, so the same event reached twice counts once.
        assertEquals(12, distinct.size());
        JTree depth = QuakeExplorerTest.tree(qe, 2);
        range = expand(depth, child(depth.getModel().getRoot(), 0));
        assertEquals(12, range.getChildCount()); // deeper than 150 km: listed at once
        // The events under this range are leaves, with no further level below them.
        assertTrue(child(range, 0).isLeaf());
    }

    /** presses OK (after typing values) or, values null, Cancel in the search dialog once it shows */
    static void answer(final String[] values) {
        // A Swing Timer fires on the event thread every 50 ms, so it can fill in and press the
        // dialog while that dialog is showing.
        final Timer timer = new Timer(50, null);
        timer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof EventSearchDialog && windows[i].isShowing()) {
                        // Stopped on the first showing dialog found, so each call answers exactly
                        // one dialog.
                        timer.stop();
                        Vector fields = TestSupport.components(windows[i], JTextField.class); // 14
                        // Values fill the first values.length fields in component order; with null
                        // no field is touched and the second button, Cancel, is pressed.
                        for (int f = 0; values != null && f < values.length; f++) {
                            ((JTextField) fields.get(f)).setText(values[f]);
                        }
                        Vector buttons = TestSupport.components(windows[i], AbstractButton.class); // OK, Cancel
                        ((AbstractButton) buttons.get(values == null ? 1 : 0)).doClick();
                    }
                }
            }
        });
        timer.start();
    }

    @Test
    public void searchListsTheMatchingEventsAndCancelShowsTheError() {
        JTree search = QuakeExplorerTest.tree(qe, 3);
        TreePath root = new TreePath(search.getModel().getRoot());
        // The fourteen values go into the fourteen fields in component order; answer is armed
        // before the expansion that opens the dialog.
        answer(new String[]{"2025", "1", "1", "2026", "12", "12", "4.4", "6.0", "0", "100", "30", "50", "0", "150"});
        search.expandPath(root);
        // Dropping everything from two spaces up to the next comma leaves only each event's date.
        assertEquals("2025/01/18,2025/08/12,2026/03/11,2026/03/11",
                names((DatabaseMutableTreeNode) root.getLastPathComponent()).replaceAll("  [^,]*", ""));
        search.collapsePath(root);
        // This time the dialog is cancelled, so the root must stay collapsed and the failed search
        // read is reported in the info text.
        answer(null);
        search.expandPath(root);
        assertFalse(search.isExpanded(root));
        assertTrue(qe.infoText.toString().contains("ERROR: reading list of " + base + "/search"));
    }

    /** the month 2026-09 of the time tree, expanded: the Tonga event */
    DatabaseMutableTreeNode tongaMonth() {
        JTree time = QuakeExplorerTest.tree(qe, 0);
        // The year is expanded before its child is taken, because the months are read only on
        // expansion.
        return expand(time, child(expand(time, child(time.getModel().getRoot(), 0)), 3));
    }

    @Test
    public void eventFillsChannelTable() {
        // Selecting an event node is what reads its channel sets and fills the trace table, one
        // row per set.
        QuakeExplorerTest.tree(qe, 0).setSelectionPath(new TreePath(child(tongaMonth(), 0).getPath()));
        assertEquals(3, qe.traceTable.getRowCount());
        String data = base.replace("base", "data/");
        String[] sta = {"SNZO", "MAJO", "PEL"};
        for (int r = 0; r < 3; r++) {
            assertTrue(qe.traceTable.getValueAt(r, 3).toString().startsWith(sta[r] + "_"));
            assertEquals("Z " + data + sta[r] + ".BHZ.txt", qe.traceTable.getValueAt(r, 0));
            // Column 2 holds the E component; the first row's set has none, so its cell is empty.
            assertEquals(r == 0 ? "" : "E " + data + sta[r] + ".BHE.txt", qe.traceTable.getValueAt(r, 2));
        }
    }

    @Test
    public void stoppedServiceShowsTheErrorAndTheProgramGoesOn() throws Exception {
        // The month is read while the service still answers, so its event node exists after the
        // stop.
        DatabaseMutableTreeNode month = tongaMonth();
        service.stop();
        JTree time = QuakeExplorerTest.tree(qe, 0);
        DatabaseMutableTreeNode year = expand(time, child(time.getModel().getRoot(), 1));
        expand(time, child(year, 0));
        // The month list cannot be read, so the expansion does not take place.
        assertFalse(time.isExpanded(new TreePath(child(year, 0).getPath())));
        // Selecting an event needs its channel sets from the stopped service, which yields the
        // second error.
        time.setSelectionPath(new TreePath(child(month, 0).getPath()));
        String info = qe.infoText.toString();
        assertTrue(info, info.contains("ERROR: reading list of " + base + "/time/2025/MONTH_12"));
        assertTrue(info, info.contains("ERROR: reading channel sets"));
        // The year keeps its twelve month nodes even though reading one month failed.
        assertEquals(12, year.getChildCount());
    }

    @Test
    public void rangesDivideBySizeAndMagnitudeOrDepthWithoutLosingOrOverlappingAnyPart() throws Exception {
        // Ranges divide by magnitude into parts that meet without gaps or overlap; lists of
        // subranges begin with 0.
        assertEquals("0,6.8-7.0,6.6-6.8,6.5-6.6", list("/mag/4.0-7.5/6.5-7.0"));
        assertEquals("0,5.9-6.0,5.8-5.9", list("/mag/5.8-6.0"));
        assertEquals("0,4.95-5.0,4.9-4.95", list("/mag/4.9-5.0"));
        // A narrow enough range lists its events instead, beginning with 1 and then each event's
        // path.
        assertTrue(list("/mag/5.9-6.0").startsWith("1,/mag/5.9-6.0/20251130235958/"));
        // Depth ranges divide in steps of 10 km, the last part ending at the upper limit, here
        // 30.0-35.0.
        assertEquals("0,0.0-10.0,10.0-20.0,20.0-30.0,30.0-35.0", list("/depth/0.0-35.0"));
        assertEquals("0,90.0-95.0,95.0-100.0", list("/depth/90.0-100.0"));
        assertEquals("0,5.0-7.0,7.0-9.0,9.0-10.0", list("/depth/5.0-10.0"));
        assertTrue(list("/depth/9.0-10.0").startsWith("1,/depth/9.0-10.0/20250321110045/"));
        // A null second argument is accepted and still yields the four list elements.
        assertEquals(4, DatabaseConnect.readList(base + "/depth/100.0-200.0", null).length);
    }

    @Test
    public void channelsGroupUpToThreeBySameStationNetworkPrefixAndLocation() throws Exception {
        // Each line holds station|network|channel|location followed by further fields; the empty
        // line adds no set.
        String lines = "A|N|BHZ|00|0|0|1|2|3|u|0\nA|N|BHN|00|0|0|1|2|3|u|0\nA|N|BHE|00|0|0|1|2|3|u|0\n"
                + "A|N|BHZ|10|0|0|1|2|3|u|0\n\nB|N|HHZ|_|0|0|1|2|3|u|0\nB|N|HHN|_|0|0|1|2|3|u|0\nB|M|HHE|_|0|0|1|2|3|u|0\n"
                + "C|N|-|_|0|0|1|2|3|u|0\nC|N|Z|_|0|0|1|2|3|u|0";
        // The response starts with three header lines: a name, the given suffix appended to
        // ODC-VEBSN, and the number of sets.
        String[] sets = DatabaseConnectOREFEUSDynamic_v1_0.getDataInfoRequestResponse(new StringReader(lines), "^x").split("\n");
        assertEquals("ORFEUS,ODC-VEBSN^x,6", sets[0] + "," + sets[1] + "," + sets[2]);
        // Sets group channels by station, network, the first two characters of the channel code
        // and location. A location of "_" adds no suffix to the prefix. Channel codes "-" and "Z"
        // each form their own set, and the last field is the channel count.
        String[] expected = {"A_N BH_00 3", "A_N BH_10 1", "B_N HH 2", "B_M HH 1", "C_N - 1", "C_N Z 1"};
        for (int i = 0; i < 6; i++) {
            String[] f = sets[i + 3].split("~");
            assertEquals(expected[i], f[2] + " " + f[3] + " " + f[9]);
        }
    }

    /** the text, then one read error, then the end */
    static Reader failing(String text) {
        // Returns the text as usual, then throws once where the end would be reported; reads after
        // that report the end normally.
        return new FilterReader(new StringReader(text)) {
            boolean failed = false;

            public int read(char[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n < 0 && !failed) {
                    failed = true;
                    throw new IOException("connection reset");
                }
                return n;
            }
        };
    }

    @Test
    public void aReadErrorFailsTheEventAndChannelRequests() throws Exception {
        // Both parsers must report the read error as a DatabaseException whose message keeps the
        // cause's text. fail throws an AssertionError, which the catch does not take, so a missing
        // error fails the test.
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) {
                    DatabaseConnectOREFEUSDynamic_v1_0.getEventInfoRequestResponse(
                            failing("e1|ke|2025-01-18 04:12:33|36.20|140.85|38|5.6|Mw|EMSC|HONSHU\n"), "/time");
                } else {
                    DatabaseConnectOREFEUSDynamic_v1_0.getDataInfoRequestResponse(failing("A|N|BHZ|00|0|0|1|2|3|u|0\n"), "^x");
                }
                fail("no error for request " + i);
            } catch (DatabaseException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("connection reset"));
            }
        }
    }
}
