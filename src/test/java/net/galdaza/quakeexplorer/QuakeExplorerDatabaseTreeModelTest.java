/*
 * Checks that the time tree of a file database reads each node's list only when the node is about
 * to expand. The database is built with DatabaseUpdater from the example events, and the time
 * model is picked from createDatabaseTreeModels by its root name. Deleting a year's sum.list after
 * the model exists shows that a failed read cancels the expansion and leaves the node unloaded.
 * Restoring the file lets the next expansion succeed, and a list whose first line names no node
 * type makes loadChildren throw DatabaseException.
 */
package net.galdaza.quakeexplorer;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The lazy lists of the database trees: read on expansion, a failed read left to retry.
 */
public class QuakeExplorerDatabaseTreeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Linear search by root name; null when no model has that name.
     */
    static QuakeExplorerDatabaseTreeModel model(QuakeExplorerDatabaseTreeModel[] models, String name) {
        for (int i = 0; i < models.length; i++) {
            if (models[i].getRootName().equals(name)) {
                return models[i];
            }
        }
        return null;
    }

    @Test
    public void listsAreReadOnExpansionAndAFailedReadLeavesTheNodeToRetry() throws Exception {
        File root = tmp.newFolder("db");
        QuakeExplorerTest.buildDatabase(root, QuakeExplorerTest.exampleEvents());
        QuakeExplorerDatabaseTreeModel time = model(QuakeExplorerDatabaseTreeModel.createDatabaseTreeModels(
                "base", root.getPath(), false, null, null, null), "time");
        DatabaseMutableTreeNode top = (DatabaseMutableTreeNode) time.getRoot();
        // The root's children do not exist until the root is expanded.
        assertEquals(0, top.getChildCount()); // nothing read before expansion
        File list2003 = new File(root, "time/2003/sum.list");
        byte[] saved = Files.readAllBytes(list2003.toPath());
        list2003.delete(); // read lazily: a list removed after creation is missed only on expansion

        JTree tree = new JTree(time);
        // Without this listener, expanding a node would read nothing.
        tree.addTreeWillExpandListener(time);
        tree.collapsePath(new TreePath(top)); // JTree marks its root expanded
        tree.expandPath(new TreePath(top));
        // The root list names three years, 2003 first.
        assertEquals(3, top.getChildCount());
        DatabaseMutableTreeNode y2003 = DynamicDatabaseTest.child(top, 0);
        tree.expandPath(new TreePath(y2003.getPath()));
        // The missing list makes the read fail, so the expansion is refused.
        assertFalse(tree.isExpanded(new TreePath(y2003.getPath())));
        // The node stays marked as not loaded, so the next expansion reads the list again.
        assertFalse(y2003.getChildrenLoaded());

        Files.write(list2003.toPath(), saved);
        tree.expandPath(new TreePath(y2003.getPath()));
        assertEquals(1, y2003.getChildCount());

        // The first line "x" is not a node type, so the model cannot read this list.
        Files.write(new File(root, "time/2004/sum.list").toPath(), "x\nMONTH_02\n".getBytes());
        try {
            time.loadChildren(DynamicDatabaseTest.child(top, 1));
            fail("a list without node type was read");
        } catch (DatabaseException e) {
        }
    }
}
