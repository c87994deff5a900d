/*
 * Builds a file database named TestDB from examples/events with DatabaseUpdater before each test
 * and opens QuakeExplorer windows on it. Helpers find a tree by tab index or root name, expand a
 * tree down to its event leaves, and select two events to fill the trace table. open closes the
 * previous window first, and the @After close does so for the last one, checking each time that
 * the update monitor has stopped. The tests cover tabs and info text, trees reaching the same
 * events, keyboard navigation, table sorting, the viewer and save actions, and reloading when the
 * database gains an event.
 */
package net.galdaza.quakeexplorer;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * QuakeExplorer on a database built by DatabaseUpdater from examples/events.
 */
public class QuakeExplorerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File root;
    QuakeExplorer qe;

    /**
     * Arguments are the database name, its root directory and the date 1990-01-01, then the event
     * files; a later call on the same root adds the given events.
     */
    static void buildDatabase(File root, String... eventFiles) {
        String[] args = new String[3 + eventFiles.length];
        args[0] = "TestDB";
        args[1] = root.getPath();
        args[2] = "1990-01-01";
        System.arraycopy(eventFiles, 0, args, 3, eventFiles.length);
        DatabaseUpdater.main(args);
    }

    static String[] exampleEvents() {
        // Sorting gives a fixed order, so the Alps event comes first and the Tonga event fourth.
        // list returns null if the directory does not exist.
        String[] names = new File("examples/events").list();
        java.util.Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            names[i] = "examples/events/" + names[i];
        }
        return names;
    }

    /** expands all of a tree, returning its event leaves */
    static Vector events(JTree tree, DatabaseMutableTreeNode node) {
        // Depth-first: each node is expanded before its children are read, and events keep the
        // order of the tree.
        Vector events = new Vector();
        if (node.getType() == DatabaseMutableTreeNode.EVENT_NODE) {
            events.add(node);
            return events;
        }
        tree.expandPath(new TreePath(node.getPath()));
        for (int i = 0; i < node.getChildCount(); i++) {
            events.addAll(events(tree, (DatabaseMutableTreeNode) node.getChildAt(i)));
        }
        return events;
    }

    /** the tree of tab i */
    static JTree tree(QuakeExplorer qe, int i) {
        // Each tab holds a JScrollPane whose view is the JTree.
        return (JTree) ((JScrollPane) qe.tabbedPaneEventList.getComponentAt(i)).getViewport().getView();
    }

    /**
     * Tab order differs between databases, so tests that need a particular tree look it up by its
     * root name; null if no tab matches.
     */
    JTree tree(String rootName) {
        for (int i = 0; i < qe.tabbedPaneEventList.getTabCount(); i++) {
            if (((QuakeExplorerDatabaseTreeModel) tree(qe, i).getModel()).getRootName().equals(rootName)) {
                return tree(qe, i);
            }
        }
        return null;
    }

    /** opens a window on the database, having closed the one opened before */
    QuakeExplorer open(String rootDir, String... params) {
        // Closing first keeps a single window, and a single update monitor, alive at a time.
        close();
        // parameters is static, so values from an earlier window are cleared before the new params
        // apply.
        QuakeExplorer.parameters.clear();
        qe = new QuakeExplorer(rootDir, params);
        qe.openDatabase();
        return qe;
    }

    /** opens the database and selects the Alps (2 channel sets, 0.41 and 2.3 deg) and Tonga (1, 19.8 deg) events */
    void selectTwoEvents(String... params) {
        open(root.getPath(), params);
        JTree time = tree("time");
        Vector events = events(time, (DatabaseMutableTreeNode) time.getModel().getRoot());
        time.setSelectionPath(new TreePath(((DatabaseMutableTreeNode) events.get(0)).getPath()));
        // The Alps event alone gives two rows; adding the Tonga event to the selection adds its
        // one row.
        assertEquals(2, qe.traceTable.getRowCount());
        time.addSelectionPath(new TreePath(((DatabaseMutableTreeNode) events.get(3)).getPath()));
    }

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("db");
        buildDatabase(root, exampleEvents());
    }

    /** closes the window opened last, which stops its update monitor */
    @After
    public void close() {
        if (qe != null) {
            qe.dispatchEvent(new WindowEvent(qe, WindowEvent.WINDOW_CLOSING));
            // Closing the window must leave no update monitor running.
            assertNull(qe.databaseManager.databaseUpdateMonitor);
        }
    }

    @Test
    public void opensWindowWithTabsAndInfo() {
        open(root.getPath());
        qe.setVisible(true);
        assertEquals(4, qe.tabbedPaneEventList.getTabCount());
        String titles = "";
        for (int i = 0; i < 4; i++) {
            titles += qe.tabbedPaneEventList.getTitleAt(i) + ",";
        }
        // Tabs come in the order depth, lat-lon, mag, time.
        assertEquals(QuakeExplorerText.DEPTH_TAB_TITLE + "," + QuakeExplorerText.LATLON_TAB_TITLE + ","
                + QuakeExplorerText.MAG_TAB_TITLE + "," + QuakeExplorerText.TIME_TAB_TITLE + ",", titles);
        String info = qe.infoText.toString();
        // The info text is HTML, so the space in "number events" appears as &nbsp;.
        assertTrue(info, info.contains("name: TestDB") && info.contains("number&nbsp;events: 4"));
        assertTrue(info, info.contains("WARNING: Cannot load page") && info.contains("qe.html"));

        // A missing directory must leave the window with no tabs and an error in the info text.
        open(tmp.getRoot().getPath() + "/none");
        assertEquals(0, qe.tabbedPaneEventList.getTabCount());
        assertTrue(qe.infoText.toString().contains("ERROR: File does not exist"));
    }

    @Test
    public void treesReachTheSameEvents() {
        open(root.getPath());
        Vector time = events(tree("time"), (DatabaseMutableTreeNode) tree("time").getModel().getRoot());
        assertEquals(4, time.size());
        String first = time.get(0).toString();
        assertTrue(first, first.startsWith("2003/09/14  12:30:05.70   44.52     6.83") && first.endsWith("FRENCH ALPS  [SED]"));
        String[] others = {"mag", "depth", "lat-lon"};
        for (int t = 0; t < others.length; t++) {
            Vector events = events(tree(others[t]), (DatabaseMutableTreeNode) tree(others[t]).getModel().getRoot());
            assertEquals(others[t], 4, events.size());
            for (int i = 0; i < events.size(); i++) {
                // Each event reached through another tree must have the directory path of an event
                // in the time tree.
                String path = ((DatabaseMutableTreeNode) events.get(i)).getDirPath();
                boolean found = false;
                for (int j = 0; j < time.size(); j++) {
                    found |= path.equals(((DatabaseMutableTreeNode) time.get(j)).getDirPath());
                }
                assertTrue(path, found);
            }
        }
    }

    /** does in a tree what the key (e.g. "RIGHT") does */
    static void press(JTree tree, String key) {
        // Runs the action bound to the key in the tree's own InputMap and ActionMap, so the window
        // need not show or have focus. An unbound key name gives a null action and a
        // NullPointerException.
        Object action = tree.getInputMap().get(KeyStroke.getKeyStroke(key));
        tree.getActionMap().get(action).actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    public void rightAndDownWalkEachTreeToAnEventThatFillsTheTable() {
        open(root.getPath());
        for (int t = 0; t < 4; t++) {
            JTree tree = tree(qe, t);
            tree.setSelectionRow(0);
            DatabaseMutableTreeNode node = (DatabaseMutableTreeNode) tree.getModel().getRoot();
            // RIGHT expands the selected node and DOWN moves the selection to its first child; at
            // most four levels are walked to reach an event.
            for (int i = 0; i < 4 && node.getType() != DatabaseMutableTreeNode.EVENT_NODE; i++) {
                press(tree, "RIGHT");
                press(tree, "DOWN");
                assertEquals(node.getChildAt(0), tree.getLastSelectedPathComponent());
                node = (DatabaseMutableTreeNode) node.getChildAt(0);
            }
            assertEquals(DatabaseMutableTreeNode.EVENT_NODE, node.getType());
            // Reaching an event node by keys fills the table just as a mouse selection does.
            assertTrue(qe.traceTable.getRowCount() > 0);
        }
    }

    @Test
    public void tableOfSelectedEventsSortedByDistanceThenByHeader() {
        selectTwoEvents();
        assertEquals(3, qe.traceTable.getRowCount());
        String[] sta = {"OGSI", "SSB", "SNZO"}; // by distance as numbers, not as text
        for (int r = 0; r < 3; r++) {
            assertEquals(sta[r], qe.traceTable.getValueAt(r, 3));
        }
        // Column 0 holds the component letter directly followed by the trace path.
        assertEquals("Zexamples/traces/OGSI.HHZ.txt", qe.traceTable.getValueAt(0, 0));
        JTableHeader header = qe.traceTable.getTableHeader();
        // Five pixels inside the header cell of column 3, the station column.
        int x = header.getHeaderRect(3).x + 5;
        // The first click sorts stations ascending, so OGSI is first; the second sorts them
        // descending, so SSB, after SNZO, comes first.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
        assertEquals("OGSI", qe.traceTable.getValueAt(0, 3));
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
        assertEquals("SSB", qe.traceTable.getValueAt(0, 3));

        // With sorting by azimuth, OGSI still comes first.
        selectTwoEvents("tracetable.qe.sort=azim");
        assertEquals("OGSI", qe.traceTable.getValueAt(0, 3));
    }

    @Test
    public void viewRunsTheViewerOnTheSelectedRows() throws Exception {
        selectTwoEvents("tracetable.viewer=stubs/bin/traceviewer", "tracetable.viewer.rmean=YES",
                "tracetable.viewer.args=;-a=1;-b=2");
        qe.traceTable.setRowSelectionInterval(0, 1);
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The viewer's output reaches System.out, so it is captured here and restored in the
        // finally block even if the wait throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            qe.viewTraces();
            // Waits up to 10 s until six "readable" lines arrived; split gives one more piece than
            // there are lines, hence 7.
            for (int i = 0; i < 100 && bytes.toString().split("traceviewer: readable").length < 7; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(out);
        }
        String s = bytes.toString();
        assertTrue(s, s.contains("argument: <-a=1>\ntraceviewer: argument: <-b=2>\ntraceviewer: argument: <-locale=en>\n"
                + "traceviewer: argument: <-display.lockallignment=YES>\ntraceviewer: argument: <-commands.onread=rmean>"));
        // Each trace reference carries its group and the event's origin time, depth and distance,
        // here 0.41 deg for OGSI.
        assertTrue(s, s.contains("<examples/traces/OGSI.HHZ.txt#gr%0#so%2003,09,14,12,30,05.70,8.0,0.41,deg;>"));
        assertTrue(s, s.contains("<examples/traces/SSB.BHE.txt#gr%1#so%"));
        // Rows 0 and 1 hold six traces in all.
        assertEquals(6, s.split("traceviewer: readable").length - 1);
        assertFalse(s, s.contains("NOT readable"));
    }

    @Test
    public void saveCopiesTracesUnderGeneratedNames() throws Exception {
        File dir = tmp.newFolder("save");
        selectTwoEvents("tracetable.save.dir=" + dir.getPath());
        qe.traceTable.setRowSelectionInterval(1, 1);
        // Row 1 is the SSB row; saveTraces returns the number of files written, one per component.
        assertEquals(3, qe.saveTraces());
        String[] comps = {"Z", "N", "E"};
        for (int i = 0; i < 3; i++) {
            // A saved name is the origin date and time, the station and the channel, e.g.
            // 20030914.123005.SSB.BHZ.
            File saved = new File(dir, "20030914.123005.SSB.BH" + comps[i]);
            assertArrayEquals(Files.readAllBytes(new File("examples/traces/SSB.BH" + comps[i] + ".txt").toPath()),
                    Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void newEventReloadsTheDatabase() throws Exception {
        open(root.getPath());
        DatabaseUpdateMonitor monitor = qe.databaseManager.databaseUpdateMonitor;
        // reset makes the monitor read the dbinfo every 0.2 s.
        monitor.reset(qe, monitor.dbinfoURLString, 0.2); // reads the dbinfo every 0.2 s, not 30 s,
        monitor.interrupt(); // once woken from its first sleep
        File event = tmp.newFile("new.evt");
        String text = new String(Files.readAllBytes(new File(exampleEvents()[3]).toPath()));
        // Moving the fourth example's date makes it a new, fifth event.
        Files.write(event.toPath(), text.replace("2005:06:03", "2006:01:10").getBytes());
        buildDatabase(root, event.getPath());
        // Waits up to 5 s for the info text to show five events.
        for (int i = 0; i < 50 && !qe.infoText.toString().contains("number&nbsp;events: 5"); i++) {
            Thread.sleep(100);
        }
        // invokeAndWait on an empty task returns only after the event thread has run what was
        // queued before it.
        SwingUtilities.invokeAndWait(new Runnable() { // the reopen, on the event thread, has ended
            public void run() {
            }
        });
        assertTrue(qe.infoText.toString().contains("number&nbsp;events: 5"));
        Vector time = events(tree("time"), (DatabaseMutableTreeNode) tree("time").getModel().getRoot());
        assertEquals(5, time.size());
        // The new event, the latest, is last in the time tree.
        assertTrue(time.get(4).toString().startsWith("2006/01/10"));
    }

}
