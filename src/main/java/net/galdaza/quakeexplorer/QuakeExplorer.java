package net.galdaza.quakeexplorer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import net.galdaza.io.GeneralReader;
import net.galdaza.swing.TableSorter;
import net.galdaza.util.ApplicationProperties;
import net.galdaza.util.StringExt;

/**
 * QuakeExplorer: browses an event database made by DatabaseUpdater (or a dynamic one):
 * one tree per hierarchy of the database, an info pane, and a table of the channel sets of the
 * events selected in a tree, whose traces can be shown in a trace viewer or saved.
 * <p>
 * QuakeExplorer &lt;database root dir or URL&gt; [name=value ...]
 */
public class QuakeExplorer extends JFrame implements TreeSelectionListener, ActionListener {

    // parameters of the database (qedefaults), set by the database manager
    public static ApplicationProperties applicationProperties = new ApplicationProperties();
    // the program's parameters: command line name=value, then those loaded by loadPropertiesLocal
    protected static ApplicationProperties parameters = new ApplicationProperties();
    // the window writeMessage writes to
    protected static QuakeExplorer quakeExplorer = null;

    protected String databaseRootDir;
    protected boolean dynamic = false;
    protected QuakeExplorerDatabaseManager databaseManager;

    protected JTabbedPane tabbedPaneEventList = new JTabbedPane();
    protected JEditorPane infoPane = new JEditorPane("text/html", "");
    protected StringBuffer infoText = new StringBuffer();
    protected JTable traceTable = new JTable();
    protected QuakeExplorerDatabaseTableModel tableModel;
    protected TableSorter tableSorter;
    protected MouseListener headerListener = null; // sort listener of the present TableSorter
    protected JButton viewButton = new JButton(QuakeExplorerText.VIEW);
    protected JButton saveButton = new JButton(QuakeExplorerText.SAVE);

    public QuakeExplorer(String databaseRootDir, String[] params) {

        super(QuakeExplorerText.TITLE + " - " + databaseRootDir);
        this.databaseRootDir = databaseRootDir;
        // writeMessage writes to the window constructed last.
        quakeExplorer = this;
        for (int i = 0; i < params.length; i++) {
            int eq = params[i].indexOf('=');
            // eq < 1 rejects both a missing '=' (-1) and an empty name ("=x").
            if (eq < 1) {
                System.out.println("ERROR: argument is not name=value: " + params[i]);
                continue;
            }
            // Only the first '=' splits, so values may contain '='; " a = b " gives name "a",
            // value "b".
            parameters.setProperty(params[i].substring(0, eq).trim(), params[i].substring(eq + 1).trim());
        }

        // window: trees and info pane above the trace table and its buttons
        infoPane.setEditable(false);
        JScrollPane infoScroll = new JScrollPane(infoPane);
        infoScroll.setPreferredSize(new Dimension(420, 420));
        tabbedPaneEventList.setPreferredSize(new Dimension(680, 420));
        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabbedPaneEventList, infoScroll);
        top.setResizeWeight(0.6);
        JScrollPane tableScroll = new JScrollPane(traceTable);
        tableScroll.setPreferredSize(new Dimension(1100, 240));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        viewButton.addActionListener(this);
        saveButton.addActionListener(this);
        buttonPanel.add(viewButton);
        buttonPanel.add(saveButton);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(tableScroll, BorderLayout.CENTER);
        bottom.add(buttonPanel, BorderLayout.SOUTH);
        JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
        main.setResizeWeight(0.6);
        getContentPane().add(main);
        // Starting with an empty table makes tableModel and tableSorter non-null before any button
        // is pressed.
        setTraceTable(new TreePath[0]);

