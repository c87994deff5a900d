package net.galdaza.quakeexplorer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a database tree: a normal (directory) node, an event list node, or a root node.
 */
public class DatabaseMutableTreeNode extends DefaultMutableTreeNode {

    // node types, as written on the first line of each summary file
    public static final int NORMAL_NODE = 0;
    /**
     * These numbers are read back from the first line of summary files, so changing them breaks
     * existing databases.
     */
    public static final int EVENT_NODE = 1;
    public static final int ROOT_NODE = 2;

    protected int type;
    protected String dirPath;
    /**
     * While false, expanding the node makes the tree model read its list.
     */
    protected boolean childrenLoaded = false; // true once the node's list has been read

    public DatabaseMutableTreeNode(Object userObject, String dirPath, int type) {
        super(userObject);
        this.dirPath = dirPath;
        this.type = type;
    }

    public int getType() {
        return (type);
    }

    public String getDirPath() {
        return (dirPath);
    }

    /**
     * event nodes are leaves; other nodes may have children, read when they are expanded
     */
    public boolean isLeaf() {
        // Root and normal nodes are never leaves, even with no children, so the tree offers to
        // expand them and their list is read then.
        return (type == EVENT_NODE);
    }

    public boolean getChildrenLoaded() {
        return (childrenLoaded);
    }

    public void setChildrenLoaded(boolean childrenLoaded) {
        this.childrenLoaded = childrenLoaded;
    }

} // end of class DatabaseMutableTreeNode
