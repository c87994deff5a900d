package net.galdaza.seismicity;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Grid2GMT dialog's jobs run through its own buttons against the stand-ins in stubs/bin, then the
 * rules of Grid2GMTParameters.
 */
public class Grid2GMTDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File out;
    protected File log;
    protected String recorder;
    protected Vector<SeismicityFrame> frames = new Vector<SeismicityFrame>();

    @Before
    public void setUp() throws Exception {
        Grid2GMTDialog.staticGrid2GMTParams = null;
        out = tmp.newFolder("out");
        log = new File(tmp.getRoot(), "open.log");
        // the recorder stand-in, writing to this test's own log
        File script = new File(tmp.getRoot(), "recorder");
        FileWriter w = new FileWriter(script);
        w.write("#!/bin/sh\nOPEN_RECORDER_LOG=" + log + " exec " + new File("stubs/bin/open-recorder").getAbsolutePath()
                + " \"$@\"\n");
        w.close();
        script.setExecutable(true);
        recorder = script.getPath();
    }

    @After
    public void tearDown() {
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).dispose();
        }
    }

    /** A frame started with the stand-ins, leaving out the parameter named drop and adding add. */
    protected SeismicityFrame frame(String drop, String add) {
        String[] base = {"grid2gmt.command=stubs/bin/Grid2GMT", "grid2gmt.control=examples/grid2gmt/control.in",
            "grid2gmt.grid=examples/grid2gmt/layer", "grid2gmt.output=" + out, "interface.psviewer=" + recorder,
            "interface.browser=" + recorder};
        Vector<String> args = new Vector<String>();
        for (int i = 0; i < base.length; i++) {
            if (!base[i].startsWith(drop + "=")) {
                args.add(base[i]);
            }
        }
        if (add != null) {
            args.add(add);
        }
        SeismicityFrame frame = new SeismicityFrame(args.toArray(new String[0]));
        frames.add(frame);
        return (frame);
    }

    protected Grid2GMTDialog dialog(String drop, String add) {
        SeismicityFrame frame = frame(drop, add);
        return (new Grid2GMTDialog(frame, null, frame.getParameter("grid2gmt.output")));
    }

    protected static void press(Container c, String text) {
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof AbstractButton && text.equals(((AbstractButton) comps[i]).getText())) {
                ((AbstractButton) comps[i]).doClick();
            } else if (comps[i] instanceof Container) {
                press((Container) comps[i], text);
            }
        }
    }

    /** The recorder's log, waiting up to 5 s for the line wanted (none: a short wait). */
    protected String recorded(String wanted) throws Exception {
        for (int i = 0; i < (wanted == null ? 3 : 50); i++) {
            if (log.exists() && wanted != null && new String(Files.readAllBytes(log.toPath())).contains(wanted)) {
                break;
            }
            Thread.sleep(100);
        }
        return (log.exists() ? new String(Files.readAllBytes(log.toPath())) : "");
    }

    @Test
    public void applyRunsGrid2GMTAndOpensOutputInViewer() throws Exception {
        Grid2GMTDialog d = dialog("", null);
        assertEquals(Grid2GMTParameters.modeNames.length, d.choiceMode.getItemCount());
        assertEquals(Grid2GMTParameters.plotTypeNames.length, d.choicePlotType.getItemCount());
        press(d, SeismicityText.APPLY);
        String ps = d.outputTextField.getText();
        assertEquals(new File(out, "layer.GV.0_0_10_10.ps").getPath(), ps);
        assertTrue(new File(ps).length() > 0);
        assertEquals(ps + "\n", recorded(ps));
    }

    @Test
    public void otherPlotTypeRunsAndReopenedDialogKeepsValuesThatRan() throws Exception {
        Grid2GMTDialog d = dialog("", null);
        d.choiceMode.setSelectedItem(Grid2GMTParameters.modeNames[Grid2GMTParameters.MODE_LOCATION]);
        d.choicePlotType.setSelectedItem(Grid2GMTParameters.plotTypeNames[Grid2GMTParameters.PLOT_THREE_SECTIONS]);
        d.textField_ix.setValue(1);
        d.textField_iy.setValue(2);
        d.textField_iz.setValue(3);
        press(d, SeismicityText.APPLY);
        assertEquals(new File(out, "layer.LS.1_2_3.ps").getPath(), d.outputTextField.getText());
        d.textField_iy.setValue(-5);
        press(d, SeismicityText.APPLY);
        assertEquals(Color.RED, d.messageLabel1.getForeground());
        d.dispose();
        d = new Grid2GMTDialog(d.seismicityFrame, null, null);
        assertEquals(Grid2GMTParameters.modeNames[Grid2GMTParameters.MODE_LOCATION], d.choiceMode.getSelectedItem());
        assertEquals(Grid2GMTParameters.plotTypeNames[Grid2GMTParameters.PLOT_THREE_SECTIONS],
                d.choicePlotType.getSelectedItem());
        assertEquals(2.0, d.textField_iy.getValue(), 0.0);
    }

    @Test
    public void withoutViewerRunSucceedsWithInfo() throws Exception {
        Grid2GMTDialog d = dialog("interface.psviewer", null);
        press(d, SeismicityText.APPLY);
        assertTrue(new File(d.outputTextField.getText()).exists());
        assertTrue(d.messageLabel1.getText().contains("no postscript viewer"));
        assertEquals(Color.BLUE, d.messageLabel1.getForeground());
    }

    @Test
    public void nonZeroExitShowsErrorAndStartsNoViewer() throws Exception {
        Grid2GMTDialog d = dialog("grid2gmt.control", "grid2gmt.control=examples/grid2gmt/none.in");
        press(d, SeismicityText.APPLY);
        assertTrue(d.messageLabel1.getText().contains("non-zero exit value"));
        assertEquals(Color.RED, d.messageLabel1.getForeground());
        assertEquals("", recorded(null));
    }

    @Test
    public void unsetGridShowsExceptionAndStartsNoProcess() throws Exception {
        Grid2GMTDialog d = dialog("grid2gmt.grid", null);
        d.grid2GMTParams.command = recorder;
        press(d, SeismicityText.APPLY);
        assertTrue(d.messageLabel1.getText().contains("Grid2GMTException: parameter grid2gmt.grid is not set"));
        assertEquals(Color.RED, d.messageLabel1.getForeground());
        assertEquals("", recorded(null));
    }

    @Test
    public void moreInfoOpensInfoPageInBrowser() throws Exception {
        press(dialog("", null), SeismicityText.MORE_INFO);
        assertEquals(SeismicityText.NONLINLOC_INFO_URL + "\n", recorded(SeismicityText.NONLINLOC_INFO_URL));
    }

    protected static void assertRejected(Grid2GMTParameters p) {
        assertFalse(p.checkParameterValues());
        assertNotNull(p.lastErrorString);
    }

    /** Each change from valid defaults, in a copy: q(p, plot type). */
    protected static Grid2GMTParameters q(Grid2GMTParameters p, int plotTypeID) {
        Grid2GMTParameters q = new Grid2GMTParameters(p);
        q.plotTypeID = plotTypeID;
        return (q);
    }

    @Test
    public void checkRulesOfEachPlotType() {
        Grid2GMTParameters p = new Grid2GMTParameters(frame("", null));
        for (int t = 0; t < Grid2GMTParameters.plotTypeNames.length; t++) {
            p.lastErrorString = "old";
            p.plotTypeID = t;
            assertTrue(p.checkParameterValues());
            assertNull(p.lastErrorString);
        }
        Grid2GMTParameters q = q(p, Grid2GMTParameters.PLOT_VERTICAL);
        q.iy2 = -1;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_VERTICAL);
        q.ix2 = q.ix1;
        q.iy2 = q.iy1;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_HORIZONTAL);
        q.iz = -1;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_THREE_SECTIONS);
        q.ix = -1;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_GEOGRAPHIC);
        q.lat1 = 90.5;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_GEOGRAPHIC);
        q.lat2 = Double.NaN;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_GEOGRAPHIC);
        q.lon2 = -180.5;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_GEOGRAPHIC);
        q.lat2 = q.lat1;
        q.lon2 = q.lon1;
        assertRejected(q);
        assertRejected(q(p, 4));
        q = q(p, Grid2GMTParameters.PLOT_HORIZONTAL);
        q.modeID = 2;
        assertRejected(q);
    }

    @Test
    public void commandOfEachPlotTypeAndModeAndUnsetParameters() throws Exception {
        Grid2GMTParameters p = new Grid2GMTParameters(frame("", null));
        String head = "stubs/bin/Grid2GMT examples/grid2gmt/control.in examples/grid2gmt/layer " + out;
        p.ix1 = 1; p.iy1 = 2; p.ix2 = 3; p.iy2 = 4; p.ix = 5; p.iy = 6; p.iz = 7;
        p.lat1 = -10.5; p.lon1 = 20; p.lat2 = 30; p.lon2 = 40.25;
        String[] expected = {"G V 1 2 3 4", "G H 7", "G S 5 6 7", "G E -10.5 20.0 30.0 40.25"};
        for (int t = 0; t < expected.length; t++) {
            p.plotTypeID = t;
            assertEquals(head + " " + expected[t], p.generateGrid2GMTCommand());
        }
        p.modeID = Grid2GMTParameters.MODE_LOCATION;
        assertEquals(head + " L E -10.5 20.0 30.0 40.25", p.generateGrid2GMTCommand());
        String[] names = {"grid2gmt.command", "grid2gmt.control", "grid2gmt.grid", "grid2gmt.output"};
        for (int i = 0; i < names.length; i++) {
            try {
                new Grid2GMTParameters(frame(names[i], null)).generateGrid2GMTCommand();
                fail(names[i]);
            } catch (Grid2GMTException e) {
                assertTrue(e.getMessage().contains(names[i]));
            }
        }
    }
}
