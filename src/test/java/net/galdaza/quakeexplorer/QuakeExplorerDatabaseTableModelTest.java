/*
 * Checks how QuakeExplorerDatabaseTableModel turns channel sets into rows and trace references.
 * Two ChannelSets are parsed from "~"-separated tokens, each added to one Event and then as a row
 * to a vector, which init makes the table's content. A codebase is prefixed to each relative trace
 * reference, while a blank codebase leaves absolute URLs unchanged.
 */
package net.galdaza.quakeexplorer;

import static org.junit.Assert.*;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The component cells and trace references of the trace table.
 */
public class QuakeExplorerDatabaseTableModelTest {

    /**
     * After the fixed fields, traces is a count followed by one component|format|reference entry
     * per component, e.g. "1~Z|ASC|n.z".
     */
    static ChannelSet channelSet(String station, String codebase, String traces) {
        return new ChannelSet(new StringTokenizer("AG~" + codebase + "~" + station + "~BH~2003:09:14:12:30:00.00~120~99~"
                + "1.0~35.0~" + traces));
    }

    @Test
    public void componentCodesOfOneOrTwoCharactersAndABlankCodebaseGiveTheTraceRefs() throws Exception {
        QuakeExplorerDatabaseTableModel model = new QuakeExplorerDatabaseTableModel(new TreePath[0]);
        Event event = new Event("SED\nSED^2003:09:14:12:30:05.70^44.52^6.83^8.0^4.3^ALPS\n0");
        Vector rows = new Vector();
        ChannelSet[] sets = {channelSet("snzo", "tr/", "1~Z|ASC|n.z"),
            channelSet("abc", " ", "2~10|XX|http://h/a.n~11|XX|http://h/a.e")};
        for (int i = 0; i < sets.length; i++) {
            event.addChannelSet(sets[i]);
            model.addChannelSet(rows, sets[i], event);
        }
        // init is called after every row is in the vector.
        model.init(rows);
        // The codebase "tr/" and the reference "n.z" give "tr/n.z".
        assertArrayEquals(new String[]{"tr/n.z"}, model.getTraceRefs(0));
        // Neither component code 10 nor 11 fills column 0 of the second row.
        assertEquals("", model.getValueAt(1, 0));
        assertArrayEquals(new String[]{"http://h/a.n", "http://h/a.e"}, model.getTraceRefs(1));
    }
}
