package net.galdaza.quakeexplorer;

import java.util.StringTokenizer;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;

import net.galdaza.math.RangeDouble;
import net.galdaza.math.RangeInteger;
import net.galdaza.util.StringExt;

/**
 * QuakeExplorerDatabaseTreeModel: the tree of one hierarchy (time, mag, depth, lat-lon, search) of
 * an event database. A node's list is read with DatabaseConnect.readList when the node is first
 * expanded: its first line is the node type of the list ("n$" or "n"), the other lines are
 * sub-directory names, or, in an event list, event entries "path&hypocenter" whose path is
 * relative to the database root.
 */
public class QuakeExplorerDatabaseTreeModel extends DefaultTreeModel implements TreeWillExpandListener {

    public static final String FILE_SEPARATOR = "/";
    protected static final String EVENT_ENTRY_DELIM = "&";

    protected String rootDir; // database root (for a dynamic database, its base)

    public QuakeExplorerDatabaseTreeModel(String rootName, String rootDir) {
        // The root's path joins rootDir and the tree name, e.g. "db" and "time" give "db/time".
        super(new DatabaseMutableTreeNode(rootName, rootDir + FILE_SEPARATOR + rootName, DatabaseMutableTreeNode.ROOT_NODE));
        this.rootDir = rootDir;
    }

    /**
     * creates one tree model for each entry of the root list of a database. In a dynamic database
     * the time tree gets the years of yearRange, and the mag and depth trees one node for their
     * whole range ("min-max"), whose lists are read when they are expanded.
     */
    public static QuakeExplorerDatabaseTreeModel[] createDatabaseTreeModels(String baseTitle, String rootDir,
            boolean dynamic, RangeInteger yearRange, RangeDouble magRange, RangeDouble depthRange)
            throws DatabaseException {

        String[] list = DatabaseConnect.readList(rootDir, new String[0]);
        // Only checks that the first line holds a node type; every later line becomes one tree.
        getNodeType(list, baseTitle + " list " + rootDir);
        // A list with only the type line gives no trees.
        QuakeExplorerDatabaseTreeModel[] models = new QuakeExplorerDatabaseTreeModel[list.length - 1];
        for (int i = 0; i < models.length; i++) {
            models[i] = new QuakeExplorerDatabaseTreeModel(list[i + 1].trim(), rootDir);
            DatabaseMutableTreeNode root = (DatabaseMutableTreeNode) models[i].getRoot();
            String name = models[i].getRootName();
            if (!dynamic) {
                continue;
            }
            if (name.equals(QuakeExplorerDatabaseManager.TIME_TITLE)) {
                // Newest year first; yearRange.min greater than max gives no year nodes.
                for (int year = yearRange.max; year >= yearRange.min; year--) {
                    root.add(new DatabaseMutableTreeNode("" + year,
                            root.getDirPath() + FILE_SEPARATOR + year, DatabaseMutableTreeNode.NORMAL_NODE));
                }
                // Marked loaded so expanding the root keeps these nodes instead of reading a root
                // list.
                root.setChildrenLoaded(true);
            } else if (name.equals(QuakeExplorerDatabaseManager.MAG_TITLE)
                    || name.equals(QuakeExplorerDatabaseManager.DEPTH_TITLE)) {
                RangeDouble range = name.equals(QuakeExplorerDatabaseManager.MAG_TITLE) ? magRange : depthRange;
                // Example: magRange 3.0 to 9.5 gives the name "3.0-9.5", as Java prints doubles.
                String rangeName = range.min + "-" + range.max;
                root.add(new DatabaseMutableTreeNode(rangeName,
                        root.getDirPath() + FILE_SEPARATOR + rangeName, DatabaseMutableTreeNode.NORMAL_NODE));
                root.setChildrenLoaded(true);
            }
        }
        return (models);
    }

    /**
     * returns the node type on the first line of a list
     */
    protected static int getNodeType(String[] list, String listName) throws DatabaseException {
        try {
            // The delimiter is removed before parsing; any failure, including an empty list,
            // becomes DatabaseException.
            return (Integer.parseInt(StringExt.replace(list[0], DatabaseUpdater.DIR_FILE_DELIM, "").trim()));
        } catch (Exception e) {
            throw new DatabaseException("no node type on the first line of " + listName);
        }
    }

    public String getRootName() {
        // The root's user object is the tree name given to the constructor.
        return (((DatabaseMutableTreeNode) getRoot()).getUserObject().toString());
    }

    /**
     * reads the list of a node and makes its children: directory nodes, or event leaves shown
     * with their hypocenter, whose path is that of the event (root + "/" + relative path)
     */
    public void loadChildren(DatabaseMutableTreeNode node) throws DatabaseException {

        String[] list = DatabaseConnect.readList(node.getDirPath(), new String[0]);
        int listType = getNodeType(list, node.getDirPath());
        // the tree is told of the children removed and inserted, so that it keeps its rows
        int[] indices = new int[node.getChildCount()];
        Object[] children = new Object[indices.length];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
            children[i] = node.getChildAt(i);
        }
        // Old children go first so a reread (the search root) does not duplicate them.
        node.removeAllChildren();
        // The tree is told of removals only when there were children.
        if (indices.length > 0) {
            nodesWereRemoved(node, indices, children);
        }
        for (int i = 1; i < list.length; i++) {
            String entry = list[i].trim();
            // Blank lines are skipped.
            if (entry.length() < 1) {
                continue;
            }
            if (listType == DatabaseMutableTreeNode.EVENT_NODE) {
                // parts[0] is the event path, parts[1] the hypocenter text; further parts are
                // ignored.
                String[] parts = StringExt.parse(entry, EVENT_ENTRY_DELIM);
                if (parts.length < 2) {
                    // A bad entry stops the list with childrenLoaded still false, so the next
                    // expansion removes the partial children and reads again.
                    throw new DatabaseException("not an event entry in list of " + node.getDirPath() + ": " + entry);
                }
                Hypocenter hypocenter = new Hypocenter(new StringTokenizer(parts[1]));
                node.add(new DatabaseMutableTreeNode(hypocenter.toColumnsString(),
                        rootDir + FILE_SEPARATOR + parts[0], DatabaseMutableTreeNode.EVENT_NODE));
            } else {
                node.add(new DatabaseMutableTreeNode(entry,
                        node.getDirPath() + FILE_SEPARATOR + entry, DatabaseMutableTreeNode.NORMAL_NODE));
            }
        }
        node.setChildrenLoaded(true);
        // Every child is new after the removal above, so all indices are reported as inserted.
        indices = new int[node.getChildCount()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        nodesWereInserted(node, indices);
    }

    /**
     * reads the list of a node about to be expanded, once (the search root at each expansion);
     * a read error is shown and the expansion refused
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {

        DatabaseMutableTreeNode node = (DatabaseMutableTreeNode) event.getPath().getLastPathComponent();
        // The search root's list is reread at every expansion; other nodes are read only once.
        if (node.getChildrenLoaded()
                && !(node.isRoot() && getRootName().equals(QuakeExplorerDatabaseManager.SEARCH_TITLE))) {
            return;
        }
        try {
            loadChildren(node);
        } catch (Exception e) {
            QuakeExplorer.writeMessage("ERROR: reading list of " + node.getDirPath() + ": " + e.getMessage());
            throw new ExpandVetoException(event);
        }
    }

    /**
     * Collapsing keeps the children, so they are not reread on the next expansion.
     */
    public void treeWillCollapse(TreeExpansionEvent event) {
    }

} // end of class QuakeExplorerDatabaseTreeModel
