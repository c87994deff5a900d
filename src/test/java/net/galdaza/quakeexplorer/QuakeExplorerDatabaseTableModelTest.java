package net.galdaza.quakeexplorer;

import static org.junit.Assert.*;

import java.util.StringTokenizer;

import javax.swing.tree.TreePath;

import net.galdaza.swing.TableSorter;

import org.junit.Test;

/**
 * The component columns, sorting and viewer arguments of the trace table.
 */
public class QuakeExplorerDatabaseTableModelTest {

    static ChannelSet channelSet(String station, String distance, String codebase, String traces) {
        return new ChannelSet(new StringTokenizer("AG~" + codebase + "~" + station + "~BH~2003:09:14:12:30:00.00~120~99~"
                + distance + "~35.0~" + traces));
    }

    /** three rows: SSB z/n/e at 2.3, SNZO z only at 19.8, ABC with codes 10/11 and a blank codebase at 0.35 */
    static QuakeExplorerDatabaseTableModel model() throws Exception {
        QuakeExplorerDatabaseTableModel model = new QuakeExplorerDatabaseTableModel(new TreePath[0]);
        Event event = new Event("SED\nSED^2003:09:14:12:30:05.70^44.52^6.83^8.0^4.3^ALPS\n0");
        java.util.Vector rows = new java.util.Vector();
        ChannelSet[] sets = {channelSet("ssb", "2.3", "tr/", "3~Z|ASC|s.z~N|ASC|s.n~E|ASC|s.e"),
            channelSet("snzo", "19.8", "tr/", "1~Z|ASC|n.z"),
            channelSet("abc", "0.35", " ", "2~10|XX|http://h/a.n~11|XX|http://h/a.e")};
        for (int i = 0; i < sets.length; i++) {
            event.addChannelSet(sets[i]);
            model.addChannelSet(rows, sets[i], event);
        }
        model.init(rows);
        return model;
    }

    @Test
    public void componentCellsGiveBackReadableTraceRefsAndFileNames() throws Exception {
        QuakeExplorerDatabaseTableModel model = model();
        assertEquals("SSB", model.getValueAt(0, "sta"));
        assertEquals("Ztr/s.z", model.getValueAt(0, 0));
        assertArrayEquals(new String[]{"tr/s.z", "tr/s.n", "tr/s.e"}, model.getTraceRefs(0));
        assertArrayEquals(new String[]{"tr/n.z"}, model.getTraceRefs(1));
        assertEquals("", model.getValueAt(2, 0));
        assertArrayEquals(new String[]{"http://h/a.n", "http://h/a.e"}, model.getTraceRefs(2));
        assertArrayEquals(new String[]{"20030914.123005.SSB.BHZ", "20030914.123005.SSB.BHN", "20030914.123005.SSB.BHE"},
                model.generateTraceFileNames(0));
    }

    @Test
    public void sorterSortsSortableColumnsByValueAndReversesOnSecondSort() throws Exception {
        QuakeExplorerDatabaseTableModel model = model();
        TableSorter sorter = new TableSorter(model);
        int dist = model.getColForName("dist");
        assertTrue(model.isColumnSortable(dist));
        assertFalse(model.isColumnSortable(0));
        assertEquals(dist, model.getInitialSortColumn());
        sorter.sortByColumn(dist, true);
        assertEquals("ABC", sorter.getValueAt(0, 3)); // 0.35 < 2.3 < 19.8 as numbers, not as text
        assertEquals("SNZO", sorter.getValueAt(2, 3));
        sorter.sortByColumn(dist, true);
        assertEquals("SNZO", sorter.getValueAt(0, 3));
        assertEquals(2, sorter.indexes[2]);
    }

    @Test
    public void viewerArgumentsTakeExtraArgsRmeanAndOneTraceArgPerSelectedTrace() throws Exception {
        QuakeExplorer.parameters.clear();
        QuakeExplorerDatabaseTableModel model = model();
        String[] args = model.getSG2KArgs(new int[]{1, 0}, ";-a=1;-b=2");
        assertEquals(9, args.length);
        assertEquals("-a=1", args[0]);
        assertEquals("-b=2", args[1]);
        assertEquals("-locale=en", args[2]);
        assertEquals(" ", args[4]);
        assertEquals("tr/n.z#gr%0#so%2003,09,14,12,30,05.70,8.0,19.8,deg;", args[5]);
        assertEquals("tr/s.e#gr%1#so%2003,09,14,12,30,05.70,8.0,2.3,deg;", args[8]);

        QuakeExplorer.parameters.setProperty("tracetable.viewer.rmean", "yes");
        args = model.getSG2KArgs(new int[]{2}, null);
        assertEquals("-commands.onread=rmean", args[2]);
        assertEquals("http://h/a.e#gr%0#so%2003,09,14,12,30,05.70,8.0,0.35,deg;", args[4]);
        QuakeExplorer.parameters.clear();
    }
}
