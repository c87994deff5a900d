package net.galdaza.quakeexplorer;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.galdaza.math.RangeDouble;
import net.galdaza.math.RangeInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Node types and lazy lists of the database trees, static and dynamic.
 */
public class QuakeExplorerDatabaseTreeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static QuakeExplorerDatabaseTreeModel model(QuakeExplorerDatabaseTreeModel[] models, String name) {
        for (int i = 0; i < models.length; i++) {
            if (models[i].getRootName().equals(name)) {
                return models[i];
            }
        }
        return null;
    }

    static DatabaseMutableTreeNode child(DatabaseMutableTreeNode node, int i) {
        return (DatabaseMutableTreeNode) node.getChildAt(i);
    }

    @Test
    public void listsAreReadOnExpansionWithTheirNodeTypesAndErrorsLeaveTheNodeToRetry() throws Exception {
        File root = tmp.newFolder("db");
        QuakeExplorerTest.buildDatabase(root, QuakeExplorerTest.exampleEvents());
        QuakeExplorerDatabaseTreeModel time = model(QuakeExplorerDatabaseTreeModel.createDatabaseTreeModels(
                "base", root.getPath(), false, null, null, null), "time");
        DatabaseMutableTreeNode top = (DatabaseMutableTreeNode) time.getRoot();
        assertEquals(DatabaseMutableTreeNode.ROOT_NODE, top.getType());
        assertEquals(0, top.getChildCount()); // nothing read before expansion
        File list2003 = new File(root, "time/2003/sum.list");
        byte[] saved = Files.readAllBytes(list2003.toPath());
        list2003.delete(); // read lazily: a list removed after creation is missed only on expansion

        JTree tree = new JTree(time);
        tree.addTreeWillExpandListener(time);
        tree.collapsePath(new TreePath(top)); // JTree marks its root expanded
        tree.expandPath(new TreePath(top));
        assertEquals(3, top.getChildCount());
        DatabaseMutableTreeNode y2003 = child(top, 0);
        assertEquals(DatabaseMutableTreeNode.NORMAL_NODE, y2003.getType());
        assertEquals(root.getPath() + "/time/2003", y2003.getDirPath());
        tree.expandPath(new TreePath(y2003.getPath()));
        assertFalse(tree.isExpanded(new TreePath(y2003.getPath())));
        assertFalse(y2003.getChildrenLoaded());

        Files.write(list2003.toPath(), saved);
        tree.expandPath(new TreePath(y2003.getPath()));
        DatabaseMutableTreeNode month = child(y2003, 0);
        tree.expandPath(new TreePath(month.getPath()));
        DatabaseMutableTreeNode event = child(month, 0);
        assertEquals(DatabaseMutableTreeNode.EVENT_NODE, event.getType());
        assertTrue(event.isLeaf());
        assertTrue(new File(event.getDirPath() + DatabaseConnect.CHANNEL_LIST_EXT).isFile());

        Files.write(new File(root, "time/2004/sum.list").toPath(), "x\nMONTH_02\n".getBytes());
        try {
            time.loadChildren(child(top, 1));
            fail("a list without node type was read");
        } catch (DatabaseException e) {
        }
    }

    /** answers like the dynamic connection: fixed base list, range subdivisions, event entries */
    static class DynamicLists extends DatabaseConnect {
        Vector asked = new Vector();

        protected String[] readListImpl(String fileName, String[] paramTokens) {
            asked.add(fileName);
            if (fileName.endsWith("/base")) {
                return new String[]{"0", "time", "mag", "depth", "search"};
            }
            if (fileName.endsWith("/mag/4.0-9.0")) {
                return new String[]{"0", "8.5-9.0", "4.0-8.5"};
            }
            return new String[]{"1", "/mag/4.0-9.0/8.5-9.0/ev1/^2005:06:03:17:45:51^x/2005-06-03 17:45:51"
                    + "&ODC-VEBSN/NEIC^2005:06:03:17:45:51^-17.90^-178.20^560^ Mw=8.7^FIJI&"};
        }
    }

    @Test
    public void dynamicTreesGetYearsAndRangeNodesAndEventPathsUnderTheBase() throws Exception {
        DynamicLists lists = new DynamicLists();
        DatabaseConnect.setConnectObject(lists);
        String base = "http://127.0.0.1:1/base";
        QuakeExplorerDatabaseTreeModel[] models = QuakeExplorerDatabaseTreeModel.createDatabaseTreeModels(
                "base", base, true, new RangeInteger(2003, 2005), new RangeDouble(4., 9.), new RangeDouble(0., 700.));
        assertEquals(4, models.length);
        assertEquals(1, lists.asked.size());
        DatabaseMutableTreeNode time = (DatabaseMutableTreeNode) model(models, "time").getRoot();
        assertEquals(3, time.getChildCount());
        assertEquals(base + "/time/2005", child(time, 0).getDirPath());
        assertEquals(base + "/time/2003", child(time, 2).getDirPath());
        DatabaseMutableTreeNode depth = (DatabaseMutableTreeNode) model(models, "depth").getRoot();
        assertEquals(base + "/depth/0.0-700.0", child(depth, 0).getDirPath());
        assertEquals(0, ((DatabaseMutableTreeNode) model(models, "search").getRoot()).getChildCount());

        QuakeExplorerDatabaseTreeModel mag = model(models, "mag");
        DatabaseMutableTreeNode range = child((DatabaseMutableTreeNode) mag.getRoot(), 0);
        assertEquals(base + "/mag/4.0-9.0", range.getDirPath());
        assertEquals(1, lists.asked.size());
        mag.loadChildren(range);
        assertEquals(base + "/mag/4.0-9.0/8.5-9.0", child(range, 0).getDirPath());
        mag.loadChildren(child(range, 0));
        DatabaseMutableTreeNode event = child(child(range, 0), 0);
        assertEquals(DatabaseMutableTreeNode.EVENT_NODE, event.getType());
        assertTrue(event.getDirPath().startsWith(base + "//mag/4.0-9.0/8.5-9.0/ev1/^"));
        assertTrue(event.toString(), event.toString().contains("Mw=8.7") && event.toString().endsWith("FIJI  [ODC-VEBSN/NEIC]"));
    }
}