        databaseManager = new QuakeExplorerDatabaseManager(this);
        // windowClosing runs before the dispose, so the database manager is closed first.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                databaseManager.close();
            }
        });
        displayToInfoScreen(databaseManager.getLoadingTreeDataText());
        pack();
    }

    public static void main(String[] args) {

        if (args.length < 1) {
            System.out.println("Usage: QuakeExplorer <database root dir or URL> [name=value ...]");
            System.exit(-1);
        }
        final String rootDir = args[0];
        final String[] params = new String[args.length - 1];
        System.arraycopy(args, 1, params, 0, params.length);
        // Swing components are created and used on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                QuakeExplorer qe = new QuakeExplorer(rootDir, params);
                qe.setVisible(true);
                // This queues another event-thread task, so the window can show the loading text
                // before the database is read.
                qe.reopenDatabase();
            }
        });
    }

    /**
     * opens the database (again); the info pane shows the database, or what went wrong
     */
    public boolean openDatabase() {
        // Clears the messages collected by writeMessage from the last open.
        infoText.setLength(0);
        return (databaseManager.openDatabase(databaseRootDir));
    }

    /**
     * opens the database again on the event thread (called by DatabaseUpdateMonitor)
     */
    public void reopenDatabase() {
        // May be called from DatabaseUpdateMonitor's thread; Swing work has to run on the event
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                openDatabase();
            }
        });
    }

    // parameters

    public static String getParameter(String name) {
        return (parameters.getProperty(name));
    }

    public static boolean evaluateTrueFalseParameter(String name, boolean defaultValue) {
        return (parameters.getTrueFalseParameter(defaultValue, name));
    }

    /**
     * adds properties to the program's parameters; those already set are replaced only if
     * overwrite is true (so command line values win over a database's qedefaults)
     */
    public void loadPropertiesLocal(Properties properties, boolean overwrite) {
        for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            // Example: command line "a=1" and a database's "a=2" loaded with overwrite false leave
            // a at 1.
            if (overwrite || parameters.getProperty(name) == null) {
                parameters.setProperty(name, properties.getProperty(name));
            }
        }
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public boolean isDynamic() {
        return (dynamic);
    }

    public String getDatabaseRootDir() {
        return (databaseRootDir);
    }

    // info pane

    public void displayToInfoScreen(String html) {
        // writeMessage appends to this buffer, so messages accumulate until the next display
        // replaces it.
        infoText = new StringBuffer(html);
        infoPane.setText(infoText.toString());
        infoPane.setCaretPosition(0);
    }

    /**
     * prints a message and adds it to the info pane of the window
     */
    public static void writeMessage(String message) {
        System.out.println(message);
        if (quakeExplorer != null) {
            // The message goes into HTML, so '<' and '&' in it are read as markup; each message
            // rewrites the whole pane and moves the caret to the top.
            quakeExplorer.displayToInfoScreen(quakeExplorer.infoText.append("<P>" + message + "</P>").toString());
        }
    }

    // trees

    /**
     * shows one tab with a tree for each tree model, the trace table empty; fills the info pane
     * with the database information if fillInfoScreen
     */
    public void createDatabaseTree(QuakeExplorerDatabaseTreeModel[] treeModels, boolean fillInfoScreen) {
        // Trees of a previous open are dropped together with their listeners.
        tabbedPaneEventList.removeAll();
        Font font = new Font("Monospaced", Font.PLAIN, 12);
        for (int i = 0; i < treeModels.length; i++) {
            JTree tree = new JTree(treeModels[i]) {
                // JTree marks its root expanded; a node whose list is not read yet shows expandable
                public boolean hasBeenExpanded(TreePath path) {
                    return (super.hasBeenExpanded(path)
                            && ((DatabaseMutableTreeNode) path.getLastPathComponent()).getChildrenLoaded());
                }
            };
            // The root starts collapsed so its first expansion goes through treeWillExpand and
            // reads the list.
            tree.collapsePath(new TreePath(treeModels[i].getRoot()));
            // Without root handles a collapsed root could not be expanded by clicking.
            tree.setShowsRootHandles(true);
            tree.setFont(font);
            // The tree model reads a node's list before the node expands.
            tree.addTreeWillExpandListener(treeModels[i]);
            tree.addTreeSelectionListener(this);
            tabbedPaneEventList.addTab(treeModels[i].getRootName(), new JScrollPane(tree));
        }
        databaseManager.updateLabels(tabbedPaneEventList);
        // Selections in the old trees are gone, so the table is emptied.
        setTraceTable(new TreePath[0]);
        if (fillInfoScreen) {
            displayToInfoScreen(databaseManager.completeDatabaseInfoScreen(new StringBuffer()).toString());
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = ((JTree) e.getSource()).getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected.
        setTraceTable(paths == null ? new TreePath[0] : paths);
    }

    // trace table

    /**
     * fills the trace table with the channel sets of the event nodes among the paths
     */
    public void setTraceTable(TreePath[] paths) {
        try {
            // On a read error the previous model and sorter stay, so the table is unchanged.
            tableModel = new QuakeExplorerDatabaseTableModel(paths);
        } catch (DatabaseException e) {
            writeMessage("ERROR: reading channel sets: " + e.getMessage());
            return;
        }
        tableSorter = new TableSorter(tableModel);
        traceTable.setModel(tableSorter);
        // The previous sorter's header listener is removed; otherwise every call would add another
        // and clicks would also sort stale sorters.
        if (headerListener != null) {
            traceTable.getTableHeader().removeMouseListener(headerListener);
        }
        tableSorter.addMouseListenerToHeaderInTable(traceTable);
        // The listener just added is taken as the last one on the header, so it can be removed on
        // the next call.
        MouseListener[] listeners = traceTable.getTableHeader().getMouseListeners();
        headerListener = listeners[listeners.length - 1];
        tableSorter.sortByColumn(tableModel.getInitialSortColumn(), true);
    }

    /**
     * returns the model rows of the rows selected in the table
     */
    protected int[] getSelectedModelRows() {
        int[] rows = traceTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // Selected rows are view rows; the sorter's indexes map them to model rows, without
            // which a sorted table would act on the wrong rows.
            rows[i] = tableSorter.indexes[rows[i]];
        }
        return (rows);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == viewButton) {
            viewTraces();
        } else if (e.getSource() == saveButton) {
            saveTraces();
        }
    }

    /**
     * runs the trace viewer (parameter tracetable.viewer) on the selected rows; a thread prints
     * the viewer's output
     */
    public void viewTraces() {

        int[] rows = getSelectedModelRows();
        String viewer = getParameter("tracetable.viewer");
        if (rows.length < 1 || viewer == null) {
            writeMessage("ERROR: View needs selected rows and a trace viewer (tracetable.viewer)");
            return;
        }
        // The viewer parameter is split into words so it can carry its own options before the row
        // arguments.
        String[] viewerWords = StringExt.parse(viewer);
        String[] args = tableModel.getSG2KArgs(rows, getParameter("tracetable.viewer.args"));
        String[] command = new String[viewerWords.length + args.length];
        System.arraycopy(viewerWords, 0, command, 0, viewerWords.length);
        System.arraycopy(args, 0, command, viewerWords.length, args.length);
        try {
            // Merging stderr into stdout lets one thread drain both, so the viewer does not block
            // on a full pipe.
            final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Created from the event thread, the relay is not a daemon and runs until the viewer's
            // output ends.
            Thread relay = new Thread() {
                public void run() {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            System.out.println(line);
                        }
                        in.close();
                    } catch (IOException e) {
                        System.out.println("ERROR: reading trace viewer output: " + e);
                    }
                }
            };
            relay.start();
        } catch (IOException e) {
            writeMessage("ERROR: starting trace viewer: " + viewer + ": " + e);
        }
    }

    /**
     * copies the traces of the selected rows to the folder tracetable.save.dir (default: the
     * working folder), named by generateTraceFileNames; returns the number of traces saved
     */
    public int saveTraces() {

        int[] rows = getSelectedModelRows();
        String saveDir = getParameter("tracetable.save.dir");
        if (saveDir == null) {
            // Without tracetable.save.dir traces go to the working folder.
            saveDir = ".";
        }
        int numSaved = 0;
        for (int r = 0; r < rows.length; r++) {
            String[] fileNames = tableModel.generateTraceFileNames(rows[r]);
            String[] traceRefs = tableModel.getTraceRefs(rows[r]);
            // names are made for every selected component, references only for those with a trace
            int nName = 0;
            int nRef = 0;
            for (int i = 0; i < tableModel.getNumberOfComponents(); i++) {
                if (!tableModel.getCompIsSelected(i)) {
                    continue;
                }
                // Names and references advance separately. Example: z, n, e selected and n empty:
                // name 0 gets reference 0, name 2 gets reference 1.
                if (tableModel.getValueAt(rows[r], i).toString().length() > 0 && nRef < traceRefs.length) {
                    // An existing file of that name is overwritten.
                    if (copyTrace(traceRefs[nRef++], new File(saveDir, fileNames[nName]))) {
                        numSaved++;
                    }
                }
                nName++;
            }
        }
        writeMessage("INFO: Saved " + numSaved + " traces to " + saveDir);
        return (numSaved);
    }

    protected boolean copyTrace(String traceRef, File file) {
        try {
            // A trace reference may be a URL or a file path.
            InputStream in = GeneralReader.openURLOrFile(traceRef);
            OutputStream out = new FileOutputStream(file);
            GeneralReader.copy(in, out);
            in.close();
            out.close();
            return (true);
        } catch (IOException e) {
            writeMessage("ERROR: saving trace " + traceRef + " to " + file + ": " + e);
            return (false);
        }
    }

} // end of class QuakeExplorer
